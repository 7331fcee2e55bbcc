package com.rennonix.sdk.login.view;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.rennonix.sdk.ui.LoadingDialogHelper;

/**
 * The second phone page: the sms code for the phone of the first page and a password. When the
 * server asks the user to send an sms instead (setSending), the code button sends it.
 */
public class PhoneRegisterPanel extends Panel implements SubmitFormView, View.OnClickListener {

	public final TextView phoneText;
	public final SmsCodeView smsRow;
	public final BaseLoginView passwordRow;
	public final Button submitButton;
	public String phone, smsNumber, smsText;

	private final Listener listener;

	public PhoneRegisterPanel(Context context, Listener listener) {
		super(context);
		this.listener = listener;
		titleView.setText("手机注册");
		phoneText = add(new TextView(context), 0, 6);
		phoneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dp(15));
		phoneText.setTextColor(0xff666666);
		smsRow = add(new SmsCodeView(context), 0, 10);
		smsRow.setHint("请输入验证码", InputType.TYPE_CLASS_NUMBER);
		smsRow.sendButton.setOnClickListener(this);
		passwordRow = add(new BaseLoginView(context).setHint("请设置密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD), 0, 10);
		passwordRow.input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		passwordRow.input.setOnEditorActionListener(new SubmitFormListener(this));
		submitButton = add(button(context, "注册并登录", this), 45, 15);
	}

	public void setPhone(String phone) {
		this.phone = phone;
		phoneText.setText("手机号：" + phone);
	}

	/** The number and text of the sms the user sends; the code button switches to sending it. */
	public void setSending(String number, String text) {
		smsNumber = number;
		smsText = text;
		smsRow.setSending(true);
		smsRow.setState(smsRow.getState());
	}

	@Override
	public void submit() {
		listener.onRegisterSubmit(this, phone, passwordRow.text(), smsRow.text());
	}

	@Override
	public void reset() {
		smsRow.input.setText("");
		passwordRow.input.setText("");
	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			submit();
		} else if (smsRow.isSending()) {
			listener.onSmsCodeSent(this, phone, smsNumber, smsText, true);
		} else {
			smsRow.setState(SmsCodeView.STATE_SENDING);
			listener.onSmsCodeSent(this, phone, null, null, false);
		}
	}

	public interface Listener {
		void onRegisterSubmit(PhoneRegisterPanel panel, String mobile, String pwd, String phoneCode);

		void onSmsCodeSent(PhoneRegisterPanel panel, String phone, String smsNumber, String smsText, boolean fromUI);
	}
}
