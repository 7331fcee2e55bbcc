/*
 * Robolectric tests of what follows a sign-in, driven through the login page against the test
 * server of SdkTestBase. They cover one-tap registration, guest login, anti-addiction prompts, the
 * phone-binding prompt and the urgent notice. Each test clicks real views, waits with await for
 * asynchronous results and calls settle before it checks toasts or shown views. game.logins counts
 * the logins the game received, and most checks compare that count.
 */
package com.rennonix.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.rennonix.sdk.ApiUrls;
import com.rennonix.sdk.login.view.AntiAddictionDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class AfterLoginTest extends SdkTestBase {

    /** A new account with a real name of this id card, signed out again on the login page. */
    private void registerWithId(String name, String idCard) {
        register(name, "secret1");
        manager.submitRealName("张三", idCard);
        await(() -> "2".equals(manager.userInfo.realNameStatus));
        signOut();
        manager.loginPage.backButton.performClick();
    }

    @Test
    public void quickRegisterSignsInANewAccountOnce() {
        manager.loginPage.quickRegisterButton.performClick();
        // The progress text is shown right after the click, before the server answers.
        assertNotNull(find(TextView.class, "一键注册中..."));
        await(() -> game.logins == 1);
        assertNotNull(manager.pendingAction);
        assertTrue(manager.newAccountSaved);
        String name = game.lastLogin.getString("username");
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                manager.saveKey + "_" + name + ".png");
        // A picture named after saveKey and the new username is expected in the public Pictures
        // folder.
        assertTrue(picture.exists());

        signOut();
        // A second one-tap registration must not sign in again: once its progress text is gone,
        // the login count is still 1.
        manager.loginPage.quickRegisterButton.performClick();
        await(() -> find(TextView.class, "一键注册中...") == null);
        settle();
        assertEquals(1, game.logins);

        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the click only shows the offline toast and sends no request.
        shadowOf(cm).setActiveNetworkInfo(null);
        manager.loginPage.quickRegisterButton.performClick();
        assertEquals("网络无连接，请检查网络！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestLoginKeepsOneAccountPerDevice() {
        manager.loginPage.guestButton.performClick();
        await(() -> game.logins == 1);
        String uid = game.lastLogin.getString("uid");
        signOut();
        manager.loginPage.guestButton.performClick();
        await(() -> game.logins == 2);
        // The second guest login returns the same uid, which shows the device keeps a single guest
        // account.
        assertEquals(uid, game.lastLogin.getString("uid"));

        signOut();
        // With the server stopped, the guest login fails: a toast appears and the login page is
        // still shown.
        server.stop();
        manager.loginPage.guestButton.performClick();
        await(() -> !manager.tempLoginInProgress);
        settle();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(manager.loginPage.getView().isShown());
    }

    @Test
    public void antiAddictionPromptButtons() {
        register("frank1", "secret1");
        Button back = find(Button.class, "返回登陆");
        assertNotNull("no real name: prompt type 4", back);
        find(Button.class, "实名认证").performClick();
        settle();
        assertNotNull(find(TextView.class, "请输入真实姓名"));
        manager.closeDialogs();

        signOut();
        manager.loginPage.backButton.performClick();
        login("frank1", "secret1");
        await(() -> find(Button.class, "返回登陆") != null);
        find(Button.class, "返回登陆").performClick();
        settle();
        assertNull(manager.pendingAction);
        assertTrue(manager.loginPage.getView().isShown());
        assertAccountLogin();

        // This account's id card leads to the play-time prompt. Its button is expected to sign out
        // and return to the account login.
        registerWithId("minor1", "110101201501010015");
        login("minor1", "secret1");
        await(() -> find(Button.class, "知道了") != null);
        find(Button.class, "知道了").performClick();
        settle();
        assertNull("a play-time limit signs out", manager.pendingAction);
        assertAccountLogin();

        // These dialogs are built directly, without the server, so only their callback is tested.
        // Both checks expect busy to end up false.
        AntiAddictionDialog recharge = new AntiAddictionDialog(game, 6, "1");
        recharge.setCallback(new CancelAccountCallback(manager));
        manager.busy = true;
        recharge.knowButton.performClick();
        assertFalse("a recharge limit only closes", manager.busy);
        manager.pendingAction = null;
        AntiAddictionDialog unverified = new AntiAddictionDialog(game, 10, "1");
        unverified.setCallback(new CancelAccountCallback(manager));
        unverified.closeButton.performClick();
        unverified.backToLoginButton.performClick();
        assertFalse(manager.busy);
    }

    @Test
    public void phoneBindingPromptUntilDeclined() {
        registerWithId("grace1", "110101199001011237");
        login("grace1", "secret1");
        // After a login with a verified real name, the bind-phone dialog appears while the game
        // has had one login. Closing it declines binding and lets the pending login through as the
        // second one.
        await(() -> manager.autoLoginPending);
        assertNotNull(manager.smsLoginDialog);
        assertEquals(1, game.logins);
        manager.smsLoginDialog.closeButton.performClick();
        assertFalse(manager.autoLoginPending);
        assertEquals(2, game.logins);

        signOut();
        login("grace1", "secret1");
        // Once binding has been declined, the next login reaches the game without the binding
        // prompt.
        await(() -> game.logins == 3);
        assertFalse(manager.autoLoginPending);
    }

    @Test
    public void urgentNoticeOpensWhenTheWindowOpens() {
        server.urgentNotice = true;
        manager.showLogin();
        await(() -> find(WebView.class, null) != null);
        assertNotNull(find(TextView.class, "紧急公告"));
        // The notice page address is the base URL plus the notice path, with the client id and
        // type 2 as query parameters.
        assertEquals(ApiUrls.baseUrl + ApiUrls.noticePath + "?client_id=demo-game&type=2",
                shadowOf(find(WebView.class, null)).getLastLoadedUrl());
    }
}
