/*
 * Builds every row once in the constructor. Modes change only by showing or hiding rows in
 * setType. type is read at submit time, so the mode on screen decides how the Listener treats the
 * name and password. onClick either changes the mode here (register, the saved-account list,
 * picking an account) or hands off to the Listener. The saved-account list is rebuilt from
 * getAccounts each time it opens, with each Account stored as its row's tag.
 */
package com.rennonix.sdk.login.view;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.sdk.login.data.Account;
import com.rennonix.sdk.ui.LoadingDialogHelper;

import java.util.ArrayList;

/**
 * The account page. One panel serves account login (type 1), saved-account login (type 3: a name
 * picked from the saved accounts, no password) and register (REGISTER_TYPE). loginButton's click
 * listener is set by LoginManager.
 */
public class LoginPanel extends Panel implements SubmitFormView, View.OnClickListener {

	/**
	 * Types 1 and 3 appear as plain numbers; only register has a name.
	 */
	public static final int REGISTER_TYPE = 4;

	public final BaseLoginView usernameRow;
	public final BaseLoginView passwordRow;
	public final AgreementCheckView agreementBox;
	public final Button loginButton;
	public final LinearLayout accountList;
	public final TextView closeButton, accountsButton, forgetButton, registerButton, backButton;
	public final TextView quickRegisterButton, guestButton, phoneLoginButton;
	/**
	 * Public and writable, but only setType also changes the rows to match.
	 */
	public int type;

	private final Listener listener;

	public LoginPanel(Context context, Listener listener) {
		super(context);
		this.listener = listener;
		closeButton = addCloseButton(this);

		usernameRow = add(new BaseLoginView(context).setHint("请输入账号", InputType.TYPE_CLASS_TEXT), 0, 10);
		accountsButton = link(context, "已保存账号", this);
		// Sits inside the username row's container, to the right of the input.
		usernameRow.container.addView(accountsButton);
		accountList = add(new LinearLayout(context), 0, 0);
		accountList.setOrientation(LinearLayout.VERTICAL);

		passwordRow = add(new BaseLoginView(context).setHint("请输入密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD), 0, 10);
		passwordRow.input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// The keyboard's done action on the password row goes through this panel as a
		// SubmitFormView.
		passwordRow.input.setOnEditorActionListener(new SubmitFormListener(this));

		agreementBox = new AgreementCheckView(context);
		add(agreementBox.getView(), 0, 10);
		loginButton = add(button(context, "登录", null), 45, 15);

		LinearLayout links = addLinkRow(8);
		forgetButton = addLink(links, "忘记密码", this);
		registerButton = addLink(links, "注册账号", this);
		backButton = addLink(links, "返回登录", this);
		LinearLayout others = addLinkRow(0);
		quickRegisterButton = addLink(others, "一键注册", this);
		guestButton = addLink(others, "游客登录", this);
		phoneLoginButton = addLink(others, "手机登录", this);

		// Opens in account login.
		setType(1);
	}

	/**
	 * Switches the mode: the password row, agreement box, button text, title and the links of
	 * each mode. The saved-account list closes.
	 */
	public void setType(int type) {
		// For example, setType(4) shows the password and agreement, sets both texts to register,
		// and hides the saved-accounts, forget and register links while showing back. setType(3)
		// hides the password and forget, and shows back and register.
		this.type = type;
		boolean register = type == REGISTER_TYPE;
		show(passwordRow, type != 3);
		agreementBox.setVisibility(register ? View.VISIBLE : View.GONE);
		loginButton.setText(register ? "注册" : "登录");
		titleView.setText(register ? "注册账号" : "账号登录");
		show(accountsButton, !register);
		show(accountList, false);
		show(forgetButton, type == 1);
		show(registerButton, !register);
		show(backButton, type == 3 || register);
	}

	@Override
	public void submit() {
		// The password is passed even in type 3, where its row is hidden; it is whatever text the
		// row still holds.
		listener.onLoginClicked(this, type, usernameRow.text(), passwordRow.text());
	}

	@Override
	public void reset() {
		// Only the password is cleared; the username stays.
		passwordRow.input.setText("");
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			listener.onCancel();
		} else if (v == forgetButton) {
			listener.openResetPassword();
		} else if (v == quickRegisterButton) {
			listener.onQuickRegister();
		} else if (v == guestButton) {
			listener.onGuestLogin(this);
		} else if (v == phoneLoginButton) {
			listener.onPhoneLogin(this);
		} else if (v == registerButton) {
			// Register mode is entered here without the listener; leaving it goes through
			// onBackToLogin.
			setType(REGISTER_TYPE);
		} else if (v == backButton) {
			listener.onBackToLogin(this);
		} else if (v == accountsButton) {
			toggleAccounts();
		} else if (v.getTag() instanceof Account) {
			Account account = (Account) v.getTag();
			show(accountList, false);
			usernameRow.input.setText(account.username);
			// The name is filled in and type 3 set before the listener is called, so it sees the
			// panel in saved-account mode.
			setType(3);
			listener.onAccountSelected(this, account);
		}
	}

	/** Opens the list with one row per saved account, or closes it. */
	private void toggleAccounts() {
		if (accountList.getVisibility() == View.VISIBLE) {
			show(accountList, false);
			return;
		}
		// Rebuilt on every open. A null list from the listener opens an empty list.
		accountList.removeAllViews();
		// The list is raw, and each item is cast to Account, so any other element throws.
		ArrayList accounts = listener.getAccounts(this);
		if (accounts != null) {
			for (Object item : accounts) {
				Account account = (Account) item;
				TextView row = new TextView(context);
				row.setText(account.username);
				row.setTag(account);
				row.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dp(15));
				row.setTextColor(LoadingDialogHelper.colorStateList(0xff333333, BaseLoginView.ACCENT_COLOR));
				row.setPadding(LoadingDialogHelper.dp(10), LoadingDialogHelper.dp(8), LoadingDialogHelper.dp(10), LoadingDialogHelper.dp(8));
				row.setBackgroundColor(0xfff5f5f5);
				row.setOnClickListener(this);
				addTo(accountList, row, 0, 1);
			}
		}
		show(accountList, true);
	}

	public interface Listener {
		void openResetPassword();

		void onBackToLogin(LoginPanel panel);

		void onLoginClicked(LoginPanel panel, int type, String username, String password);

		void onAccountSelected(LoginPanel panel, Account account);

		void onCancel();

		void onPhoneLogin(LoginPanel panel);

		void onQuickRegister();

		void onGuestLogin(LoginPanel panel);

		ArrayList getAccounts(LoginPanel panel);
	}
}
