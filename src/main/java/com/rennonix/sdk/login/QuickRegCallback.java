/*
 * Handles the quick-registration response started by LoginPageListener.onQuickRegister. Both
 * callbacks hide the loading indicator. On code 300 it reads the result object and decrypts the
 * returned password with the default key. It then saves the username and password to the manager's
 * account storage and commits. For a new account with a login callback set, it reports success
 * with a bundle built from uid, token and username, then saves the credentials to the album under
 * the manager's save key. Other codes show the server's message or a generic failure toast.
 */
package com.rennonix.sdk.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.rennonix.sdk.login.data.Account;
import com.rennonix.sdk.login.data.BaseRequestCallback;
import com.rennonix.sdk.utils.CryptoUtils;
import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.sdk.utils.ToastUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class QuickRegCallback extends BaseRequestCallback {

    /**
     * Gives access to the manager through the listener that started the request.
     */
    final LoginPageListener owner;

    QuickRegCallback(LoginPageListener listener) {
        super();
        this.owner = listener;
    }

    @Override
    public void onFailure(HttpException exception, String msg) {
        super.onFailure(exception, msg);
        this.owner.manager.hideLoading();
        ToastUtils.show(this.owner.manager.context, msg);
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        super.onSuccess(responseInfo);
        logResponse("quickReg", responseInfo);
        this.owner.manager.hideLoading();
        if (hasError()) {
            return;
        }
        String result = (String) responseInfo.a;
        try {
            JSONObject json = new JSONObject(result);
            String msg;
            // Only 300 counts as success here; a missing result object ends the method without a
            // message.
            if (300 == json.getInt("code")) {

                if (!json.has("result")) {
                    return;
                }

                // 快速注册返回的信息
                JSONObject jsonAccount = json.getJSONObject("result");
                // A missing username, pwd, suid or access_token throws before the inner try, so it
                // lands in the outer catch, which logs the error and shows no toast.
                String regUsername = jsonAccount.getString("username");
                // optBoolean gives false when isNewReg is absent, so the account is treated as
                // already registered.
                boolean isNewReg = jsonAccount.optBoolean("isNewReg");

                // isNewReg:  yes 新账号  no 已有账号
                String regPwd = jsonAccount.getString("pwd");
                String regSuid = jsonAccount.getString("suid");
                String regToken = jsonAccount.getString("access_token");
                try {
                    // Any failure in decryption or storage falls into the inner catch, which shows
                    // a parse-error toast.
                    String mpwd = CryptoUtils.decrypt(regPwd, CryptoUtils.DEFAULT_KEY);
                    // Nothing is saved when the username or the decrypted password is empty, or
                    // when no storage is set.
                    if (!TextUtils.isEmpty(regUsername) && !TextUtils.isEmpty(mpwd)
                            && this.owner.manager.accountStorage != null) {
                        LogUtils.log("账号:" + regUsername);

                        this.owner.manager.accountStorage.save(regUsername, mpwd);
                        if (isNewReg) {
                            LogUtils.log("一键注册新账号....");
                            if (this.owner.manager.loginCallback != null) {

                                Account regAccount = new Account();
                                regAccount.uid = regSuid;
                                regAccount.token = regToken;
                                regAccount.username = regUsername;

                                Bundle data = LoginManager.toBundle(regAccount);
                                // The bundle is wrapped in a new Bundle before it is passed to the
                                // callback.
                                this.owner.manager.loginCallback.onSuccess(new Bundle(data));

                                ToastUtils.show(this.owner.manager.context,
                                        "账号密码已经保存到相册中");

                                this.owner.manager.accountStorage.saveToAlbum(
                                        this.owner.manager.saveKey,
                                        this.owner.manager.context, regUsername);
                            }
                            // Set for every new account, even when no login callback is
                            // registered.
                            this.owner.manager.newAccountSaved = true;

                        } else {
                            LogUtils.log("已经一键注册过..");
                        }
                        // Commit runs for both new and existing accounts once the credentials are
                        // saved.
                        this.owner.manager.accountStorage.commit();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    msg = "一键注册失败,解析错误";
                    ToastUtils.show(this.owner.manager.context, msg);
                }
            } else {
                // The null fallback lets a missing message turn into the generic error text.
                msg = json.optString("message", null);
                if (msg == null) {
                    msg = "一键注册失败,未知错误";
                }
                ToastUtils.show(this.owner.manager.context, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.owner.manager.hideLoading();
        }
    }
}
