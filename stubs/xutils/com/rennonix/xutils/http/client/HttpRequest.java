/*
 * Stand-in for the repackaged HTTP library's request type (outside code that can't be had here):
 * only its HttpMethod.
 */
package com.rennonix.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
