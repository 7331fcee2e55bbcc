/*
 * Adds a send-code button beside the inherited numeric input and drives it as a small state
 * machine. setState records one of the STATE_ constants, cancels any running timer, then sets the
 * button's text, enabled flag and colours. STATE_COUNTDOWN also starts a 60-second java.util.Timer
 * with a once-a-second CountdownTask. refreshCountdown returns to STATE_IDLE once wall-clock time
 * passes the period, and a true sending flag overrides every state's look.
 */
package com.rennonix.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rennonix.sdk.ui.LoadingDialogHelper;

import java.util.Timer;
import java.util.TimerTask;

public class SmsCodeView extends BaseLoginView {

	public static int STATE_IDLE = 1;
	public static int STATE_SENDING = 2;
	public static int STATE_COUNTDOWN = 3;
	public static int STATE_RESEND = 4;

	private int state = STATE_IDLE;
	
	private long durationSeconds = 0;
	/**
	 * Marked volatile so a value written on one thread is visible on another. setSending only
	 * stores it; the button changes at the next setState call.
	 */
	private volatile boolean sending = false;
	Timer timer = null;
	private TimerTask timerTask = null;
	private long startTime = 0;
	
	final Button sendButton;
	

	protected SmsCodeView(Context context) {
		super(context);
		
		iconView.setImageDrawable(LoadingDialogHelper.loadDrawable("base_login_icon_phone.png"));
		
		sendButton = new SmsCodeButton(this, context);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = LoadingDialogHelper.dp(96);
		params.height = LoadingDialogHelper.dp(36);
		sendButton.setLayoutParams(params);
		sendButton.setPadding(0, 0, 0, 0);
	    sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dp(14));
		
		container.addView(sendButton);
		input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		// Runs after sendButton is assigned, because setState writes its text and background.
		setState(STATE_IDLE);
	}	
	
	/**
	 * The normal state fills with the first colour and strokes with the second; the pressed state
	 * swaps them. setState passes white and the state colour, so an idle button is white with a
	 * green border and turns green when pressed.
	 */
	private Drawable createButtonDrawable(int textColor, int bgColor) {
		GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{textColor, textColor});
		normalDrawable.setCornerRadius(LoadingDialogHelper.dp(3));
		normalDrawable.setStroke(LoadingDialogHelper.dp(1), bgColor);
		GradientDrawable pressDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{bgColor, bgColor});
		pressDrawable.setCornerRadius(LoadingDialogHelper.dp(3));
		pressDrawable.setStroke(LoadingDialogHelper.dp(1), textColor);
		return LoadingDialogHelper.stateDrawable(normalDrawable, pressDrawable);
	}
	
	private void startCountdown(int seconds) {
		stopTimers();
		durationSeconds = seconds;
		startTime = System.currentTimeMillis();
		timer = new Timer();
		timerTask = new CountdownTask(this, seconds);
		// The first run comes after one second, then one every second, on the Timer's own
		// background thread.
		timer.schedule(timerTask, 1000, 1000);
	}
	
	final void stopTimers() {
		if (timer != null) {
			try {
				timer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			timer = null;
		}
		if (timerTask != null) {
			try {
				timerTask.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			timerTask = null;
		}
	}

	public int getState() {
		return state;
	}
	
	public void setState(int state) {
		this.state = state;
		
		stopTimers();
		
		int color;
		String text;
		boolean enable;
		
		// When sending is true this branch wins, so no countdown starts even for STATE_COUNTDOWN,
		// although state still records the requested value.
		if (sending) {
			text = "前往发送短信";
			enable = true;
			color = 0xff63b630;
		} else if (state == STATE_SENDING) {
			text = "正在发送...";
			enable = false;
			color = 0xffcccccc;
		} else if (state == STATE_COUNTDOWN) {
			String n = "60";
			text = String.format("重新发送(%s)", n);
			startCountdown(60);
			enable = false;
			color = 0xffcccccc;
		} else if (state == STATE_RESEND) {
			text = "重新发送";
			enable = true;
			color = 0xff63b630;
		} else { // STATE_IDLE
			text = "获取验证码";
			enable = true;
			color = 0xff63b630;
		}
	
		sendButton.setText(text);
		sendButton.setEnabled(enable);
		sendButton.setBackgroundDrawable(createButtonDrawable(0xffffffff, color));
		sendButton.setTextColor(LoadingDialogHelper.colorStateList(color, 0xffffffff, color));
	}
	
	protected void setSending(boolean sending) {
		this.sending = sending;
	}
	
	protected void refreshCountdown() {
		// For a 60-second countdown started at time t, the first call after t + 60500 ms resets to
		// STATE_IDLE (not STATE_RESEND); earlier calls do nothing.
		if (System.currentTimeMillis() - startTime > durationSeconds * 1000 + 500) { // tolerate more 0.5 second
			stopTimers();
			setState(STATE_IDLE);
		}
	}
	
	protected boolean isSending() {
		return sending;
	}

}
