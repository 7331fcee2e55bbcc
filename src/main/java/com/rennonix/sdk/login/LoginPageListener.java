/*
 * Reacts to login panel actions on the manager's behalf. It validates username, password and
 * agreement input before building a LoginRequest. Navigation actions such as reset password, phone
 * login, guest login, back and cancel are routed to manager screens. Quick registration is sent as
 * a GET through ApiRequest with a primary and a backup URL. Account selection and listing read and
 * update the manager's account store and list.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.rennonix.sdk.ApiUrls;
import com.rennonix.sdk.config.AppConfigHelper;
import com.rennonix.sdk.login.data.Account;
import com.rennonix.sdk.login.data.AccountUtils;
import com.rennonix.sdk.login.view.LoginPanel;
import com.rennonix.sdk.utils.ApiRequest;
import com.rennonix.sdk.utils.CryptoUtils;
import com.rennonix.sdk.utils.EncodeUtils;
import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.sdk.utils.NetworkUtils;
import com.rennonix.sdk.utils.ToastUtils;
import com.rennonix.xutils.http.RequestParams;
import com.rennonix.xutils.http.client.HttpRequest;

import java.util.ArrayList;

class LoginPageListener implements LoginPanel.Listener {
    final LoginManager manager;

    LoginPageListener(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void openResetPassword() {

        // Appends the app query after ? when the base URL has none, else after &; here the URL is
        // only logged before the manager shows its reset screen.
        String url = ApiUrls.baseUrl + "pwd/reset/index";
        if (url.indexOf("?") < 0) {
            url += "?";
        } else {
            url += "&";
        }
        url += AppConfigHelper.getInstance(manager.context).buildQuery();

        LogUtils.log("忘记密码：" + url);
        manager.showResetPassword();
    }

    @Override
    public void onBackToLogin(LoginPanel loginPanel) {
        manager.showAccountPanel(false);
    }

    @Override
    public void onLoginClicked(LoginPanel loginPanel, int type, String username, String password) {

        // Checks run in order and stop at the first failure: empty username, bad username format,
        // then type 3 handling, then the password checks and the registration agreement.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showTip(manager.context, "请输入用户名");
            loginPanel.usernameRow.input.requestFocus();
        } else if (!manager.isValidUsername(username, type)) {
            ToastUtils.showTip(manager.context, "用户名格式不对\n请输入3-20位字母或数字");
            loginPanel.usernameRow.input.requestFocus();
        } else if (type == 3) {

            // Type 3 logs in a saved account found by name, so no password is checked; an unknown
            // name clears both fields and asks for a fresh login.
            Account account = AccountUtils.findByUsername(manager.accountList, username);

            if (account == null) {
                ToastUtils.showTip(manager.context, "请重新登录");
                loginPanel.usernameRow.input.setText("");
                loginPanel.passwordRow.input.setText("");
            } else {
                manager.loginAccount(account, false);
            }
        } else {

            if (TextUtils.isEmpty(password)) {
                ToastUtils.showTip(manager.context, "请输入密码");
                loginPanel.passwordRow.input.requestFocus();
            } else if (!manager.isValidPassword(password)) {
                ToastUtils.showTip(manager.context, "密码格式不对\n请输入6-20位字符");
                loginPanel.passwordRow.input.requestFocus();
            } else if (type == LoginPanel.REGISTER_TYPE && !loginPanel.agreementBox.isChecked()) {
                ToastUtils.showTip(manager.context, "请您确认是否同意《用户协议守则》");
            } else {
                //登录或者注册
                manager.hideKeyboard(loginPanel.passwordRow.input);

                // The panel type is mapped to request type 4 for registration and type 1 for a
                // normal login.
                LoginManager.LoginRequest data = manager.new LoginRequest();
                data.username = username;
                data.password = password;

                String waitMsg;

                if (type == LoginPanel.REGISTER_TYPE) {
                    waitMsg = "注册中...";
                    data.type = 4;
                } else {
                    waitMsg = "登录中...";
                    data.type = 1;
                }

                if (waitMsg != null) {
                    manager.showLoading(waitMsg);
                }

                if (data != null) {
                    manager.login(data);
                }
            }
        }
    }

    @Override
    public void onAccountSelected(LoginPanel panel, Account account) {
        // Cleared before the null check, so an empty selection also ends the switching state.
        manager.accountSwitching = false;
        if (account == null) {
            return;
        }

        manager.accountManager.addAccount(account);

        Account mainAccount = manager.accountManager
                .getAccount(AccountUtils.MAIN_ACCOUNT_KEY);
        if (mainAccount != null) {
            // When the selected account's uid matches the stored main account's uid, ignoring
            // case, the main-account entry is cleared.
            if (("" + account.uid).equalsIgnoreCase(mainAccount.uid)) {
                // 主账号变更要重新设置主账号信息
                manager.accountManager.setAccount(null, AccountUtils.MAIN_ACCOUNT_KEY);
            }
        }
    }

    @Override
    public void onCancel() {
        manager.finishLogin();
    }

    @Override
    public void onPhoneLogin(LoginPanel loginPanel) {
        manager.showPhoneLoginPage();
    }

    @Override
    public void onQuickRegister() {
        // Without a network connection, only a short toast is shown and nothing is sent.
        if (!NetworkUtils.isConnected(manager.context)) {
            Toast.makeText(manager.context, "网络无连接，请检查网络！",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        LogUtils.log("快速注册");

        String apiPath = ApiUrls.baseUrl + ApiUrls.RANDOM_REG;
        String backupPath = ApiUrls.backupUrl + ApiUrls.RANDOM_REG;
        manager.showLoading("一键注册中...");
        RequestParams params = new RequestParams();
        AppConfigHelper.getInstance(manager.context).fillParams(params);

        // The manager's random registration input is encrypted with the default key and then
        // encoded; it is attached as temp_account only when the result is non-empty.
        String encrypted = EncodeUtils.encode(CryptoUtils.encrypt(manager.randomRegInput.input, CryptoUtils.DEFAULT_KEY));
        if (!TextUtils.isEmpty(encrypted)) {
            params.a("temp_account", encrypted);
        }

        // QuickRegCallback hides the loading indicator shown above, on both success and failure.
        new ApiRequest().send(manager.context, apiPath,
                backupPath, HttpRequest.HttpMethod.GET, params, new QuickRegCallback(this));
    }

    @Override
    public void onGuestLogin(LoginPanel loginPanel) {
        // Guest login is tried only while the navigator is on the login page; any other state,
        // including a null page or navigator, opens phone login instead.
        if (manager.loginPage != null
                && manager.navigator != null
                && manager.navigator.currentPage() == manager.loginPage) {
            manager.loginWithTempAccount();
        } else {
            manager.showPhoneLoginPage();
        }
    }

    @Override
    public ArrayList getAccounts(LoginPanel loginPanel) {
        return manager.loadAccounts();
    }
}
