/*
 * Holds the account server's addresses and the relative paths that requests append to them; the
 * non-final fields are shared static state that other code may replace at run time.
 */
package com.rennonix.sdk;

/**
 * Server addresses and API paths. BASE_URL is the default; AppConfigHelper replaces baseUrl and
 * backupUrl with the game's settings.
 */
public class ApiUrls {

    public static final String BASE_URL = "http://127.0.0.1:8080/";
    /**
     * Requests join address and path directly, so a replacement address must end with a slash as
     * the default does, or the path runs into the host part.
     */
    public static String baseUrl = BASE_URL;
    public static String backupUrl = BASE_URL;

    public static final String AGREEMENT_PATH = "agreement/index";
    public static String messageCenterPath = "message/index";
    public static String giftCenterPath = "gift/index";
    public static String noticePath = "notice/index";
    public static String withdrawPath = "wallet/withdraw";
    public static String walletDetailPath = "wallet/detail";

    public static final String RANDOM_REG = "oauth2/random_reg";
    public static final String LOGIN = "oauth2/login";
    public static final String SMS_SEND = "sms/send";
    public static final String USER_INFO = "user/info";
    public static final String CHANGE_PASSWORD = "user/password";
    public static final String RESET_PASSWORD = "pwd/reset";
    public static final String BIND_PHONE = "user/bind_phone";
    public static final String REAL_NAME = "user/realname";
    public static final String URGENT_NOTICE = "notice/urgent";
}
