/*
 * Validates the change-password form and passes it to LoginManager.submitChangePassword, or closes
 * the form and releases busy on cancel. It also starts phone binding from the same dialog when the
 * account already has a phone.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.rennonix.sdk.login.view.ChangePasswordDialog;
import com.rennonix.sdk.utils.NetworkUtils;
import com.rennonix.sdk.utils.ToastUtils;

class ChangePasswordCallback implements ChangePasswordDialog.ChangePasswordListener {

  final LoginManager manager;

  ChangePasswordCallback(LoginManager loginManager) {
    manager = loginManager;
  }

  @Override public void onCancel(ChangePasswordDialog dialog) {
    manager.closeDialogs();
    manager.busy = false;
  }

  /**
   * Old, new and confirm passwords are checked in that order, each for presence then format, and
   * the first failure shows a toast. Every failure except a new/confirm mismatch then focuses the
   * old-password field, whichever field was wrong; a mismatch returns before that.
   */
  @Override public void onSubmitPassword(ChangePasswordDialog dialog, String oldPassword, String newPassword, String confirmPassword) {
    if (!NetworkUtils.isConnected(manager.context)) {
      Toast.makeText(manager.context, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
      return;
    }
    if (TextUtils.isEmpty(oldPassword)) {
      ToastUtils.show(manager.context, "请输入旧密码");
    } else if (!manager.isValidPassword(oldPassword)) {
      ToastUtils.show(manager.context, "旧密码格式不对\n请输入6-20位字符");
    } else if (TextUtils.isEmpty(newPassword)) {
      ToastUtils.show(manager.context, "请输入新密码");
    } else if (!manager.isValidPassword(newPassword)) {
      ToastUtils.show(manager.context, "新密码格式不对\n请输入6-20位字符");
    } else if (TextUtils.isEmpty(confirmPassword)) {
      ToastUtils.show(manager.context, "请确认新密码");
    } else if (!manager.isValidPassword(confirmPassword)) {
      ToastUtils.show(manager.context, "确认新密码格式不对\n请输入6-20位字符");
    } else if (!newPassword.equals(confirmPassword)) {
      ToastUtils.show(manager.context, "两次输入的新密码不一致");
      return;
    } else {
      manager.submitChangePassword(oldPassword, newPassword, confirmPassword);
      return;
    }
    dialog.oldPasswordView.input.requestFocus();
  }

  @Override public void onBindPhone(ChangePasswordDialog dialog) {
    // An empty phone, or the values "0" and "1", counts as no phone bound, so an error is shown
    // and no binding starts.
    if (manager.userInfo.phone.length() <= 0
        || manager.userInfo.phone.equals("0")
        || manager.userInfo.phone.equals("1")) {
      LoginManager.showError(manager, "当前账号未绑定手机号", Toast.LENGTH_LONG);
      return;
    }
    manager.showBindingProgress();
    manager.phoneBinder.bindPhone(manager.userInfo.phone);
  }
}
