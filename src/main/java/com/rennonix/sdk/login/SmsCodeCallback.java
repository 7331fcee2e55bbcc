/*
 * Interprets the server reply to an SMS verification code request. On code 0, the action given at
 * construction decides who is notified. Action 4001 reports the phone back to the manager. Actions
 * 4002, 4003 and 4004 show a sent notice and notify the reset-password dialog, the SMS-login
 * dialog or the phone binder. Any other code maps to a fixed error text, which a non-empty server
 * message replaces. Failures and unparsable bodies end with loading hidden and an error shown.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;

import com.rennonix.sdk.login.data.BaseRequestCallback;
import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class SmsCodeCallback extends BaseRequestCallback {

    final LoginManager manager;
    final int type;
    final String phone;

    SmsCodeCallback(LoginManager mgr, int action, String mobile) {
        super();
        this.manager = mgr;
        this.type = action;
        this.phone = mobile;
    }

    @Override
    public void onFailure(HttpException exception, String msg) {
        super.onFailure(exception, msg);
        LogUtils.log("sendPhoneSms2GetAuthCode onFailure" + msg);
        this.manager.hideLoading();
        this.manager.showError(msg);
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        super.onSuccess(responseInfo);
        LogUtils.log("sendPhoneSms2GetAuthCode onSuccess"
                + responseInfo);
        // This default text is kept when the response is null or its JSON cannot be parsed.
        String errMsg = "获取验证码失败";

        if (responseInfo != null) {
            try {
                String responseStr = (String) responseInfo.a;

                JSONObject respJson = new JSONObject(responseStr);
                // getInt throws when code is missing, which skips to the catch and shows the
                // default text.
                int statusCode = respJson.getInt("code");

                switch (statusCode) {
                    case -1:
                        errMsg = "手机号格式错误";
                        break;
                    case -2:
                        errMsg = "请求频率限制";
                        break;
                    case -3:
                        errMsg = "等待时间过期";
                        break;
                    case -4:
                        errMsg = "短信发送失败";
                        break;
                    case -5:
                        errMsg = "该手机号已被注册";
                        break;

                    // Code 0 is the only case that returns early, so it never reaches the error
                    // display below.
                    case 0:// 正常并且发送中
                        if (this.type == 4001) {
                            manager.onSmsCodeSent(phone, true);
                        } else if (this.type == 4002) {
                            manager.showError("验证码已发送至您的手机，请注意查收");
                            this.manager.resetPasswordDialog.onCodeSent();
                        } else if (this.type == 4003) {
                            manager.showError("验证码已发送至您的手机，请注意查收");
                            this.manager.smsLoginDialog.onCodeSent();
                        } else if (this.type == 4004) {
                            manager.showError("验证码已发送至您的手机，请注意查收");
                            this.manager.phoneBinder.onCodeSent();
                        }
                        this.manager.hideLoading();
                        return;

                    default:
                        errMsg = "获取验证失败：未知错误";
                        break;
                }
                // A message of "{}" counts as empty, so the mapped text stays; for example, code
                // -2 with message "{}" shows the rate-limit text.
                String msg = respJson.optString("message", null);
                if (!TextUtils.isEmpty(msg)
                        && !msg.equalsIgnoreCase("{}")) {
                    errMsg = msg;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        this.manager.hideLoading();
        this.manager.showError(errMsg);
    }
}
