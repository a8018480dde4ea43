/*
 * Builds the About screen: a version label, a hint about a newer version from the cached update
 * info, links to the license and privacy pages, extra landscape padding on immersive phones, and
 * an update-check row. Clicking that row needs a network. On agent-compatible systems it shows a
 * progress dialog while AppUpdateUtil.checkAppUpdate runs; otherwise it opens the app store or a
 * browser page. The click, the update callback, a 5-second timeout and onDestroy all share the
 * progress dialog, the updateChecked flag and the handler, and onDestroy tears the dialog and the
 * pending timeout down.
 */
package com.lenovo.menu_assistant;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.base.lv_util.NetWorkUtils;
import com.lenovo.menu_assistant.bean.AppUpdateBean;
import com.lenovo.menu_assistant.util.AppUpdateUtil;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import androidx.appcompat.view.ActionMode;
import unnamed.AgentUtils;
import unnamed.BaseActivity;
import unnamed.AppUtil;
import unnamed.DensityUtil;
import unnamed.RomUtils;

import zui.app.MessageDialog;
import zui.app.ProgressDialogX;

public class AboutActivity extends BaseActivity {
    /**
     * Created on the UI thread with the activity, so the timeout it posts runs there too.
     */
    public Handler handler = new Handler();
    /**
     * Null until the update row is first clicked on an agent-compatible system; each such click
     * builds a new one.
     */
    public ProgressDialogX progressDialog = null;
    /**
     * Set when the update callback fires; the timeout shows its fallback dialog only while this is
     * still false.
     */
    public boolean updateChecked = false;

    // 关于页面 -- 打开隐私政策
    private void openPrivacyPolicy(View view) {
        // A bundled HTML page in the app's assets, shown under the privacy policy title.
        String url = "file:///android_asset/levoice_privacy_policy.htm";
        String title = getString(R.string.privacy_policy);
        PrivacyPolicyActivity.start(this, url, title);
    }

    /**
     * Does nothing for a null or hidden dialog, so the callback and the timeout can both call it
     * on the same dialog.
     */
    public final void dismissAlertDialog(Dialog dialog) {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public final void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Skipped once the activity is finishing, since its window is being torn down.
     */
    public final void showAlertDialog(Dialog dialog) {
        if (null != dialog && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * The animation and width are set after show, once the dialog has its window.
     */
    public final void showNoUpdateDialog() {
        Dialog alertDialog = new MessageDialog.Builder(AboutActivity.this).setMessageDialogType(0).setMessage(getString(R.string.about_no_update)).setPositiveButton(getString(R.string.dialog_confirm), (dialog, which) -> dialog.dismiss()).create();
        showAlertDialog(alertDialog);
        Window window = alertDialog.getWindow();
        if (null != window) {
            window.setWindowAnimations(R.style.scaleAnimation);
        }
        SystemStateUtil.resetDialogWidth(AboutActivity.this, alertDialog);
    }

    public final void showProgressDialog() {
        if (null != progressDialog && !isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("AboutActivity", "onCreate: ");
        super.onCreate(savedInstanceState);
        // Landscape phones get the horizontal theme. It is set before setContentView so the layout
        // inflates with it.
        if (!SystemStateUtil.isPortraitOrientation(this) && !SystemStateUtil.isPadDisplay(AboutActivity.this)) {
            this.setTheme(zui.platform.R.style.Theme_Zui_Horizontal);
        }
        //设置非字体缩放
        DensityUtil.applyConfiguration(this, getResources().getConfiguration());
        // The cross-device layout is used only on a pad running in PC mode.
        boolean supportCrossDeviceFeature = RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(this);
        this.setContentView(supportCrossDeviceFeature ? R.layout.activity_cross_device_about : R.layout.activity_about);
        setActionBarTitle(R.string.title_about);

        // 版本号
        TextView ver = (TextView) this.findViewById(R.id.version_no);
        // Puts the label first and appends the installed version name.
        ver.setText(this.getString(R.string.version_name_title));
        ver.append(AppUtil.getVersionName(this));

        // 开源声明
        LinearLayout license = (LinearLayout) this.findViewById(R.id.license_ll);
        license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(AboutActivity.this, LicenseActivity.class);
                startActivity(it);
            }
        });

        // 检测新版本
        final LinearLayout detectVersionLl = this.findViewById(R.id.detect_version);
        final TextView newVerTextView = this.findViewById(R.id.new_version_no);

        // 显示是否有新版本更新
        AppUpdateBean appUpdateBean = Settings.getUpdateVersion();
        // tgtVersion must be numeric when present, or parseInt throws. For example, a cached 120
        // against installed code 115 shows the new version name, while 115 or lower leaves the
        // field as laid out.
        if (!StringUtil.isEmpty(appUpdateBean.getTgtVersion())
                && Integer.parseInt(appUpdateBean.getTgtVersion()) > AppUtil.getVersionCode(this)) {
            if (!StringUtil.isEmpty(appUpdateBean.getTgtVername())) {
                newVerTextView.setText(getString(R.string.version_new));
                newVerTextView.append(appUpdateBean.getTgtVername());
            }
        }
        // 判断沉浸状态栏
        if (RomUtils.isImmersiveRom() && !SystemStateUtil.isPadDisplay(this)) {
            LinearLayout aboutLayout = (LinearLayout) findViewById(R.id.about_layout);
            LinearLayout detailsLayout = findViewById(R.id.about_details);
            if (null != aboutLayout && null != detailsLayout) {
                // At 90 degrees, the main layout gets 84 px on the left unless the notch state is
                // 1, and the details get 84 px on the right only without a navigation bar. At 270
                // degrees, the main layout's left padding depends on the navigation bar, and the
                // details always get right padding.
                if (SystemStateUtil.getScreenRotation(AboutActivity.this) == 90) {
                    if (RomUtils.getNotchState() != 1) {
                        aboutLayout.setPadding(84, 0, 0, 0);
                    }
                    // 无底部导航栏-向右倾斜屏幕 -右移84px
                    if (!RomUtils.hasNavigationBar()) {
                        detailsLayout.setPadding(0, 0, 84, 0);
                    }
                } else if (SystemStateUtil.getScreenRotation(AboutActivity.this) == 270) {
                    if (!RomUtils.hasNavigationBar()) {
                        aboutLayout.setPadding(84, 0, 0, 0);
                    }
                    detailsLayout.setPadding(0, 0, 84, 0);
                }
            }
        }

        detectVersionLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否有网络
                int net = NetWorkUtils.getNetworkType(AboutActivity.this);
                // Type 0 means no connection; the message dialog is shown directly and the check
                // stops.
                if (net == 0) {
                    MessageDialog alertDialog = new MessageDialog.Builder(AboutActivity.this).setMessageDialogType(0).setMessage(getString(R.string.toast_no_network)).setPositiveButton(getString(R.string.dialog_confirm), (dialog, which) -> dialog.dismiss()).create();
                    alertDialog.show();
                    SystemStateUtil.resetDialogWidth(AboutActivity.this, alertDialog);
                    return;
                }

                if (SystemStateUtil.isAgentCompatible(AboutActivity.this)) {
                    // A fresh dialog is built on each click with max 100 and progress 40, then
                    // incremented by 5, so it opens at 45.
                    progressDialog = new ProgressDialogX(AboutActivity.this);
                    progressDialog.setMessage(getString(R.string.app_update_title));
                    progressDialog.setMax(100);
                    progressDialog.setProgress(40);
                    progressDialog.incrementProgressBy(5);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.create();
                    // These devices show the progress dialog through showProgressDialog and get no
                    // timeout. The return skips the timed path below.
                    if (RomUtils.isSmithDevice()){
                        showProgressDialog();
                        AppUpdateUtil.checkAppUpdate(AboutActivity.this, true, new AppUpdateUtil.UpdateCallback() {
                            @Override
                            public void hasUpdateVersion(boolean hasNewVersion) {
                                dismissProgressDialog();
                                if(hasNewVersion) {
                                    AppUpdateUtil.showUpdateDialog(AboutActivity.this);
                                } else {
                                    MessageDialog alertDialog = new MessageDialog.Builder(AboutActivity.this).setMessageDialogType(0).setMessage(getString(R.string.about_no_update)).setPositiveButton(getString(R.string.dialog_confirm), (dialog, which) -> dialog.dismiss()).create();
                                    alertDialog.show();
                                    Window window = alertDialog.getWindow();
                                    if (null != window) {
                                        window.setWindowAnimations(R.style.scaleAnimation);
                                    }
                                }
                            }
                        });
                        return;

                    }
                    showAlertDialog(progressDialog);
                    // 检测更新
                    AppUpdateUtil.checkAppUpdate(AboutActivity.this, true, new AppUpdateUtil.UpdateCallback() {
                        @Override
                        public void hasUpdateVersion(boolean hasNewVersion) {
                            // Marked before dismissing, so a timeout that runs later does nothing.
                            updateChecked = true;
                            dismissAlertDialog(progressDialog);
                            if (hasNewVersion) {
                                AppUpdateUtil.showUpdateDialog(AboutActivity.this);
                            } else {
                                showNoUpdateDialog();
                            }
                        }
                    });

                    // After 5000 ms with no callback, the progress dialog is dropped and the
                    // no-update dialog shown. onDestroy cancels this on pad-compatible devices.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!updateChecked) {
                                dismissAlertDialog(progressDialog);
                                showNoUpdateDialog();
                            }
                        }
                    }, 5000);
                } else {
                    // 提示应用商店升级
                    if (AppUtil.isAppInstalled(AboutActivity.this, "com.lenovo.leos.appstore")
                            || AppUtil.isAppInstalled(AboutActivity.this, "com.lenovo.leos.appstore.pad")) {
                        String link = "market://details?id=com.lenovo.menu_assistant";
                        Uri uri = Uri.parse(link);
                        Intent intent = AgentUtils.createActionIntent("android.intent.action.VIEW", Intent.FLAG_ACTIVITY_NEW_TASK)
                                .setData(uri);
                        startActivity(intent);
                    } else {
                        String url = "https://appstore.example/redsea/com.lenovo.menu_assistant";
                        Uri uri = Uri.parse(url);
                        Intent intent = AppUtil.buildBrowseIntent(AboutActivity.this, uri);
                        startActivity(intent);
                    }
                }
            }
        });
        // The row is hidden once its listener is attached; the listener stays in place.
        detectVersionLl.setVisibility(View.GONE);

        // 隐私政策
        LinearLayout privacyLl = (LinearLayout) this.findViewById(R.id.privacy_ll);
        // Opens the bundled privacy page through openPrivacyPolicy.
        privacyLl.setOnClickListener( (view) -> openPrivacyPolicy(view) );
    }

    @Override
    public void onDestroy() {
        Log.d("AboutActivity", "onDestroy()");
        // Pad-compatible devices also drop every pending handler message, including the 5-second
        // timeout. Other devices only dismiss the progress dialog. Both calls do nothing if no
        // dialog was ever created.
        if (RomUtils.isPadCompat()) {
            dismissAlertDialog(progressDialog);
            handler.removeCallbacksAndMessages(null);
        } else {
            dismissProgressDialog();
        }
        super.onDestroy();
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }
}
