/*
 * Task that moves keyboard focus to the username input when the given panel is a login panel, then
 * clears the manager's pending-focus flag.
 */
package com.rennonix.sdk.login;

import com.rennonix.sdk.login.view.LoginPanel;
import com.rennonix.sdk.login.view.Panel;

class FocusThread extends Thread {

    final LoginManager manager;
    final Panel panel;

    FocusThread(LoginManager mgr, Panel p) {
        super();
        this.manager = mgr;
        this.panel = p;
    }

    @Override
    public void run() {
        if (panel instanceof LoginPanel) {
            LoginPanel loginPanel = (LoginPanel) panel;
            loginPanel.usernameRow.input.requestFocus();
        }
        manager.focusPending = false;
    }
}
