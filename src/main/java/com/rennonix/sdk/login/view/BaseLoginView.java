package com.rennonix.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennonix.sdk.ui.LoadingDialogHelper;

/**
 * An input row: a white bordered box holding a horizontal container with an icon, the EditText
 * (weight 1) and any extra view a subclass adds to the container.
 */
public class BaseLoginView extends LinearLayout {

	public static final int ACCENT_COLOR = 0xFFFF7800;

	public ImageView iconView;
	public LinearLayout container;
	public EditText input;

	public BaseLoginView(Context context) {
		super(context);
		LoadingDialogHelper.init(context);
		GradientDrawable border = new GradientDrawable();
		border.setColor(0xffffffff);
		border.setCornerRadius(LoadingDialogHelper.dp(3));
		border.setStroke(LoadingDialogHelper.dp(1), 0xffcccccc);
		setBackgroundDrawable(border);

		container = new LinearLayout(context);
		container.setOrientation(HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		container.setPadding(LoadingDialogHelper.dp(8), LoadingDialogHelper.dp(2), LoadingDialogHelper.dp(4), LoadingDialogHelper.dp(2));
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		iconView = new ImageView(context);
		LayoutParams iconParams = new LayoutParams(LoadingDialogHelper.dp(20), LoadingDialogHelper.dp(20));
		iconParams.rightMargin = LoadingDialogHelper.dp(6);
		container.addView(iconView, iconParams);

		input = new EditText(context);
		input.setSingleLine(true);
		input.setBackgroundDrawable(null);
		input.setPadding(0, 0, 0, 0);
		input.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dp(15));
		input.setTextColor(0xff333333);
		input.setHintTextColor(0xffaaaaaa);
		container.addView(input, new LayoutParams(0, LoadingDialogHelper.dp(40), 1));
	}

	/**
	 * Sets the hint and input type. A row whose icon has no image (only SmsCodeView sets one)
	 * hides the empty icon slot.
	 */
	public BaseLoginView setHint(String hint, int inputType) {
		input.setHint(hint);
		input.setInputType(inputType);
		if (iconView.getDrawable() == null) {
			iconView.setVisibility(View.GONE);
		}
		return this;
	}

	String text() {
		return input.getText().toString();
	}
}
