/*
 * Runs the password login screen for a phone or email account. onCreate reads the caller's extras
 * ("type" defaults to "mail") and configures the views for that mode. In phone mode the account
 * field is locked to the area code plus uName and login starts enabled. In mail mode login is
 * gated by loginEnabled, which follows the privacy requirement in the inherited config and is
 * later changed only through setLoginEnabled. A login tap validates input and starts LoginTask.
 * Results from that task, the phone-code screen or the find-password screen all leave through
 * sendResultAndFinish, which returns ret, st, ttl and name with RESULT_OK. A close-all receiver is
 * registered once in onResume and unregistered in onDestroy.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.ui.widget.VerificationView;
import com.lenovo.lsf.lenovoid.userauth.LenovoUserAuth;

import unnamed.BitmapUtils;
import unnamed.ClickableLinkSpan;
import unnamed.CloseAllReceiver;
import unnamed.CustomToast;
import unnamed.IdSdkConfig;
import unnamed.AppLog;
import unnamed.LoginConfig;
import unnamed.AccountUtils;

public class PsLoginCommonActivity extends BaseActivity implements View.OnClickListener {

	private EditText accountInput;

	private EditText passwordInput;

	private Button loginButton;

	private Button showPasswordButton;

	private Button clearAccountButton;

	private TextView phoneCodeView;

	private TextView findPasswordView;

	private TextView titleView;

	private ImageView backButton;

	/**
	 * Held while a login is pending; a login tap starts a new task only while this is null, and
	 * onDestroy cancels it.
	 */
	private LoginTask loginTask;

	private VerificationView verifyCodeView;

	private LoginConfig loginConfig;

	/**
	 * Login taps proceed only while this is true; otherwise a privacy toast is shown.
	 */
	private boolean loginEnabled;

	private long lastClickTime;

	private String password;

	private String accountName;

	private String rid;

	private String callPackageName = null;

	private String appPackageName;

	private String loginType;

	/**
	 * uName is the account passed in by the caller; phone mode validates this value rather than
	 * the field, since the field shows it with the area code in front.
	 */
	private String uName;

	private boolean passwordVisible;

	private TextView accountLabel;

	private LinearLayout provicyLayout;

	private CheckBox provicyCheckBox;

	private TextView provicyText;

	private String appSign;

	private LinearLayout cooperationLayout;

	private RelativeLayout passwordLayout;

	private RelativeLayout accountLayout;

	private CloseAllReceiver closeReceiver;

	/**
	 * Request 9 is the phone-code login screen and request 6 the find-password screen. Request 9
	 * with RESULT_OK forwards that screen's st and ttl as this screen's result. Request 6 with
	 * RESULT_OK only refills the account field, while request 6 with result code 8 ends this
	 * screen with a successful result.
	 */
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		AppLog.debug("PsLoginCommonActivity", "requestCode = " + requestCode + ",resultCode = " + resultCode + ",data = ");
		if (resultCode == RESULT_OK) {
			if (9 == requestCode) {
				if (data == null) {
					return;
				}
				final String st = data.getStringExtra("st");
				final String ttl = data.getStringExtra("ttl");
				// The name reported by the child replaces accountName when its st begins with
				// "USS-0701" or when no account name is known yet; otherwise the typed name is
				// kept.
				if ((st != null && st.startsWith("USS-0701")) || TextUtils.isEmpty(accountName)) {
					accountName = data.getStringExtra("name");
				}
				sendResultAndFinish(true, LenovoUserAuth.buildStInfo(data.getBooleanExtra("ret", false), st, ttl));
			} else if (6 == requestCode) {
				final String username = data.getStringExtra("username");
				accountInput.setText(username);
			}
		} else if (6 == requestCode && resultCode == 8) {
			final String st = data.getStringExtra("st");
			AppLog.debug("PsLoginCommonActivity", "st = ");
			sendResultAndFinish(true, LenovoUserAuth.buildStInfo(true, st, data.getStringExtra("ttl")));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Exceptions thrown by the default back handling are swallowed, so a failed back press leaves
	 * the screen open instead of crashing; the title back arrow and the phone-code link do the
	 * same.
	 */
	public void onBackPressed() {
		try {
			super.onBackPressed();
		} catch (Exception ignored) {

		}
	}

	public void onClick(final View view) {
		final int id = view.getId();
		// Only this branch, find-password and login pass through isRapidClick; the password toggle
		// and clear button react to every tap.
		if (id == AccountUtils.findResourceId(this, "id", "title_back")) {
			if (isRapidClick() || isFinishing()) {
				return;
			}
			try {
				super.onBackPressed();
				return;
			} catch (Exception ignored) {

			}
		} else if (id == AccountUtils.findResourceId(this, "id", "b_showPW")) {
			// The typeface is reset each time because a password input type switches the field to
			// a monospace font.
			if (passwordVisible) {
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				passwordInput.setTypeface(accountInput.getTypeface());
				showPasswordButton.setBackgroundResource(AccountUtils.getResourceId(this, "drawable", "password_visible_icon_selector"));
				passwordVisible = false;
			} else {
				passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				passwordInput.setTypeface(accountInput.getTypeface());
				showPasswordButton.setBackgroundResource(AccountUtils.getResourceId(this, "drawable", "password_invisible_icon_selector"));
				passwordVisible = true;
			}
			// Moves the caret to the end of the password after the input type change.
			passwordInput.setSelection(passwordInput.getText().length());
		} else if (id == AccountUtils.findResourceId(this, "id", "b_clearAccountName")) {
			accountInput.setText("");
			accountInput.requestFocus();
		} else if (id == AccountUtils.findResourceId(this, "id", "b_findPW")) {
			if (isRapidClick()) {
				return;
			}
			final Intent intent = new Intent(this, FindPasswordActivity.class);
			accountName = accountInput.getText().toString().trim();
			// Phone accounts are reformatted with BitmapUtils.formatPhoneNumber before being
			// handed to the find-password screen; mail accounts go as typed.
			if (this.loginType.equals("phone")) {
				intent.putExtra("current_account", BitmapUtils.formatPhoneNumber(accountName));
			} else {
				intent.putExtra("current_account", accountName);
			}
			intent.putExtra("rid", rid);
			intent.putExtra("appPackageName", appPackageName);
			startActivityForResult(intent, 6);
		} else if (id == AccountUtils.findResourceId(this, "id", "tv_login_phonecode")) {
			// Only a domestic build in phone mode opens the SMS-code screen; an overseas build or
			// mail mode treats this link as a back press.
			if (IdSdkConfig.isOverseas(this)) {
				try {
					super.onBackPressed();
				} catch (Exception ignored) {

				}
			} else if (loginType.equals("phone")) {
				final Intent intent = new Intent(this, PsLoginPhoneCodeActivity.class);
				intent.putExtra("current_account", accountInput.getText().toString().trim());
				intent.putExtra("rid", rid);
				intent.putExtra("CallPackageName", callPackageName);
				intent.putExtra("appPackageName", appPackageName);
				intent.putExtra("appSign", appSign);
				startActivityForResult(intent, 9);
			} else {
				try {
					super.onBackPressed();
				} catch (Exception ignored) {

				}
			}
		} else if (id == AccountUtils.findResourceId(this, "id", "b_login")) {
			if (isRapidClick()) {
				return;
			}
			if (loginEnabled) {
				accountName = accountInput.getText().toString().trim();
				password = passwordInput.getText().toString();
				// In phone mode, uName is validated and the field text is ignored, though the
				// field text is still stored in accountName and returned as the result name.
				if ("phone".equals(loginType)) {
					if (!AccountUtils.isValidUserId(uName)) {
						AccountUtils.showPhoneError(this);
						return;
					}
				} else if (!AccountUtils.isValidEmail(accountName)) {
					AccountUtils.showEmailFormatError(this);
					return;
				}
				// The password must pass AccountUtils.isValidUsername; a failure shows a dialog
				// rather than a message.
				if (!AccountUtils.isValidUsername(password)) {
					AccountUtils.showDialog(this, AccountUtils.getResourceId(this, "string", "error_uname_psw"));
					return;
				}
				// A second tap while a login is pending starts nothing, because loginTask is still
				// set.
				if (loginTask == null) {
					loginTask = new LoginTask(this);
					loginTask.execute(new String[0]);
				}
			} else {
				final CustomToast toast = new CustomToast(this, this.provicyLayout, AccountUtils.getResourceId(
						this, "layout", "custom_toast_layout"), AccountUtils.getResourceId(this, "string", "toast_provicy"));
				// When the toast reports it is showing, PsLoginCommonDelayTask is run with it on a
				// separate thread.
				if (toast.isShowing()) {
					new Thread(new PsLoginCommonDelayTask(this, toast)).start();
				}
			}
		}
	}

	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		setContentView(AccountUtils.getResourceId(this, "layout", "activity_ps_login_common"));
		// config is a field from the base class; its provicyRequired flag decides below whether
		// mail login waits for the privacy checkbox.
		loginConfig = config;
		final Intent intent = getIntent();
		rid = intent.getStringExtra("rid");
		loginType = intent.getStringExtra("type");
		// A missing or empty type falls back to mail mode, so only an explicit "phone" gives the
		// phone layout.
		if (TextUtils.isEmpty(loginType)) {
			loginType = "mail";
		}
		callPackageName = intent.getStringExtra("CallPackageName");
		appPackageName = intent.getStringExtra("appPackageName");
		appSign = intent.getStringExtra("appSign");
		uName = intent.getStringExtra("uName");
		accountLayout = findViewById(AccountUtils.findResourceId(this, "id", "re_accountname"));
		titleView = findViewById(AccountUtils.findResourceId(this, "id", "tv_title"));
		backButton = findViewById(AccountUtils.findResourceId(this, "id", "title_back"));
		backButton.setOnClickListener(this);
		showPasswordButton = findViewById(AccountUtils.findResourceId(this, "id", "b_showPW"));
		showPasswordButton.setOnClickListener(this);
		passwordInput = findViewById(AccountUtils.findResourceId(this, "id", "et_password"));
		passwordLayout = findViewById(AccountUtils.findResourceId(this, "id", "re_password"));
		final RelativeLayout relativeLayout = findViewById(AccountUtils.findResourceId(this, "id", "title_layout"));

		cooperationLayout = findViewById(AccountUtils.findResourceId(this, "id", "ll_coo"));
		provicyLayout = findViewById(AccountUtils.findResourceId(this, "id", "ll_provicy"));
		provicyCheckBox = findViewById(AccountUtils.findResourceId(this, "id", "cb_provicy"));
		provicyText = findViewById(AccountUtils.findResourceId(this, "id", "text_provicy"));
		provicyText.setMovementMethod(LinkMovementMethod.getInstance());
		final String registerLegalText = IdSdkConfig.isOverseas(PsLoginCommonActivity.this) ?
				getString(AccountUtils.getResourceId(this, "string", "string_login_provicy_tip")) :
				getString(AccountUtils.getResourceId(this, "string", "check_text_provicy"));
		final String termsText = getString(AccountUtils.getResourceId(this, "string", "lenovouser_userinfo_registerlegalt"));
		final String andText = getString(AccountUtils.getResourceId(this, "string", "lenovouser_userinfo_and"));
		final String privacyText = getString(AccountUtils.getResourceId(this, "string", "lenovouser_userinfo_privacy"));
		// The terms span covers termsText and the privacy span covers privacyText, while the joining text
		// stays plain. For example, lengths 10, 6, 1 and 8 give spans 10–16 and 17–25.
		final SpannableString spannableString = new SpannableString(registerLegalText + termsText + andText + privacyText);
		int termsStart = registerLegalText.length();
		int termsEnd = (registerLegalText + termsText).length();
		int privacyStart = (registerLegalText + termsText + andText).length();
		int privacyEnd = spannableString.length();
		spannableString.setSpan(new ClickableLinkSpan(new PsLoginServiceProtocolClickListener(this), "#2196F3"), termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ClickableLinkSpan(new ProtocolClickListener(this), "#2196F3"), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		provicyText.setText(spannableString);
		provicyCheckBox.setOnCheckedChangeListener(new PsLoginCommonCheckListener(this));
		accountInput = findViewById(AccountUtils.findResourceId(this, "id", "et_account"));
		findPasswordView = findViewById(AccountUtils.findResourceId(this, "id", "b_findPW"));
		findPasswordView.setOnClickListener(this);
		showPasswordButton.setBackgroundResource(AccountUtils.getResourceId(this, "drawable", "password_visible_icon_selector"));
		clearAccountButton = findViewById(AccountUtils.findResourceId(this, "id", "b_clearAccountName"));
		clearAccountButton.setOnClickListener(this);
		loginButton = findViewById(AccountUtils.findResourceId(this, "id", "b_login"));
		loginButton.setOnClickListener(this);
		verifyCodeView = findViewById(AccountUtils.findResourceId(this, "id", "verify_code"));
		verifyCodeView.setFocusable(false);
		phoneCodeView = findViewById(AccountUtils.findResourceId(this, "id", "tv_login_phonecode"));
		accountLabel = findViewById(AccountUtils.findResourceId(this, "id", "tv_account"));
		phoneCodeView.setOnClickListener(this);
		getResources().getStringArray(AccountUtils.findResourceId(this, "array", "emails"));
		// A name from the caller prefills the field and, after 500 ms, a runnable with the
		// password field posted.
		if (uName != null) {
			accountInput.setText(uName);
			clearAccountButton.setVisibility(View.VISIBLE);
			passwordInput.postDelayed(new PsLoginCommonFocusRunnable(this), 500L);
		}
		if ("phone".equalsIgnoreCase(loginType)) {
			titleView.setText(AccountUtils.getResourceId(this, "string", "login_common_phonelogin"));
			accountLabel.setText(AccountUtils.getResourceId(this, "string", "login_phone_number"));
			accountInput.setHint(AccountUtils.getResourceId(this, "string", "login_common_et_hint_phone"));
			accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
			if (IdSdkConfig.isOverseas(this)) {
				phoneCodeView.setText(AccountUtils.getResourceId(this, "string", "login_entrance_emaillogin_text"));
				phoneCodeView.setVisibility(View.GONE);
				cooperationLayout.setVisibility(View.GONE);
			} else {
				// Outside overseas builds, the SMS-code link and the cooperation layout stay
				// visible only for area code "+86"; any other area code hides both.
				if (BitmapUtils.getAreaCode().equals("+86")) {
					phoneCodeView.setText(AccountUtils.getResourceId(this, "string", "login_smscode"));
				} else {
					phoneCodeView.setVisibility(View.GONE);
					cooperationLayout.setVisibility(View.GONE);
				}
			}
			// The phone field accepts digits and a decimal point but no sign, and is then disabled
			// and made unfocusable, so its area-code-plus-uName text cannot be edited.
			accountInput.setKeyListener(new DigitsKeyListener(false, true));
			accountInput.setFocusable(false);
			accountInput.setEnabled(false);
			clearAccountButton.setVisibility(View.INVISIBLE);
			accountInput.setText(BitmapUtils.getAreaCode() + uName);
			loginEnabled = true;
		} else {
			titleView.setText(AccountUtils.getResourceId(this, "string", "login_common_emaillogin"));
			accountInput.setHint(AccountUtils.getResourceId(this, "string", "login_mail_hint_input"));
			accountLabel.setText(AccountUtils.getResourceId(this, "string", "login_mail"));
			passwordInput.setHint(AccountUtils.getResourceId(this, "string", "login_psw_hint_input"));
			if (IdSdkConfig.isOverseas(this)) {
				provicyLayout.setVisibility(View.INVISIBLE);
			} else {
				// Without a privacy requirement, mail login is enabled at once and the checkbox
				// row is hidden; with one, login starts disabled and the row is shown.
				if (!loginConfig.provicyRequired) {
					loginEnabled = true;
					provicyLayout.setVisibility(View.INVISIBLE);
				} else {
					loginEnabled = false;
					provicyLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		accountInput.addTextChangedListener(new PsLoginCommonTextWatcher(this));
		passwordInput.addTextChangedListener(new PsLoginCommonPasswordTextWatcher(this));
		// The account field gets its own delayed focus runnable, posted 500 ms after layout in
		// both modes.
		accountInput.postDelayed(new PsLoginFocusRunnable(this), 500L);
		passwordInput.setOnFocusChangeListener(new FocusBackgroundListener(this, passwordInput, passwordLayout));
		accountInput.setOnFocusChangeListener(new FocusBackgroundListener(this, accountInput, accountLayout));
		accountInput.setOnKeyListener(new PsLoginCommonKeyListener(this));
	}

	public void onDestroy() {
		AppLog.debug("PsLoginCommonActivity", "onDestroy");
		if (loginTask != null) {
			loginTask.cancel(true);
			loginTask = null;
		}
		// Pairs with the registration in onResume.
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
		}
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		AppLog.debug("PsLoginCommonActivity", "onResume");
		// The null check registers the receiver once per instance, even though onResume runs again
		// after every pause. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching
		// it.
		if (closeReceiver == null) {
			closeReceiver = new CloseAllReceiver(this);
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
			registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
	}

	/**
	 * Returns true for a tap within one second of the last accepted tap, and records the time only
	 * for accepted taps. Taps at 0, 900 and 1500 ms are accepted, rejected and accepted, measured
	 * against the tap at 0.
	 */
	private boolean isRapidClick() {
		final long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime - lastClickTime) < 1000L) {
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}

	public static boolean setLoginEnabled(PsLoginCommonActivity loginActivity, final boolean enabled) {
		return loginActivity.loginEnabled = enabled;
	}

	public static LoginTask getLoginTask(final PsLoginCommonActivity loginActivity) {
		return loginActivity.loginTask;
	}

	public static boolean isRapidClick(final PsLoginCommonActivity loginActivity) {
		return loginActivity.isRapidClick();
	}

	public static Button getClearAccountButton(final PsLoginCommonActivity loginActivity) {
		return loginActivity.clearAccountButton;
	}

	public static EditText getPasswordInput(final PsLoginCommonActivity loginActivity) {
		return loginActivity.passwordInput;
	}

	public static Button getLoginButton(final PsLoginCommonActivity loginActivity) {
		return loginActivity.loginButton;
	}

	public static EditText getAccountInputField(PsLoginCommonActivity psLoginCommonActivity) {
		return psLoginCommonActivity.accountInput;
	}

	public static String getRidValue(PsLoginCommonActivity psLoginCommonActivity) {
		return psLoginCommonActivity.rid;
	}

	public static String getCallPackageName(PsLoginCommonActivity psLoginCommonActivity) {
		return psLoginCommonActivity.callPackageName;
	}

	public static String getAppPackageName(PsLoginCommonActivity psLoginCommonActivity) {
		return psLoginCommonActivity.appPackageName;
	}

	public static String getAppSign(PsLoginCommonActivity psLoginCommonActivity) {
		return psLoginCommonActivity.appSign;
	}

	public static LoginTask setLoginTask(PsLoginCommonActivity psLoginCommonActivity, LoginTask loginTask) {
		return psLoginCommonActivity.loginTask = loginTask;
	}

	/**
	 * Static entry point for other classes to deliver a login result through the private
	 * sendResultAndFinish.
	 */
	public static void finishWithResult(PsLoginCommonActivity activity, boolean success, STInfo stInfo) {
		activity.sendResultAndFinish(success, stInfo);
	}

	/**
	 * The result code is RESULT_OK even when success is false; callers read the outcome from the
	 * "ret" extra. The name sent is whatever accountName holds at this moment.
	 */
	private void sendResultAndFinish(boolean success, STInfo stInfo) {
		String st = stInfo.getSt();
		String ttl = stInfo.getTtl();
		Intent resultIntent = new Intent();
		resultIntent.putExtra("ret", success);
		resultIntent.putExtra("st", st);
		resultIntent.putExtra("ttl", ttl);
		resultIntent.putExtra("name", accountName);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}
