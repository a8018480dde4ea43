/*
 * Routing activity that works out which account to show, then forwards the user and closes itself.
 * onCreate collects the account name and the caller details from the launching intent, and
 * onResume reads those fields to start either AccountInfoActivity or PsLoginActivity. The account
 * name is tried in order: as a string extra, then as the stored UserName of an Account parcelable,
 * then through a lookup that depends on this app's own package name. When the caller sends neither
 * package nor signature, both may be derived from the source extra.
 */
package com.lenovo.lsf.account;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.userauth.AccountNameResolver;
import com.lenovo.lsf.lenovoid.userauth.LenovoUserAuth;

import unnamed.AuthTokenManager;
import unnamed.BitmapUtils;
import unnamed.DeviceIdentifier;
import unnamed.AppLog;

public class PsUserSettingActivity extends Activity {
    public String appName;
    public String appPackageName;
    public String appSign;
    public String source;

    public String rid = null;
    public String accountName = null;
    public Account account = null;

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        // Any exception here is only logged and leaves accountName null, so the parcelable path
        // below is tried.
        try {
            this.accountName = intent.getStringExtra("account");
        } catch (Exception e) {
            AppLog.debug("PsUserSettingActivity", e.toString());
        }
        if (this.accountName == null) {
            try {
                this.account = (Account) intent.getParcelableExtra("account");
                if (this.account != null) {
                    // Reads the UserName user-data field stored for that account. A null result
                    // falls through to the package-dependent lookup below.
                    this.accountName = AuthTokenManager.getInstance().getUserData(this, "LenovoUser", "UserName", this.account);
                }
            } catch (Exception e) {
                AppLog.debug("PsUserSettingActivity", e.toString());
            }
            if (this.accountName == null) {
                // The last-resort lookup differs by which package this code is running in.
                if ("com.lenovo.lsf.user".equals(getPackageName())) {
                    this.accountName = LenovoUserAuth.getSsoAccountName(this);
                } else {
                    this.accountName = AccountNameResolver.resolveAccountName(this);
                }
            }
        }
        this.appName = intent.getStringExtra("appName");
        this.appPackageName = intent.getStringExtra("appPackageName");
        this.appSign = intent.getStringExtra("appSign");
        this.source = intent.getStringExtra("source");
        if (!TextUtils.isEmpty(this.source)) {
            // The user agent is set from source whenever source is non-empty, whether or not the
            // package derivation below runs.
            DeviceIdentifier.setUserAgent(this.source);
            // Runs only when the caller sent neither package nor signature. The package name is
            // the first dash-separated part of source minus its first 8 characters. The signature
            // is read from that installed package; if the lookup fails, appSign stays null.
            if (this.appPackageName == null && this.appSign == null) {
                // A source with no dash splits into a single part and leaves both values null.
                String[] split = this.source.split("-");
                if (split != null && split.length >= 2) {
                    // Example: source "abcdefghcom.example.app-1.0" gives split[0]
                    // "abcdefghcom.example.app", so appPackageName becomes "com.example.app". A
                    // first part of exactly 8 characters gives an empty package name.
                    this.appPackageName = split[0].substring(8);
                    String signature = null;
                    try {
                        // Only the first signature of the package is encoded.
                        byte[] byteArray = getPackageManager().getPackageInfo(this.appPackageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
                        signature = BitmapUtils.encodeSignature(byteArray);
                    } catch (Exception e) {
                    }
                    this.appSign = signature;
                }
            }
        }
        // rid is only passed on to whichever screen onResume opens.
        this.rid = intent.getStringExtra("rid");
        AppLog.debug("PsUserSettingActivity", "mCallAppname = " + this.appName);
        AppLog.debug("PsUserSettingActivity", "mPackageName = " + this.appPackageName);
        AppLog.debug("PsUserSettingActivity", "mAppSign = " + this.appSign);
        AppLog.debug("PsUserSettingActivity", "source = " + this.source);
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        // A known account goes to AccountInfoActivity, otherwise to PsLoginActivity.
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward instead of
        // stacking a new one.
        if (this.accountName != null) {
            Intent intent = new Intent(this, AccountInfoActivity.class);
            intent.putExtra("rid", this.rid);
            intent.putExtra("current_account", this.accountName);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            // Finishing removes this routing screen from the back stack after handing off.
            finish();
            return;
        }
        // Without an account name, the login screen receives the caller's package, signature and
        // display name, the last under the key CallPackageName.
        Intent intent = new Intent(this, PsLoginActivity.class);
        intent.putExtra("rid", this.rid);
        intent.putExtra("appPackageName", this.appPackageName);
        intent.putExtra("appSign", this.appSign);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("CallPackageName", this.appName);
        startActivity(intent);
        finish();
    }
}
