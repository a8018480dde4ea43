/*
 * Lists license names from a static array and opens a detail screen for the tapped one. onCreate
 * picks the theme and row layout from device state and binds the array to the ListView. It then
 * sets the side padding by rotation on immersive ROMs, and its click handler sends the chosen name
 * to LicenseDetailActivity under the "license_name" extra. The activity registers with
 * WebViewRegistry in onCreate and unregisters in onDestroy.
 */
package com.lenovo.menu_assistant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import unnamed.BaseActivity;
import unnamed.DensityUtil;
import unnamed.RomUtils;
import androidx.appcompat.view.ActionMode;
import unnamed.WebViewRegistry;

import zui.platform.R;

public class LicenseActivity extends BaseActivity {

    public String tag= "LicenseActivity";

    // 许可证在 assets 中的文件名（不含 .txt 后缀）
    public static String[] licenseNames = new String[]{"NOTICE"};

    /**
     * Returns the same array the adapter displays, so a click position indexes straight into it.
     */
    public static String[] getLicenseNames() {
        return licenseNames;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The theme is set before setContentView so the layout inflates with the horizontal
            // style whenever the device is not in portrait.
            if (!SystemStateUtil.isPortraitOrientation(this)) {
                setTheme(R.style.Theme_Zui_Horizontal);
            }
            WebViewRegistry.getInstance().register(this);
            DensityUtil.applyConfiguration(this, getResources().getConfiguration());
            setContentView(com.lenovo.menu_assistant.R.layout.activity_license);
            setActionBarTitle(com.lenovo.menu_assistant.R.string.setting_version_title);

            int listItemId = com.lenovo.menu_assistant.R.layout.license_list_item;
            // Only a pad in PC mode switches to the horizontal row layout.
            if (RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(this)) {
                listItemId = com.lenovo.menu_assistant.R.layout.license_list_item_horizontal;
            }
            // 绑定数据和listview控件
            ListView listView = (ListView) findViewById(com.lenovo.menu_assistant.R.id.license_listview);
            // With no text view id given, ArrayAdapter needs the row layout itself to be a
            // TextView, which it fills with each array string.
            ArrayAdapter<String> aapt = new ArrayAdapter<String>(this,
                    listItemId, licenseNames);

            listView.setAdapter(aapt);
            if (!RomUtils.isPadDevice()) {
                listView.setDivider(null);
            }
            // At rotation 90 the padding depends on the notch state and the navigation bar: a
            // notch state other than 1 with no navigation bar gives 84 on both sides, while notch
            // state 1 with a navigation bar sets all sides to 0. Rotations other than 90 and 270
            // keep the layout's own padding.
            if (RomUtils.isImmersiveRom()) {
                if (SystemStateUtil.getScreenRotation(this) == 90) {
                    if (RomUtils.getNotchState() != 1) {
                        if (RomUtils.hasNavigationBar()) {
                            listView.setPadding(84, 0, 0, 0);
                        } else {
                            listView.setPadding(84, 0, 84, 0);
                        }
                    } else {
                        if (RomUtils.hasNavigationBar()) {
                            listView.setPadding(0, 0, 0, 0);
                        } else {
                            listView.setPadding(0, 0, 84, 0);
                        }
                    }
                } else if (SystemStateUtil.getScreenRotation(this) == 270) {
                    if (!RomUtils.hasNavigationBar()) {
                        listView.setPadding(84, 0, 84, 0);
                    } else {
                        listView.setPadding(0, 0, 84, 0);
                    }
                }
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(LicenseActivity.this, LicenseDetailActivity.class);

                    // With the single entry, position 0 yields "NOTICE", which the detail screen
                    // loads as NOTICE.txt.
                    intent.putExtra("license_name", LicenseActivity.getLicenseNames()[position]);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            // A failure at any step is only logged, and every later step is skipped; for example,
            // the click listener may never be set.
            Log.w("LicenseActivity", " onCreate  erro: " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate so the registry drops this activity when it is
        // destroyed.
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
}
