/*
 * Builds the real-name form on BaseDialog: a title, a close button, two icon-less text rows and a
 * submit button. Taps, and the id row's keyboard Done through SendCodeListener, end at the
 * RealNameListener. setListener must be called before the user can tap, because submit and onClick
 * call the listener directly.
 */
package com.rennonix.sdk.login.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;

/**
 * The real-name form: real name and id card number.
 */
public class RealNameDialog extends BaseDialog implements View.OnClickListener {

	public final RealNameFormView nameForm, idForm;
	public final ImageButton closeButton;
	public final Button submitButton;
	private RealNameListener listener;

	public RealNameDialog(Context context) {
		super(context);
		showMessage("实名认证");
		closeButton = addCloseButton(this);
		nameForm = addRow(new RealNameFormView(context, "请输入真实姓名"));
		idForm = addRow(new RealNameFormView(context, "请输入身份证号码"));
		idForm.input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		idForm.input.setOnEditorActionListener(new SendCodeListener(this));
		submitButton = addButton("提交", this);
	}

	public void setListener(RealNameListener listener) {
		this.listener = listener;
	}

	/**
	 * Passes both rows' text exactly as typed; nothing here checks the name or the id card number.
	 */
	void submit() {
		listener.onSubmit(this, nameForm.text(), idForm.text());
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			listener.onCancel(this);
		} else if (v == submitButton) {
			submit();
		}
	}

	public interface RealNameListener {
		void onCancel(RealNameDialog dialog);

		void onSubmit(RealNameDialog dialog, String realName, String idCard);
	}
}
