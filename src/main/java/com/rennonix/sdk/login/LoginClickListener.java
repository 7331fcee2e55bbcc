/*
 * Click handler that forwards every click on its view to the manager's login submission.
 */
package com.rennonix.sdk.login;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final LoginManager manager;

    LoginClickListener(LoginManager mgr) {
        super();
        this.manager = mgr;
    }

    @Override
    public void onClick(View view) {
        this.manager.submitLogin();

    }
}
