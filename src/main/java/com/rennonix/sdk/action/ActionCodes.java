package com.rennonix.sdk.action;

/** The user center's menu codes; a code with a button is that button's view id in ScrollPanel. */
public class ActionCodes {

    public static final int idBase = 0x00520000;

    public static final int REAL_NAME = idBase + 4;
    public static final int WITHDRAW = idBase + 7;
    public static final int GIFT_CENTER = idBase + 13;
    public static final int SWITCH_ACCOUNT = idBase + 15;
    public static final int BIND_PHONE = idBase + 16;
    public static final int CHANGE_PASSWORD = idBase + 17;
    public static final int WALLET_DETAIL = idBase + 18;
    public static final int MESSAGE_CENTER = idBase + 30;
    public static final int CANCEL_ACCOUNT = idBase + 31;
}
