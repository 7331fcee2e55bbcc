/*
 * Handles the response to an account query for one mode and one account. On failure it shows the
 * message as a toast. On success it parses the JSON body and passes the whole object to the
 * manager's account handler only when the code field is 100. When the manager flags the body as an
 * error response, it shows a network tip followed by the raw body instead. In every case it ends
 * by reporting the stored mode and account back through onAccountQueryResult.
 */
package com.rennonix.sdk.login;

import com.rennonix.sdk.login.data.Account;
import com.rennonix.sdk.login.data.BaseRequestCallback;
import com.rennonix.sdk.utils.ToastUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class AccountQueryCallback extends BaseRequestCallback {

    /**
     * The manager, mode and account are captured at construction and passed back unchanged to
     * onAccountQueryResult.
     */
    final LoginManager manager;
    final int type;
    final Account account;

    AccountQueryCallback(LoginManager mgr, int mode, Account acc) {
        super();
        manager = mgr;
        type = mode;
        account = acc;
    }

    @Override
    public void onFailure(HttpException exception, String msg) {
        super.onFailure(exception, msg);
        ToastUtils.show(this.manager.context, msg);
        // Reported on failure too, so the manager's flow continues with the same mode and account.
        manager.onAccountQueryResult(type, account);
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        super.onSuccess(responseInfo);

        // When the base class has recorded an error, parsing is skipped but the result report at
        // the end still runs.
        if (!hasError()) {
            String result = (String) responseInfo.a;

            if (!LoginManager.isErrorResponse(result)) {

                // Stays -1 when the body has no code field, so a body without a code never reaches
                // handleAccountData.
                int code = -1;
                String msg;
                JSONObject data = null , json = null;

                try {

                    json = new JSONObject(result);
                    if (json.has("code")) {
                        code = json.getInt("code");
                    }
                    if (json.has("msg")) {
                        msg = json.getString("msg");
                    }
                    if (json.has("data")) {
                        data = json.getJSONObject("data");
                    }
                    int is_open = -1;
                    if (data != null && data.has("is_open")) {
                        is_open = data.getInt("is_open");
                    }
                    JSONObject user = null;
                    if (data != null && data.has("user_data")) {
                        user = data.getJSONObject("user_data");
                    }
                    String role_id = null;
                    if (user != null && user.has("role_id")) {
                        role_id = user.getString("role_id");
                    }
                    String mobile = null;
                    if (user != null && user.has("phone")) {
                        mobile = user.getString("phone");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only code 100 hands the parsed object on. If code was already read as 100 and a
                // later field throws, json is set and is still passed.
                if (code == 100) {
                    manager.handleAccountData(json);
                }
            } else {
                String errorMsg = "获取数据错误，请检查网络！\n" + result;
                ToastUtils.showTip(manager.context, errorMsg);
            }
        }
        // Runs on every success path, including error bodies and codes other than 100.
        manager.onAccountQueryResult(this.type, this.account);
    }
}
