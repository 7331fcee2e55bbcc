/*
 * Runs LoginManager.refreshPanel on a thread of its own for the Panel kept as the view's tag; any
 * other tag fails the cast.
 */
package com.rennonix.sdk.login;

import android.view.View;

import com.rennonix.sdk.login.view.Panel;

class LoginPageRefreshThread extends Thread {

    final LoginManager manager;
    final View view;

    LoginPageRefreshThread(LoginManager mgr, View v) {
        manager = mgr;
        view = v;
    }

    @Override
    public void run() {
        Panel panel = (Panel) view.getTag();
        manager.refreshPanel(panel);
    }
}
