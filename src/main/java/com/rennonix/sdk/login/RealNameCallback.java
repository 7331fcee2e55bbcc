/*
 * Checks the real-name form and submits it through LoginManager.submitRealName, or closes the
 * dialogs and releases busy on cancel.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.rennonix.sdk.login.view.RealNameDialog;
import com.rennonix.sdk.login.view.RealNameFormView;
import com.rennonix.sdk.utils.NetworkUtils;
import com.rennonix.sdk.utils.ToastUtils;

class RealNameCallback implements RealNameDialog.RealNameListener {

  final LoginManager manager;

  RealNameCallback(LoginManager loginManager) {
    manager = loginManager;
  }

  @Override public void onCancel(RealNameDialog dialog) {
    manager.closeDialogs();
    manager.busy = false;
  }

  /**
   * Offline input is refused with a toast. The name is checked only for presence; the ID card for
   * presence, then LoginManager.isValidIdCard. The first failure shows a toast and focuses that
   * form row's input, and when all pass a loading message appears before submitting.
   */
  @Override public void onSubmit(RealNameDialog dialog, String realName, String idCard) {
    if (!NetworkUtils.isConnected(manager.context)) {
      Toast.makeText(manager.context, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
      return;
    }
    RealNameFormView focusView;
    if (TextUtils.isEmpty(realName)) {
      ToastUtils.show(manager.context, "请输入真实姓名");
      focusView = dialog.nameForm;
    } else if (TextUtils.isEmpty(idCard)) {
      ToastUtils.show(manager.context, "请输入身份证号码");
      focusView = dialog.idForm;
    } else if (!LoginManager.isValidIdCard(manager.context, idCard)) {
      ToastUtils.show(manager.context, "请使用正确的身份证号码");
      focusView = dialog.idForm;
    } else {
      manager.showLoading("验证中...");
      manager.submitRealName(realName, idCard);
      return;
    }
    focusView.input.requestFocus();
  }
}
