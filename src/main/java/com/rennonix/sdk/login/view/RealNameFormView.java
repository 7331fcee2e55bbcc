package com.rennonix.sdk.login.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;

/**
 * A text row of the real-name form, without icon.
 */
public class RealNameFormView extends BaseLoginView {

	public RealNameFormView(Context context, String hint) {
		super(context);
		iconView.setVisibility(View.GONE);
		setHint(hint, InputType.TYPE_CLASS_TEXT);
	}
}
