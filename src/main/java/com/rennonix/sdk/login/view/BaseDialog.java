/*
 * Builds the whole view tree in the constructor: the full-screen layer, the 320dp box centred in
 * it, the 50dp header with its title from Panel.addTitle, and the padded content column.
 * Subclasses then call addCloseButton and the add helpers. Each helper appends to the end of the
 * content, so rows appear in call order. LoadingDialogHelper.init is called before the first dp
 * conversion or drawable load.
 */
package com.rennonix.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.sdk.ui.LoadingDialogHelper;

/**
 * A form shown as a view over the login window (not an android.app.Dialog): a translucent layer
 * that takes every touch, with a centred white box holding the header (title, close button) and
 * the content rows.
 */
public class BaseDialog {

	public final FrameLayout rootView;
	protected final RelativeLayout headerLayout;
	protected final LinearLayout contentLayout;
	/**
	 * Sizes in dp. A subclass can change them before it calls addCloseButton.
	 */
	protected int closeSize = 30, closeTopBase = 5, closeRightMargin = 10;
	private final TextView titleView;

	public BaseDialog(Context context) {
		LoadingDialogHelper.init(context);
		rootView = new FrameLayout(context);
		rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Alpha 0x99 over black dims what lies beneath.
		rootView.setBackgroundColor(0x99000000);
		rootView.setClickable(true);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xffffffff);
		background.setCornerRadius(LoadingDialogHelper.dp(6));
		box.setBackgroundDrawable(background);
		rootView.addView(box, new FrameLayout.LayoutParams(LoadingDialogHelper.dp(320), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		headerLayout = new RelativeLayout(context);
		box.addView(headerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LoadingDialogHelper.dp(50)));
		titleView = Panel.addTitle(headerLayout);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		int pad = LoadingDialogHelper.dp(15);
		contentLayout.setPadding(pad, 0, pad, pad);
		box.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/** Sets the title. */
	void showMessage(String message) {
		titleView.setText(message);
	}

	public View getView() {
		return rootView;
	}

	/** The close image at the right of the header. */
	protected ImageButton addCloseButton(View.OnClickListener listener) {
		ImageButton close = new ImageButton(rootView.getContext());
		close.setImageDrawable(LoadingDialogHelper.loadDrawable("btn_close.png", "btn_close_pressed.png"));
		close.setBackgroundDrawable(null);
		close.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LoadingDialogHelper.dp(closeSize), LoadingDialogHelper.dp(closeSize));
		// The top margin is closeTopBase doubled. With the defaults, a 30dp button 10dp from the
		// top sits centred in the 50dp header: (50 - 30) / 2 = 10.
		params.topMargin = LoadingDialogHelper.dp(closeTopBase * 2);
		params.rightMargin = LoadingDialogHelper.dp(closeRightMargin);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		close.setOnClickListener(listener);
		headerLayout.addView(close, params);
		return close;
	}

	/** The orange submit button, at the bottom of the content. */
	protected Button addButton(String text, View.OnClickListener listener) {
		// Appended like a row, so it follows the rows added before it.
		return Panel.addTo(contentLayout, Panel.button(rootView.getContext(), text, listener), 45, 15);
	}

	protected <T extends View> T addRow(T row) {
		// Returns the row with its own type, so a subclass can store it in a typed field in one
		// step.
		return Panel.addTo(contentLayout, row, 0, 10);
	}

	/** An SMS code row; without a send listener its send button is hidden. */
	protected SmsCodeView addSmsRow(String hint, int inputType, View.OnClickListener send) {
		SmsCodeView row = addRow(new SmsCodeView(rootView.getContext()));
		row.setHint(hint, inputType);
		if (send == null) {
			row.sendButton.setVisibility(View.GONE);
		} else {
			row.sendButton.setOnClickListener(send);
		}
		return row;
	}
}
