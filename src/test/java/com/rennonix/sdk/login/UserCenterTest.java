/*
 * Tests the user center that appears after sign-in. It covers its labels, account switching,
 * sign-out, phone binding, real-name checks, password changes, web pages and withdrawal. signIn
 * keeps the decor view of the latest dialog and the ScrollPanel found inside it. click, form,
 * loading and openedUrl then all search within them. Buttons are reached either by ActionCodes
 * values used as view ids or by their text through find. loading reports a shown ProgressBar in
 * the center, and the password and real-name tests use it to follow a request.
 */
package com.rennonix.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennonix.example.GameActivity;
import com.rennonix.sdk.ApiUrls;
import com.rennonix.sdk.action.ActionCodes;
import com.rennonix.sdk.config.AppConfigHelper;
import com.rennonix.sdk.login.view.BindPhoneDialog;
import com.rennonix.sdk.login.view.ChangePasswordDialog;
import com.rennonix.sdk.login.view.RealNameDialog;
import com.rennonix.sdk.login.view.SmsCodeView;
import com.rennonix.sdk.login.view.SmsLoginDialog;
import com.rennonix.sdk.panel.ScrollPanel;
import com.rennonix.sdk.utils.CryptoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UserCenterTest extends SdkTestBase {

    /**
     * ID is the identity number the real-name tests submit and the server accepts.
     */
    static final String PHONE = "13800000001", ID = "110101199001011237";
    View decor;
    ScrollPanel center;

    /** Registers, closes the anti-addiction prompt and returns the user center. */
    void signIn(String name) {
        register(name, "secret1");
        // decor is taken only on the first signIn, so a later signIn in the same test keeps
        // searching that first dialog's window.
        if (decor == null) decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first shown ImageButton closes the prompt over the center, so the ScrollPanel can
        // then be found.
        find(decor, ImageButton.class, null).performClick();
        center = find(decor, ScrollPanel.class, null);
    }

    void click(int id) {
        // ActionCodes values double as view ids inside the dialog.
        decor.findViewById(id).performClick();
    }

    /** The form object behind a shown button. */
    Object form(String button) {
        // The button's click listener is the form object itself, so tests cast it to reach its
        // rows.
        return shadowOf(find(decor, Button.class, button)).getOnClickListener();
    }

    boolean loading() {
        // Only the center is searched, so a ProgressBar in another screen's window does not count.
        return find(center, ProgressBar.class, null) != null;
    }

    void bind(String phone) {
        // A second BIND_PHONE click while the form is open keeps the same dialog rather than
        // making a new one.
        click(ActionCodes.BIND_PHONE);
        SmsLoginDialog f = manager.smsLoginDialog;
        assertTrue(f.getView().isShown());
        click(ActionCodes.BIND_PHONE);
        assertSame(f, manager.smsLoginDialog);
        f.phoneView.input.setText(phone);
        // The only Button in the phone row sends the code, and the countdown state shows the
        // server accepted it.
        find(f.phoneView, Button.class, null).performClick();
        await(() -> f.phoneView.getState() == SmsCodeView.STATE_COUNTDOWN);
        f.codeView.input.setText(server.lastCode(phone));
        f.submitButton.performClick();
        // Binding is done once userInfo.phone changes after the server's answer.
        await(() -> phone.equals(manager.userInfo.phone));
    }

    String openedUrl(String title) {
        assertNotNull(find(decor, TextView.class, title));
        // The URL is the one the shown WebView last loaded; clicking the close text dismisses the
        // page so the next can open.
        String url = shadowOf(find(decor, WebView.class, null)).getLastLoadedUrl();
        find(decor, TextView.class, "关闭").performClick();
        return url;
    }

    @Test
    public void userCenterShowsAccount() {
        signIn("alice");
        assertEquals("alice", center.titleText.getText().toString());
        // Without a bound phone the subtitle shows the bind label, and the left button shows the
        // real-name label until verified.
        assertEquals("绑定手机", center.subtitleText.getText().toString());
        assertEquals("实名认证", center.leftButton.getText().toString());
        assertEquals("修改密码", center.rightButton.getText().toString());
        assertEquals("切换账号", ((TextView) decor.findViewById(ActionCodes.SWITCH_ACCOUNT)).getText().toString());
        assertEquals("提现", center.positiveButton.getText().toString());
        assertEquals("礼包中心", center.actionButton.getText().toString());
        assertFalse(loading());
    }

    @Test
    public void switchAccountLogsInAnother() {
        signIn("alice");
        click(ActionCodes.SWITCH_ACCOUNT);
        // SWITCH_ACCOUNT sets accountSwitching and shows the login page in account mode with an
        // empty password row.
        assertTrue(manager.accountSwitching);
        assertTrue(manager.loginPage.getView().isShown());
        assertAccountLogin();
        register("bob", "secret1");
        assertEquals("bob", game.lastLogin.getString("username"));
        // The switched account's login is the second one the game receives.
        assertEquals(2, game.logins);
    }

    @Test
    public void signOutShowsLoginPageOnce() {
        signIn("alice");
        manager.dispatcher.dispatch(ActionCodes.CANCEL_ACCOUNT);
        // The cancel clears pendingAction at once, but the login page appears only later, hence
        // the await.
        assertNull(manager.pendingAction);
        await(() -> manager.loginPage.getView().isShown());
        assertAccountLogin();
        // A second cancel with nobody signed in fails with a toast, so the login page is shown
        // only once.
        manager.dispatcher.dispatch(ActionCodes.CANCEL_ACCOUNT);
        awaitToast("注销失败");
    }

    @Test
    public void bindPhoneFormBindsPhone() {
        signIn("alice");
        bind(PHONE);
        assertFalse(manager.smsLoginDialog.getView().isShown());
        // busy is false again once the bind has finished.
        assertFalse(manager.busy);
        assertEquals("手机：" + PHONE, center.subtitleText.getText().toString());
        // With a phone bound, the bind button only reports it.
        click(ActionCodes.BIND_PHONE);
        awaitToast("已绑定手机号");
    }

    @Test
    public void bindPhoneRefusesPhoneOfAnotherAccount() {
        signIn("alice");
        bind(PHONE);
        click(ActionCodes.SWITCH_ACCOUNT);
        signIn("bob");
        // bob tries the phone alice bound; the server refuses it and the row stays idle with no
        // countdown.
        click(ActionCodes.BIND_PHONE);
        SmsLoginDialog f = manager.smsLoginDialog;
        f.phoneView.input.setText(PHONE);
        find(f.phoneView, Button.class, null).performClick();
        awaitToast("该手机号已被注册");
        assertEquals(SmsCodeView.STATE_IDLE, f.phoneView.getState());
    }

    @Test
    public void realNameFormVerifies() {
        signIn("alice");
        click(ActionCodes.REAL_NAME);
        RealNameDialog f = (RealNameDialog) form("提交");
        f.nameForm.input.setText("张三");
        f.idForm.input.setText(ID);
        f.submitButton.performClick();
        // While the request runs, the center shows a verifying text.
        assertNotNull(find(center, TextView.class, "验证中..."));
        // The test waits for realNameStatus to read "2"; by then the loading view is gone, the
        // form is hidden and the left button is relabeled.
        await(() -> "2".equals(manager.userInfo.realNameStatus));
        assertFalse(loading());
        assertFalse(f.getView().isShown());
        assertFalse(manager.busy);
        assertEquals("已认证", center.leftButton.getText().toString());
        click(ActionCodes.REAL_NAME);
        awaitToast("已认证");
    }

    @Test
    public void realNameFieldChecksAndKeyboardDone() {
        signIn("alice");
        click(ActionCodes.REAL_NAME);
        RealNameDialog f = (RealNameDialog) form("提交");
        // Each failed check focuses the row at fault; the ID failure moves focus from the name row
        // to the ID row.
        f.submitButton.performClick();
        awaitToast("请输入真实姓名");
        assertTrue(f.nameForm.input.hasFocus());
        f.nameForm.input.setText("张三");
        f.submitButton.performClick();
        awaitToast("请输入身份证号码");
        assertTrue(f.idForm.input.hasFocus());
        // This number differs from ID only in its last digit and is rejected.
        f.idForm.input.setText("110101199001011238");
        f.nameForm.input.requestFocus();
        f.submitButton.performClick();
        awaitToast("请使用正确的身份证号码");
        assertTrue(f.idForm.input.hasFocus());
        f.idForm.input.setText(ID);
        // IME done on the ID row submits the form just as the button does.
        f.idForm.input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> "2".equals(manager.userInfo.realNameStatus));
    }

    /**
     * Opens the password form through its confirm button's listener and fills the three rows
     * without submitting.
     */
    ChangePasswordDialog changePassword(String old, String next, String confirm) {
        click(ActionCodes.CHANGE_PASSWORD);
        ChangePasswordDialog f = (ChangePasswordDialog) form("确认修改");
        f.oldPasswordView.input.setText(old);
        f.newPasswordView.input.setText(next);
        f.confirmPasswordView.input.setText(confirm);
        return f;
    }

    @Test
    public void changePasswordSucceeds() {
        signIn("alice");
        // A second game screen with its own user center leaves this one's loading view alone.
        GameActivity first = game;
        // The second Activity gets its own LoginManager; game and manager are swapped to register
        // bob there and then restored, so the rest drives the first screen.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        LoginManager own = manager;
        manager = game.loginManager;
        register("bob", "secret1");
        game = first;
        manager = own;
        ChangePasswordDialog f = changePassword("secret1", "secret2", "secret2");
        f.submitButton.performClick();
        // loading turns true at the click and false once the success toast shows, so this center's
        // progress view is removed.
        assertTrue(loading());
        awaitToast("密码修改成功");
        assertFalse(loading());
        assertFalse(f.getView().isShown());
        assertFalse(manager.busy);
    }

    @Test
    public void changePasswordErrorsAndKeyboardDone() {
        signIn("alice");
        ChangePasswordDialog f = changePassword("secret9", "secret2", "secret3");
        // The mismatch is caught first; the wrong old password is only reported once the request
        // answers.
        f.submitButton.performClick();
        awaitToast("两次输入的新密码不一致");
        f.confirmPasswordView.input.setText("secret2");
        f.submitButton.performClick();
        awaitToast("旧密码错误");
        assertFalse(loading());
        assertTrue(f.getView().isShown());
        f.oldPasswordView.input.setText("secret1");
        // IME done on the confirm row submits the corrected form.
        f.confirmPasswordView.input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitToast("密码修改成功");
        f = changePassword("secret2", "secret3", "secret3");
        // With the server stopped the request fails; loading must still end, and the dialog stays
        // open.
        server.stop();
        f.submitButton.performClick();
        assertTrue(loading());
        await(() -> !loading());
        assertTrue(f.getView().isShown());
    }

    @Test
    public void changePasswordByBoundPhone() {
        signIn("alice");
        ChangePasswordDialog f = changePassword("", "", "");
        // With no phone bound, this button only reports that.
        f.bindPhoneButton.performClick();
        awaitToast("当前账号未绑定手机号");
        f.closeButton.performClick();
        bind(PHONE);
        changePassword("", "", "").bindPhoneButton.performClick();
        // After binding, the same button opens phoneBinder, which sends a code to the bound phone
        // and sets a new password.
        BindPhoneDialog b = manager.phoneBinder;
        assertTrue(b.getView().isShown());
        find(b.codeView, Button.class, null).performClick();
        await(() -> b.codeView.getState() == SmsCodeView.STATE_COUNTDOWN);
        b.codeView.input.setText(server.lastCode(PHONE));
        b.passwordView.input.setText("newpass1");
        b.submitButton.performClick();
        await(() -> !b.getView().isShown());
        // The new password is proven by signing out and logging in; backButton returns the page to
        // account login first.
        manager.dispatcher.dispatch(ActionCodes.CANCEL_ACCOUNT);
        manager.loginPage.backButton.performClick();
        manager.loginPage.usernameRow.input.setText("alice");
        manager.loginPage.passwordRow.input.setText("newpass1");
        manager.loginPage.loginButton.performClick();
        await(() -> game.logins == 2);
    }

    @Test
    public void webPagesOpenWithTitleAndAddress() {
        signIn("alice");
        // Each expected URL is built from baseUrl, the page path and the app config's values, as
        // the center builds it.
        AppConfigHelper config = AppConfigHelper.get(game);
        String uid = manager.userInfo.userId;
        manager.dispatcher.dispatch(ActionCodes.MESSAGE_CENTER);
        assertEquals(ApiUrls.baseUrl + ApiUrls.messageCenterPath + "?client_id=" + config.clientId,
                openedUrl("消息中心"));
        click(ActionCodes.GIFT_CENTER);
        // The gift URL carries the user id encrypted with CryptoUtils.KEY, so the test encrypts
        // the id the same way.
        assertEquals(ApiUrls.baseUrl + ApiUrls.giftCenterPath + "?client_id=" + config.clientId + "&user="
                + CryptoUtils.encrypt(uid, CryptoUtils.KEY) + "&version=" + config.version, openedUrl("礼包中心"));
        click(ActionCodes.WALLET_DETAIL);
        assertEquals(ApiUrls.baseUrl + ApiUrls.walletDetailPath + "?" + config.buildQuery() + "&user_id=" + uid,
                openedUrl("钱包明细"));
    }

    @Test
    public void withdrawNeedsOpenActivityAndRole() {
        signIn("alice");
        click(ActionCodes.WITHDRAW);
        // With no currentRole the withdraw button refuses, and once the static role is set the
        // page opens with role_id appended.
        awaitToast("请先创建角色！");
        LoginManager.currentRole = "r7";
        click(ActionCodes.WITHDRAW);
        assertTrue(openedUrl("提现").endsWith("&user_id=" + manager.userInfo.userId + "&role_id=r7"));
        // Once the server's activityOpen is 0, withdrawal after the next sign-in fails with the
        // activity-ended toast.
        server.activityOpen = 0;
        click(ActionCodes.SWITCH_ACCOUNT);
        signIn("bob");
        click(ActionCodes.WITHDRAW);
        awaitToast("活动已经结束不能提现！");
    }
}
