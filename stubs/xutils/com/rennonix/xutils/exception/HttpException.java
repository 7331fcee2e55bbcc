/*
 * Stand-in for the repackaged HTTP library's exception (outside code that can't be had here):
 * only the members the SDK calls.
 */
package com.rennonix.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
