package com.rennonix.sdk.login.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Keyboard Done triggers submit; returning true consumes it, other actions keep default
 * handling.
 */
class SendCodeListener implements TextView.OnEditorActionListener {
	final RealNameDialog target;
	
	SendCodeListener(RealNameDialog target) {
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
