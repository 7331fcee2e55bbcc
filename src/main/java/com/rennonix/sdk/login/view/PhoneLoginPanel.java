/*
 * Builds the first phone-login page on the shared Panel layout: a close ×, a phone row, the
 * agreement box, the orange code button and one link row. onClick tells the close, link and submit
 * taps apart by view identity and forwards each to the Listener. Keyboard Done on the phone row
 * reaches submit through SubmitFormListener. submit hands only the typed number to onPhoneSubmit
 * and does not read the agreement box here.
 */
package com.rennonix.sdk.login.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The phone page: the phone number and the agreement; the button asks for the sms code.
 */
public class PhoneLoginPanel extends Panel implements SubmitFormView, View.OnClickListener {

	public final BaseLoginView phoneRow;
	public final AgreementCheckView agreementBox;
	public final Button submitButton;
	public final TextView closeButton, registerButton;

	private final Listener listener;

	public PhoneLoginPanel(Context context, Listener listener) {
		super(context);
		this.listener = listener;
		titleView.setText("手机登录");
		closeButton = addCloseButton(this);
		phoneRow = add(new BaseLoginView(context).setHint("请输入手机号", InputType.TYPE_CLASS_PHONE), 0, 10);
		// The phone row is the only text field, so its keyboard action is Done, and that action
		// submits the page like the button does.
		phoneRow.input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		phoneRow.input.setOnEditorActionListener(new SubmitFormListener(this));
		agreementBox = new AgreementCheckView(context);
		add(agreementBox.getView(), 0, 10);
		submitButton = add(button(context, "获取验证码", this), 45, 15);
		LinearLayout links = addLinkRow(8);
		// This link, labelled as already having a code, is kept in registerButton and leads to
		// onRegisterSwitch rather than to a submit.
		registerButton = addLink(links, "已有验证码", this);
	}

	@Override
	public void submit() {
		listener.onPhoneSubmit(this, phoneRow.text());
	}

	@Override
	public void reset() {
		phoneRow.input.setText("");
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			listener.onCancel();
		} else if (v == registerButton) {
			listener.onRegisterSwitch(this);
		} else if (v == submitButton) {
			submit();
		}
	}

	public interface Listener {
		void onCancel();

		void onRegisterSwitch(PhoneLoginPanel panel);

		void onPhoneSubmit(PhoneLoginPanel panel, String mobile);
	}
}
