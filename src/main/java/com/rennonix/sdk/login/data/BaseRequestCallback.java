package com.rennonix.sdk.login.data;

import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

/**
 * The answer of one ApiRequest. hasError() is true after a failure or an empty answer, so the
 * subclasses stop before reading the body.
 */
public abstract class BaseRequestCallback {

    private boolean error;

    public void onSuccess(ResponseInfo responseInfo) {
        error = responseInfo == null || responseInfo.a == null;
    }

    public void onFailure(HttpException exception, String msg) {
        error = true;
        LogUtils.log("request failed: " + msg);
    }

    public boolean hasError() {
        return error;
    }

    public void logResponse(String tag, ResponseInfo responseInfo) {
        LogUtils.log(tag, String.valueOf(responseInfo));
    }
}
