/*
 * Handles the phone login panel. Cancel ends the login flow and the register switch opens phone
 * registration. Submit validates the number and the agreement box before asking the manager to
 * send an SMS code with action 4001.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;

import com.rennonix.sdk.login.view.PhoneLoginPanel;
import com.rennonix.sdk.utils.ToastUtils;

class PhoneLoginListener implements PhoneLoginPanel.Listener {
    final LoginManager manager;

    PhoneLoginListener(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCancel() {
        manager.finishLogin();
    }

    @Override
    public void onRegisterSwitch(PhoneLoginPanel phoneLoginPanel) {
        manager.showPhoneRegister();
    }

    @Override
    public void onPhoneSubmit(PhoneLoginPanel phoneLoginPanel, String mobile) {

        // An empty number returns early with focus on the phone field.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showTip(manager.context, "请输入手机号");
            phoneLoginPanel.phoneRow.input.requestFocus();
            return;
        }

        if (!manager.isValidPhone(mobile)) {
            ToastUtils.showTip(manager.context, "手机号格式不对");
            phoneLoginPanel.phoneRow.input.requestFocus();
        } else if (!phoneLoginPanel.agreementBox.isChecked()) {
            ToastUtils.showTip(manager.context, "请您确认是否同意《星河用户协议守则》");
        } else {
            // The tip and the SMS request are issued together; 4001 is the action SmsCodeCallback
            // routes to the manager's onSmsCodeSent.
            ToastUtils.showTip(manager.context, "请确保完整阅读《用户协议守则》");
            manager.sendPhoneSms2GetAuthCode(mobile, 4001);
        }
    }
}
