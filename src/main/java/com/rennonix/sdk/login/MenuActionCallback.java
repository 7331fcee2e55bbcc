/*
 * Routes a menu action code from ActionDispatcher to LoginManager: account cancellation, phone
 * binding, real-name check, password change, account switching, and web pages for messages, gifts,
 * withdrawal and wallet detail. Flows that open a form take LoginManager.busy first and do nothing
 * if it is already set. Branches that cannot proceed fall through to one shared error toast, while
 * unknown codes return silently.
 */
package com.rennonix.sdk.login;

import android.widget.Toast;

import com.rennonix.sdk.ApiUrls;
import com.rennonix.sdk.action.ActionCodes;
import com.rennonix.sdk.action.ActionDispatcher;
import com.rennonix.sdk.config.AppConfigHelper;
import com.rennonix.sdk.ui.LoadingDialogHelper;
import com.rennonix.sdk.utils.CryptoUtils;

class MenuActionCallback implements ActionDispatcher.ActionListener {

  final LoginManager loginManager;

  MenuActionCallback(LoginManager manager) {
    loginManager = manager;
  }

  @Override public void onMenuItemSelected(int actionCode) {
    String msg;
    if (actionCode == ActionCodes.CANCEL_ACCOUNT) {
      if (loginManager.pendingAction != null) {
        loginManager.executeAction(loginManager.pendingAction);
        return;
      }
      msg = "注销失败";
    } else if (actionCode == ActionCodes.BIND_PHONE) {
      // An empty phone, "0" or "1" means no phone is bound, so the bind form opens. Any other
      // value shows the already-bound message.
      if (loginManager.userInfo.phone.length() <= 0
          || loginManager.userInfo.phone.equals("0")
          || loginManager.userInfo.phone.equals("1")) {
        if (!loginManager.busy) {
          loginManager.busy = true;
          // Clears autoLoginPending here, which the real-name branch does not do.
          loginManager.autoLoginPending = false;
          LoginManager.initSession(loginManager, loginManager.context);
          loginManager.hideLoginDialog();
          loginManager.showUserInfo();
          LoadingDialogHelper.show(loginManager.context);
          loginManager.showBindPhoneForm();
          return;
        }
        return;
      }
      msg = "已绑定手机号";
    } else if (actionCode == ActionCodes.REAL_NAME) {
      // Any status other than "2" opens the real-name form; "2" shows the already-verified
      // message.
      if (!loginManager.userInfo.realNameStatus.equals("2") || loginManager.userInfo.realNameStatus.length() <= 0) {
        if (!loginManager.busy) {
          loginManager.busy = true;
          LoginManager.initSession(loginManager, loginManager.context);
          loginManager.hideLoginDialog();
          loginManager.showUserInfo();
          LoadingDialogHelper.show(loginManager.context);
          loginManager.showRealNameForm();
          return;
        }
        return;
      }
      msg = "已认证";
    } else if (actionCode == ActionCodes.CHANGE_PASSWORD) {
      if (!loginManager.busy) {
        loginManager.busy = true;
        loginManager.showChangePassword();
        return;
      }
      return;
    } else if (actionCode == ActionCodes.SWITCH_ACCOUNT) {
      loginManager.returnToLoginPage();
      return;
    } else {
      if (actionCode == ActionCodes.MESSAGE_CENTER) {
        // The message-center URL carries only the client id.
        String url = ApiUrls.baseUrl + ApiUrls.messageCenterPath + "?client_id=" + AppConfigHelper.get(loginManager.context).clientId;
        String title = "消息中心";
        loginManager.openWebPage(url, title);
        return;
      }
      if (actionCode == ActionCodes.GIFT_CENTER) {
        String fullUrl = ApiUrls.baseUrl + ApiUrls.giftCenterPath;
        String encodedUserId = null;
        // The user id is encrypted with CryptoUtils.KEY and sent as the user parameter. If there
        // is no id, or encryption returns null, no page opens and no message is shown.
        if (loginManager.userInfo.userId != null) {
          encodedUserId = CryptoUtils.encrypt(loginManager.userInfo.userId, CryptoUtils.KEY);
        }
        if (encodedUserId == null) return;
        String finalUrl = fullUrl + "?client_id=" + AppConfigHelper.get(loginManager.context).clientId + "&user=" + encodedUserId + "&version=" + AppConfigHelper.get(loginManager.context).version;
        String title = "礼包中心";
        loginManager.openWebPage(finalUrl, title);
        return;
      }
      if (actionCode == ActionCodes.WITHDRAW) {
        if (loginManager.userInfo == null) {
          return;
        }
        // An activityStatus of 0 blocks withdrawal. Otherwise a role must exist in
        // LoginManager.currentRole before the withdraw page opens.
        if (loginManager.userInfo.activityStatus == 0) {
          msg = "活动已经结束不能提现！";
        } else if (LoginManager.currentRole != null) {
          String url = loginManager.withdrawUrl();
          String title = "提现";
          loginManager.openPage(url, title);
          return;
        } else {
          msg = "请先创建角色！";
        }
      } else {
        // Any code not matched above ends here without a message.
        if (actionCode != ActionCodes.WALLET_DETAIL) {
          return;
        }
        if (loginManager.userInfo == null) {
          return;
        }
        String url = loginManager.walletDetailUrl();
        String title = "钱包明细";
        loginManager.openPage(url, title);
        return;
      }
    }
    LoginManager.showError(loginManager, msg, Toast.LENGTH_LONG);
  }
}
