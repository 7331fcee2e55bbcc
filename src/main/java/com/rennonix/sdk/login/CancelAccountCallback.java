/*
 * Handles the two buttons of an AntiAddictionDialog used here for account cancellation. Most paths
 * close the dialogs and clear LoginManager.busy. Action code 1 runs the stored pendingAction, or
 * shows an error when there is none.
 */
package com.rennonix.sdk.login;

import android.widget.Toast;

import com.rennonix.sdk.login.view.AntiAddictionDialog;

class CancelAccountCallback implements AntiAddictionDialog.AntiAddictionListener {

  final LoginManager manager;

  CancelAccountCallback(LoginManager loginManager) {
    manager = loginManager;
  }

  @Override public void onFirstAction(AntiAddictionDialog dialog) {
    manager.closeDialogs();
    manager.busy = false;
  }

  @Override public void onFirstActionWithCode(AntiAddictionDialog dialog, int actionCode) {
    if (actionCode == 1) {
      manager.closeDialogs();
      manager.busy = false;
      if (manager.pendingAction != null) {
        manager.executeAction(manager.pendingAction);
      } else {
        LoginManager.showError(manager, "注销失败", Toast.LENGTH_LONG);
      }
    } else {
      manager.closeDialogs();
      manager.busy = false;
    }
  }

  @Override public void onSecondAction(AntiAddictionDialog dialog) {
    manager.step = 1;
    manager.showLoginPage(false);
  }

  /**
   * Code 0 only releases busy. Code 1 with a pending action leaves busy set while that action
   * runs. Any other code closes the dialogs but leaves busy as it was.
   */
  @Override public void onSecondActionWithCode(AntiAddictionDialog dialog, int actionCode) {
    manager.closeDialogs();
    if (actionCode == 0) {
      manager.busy = false;
    } else if (actionCode == 1) {
      if (manager.pendingAction != null) {
        manager.executeAction(manager.pendingAction);
      } else {
        manager.busy = false;
        LoginManager.showError(manager, "注销失败", Toast.LENGTH_LONG);
      }
    }
  }
}
