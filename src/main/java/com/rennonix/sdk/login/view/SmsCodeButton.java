package com.rennonix.sdk.login.view;

import android.content.Context;
import android.widget.Button;

/**
 * SmsCodeView's send button. When its form leaves the window the countdown timer stops, and a
 * countdown in progress goes back to idle so the button is usable when the form comes back.
 */
class SmsCodeButton extends Button {

	final SmsCodeView view;

	SmsCodeButton(SmsCodeView view, Context context) {
		super(context);
		this.view = view;
	}

	@Override
	protected void onDetachedFromWindow() {
		view.stopTimers();
		if (view.getState() == SmsCodeView.STATE_COUNTDOWN) {
			view.setState(SmsCodeView.STATE_IDLE);
		}
		super.onDetachedFromWindow();
	}
}
