/*
 * Shows the full text of one license read from the app's assets. onCreate takes the name from the
 * "license_name" extra set by LicenseActivity and uses it as the action bar title. It then reads
 * "<name>.txt" into a byte buffer, decodes it as GB2312 and shows it in a TextView. If reading
 * fails, the TextView shows the placeholder set before the read, and the home item finishes the
 * activity.
 */
package com.lenovo.menu_assistant;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.io.InputStream;

import unnamed.BaseActivity;
import unnamed.DensityUtil;
import androidx.appcompat.view.ActionMode;
import unnamed.WebViewRegistry;

import zui.platform.R;

public class LicenseDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs outside the try block, so an exception from it is not caught here,
        // unlike in LicenseActivity.
        super.onCreate(savedInstanceState);
        try {
            if (!SystemStateUtil.isPortraitOrientation(this)) {
                setTheme(R.style.Theme_Zui_Horizontal);
            }
            WebViewRegistry.getInstance().register(this);
            Intent intent = getIntent();
            String licenseName = intent.getStringExtra("license_name");
            DensityUtil.applyConfiguration(this, getResources().getConfiguration());
            setContentView(com.lenovo.menu_assistant.R.layout.activity_license_detail);
            setActionBarTitle(licenseName);
            TextView textView = (TextView) findViewById(com.lenovo.menu_assistant.R.id.license_content_textview);

            // This placeholder is what the TextView shows whenever opening, reading or decoding
            // the asset throws.
            StringBuilder sb = new StringBuilder("加载错误");
            InputStream in = null;
            try {
                // A missing extra makes the name "null.txt", so the open fails and the placeholder
                // is shown unless such an asset exists.
                String txtName = licenseName + ".txt";
                in = this.getAssets().open(txtName);
                // 获取文件的字节数
                int length = in.available();
                // 创建byte数组
                byte[] buffer = new byte[length];
                // 将文件中的数据读到byte数组中
                in.read(buffer);
                in.close();
                // 字节数组转换为字符串
                sb = new StringBuilder(new String(buffer, "GB2312"));
            } catch (Exception e) {
                Log.w("LicenseDetailActivity", "onCreate  InputStream read erro: " + e.getMessage());
            }
            textView.setText(sb.toString());
        } catch (Exception e) {
            Log.w("LicenseDetailActivity", "onCreate  erro: " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        WebViewRegistry.getInstance().unregister(this);
        super.onDestroy();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback){
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            int id = item.getItemId();
            // The home item closes the screen and returns true to mark the event handled; any
            // other item, or an exception, falls through to the superclass.
            if (id == android.R.id.home) {
                finish();
                return true;
            }
        } catch (Exception e) {
            Log.w("LicenseDetailActivity", "onOptionsItemSelected  erro: " + e.getMessage());
        }
        return super.onOptionsItemSelected(item);
    }
}
