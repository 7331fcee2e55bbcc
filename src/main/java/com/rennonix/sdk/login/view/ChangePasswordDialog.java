/*
 * Adds three password rows, the submit button and a right-aligned link, in that order, below
 * BaseDialog's header. Every action goes to the listener from setListener, so it must be set
 * before the first tap. The close button doesn't hide the dialog; that is left to onCancel. The
 * three passwords are passed exactly as typed, without comparing the new one to the confirmation.
 */
package com.rennonix.sdk.login.view;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Change the password with the old one; the link below switches to the check by the bound phone.
 */
public class ChangePasswordDialog extends BaseDialog implements View.OnClickListener {

	public final BaseLoginView oldPasswordView, newPasswordView, confirmPasswordView;
	public final ImageButton closeButton;
	public final Button submitButton;
	public final TextView bindPhoneButton;
	private ChangePasswordListener listener;

	public ChangePasswordDialog(Context context) {
		super(context);
		showMessage("修改密码");
		closeButton = addCloseButton(this);
		int password = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		oldPasswordView = addRow(new BaseLoginView(context).setHint("请输入旧密码", password));
		newPasswordView = addRow(new BaseLoginView(context).setHint("请输入新密码", password));
		confirmPasswordView = addRow(new BaseLoginView(context).setHint("请确认新密码", password));
		// Done on the confirmation row's keyboard is handled by a SendPasswordCodeListener given
		// this dialog.
		confirmPasswordView.input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		confirmPasswordView.input.setOnEditorActionListener(new SendPasswordCodeListener(this));
		submitButton = addButton("确认修改", this);
		bindPhoneButton = addRow(Panel.link(context, "通过绑定手机修改", this));
		// Right gravity puts the link text at the row's right edge.
		bindPhoneButton.setGravity(Gravity.RIGHT);
	}

	public void setListener(ChangePasswordListener listener) {
		this.listener = listener;
	}

	/**
	 * Package-visible, so code in this package can take the same path as the submit button.
	 */
	void submit() {
		listener.onSubmitPassword(this, oldPasswordView.text(), newPasswordView.text(), confirmPasswordView.text());
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			listener.onCancel(this);
		} else if (v == bindPhoneButton) {
			listener.onBindPhone(this);
		} else if (v == submitButton) {
			submit();
		}
	}

	public interface ChangePasswordListener {
		void onCancel(ChangePasswordDialog dialog);

		void onSubmitPassword(ChangePasswordDialog dialog, String oldPassword, String newPassword, String confirmPassword);

		void onBindPhone(ChangePasswordDialog dialog);
	}
}
