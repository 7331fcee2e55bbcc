/*
 * Validates the bind-phone dialog's SMS code and password, then hands them to
 * LoginManager.submitBindPhone. It also requests a bind code for the phone already stored on the
 * signed-in account.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.rennonix.sdk.login.view.BindPhoneDialog;
import com.rennonix.sdk.utils.NetworkUtils;
import com.rennonix.sdk.utils.ToastUtils;

class BindPhoneCallback implements BindPhoneDialog.BindPhoneListener {

  final LoginManager manager;

  BindPhoneCallback(LoginManager loginManager) {
    manager = loginManager;
  }

  /**
   * Offline input is refused with a toast. Otherwise the code is checked for presence, then
   * format, and the password likewise. The first failure shows a toast and focuses that field;
   * only when all four checks pass is the bind submitted.
   */
  @Override public void onSubmitBind(BindPhoneDialog dialog, String password, String code) {
    if (!NetworkUtils.isConnected(manager.context)) {
      Toast.makeText(manager.context, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
      return;
    }
    EditText focusView;
    if (TextUtils.isEmpty(code)) {
      ToastUtils.show(manager.context, "请输入短信验证码");
      focusView = dialog.codeView.input;
    } else if (!manager.isValidSmsCode(code)) {
      ToastUtils.show(manager.context, "短信验证码格式不对\n请输入6位数字");
      focusView = dialog.codeView.input;
    } else if (TextUtils.isEmpty(password)) {
      ToastUtils.show(manager.context, "请输入密码");
      focusView = dialog.passwordView.input;
    } else if (!manager.isValidPassword(password)) {
      ToastUtils.show(manager.context, "密码格式不对\n请输入6-20位字符");
      focusView = dialog.passwordView.input;
    } else {
      manager.submitBindPhone(password, code);
      return;
    }
    focusView.requestFocus();
  }

  /**
   * Reads neither the dialog nor its arguments. The code is sent to userInfo's phone with the
   * fixed value 4004, and nothing happens when no user is loaded.
   */
  @Override public void onSendBindCode(BindPhoneDialog dialog, String code, String password, boolean showInput) {
    if (manager.userInfo != null) {
      LoginManager.requestSmsCode(manager, manager.userInfo.phone, 4004);
    }
  }
}
