package unnamed;

import com.lenovo.menu_assistant.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.data.service.api.DataAPI;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.MainEntryActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.base.lv_module.IModule;
import com.lenovo.menu_assistant.bean.AddressBean;
import com.lenovo.menu_assistant.base.lv_rules.LasfCloudAdapter;
import com.lenovo.menu_assistant.base.lv_rules.RuleAdapter;
import com.lenovo.menu_assistant.base.lv_rules.RuleFormater;
import com.lenovo.menu_assistant.biz.with.WithAIBiz;
import com.lenovo.menu_assistant.biz.with.net.WithNLPAdapter;
import com.lenovo.menu_assistant.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import standin.CloudServerStandIn;

/**
 * The tool skills (map navigation, ride hailing, game, smart home, app update, permissions,
 * accessibility, documents, cookbook/flight/food/encyclopedia, the companion's Smart Connect and the game-exit
 * confirmation), each reached by the rule type or NLU answer that the adapters give it.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolSkillsTest extends SkillsTestBase {
    private final JSONArray apps = new JSONArray();

    @Before
    public void setUp() {
        RuleFormater.setAbsRuleAdapter(new LasfCloudAdapter(app));
        TestApp.useWifi();
        ServiceConnector.requests.clear();
        refreshAppList();
    }

    @After
    public void forgetTheCardHost() {
        ListDialogCard.dialogHost = null;
    }

    /** The assistant's list of the installed apps, saved as its service saves it. */
    private void refreshAppList() {
        AppUtils.saveSourceInfo(apps.toString());
    }

    private void installApp(String packageName, String label) throws Exception {
        apps.put(new JSONObject().put("labelName", label).put("packageName", packageName));
        TestApp.installLauncherApp(app, packageName, label);
        refreshAppList();
    }

    private void installMapApp() throws Exception {
        PackageInfo map = new PackageInfo();
        map.packageName = ServiceConnector.MAP_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(map);
        installApp(ServiceConnector.MAP_PACKAGE, "高德地图");
    }

    /** The map app is installed and chosen for navigation, and the location is on and allowed. */
    private void navigateWithTheMapApp() throws Exception {
        com.lenovo.menu_assistant.util.Settings.saveDefaultNavigationApp(ServiceConnector.MAP_PACKAGE);
        setLocation(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        installMapApp();
    }

    private void setLocation(boolean on) {
        LocationManager location = app.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /** The last request the map app received, as "code json". */
    private String lastMapRequest() {
        return ServiceConnector.requests.isEmpty() ? null : ServiceConnector.requests.get(ServiceConnector.requests.size() - 1);
    }

    @Test
    public void rideHailingSendsTheVoiceQueryToTheMapApp() throws Exception {
        setLocation(true);
        installMapApp();

        SkillResult card = cloud("打车去首都机场", "{\"focus\":\"taxi\",\"operation\":\"taxi\",\"object\":{}}").execute(chat);
        assertEquals("好的", card.optString("txt"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        String request = lastMapRequest();
        assertNotNull(request);
        assertTrue(request.startsWith(DataAPI.EXEC_VOICE_QUERY + " "));
        assertEquals("打车去首都机场", new JSONObject(request.substring(request.indexOf(' ') + 1)).getString("keyword"));
    }

    @Test
    public void rideHailingWithoutTheMapAppOffersTheDownload() throws Exception {
        setLocation(true);

        assertNull(cloud("打车去首都机场", "{\"focus\":\"taxi\",\"operation\":\"taxi\",\"object\":{}}").execute(chat));

        assertEquals("此功能需要使用“高德地图”，", chat.spoken.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("此功能需要使用“高德地图”，马上下载", chat.answers.get(0).optString("txt"));
        assertNull(lastMapRequest());
    }

    @Test
    public void navigationOnMotoHandsTheQueryToGaode() throws Exception {
        ShadowBuild.setBrand("motorola");
        navigateWithTheMapApp();

        SkillResult card = cloud("导航去天安门",
                "{\"focus\":\"map\",\"operation\":\"navigation\",\"object\":{\"toAddress\":\"天安门\"}}").execute(chat);
        assertEquals("好的", card.optString("txt"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));

        String request = lastMapRequest();
        assertNotNull(request);
        assertTrue(request.startsWith(DataAPI.EXEC_VOICE_QUERY + " "));
        assertTrue(request.contains("导航去天安门"));
    }

    @Test
    public void navigationToAPlaceOffersThePlacesTheMapServiceSuggests() throws Exception {
        CloudServerStandIn.start();
        navigateWithTheMapApp();

        SkillResult card = cloud("导航去天安门",
                "{\"focus\":\"map\",\"operation\":\"navigation\",\"object\":{\"toAddress\":\"天安门\"}}").execute(chat);
        List<AddressBean> places = (List<AddressBean>) card.opt("data");
        assertEquals("[天安门, 天安门(东门), 天安门(地铁站)]", places.stream().map(AddressBean::getName).collect(Collectors.toList()).toString());
    }

    @Test
    public void routePlanningStartsTheMapAtTheGeocodedStart() throws Exception {
        CloudServerStandIn.start();
        com.lenovo.menu_assistant.util.Settings.saveDefaultNavigationApp(ServiceConnector.MAP_PACKAGE);
        setLocation(true);
        installMapApp();

        cloud("从西单到天安门怎么走", "{\"focus\":\"map\",\"operation\":\"routePlan\",\"object\":"
                + "{\"fromAddress\":\"西单\",\"toAddress\":\"天安门\"}}").execute(chat);
        Uri route = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("西单", route.getQueryParameter("sname"));
        assertTrue(route.getQueryParameter("slat").matches("\\d+\\.\\d+"));
    }

    @Test
    public void navigationWhosePlaceLookupFailsShowsItsAnswerAndAsksAgain() throws Exception {
        setLocation(true);
        installMapApp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // No destination: the place lookup finds nothing.
        SkillResult card = cloud("导航", "{\"focus\":\"map\",\"operation\":\"navigation\",\"object\":{}}").execute(chat);
        chat.appendAnswer(card);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(card), chat.answers);
        assertEquals("目的地列表获取失败，请再说一下目的地。", chat.spoken.get(0));
        assertEquals("destination", chat.requestKey);
    }

    @Test
    public void navigationWithLocationOffAsksToSwitchItOn() throws Exception {
        setLocation(false);
        installMapApp();

        SkillResult card = cloud("导航去天安门",
                "{\"focus\":\"map\",\"operation\":\"navigation\",\"object\":{\"toAddress\":\"天安门\"}}").execute(chat);

        assertTrue(card instanceof SystemSettingCard);
        assertEquals("open_positioning", card.optString("rule_name"));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aNearbySearchFromAnotherAssistantWithLocationOffAsksOnceToSwitchItOn() throws Exception {
        setLocation(false);
        installMapApp();

        SkillResult card = skill("map", "poi_search", "{\"keywords\":\"加油站\"}").execute(chat);

        assertTrue(card instanceof SystemSettingCard);
        assertEquals(List.of("请先打开位置信息开关"), chat.spoken);
    }

    @Test
    public void gameVoiceChangerOnADeviceWithoutTheGameHelperSaysSo() throws Exception {
        SkillResult answer = cloud("打开萝莉音",
                "{\"focus\":\"game_transVoice\",\"operation\":\"enable\",\"object\":{\"timbre\":\"萝莉音\"}}").execute(chat);

        // The game helper lives on ZUI ROMs only; this device is not one.
        assertEquals("这个我还不会，小天可以帮你发微信、播音乐、导航，试试说“播放音乐”吧", answer.optString("txt"));
        assertEquals(answer.optString("txt"), chat.spoken.get(0));
    }

    @Test
    public void smartHomeSpeaksTheDeviceReply() throws Exception {
        SkillResult answer = cloud("打开客厅的灯",
                "{\"focus\":\"smart_home\",\"operation\":\"list\",\"object\":{\"reply_text\":\"客厅的灯已打开\"}}").execute(chat);

        assertEquals("客厅的灯已打开", answer.optString("txt"));
        assertEquals("客厅的灯已打开", chat.spoken.get(0));
    }

    @Test
    public void requestsThatNoSkillTakesGoToTheAiChat() throws Exception {
        LasfCloudAdapter cloud = new LasfCloudAdapter(app);
        assertNull(cloud.parseModule("我的手机在哪", "{\"result\":{\"focus\":\"locatephone\",\"operation\":\"locate\"}}"));
        assertNull(cloud.parseModule("用百度搜索天气", "{\"result\":{\"focus\":\"search\",\"operation\":\"search\","
                + "\"object\":{\"keyword\":\"天气\",\"tools\":\"百度\"}}}"));
        // The weather of "here" without the location permission.
        assertNull(cloud.parseModule("今天天气怎么样", "{\"result\":{\"focus\":\"weather\",\"object\":{\"locationType\":\"default\"}}}"));
        assertNull(new RuleAdapter(app).parseModule("你能做什么", null));
    }

    @Test
    public void appUpdateWithoutANewVersionSaysItIsLatest() throws Exception {
        SkillResult answer = skill("update_app", "rule_raw", "升级乐语音").execute(chat);

        assertEquals("当前版本已是最新版本。", answer.optString("txt"));
        assertEquals("当前版本已是最新版本。", chat.spoken.get(0));
    }

    @Test
    public void appUpdateFoundOfflineAsksToRetry() throws Exception {
        ((App) app).getViewModel(SettingsViewModel.class).stateSource.setValue(1);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        skill("update_app", "rule_raw", "升级乐语音").execute(chat);

        assertEquals("当前无网络连接，请稍后再试。", chat.spoken.get(0));
    }

    @Test
    public void onePermissionOfEveryAppOpensItsPermissionPage() throws Exception {
        shadowOf(app).grantPermissions("com.motorola.deviceguard.permission.LAUNCH_PERMISSION_MANAGER");

        cloud("打开相机权限", "{\"focus\":\"deep_control\",\"operation\":\"open\",\"subFocus\":\"permission\","
                + "\"object\":{\"permsion\":\"camera\",\"inputPermissionName\":\"相机\"}}").execute(chat);

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.motorola.deviceguard.intent.action.APP_PERMISSION_MANAGE", page.getAction());
        assertEquals("camera", page.getStringExtra("perms_key"));
        assertNull(page.getStringExtra("target_package"));
        assertEquals("为你打开应用管理设置", chat.spoken.get(0));
    }

    @Test
    public void permissionOfAnAppOpensItsPermissionScreen() throws Exception {
        shadowOf(app).grantPermissions("com.motorola.deviceguard.permission.LAUNCH_PERMISSION_MANAGER");
        installApp("com.tencent.mm", "微信");

        cloud("打开微信的权限设置", "{\"focus\":\"deep_control\",\"operation\":\"open\",\"subFocus\":\"permission\","
                + "\"object\":{\"package\":[\"com.tencent.mm\"],\"inputAppName\":\"微信\"}}").execute(chat);

        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals("com.motorola.deviceguard.intent.action.APP_PERMISSION_MANAGE", screen.getAction());
        assertEquals("com.tencent.mm", screen.getStringExtra("package"));
        assertEquals("在这里进行权限设置吧", chat.spoken.get(0));
    }

    @Test
    public void permissionWithoutThePermissionManagerIsDeclined() throws Exception {
        installApp("com.tencent.mm", "微信");

        SkillResult answer = cloud("打开微信的权限设置", "{\"focus\":\"deep_control\",\"operation\":\"open\",\"subFocus\":\"permission\","
                + "\"object\":{\"package\":[\"com.tencent.mm\"],\"inputAppName\":\"微信\"}}").execute(chat);

        assertEquals("抱歉，小天暂不支持此功能。", answer.optString("txt"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void accessibilityOperationWithoutTheServiceOpensItsSettings() throws Exception {
        String steps = new JSONArray().put(new JSONObject().put("data", new JSONObject().put("packageName", "com.tencent.mm")))
                .put(new JSONObject().put("type", "accessibility")).toString();

        SkillResult answer = cloud("给张三发微信", "{\"focus\":\"deep_control\",\"operation\":\"open\",\"subFocus\":\"wechat\","
                + "\"object\":{\"clickSteps\":" + steps + "}}").execute(chat);

        assertEquals("请先开启星语助手增强功能", chat.spoken.get(0));
        assertNotNull(answer);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void documentRequestShowsTheDocumentPicker() throws Exception {
        SkillResult card = cloud("帮我总结一下文档", "{\"focus\":\"doc\",\"operation\":\"process\"}").execute(chat);

        assertTrue(card instanceof DocSelectDialog);
    }

    @Test
    public void cookbookOpensTheRecipeSearch() throws Exception {
        SkillResult card = skill("cookbook", "dataObj", "{}", "word", "红烧肉", "rule_raw", "红烧肉怎么做").execute(chat);

        assertEquals("正在为您搜索红烧肉", card.optString("txt"));
        assertEquals("https://m.meishij.net/html5/list.php?q=%E7%BA%A2%E7%83%A7%E8%82%89",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void flightOpensTheFlightListOfTheTrip() throws Exception {
        JSONObject trip = new JSONObject().put("contentRespStat", 0).put("description", "出行-航班")
                .put("trip_from", "北京市").put("trip_to", "上海");
        String dataObj = new JSONObject().put("final_result", new JSONArray().put(trip)).toString();

        SkillResult card = skill("flight", "dataObj", dataObj, "rule_raw", "北京到上海的航班").execute(chat);

        assertEquals("查询中", card.optString("txt"));
        assertEquals("https://touch.qunar.com/h5/flight/flightlist?startCity=%E5%8C%97%E4%BA%AC&destCity=%E4%B8%8A%E6%B5%B7",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void foodShowsTheRecommendedPlaces() throws Exception {
        JSONArray places = new JSONArray().put(new JSONObject().put("title", "四季民福烤鸭店").put("address", "王府井"));
        String dataObj = new JSONObject().put("result", places).toString();

        SkillResult card = skill("food", "dataObj", dataObj, "rule_raw", "附近的烤鸭").execute(chat);

        assertTrue(card instanceof ListDialogCard);
        assertEquals("四季民福烤鸭店", card.optJSONArray("result").getJSONObject(0).getString("title"));
        assertEquals("为您找到以下推荐", chat.spoken.get(0));
    }

    @Test
    public void foodCardShowsAPlaceWithoutPhotoPhoneOrScore() throws Exception {
        JSONArray places = new JSONArray().put(new JSONObject().put("title", "四季民福烤鸭店").put("address", "王府井"));
        SkillResult card = skill("food", "dataObj", new JSONObject().put("result", places).toString(), "rule_raw", "附近的烤鸭").execute(chat);

        ListView list = chat.show(card).findViewById(R.id.list_skill_react);
        View row = list.getAdapter().getView(0, null, list);

        assertEquals("四季民福烤鸭店", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.get_phone).getVisibility());
    }

    @Test
    public void encyclopediaShowsTheEntryOfTheAnswer() throws Exception {
        JSONObject entry = new JSONObject().put("contentRespStat", 0).put("title", "长城")
                .put("summary", "长城是古代的军事防御工程。").put("url", "https://baike.baidu.com/item/长城");
        String dataObj = new JSONObject().put("final_result", new JSONArray().put(entry)).toString();

        SkillResult card = skill("baike", "dataObj", dataObj, "rule_raw", "长城是什么").execute(chat);

        assertTrue(card instanceof BaikeDialog);
        assertEquals("长城是古代的军事防御工程。", card.optJSONObject("jsonData").optString("summary"));
        assertEquals("为你找到长城", chat.answers.get(0).optString("txt"));
    }

    @Test
    public void encyclopediaWithoutTitleNamesTheQuestion() throws Exception {
        JSONObject entry = new JSONObject().put("contentRespStat", 0)
                .put("summary", "长城是古代的军事防御工程。").put("url", "https://baike.baidu.com/item/长城");
        String dataObj = new JSONObject().put("final_result", new JSONArray().put(entry)).toString();

        skill("baike", "dataObj", dataObj, "rule_raw", "长城是什么").execute(chat);

        assertEquals("为你找到长城是什么", chat.answers.get(0).optString("txt"));
    }

    @Test
    public void companionSmartConnectOpensTheApp() throws Exception {
        installApp(SmartConnectModule.SMART_CONNECT_PACKAGE, "超级互联");

        IModule module = new WithNLPAdapter(app, app).parseModule("超级互联配对",
                "{\"data\":{\"operation\":\"coreapps_smart_connect_pairing\"}}");
        ((BaseSkill) module).execute(chat);

        assertEquals(SmartConnectModule.SMART_CONNECT_PACKAGE,
                shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("好的，马上为您打开超级互联", chat.spoken.get(0));
    }

    @Test
    public void companionPictureDescriptionIsSpokenAsItStreams() throws Exception {
        IModule module = new WithNLPAdapter(app, app).parseModule("这是什么",
                "{\"data\":{\"operation\":\"device_assistant_mobile_identify_objects\"}}");
        module.resetParm("key_imagepath", "/sdcard/Pictures/shot.png");
        BaseSkill identify = (BaseSkill) module;
        WithAIBiz.INIT.setVoice(true);
        try {
            assertTrue(identify.execute(chat) instanceof CompanionImageView);
            identify.onStreamText("这是一只橘猫，正趴在窗台上晒太阳。");
            assertTrue(chat.spoken.isEmpty());
            identify.onStreamText("它看起来很放松。");
        } finally {
            WithAIBiz.INIT.setVoice(false);
        }

        // Speech starts once the answer has a first sentence long enough to read.
        assertEquals("这是一只橘猫，正趴在窗台上晒太阳。它看起来很放松。", chat.spoken.get(0));
    }

    @Test
    public void aShortSpokenPictureDescriptionIsShownWhenTheAnswerEnds() throws Exception {
        CompanionPictureSession identify = (CompanionPictureSession) new WithNLPAdapter(app, app).parseModule("这是什么",
                "{\"data\":{\"operation\":\"device_assistant_mobile_identify_objects\"}}");
        WithAIBiz.INIT.setVoice(true);
        CompanionImageView card;
        try {
            card = (CompanionImageView) identify.execute(chat);
            chat.show(card);
            identify.onStreamText("一只橘猫。");
            identify.setImageList(null, "/sdcard/Pictures/shot.png", "shot");
            Thread playback = identify.playbackThread;
            if (playback != null) {
                playback.join();
            }
        } finally {
            WithAIBiz.INIT.setVoice(false);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("一只橘猫。", card.getAnswerContent());
    }

    @Test
    public void aShortShoppingAnswerIsShownInVoiceMode() throws Exception {
        CompanionShoppingHandler shopping = (CompanionShoppingHandler) new WithNLPAdapter(app, app).parseModule("这个多少钱",
                "{\"data\":{\"operation\":\"device_assistant_mobile_shopping_by_identify\"}}");
        WithAIBiz.INIT.setVoice(true);
        try {
            assertTrue(shopping.execute(chat) instanceof CompanionImageView);
            shopping.onStreamText("这款售价九十九元。");
            // The stream's end chunk: no operations.
            shopping.setImageList(null, null, null);
            for (int i = 0; i < 50 && shopping.showedText.length() < 9; i++) {
                Thread.sleep(100);
            }
        } finally {
            WithAIBiz.INIT.setVoice(false);
        }

        assertEquals("这款售价九十九元。", shopping.showedText.toString());
    }

    @Test
    public void navigationDuringAGameAsksFirstAndContinuesInTheAssistant() throws Exception {
        BaseSkill navigation = skill("map", "rule_name", "navigation", "rule_raw", "导航去天安门");
        ConfirmExitSkill confirm = new ConfirmExitSkill(navigation);

        confirm.execute(chat);
        assertEquals("导航将跳出游戏，确定要继续吗？", chat.spoken.get(0));
        assertEquals("confirm", chat.requestKey);

        assertTrue(confirm.handleAsrResult(chat, "继续", chat.requestKey));
        confirm.execute(chat);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainEntryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("导航去天安门", started.getStringExtra("query"));
    }

    @Test
    public void aBrowserRequestWithNoResultDuringAGameAsksFirst() throws Exception {
        ConfirmExitSkill confirm = new ConfirmExitSkill(skill("browser", "dataObj", "{\"final_result\":[]}", "rule_raw", "打开网页"));

        confirm.execute(chat);
        assertEquals("将跳出游戏，确定要继续吗？", chat.spoken.get(0));
        assertEquals("confirm", chat.requestKey);
    }

    @Test
    public void gameExitConfirmationCancelledRunsNothing() throws Exception {
        ConfirmExitSkill confirm = new ConfirmExitSkill(skill("map", "rule_name", "navigation"));
        confirm.execute(chat);

        confirm.handleAsrResult(chat, "算了吧", "confirm");
        SkillResult answer = confirm.execute(chat);

        assertEquals("已取消", chat.spoken.get(1));
        assertNotNull(answer);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
