/*
 * Task that reads the Panel stored in a view's tag and asks the manager to refresh it; the tag
 * must be a Panel or the cast fails.
 */
package com.rennonix.sdk.login;

import android.view.View;

import com.rennonix.sdk.login.view.Panel;

class PanelRefreshThread extends Thread {

    final LoginManager manager;
    final View view;

    PanelRefreshThread(LoginManager manager, View view) {
        super();
        this.manager = manager;
        this.view = view;
    }

    @Override
    public void run() {
        Panel panel = (Panel) view.getTag();
        manager.refreshPanel(panel);
    }
}
