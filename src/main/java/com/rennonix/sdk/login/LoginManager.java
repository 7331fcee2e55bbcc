/*
 * Runs the SDK's login flow inside one translucent Dialog that initSession builds lazily: a root
 * FrameLayout holds a page layer with three panels, a progress overlay, the user center once
 * shown, and forms stacked on top. Page and form methods only toggle visibility or add and remove
 * views, so most call initSession first. Requests go through send with client_id and version added
 * by params; handleLoginResult stores the account and user info and asks for user data, and
 * onAccountQueryResult ends the login with a prompt or a call to the game. Fields such as
 * userInfo, signedIn, busy and autoLoginPending carry state between these steps.
 */
package com.rennonix.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonix.sdk.ApiUrls;
import com.rennonix.sdk.action.ActionCodes;
import com.rennonix.sdk.action.ActionDispatcher;
import com.rennonix.sdk.config.AppConfigHelper;
import com.rennonix.sdk.login.data.Account;
import com.rennonix.sdk.login.data.AccountStore;
import com.rennonix.sdk.login.data.AccountUtils;
import com.rennonix.sdk.login.data.BaseRequestCallback;
import com.rennonix.sdk.login.view.AntiAddictionDialog;
import com.rennonix.sdk.login.view.BaseLoginView;
import com.rennonix.sdk.login.view.BindPhoneDialog;
import com.rennonix.sdk.login.view.ChangePasswordDialog;
import com.rennonix.sdk.login.view.LoginPanel;
import com.rennonix.sdk.login.view.Panel;
import com.rennonix.sdk.login.view.PhoneLoginPanel;
import com.rennonix.sdk.login.view.PhoneRegisterPanel;
import com.rennonix.sdk.login.view.RealNameDialog;
import com.rennonix.sdk.login.view.ResetPasswordDialog;
import com.rennonix.sdk.login.view.SmsCodeView;
import com.rennonix.sdk.login.view.SmsLoginDialog;
import com.rennonix.sdk.panel.ProgressOverlay;
import com.rennonix.sdk.panel.ScrollPanel;
import com.rennonix.sdk.ui.LoadingDialogHelper;
import com.rennonix.sdk.utils.ApiRequest;
import com.rennonix.sdk.utils.ToastUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.RequestParams;
import com.rennonix.xutils.http.ResponseInfo;
import com.rennonix.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The centre of the SDK: the login window with its pages and forms, the requests to the account
 * server, and the user center. The game creates it with its Activity and its LoginCallback, which
 * is told once per login.
 */
public class LoginManager {

    /** What the SDK knows of the signed-in user. */
    static class UserInfo {
        String userId;
        String username;
        /**
         * Empty strings rather than null, so hasPhone and fillUserCenter can call length and
         * equals without null checks.
         */
        String phone = "";
        String realNameStatus = "";
        /**
         * Kept unless a user data answer carries is_open.
         */
        int activityStatus = 1;
    }

    /** Knows which page the login window shows. */
    static class Navigator {
        Panel current;

        Panel currentPage() {
            return current;
        }
    }

    /** This device's id, the input of one-click registration and guest login. */
    static class RandomRegInput {
        final String input;

        RandomRegInput(String input) {
            this.input = input;
        }
    }

    /**
     * Form values for a login; params drops null fields, so one class serves password, phone and
     * SMS logins.
     */
    class LoginRequest {
        int type;
        String username;
        String password;
        String phone;
        String smsCode;
    }

    /** The game's current role id. */
    public static String currentRole;

    final Activity context;
    final Handler handler = new Handler(Looper.getMainLooper());
    final LoginCallback gameCallback;
    LoginCallback loginCallback;
    UserInfo userInfo;
    /**
     * Set while the anti-addiction prompt is open; closeForms, signOut and showBindingProgress
     * clear it.
     */
    boolean busy;
    /**
     * True while the post-login phone-binding form stands; a successful binding then goes through
     * finishAutoLogin and tells the game.
     */
    boolean autoLoginPending;
    boolean focusPending;
    /**
     * Set by loginWithTempAccount, which sends no further guest request while it stays true.
     */
    boolean tempLoginInProgress;
    /**
     * True when returnToLoginPage runs while a user is signed in; every finished login clears it.
     */
    boolean accountSwitching;
    boolean newAccountSaved;
    int step;
    /** Signs out and goes back to the login page; set exactly while a user is signed in. */
    Runnable pendingAction;
    final AccountStore accountManager;
    /**
     * The same object as accountManager; both names reach one store.
     */
    final AccountStore accountStorage;
    /**
     * Read once in the constructor; loadAccounts returns this same reference instead of reading
     * the store again.
     */
    final ArrayList<Account> accountList;
    final String saveKey = "rennonix_account";
    LoginPanel loginPage;
    PhoneLoginPanel phoneLoginPage;
    PhoneRegisterPanel phoneRegisterPage;
    final Navigator navigator = new Navigator();
    final RandomRegInput randomRegInput;
    BindPhoneDialog phoneBinder;
    ResetPasswordDialog resetPasswordDialog;
    SmsLoginDialog smsLoginDialog;
    TempAccountRequest tempAccountRequest;
    /** The user center's menu; the game dispatches the codes without a button here too. */
    public final ActionDispatcher dispatcher = new ActionDispatcher(new MenuActionCallback(this));

    /**
     * Null until initSession runs; initSession and closeDialogs test it to know whether the views
     * exist.
     */
    Dialog window;
    private FrameLayout root;
    private FrameLayout pageLayer;
    private ProgressOverlay overlay;
    private ScrollPanel userCenter;
    /**
     * Views that openForm added over the pages; closeDialogs removes all of them at once.
     */
    private final List<View> forms = new ArrayList<>();
    /**
     * Set by handleLoginResult; its token signs the change-password, bind-phone and real-name
     * requests, and notifyGame turns it into the game's bundle.
     */
    private Account signedIn;
    /**
     * From the login answer; a positive value opens the anti-addiction prompt when the login ends,
     * with mustRealname passed to it.
     */
    private int antiAddiction;
    private String mustRealname;

    public LoginManager(Activity activity, LoginCallback callback) {
        context = activity;
        gameCallback = callback;
        accountManager = new AccountStore(activity);
        accountStorage = accountManager;
        accountList = accountManager.getAccounts();
        randomRegInput = new RandomRegInput(deviceId(activity));
        // One-click registration hands its new account here: it signs in like any other login,
        // and the game is told when that login ends.
        loginCallback = new LoginCallback() {
            @Override
            public void onSuccess(Bundle data) {
                Account account = new Account();
                account.uid = data.getString("uid");
                account.token = data.getString("token");
                account.username = data.getString("username");
                loginAccount(account, true);
            }
        };
    }

    /**
     * The three keys are the ones GameActivity and the one-click registration callback read back.
     */
    static Bundle toBundle(Account account) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", account.uid);
        bundle.putString("token", account.token);
        bundle.putString("username", account.username);
        return bundle;
    }

    private static String deviceId(Context context) {
        // Prefers ANDROID_ID; when that is null or empty, a random UUID is created once and kept
        // in private preferences, so later calls and launches return the same id.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences("rennonix_device", Context.MODE_PRIVATE);
            id = prefs.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("id", id).apply();
            }
        }
        return id;
    }

    // ---- the window and its pages

    /** Builds the login window and its pages once. */
    static void initSession(LoginManager manager, Context context) {
        // This init runs on every call, before the early return; the views themselves are built
        // only while window is null.
        LoadingDialogHelper.init(context);
        if (manager.window != null) {
            return;
        }
        manager.root = new FrameLayout(context);
        manager.pageLayer = new FrameLayout(context);
        manager.root.addView(manager.pageLayer);
        manager.loginPage = new LoginPanel(context, new LoginPageListener(manager));
        manager.loginPage.loginButton.setOnClickListener(new LoginClickListener(manager));
        manager.phoneLoginPage = new PhoneLoginPanel(context, new PhoneLoginListener(manager));
        manager.phoneRegisterPage = new PhoneRegisterPanel(context, new PhoneRegisterListener(manager));
        // All three pages start hidden, 360 dp wide and centred; refreshPanel later makes one of
        // them visible.
        for (Panel panel : new Panel[]{manager.loginPage, manager.phoneLoginPage, manager.phoneRegisterPage}) {
            panel.getView().setVisibility(View.GONE);
            manager.pageLayer.addView(panel.getView(), new FrameLayout.LayoutParams(
                    LoadingDialogHelper.dp(360), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // The overlay is added after the page layer; the user center later goes in at index 1
        // between them, and forms are appended last so they cover everything.
        manager.overlay = new ProgressOverlay(context);
        manager.root.addView(manager.overlay.getView());
        // The translucent theme keeps the game visible behind the window.
        manager.window = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        manager.window.setContentView(manager.root);
    }

    /** Opens the login window on the login page and asks for an urgent notice. */
    public void showLogin() {
        initSession(this, context);
        // The urgent-notice request is sent before the page appears, and its answer goes to
        // UrgentNoticeRequestCallback independently of the page switch.
        send(ApiUrls.URGENT_NOTICE, HttpMethod.GET, params(), new UrgentNoticeRequestCallback(this));
        showLoginPage(false);
    }

    /** The login page; step 1 (set by the anti-addiction prompt) opens the real-name form instead. */
    void showLoginPage(boolean animate) {
        if (step == 1) {
            step = 0;
            showRealNameForm();
            return;
        }
        showPage(loginPage, animate);
    }

    /** The phone login page. */
    void showPhoneLoginPage() {
        showPage(phoneLoginPage, true);
    }

    /** The login page in register or account-login mode. */
    void showAccountPanel(boolean register) {
        // register=false sets type 1, the same type that signOut and returnToLoginPage restore.
        loginPage.setType(register ? LoginPanel.REGISTER_TYPE : 1);
        showPage(loginPage, true);
    }

    void showPhoneRegister() {
        // Carries the number typed on the phone-login page over, so the user need not enter it
        // again.
        phoneRegisterPage.setPhone(phoneLoginPage.phoneRow.input.getText().toString());
        showPage(phoneRegisterPage, true);
    }

    void returnToLoginPage() {
        initSession(this, context);
        // Only when a user is still signed in is the page reset to type 1; otherwise whatever was
        // typed stays.
        accountSwitching = userInfo != null;
        if (accountSwitching) {
            loginPage.setType(1);
            loginPage.reset();
        }
        pageLayer.setVisibility(View.VISIBLE);
        if (userCenter != null) {
            userCenter.setVisibility(View.GONE);
        }
        closeDialogs();
        window.show();
        // Posting defers the page refresh to a later turn of the main looper, after the window has
        // been asked to show.
        handler.post(new LoginPageRefreshThread(this, loginPage.getView()));
    }

    /** Leaves the login page for the reset-password form. */
    void showResetPassword() {
        // Hides the page layer so only the form shows; on success returnToLoginPage makes the
        // layer visible again before it closes the form, so the window stays open.
        hideLoginDialog();
        resetPasswordDialog = new ResetPasswordDialog(context);
        resetPasswordDialog.setListener(new ResetPasswordCallback(this));
        openForm(resetPasswordDialog.getView());
    }

    /** Closes the login window without a login. */
    void finishLogin() {
        // With the page layer hidden first, closeDialogs dismisses the window unless the user
        // center is showing.
        hideLoginDialog();
        closeDialogs();
    }

    private void showPage(Panel next, boolean animate) {
        initSession(this, context);
        pageLayer.setVisibility(View.VISIBLE);
        window.show();
        Panel current = navigator.currentPage();
        // A fade runs only when asked and when a different page is still visible, and its listener
        // receives both views; otherwise the next page is refreshed on a later looper turn.
        // showLogin passes false, so the first page never fades in.
        if (animate && current != null && current != next && current.getView().getVisibility() == View.VISIBLE) {
            Animation hide = new AlphaAnimation(1f, 0f);
            hide.setDuration(200);
            hide.setAnimationListener(new HideAnimationListener(this, current.getView(), next.getView()));
            current.getView().startAnimation(hide);
        } else {
            handler.post(new PanelRefreshThread(this, next.getView()));
        }
    }

    /** Shows this page alone; the login page's name row then takes focus. */
    void refreshPanel(Panel panel) {
        for (int i = 0; i < pageLayer.getChildCount(); i++) {
            View page = pageLayer.getChildAt(i);
            page.setVisibility(page == panel.getView() ? View.VISIBLE : View.GONE);
        }
        // This is the page that showPage compares against the next time it runs.
        navigator.current = panel;
        if (panel instanceof LoginPanel) {
            focusPending = true;
            handler.post(new FocusThread(this, panel));
        }
    }

    void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without an input method service nothing happens.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    void hideLoginDialog() {
        if (pageLayer != null) {
            pageLayer.setVisibility(View.GONE);
        }
    }

    private void openForm(View form) {
        // The form is added to the root after the overlay, so it covers pages and user center, and
        // is remembered for closeDialogs.
        initSession(this, context);
        form.setVisibility(View.VISIBLE);
        root.addView(form, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        forms.add(form);
        window.show();
    }

    /** Closes every form; the window closes too when neither a page nor the user center shows. */
    void closeDialogs() {
        if (window == null) {
            return;
        }
        for (View form : forms) {
            root.removeView(form);
        }
        forms.clear();
        // After a login, hideLoginDialog has hidden the page layer; with no user center yet the
        // window is dismissed, and with the user center visible it stays open.
        if (pageLayer.getVisibility() != View.VISIBLE
                && (userCenter == null || userCenter.getVisibility() != View.VISIBLE)) {
            window.dismiss();
        }
    }

    // ---- loading and messages

    void showLoading(String msg) {
        initSession(this, context);
        // The message goes to the user center's own loading view when that is on screen; otherwise
        // the overlay is brought to the front so it also covers forms added after it.
        if (userCenter != null && userCenter.getVisibility() == View.VISIBLE) {
            userCenter.showLoading(msg);
        } else {
            overlay.getView().bringToFront();
            overlay.show(msg);
        }
    }

    /** Hides every loading view; an SMS row still waiting to send may be tapped again. */
    void hideLoading() {
        if (overlay != null) {
            overlay.hide();
        }
        if (userCenter != null) {
            userCenter.hideLoading();
        }
        // Only the phone-register page's row is reset, and only from the sending state; a row
        // already counting down is left alone.
        if (phoneRegisterPage != null && phoneRegisterPage.smsRow.getState() == SmsCodeView.STATE_SENDING) {
            phoneRegisterPage.smsRow.setState(SmsCodeView.STATE_IDLE);
        }
    }

    void dismissLoading() {
        hideLoading();
    }

    void showToast(String msg) {
        ToastUtils.show(context, msg);
    }

    void showError(String msg) {
        ToastUtils.showError(context, msg);
    }

    static void showError(LoginManager manager, String msg, int duration) {
        Toast.makeText(manager.context, msg, duration).show();
    }

    // ---- checks

    /** The same rule for every login type: 3-20 letters or digits. */
    boolean isValidUsername(String username, int type) {
        return username != null && username.matches("[A-Za-z0-9]{3,20}");
    }

    boolean isValidPassword(String password) {
        // Any characters count, 6 to 20 of them by char length.
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    boolean isValidSmsCode(String code) {
        // Exactly six digits, no more and no fewer.
        return code != null && code.matches("\\d{6}");
    }

    boolean isValidPhone(String phone) {
        // Eleven digits that start with 1 followed by a digit from 3 to 9; a number starting 12
        // fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** 18 characters whose last one is the national check digit of the first 17. */
    static boolean isValidIdCard(Context context, String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        // Weights for the first 17 digits; the weighted sum modulo 11 picks the expected
        // character. A sum of 200 gives 200 % 11 = 2, so the 18th character must be X.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        // toUpperCase lets a lowercase x match the X in the table.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }

    static boolean isErrorResponse(String response) {
        // A null answer or one that does not start with a brace after trimming counts as an error,
        // so a non-JSON body never reaches the JSON parser.
        return response == null || !response.trim().startsWith("{");
    }

    // ---- requests

    private RequestParams params(String... pairs) {
        RequestParams params = new RequestParams();
        AppConfigHelper.getInstance(context).fillParams(params);
        // Takes name and value pairs in order, and a null value drops its pair: params("phone",
        // null, "type", "1") adds only type besides client_id and version.
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                params.a(pairs[i], pairs[i + 1]);
            }
        }
        return params;
    }

    private void send(String path, HttpMethod method, RequestParams params, BaseRequestCallback callback) {
        // params runs as an argument before this body reads ApiUrls, so AppConfigHelper has
        // already replaced the addresses even on the first request.
        new ApiRequest().send(context, ApiUrls.baseUrl + path, ApiUrls.backupUrl + path, method, params, callback);
    }

    void login(LoginRequest request) {
        // Null fields of the request are left out, and the answer is handled with the request's
        // type.
        send(ApiUrls.LOGIN, HttpMethod.POST, params("type", String.valueOf(request.type),
                "username", request.username, "password", request.password,
                "phone", request.phone, "sms_code", request.smsCode), new LoginResultCallback(request.type));
    }

    void registerByPhone(LoginRequest request) {
        // Phone registration uses the same login request; the caller sets its type and fields.
        login(request);
    }

    /** Signs in a saved account by its token; a silent login shows no loading. */
    void loginAccount(Account account, boolean silent) {
        if (!silent) {
            showLoading("登录中...");
        }
        // A token login with type 3; a rejected answer hides the loading and handleLoginResult
        // shows the server's message.
        send(ApiUrls.LOGIN, HttpMethod.POST, params("type", "3", "username", account.username,
                "token", account.token), new LoginResultCallback(3));
    }

    void loginWithTempAccount() {
        if (tempLoginInProgress) {
            return;
        }
        tempLoginInProgress = true;
        showLoading("游客登录中...");
        tempAccountRequest = new TempAccountRequest(new TempAccountCallback(this, true));
        tempAccountRequest.send(context, randomRegInput.input);
    }

    void submitLogin() {
        loginPage.submit();
    }

    void sendPhoneSms2GetAuthCode(String phone, int type) {
        showLoading("正在发送...");
        // The type and phone also go to SmsCodeCallback, so the answer is handled with the values
        // that asked for it.
        send(ApiUrls.SMS_SEND, HttpMethod.POST, params("phone", phone, "type", String.valueOf(type)),
                new SmsCodeCallback(this, type, phone));
    }

    static void requestSmsCode(LoginManager manager, String phone, int type) {
        manager.sendPhoneSms2GetAuthCode(phone, type);
    }

    /** The code went to this phone: the registration page for it, counting down when asked. */
    void onSmsCodeSent(String phone, boolean countdown) {
        phoneRegisterPage.setPhone(phone);
        // The row's state is set at once, while the page switch itself is posted to run later.
        showPage(phoneRegisterPage, false);
        phoneRegisterPage.smsRow.setState(countdown ? SmsCodeView.STATE_COUNTDOWN : SmsCodeView.STATE_IDLE);
    }

    void submitChangePassword(String oldPassword, String newPassword, String confirmPassword) {
        showLoading("修改中...");
        // Uses the signed-in account's token, so it needs a completed login.
        send(ApiUrls.CHANGE_PASSWORD, HttpMethod.POST, params("token", signedIn.token,
                "old_password", oldPassword, "new_password", newPassword), new PasswordChangeRequestCallback(this));
    }

    void submitResetPassword(String password, String phone, String code) {
        showLoading("提交中...");
        send(ApiUrls.RESET_PASSWORD, HttpMethod.POST, params("phone", phone, "sms_code", code,
                "password", password), new StatusCallback(new Runnable() {
            @Override
            public void run() {
                // returnToLoginPage also closes this form through closeDialogs.
                returnToLoginPage();
            }
        }));
    }

    /** A new password set through the code sent to the bound phone. */
    void submitBindPhone(String password, String code) {
        showLoading("提交中...");
        // The phone comes from userInfo, not from the form, so a signed-in user is required.
        send(ApiUrls.RESET_PASSWORD, HttpMethod.POST, params("phone", userInfo.phone, "sms_code", code,
                "password", password), new StatusCallback(new Runnable() {
            @Override
            public void run() {
                closeForms();
            }
        }));
    }

    /** Binds the phone to the signed-in account; during the post-login prompt it ends that login. */
    void submitSmsLogin(final String phone, String code) {
        showLoading("绑定中...");
        send(ApiUrls.BIND_PHONE, HttpMethod.POST, params("token", signedIn.token, "phone", phone,
                "sms_code", code), new StatusCallback(new Runnable() {
            @Override
            public void run() {
                // Recording the number locally lets hasPhone and the user center's subtitle
                // reflect it without another query.
                userInfo.phone = phone;
                if (autoLoginPending) {
                    finishAutoLogin();
                } else {
                    closeForms();
                }
            }
        }));
    }

    void submitRealName(String realName, String idCard) {
        // Unlike the other submits no loading is shown first, though StatusCallback still hides
        // it.
        send(ApiUrls.REAL_NAME, HttpMethod.POST, params("token", signedIn.token, "real_name", realName,
                "id_card", idCard), new StatusCallback(new Runnable() {
            @Override
            public void run() {
                // The same value fillUserCenter tests to pick the verified label.
                userInfo.realNameStatus = "2";
                closeForms();
            }
        }));
    }

    /** A request of this window: a failure hides the loading and shows its message. */
    private abstract class WindowCallback extends BaseRequestCallback {
        @Override
        public void onFailure(HttpException exception, String msg) {
            super.onFailure(exception, msg);
            hideLoading();
            showError(msg);
        }
    }

    /** The answer of a login: the account is saved and its user data asked for. */
    private class LoginResultCallback extends WindowCallback {
        final int type;

        LoginResultCallback(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            super.onSuccess(responseInfo);
            // An answer the base class marks as an error is treated as null, which isErrorResponse
            // rejects, so only the loading is hidden.
            String result = hasError() ? null : (String) responseInfo.a;
            try {
                // When handleLoginResult returns true the loading stays up until the user data
                // query ends the login.
                if (isErrorResponse(result) || !handleLoginResult(type, new JSONObject(result), true)) {
                    hideLoading();
                }
            } catch (JSONException e) {
                hideLoading();
                showError("获取数据错误，请检查网络！\n" + result);
            }
        }
    }

    /** An answer of {"status","message"}: 200 runs the success step, else the message shows. */
    private class StatusCallback extends WindowCallback {
        final Runnable onDone;

        StatusCallback(Runnable onDone) {
            this.onDone = onDone;
        }

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            super.onSuccess(responseInfo);
            // Hidden before the result is checked, so the loading closes on every answer,
            // including one marked as an error.
            hideLoading();
            if (hasError()) {
                return;
            }
            String result = (String) responseInfo.a;
            try {
                JSONObject json = new JSONObject(result);
                showToast(json.optString("message"));
                // The message shows whatever the status; onDone runs only for status 200.
                if (json.optInt("status") == 200) {
                    onDone.run();
                }
            } catch (JSONException e) {
                showError("获取数据错误，请检查网络！\n" + result);
            }
        }
    }

    // ---- results

    /** True when the answer signs the user in; the user data query then ends the login. */
    boolean handleLoginResult(int type, JSONObject json, boolean showMessage) {
        JSONObject data = json.optJSONObject("data");
        // An answer with code 100 and a data object goes on; any other code, or no data, shows the
        // message (or the default text) when asked and returns false.
        if (json.optInt("code") != 100 || data == null) {
            if (showMessage) {
                showError(json.optString("message", "登录失败"));
            }
            return false;
        }
        Account account = new Account();
        account.uid = data.optString("uid");
        account.token = data.optString("token");
        account.username = data.optString("username");
        // The account is stored and marked as the main account before user data is asked for, so
        // it stays saved even if that query fails.
        accountManager.addAccount(account);
        accountManager.setAccount(account, AccountUtils.MAIN_ACCOUNT_KEY);
        UserInfo info = new UserInfo();
        info.userId = account.uid;
        info.username = account.username;
        // optString gives an empty string for a missing key, so phone and real-name status never
        // become null.
        info.phone = data.optString("phone");
        info.realNameStatus = data.optString("real_name_status");
        userInfo = info;
        signedIn = account;
        antiAddiction = data.optInt("anti_addiction");
        mustRealname = data.optString("must_realname");
        // The query's callback receives the type and account, which it can pass back to
        // onAccountQueryResult.
        send(ApiUrls.USER_INFO, HttpMethod.GET, params("token", account.token), new AccountQueryCallback(this, type, account));
        return true;
    }

    void handleAccountData(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        // Missing keys keep current values: is_open falls back to activityStatus and phone to the
        // login's phone, and role_id replaces currentRole only when it is not empty.
        userInfo.activityStatus = data.optInt("is_open", userInfo.activityStatus);
        JSONObject user = data.optJSONObject("user_data");
        if (user != null) {
            userInfo.phone = user.optString("phone", userInfo.phone);
            String role = user.optString("role_id");
            if (role.length() > 0) {
                currentRole = role;
            }
        }
    }

    /** Ends a login: the window closes, then the anti-addiction or phone-binding prompt. */
    void onAccountQueryResult(int type, Account account) {
        hideLoading();
        accountSwitching = false;
        // Created at the end of each login; signOut sets it back to null.
        pendingAction = new Runnable() {
            @Override
            public void run() {
                signOut();
            }
        };
        // Hiding the page layer before closeDialogs closes the window unless the user center
        // shows; the prompts reopen it through openForm.
        hideLoginDialog();
        closeDialogs();
        // The anti-addiction prompt comes first and the game is told at once while it stays open;
        // phone binding comes only when no phone is known and the user has not declined, and then
        // the game is told later by finishAutoLogin.
        if (antiAddiction > 0) {
            AntiAddictionDialog dialog = new AntiAddictionDialog(context, antiAddiction, mustRealname);
            dialog.setCallback(new CancelAccountCallback(this));
            busy = true;
            openForm(dialog.getView());
            notifyGame();
        } else if (!hasPhone() && !AccountStore.hasDeclinedBinding(context, userInfo.userId)) {
            autoLoginPending = true;
            showBindPhoneForm();
        } else {
            notifyGame();
        }
    }

    void finishAutoLogin() {
        autoLoginPending = false;
        closeForms();
        notifyGame();
    }

    private void notifyGame() {
        if (gameCallback != null) {
            gameCallback.onSuccess(toBundle(signedIn));
        }
    }

    private boolean hasPhone() {
        String phone = userInfo.phone;
        // An empty value and the values "0" and "1" all count as no phone.
        return phone.length() > 0 && !phone.equals("0") && !phone.equals("1");
    }

    private void closeForms() {
        closeDialogs();
        // Also clears busy and redraws the user center, so a new phone or real-name status shows.
        busy = false;
        if (userCenter != null) {
            fillUserCenter();
        }
    }

    private void signOut() {
        // Clears every piece of login state and drops the user center view, so the next
        // showUserInfo builds a fresh one.
        userInfo = null;
        signedIn = null;
        pendingAction = null;
        busy = false;
        autoLoginPending = false;
        if (userCenter != null) {
            root.removeView(userCenter);
            userCenter = null;
        }
        closeDialogs();
        loginPage.setType(1);
        loginPage.reset();
        // showLoginPage checks step first, so a pending real-name step would open that form
        // instead of the page.
        showLoginPage(false);
    }

    // ---- the user center and its menu

    public void showUserInfo() {
        // Without a signed-in user this opens the login window instead.
        if (userInfo == null) {
            showLogin();
            return;
        }
        initSession(this, context);
        if (userCenter == null) {
            userCenter = new ScrollPanel(context);
            userCenter.setListener(dispatcher);
            // Index 1 places it above the page layer but below the overlay and any forms.
            root.addView(userCenter, 1);
        }
        fillUserCenter();
        userCenter.setVisibility(View.VISIBLE);
        window.show();
    }

    private void fillUserCenter() {
        userCenter.titleText.setText(userInfo.username);
        // hasPhone decides between showing the number and the binding prompt.
        userCenter.subtitleText.setText(hasPhone() ? "手机：" + userInfo.phone : "绑定手机");
        userCenter.leftButton.setText("2".equals(userInfo.realNameStatus) ? "已认证" : "实名认证");
        userCenter.rightButton.setText("修改密码");
        ((TextView) userCenter.findViewById(ActionCodes.SWITCH_ACCOUNT)).setText("切换账号");
        userCenter.positiveButton.setText("提现");
        userCenter.negativeButton.setText("明细");
        userCenter.actionButton.setText("礼包中心");
    }

    void executeAction(Runnable action) {
        action.run();
    }

    /** The phone-binding form. */
    void showBindPhoneForm() {
        smsLoginDialog = new SmsLoginDialog(context);
        smsLoginDialog.setListener(new SmsLoginCallback(this));
        openForm(smsLoginDialog.getView());
        // Also hides LoadingDialogHelper's own loading, which hideLoading does not touch.
        LoadingDialogHelper.hide();
    }

    /** The real-name form, from the menu or from the anti-addiction prompt. */
    void showRealNameForm() {
        // Any open form, such as the anti-addiction prompt, is closed first so the real-name form
        // is the only one.
        closeDialogs();
        RealNameDialog dialog = new RealNameDialog(context);
        dialog.setListener(new RealNameCallback(this));
        openForm(dialog.getView());
        LoadingDialogHelper.hide();
    }

    void showChangePassword() {
        ChangePasswordDialog dialog = new ChangePasswordDialog(context);
        dialog.setListener(new ChangePasswordCallback(this));
        openForm(dialog.getView());
    }

    /** Swaps the change-password form for the one that works through the bound phone. */
    void showBindingProgress() {
        closeDialogs();
        // That form has no cancel of its own, so the menu is not kept busy behind it.
        busy = false;
        phoneBinder = new BindPhoneDialog(context);
        phoneBinder.setListener(new BindPhoneCallback(this));
        openForm(phoneBinder.getView());
    }

    /** The SDK's web view, over everything in the window. */
    void openWebPage(String url, String title) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LoadingDialogHelper.dp(40), 1));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(BaseLoginView.ACCENT_COLOR);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialogs();
            }
        });
        bar.addView(close);
        page.addView(bar);
        WebView web = new WebView(context);
        web.loadUrl(url);
        // Zero height with weight 1 lets the web view fill the space under the 40 dp bar.
        page.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // As a form, the page is removed by closeDialogs from its close label, together with any
        // other open form.
        openForm(page);
    }

    void openPage(String url, String title) {
        openWebPage(url, title);
    }

    String withdrawUrl() {
        // Needs userInfo; currentRole is whatever handleAccountData last stored.
        return ApiUrls.baseUrl + ApiUrls.withdrawPath + "?" + AppConfigHelper.get(context).buildQuery()
                + "&user_id=" + userInfo.userId + "&role_id=" + currentRole;
    }

    String walletDetailUrl() {
        return ApiUrls.baseUrl + ApiUrls.walletDetailPath + "?" + AppConfigHelper.get(context).buildQuery()
                + "&user_id=" + userInfo.userId;
    }

    ArrayList<Account> loadAccounts() {
        // The list read in the constructor, not a fresh read of the store.
        return accountList;
    }
}
