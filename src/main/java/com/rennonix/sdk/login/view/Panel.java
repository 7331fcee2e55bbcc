package com.rennonix.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.sdk.ui.LoadingDialogHelper;

/**
 * A page of the login window: a white vertical layout whose tag is the Panel, starting with a
 * header that holds the centred title. Also holds the small view builders the pages and form
 * dialogs share.
 */
public abstract class Panel {

	protected final Context context;
	protected final LinearLayout rootView;
	protected final RelativeLayout headerLayout;
	protected final TextView titleView;

	protected Panel(Context context) {
		this.context = context;
		LoadingDialogHelper.init(context);
		rootView = new LinearLayout(context);
		rootView.setOrientation(LinearLayout.VERTICAL);
		int pad = LoadingDialogHelper.dp(20);
		rootView.setPadding(pad, LoadingDialogHelper.dp(8), pad, pad);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xffffffff);
		background.setCornerRadius(LoadingDialogHelper.dp(6));
		rootView.setBackgroundDrawable(background);
		rootView.setTag(this);

		headerLayout = add(new RelativeLayout(context), 40, 0);
		titleView = addTitle(headerLayout);
	}

	/** The bold title centred in a header. */
	static TextView addTitle(RelativeLayout header) {
		TextView title = new TextView(header.getContext());
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dp(18));
		title.setTextColor(0xff333333);
		title.getPaint().setFakeBoldText(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		header.addView(title, params);
		return title;
	}

	public View getView() {
		return rootView;
	}

	/**
	 * Clears what the user typed that the page must not keep.
	 */
	public abstract void reset();

	/** A × at the right of the header. */
	protected TextView addCloseButton(View.OnClickListener listener) {
		TextView close = new TextView(context);
		close.setText("×");
		close.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dp(26));
		close.setTextColor(LoadingDialogHelper.colorStateList(0xff999999, BaseLoginView.ACCENT_COLOR));
		close.setPadding(LoadingDialogHelper.dp(8), 0, 0, 0);
		close.setOnClickListener(listener);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		headerLayout.addView(close, params);
		return close;
	}

	/** Adds a full-width child to rootView; a height of 0 means wrap content. */
	protected <T extends View> T add(T view, int heightDp, int topMarginDp) {
		return addTo(rootView, view, heightDp, topMarginDp);
	}

	/** A horizontal row for links, added to rootView. */
	protected LinearLayout addLinkRow(int topMarginDp) {
		LinearLayout row = add(new LinearLayout(context), 0, topMarginDp);
		row.setOrientation(LinearLayout.HORIZONTAL);
		return row;
	}

	/** A link sharing its row equally with the others. */
	protected TextView addLink(LinearLayout row, String text, View.OnClickListener listener) {
		TextView link = link(context, text, listener);
		link.setGravity(Gravity.CENTER);
		row.addView(link, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return link;
	}

	static <T extends View> T addTo(LinearLayout parent, T view, int heightDp, int topMarginDp) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				heightDp > 0 ? LoadingDialogHelper.dp(heightDp) : LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = LoadingDialogHelper.dp(topMarginDp);
		parent.addView(view, params);
		return view;
	}

	/** The orange rounded button of pages and forms. */
	static Button button(Context context, String text, View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextColor(0xffffffff);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dp(18));
		button.setPadding(0, 0, 0, 0);
		GradientDrawable normal = new GradientDrawable();
		normal.setColor(BaseLoginView.ACCENT_COLOR);
		normal.setCornerRadius(LoadingDialogHelper.dp(3));
		GradientDrawable pressed = new GradientDrawable();
		pressed.setColor(0xffec6f00);
		pressed.setCornerRadius(LoadingDialogHelper.dp(3));
		button.setBackgroundDrawable(LoadingDialogHelper.stateDrawable(normal, pressed));
		button.setOnClickListener(listener);
		return button;
	}

	/** A tappable accent-coloured text. */
	static TextView link(Context context, String text, View.OnClickListener listener) {
		TextView link = new TextView(context);
		link.setText(text);
		link.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dp(14));
		link.setTextColor(LoadingDialogHelper.colorStateList(BaseLoginView.ACCENT_COLOR, 0xffec6f00));
		int pad = LoadingDialogHelper.dp(6);
		link.setPadding(pad, pad, pad, pad);
		link.setOnClickListener(listener);
		return link;
	}

	static void show(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
