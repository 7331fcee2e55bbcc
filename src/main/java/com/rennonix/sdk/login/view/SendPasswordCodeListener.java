/*
 * Sends the soft keyboard's Done action from a text field to ChangePasswordDialog.submit and
 * returns true to mark it handled; other actions return false.
 */
package com.rennonix.sdk.login.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SendPasswordCodeListener implements TextView.OnEditorActionListener {
	final ChangePasswordDialog target;
	
	SendPasswordCodeListener(ChangePasswordDialog target) {
		this.target = target;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			 target.submit();
			 return true;
		}
		return false;
	}

}
