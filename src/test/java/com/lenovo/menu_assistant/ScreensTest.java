package com.lenovo.menu_assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.menu_assistant.activity.ImagePickerActivity;
import com.lenovo.menu_assistant.activity.ScreenShotResultActivity;
import com.lenovo.menu_assistant.activity.ScreenShotWithSystemActivity;
import com.lenovo.menu_assistant.camera.CaptureActivity;
import com.lenovo.menu_assistant.history.ChatHistoryActivity;
import com.lenovo.menu_assistant.skill.SkillCenterActivity;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.view.EnergyCenterActivity;
import com.lenovo.menu_assistant.view.EnergyFreeActivity;
import com.lenovo.menu_assistant.view.PowerGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import unnamed.AppContext;
import unnamed.ChatHistoryDao;
import unnamed.ChatRecord;
import unnamed.HelpContentParser;
import unnamed.SkillListFragment;

/** The app's other screens open from their intents and do what they are there for. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // One process, one application: statics that hold it are pointed at this test's.
        AppContext.setContext(app);
        ReflectionHelpers.setStaticField(ChatHistoryDao.class, "instance", null);
        // A phone has shared storage (storage-access checks look at it).
        ShadowEnvironment.addExternalDir("sdcard");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A button or label that the code leaves as its layout gives it shows a word. */
    private static View assertWord(View view) {
        assertTrue(((TextView) view).getText().length() > 0);
        return view;
    }

    @Test
    public void licenceListOpensTheNotice() {
        LicenseActivity list = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.license_listview);
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("NOTICE", next.getStringExtra("license_name"));

        LicenseDetailActivity detail = Robolectric.buildActivity(LicenseDetailActivity.class, next).setup().get();
        String text = ((TextView) detail.findViewById(R.id.license_content_textview)).getText().toString();
        assertNotEquals("加载错误", text);
    }

    @Test
    public void trustedDevicesSaveThePairedDevicesPickedOnceTheCredentialIsConfirmed() {
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Set<BluetoothDevice> paired = new LinkedHashSet<>();
        for (String name : new String[]{"车载蓝牙", "耳机"}) {
            BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:0" + paired.size());
            shadowOf(device).setName(name);
            paired.add(device);
        }
        shadowOf(adapter).setBondedDevices(paired);
        // A wrong credential closes the screen.
        DeviceTrustsManagerActivity refused = Robolectric.buildActivity(DeviceTrustsManagerActivity.class).setup().get();
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());

        DeviceTrustsManagerActivity activity = Robolectric.buildActivity(DeviceTrustsManagerActivity.class).setup().get();
        Intent confirm = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.app.action.CONFIRM_DEVICE_CREDENTIAL", confirm.getAction());
        shadowOf(activity).receiveResult(confirm, Activity.RESULT_OK, null);
        // Two picks: each time the first paired device not yet trusted.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.add_device_layout).performClick();
            Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
            DeviceTrustsAddActivity picker = Robolectric.buildActivity(DeviceTrustsAddActivity.class, add).setup().get();
            ListView devices = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            devices.performItemClick(null, 0, 0);
            shadowOf(activity).receiveResult(add, shadowOf(picker).getResultCode(), null);
        }
        LinearLayout rows = activity.findViewById(R.id.trusted_device_view);
        assertEquals(2, rows.getChildCount());
        assertEquals("耳机", ((TextView) rows.getChildAt(1).findViewById(R.id.text)).getText().toString());
        assertEquals(2, Settings.getTrustList().size());
        assertTrue(Settings.getBluetoothUnlockState());
    }

    @Test
    public void phoneNumberPickerDialsTheNumberTapped() {
        Intent intent = new Intent(app, SelectPhoneNumberActivity.class).putExtra("phone_number", "10086|10010");
        SelectPhoneNumberActivity activity = Robolectric.buildActivity(SelectPhoneNumberActivity.class, intent).setup().get();
        assertWord(activity.findViewById(R.id.select_phone_number_close_button));
        View second = activity.findViewById(R.id.select_phone_number_btn_no2);
        assertEquals(View.VISIBLE, second.getVisibility());
        second.performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("tel:10010"), call.getData());

        // One number: one row.
        Intent one = new Intent(app, SelectPhoneNumberActivity.class).putExtra("phone_number", "10086");
        SelectPhoneNumberActivity single = Robolectric.buildActivity(SelectPhoneNumberActivity.class, one).setup().get();
        assertEquals(View.GONE, single.findViewById(R.id.select_phone_number_btn_no2).getVisibility());
    }

    @Test
    public void helpTopicOpensItsDetails() {
        NewHelpActivity help = Robolectric.buildActivity(NewHelpActivity.class).setup().get();
        ListView topics = help.findViewById(R.id.listview);
        // Row 0 is the first category's header, row 1 its first topic.
        topics.performItemClick(null, 1, 1);
        Intent details = shadowOf(help).getNextStartedActivity();
        assertEquals(HelpDetailsActivity.class.getName(), details.getComponent().getClassName());
        HelpDetailsActivity shown = Robolectric.buildActivity(HelpDetailsActivity.class, details).setup().get();
        assertTrue(((ListView) shown.findViewById(R.id.list_test)).getCount() > 0);
    }

    @Test
    public void reopenedHelpListsEachSectionTitleOnce() {
        Robolectric.buildActivity(NewHelpActivity.class).setup().destroy();
        int titles = HelpContentParser.getInstance(RuntimeEnvironment.getApplication()).getSecondTitles().size();
        Robolectric.buildActivity(NewHelpActivity.class).setup();
        assertEquals(titles, HelpContentParser.getInstance(RuntimeEnvironment.getApplication()).getSecondTitles().size());
    }

    @Test
    public void skillCenterListsTheServersSkillsAndHandsThePickedCommandBack() throws Exception {
        standin.CloudServerStandIn.start();
        SkillCenterActivity center = Robolectric.buildActivity(SkillCenterActivity.class).setup().get();
        SkillListFragment skills = null;
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            if (f instanceof SkillListFragment) {
                skills = (SkillListFragment) f;
            }
        }
        assertNotNull(skills);
        for (int i = 0; i < 200 && skills.recyclerView.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(skills.recyclerView.getAdapter().getItemCount() > 0);
        skills.onResult("打开蓝牙");
        assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
        assertEquals("打开蓝牙", shadowOf(center).getResultIntent().getStringExtra("cmd"));
        assertTrue(center.isFinishing());
    }

    @Test
    public void chatHistoryListsSavedChatsAndClearsThem() throws InterruptedException {
        ChatRecord record = new ChatRecord();
        record.setCid("c1");
        record.setTime(1L);
        record.setAskText("今天天气怎么样");
        record.setAnswerText("晴");
        ChatHistoryDao.getInstance().insertRecord("c1", record);

        ChatHistoryActivity activity = Robolectric.buildActivity(ChatHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        activity.findViewById(R.id.delete_all).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        ChatHistoryActivity reopened = Robolectric.buildActivity(ChatHistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) reopened.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void imagePickerShowsItsEmptyGalleryAndItsCameraTileOpensTheCamera() {
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.empty_state).getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        picker.findViewById(R.id.photoButton).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraGalleryButtonOpensThePickerWithoutItsCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        assertWord(camera.hintText);
        camera.galleryButton.performClick();
        Intent picker = shadowOf(camera).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(false, picker.getBooleanExtra("show_camera", true));
    }

    /** The camera follows the gyroscope while it is the top screen, so that holding the phone still takes the photo. */
    @Test
    public void cameraWatchesTheGyroscopeWhileOnTop() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
        ActivityController<CaptureActivity> camera = Robolectric.buildActivity(CaptureActivity.class).setup();
        assertTrue(shadowOf(sensors).hasListener(camera.get(), gyroscope));
        camera.topActivityResumed(false);
        assertFalse(shadowOf(sensors).hasListener(camera.get(), gyroscope));
        camera.topActivityResumed(true);
        assertTrue(shadowOf(sensors).hasListener(camera.get(), gyroscope));
    }

    @Test
    public void screenshotIsRefusedOffTheMainScreenAndItsResultIsDelivered() {
        List<Object> got = new ArrayList<>();
        ScreenShotWithSystemActivity.ScreenShotCallback callback = new ScreenShotWithSystemActivity.ScreenShotCallback() {
            public void onBitmap(android.graphics.Bitmap bitmap) {
                got.add(bitmap);
            }

            public void onUri(Uri uri) {
                got.add(uri);
            }

            public void onFailure(ScreenShotWithSystemActivity.ScreenShotStatus status) {
                got.add(status);
            }
        };
        ScreenShotWithSystemActivity.launch(app, false, callback);
        Intent request = shadowOf(app).getNextStartedActivity();
        // lid_state 0: the phone is folded onto its cover screen.
        assertTrue(Robolectric.buildActivity(ScreenShotWithSystemActivity.class, request).setup().get().isFinishing());
        assertEquals(ScreenShotWithSystemActivity.ScreenShotStatus.CLI_SCREEN_NOT_SUPPORT, got.get(0));

        Uri shot = Uri.parse("content://media/external/images/media/7");
        Intent result = new Intent("com.lenovo.levoice.launchWithScreenshot", shot);
        Robolectric.buildActivity(ScreenShotResultActivity.class, result).setup();
        assertEquals(shot, got.get(1));
    }

    @Test
    public void setupGuideHandsBackToTheWizard() {
        Intent fromWizard = new Intent().putExtra("scriptUri", "android-resource://wizard").putExtra("other", 1);
        OOBEGuideActivity guide = Robolectric.buildActivity(OOBEGuideActivity.class, fromWizard).setup().get();
        assertWord(guide.findViewById(R.id.guide_prev_tv)).performClick();
        Intent next = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals("com.android.wizard.NEXT", next.getAction());
        assertEquals("android-resource://wizard", next.getStringExtra("scriptUri"));
        assertTrue(!next.hasExtra("other"));
    }

    @Test
    public void transparentScreenUnlocksAndCloses() {
        TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class).setup().get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void energyScreensShowTheirPageAndHandPhoneLinksOn() {
        Intent intent = new Intent("com.lenovo.levoice.action.ENERGY_CENTER_OUT").putExtra("key_web_source", "widget");
        EnergyCenterActivity center = Robolectric.buildActivity(EnergyCenterActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/chitchat/index.html#/energy/index?source=widget",
                shadowOf(center.webView).getLastLoadedUrl());

        EnergyFreeActivity free = Robolectric.buildActivity(EnergyFreeActivity.class).setup().get();
        WebView web = free.webView;
        Uri tel = Uri.parse("tel:10086");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(tel)));
        assertEquals(tel, shadowOf(free).getNextStartedActivity().getData());
        // A page from the network that asks for the camera is refused.
        List<String> answers = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("http://example.com/"); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { answers.add("grant"); }
            public void deny() { answers.add("deny"); }
        });
        assertEquals(List.of("deny"), answers);
    }

    private static WebResourceRequest request(Uri url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void powerGuideOpensThePowerKeySettings() {
        PowerGuideActivity guide = Robolectric.buildActivity(PowerGuideActivity.class).setup().get();
        assertWord(guide.findViewById(R.id.check_box));
        assertWord(guide.findViewById(R.id.add_shortcut_text));
        assertWord(guide.findViewById(R.id.power_settings_text)).performClick();
        assertEquals("android.settings.ACTION_POWER_MENU_SETTINGS", shadowOf(guide).getNextStartedActivity().getAction());
    }
}
