package com.rennonix.sdk.login.data;

/** A signed-in or saved account. */
public class Account {
    public String uid;
    public String token;
    public String username;
}
