package com.rennonix.sdk.utils;

/** Makes Base64 cipher text safe in a query: URL-safe alphabet, no padding. */
public class EncodeUtils {

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return text.replace('+', '-').replace('/', '_').replace("=", "");
    }
}
