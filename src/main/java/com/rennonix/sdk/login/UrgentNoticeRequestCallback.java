/*
 * Handles the urgent-notice check: a status of 200 opens the notice web page for this client with
 * type=2, and a failure shows the error toast. No loading indicator or busy flag is touched.
 */
package com.rennonix.sdk.login;

import com.rennonix.sdk.ApiUrls;
import com.rennonix.sdk.config.AppConfigHelper;
import com.rennonix.sdk.login.data.BaseRequestCallback;
import com.rennonix.sdk.utils.ToastUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class UrgentNoticeRequestCallback extends BaseRequestCallback {

  final LoginManager loginManager;

  UrgentNoticeRequestCallback(LoginManager manager) {
    loginManager = manager;
  }

  @Override public void onFailure(HttpException error, String message) {
    super.onFailure(error, message);
    ToastUtils.showError(loginManager.context, message);
  }

  @Override public void onSuccess(ResponseInfo response) {
    super.onSuccess(response);
    if (hasError()) {
      return;
    }
    String data = (String) response.a;
    // An error reply shows a data-error toast with the raw text.
    if (LoginManager.isErrorResponse(data)) {
      ToastUtils.show(loginManager.context, "获取数据错误，请检查网络！\n" + data);
    } else {
      int status = -1;
      // A parse failure leaves status at -1, so a malformed reply is dropped silently, as is any
      // non-200 status.
      try {
        JSONObject json = new JSONObject(data);
        status = json.getInt("status");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      if (status == 200) {
        String fullUrl = ApiUrls.baseUrl + ApiUrls.noticePath + "?client_id=" + AppConfigHelper.get(loginManager.context).clientId + "&type=2";
        loginManager.openWebPage(fullUrl, "紧急公告");
      }
    }
  }
}
