/*
 * Builds the password-reset form on BaseDialog: a phone row whose send button reports to this
 * dialog, a code row, a new-password row and a confirm button. onClick tells the close, send and
 * confirm taps apart by view identity and passes the current text of the rows to the
 * ResetPasswordListener, which must be set first. Once the code has gone out, the caller calls
 * onCodeSent so the phone row's button starts its countdown.
 */
package com.rennonix.sdk.login.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

/**
 * Reset a forgotten password: the phone (whose row sends the code), the code and a new password.
 */
public class ResetPasswordDialog extends BaseDialog implements View.OnClickListener {

	public final SmsCodeView phoneView, codeView;
	public final BaseLoginView passwordView;
	public final ImageButton closeButton;
	public final Button submitButton;
	private ResetPasswordListener listener;

	public ResetPasswordDialog(Context context) {
		super(context);
		showMessage("找回密码");
		closeButton = addCloseButton(this);
		phoneView = addSmsRow("请输入手机号", InputType.TYPE_CLASS_PHONE, this);
		codeView = addSmsRow("请输入验证码", InputType.TYPE_CLASS_NUMBER, null);
		passwordView = addRow(new BaseLoginView(context).setHint("请输入新密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
		submitButton = addButton("确定", this);
	}

	public void setListener(ResetPasswordListener listener) {
		this.listener = listener;
	}

	/** The code went out: the send button counts down. */
	public void onCodeSent() {
		phoneView.setState(SmsCodeView.STATE_COUNTDOWN);
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			listener.onClose(this);
		} else if (v == phoneView.sendButton) {
			// The send request carries all three texts in the order phone, code, password, with
			// showInput false for a button tap. onSubmitPhoneCode below takes password first, so
			// keep the two orders apart when editing.
			listener.onSendCode(this, phoneView.text(), codeView.text(), passwordView.text(), false);
		} else if (v == submitButton) {
			listener.onSubmitPhoneCode(this, passwordView.text(), phoneView.text(), codeView.text());
		}
	}

	public interface ResetPasswordListener {
		void onClose(ResetPasswordDialog dialog);

		void onSubmitPhoneCode(ResetPasswordDialog dialog, String password, String phone, String code);

		void onSendCode(ResetPasswordDialog dialog, String phone, String code, String password, boolean showInput);
	}
}
