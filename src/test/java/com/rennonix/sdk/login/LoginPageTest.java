/*
 * Drives the account-login page of the LoginManager that SdkTestBase builds before each test,
 * using clicks, typed rows and IME actions. It checks page switches, focus, toasts, the login
 * count the game receives and the saved account list. Some cases are rejected on the page itself,
 * so their toast is read at once. Others need the server's answer from another thread and use
 * await or awaitToast. settle is used where only page changes must finish, or to prove that
 * nothing more arrives.
 */
package com.rennonix.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.rennonix.sdk.ApiUrls;
import com.rennonix.sdk.login.data.AccountUtils;
import com.rennonix.sdk.login.view.LoginPanel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginPageTest extends SdkTestBase {

    @Test
    public void startOpensLoginPageAndPagesChangeWithFocus() {
        // Right after setup, with no click, the login page is the navigator's current page and its
        // username row already holds focus.
        assertSame(manager.loginPage, manager.navigator.currentPage());
        assertTrue(manager.loginPage.getView().isShown());
        assertTrue(manager.loginPage.usernameRow.input.hasFocus());
        // find searches only shown views in the SDK window, so null means no WebView of any kind
        // is on screen.
        assertNull("no urgent notice, no page", find(WebView.class, null));

        // Moving to the phone page hides the login page, so isShown turns false rather than the
        // page just being covered.
        manager.loginPage.phoneLoginButton.performClick();
        settle();
        assertSame(manager.phoneLoginPage, manager.navigator.currentPage());
        assertFalse(manager.loginPage.getView().isShown());
        // showLoginPage(true) must hand focus back to the username row, and focusPending must read
        // false once that has happened.
        manager.showLoginPage(true);
        settle();
        assertTrue(manager.loginPage.getView().isShown());
        assertTrue(manager.loginPage.usernameRow.input.hasFocus());
        assertFalse(manager.focusPending);
    }

    @Test
    public void accountLoginSignsInAndSavesTheAccount() {
        // register logs alice1 in once and saves the account; signOut runs pendingAction, which
        // clears it.
        register("alice1", "secret1");
        signOut();
        assertNull(manager.pendingAction);
        // The register click left the page in register mode; backButton returns it to type 1, the
        // type assertAccountLogin also expects.
        manager.loginPage.backButton.performClick();
        assertEquals(1, manager.loginPage.type);

        login("alice1", "secret1");
        // Two, not one, because register already caused the first login.
        await(() -> game.logins == 2);
        assertEquals("alice1", game.lastLogin.getString("username"));
        assertNotNull(game.lastLogin.getString("token"));
        // A login sets pendingAction again, which is what signOut later runs.
        assertNotNull(manager.pendingAction);
        assertEquals(1, manager.userInfo.activityStatus);
        assertFalse(manager.loginPage.getView().isShown());
        assertNotNull(AccountUtils.findByUsername(manager.loadAccounts(), "alice1"));
        // The extra settle shows that no second report of the same login arrives late.
        settle();
        assertEquals(2, game.logins);
    }

    @Test
    public void accountLoginErrors() {
        // An empty username fails before any request, so the toast is read without waiting and
        // focus returns to the username row.
        login("", "secret1");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertTrue(manager.loginPage.usernameRow.input.hasFocus());

        manager.loginPage.usernameRow.input.setText("a!");
        // IME done on the password row runs the same checks as the login button, here failing the
        // username format.
        manager.loginPage.passwordRow.input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("用户名格式不对\n请输入3-20位字母或数字", ShadowToast.getTextOfLatestToast());

        login("nobody1", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(manager.loginPage.passwordRow.input.hasFocus());

        // Only this case reaches the server, so it needs awaitToast; the failed login keeps the
        // page shown and reports nothing to the game.
        login("nobody1", "wrong12");
        awaitToast("用户名或密码错误");
        assertTrue(manager.loginPage.getView().isShown());
        assertEquals(0, game.logins);
    }

    @Test
    public void registerNeedsTheAgreement() {
        // The register button switches the page to REGISTER_TYPE, where the agreement box must be
        // checked before a request is sent.
        manager.loginPage.registerButton.performClick();
        assertEquals(LoginPanel.REGISTER_TYPE, manager.loginPage.type);
        ViewGroup agreement = (ViewGroup) manager.loginPage.agreementBox.getView();
        // Child 0 of the agreement view toggles the box; the box starts checked, so this click
        // unchecks it.
        agreement.getChildAt(0).performClick();
        assertFalse(manager.loginPage.agreementBox.isChecked());
        login("carol1", "secret1");
        assertEquals("请您确认是否同意《用户协议守则》", ShadowToast.getTextOfLatestToast());
        // settle gives a request time to finish, so zero logins proves none was sent.
        settle();
        assertEquals(0, game.logins);

        // Child 1 starts an Activity for the agreement address, which is read back from
        // Robolectric's record of started activities.
        agreement.getChildAt(1).performClick();
        assertEquals(ApiUrls.BASE_URL + ApiUrls.AGREEMENT_PATH,
                shadowOf(game).getNextStartedActivity().getDataString());

        agreement.getChildAt(0).performClick();
        assertTrue(manager.loginPage.agreementBox.isChecked());
        // With the box checked again, loginButton alone submits the name and password still in the
        // rows.
        manager.loginPage.loginButton.performClick();
        await(() -> game.logins == 1);
        assertEquals("carol1", manager.userInfo.username);
    }

    @Test
    public void savedAccountLogsInByToken() {
        register("dave01", "secret1");
        signOut();
        // accountsButton fills accountList with a TextView per saved account; the first child is
        // the account just registered.
        manager.loginPage.accountsButton.performClick();
        TextView saved = (TextView) manager.loginPage.accountList.getChildAt(0);
        assertEquals("dave01", saved.getText().toString());
        // Choosing the account sets the page to type 3.
        saved.performClick();
        assertEquals(3, manager.loginPage.type);
        assertNull("choosing the main account empties its slot",
                manager.accountManager.getAccount(AccountUtils.MAIN_ACCOUNT_KEY));
        // The login succeeds without the test typing a password, using what was kept for the
        // chosen account.
        manager.loginPage.loginButton.performClick();
        await(() -> game.logins == 2);
        assertEquals("dave01", game.lastLogin.getString("username"));

        signOut();
        // With type 3 forced and no account chosen, a typed login fails on the page, and both rows
        // are cleared.
        manager.loginPage.setType(3);
        login("erin01", "typed12");
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", manager.loginPage.usernameRow.input.getText().toString());
        assertEquals("", manager.loginPage.passwordRow.input.getText().toString());
    }
}
