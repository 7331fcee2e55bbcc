/*
 * Holds the main account's slot key, and a lookup that returns the first account with an equal
 * username, or null when none matches or an argument is null.
 */
package com.rennonix.sdk.login.data;

import java.util.List;

public class AccountUtils {

    /** AccountStore's slot of the main account. */
    public static final String MAIN_ACCOUNT_KEY = "main_account";

    public static Account findByUsername(List<Account> accounts, String username) {
        if (accounts != null && username != null) {
            for (Account account : accounts) {
                if (username.equals(account.username)) {
                    return account;
                }
            }
        }
        return null;
    }
}
