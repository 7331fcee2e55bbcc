/*
 * Handles the SMS login dialog. It validates phone and code before LoginManager.submitSmsLogin and
 * requests a login code for a valid phone. On cancel it chooses between finishing an auto login
 * and just closing.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.rennonix.sdk.login.data.AccountStore;
import com.rennonix.sdk.login.view.SmsCodeView;
import com.rennonix.sdk.login.view.SmsLoginDialog;
import com.rennonix.sdk.utils.NetworkUtils;
import com.rennonix.sdk.utils.ToastUtils;

class SmsLoginCallback implements SmsLoginDialog.SmsLoginListener {

  final LoginManager manager;

  SmsLoginCallback(LoginManager loginManager) {
    manager = loginManager;
  }

  @Override public void onCancel(SmsLoginDialog dialog) {
    // During an auto login, cancelling records with AccountStore that this user declined binding,
    // then lets the auto login finish. Otherwise it just closes dialogs and releases busy.
    if (manager.autoLoginPending) {
      // With no user loaded, nothing is recorded, but the auto login still finishes.
      if (manager.userInfo != null) {
        AccountStore.saveBindingDeclined(manager.context, manager.userInfo.userId);
      }
      manager.finishAutoLogin();
    } else {
      manager.closeDialogs();
      manager.busy = false;
    }
  }

  @Override public void onSubmitSms(SmsLoginDialog dialog, String phone, String code) {
    if (!NetworkUtils.isConnected(manager.context)) {
      Toast.makeText(manager.context, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
      return;
    }
    SmsCodeView focusView;
    // Phone is checked before code, each for presence then format. The first failure focuses that
    // row's input, and the login is submitted only when all four checks pass.
    if (TextUtils.isEmpty(phone)) {
      ToastUtils.show(manager.context, "请输入手机号");
      focusView = dialog.phoneView;
    } else if (!manager.isValidPhone(phone)) {
      ToastUtils.show(manager.context, "手机号格式不对");
      focusView = dialog.phoneView;
    } else if (TextUtils.isEmpty(code)) {
      ToastUtils.show(manager.context, "请输入短信验证码");
      focusView = dialog.codeView;
    } else if (!manager.isValidSmsCode(code)) {
      ToastUtils.show(manager.context, "短信验证码格式不对\n请输入6位数字");
      focusView = dialog.codeView;
    } else {
      manager.submitSmsLogin(phone, code);
      return;
    }
    focusView.input.requestFocus();
  }

  /**
   * The first phone argument is the only one read.
   */
  @Override public void onSendSms(SmsLoginDialog dialog, String phone, String code, String phoneNumber, boolean showInput) {
    if (!NetworkUtils.isConnected(manager.context)) {
      Toast.makeText(manager.context, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
      return;
    }
    SmsCodeView focusView;
    if (TextUtils.isEmpty(phone)) {
      ToastUtils.show(manager.context, "请输入手机号");
      focusView = dialog.phoneView;
    } else if (manager.isValidPhone(phone)) {
      // 4003 is passed to requestSmsCode as this flow's code, where reset uses 4002 and binding
      // 4004.
      LoginManager.requestSmsCode(manager, phone, 4003);
      return;
    } else {
      ToastUtils.show(manager.context, "手机号格式不对");
      focusView = dialog.phoneView;
    }
    focusView.input.requestFocus();
  }
}
