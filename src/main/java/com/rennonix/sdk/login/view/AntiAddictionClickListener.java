/*
 * Sends each of the dialog's four buttons to one callback method. The callback and the dialog's
 * type codes are read at click time, so changes made after the dialog was built still apply.
 */
package com.rennonix.sdk.login.view;

import android.view.View;

/**
 * Passes the anti-addiction prompt's buttons to its callback, with the codes showPrompt set.
 */
class AntiAddictionClickListener implements View.OnClickListener {

	final AntiAddictionDialog dialog;

	AntiAddictionClickListener(AntiAddictionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		AntiAddictionDialog.AntiAddictionListener callback = dialog.callback;
		// While no callback is set, taps do nothing.
		if (callback == null) {
			return;
		}
		if (v == dialog.closeButton) {
			callback.onFirstAction(dialog);
		} else if (v == dialog.backToLoginButton) {
			callback.onFirstActionWithCode(dialog, dialog.dialogType);
		} else if (v == dialog.knowButton) {
			callback.onSecondActionWithCode(dialog, dialog.restrictionType);
		} else if (v == dialog.realNameButton) {
			callback.onSecondAction(dialog);
		}
	}
}
