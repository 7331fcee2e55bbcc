/*
 * Tests the reset-password dialog reached through the login page's forget button. The cases cover
 * sending a code, submitting a code and a new password, field and network checks, server errors,
 * and closing back to the login page. resetSetsNewPassword first creates an account through the
 * phone registration flow, so the phone has an account to reset. Afterwards both the old and the
 * new password are tried. The check helper runs one failing click and asserts exactly one new
 * toast with the expected text, and when given, the row that ends up focused.
 */
package com.rennonix.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.rennonix.sdk.login.view.ResetPasswordDialog;
import com.rennonix.sdk.login.view.SmsCodeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResetPasswordTest extends SdkTestBase {

    /**
     * The same number as PhoneLoginTest; fieldChecksErrorsAndClose shows no account holds it
     * unless a test creates one.
     */
    static final String PHONE = "13800138000";

    ResetPasswordDialog openForm() {
        manager.loginPage.forgetButton.performClick();
        settle();
        // Opening the dialog hides the login page; assertBackOnLoginPage checks the reverse.
        assertFalse(manager.loginPage.getView().isShown());
        assertTrue(manager.resetPasswordDialog.getView().isShown());
        return manager.resetPasswordDialog;
    }

    static View sendButton(ResetPasswordDialog d) {
        // The send button is the last child of the phone row's container.
        return d.phoneView.container.getChildAt(d.phoneView.container.getChildCount() - 1);
    }

    void assertBackOnLoginPage(ResetPasswordDialog d) {
        settle();
        assertTrue(manager.navigator.currentPage() == manager.loginPage);
        assertTrue(manager.loginPage.getView().isShown());
        // A null parent shows the dialog's view was removed from its window, not just hidden.
        assertNull(d.getView().getParent());
    }

    void login(String password) {
        // The phone number serves as the username, since the account was created by phone.
        manager.loginPage.usernameRow.input.setText(PHONE);
        manager.loginPage.passwordRow.input.setText(password);
        manager.loginPage.loginButton.performClick();
    }

    @Test
    public void resetSetsNewPassword() {
        // The code is requested straight through the manager with 4001 as the second argument, and
        // the answer opens phoneRegisterPage.
        manager.sendPhoneSms2GetAuthCode(PHONE, 4001);
        await(() -> manager.navigator.currentPage() == manager.phoneRegisterPage);
        manager.phoneRegisterPage.smsRow.input.setText(server.lastCode(PHONE));
        manager.phoneRegisterPage.passwordRow.input.setText("oldpass1");
        manager.phoneRegisterPage.submitButton.performClick();
        await(() -> game.logins == 1);
        // Running pendingAction signs out, as SdkTestBase.signOut does, so the login page and its
        // forget button are back.
        manager.executeAction(manager.pendingAction);
        settle();

        ResetPasswordDialog d = openForm();
        d.phoneView.input.setText(PHONE);
        sendButton(d).performClick();
        awaitToast("验证码已发送至您的手机，请注意查收");
        // A successful send puts the phone row into its countdown state.
        assertEquals(SmsCodeView.STATE_COUNTDOWN, d.phoneView.getState());
        d.codeView.input.setText(server.lastCode(PHONE));
        d.passwordView.input.setText("newpass1");
        d.submitButton.performClick();
        // After the reset toast, the dialog is removed and the login page is current and shown
        // again.
        awaitToast("密码已重置");
        assertBackOnLoginPage(d);

        // The old password now fails and the new one signs in, so the server really changed it.
        login("oldpass1");
        awaitToast("用户名或密码错误");
        login("newpass1");
        await(() -> game.logins == 2);
    }

    @Test
    public void fieldChecksErrorsAndClose() {
        ResetPasswordDialog d = openForm();
        View send = sendButton(d);
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, both send and submit fail at once with the connectivity toast,
        // before any field check; null skips the focus check.
        shadowOf(cm).setActiveNetworkInfo(null);
        check(d, send, PHONE, "", "", "网络无连接，请检查网络！", null);
        check(d, d.submitButton, PHONE, "123456", "newpass1", "网络无连接，请检查网络！", null);
        // The network is restored so the following clicks reach the field checks.
        shadowOf(cm).setActiveNetworkInfo(network);

        // Send checks only the phone; submit checks phone, then code, then password, and each
        // failure focuses the row at fault.
        check(d, send, "", "", "", "请输入手机号", d.phoneView.input);
        check(d, send, "1380013", "", "", "手机号格式不对", d.phoneView.input);
        check(d, d.submitButton, "", "", "", "请输入手机号", d.phoneView.input);
        check(d, d.submitButton, "1380013", "", "", "手机号格式不对", d.phoneView.input);
        check(d, d.submitButton, PHONE, "", "", "请输入短信验证码", d.codeView.input);
        check(d, d.submitButton, PHONE, "12a", "", "短信验证码格式不对\n请输入6位数字", d.codeView.input);
        check(d, d.submitButton, PHONE, "123456", "", "请输入密码", d.passwordView.input);
        check(d, d.submitButton, PHONE, "123456", "abc", "密码格式不对\n请输入6-20位字符", d.passwordView.input);

        d.phoneView.input.setText(PHONE);
        // The phone passes the client checks, but the server refuses it because no account holds
        // it, so the row stays idle.
        send.performClick();
        awaitToast("该手机号未绑定账号");
        assertEquals(SmsCodeView.STATE_IDLE, d.phoneView.getState());
        d.codeView.input.setText("000000");
        d.passwordView.input.setText("newpass1");
        // A wrong code is reported by the server, and the dialog stays open.
        d.submitButton.performClick();
        awaitToast("验证码错误");
        settle();
        assertTrue(d.getView().isShown());

        // closeButton leads back to the login page, just as a finished reset does.
        d.closeButton.performClick();
        assertBackOnLoginPage(d);
    }

    /** Fills the form, focuses another row, clicks: one new toast and the expected focus. */
    static void check(ResetPasswordDialog d, View button, String phone, String code, String password,
                      String message, EditText focused) {
        d.phoneView.input.setText(phone);
        d.codeView.input.setText(code);
        d.passwordView.input.setText(password);
        (focused == d.codeView.input ? d.passwordView.input : d.codeView.input).requestFocus();
        // Focus is first moved away from the expected row so hasFocus proves the click moved it,
        // and counting toasts catches a click that shows none or two.
        int shown = ShadowToast.shownToastCount();
        button.performClick();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        if (focused != null) {
            assertTrue(message, focused.hasFocus());
        }
    }
}
