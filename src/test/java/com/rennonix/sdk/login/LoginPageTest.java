package com.rennonix.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginPageTest extends SdkTestBase {

    @Test
    public void startShowsLoginPage() {
        assertTrue(manager.navigator.currentPage() == manager.loginPage);
        assertTrue(manager.loginPage.getView().isShown());
        assertTrue(manager.loginPage.usernameRow.input.hasFocus());
    }

    @Test
    public void pageChangeRunsAnimation() {
        manager.loginPage.phoneLoginButton.performClick();
        settle();
        assertTrue(manager.navigator.currentPage() == manager.phoneLoginPage);
        assertTrue(manager.phoneLoginPage.getView().isShown());
    }
}
