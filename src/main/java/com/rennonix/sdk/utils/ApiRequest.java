/*
 * Runs one HTTP request per send call on a new thread and delivers the result to the callback on
 * the main looper of the given context. request builds the connection, writes form data for any
 * method other than GET and reads the whole body as UTF-8. A connect or unknown-host failure on
 * the first address retries once on the backup address, unless the backup is null or equal to it.
 * Any other IOException, including a non-200 status, becomes an HttpException for onFailure.
 */
package com.rennonix.sdk.utils;

import android.content.Context;
import android.os.Handler;

import com.rennonix.sdk.login.data.BaseRequestCallback;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.RequestParams;
import com.rennonix.xutils.http.ResponseInfo;
import com.rennonix.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * Sends one request off the main thread and answers on the main thread. The backup address is
 * tried when the first one can't be reached.
 */
public class ApiRequest {

    public void send(Context context, final String url, final String backupUrl, final HttpRequest.HttpMethod method,
                     final RequestParams params, final BaseRequestCallback callback) {
        final Handler handler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                HttpException error = null;
                try {
                    try {
                        body = request(url, method, params);
                    } catch (ConnectException | UnknownHostException e) {
                        // Only connection-level failures fall back. A timeout or an error status
                        // from the first address is reported as it is, and a failure of the backup
                        // also goes to the outer catch.
                        if (backupUrl == null || backupUrl.equals(url)) {
                            throw e;
                        }
                        body = request(backupUrl, method, params);
                    }
                } catch (IOException e) {
                    // String.valueOf turns a null exception message into the text "null" instead
                    // of passing null on.
                    error = new HttpException(String.valueOf(e.getMessage()), e);
                }
                // Copied into final locals because the posted Runnable can only capture
                // effectively final values, and body and error are assigned more than once.
                final String result = body;
                final HttpException failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess(new ResponseInfo(result));
                        } else {
                            callback.onFailure(failure, failure.getMessage());
                        }
                    }
                });
            }
        }).start();
    }

    private static String request(String url, HttpRequest.HttpMethod method, RequestParams params) throws IOException {
        String query = params == null ? "" : params.getQueryString();
        boolean get = method == HttpRequest.HttpMethod.GET;
        // For GET the query is joined with & when the URL already holds a ?, and otherwise with ?.
        // An empty query leaves the URL unchanged. For example, a URL ending in ?a=1 with the
        // query b=2 becomes ?a=1&b=2.
        HttpURLConnection conn = (HttpURLConnection) new URL(get && query.length() > 0
                ? url + (url.contains("?") ? "&" : "?") + query : url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        // Every method other than GET is sent as POST, with the query string as the form-encoded
        // body.
        if (!get) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(query.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200, including other 2xx codes, is thrown as an IOException and so
        // reaches onFailure.
        int status = conn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + status);
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return buf.toString("UTF-8");
        } finally {
            // The finally block disconnects after the body is read. When an earlier step throws,
            // for example on a non-200 status, the method leaves before this block.
            conn.disconnect();
        }
    }
}
