/*
 * Tests phone sign-in and registration. The phone page checks the number and asks the server for
 * an SMS code, then opens the registration page, whose code and password rows finish registration
 * or sign-in. The helpers are meant to be called in order. openPhonePage moves to the phone page
 * and types a number, and requestCode submits it and waits until the server holds a code and the
 * registration page is current. submit then fills and sends the registration page. server.lastCode
 * returns the code the server issued, so tests type the real code without any SMS.
 */
package com.rennonix.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.rennonix.sdk.action.ActionCodes;
import com.rennonix.sdk.login.view.PhoneLoginPanel;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

// Instrumented so that SmsCodeView's System.currentTimeMillis() follows Robolectric's clock.
@Config(instrumentedPackages = "com.rennonix.sdk.login.view")
public class PhoneLoginTest extends SdkTestBase {

    /**
     * The phone number shared by these tests; it passes the client's format check.
     */
    static final String PHONE = "13800138000";

    Button smsButton() {
        // The SMS button is the third child of the code row's container, and its label shows the
        // countdown.
        return (Button) manager.phoneRegisterPage.smsRow.container.getChildAt(2);
    }

    void openPhonePage(String phone) {
        manager.loginPage.phoneLoginButton.performClick();
        settle();
        manager.phoneLoginPage.phoneRow.input.setText(phone);
    }

    void requestCode() {
        openPhonePage(PHONE);
        manager.phoneLoginPage.submitButton.performClick();
        // The code and the page switch can arrive at different times, so the wait needs both.
        await(() -> server.lastCode(PHONE) != null && manager.navigator.currentPage() == manager.phoneRegisterPage);
    }

    void submit(String code, String password) {
        manager.phoneRegisterPage.smsRow.input.setText(code);
        manager.phoneRegisterPage.passwordRow.input.setText(password);
        manager.phoneRegisterPage.submitButton.performClick();
    }

    @Test
    public void phonePageSendsCodeAndOpensCountingRegistration() {
        requestCode();
        assertEquals(PHONE, manager.phoneRegisterPage.phone);
        // Right after the code is sent, the registration page's button is already counting from
        // 60.
        assertEquals("重新发送(60)", smsButton().getText().toString());
    }

    @Test
    public void phonePageChecks() {
        openPhonePage("");
        PhoneLoginPanel page = manager.phoneLoginPage;
        // Focus is cleared first, so the later hasFocus check proves the failed check moved focus
        // back to the phone row.
        page.phoneRow.input.clearFocus();
        assertFalse(page.phoneRow.input.hasFocus());
        page.submitButton.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(page.phoneRow.input.hasFocus());

        page.phoneRow.input.setText("12345");
        page.phoneRow.input.clearFocus();
        page.submitButton.performClick();
        assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());
        assertTrue(page.phoneRow.input.hasFocus());

        page.phoneRow.input.setText(PHONE);
        ((ViewGroup) page.agreementBox.getView()).getChildAt(0).performClick();
        page.submitButton.performClick();
        assertEquals("请您确认是否同意《星河用户协议守则》", ShadowToast.getTextOfLatestToast());
        // settle gives a request time to finish, so a null code proves the unchecked agreement
        // stopped the request.
        settle();
        assertNull(server.lastCode(PHONE));
    }

    @Test
    public void newPhoneRegistersAndSignsIn() {
        requestCode();
        // The first code registers a phone with no account, and the username the game receives is
        // the phone number itself.
        submit(server.lastCode(PHONE), "secret1");
        await(() -> game.logins == 1);
        assertEquals(PHONE, game.lastLogin.getString("username"));
        assertEquals(PHONE, manager.userInfo.phone);
        assertNotNull(manager.pendingAction);
    }

    @Test
    public void knownPhoneSignsInByPasswordAndServerErrorsShow() {
        requestCode();
        submit(server.lastCode(PHONE), "secret1");
        await(() -> game.logins == 1);
        // The uid is kept so the second sign-in can be shown to reach the same account.
        String uid = game.lastLogin.getString("uid");
        signOutAndRequestCode();
        String code = server.lastCode(PHONE);
        // Picking between two fixed values always yields a code that differs from the issued one,
        // whatever six digits the server sent.
        submit(code.equals("000000") ? "111111" : "000000", "secret1");
        awaitToast("验证码错误");
        // After the error, the same issued code is still accepted and signs in.
        submit(code, "secret1");
        await(() -> game.logins == 2);
        assertEquals(uid, game.lastLogin.getString("uid"));

        signOutAndRequestCode();
        // For a known phone, a correct code with the wrong password fails with the
        // username-or-password toast.
        submit(server.lastCode(PHONE), "wrong12");
        awaitToast("用户名或密码错误");
    }

    void signOutAndRequestCode() {
        // CANCEL_ACCOUNT through the dispatcher signs out and brings back the login page, where
        // requestCode starts from the phone button.
        manager.dispatcher.dispatch(ActionCodes.CANCEL_ACCOUNT);
        settle();
        requestCode();
    }

    @Test
    public void registrationFieldChecks() {
        openPhonePage("");
        // registerButton opens the registration page without sending any code, so its phone is
        // empty.
        manager.phoneLoginPage.registerButton.performClick();
        settle();
        assertSame(manager.phoneRegisterPage, manager.navigator.currentPage());
        submit("", "");
        assertEquals("手机号为空", ShadowToast.getTextOfLatestToast());
        // setPhone sets the number the page submits; the phone is checked before the code and
        // password.
        manager.phoneRegisterPage.setPhone("12345");
        submit("", "");
        assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());

        manager.phoneRegisterPage.setPhone(PHONE);
        EditText sms = manager.phoneRegisterPage.smsRow.input, pwd = manager.phoneRegisterPage.passwordRow.input;
        // Each case holds a code, a password, the expected toast and the row that should get
        // focus, in check order: code present, code six digits, password present, password format.
        Object[][] cases = {{"", "", "请输入短信验证码", sms}, {"123", "", "短信验证码格式不对\n请输入6位数字", sms},
                {"123456", "", "请输入密码", pwd}, {"123456", "12", "密码格式不对", pwd}};
        // Focus goes to the other row first, so the assertion proves the failure moved focus to
        // the row at fault.
        for (Object[] c : cases) {
            (c[3] == sms ? pwd : sms).requestFocus();
            submit((String) c[0], (String) c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertTrue(((EditText) c[3]).hasFocus());
        }
    }

    @Test
    public void smsButtonAsksForCodeAndCountsDown() {
        openPhonePage(PHONE);
        manager.phoneLoginPage.registerButton.performClick();
        settle();
        // On the registration page the SMS button asks for a code itself: it shows a sending label
        // until the answer starts the countdown.
        smsButton().performClick();
        assertEquals("正在发送...", smsButton().getText().toString());
        await(() -> smsButton().getText().toString().startsWith("重新发送("));
        assertNotNull(server.lastCode(PHONE));
    }

    @Test
    public void smsRowErrorAndCountdownEnd() {
        openPhonePage("123");
        manager.phoneLoginPage.registerButton.performClick();
        settle();
        // The error comes back from the request, so it needs awaitToast, and the button returns to
        // its idle label.
        smsButton().performClick();
        awaitToast("手机号格式错误");
        assertEquals("获取验证码", smsButton().getText().toString());

        requestCode();
        // The label follows Robolectric's clock: after 60 more seconds it still shows a count with
        // the button disabled, and one more second ends the countdown and enables it again.
        await(() -> smsButton().getText().toString().equals("重新发送(59)"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        await(() -> smsButton().getText().toString().equals("重新发送(58)"));
        assertFalse(smsButton().isEnabled());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        await(() -> smsButton().getText().toString().equals("获取验证码"));
        assertTrue(smsButton().isEnabled());
    }

    @Test
    public void sendingModeSendsTheSms() {
        requestCode();
        // setSending switches the button to sending mode with a target number and message text,
        // and a click sends that text through SmsManager.
        manager.phoneRegisterPage.setSending("10690000", "ZC " + PHONE);
        assertEquals("前往发送短信", smsButton().getText().toString());
        smsButton().performClick();
        ShadowSmsManager.TextSmsParams sent = shadowOf(game.getSystemService(SmsManager.class)).getLastSentTextMessageParams();
        assertEquals("10690000", sent.getDestinationAddress());
        assertEquals("ZC " + PHONE, sent.getText());

        // With no message text, the click shows a toast asking the user to send the SMS by hand.
        manager.phoneRegisterPage.setSending("10690000", null);
        smsButton().performClick();
        assertEquals("请手动发送短信", ShadowToast.getTextOfLatestToast());
    }
}
