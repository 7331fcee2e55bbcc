/*
 * A minimal host activity: onCreate builds a LoginManager and opens the login window at once. Each
 * completed login logs the user's fields, keeps the bundle, counts the login and then opens the
 * user center.
 */
package com.rennonix.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.rennonix.sdk.login.LoginCallback;
import com.rennonix.sdk.login.LoginManager;

/** The game's part: it opens the SDK's login window and, after a login, the user center. */
public class GameActivity extends Activity {

    public LoginManager loginManager;
    public Bundle lastLogin;
    public int logins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginManager = new LoginManager(this, new LoginCallback() {
            @Override
            public void onSuccess(Bundle data) {
                Log.i("GameActivity", "login: uid=" + data.getString("uid") + " username="
                        + data.getString("username") + " token=" + data.getString("token"));
                lastLogin = data;
                logins++;
                loginManager.showUserInfo();
            }
        });
        loginManager.showLogin();
    }
}
