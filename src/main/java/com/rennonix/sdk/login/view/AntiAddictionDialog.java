/*
 * Shows one of several play-time, recharge-limit or real-name prompts inside the inherited dialog
 * frame. The constructor builds a close button, a divider, a fixed-height message area, a button
 * row and a tip area. It then calls showPrompt with the given type, which picks the showMessage
 * text, the coloured message and which buttons show. showPrompt also records dialogType and
 * restrictionType for code that reads them later. All four buttons send their clicks to one shared
 * AntiAddictionClickListener, and setCallback stores an AntiAddictionListener in callback.
 */
package com.rennonix.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.sdk.ui.LoadingDialogHelper;

public final class AntiAddictionDialog extends BaseDialog {


	/**
	 * This initializer runs right after super(context) returns and before the rest of the
	 * constructor, so it is set before any button below attaches it.
	 */
	private View.OnClickListener clickListener = new AntiAddictionClickListener(this);
	/**
	 * Stays null until setCallback is called.
	 */
	AntiAddictionDialog.AntiAddictionListener callback = null;
	/**
	 * Written only by showPrompt: 1 for type 4, 2 for type 10. Every other type leaves the earlier
	 * value, which starts at 0.
	 */
	public int dialogType;
	/**
	 * Set by showPrompt to 1 for types 1 to 3 and to 0 for types 4 to 10. The default case leaves
	 * it unchanged.
	 */
	public int restrictionType;
	Context context;
	TextView messageView;
	TextView tipView;
	public Button backToLoginButton;
	public Button realNameButton;
	public Button knowButton;
	public ImageButton closeButton;

	public AntiAddictionDialog(Context context, int messageType, String mustRealname) {
		super(context);
		
		this.context = context;
		// Runs before any LoadingDialogHelper.loadDrawable or dp call below.
		LoadingDialogHelper.init(context);
		// Hides the inherited rootView; everything built here goes into headerLayout and
		// contentLayout instead.
		rootView.setVisibility(View.GONE);
	      
	    closeButton = new ImageButton(context);
	    closeButton.setImageDrawable(LoadingDialogHelper.loadDrawable("btn_close.png","btn_close_pressed.png"));
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
	    lp.width = LoadingDialogHelper.dp(closeSize);
	    lp.height = LoadingDialogHelper.dp(closeSize);
	    // The top offset is twice closeTopBase, while the right margin uses closeRightMargin once.
	    lp.topMargin = LoadingDialogHelper.dp(closeTopBase*2);
	    lp.rightMargin = LoadingDialogHelper.dp(closeRightMargin);
	    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
	    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    closeButton.setLayoutParams(lp);
	    
	

	    // Clears the default button background so only the close image is drawn.
	    closeButton.setBackgroundDrawable(null);
	    closeButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    closeButton.setOnClickListener(clickListener);
	    headerLayout.addView(closeButton);
	    
	    View divider = new View(context);
		LinearLayout.LayoutParams paramsDivider = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LoadingDialogHelper.dp(2));
		divider.setLayoutParams(paramsDivider);
		divider.setBackgroundColor(0xffcccccc);
		contentLayout.addView(divider);
		
		
		LinearLayout messageLayout = new LinearLayout(context);
		LinearLayout.LayoutParams paramsMessageLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsMessageLayout.topMargin = LoadingDialogHelper.dp(15);
		messageLayout.setLayoutParams(paramsMessageLayout);
		messageLayout.setOrientation(LinearLayout.VERTICAL);
		messageLayout.setGravity(Gravity.TOP);	
		contentLayout.addView(messageLayout);
		
		
		TextView message = new TextView(context);
		message.setText("");
		// Adds 20 extra pixels between lines, and the 140 height below is fixed, so longer text is
		// clipped instead of growing the dialog.
		message.setLineSpacing(20.0f, 1.0f);
		message.setTextColor(LoadingDialogHelper.colorStateList(Color.BLACK,Color.BLACK)); 
		LinearLayout.LayoutParams paramsMessage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		paramsMessage.height = LoadingDialogHelper.dp(140);
		message.setLayoutParams(paramsMessage);
		// Without a unit argument this size is in scaled pixels (sp), unlike the other text here,
		// which uses COMPLEX_UNIT_PX.
		message.setTextSize(17.0f);
		messageView = message;
		messageLayout.addView(message);
		
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams paramsButtonLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsButtonLayout.topMargin = LoadingDialogHelper.dp(0);
		buttonLayout.setLayoutParams(paramsButtonLayout);
		// This fixed id lets tipLayout's BELOW rule refer to the button row.
		buttonLayout.setId(100010100);
		contentLayout.addView(buttonLayout);
		
		Button backToLogin = new Button(context);
		LinearLayout.LayoutParams paramsBackToLogin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LoadingDialogHelper.dp(45));
		// The weights 1 here, 1 on the spacer and 10 on realNameButton split the row's leftover
		// width. For example, 120 px of leftover width gives 10 px, 10 px and 100 px.
		paramsBackToLogin.weight = 1;		
		backToLogin.setLayoutParams(paramsBackToLogin);
		backToLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dp(20));
		backToLogin.setTextColor(0xffffffff);
		backToLogin.setText("返回登陆");
		GradientDrawable normalBackDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff999999, 0xff999999});
		GradientDrawable pressBackDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{BaseLoginView.ACCENT_COLOR, BaseLoginView.ACCENT_COLOR});
		normalBackDrawable.setCornerRadius(LoadingDialogHelper.dp(3));
		pressBackDrawable.setCornerRadius(LoadingDialogHelper.dp(3));
		backToLogin.setBackgroundDrawable(LoadingDialogHelper.stateDrawable(normalBackDrawable, pressBackDrawable));
		backToLoginButton = backToLogin;
		backToLoginButton.setOnClickListener(clickListener);
		buttonLayout.addView(backToLoginButton);
		
		TextView separate = new TextView(context);
		LinearLayout.LayoutParams paramsAccount = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LoadingDialogHelper.dp(45));
        separate.setLayoutParams(paramsAccount);
        // The weight is set after setLayoutParams, but on the same params object, so it still
        // applies at layout time.
        paramsAccount.weight = 1;
		separate.setText("");
		buttonLayout.addView(separate);
		
		realNameButton = new Button(context);
		LinearLayout.LayoutParams paramsRealName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LoadingDialogHelper.dp(45));
		paramsRealName.weight = 10;		
		realNameButton.setLayoutParams(paramsRealName);
		realNameButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dp(20));
		realNameButton.setTextColor(0xffffffff);
		realNameButton.setText("实名认证");
		GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{BaseLoginView.ACCENT_COLOR, BaseLoginView.ACCENT_COLOR});
		GradientDrawable pressDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffec6f00, 0xffec6f00});
		normalDrawable.setCornerRadius(LoadingDialogHelper.dp(3));
		pressDrawable.setCornerRadius(LoadingDialogHelper.dp(3));
		realNameButton.setBackgroundDrawable(LoadingDialogHelper.stateDrawable(normalDrawable, pressDrawable));
		realNameButton.setOnClickListener(clickListener);
		
		
		buttonLayout.addView(realNameButton);
	
		knowButton = new Button(context);
		LinearLayout.LayoutParams paramsKnow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LoadingDialogHelper.dp(45));
		knowButton.setLayoutParams(paramsKnow);
		knowButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dp(20));
		knowButton.setTextColor(0xffffffff);
		knowButton.setText("知道了");
		GradientDrawable normalKnowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{BaseLoginView.ACCENT_COLOR, BaseLoginView.ACCENT_COLOR});
		GradientDrawable pressKnowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffec6f00, 0xffec6f00});
		normalKnowDrawable.setCornerRadius(LoadingDialogHelper.dp(3));
		pressKnowDrawable.setCornerRadius(LoadingDialogHelper.dp(3));
		knowButton.setBackgroundDrawable(LoadingDialogHelper.stateDrawable(normalKnowDrawable, pressKnowDrawable));
		// Starts hidden; showPrompt shows it for every type except 4 and 10.
		knowButton.setVisibility(View.GONE);
		knowButton.setOnClickListener(clickListener);
		buttonLayout.addView(knowButton);
		
		RelativeLayout tipLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams paramsTipLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		paramsTipLayout.addRule(RelativeLayout.BELOW,buttonLayout.getId());
		paramsTipLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tipLayout.setGravity(Gravity.CENTER);	
		contentLayout.addView(tipLayout, paramsTipLayout);
		
		
		TextView tip = new TextView(context);
		tip.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dp(12));
		tip.setTextColor(LoadingDialogHelper.colorStateList(0xffcccccc, 0xffcccccc)); 
	
		tipView = tip;
		tipLayout.addView(tipView);
		
		// Must run last because showPrompt sets visibility on every button and on tipView; calling
		// it before they exist would throw a NullPointerException.
		showPrompt(messageType, mustRealname);
		
	}

	/**
	 * Alternates colours by index: even pieces are black and odd pieces are red. In the five-piece
	 * array of type 1, the second and fourth pieces come out red. An empty array gives an empty
	 * builder, and a null array throws on texts.length.
	 */
	public SpannableStringBuilder buildSpannedText(String[] texts) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		for(int i = 0; i < texts.length; i++) {
			String text = texts[i];
			SpannableString spanText = new SpannableString(text);		
			if(i%2 == 0){
				spanText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);	
			} else {
				spanText.setSpan(new ForegroundColorSpan(Color.RED), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			builder.append(spanText);
	     }
		return builder;
	}

	/**
	 * Can be called again on a shown dialog to switch prompts. Types 4 and 10 set the visibility
	 * of all five views themselves, and every other type gets it from the block below. So
	 * switching between any types leaves a consistent layout.
	 */
	public void showPrompt(int promptType, String must_realname) {	
		String[] texts;
		// All prompts except the real-name (4) and unverified recharge (10) ones only offer the acknowledge button
		if (promptType != 4 && promptType != 10) {
			closeButton.setVisibility(View.GONE);
			backToLoginButton.setVisibility(View.GONE);
			realNameButton.setVisibility(View.GONE);
			knowButton.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.GONE);
		}
		switch (promptType) {
	    case 1:
	    	showMessage("防沉迷提醒");
	    	texts = new String[]{"根据国家相关政策规定，由于您使用的账号是", "未成年人", "（未满18周岁）身份信息，您在", "22:00至8:00", "之间无法进行游戏，请合理安排游戏时间。"};
			messageView.setText(buildSpannedText(texts));
			restrictionType = 1;
			break;
	    case 2:
	    	showMessage("防沉迷提醒");
	    	texts = new String[]{"根据国家相关政策规定，由于您使用的账号是", "未成年人", " (未满18周岁)身份信息，您在法定节假日每日游戏时长不能超过", "3小时", "请合理安排游戏时间。"};
			messageView.setText(buildSpannedText(texts));
			restrictionType = 1;
			break;
	    case 3:
	    	showMessage("防沉迷提醒");
	    	texts = new String[]{"根据国家相关政策规定，由于您使用的账号是", "未成年人", "（未满18周岁）身份信息，您每日游戏时长不能超过", "1.5小时", "请合理安排游戏时间。"};
			messageView.setText(buildSpannedText(texts));
			restrictionType = 1;
			break;
	    case 4:
			showMessage("实名认证");
		    // The close button shows only when must_realname is exactly "1". A null or any other
		    // value hides it.
		    if (must_realname != null && must_realname.equals("1")) {
		    	closeButton.setVisibility(View.VISIBLE);
		    } else {
		    	closeButton.setVisibility(View.GONE);
		    }			
			backToLoginButton.setVisibility(View.VISIBLE);
			// Resets the label because type 10 reuses this button with a different text. A dialog
			// switched from 10 back to 4 would otherwise keep that text.
			backToLoginButton.setText("返回登陆");
			realNameButton.setVisibility(View.VISIBLE);
			knowButton.setVisibility(View.GONE);
			tipView.setVisibility(View.VISIBLE);

			texts = new String[]{"根据国家相关政策规定，未实名认证的账号每日仅可使用","1小时", "且", "15天","内不允许重复使用，需要实名认证后才能继续使用。"};
			messageView.setText(buildSpannedText(texts));
			dialogType = 1;
			restrictionType = 0;
			break;
		case 5:
			showMessage("充值失败");
			texts = new String[]{"根据国家相关规定，由于您使用的账号实名认证年龄未满8周岁，无法充值。"};
			messageView.setText(buildSpannedText(texts));
			restrictionType = 0;
			break;
		case 6:
		    showMessage("充值失败");
			texts = new String[]{"根据国家相关规定，由于您使用的账号实名认证年龄未满16周岁，单次充值的金额不能超过","50元","，且每月充值累计金额不能超过","200元","。"};
			messageView.setText(buildSpannedText(texts));
			restrictionType = 0;
			break;
		case 7:
			showMessage("充值失败");
			texts = new String[]{"根据国家相关规定，由于您使用的账号实名认证年龄未满16周岁，每月充值累计金额不能超过","200元","。"};
			messageView.setText(buildSpannedText(texts));
			restrictionType = 0;
			break;
		case 8:
			showMessage("充值失败");
			texts = new String[]{"根据国家相关规定，由于您使用的账号实名认证年龄未满18周岁，单次充值的金额不能超过","100元","，且每月充值累计金额不能超过","400元","。"};
			messageView.setText(buildSpannedText(texts));
			restrictionType = 0;
			break;
		case 9:
			showMessage("充值失败");
			texts = new String[]{"根据国家相关规定，由于您使用的账号实名认证年龄未满18周岁，每月充值累计金额不能超过","400元","。"};
			messageView.setText(buildSpannedText(texts));
			restrictionType = 0;
			break;
		case 10:
			showMessage("充值失败");
		    if (must_realname != null && must_realname.equals("1")) {
		        closeButton.setVisibility(View.VISIBLE);
		    } else {
		    	closeButton.setVisibility(View.GONE);
		    }
			backToLoginButton.setVisibility(View.VISIBLE);
			// This button is relabelled with the acknowledge text while still using the shared
			// click listener.
			backToLoginButton.setText("知道了");
			realNameButton.setVisibility(View.VISIBLE);
			knowButton.setVisibility(View.GONE);
			tipView.setVisibility(View.VISIBLE);

			texts = new String[]{"根据国家相关规定，由于您使用的账号未实名认证，无法充值。"};
			messageView.setText(buildSpannedText(texts));
			dialogType = 2;
			restrictionType = 0;
			break;
		// Unknown types still get the acknowledge-only layout from the block above. They keep
		// whatever message, showMessage text, dialogType and restrictionType were set before.
		default:
			break;
		}	

	}
	
	/**
	 * Replaces any earlier listener; passing null clears it.
	 */
	public void setCallback(AntiAddictionDialog.AntiAddictionListener callback) {
		this.callback = callback;
	}
	
	/**
	 * Declares two actions, each in a plain form and in a form that also carries an int code.
	 */
	public interface AntiAddictionListener {
		void onFirstAction(AntiAddictionDialog dialog);
		void onFirstActionWithCode(AntiAddictionDialog dialog, int code);
		void onSecondAction(AntiAddictionDialog dialog);
		void onSecondActionWithCode(AntiAddictionDialog dialog, int code);
	}
	
	/**
	 * Only delegates to BaseDialog.showMessage; showPrompt calls it once per known type.
	 */
	@Override
	void showMessage(String message) {
		super.showMessage(message);
	}
	
}
