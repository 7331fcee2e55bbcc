package com.rennonix.sdk.login.view;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * One countdown tick per run (on the Timer thread); the label change happens on the main thread.
 * A tick still queued when the task is cancelled does nothing.
 */
class CountdownTask extends TimerTask {

	final SmsCodeView view;
	final int seconds;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int ticks = 0;
	private volatile boolean cancelled = false;

	CountdownTask(SmsCodeView view, int seconds) {
		this.view = view;
		this.seconds = seconds;
	}

	@Override
	public void run() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				step();
			}
		});
	}

	private void step() {
		if (cancelled) {
			return;
		}
		ticks++;
		view.sendButton.setText(String.format("重新发送(%s)", Math.max(0, seconds - ticks)));
		view.refreshCountdown();
	}

	@Override
	public boolean cancel() {
		cancelled = true;
		return super.cancel();
	}
}
