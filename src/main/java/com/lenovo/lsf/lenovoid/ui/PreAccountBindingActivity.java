/*
 * Lets a signed-in user enter a phone number or email to bind to a third-party login. onCreate
 * resolves the current account name and closes the screen when there is none or the build is
 * overseas; otherwise it reads the binding extras (rid, thirdPartyName, halfName, appkey) and
 * wires the views. onClick routes taps by resource id, with a one-second click filter. The bind
 * button validates the typed account and starts a check task, and the change-account link starts a
 * logout task. Static accessors and setters expose private state to helper classes, and onDestroy
 * cancels whatever tasks are still held.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.userauth.AccountNameResolver;
import com.lenovo.lsf.lenovoid.userauth.LenovoUserAuth;

import unnamed.BindHelper;
import unnamed.IdSdkConfig;
import unnamed.AppLog;
import unnamed.AccountUtils;

public class PreAccountBindingActivity extends BaseActivity implements View.OnClickListener {
	private BindHelper bindHelper;
	private ImageView backImage;
	private EditText accountInput;
	private ImageView clearImage;
	private Button bindButton;
	private ImageView logoImage;

	private TextView titleView;
	private TextView subtitleView;
	private TextView resendView;
	private TextView changeAccountView;

	/**
	 * Each task field doubles as a guard: a new task starts only while its field is null, and
	 * onDestroy cancels and clears all three.
	 */
	private PreAccountBindingCheckTask checkTask;
	private PreAccountBindingTgtTask bindTask;
	private PreAccountBindingLogoutTask changeTask;
	/**
	 * accountName is the signed-in account resolved in onCreate, while currentAccount is the
	 * trimmed text typed at the last accepted bind click.
	 */
	private String accountName;
	private String currentAccount;
	private String rid;
	private String thirdPartyName;
	private String appKey;
	private String halfName;
	private String userId;
	private String sessionToken;
	/**
	 * Time in milliseconds of the last click that onClick accepted; rejected clicks leave it
	 * unchanged.
	 */
	private long lastClickTime;

	/**
	 * These static accessors, and the setters near the end of the class, give other classes access
	 * to private fields; each setter returns the value it stored.
	 */
	public static EditText getAccountInput(PreAccountBindingActivity activity) {
		return activity.accountInput;
	}

	public static Button getBindButton(PreAccountBindingActivity activity) {
		return activity.bindButton;
	}

	/**
	 * Passes the account typed at the last bind click and the binding extras to the register
	 * screen under request code 8; if that screen returns RESULT_OK, onActivityResult closes this
	 * one too.
	 */
	public static void startRegisterActivity(PreAccountBindingActivity activity) {
		final Intent intent = new Intent(activity, AccountBindingRegistActivity.class);
		intent.putExtra("current_account", activity.currentAccount);
		intent.putExtra("rid", activity.rid);
		intent.putExtra("thirdPartyName", activity.thirdPartyName);
		intent.putExtra("halfName", activity.halfName);
		intent.putExtra("appkey", activity.appKey);
		activity.startActivityForResult(intent, 8);
	}

	/**
	 * Starts the bind task only when none is held, so repeated calls while one is pending do
	 * nothing.
	 */
	public static void startBindTask(PreAccountBindingActivity activity) {
		if (activity.bindTask == null) {
			activity.bindTask = new PreAccountBindingTgtTask(activity, null);
			activity.bindTask.execute(new String[0]);
		}
	}

	public static String getUserId(PreAccountBindingActivity activity) {
		return activity.userId;
	}

	public static String getSessionToken(PreAccountBindingActivity activity) {
		return activity.sessionToken;
	}

	public static BindHelper getBindHelper(PreAccountBindingActivity activity) {
		return activity.bindHelper;
	}

	public static ImageView getClearImage(PreAccountBindingActivity activity) {
		return activity.clearImage;
	}

	public static String getAccountName(PreAccountBindingActivity activity) {
		return activity.accountName;
	}

	public static String getRid(PreAccountBindingActivity activity) {
		return activity.rid;
	}

	public static String getCurrentAccount(PreAccountBindingActivity activity) {
		return activity.currentAccount;
	}

	/**
	 * A RESULT_OK from any child screen closes this screen, whatever the request code.
	 */
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (resultCode == RESULT_OK) {
				finish();
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onClick(final View view) {
		final long currentTime = System.currentTimeMillis();
		// Clicks within 1000 ms of the last accepted one are dropped. Clicks at 0, 600 and 1200 ms
		// are accepted, dropped and accepted, because the 600 ms click does not move the reference
		// time. Math.abs also drops a click when the clock has moved back by less than a second.
		final boolean isRapidClick = Math.abs(currentTime - lastClickTime) < 1000;
		if (!isRapidClick) {
			lastClickTime = currentTime;
		}
		if ((!isRapidClick) && !isFinishing()) {
			final int id = view.getId();
			if (id == AccountUtils.findResourceId(this, "id", "iv_back")) {
				// The back arrow reports RESULT_OK to the caller before closing, unlike the system
				// back key, which leaves the result untouched.
				setResult(RESULT_OK);
				finish();
			} else if (id == AccountUtils.findResourceId(this, "id", "bt_common_button")) {
				currentAccount = accountInput.getText().toString().trim();
				// The network is checked before the format, so an offline user sees the network
				// failure first even when the input is malformed.
				if (!AccountUtils.isNetworkAvailable(this)) {
					AccountUtils.showNetworkFailure(this);
					return;
				}
				// An "@" selects email validation; any other input must pass the user-id check.
				// Both failures show the same message key.
				if (currentAccount.contains("@")) {
					if (!AccountUtils.isValidEmail(currentAccount)) {
						AccountUtils.showErrorMessage(this, "lenovouser_login_error7");
						return;
					}
				} else {
					if (!AccountUtils.isValidUserId(currentAccount)) {
						AccountUtils.showErrorMessage(this, "lenovouser_login_error7");
						return;
					}
				}
				if (checkTask == null) {
					checkTask = new PreAccountBindingCheckTask(this, null);
					checkTask.execute(new Void[0]);
				}
			} else if (id == AccountUtils.findResourceId(this, "id", "iv_common_img")) {
				accountInput.setText("");
			} else if (id == AccountUtils.findResourceId(this, "id", "tv_resend")) {
				// Opens the existing-account binding screen with the same extras as the register
				// path, but without current_account.
				final Intent intent = new Intent(this, AccountBindingActivity.class);
				intent.putExtra("rid", rid);
				intent.putExtra("thirdPartyName", thirdPartyName);
				intent.putExtra("halfName", halfName);
				intent.putExtra("appkey", appKey);
				startActivityForResult(intent, 8);
			} else if (id == AccountUtils.findResourceId(this, "id", "tv_change_account")) {
				if (!AccountUtils.isNetworkAvailable(this)) {
					AccountUtils.showNetworkFailure(this);
					return;
				}
				if (changeTask == null) {
					changeTask = new PreAccountBindingLogoutTask(this);
					changeTask.execute(new Void[0]);
				}
			}
		}
	}

	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		// The SSO account name is used only when running inside the package "com.lenovo.lsf.user";
		// any other host resolves the name through AccountNameResolver.
		setContentView(AccountUtils.getResourceId(this, "layout", "common_layout"));
		if ("com.lenovo.lsf.user".equals(getPackageName())) {
			accountName = LenovoUserAuth.getSsoAccountName(this);
		} else {
			accountName = AccountNameResolver.resolveAccountName(this);
		}
		// Both early exits below return before any view is bound or any listener is set, so no
		// click can reach onClick.
		if (accountName == null) {
			AppLog.debug("RealnameAuthActivity", "curAccountName == null");
			finish();
			return;
		}
		if (IdSdkConfig.isOverseas(this)) {
			AppLog.debug("RealnameAuthActivity", "oversea ");
			Toast.makeText(this, "oversea", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		rid = getIntent().getStringExtra("rid");
		thirdPartyName = getIntent().getStringExtra("thirdPartyName");
		halfName = getIntent().getStringExtra("halfName");
		appKey = getIntent().getStringExtra("appkey");
		titleView = findViewById(AccountUtils.findResourceId(this, "id", "tv_title"));
		subtitleView = findViewById(AccountUtils.findResourceId(this, "id", "tv_subtitle"));
		backImage = findViewById(AccountUtils.findResourceId(this, "id", "iv_back"));
		backImage.setOnClickListener(this);
		resendView = (findViewById(AccountUtils.findResourceId(this, "id", "tv_resend")));
		resendView.setOnClickListener(this);
		accountInput = findViewById(AccountUtils.findResourceId(this, "id", "et_common_input"));
		bindButton = findViewById(AccountUtils.findResourceId(this, "id", "bt_common_button"));
		bindButton.setOnClickListener(this);
		clearImage = findViewById(AccountUtils.findResourceId(this, "id", "iv_common_img"));
		clearImage.setOnClickListener(this);
		changeAccountView = (TextView)findViewById(AccountUtils.findResourceId(this, "id", "tv_change_account"));
		changeAccountView.setOnClickListener(this);
		changeAccountView.setVisibility(View.VISIBLE);
		clearImage.setBackgroundResource(getDrawableId("clear_edittext"));
		getResources().getStringArray(AccountUtils.findResourceId(this, "array", "emails"));
		logoImage = (ImageView)findViewById(AccountUtils.findResourceId(this, "id", "iv_lenovo_logo"));
		logoImage.setVisibility(View.VISIBLE);
		titleView.setText(AccountUtils.getResourceId(this, "string", "thirdbind_phone_email"));
		bindHelper = new BindHelper(this);

		// thirdPartyName must not be null here, because a switch on a null String throws
		// NullPointerException; a name other than the three listed leaves the subtitle as the
		// layout defines it.
		switch (thirdPartyName) {
			case "weixin":
				subtitleView.setText(AccountUtils.getResourceId(this, "string", "thirdbind_bind_wechat"));
				break;
			case "sina":
				subtitleView.setText(AccountUtils.getResourceId(this, "string", "thirdbind_bind_sina"));
				break;
			case "qqsns":
				subtitleView.setText(AccountUtils.getResourceId(this, "string", "thirdbind_bind_qq"));
				break;
			default:
				break;
		}
		accountInput.setHint(AccountUtils.getResourceId(this, "string", "login_common_at_hint_account"));
		bindButton.setText(AccountUtils.getResourceId(this, "string", "login_entrance_next_text"));
		resendView.setText(AccountUtils.getResourceId(this, "string", "thirdbind_had_bind"));

		resendView.setVisibility(View.VISIBLE);
		accountInput.addTextChangedListener(new PreAccountBindingTextWatcher(this));
		accountInput.setOnKeyListener(new AccountKeyListener(this));
	}

	/**
	 * Cancels each pending task with interruption and clears its field, so a task still running
	 * does not keep working for a destroyed screen.
	 */
	public void onDestroy() {
		if (checkTask != null) {
			checkTask.cancel(true);
			checkTask = null;
		}
		if (changeTask != null) {
			changeTask.cancel(true);
			changeTask = null;
		}
		if (bindTask != null) {
			bindTask.cancel(true);
			bindTask = null;
		}
		super.onDestroy();
	}

	public static String setUserId(PreAccountBindingActivity activity, String userId) {
		activity.userId = userId;
		return userId;
	}

	public static String setSessionToken(PreAccountBindingActivity activity, String sessionToken) {
		activity.sessionToken = sessionToken;
		return sessionToken;
	}

	public static PreAccountBindingTgtTask setBindTask(PreAccountBindingActivity activity, PreAccountBindingTgtTask bindTask) {
		activity.bindTask = bindTask;
		return bindTask;
	}

	public static PreAccountBindingLogoutTask setChangeTask(PreAccountBindingActivity activity, PreAccountBindingLogoutTask changeTask) {
		activity.changeTask = changeTask;
		return changeTask;
	}

	public static PreAccountBindingCheckTask setCheckTask(PreAccountBindingActivity activity, PreAccountBindingCheckTask checkTask) {
		activity.checkTask = checkTask;
		return checkTask;
	}

}
