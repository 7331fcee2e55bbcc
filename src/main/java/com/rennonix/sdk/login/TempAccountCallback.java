/*
 * Receives the result of a temporary account request. Both outcomes clear the manager's
 * in-progress flag, hide loading and drop the stored request. An error shows the given message or
 * a default one, and returns to the login screen only when autoLogin was set. A success passes the
 * JSON to handleLoginResult with type 2 and falls back to the login screen when that returns
 * false.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;

import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.sdk.utils.ToastUtils;

import org.json.JSONObject;

class TempAccountCallback implements TempAccountRequest.Callback {
    final LoginManager manager;
    final boolean autoLogin;

    TempAccountCallback(LoginManager mgr, boolean autoLogin) {
        super();
        manager = mgr;
        this.autoLogin = autoLogin;
    }

    @Override
    public void onError(String s) {
        String TAG = "LoginManager";
        LogUtils.log(TAG, "临时账号登录失败， msg is " + s);
        manager.tempLoginInProgress = false;
        manager.hideLoading();

        // An empty error message is replaced with a default hint to register or use a full
        // account.
        if (TextUtils.isEmpty(s)) {
            s = "游客登录失败，请用注册或者用正式帐号登录！";
        }

        ToastUtils.showTip(manager.context, s);
        manager.tempAccountRequest = null;
        if (autoLogin) {
            manager.showLogin();
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        String TAG = "LoginManager";
        LogUtils.log(TAG, "临时账号登录成功  json is " + json);
        manager.tempLoginInProgress = false;
        manager.hideLoading();
        boolean tempLoginHandled = manager.handleLoginResult(2, json, true);
        manager.tempAccountRequest = null;
        if (!tempLoginHandled) {
            manager.showLogin();
        }
    }
}
