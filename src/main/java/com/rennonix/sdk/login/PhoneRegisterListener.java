/*
 * Handles the phone registration panel. Submit validates the phone, the SMS code and the password
 * in that order, stopping at the first failure with a tip. When all checks pass, it builds a type
 * 6 LoginRequest and passes it to registerByPhone. The SMS event either sends a text from the
 * device when triggered by the UI, or asks the server for a new code with action 4001.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;

import com.rennonix.sdk.login.view.PhoneRegisterPanel;
import com.rennonix.sdk.utils.SmsUtils;
import com.rennonix.sdk.utils.ToastUtils;

class PhoneRegisterListener implements PhoneRegisterPanel.Listener {
    final LoginManager manager;

    PhoneRegisterListener(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRegisterSubmit(PhoneRegisterPanel phoneRegisterPanel,
                                 String mobile, String pwd, String phoneCode) {

        // Phone errors only show a tip; the SMS code and password checks also move focus to their
        // input.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showTip(manager.context, "手机号为空");
        } else if (!manager.isValidPhone(mobile)) {
            ToastUtils.showTip(manager.context, "手机号格式不对");
        } else if (TextUtils.isEmpty(phoneCode)) {
            ToastUtils.showTip(manager.context, "请输入短信验证码");
            phoneRegisterPanel.smsRow.input.requestFocus();
        } else if (!manager.isValidSmsCode(phoneCode)) {
            ToastUtils.showTip(manager.context, "短信验证码格式不对\n请输入6位数字");
            phoneRegisterPanel.smsRow.input.requestFocus();
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showTip(manager.context, "请输入密码");
            phoneRegisterPanel.passwordRow.input.requestFocus();
        } else if (!manager.isValidPassword(pwd)) {
            ToastUtils.showTip(manager.context, "密码格式不对");
            phoneRegisterPanel.passwordRow.input.requestFocus();
        } else {

            LoginManager.LoginRequest data = manager.new LoginRequest();
            // Type 6 marks phone registration; the username and phone fields both carry the mobile
            // number.
            data.type = 6;
            data.username = mobile;
            data.phone = mobile;
            data.password = pwd;
            data.smsCode = phoneCode;

            // The loading message is shown right after the request is started.
            manager.registerByPhone(data);
            manager.showLoading("注册中...");
        }
    }

    @Override
    public void onSmsCodeSent(PhoneRegisterPanel phoneRegisterPanel, String phone,
                              String smsNumber, String smsText, boolean fromUI) {

        // When fromUI is true, the panel supplies a number and text to send from the device;
        // otherwise the phone number is used to request a code from the server.
        if (fromUI) {
            // A missing number or text, or a failed send, asks the user to send the SMS by hand;
            // no tip is shown when the context is null.
            if (TextUtils.isEmpty(smsNumber) || TextUtils.isEmpty(smsText)) {
                if (manager.context != null) {
                    ToastUtils.showTip(manager.context, "请手动发送短信");
                }
            } else if (manager.context != null) {
                boolean ack = SmsUtils.sendSms(manager.context, smsNumber, smsText);
                if (!ack) {
                    ToastUtils.showTip(manager.context, "请手动发送短信");
                }
            }
        } else {
            manager.sendPhoneSms2GetAuthCode(phone, 4001);
        }
    }
}
