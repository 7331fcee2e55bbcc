package com.rennonix.sdk.login.view;

/**
 * A form that keyboard Done submits (through SubmitFormListener).
 */
public interface SubmitFormView {
	void submit();
}
