/*
 * Drives the reset-password dialog. It validates phone, SMS code and new password before
 * LoginManager.submitResetPassword, and sends an SMS code for the phone typed in. Closing the
 * dialog returns to the login page rather than only closing dialogs.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.rennonix.sdk.login.view.ResetPasswordDialog;
import com.rennonix.sdk.login.view.SmsCodeView;
import com.rennonix.sdk.utils.NetworkUtils;
import com.rennonix.sdk.utils.ToastUtils;

class ResetPasswordCallback implements ResetPasswordDialog.ResetPasswordListener {

  final LoginManager manager;

  ResetPasswordCallback(LoginManager loginManager) {
    manager = loginManager;
  }

  /**
   * Goes through returnToLoginPage, unlike the other forms' cancel handlers, which close dialogs
   * and clear busy directly.
   */
  @Override public void onClose(ResetPasswordDialog dialog) {
    manager.returnToLoginPage();
  }

  /**
   * Password comes first among the parameters, but checks run phone, code, password, each for
   * presence then format, and stop at the first failure.
   */
  @Override public void onSubmitPhoneCode(ResetPasswordDialog dialog, String password, String phone, String code) {
    if (!NetworkUtils.isConnected(manager.context)) {
      Toast.makeText(manager.context, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
      return;
    }
    EditText focusView;
    // Each failure shows a toast and focuses the EditText of the field at fault.
    if (TextUtils.isEmpty(phone)) {
      ToastUtils.show(manager.context, "请输入手机号");
      focusView = dialog.phoneView.input;
    } else if (!manager.isValidPhone(phone)) {
      ToastUtils.show(manager.context, "手机号格式不对");
      focusView = dialog.phoneView.input;
    } else if (TextUtils.isEmpty(code)) {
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
      // Arguments are passed on in the same password, phone, code order as received.
      manager.submitResetPassword(password, phone, code);
      return;
    }
    focusView.requestFocus();
  }

  /**
   * The phone is the only value checked and sent. 4002 is this flow's code for requestSmsCode.
   * Once the request goes out, no field takes focus.
   */
  @Override public void onSendCode(ResetPasswordDialog dialog, String phone, String code, String password, boolean showInput) {
    if (!NetworkUtils.isConnected(manager.context)) {
      Toast.makeText(manager.context, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
      return;
    }
    SmsCodeView focusView;
    if (TextUtils.isEmpty(phone)) {
      ToastUtils.show(manager.context, "请输入手机号");
      focusView = dialog.phoneView;
    } else if (manager.isValidPhone(phone)) {
      LoginManager.requestSmsCode(manager, phone, 4002);
      return;
    } else {
      ToastUtils.show(manager.context, "手机号格式不对");
      focusView = dialog.phoneView;
    }
    focusView.input.requestFocus();
  }
}
