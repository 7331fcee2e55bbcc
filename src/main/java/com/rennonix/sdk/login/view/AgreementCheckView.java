/*
 * Builds a horizontal row with a tappable check icon and label, followed by an agreement title,
 * and tracks whether the box is ticked. The constructor lays out every view at once, so getView
 * can be added to a parent right away. The row and the title share one click listener.
 * toggleChecked flips the flag and swaps the icon image to match, and isChecked reports the flag,
 * which starts true.
 */
package com.rennonix.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.sdk.ApiUrls;
import com.rennonix.sdk.ui.LoadingDialogHelper;

public class AgreementCheckView {

	Context context;

	LinearLayout checkRow;
	private LinearLayout contentLayout;

	private TextView checkLabel;
	TextView agreementView;
	private ImageView checkIcon;
	
	final String agreementText = ApiUrls.BASE_URL + ApiUrls.AGREEMENT_PATH;
	/**
	 * Starts true, which is why buildViews loads the checked image first; change both together or
	 * the icon and the flag disagree.
	 */
	private boolean checked = true;
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * buildViews attaches it.
	 */
	private View.OnClickListener toggleListener = new AgreementClickListener(this);
	
	public AgreementCheckView(Context context) {
		this.context = context;
		buildViews();
	}

	private void buildViews() {
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		checkRow = new LinearLayout(context);
		checkRow.setOrientation(LinearLayout.HORIZONTAL);
		checkIcon = new ImageView(context);
		Drawable drawable = LoadingDialogHelper.loadDrawable("base_login_icon_checked.png");
		checkIcon.setImageDrawable(drawable);
	    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iconParams.width = LoadingDialogHelper.dp(15);
		iconParams.height = LoadingDialogHelper.dp(15);
	    iconParams.gravity = Gravity.CENTER_VERTICAL;
		checkRow.addView(checkIcon, iconParams);
        checkLabel = new TextView(context);
        // The value from LoadingDialogHelper.dp(15) is read as raw pixels because the unit passed
        // is COMPLEX_UNIT_PX.
        checkLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dp(15));
        checkLabel.setTextColor(BaseLoginView.ACCENT_COLOR);
        checkLabel.getPaint().setFakeBoldText(true);  
        checkLabel.setText("同意");
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        labelParams.setMargins(LoadingDialogHelper.dp(4), 0, 0, 0);
		checkRow.addView(checkLabel, labelParams);
		// This is the same listener instance the agreement title gets below, so a tap on either
		// area is handled alike.
		checkRow.setOnClickListener(toggleListener);
		
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams.gravity = Gravity.CENTER_VERTICAL;
		contentLayout.addView(checkRow, rowParams);

		TextView agreement =  new TextView(context);
		agreement.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dp(15));
		agreement.setTextColor(BaseLoginView.ACCENT_COLOR);
		agreement.setText("《用户协议守则》");
		agreement.getPaint().setFakeBoldText(true);  
	    agreementView = agreement;
		agreementView.setOnClickListener(toggleListener);
		
		LinearLayout.LayoutParams agreementParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		agreementParams.gravity = Gravity.CENTER_VERTICAL;
		contentLayout.addView(agreement, agreementParams);
	
	}

	/**
	 * Flips the flag and reloads the image that matches it: true shows the checked icon, false the
	 * unchecked one. Two calls in a row restore the starting state.
	 */
	final void toggleChecked() {
		checked = !checked;
		if (checked) {
			checkIcon.setImageDrawable(LoadingDialogHelper.loadDrawable("base_login_icon_checked.png"));
		} else {
			checkIcon.setImageDrawable(LoadingDialogHelper.loadDrawable("base_login_icon_uncheck.png"));
		}
	}
	
	public View getView() {
		return contentLayout;
	}
	
	public void setVisibility(int visibility) {
		getView().setVisibility(visibility);
	}
	
	public boolean isChecked() {
		return checked;
	}

}
