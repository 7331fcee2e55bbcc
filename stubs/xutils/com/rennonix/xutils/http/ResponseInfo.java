/*
 * Stand-in for the repackaged HTTP library's response holder (outside code that can't be had
 * here): field a is the response body.
 */
package com.rennonix.xutils.http;

public class ResponseInfo {

    public final Object a;

    public ResponseInfo(Object body) {
        a = body;
    }

    @Override
    public String toString() {
        return String.valueOf(a);
    }
}
