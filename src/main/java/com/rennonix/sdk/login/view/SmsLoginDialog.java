/*
 * Builds the phone-binding form on BaseDialog: a phone row that owns the send button, a code row
 * and a bind button. Taps go through onClick, and keyboard Done on the code row goes through
 * SubmitPasswordListener. The SmsLoginListener set by setListener receives cancel, send and
 * submit. The caller calls onCodeSent once the code went out, which starts the send button's
 * countdown.
 */
package com.rennonix.sdk.login.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;

/**
 * Bind a phone to the signed-in account: the phone (whose row sends the code) and the code.
 */
public class SmsLoginDialog extends BaseDialog implements View.OnClickListener {

	public final SmsCodeView phoneView, codeView;
	public final ImageButton closeButton;
	public final Button submitButton;
	private SmsLoginListener listener;

	public SmsLoginDialog(Context context) {
		super(context);
		showMessage("绑定手机");
		closeButton = addCloseButton(this);
		phoneView = addSmsRow("请输入手机号", InputType.TYPE_CLASS_PHONE, this);
		codeView = addSmsRow("请输入验证码", InputType.TYPE_CLASS_NUMBER, null);
		// The code row is the last field, so its keyboard action is Done and is handed to
		// SubmitPasswordListener with this dialog.
		codeView.input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		codeView.input.setOnEditorActionListener(new SubmitPasswordListener(this));
		submitButton = addButton("绑定", this);
	}

	public void setListener(SmsLoginListener listener) {
		this.listener = listener;
	}

	/** The code went out: the send button counts down. */
	public void onCodeSent() {
		phoneView.setState(SmsCodeView.STATE_COUNTDOWN);
	}

	void submit() {
		listener.onSubmitSms(this, phoneView.text(), codeView.text());
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			listener.onCancel(this);
		} else if (v == phoneView.sendButton) {
			// The phone text is passed both as phone and as phoneNumber, and showInput is false
			// for a tap on the button.
			listener.onSendSms(this, phoneView.text(), codeView.text(), phoneView.text(), false);
		} else if (v == submitButton) {
			submit();
		}
	}

	public interface SmsLoginListener {
		void onCancel(SmsLoginDialog dialog);

		void onSubmitSms(SmsLoginDialog dialog, String phone, String code);

		void onSendSms(SmsLoginDialog dialog, String phone, String code, String phoneNumber, boolean showInput);
	}
}
