/*
 * Handles the server reply to a password change. The loading indicator is dismissed on success and
 * failure alike, and a status of 200 closes the dialogs and releases LoginManager.busy.
 */
package com.rennonix.sdk.login;

import com.rennonix.sdk.login.data.BaseRequestCallback;
import com.rennonix.sdk.utils.ToastUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class PasswordChangeRequestCallback extends BaseRequestCallback {

  final LoginManager manager;

  PasswordChangeRequestCallback(LoginManager loginManager) {
    manager = loginManager;
  }

  @Override public void onFailure(HttpException error, String message) {
    super.onFailure(error, message);
    manager.dismissLoading();
    ToastUtils.showError(manager.context, message);
  }

  @Override public void onSuccess(ResponseInfo response) {
    super.onSuccess(response);
    manager.dismissLoading();
    // Dismissal happens before this check, so a base-class error still clears the loading
    // indicator.
    if (hasError()) {
      return;
    }
    String data = (String) response.a;
    if (LoginManager.isErrorResponse(data)) {
      ToastUtils.show(manager.context, "获取数据错误，请检查网络！\n" + data);
    } else {
      String message = "";
      int status = -1;
      // A parse failure shows the data error, unless the status read before it was 200.
      try {
        JSONObject json = new JSONObject(data);
        status = json.getInt("status");
        message = json.getString("message");
      } catch (JSONException e) {
        e.printStackTrace();
        message = "获取数据错误，请检查网络！\n" + data;
      }
      if (status == 200) {
        manager.showToast("密码修改成功");
        manager.closeDialogs();
        manager.busy = false;
      } else {
        manager.showToast(message);
      }
    }
  }
}
