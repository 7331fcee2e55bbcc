/*
 * Sends a guest login to the main login address, with a backup address, and turns the answer into
 * one Callback call. send fills the shared params from AppConfigHelper, then adds the type and the
 * device id, and hands this object to ApiRequest as the receiver of the answer. Each overridden
 * hook calls super first, so hasError reflects this answer before anything reads the body.
 */
package com.rennonix.sdk.login;

import android.content.Context;

import com.rennonix.sdk.ApiUrls;
import com.rennonix.sdk.config.AppConfigHelper;
import com.rennonix.sdk.login.data.BaseRequestCallback;
import com.rennonix.sdk.utils.ApiRequest;
import com.rennonix.sdk.utils.CryptoUtils;
import com.rennonix.sdk.utils.EncodeUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.RequestParams;
import com.rennonix.xutils.http.ResponseInfo;
import com.rennonix.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/** The guest login: oauth2/login type 2 with this device's id. */
class TempAccountRequest extends BaseRequestCallback {

    interface Callback {
        void onError(String message);

        void onSuccess(JSONObject json);
    }

    final Callback callback;

    TempAccountRequest(Callback callback) {
        this.callback = callback;
    }

    void send(Context context, String deviceId) {
        RequestParams params = new RequestParams();
        AppConfigHelper.getInstance(context).fillParams(params);
        params.a("type", "2");
        // The device id is encrypted first and the result is then encoded, so it can travel as a
        // plain form value.
        params.a("temp_account", EncodeUtils.encode(CryptoUtils.encrypt(deviceId, CryptoUtils.DEFAULT_KEY)));
        new ApiRequest().send(context, ApiUrls.baseUrl + ApiUrls.LOGIN, ApiUrls.backupUrl + ApiUrls.LOGIN,
                HttpRequest.HttpMethod.POST, params, this);
    }

    @Override
    public void onFailure(HttpException exception, String msg) {
        // super marks the error and logs it; the callback gets the failure message unchanged.
        super.onFailure(exception, msg);
        callback.onError(msg);
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        super.onSuccess(responseInfo);
        if (hasError()) {
            callback.onError(null);
            return;
        }
        try {
            JSONObject json = new JSONObject((String) responseInfo.a);
            // Only code 100 counts as success. Any other code passes on the server's message, or
            // null when the reply has none.
            if (json.optInt("code") == 100) {
                callback.onSuccess(json);
            } else {
                callback.onError(json.optString("message", null));
            }
        } catch (JSONException e) {
            // An unreadable body is reported like an empty answer, with a null message.
            callback.onError(null);
        }
    }
}
