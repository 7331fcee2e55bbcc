package com.rennonix.sdk.login.view;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rennonix.sdk.ui.LoadingDialogHelper;

/**
 * Change the password by the bound phone: a code sent to that phone, then the new password.
 * Hidden until bindPhone shows it; the close button hides it again.
 */
public class BindPhoneDialog extends BaseDialog implements View.OnClickListener {

	public final TextView phoneText;
	public final SmsCodeView codeView;
	public final BaseLoginView passwordView;
	public final ImageButton closeButton;
	public final Button submitButton;
	private BindPhoneListener listener;

	public BindPhoneDialog(Context context) {
		super(context);
		rootView.setVisibility(View.GONE);
		showMessage("修改密码");
		closeButton = addCloseButton(this);
		phoneText = addRow(new TextView(context));
		phoneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dp(15));
		phoneText.setTextColor(0xff666666);
		codeView = addSmsRow("请输入验证码", InputType.TYPE_CLASS_NUMBER, this);
		passwordView = addRow(new BaseLoginView(context).setHint("请输入新密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
		submitButton = addButton("确定", this);
	}

	public void setListener(BindPhoneListener listener) {
		this.listener = listener;
	}

	/** Shows the form for the account's bound phone. */
	public void bindPhone(String phone) {
		phoneText.setText("已绑定手机：" + phone);
		rootView.setVisibility(View.VISIBLE);
	}

	/** The code went out: the send button counts down. */
	public void onCodeSent() {
		codeView.setState(SmsCodeView.STATE_COUNTDOWN);
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			rootView.setVisibility(View.GONE);
		} else if (v == codeView.sendButton) {
			listener.onSendBindCode(this, codeView.text(), passwordView.text(), false);
		} else if (v == submitButton) {
			listener.onSubmitBind(this, passwordView.text(), codeView.text());
		}
	}

	public interface BindPhoneListener {
		void onSubmitBind(BindPhoneDialog dialog, String password, String code);

		void onSendBindCode(BindPhoneDialog dialog, String code, String password, boolean showInput);
	}
}
