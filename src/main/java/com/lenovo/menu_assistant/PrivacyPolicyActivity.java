/*
 * Shows a web page under a custom action bar titled by the caller. Callers use start, which packs
 * the URL and title as extras, and onCreate reads them back and builds the action bar, whose back
 * icon finishes the activity. The URL is then loaded in a WebView with JavaScript on and password
 * saving off, darkened when the system is in dark mode.
 */
package com.lenovo.menu_assistant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import unnamed.BaseCompatActivity;
import unnamed.DensityUtil;
import unnamed.RomUtils;

/***
 * 隐私政策界面
 */

public class PrivacyPolicyActivity extends BaseCompatActivity {
    public String title;
    public String url;


    /**
     * The extra keys written here must match the ones onCreate reads.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        context.startActivity(intent);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("PrivacyPolicyActivity", "onCreate: ");
        super.onCreate(savedInstanceState);
        setTheme(zui.platform.R.style.Theme_AppCompat_DayNight);
        DensityUtil.applyConfiguration(this, getResources().getConfiguration());
        setContentView(R.layout.activity_privacy);
        url = getIntent().getStringExtra("key_url");
        title = getIntent().getStringExtra("key_title");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.help_toolbar));
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View inflate = LayoutInflater.from(this).inflate(R.layout.privacy_policy_action_bar, (ViewGroup) null);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_back);
            TextView textView = (TextView) inflate.findViewById(R.id.tv_title);
            textView.setText(title);
            // Landscape phones get a smaller 16sp title, while pads and portrait screens keep the
            // layout's size.
            if(!SystemStateUtil.isPortraitOrientation(this) && !RomUtils.isPadDevice()){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            }
            // On an immersive ROM rotated 90 degrees with a notch state other than 1, the bar gets
            // 84 px of left padding.
            if(RomUtils.isImmersiveRom() && SystemStateUtil.getScreenRotation(this) == 90 && RomUtils.getNotchState() != 1) {
                inflate.setPadding(84,0,0,0);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrivacyPolicyActivity.this.finish();
                }
            });
            actionBar.setCustomView(inflate);
        }
        WebView webView = (WebView) findViewById(R.id.web);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        if (RomUtils.isDarkMode(this)) {
            // API 33 and later use algorithmic darkening. Older versions paint a near-black
            // background and force dark rendering instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                settings.setAlgorithmicDarkeningAllowed(true);
            } else {
                webView.setBackgroundColor(Color.rgb(11,11, 11));
                settings.setForceDark(WebSettings.FORCE_DARK_ON);
            }
        }

        webView.loadUrl(url);

    }

}
