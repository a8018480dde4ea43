/*
 * Turns a voice request for navigation, route planning or a nearby-place search into a deep-link
 * Intent for the chosen map app, then speaks a reply and starts that app. execute is the entry
 * point: it checks the lock screen, location permission and location services, picks the map app
 * from settings or the request's "app" field, and branches on the "rule_name" extra. Most branches
 * only fill the shared fields launchIntent and replyText (sometimes spokenText), and the end of
 * execute passes them to speakAndLaunch. Some Gaode paths instead wait for speech to finish and
 * then talk to the Gaode app through DataProtocolManager. When a place search returns several
 * candidates, they stay in addressList and the user is asked to pick one; the spoken pick returns
 * through handleAsrResult and the "series" extra into a later execute call, where parseOrdinal
 * selects the entry.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.autonavi.data.service.manager.DataProtocolManager;
import com.autonavi.data.service.model.RequestRouteModel;
import com.autonavi.data.service.model.VoiceQueryModel;
import com.baidu.location.BDLocation;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.base.lv_util.LocationConvertUtil;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.base.lv_util.AddressAutoCompleteUtil;
import com.lenovo.menu_assistant.base.lv_util.HttpUrlConnectionUtil;
import com.lenovo.menu_assistant.base.lv_util.LocationUtil;
import com.lenovo.menu_assistant.bean.AddressBean;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.with.WithAstContext;
import com.lenovo.menu_assistant.service.LvService;
import com.lenovo.menu_assistant.talktome.Util.TTMUtils;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.AutoCloseUrlSpan;
import com.lenovo.menu_assistant.base.lv_rules.RuleFormater;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries its fields across the turns of a single dialog, so a candidate list or a
 * pending choice made in one execute call is read in the next.
 */
public class MapNavigationSkill extends BaseSkill {

    /**
     * Same string the constructor gives the base class as its tag; several log calls use the
     * literal "MdMap" directly instead.
     */
    private static final String TAG = "MdMap";
    /**
     * mapType is compared with these two package names; any other value, or the special
     * "no_navigation_app", falls to separate handling in execute and openPoiSearch.
     */
    private static final String GAODE_PACKAGE_NAME = "com.autonavi.minimap";
    private static final String BAIDU_PACKAGE_NAME = "com.baidu.BaiduMap";

    /**
     * Matched against the whole reply after ASCII punctuation is removed, so "取消" or "取消." cancels
     * but "取消吧" does not.
     */
    public static final String[] cancelWords = new String[]{"取消"};
    /**
     * Removed from the reply before ordinal parsing, so "导航到第二个" and "我要选第二个" both reduce to
     * "第二个".
     */
    public static final String[] ignoreWords = new String[]{"导航到","我要选","选择"};
    /**
     * Candidates from the latest suggestion query, shared between turns; a spoken pick n maps to
     * addressList.get(n - 1).
     */
    public List<AddressBean> addressList;

    /**
     * Counts failed picks in one selection; the second failure ends the selection and puts the
     * counter back to 0.
     */
    public int retryCount = 0;
    public boolean awaitingChoice = false;
    /**
     * Set once a candidate has been picked, so speakAndLaunch removes the candidate cards before
     * starting the map app.
     */
    public boolean clearCardsOnLaunch = false;

    /**
     * Text shown on the answer card, and also the text spoken by speakAndLaunch unless spokenText
     * holds something.
     */
    public String replyText = "";
    /**
     * Optional spoken text that overrides replyText for one launch; speakAndLaunch empties it
     * after speaking.
     */
    public String spokenText = "";
    /**
     * When this is non-null at the end of execute, the map app is started with it; branches and
     * asynchronous callbacks set it.
     */
    public Intent launchIntent = null;
    /**
     * Only ever set to true in the shown code, so once a request carries the companion extra,
     * later voice queries to Gaode in this instance use the rewritten keyword.
     */
    public boolean isCompanion = false;

    public MapNavigationSkill() {
        super.tag = "MdMap";
    }

    /**
     * Blocks the calling thread for up to 1700 ms waiting for one location fix and returns whether
     * that fix was GPS, network or offline. A new lock and flag are created per call, so a late
     * result from an earlier call can only write to that earlier call's flag.
     */
    public final boolean locateOnce() {
        final Object lock = new Object();
        AtomicBoolean isLocSuc = new AtomicBoolean(false);
        // The listener is registered before initLocation starts locating. If the fix arrives
        // before wait begins, its notify is missed, but the flag is still set, so the call returns
        // true after the full timeout.
        LocationUtil.getInstance().setOnReceiveLoactionListener(location -> onLocationResult(lock, isLocSuc, location));

        LocationUtil.getInstance().initLocation(AppContext.getContext());
        try {
            synchronized (lock) {
                long t = System.currentTimeMillis();
                // wait releases the lock so onLocationResult can take it and notify; without a
                // callback it returns after 1700 ms and the flag stays false.
                lock.wait(1700);
                Log.i(TAG, "location init time: " + (System.currentTimeMillis() - t));
            }
        } catch (Exception e) {
            Log.d(TAG, "init location: " + e);
        }

        return isLocSuc.get();
    }

    /**
     * Shows chooseVoice as an answer card (skipped in show mode) and sets the request key to
     * "series", so the next recognized reply is stored under that extra and read by execute. If a
     * put throws, the request key is not set.
     */
    public final void askForSeries(final ChatController session, final String chooseVoice) {
        final DialogTitleItem answer = new DialogTitleItem(session.getContext());
        try {
            answer.put("txt", chooseVoice);
            answer.put("rule_raw", extras.getStringExtra("rule_raw"));
            if (!App.isShowModeActive())
                session.appendAnswer(answer, false);
            session.setRequestKey("series");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public SkillResult execute(final ChatController session) throws Exception {
        Log.i(TAG, "execute: ");

        // The lock-screen gate below only applies on these two ROM types, and not on the device
        // named "smith".
        boolean mdBrand = RomUtils.getRomType().equals("ODYSSEY") ||
                RomUtils.getRomType().equals("MOTO");

        boolean isSmithDevice = "smith".equals(Build.DEVICE);

        // On a locked device the skill only asks the keyguard to dismiss, hands itself to
        // LvService with its timer started, and answers "请先解锁" (unlock first). The cast requires
        // the session context to be an Activity here.
        if(AgentUtils.isDeviceLockedWithoutTrust(session.getContext()) && mdBrand && !isSmithDevice) {
            ((KeyguardManager) session.getContext().getSystemService(Context.KEYGUARD_SERVICE))
                    .requestDismissKeyguard((Activity) session.getContext(), null);

            LvService service = LvService.getInstance();
            // If the service is not running, it is only started here; registration for this call
            // is skipped and logged below because service is still null.
            if (service == null) {
                Context context = AppContext.getContext();
                context.startService(new Intent(context, LvService.class));
            }

            try {
                if (service != null) {
                    service.registerPresentListener();
                    service.setAccessInfo(this);
                    service.startAccessTimer();
                } else {
                    Log.w(TAG, "lv service not alive: ");
                }
                if (session instanceof WithAstContext) {
                    ((WithAstContext) session).setContinueChat(false);
                }
            } catch (Exception e) {
                Log.e(TAG, "onDone error: " + e.getMessage());
            }

            DialogTitleItem answerCard = new DialogTitleItem("请先解锁", 1);
            // The speech callbacks are empty, so nothing waits for this prompt to finish.
            session.speak("请先解锁", false, new SpeakCallback() {
                @Override
                public void onDone() {
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onError(int errorCode) {
                }
            });
            return answerCard;
        }

        // The request's "app" field overrides the default: "baidu" selects the Baidu package, and
        // any other non-empty value selects Gaode. For example {"app":"gaode"} gives Gaode, while
        // {"app":""} keeps the settings default.
        String mapType = Settings.getDefaultNavigationApp();
        String reqMap = extras.getStringExtra("object");
        if(!StringUtil.isEmpty(reqMap)) {
            JSONObject jsonObject = new JSONObject(reqMap);
            String reqApp = jsonObject.optString("app");
            mapType = (StringUtil.isEmpty(reqApp)) ? Settings.getDefaultNavigationApp() : "baidu".equals(reqApp) ? "com.baidu.BaiduMap" : "com.autonavi.minimap";
        }
        // The suffix is appended to analytics event names. It stays null for other mapType values,
        // which string concatenation writes as "null".
        String appSuffix = null;
        if (BAIDU_PACKAGE_NAME.equals(mapType)) {
            appSuffix = "-baidu";
        } else if (GAODE_PACKAGE_NAME.equals(mapType)) {
            appSuffix = "-gaode";
        }

        // For any app other than Gaode, on Moto-brand or smith devices, both location permissions
        // are required. Coarse is requested by default; fine is requested only when fine is
        // missing and coarse is already granted.
        if(!GAODE_PACKAGE_NAME.equals(mapType)) {
            if ((RomUtils.isMotoBrand() || RomUtils.isSmithDevice()) && (PermissionUtils.isPermissionNotGranted(session.getContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    PermissionUtils.isPermissionNotGranted(session.getContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION))) {
                String needPermission = Manifest.permission.ACCESS_COARSE_LOCATION;
                if (PermissionUtils.isPermissionNotGranted(session.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        && !PermissionUtils.isPermissionNotGranted(session.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    needPermission = Manifest.permission.ACCESS_FINE_LOCATION;
                }
                android.util.Log.d(TAG, "execute: " + needPermission);

                // While a game app is in the foreground, no system dialog is shown; a setup link
                // is shown instead, and its callback later runs requestLocationPermission.
                if (AppUtil.isGameAppForegroundOnDevice()) {
                    final String prompt = "请允许小天获取定位，否则无法继续帮你了";
                    final SpannableString displayText = AgentUtils.createSetupSpan(session.getContext(), prompt);
                    AgentUtils.assignCallback(() -> requestLocationPermission(session));
                    SkillResult answer = new DialogTitleItem(displayText);
                    session.speak(prompt, false);
                    return answer.toResult();
                }
                // SkillPermissionRequest shows the dialog itself, so no card is returned for this
                // turn.
                new SkillPermissionRequest(this, session, needPermission).request();
                return null;
            }
        }

        // rule_name selects the branch, rule_raw is the raw utterance, and series holds the user's
        // reply to a choice prompt.
        String rule_name = extras.getStringExtra("rule_name");
        String query = extras.getStringExtra("rule_raw");
        String userSelect = extras.getStringExtra("series");
        boolean isCompanion = TextUtils.equals(extras.getStringExtra("companion"),"companion");
        if(isCompanion) {
            this.isCompanion = true;
        }
        Log.d(TAG, "query:" + query + "__OSBuild.isMoto(): " + RomUtils.isMotoBrand() + "___gaode app installed:" + AppUtil.getAppInfoMap().get("高德地图"));
        // \p{Punct} matches only ASCII punctuation in Java by default, so "第2个." becomes "第2个",
        // while a full-width "。" is kept.
        if(!TextUtils.isEmpty(userSelect)) {
            userSelect = userSelect.replaceAll("\\p{Punct}", "");
        }
        // With no map app available, the user is only offered a download link for the Baidu map
        // app.
        if("no_navigation_app".equals(mapType)) {
            promptInstallBaiduMap(session);
            return null;
        }
        // Selection turn: gameState.done is false only while a candidate choice or destination is
        // pending, and the reply arrives in the series extra.
        if(!gameState.done && userSelect != null) {
            if(Arrays.asList(cancelWords).contains(userSelect)) {
                DialogTitleItem answer;
                // clearCards touches the UI, so it is posted to the main looper instead of being
                // run on the calling thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    session.clearCards();
                });
                answer = new DialogTitleItem("已取消");
                String cancelMsg = "已取消";
                session.speak(cancelMsg, false);
                session.setRequestKey(null);
                if(RomUtils.isSmithDevice()) {
                    setSmithState(false);
                    setSmithState(true);
                }
                // Marking the state done and removing series ensures a later execute call does not
                // treat a new request as a pick.
                gameState.done = true;
                Log.d(TAG, "已取消: ");
                extras.removeExtra("series");
                return answer;
            }
            // parseOrdinal returns 1 to 10 or -1 and never 0, so index - 1 is a valid position
            // whenever index is within the size. For example, with 3 candidates, "第五个" gives 5,
            // which is above 3, so it is treated as a failed pick.
            int index = parseOrdinal(userSelect);
            AddressBean addressBean = (index == -1 || index > addressList.size()) ? null : addressList.get(index - 1);
            if (addressBean == null) {
                retryCount++;
                // The first failure asks again under the same "series" key. The second failure
                // gives up, clears the request key and stops automatic listening.
                if(retryCount < 2) {
                    String retry = "找到" + addressList.size() + "个地点，你可以说第1个或者第2个。";
                    gameState.done = false;
                    requestParam(session, "series", retry);
                    if(RomUtils.isSmithDevice()) {
                        setSmithState(false);
                    }
                } else {
                    retryCount = 0;
                    gameState.done = true;
                    DialogTitleItem answerCard = new DialogTitleItem("你难住我了，换个说法吧。");
                    String retry = "你难住我了，换个说法吧。";
                    if(!App.isShowModeActive()) {
                        session.appendAnswer(answerCard);
                    }
                    session.setRequestKey("");
                    session.speak(retry, false);
                    session.disableAutoChatListen();
                    if(RomUtils.isSmithDevice()) {
                        setSmithState(true);
                        setSmithState(true);
                    }
                    AnalyticsReporter.trackEventWithValue("map", "select-target-fail", "", 0);
                }
                return null;
            }
            // Removing series and the request key ends the selection; the chosen bean then goes
            // through the shared launch step at the end of execute.
            extras.removeExtra("series");
            session.setRequestKey(null);
            if(RomUtils.isSmithDevice()) {
                setSmithState(true);
            }
            // The intent is rebuilt from the app, mode and waypoint stored in the bean when the
            // list was parsed, not from the current request.
            launchIntent = buildIntentForAddress(session, addressBean);
            replyText = "好的";
            clearCardsOnLaunch = true;
            gameState.done = true;
        } else if ("navigation".equals(rule_name) ) {
            // 导航到xx指令
            Log.d(TAG, "operation: navigation");

            // Navigation needs location services on and the fine permission granted before any
            // routing; otherwise a settings card or a permission request is returned.
            if(!isLocationEnabled(session.getContext())) {
                return requireLocationSetting(session);
            }

            if (PermissionUtils.isPermissionNotGranted(session.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                new SkillPermissionRequest(this, session, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION).request();
                return null;
            }

            // On smith or Moto-brand devices with Gaode, the whole utterance goes to Gaode's voice
            // query instead of a deep link.
            if(GAODE_PACKAGE_NAME.equals(mapType) &&
                    (RomUtils.isSmithDevice() || RomUtils.isMotoBrand())) {
                return launchGaodeByVoice(session);
            } else {
                // Requests that state no origin navigate from the current position. "家" (home) and
                // "公司" (company) use stored addresses; anything else goes through the place
                // suggestion search.
                JSONObject jsonObject = new JSONObject(reqMap);
                String fromAddress = jsonObject.optString("fromAddress");
                Log.d(TAG,"fromAddress:"+ fromAddress + "toAddress:"+jsonObject.optString("toAddress"));
                if(TextUtils.isEmpty(fromAddress)) {
                    String toAddStr = jsonObject.optString("toAddress");
                    String vehicle = jsonObject.optString("vehicle");
                    String wayPoint = jsonObject.optString("wayPoint");
                    if("家".equals(toAddStr)) {
                        AnalyticsReporter.trackEventWithValue("map", "navigation-home" + appSuffix, "", 0);
                        SkillResult result = navigateToHomeOrCompany(session, mapType, true, vehicle, wayPoint);
                        // A null result falls through to the shared launch step, which runs only
                        // if launchIntent has been set by the time this method returns.
                        if(result != null) {
                            return result;
                        }
                    } else if("公司".equals(toAddStr)) {
                        AnalyticsReporter.trackEventWithValue("map", "navigation-company" + appSuffix, "", 0);
                        SkillResult result = navigateToHomeOrCompany(session, mapType, false, vehicle, wayPoint);
                        if(result != null) {
                            return result;
                        }
                    } else {
                        AnalyticsReporter.trackEventWithValue("map", "navigation-place" + appSuffix, "", 0);
                        SkillResult result = navigateToPlace(session, mapType);
                        if(result != null) {
                            return result;
                        }
                    }
                } else {
                    String toAddress = jsonObject.optString("toAddress");
                    String vehicle = jsonObject.optString("vehicle");
                    // vehicle and wayPoint are appended unencoded as mode and viaPoints, and only
                    // the Baidu URI uses them.
                    String vehiType = StringUtil.isEmpty(vehicle) ? "" : "&mode=" + vehicle;
                    String wayPoint = jsonObject.optString("wayPoint");
                    String viaPoints = StringUtil.isEmpty(wayPoint) ? "" : "&viaPoints=" + wayPoint;
                    // The origin is geocoded from its spoken name; the coordinates are read from
                    // the "lat" and "LNG" keys of the returned map.
                    Map<String, String> latlng = AddressAutoCompleteUtil.getFullAddressByHalfAddr(fromAddress, session.getContext());
                    String lat = latlng.get("lat");
                    String lng = latlng.get("LNG");
                    Log.d(TAG, "from[" + fromAddress + "], to[" + toAddress + "]");
                    AnalyticsReporter.trackEventWithValue("map", "route-plan" + appSuffix, "", 0);
                    if (GAODE_PACKAGE_NAME.equals(mapType)) {
                        // On MOTO and ODYSSEY ROMs, Gaode route requests also go through the voice
                        // query instead of the route-plan URI.
                        if(RomUtils.getRomType().equals("MOTO") ||
                                RomUtils.getRomType().equals("ODYSSEY"))
                        {
                            return launchGaodeByVoice(session);
                        }

                        if(!isLocationEnabled(session.getContext())) {
                            return requireLocationSetting(session);
                        }
                        launchIntent = new Intent();
                        // Origin coordinates and both names go in the URI, while the destination
                        // is given by name only; for example a fromAddress of "A St" is sent as
                        // sname=A%20St.
                        String uriData = "amapuri://route/plan/?slat=" + lat + "&slon="
                                + lng + "&sname=" + Uri.encode(fromAddress)
                                + "&dname=" + Uri.encode(toAddress) + "&dev=0&t=0";
                        launchIntent.setData(Uri.parse(uriData));
                        launchIntent.setAction(Intent.ACTION_VIEW);
                        launchIntent.setPackage(GAODE_PACKAGE_NAME);
                        replyText = "找到了，看看吧";
                    } else if (BAIDU_PACKAGE_NAME.equals(mapType)) {
                        if(!isLocationEnabled(session.getContext())) {
                            return requireLocationSetting(session);
                        }
                        launchIntent = new Intent();
                        // The Baidu origin carries both a name and a "latlng:" pair joined by "|",
                        // and the destination is given by its encoded name.
                        String uriData = "baidumap://map/direction?origin=name:"
                                + Uri.encode(fromAddress) + "|latlng:"
                                + lat + ","
                                + lng + "&destination="
                                + Uri.encode(toAddress) + vehiType
                                + viaPoints
                                + "&src=com.lenovo.menu_assistant";
                        Log.d(TAG, "uriData[" + uriData + "]");
                        launchIntent.setData(Uri.parse(uriData));
                        replyText = "找到了，看看吧";
                    }
                }
            }
        } else if ("routePlan".equals(rule_name)) {
            // 路线规划
            Log.d(TAG, "operation: route plan");
            JSONObject jsonObject = new JSONObject(reqMap);
            String fromAddress = jsonObject.optString("fromAddress");
            String toAddress = jsonObject.optString("toAddress");
            String vehicle = jsonObject.optString("vehicle");
            String vehiType = StringUtil.isEmpty(vehicle) ? "" : "&mode=" + vehicle;
            String wayPoint = jsonObject.optString("wayPoint");
            String viaPoints = StringUtil.isEmpty(wayPoint) ? "" : "&viaPoints=" + wayPoint;
            Map<String, String> latlng = AddressAutoCompleteUtil.getFullAddressByHalfAddr(fromAddress, session.getContext());
            String lat = latlng.get("lat");
            String lng = latlng.get("LNG");
            Log.d(TAG, "from[" + fromAddress + "], to[" + toAddress + "]");
            AnalyticsReporter.trackEventWithValue("map", "route-plan" + appSuffix, "", 0);
            if (GAODE_PACKAGE_NAME.equals(mapType)) {
                if(RomUtils.getRomType().equals("MOTO") ||
                        RomUtils.getRomType().equals("ODYSSEY"))
                {
                    return launchGaodeByVoice(session);
                }

                if(!isLocationEnabled(session.getContext())) {
                    return requireLocationSetting(session);
                }
                launchIntent = new Intent();
                String uriData = "amapuri://route/plan/?slat=" + lat + "&slon="
                        + lng + "&sname=" + Uri.encode(fromAddress)
                        + "&dname=" + Uri.encode(toAddress) + "&dev=0&t=0";
                launchIntent.setData(Uri.parse(uriData));
                launchIntent.setAction(Intent.ACTION_VIEW);
                launchIntent.setPackage(GAODE_PACKAGE_NAME);
                replyText = "找到了，看看吧";
            } else if (BAIDU_PACKAGE_NAME.equals(mapType)) {
                if(!isLocationEnabled(session.getContext())) {
                    return requireLocationSetting(session);
                }
                launchIntent = new Intent();
                String uriData = "baidumap://map/direction?origin=name:"
                        + Uri.encode(fromAddress) + "|latlng:"
                        + lat + ","
                        + lng + "&destination="
                        + Uri.encode(toAddress) + vehiType
                        + viaPoints
                        + "&src=com.lenovo.menu_assistant";
                Log.d(TAG, "uriData[" + uriData + "]");
                launchIntent.setData(Uri.parse(uriData));
                replyText = "找到了，看看吧";
            }
        } else if ("poiSearch".equals(rule_name)) {
            // 周边搜索
            Log.d(TAG, "operation: poisearch");
            JSONObject jsonObject = new JSONObject(reqMap);
            String toAddress = jsonObject.optString("toAddress");
            String keywords = jsonObject.optString("keywords");
            Log.d(TAG, "toAddress[" + toAddress + "], keyWords[" + keywords + "]");

            // This branch asks for the permissions directly through PermissionUtils and flags the
            // dialog on the session, instead of using SkillPermissionRequest.
            if (PermissionUtils.isPermissionNotGranted(session.getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionUtils.requestPermissions(session.getContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                session.setShowPermissionDialog();
                return null;
            }
            String lat = "";
            String lng = "";
            // The fix is used only when no toAddress was spoken; with a named area, that area's
            // geocoded coordinates centre the search instead.
            boolean isLoc = locateOnce();
            if(StringUtil.isEmpty(toAddress)) {
                lat = isLoc ? String.valueOf(LocationUtil.getInstance().getLatitude()) : "";
                lng = isLoc ? String.valueOf(LocationUtil.getInstance().getLongitude()) : "";
            } else {
                Map<String, String> latlng = AddressAutoCompleteUtil.getFullAddressByHalfAddr(toAddress, session.getContext());
                lat = latlng.get("lat");
                lng = latlng.get("LNG");
            }
            // Search term fallback order is keywords, then toAddress, then the whole utterance.
            // For example, empty keywords with toAddress "西湖" searches "西湖".
            String poiName = keywords;
            if(StringUtil.isEmpty(poiName)) {
                if(StringUtil.isEmpty(toAddress)) {
                    poiName = query;
                } else {
                    poiName = toAddress;
                }
            }

            if(!isLocationEnabled(session.getContext())) {
                return requireLocationSetting(session);
            }

            // Automatic listening is switched off so the assistant does not start listening again
            // while the map app opens.
            session.disableAutoChatListen();
            openPoiSearch(mapType, poiName, lat, lng);
            AnalyticsReporter.trackEventWithValue("map", "poi-search" + appSuffix, "", 0);
        } else if (extras.hasExtra("poi_search")) {
            // 其他语音助手调用的api
            Log.d(TAG, "operation: 3rd poi_search");
            // Another assistant supplies its own latitude, longitude and keywords as JSON, so no
            // local fix is taken; the coordinates pass through as strings.
            String poiSearch = extras.getStringExtra("poi_search");

            JSONObject jsonObject = new JSONObject(poiSearch);
            String lat = jsonObject.optString("latitude");
            String lng = jsonObject.optString("longitude");
            String keywords = jsonObject.optString("keywords");
            String poiName = keywords;
            if(StringUtil.isEmpty(poiName)) {
                poiName = query;
            }

            if(!isLocationEnabled(session.getContext())) {
                return requireLocationSetting(session);
            }

            session.disableAutoChatListen();
            openPoiSearch(mapType, poiName, lat, lng);
            AnalyticsReporter.trackEventWithValue("map", "poi-search-3rd" + appSuffix, "", 0);
        } else {
            Log.d(TAG, "operation: other else");
            // The keyword is first resolved through AliasMatcher. A result of "我" (me) opens the
            // map app's main screen by its launcher label; anything else becomes a place search.
            String keyword = extras.getStringExtra("keyword");
            String toAddress = AliasMatcher.INSTANCE.resolve(keyword);
            Log.d(TAG, "keyword=[" + keyword + "], newWord=[" + toAddress + "]");
            // In this branch Gaode is handled only on Moto-brand devices; elsewhere with Gaode,
            // this branch sets no intent.
            if (RomUtils.isMotoBrand() && GAODE_PACKAGE_NAME.equals(mapType)) {
                if (toAddress.equals("我")) {
                    launchIntent = AppUtil.getLaunchIntentByLabel("高德地图");
                } else {
                    launchIntent = Intent.getIntent("androidamap://poi?sourceApplication=LeVoice&keywords=" + Uri.encode(toAddress));
                    launchIntent.setPackage(GAODE_PACKAGE_NAME);
                }
                replyText = "找到了，看看吧";
            } else if (BAIDU_PACKAGE_NAME.equals(mapType)) {
                if (toAddress.equals("我")) {
                    launchIntent = AppUtil.getLaunchIntentByLabel("百度地图");
                } else {
                    // Intent.getIntent parses the intent: URI, taking the bdapp scheme and Baidu
                    // package from its Intent;...;end suffix.
                    launchIntent = Intent.getIntent("intent://map/place/search?query=" + Uri.encode(toAddress)
                            + "&src=ExampleVendor|"
                            + "com.lenovo.menu_assistant"
                            + "#Intent;"
                            + "scheme=bdapp;package="
                            + BAIDU_PACKAGE_NAME
                            + ";end");
                }
                replyText = "找到了，看看吧";
            }
            AnalyticsReporter.trackEventWithValue("map", "poi-search-other" + appSuffix, "", 0);
        }

        // Shared final step: any branch that left launchIntent set speaks replyText (or
        // spokenText) and then starts the app. The card shows the "destination" extra if present,
        // otherwise rule_raw; in show mode a plain "好的" produces no card.
        if (launchIntent != null) {
            speakAndLaunch(session);
            DialogTitleItem answerCard = new DialogTitleItem(session.getContext());
            String dest = extras.getStringExtra("destination");
            answerCard.put("txt", replyText);
            answerCard.put("rule_raw", StringUtil.isEmpty(dest) ? extras.getStringExtra("rule_raw") : dest);
            return (App.isShowModeActive() && "好的".equals(replyText)) ? null : answerCard.toResult();
        }
        return null;
    }

    public void resetPendingState() {
        gameState.done = true;
    }

    /**
     * On MOTO, ODYSSEY or Moto-brand devices, Gaode gets a route request over DataProtocolManager
     * and Baidu gets a common-navigation URI. Other devices ask the agent for the stored home or
     * work position and build the intent in a callback. Only the Gaode branch and the
     * location-settings case return a card; the rest return null and rely on launchIntent.
     */
    public final SkillResult navigateToHomeOrCompany(final ChatController session, final String mapType, final boolean home, final String vehicle, final String wayPoints) throws Exception {
        boolean mdDevice = RomUtils.getRomType().equals("ODYSSEY") ||
                RomUtils.getRomType().equals("MOTO") || RomUtils.isMotoBrand();
        if(mdDevice) {
            replyText = "好的";
            if(GAODE_PACKAGE_NAME.equals(mapType)) {
                Log.d(TAG, "autonavi to " + (home ? "Home" : "Company"));
                RequestRouteModel requestRouteModel = new RequestRouteModel();
                requestRouteModel.requestMode = 1;
                requestRouteModel.params = 0;
                requestRouteModel.startPoi = AppLaunchHelper.createPoi(3);
                requestRouteModel.endPoi = AppLaunchHelper.createPoi(home ? 1 : 2);

                // The route request starts from the speech's onDone, so it begins only after "好的"
                // has been spoken, not when speech is cancelled or fails.
                session.speak(replyText,false, new SpeakCallback() {
                    @Override
                    public void onDone() {
                        try {
                            AppLaunchHelper.getGaodeVersion(session.getContext());
                            boolean isConnected = DataProtocolManager.getInstance().isServiceConnected();
                            // The service is bound only when not connected, but the route request
                            // waits 3000 ms on the main looper either way.
                            if (!isConnected) {
                                DataProtocolManager.getInstance().init(session.getContext());
                            }
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                requestRoute(requestRouteModel);
                            }, 3000);
                            AgentUtils.stopBluetoothSco();
                        } catch (Exception e) {
                            Log.w(TAG, "doHomeQuery: " + e.getMessage());
                        }
                    }

                    private void requestRoute(RequestRouteModel requestRouteModel) {
                        // The route result is only logged; no card or speech reports success or
                        // failure.
                        DataProtocolManager.getInstance().getServiceAPI().requestRoute(requestRouteModel, ((i, s) -> {
                            onRouteResult(i, s);
                        }));
                    }

                    private void onRouteResult(int errorCode, String errorDesc) {
                        Log.d(TAG, errorDesc);
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(int errorCode) {

                    }
                });

                // This card is returned at once, while the route request is still waiting for
                // speech and the delay.
                DialogTitleItem answerCard = new DialogTitleItem(session.getContext());
                answerCard.put("txt", replyText);
                answerCard.put("rule_raw", extras.getStringExtra("rule_raw"));
                return answerCard.toResult();
            }
            // openBaiduNavi only sets launchIntent; the null return lets the shared step in
            // execute speak "好的" and start it.
            if(BAIDU_PACKAGE_NAME.equals(mapType)) {
                openBaiduNavi(home);
            }
        } else {
            if(!isLocationEnabled(session.getContext())) {
                return requireLocationSetting(session);
            }
            // The two action codes differ only by the home flag, and the bundle starts empty; the
            // agent fills the result bundle.
            Action action = home ? new Action("ActionQueryPosition", 2601, System.currentTimeMillis(), new Bundle())
                    : new Action("ActionQueryPosition", 2602, System.currentTimeMillis(), new Bundle());
            AgentOperationUtils instance = AgentOperationUtils.getInstance();
            // With no AgentOperationUtils instance nothing is requested, no reply is set, and the
            // method returns null.
            if(instance != null) {
                try {
                    instance.operationAgent(action, new AgentOperationUtils.ActionCallback() {
                        @Override
                        public void isSupportAction(boolean support) {
                            // When the device does not support the query, Baidu falls back to the
                            // common navigation URI. Gaode reports "抱歉，暂不支持该功能" (not supported)
                            // through askForSeries, which also sets the request key to "series".
                            if(!support) {
                                Log.d("MdMap", "device is not support");
                                if(BAIDU_PACKAGE_NAME.equals(mapType)) {
                                    setReplyText(MapNavigationSkill.this, "好的");
                                    openBaiduNaviFor(MapNavigationSkill.this, home);
                                } else if(GAODE_PACKAGE_NAME.equals(mapType)) {
                                    setReplyText(MapNavigationSkill.this, "抱歉，暂不支持该功能");
                                    MapNavigationSkill skill = MapNavigationSkill.this;
                                    appendSeriesReply(skill, session, getReplyText(skill));
                                    session.speak(getReplyText(MapNavigationSkill.this));
                                }
                            }
                        }

                        @Override
                        public void actionResultCallBack(Action resultAction, int result) {
                            // The bundle keys switch between home and work names. Empty
                            // coordinates make buildNaviIntent show the set-location link and
                            // return null, which clears launchIntent.
                            Bundle bundle = resultAction.getBundle();
                            String homeDest = bundle.getString(home ? "homeName" : "workName");
                            String lat = bundle.getString(home ? "homeLat" : "workLat");
                            String lng = bundle.getString(home ? "homeLon" : "workLon");
                            try {
                                setLaunchIntent(MapNavigationSkill.this, buildNaviIntent(session, mapType, homeDest, lat, lng, vehicle, wayPoints));
                            } catch (Exception e) {
                                Log.w("MdMap", e.getMessage());
                            }
                            // The card names the destination, while only "好的" is spoken, because
                            // speakAndLaunch prefers spokenText.
                            setReplyText(MapNavigationSkill.this, "马上在地图中搜索从我的位置到"+homeDest+"的路线");
                            setSpokenText(MapNavigationSkill.this, "好的");
                        }
                    });
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Speaks "好的" and, in onDone, sends the utterance to Gaode as a voice query; the answer card
     * is returned immediately and the query result is handled later in onVoiceQueryResult.
     */
    public final SkillResult launchGaodeByVoice(final ChatController session) throws JSONException {
        replyText = "好的";
        session.speak("好的",false, new SpeakCallback() {
            @Override
            public void onCancelled() {
            }

            private void sendVoiceQuery(ChatController session, boolean appAvailable) {
                session.disableAutoChatListen();
                VoiceQueryModel voiceQueryModel = new VoiceQueryModel();
                // The keyword defaults to the raw utterance. In companion mode with a known
                // toAddress it becomes "导航到" plus that address, for example "导航到机场".
                voiceQueryModel.keyword = extras.getStringExtra("rule_raw");
                String to = "";
                try {
                    String data = extras.getStringExtra("object");
                    if(!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        to = jsonObject.optString("toAddress");
                        Log.i(TAG, " gaode get to="+to);
                    }
                } catch(Exception e) {}
                if(isCompanionMode(MapNavigationSkill.this) && !TextUtils.isEmpty(to)) {
                    voiceQueryModel.keyword = "导航到"+to;
                }
                Log.i("MdMap", " gaode key word =="+voiceQueryModel.keyword +" state== "+appAvailable);
                String finalTo = to;
                DataProtocolManager.getInstance().getServiceAPI().execVoiceQuery(voiceQueryModel, ((i, s) -> {
                    onVoiceQueryResult(finalTo, session, i, s);
                }));
            }

            @Override
            public void onDone() {
                try {
                    int gaodeVer = AppLaunchHelper.getGaodeVersion(session.getContext());
                    // The connection state is captured before init and passed to sendVoiceQuery
                    // only for logging.
                    boolean appAvailable = DataProtocolManager.getInstance().isServiceConnected();
                    if (!appAvailable) {
                        DataProtocolManager.getInstance().init(session.getContext());
                        Log.d(TAG, "服务未绑定！现在重新尝试绑定服务！");
                    }
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The query is delayed 3000 ms when getGaodeVersion returns 3, and otherwise
                    // posted with no delay.
                    handler.postDelayed(() -> {
                        sendVoiceQuery(session, appAvailable);
                    }, (gaodeVer == 3) ? 3000 : 0);

                    AgentUtils.stopBluetoothSco();
                } catch (Exception e) {
                    Log.w(TAG, "launchAmapByVoiceQuery: " + e.getMessage());
                }
            }
            private void onVoiceQueryResult(String to, ChatController session, int errorCode, String errorDesc) {
                Log.i(TAG, "gaode onJSONResult ： " + errorDesc);
                try {
                    // errorDesc holds the JSON reply with a "code" field. Code 9005, or any code
                    // except 9008 and 10000, falls back to the keywordNavi deep link when a
                    // destination is known; only the second case shows the "我尽力了" toast when it is
                    // not. Codes 9008 and 10000 launch nothing.
                    JSONObject result = new JSONObject(errorDesc);
                    int code = result.getInt("code");
                    if (code == 9005) {
                        if (!TextUtils.isEmpty(to)) {
                            launchIntent = Intent.getIntent("androidamap://keywordNavi?sourceApplication=LeVoice&keyword=" + Uri.encode(to) + "&style=0");
                            launchIntent.setPackage(GAODE_PACKAGE_NAME);
                            AnalyticsReporter.trackEventWithValue("map", "voice-cmd-gaode-success", "", 0);
                            session.startActivity(launchIntent);
                        }
                    } else if (code != 9008 && code != 10000) {
                        if (!TextUtils.isEmpty(to)) {
                            launchIntent = Intent.getIntent("androidamap://keywordNavi?sourceApplication=LeVoice&keyword=" + Uri.encode(to) + "&style=0");
                            launchIntent.setPackage(GAODE_PACKAGE_NAME);
                            AnalyticsReporter.trackEventWithValue("map", "voice-cmd-gaode-success", "", 0);
                            session.startActivity(launchIntent);
                        } else {
                            Toast.makeText(session.getContext(), "我尽力了", Toast.LENGTH_LONG).show();
                        }
                    }

                    // The service connection is torn down after every parsed reply, so the next
                    // Gaode call binds again through init.
                    DataProtocolManager.getInstance().destory(session.getContext());
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
            }

            @Override
            public void onError(int errorCode) {
            }
        });

        DialogTitleItem answerCard = new DialogTitleItem(session.getContext());
        answerCard.put("txt", replyText);
        answerCard.put("rule_raw", extras.getStringExtra("rule_raw"));
        return answerCard.toResult();
    }

    /**
     * Searches place suggestions near the current fix. An empty list asks for the destination
     * again; one hit sets launchIntent and returns null for the shared launch step; several hits
     * prompt for a choice and return a list dialog.
     */
    public final SkillResult navigateToPlace(final ChatController session, String mapType) throws Exception {
        boolean locSuc = locateOnce();
        Log.d("MdMap", "locSuc: " + locSuc);
        double destLong = LocationUtil.getInstance().getLongitude();
        double destLati = LocationUtil.getInstance().getLatitude();
        Log.i(TAG, "naviFromMyPos get value: " + destLong + " " + destLati);
        String query = extras.getStringExtra("rule_raw");
        String reqData = extras.getStringExtra("object");
        JSONObject jsonObject = new JSONObject(reqData);
        String toAddress = jsonObject.optString("toAddress");
        String keywords = jsonObject.optString("keywords");
        String vehicle = jsonObject.optString("vehicle");
        String wayPoint = jsonObject.optString("wayPoint");
        final String secondRoundDes = extras.getStringExtra("destination");
        Log.i(TAG, "naviFromMyPos----des:" + toAddress + "____keyword:" + keywords +
                "____query:" + query + "____secondRoundDes:" + secondRoundDes);
        // The "destination" extra from a repeated prompt is used only when the request has neither
        // toAddress nor keywords. For example, after a failed list the user says "西湖", and "西湖"
        // becomes the search keyword.
        String finalToAddress = (TextUtils.isEmpty(toAddress) && TextUtils.isEmpty(keywords) && !TextUtils.isEmpty(secondRoundDes)) ? secondRoundDes : toAddress;

        if (!StringUtil.isEmpty(finalToAddress)) {
            keywords = finalToAddress;
        }
        // Region and location bias are added only after a successful fix, with the location
        // written as latitude then longitude. After a failed fix, the coordinates read above are
        // only logged.
        String reqUrl = LocationConvertUtil.mapServer() + "/ws/place/v1/suggestion/?keyword=" + Uri.encode(keywords)
                + "&key=YOUR_QQ_MAP_API_KEY"
                + (locSuc ? ("&region=" + Uri.encode(LocationUtil.getInstance().getCity())) : "")
                + (locSuc ? ("&location=" + destLati + "," + destLong) : "");
        Log.d(TAG, "URL = " + reqUrl);

        // The HTTP GET runs on the calling thread, and its raw body goes straight to
        // parseAddressList.
        String strResult = HttpUrlConnectionUtil.requestByGet(reqUrl);
        Log.d(TAG, "result = " + strResult);
        addressList = parseAddressList(strResult, mapType, vehicle, wayPoint);
        // With no candidates, the skill keeps the dialog open under the "destination" key and
        // starts listening again once the failure message has been spoken.
        if (addressList.size() == 0) {
            Log.d(TAG, "naviFromMyPos: get loc failed");
            final DialogTitleItem answer = new DialogTitleItem(session.getContext());
            final String failedMsg = "目的地列表获取失败，请再说一下目的地。";
            answer.put("txt", failedMsg);
            answer.put("rule_raw", query);
            session.setRequestKey("destination");
            setSmithState(false);
            gameState.done = false;
            awaitingChoice = true;
            speakThenRecognize(session,failedMsg,"map_destination_asr");
            return answer;
        }
        // Old cards are cleared on the main looper before either a direct launch or a new
        // candidate list.
        new Handler(Looper.getMainLooper()).post(()->session.clearCards());
        if(addressList.size() == 1) {
            replyText = "好的";
            launchIntent = buildIntentForAddress(session, addressList.get(0));
            setSmithState(true);
        } else {
            for (int i = 0; i < addressList.size(); i++) {
                Log.d(TAG, addressList.get(i).toString());
            }

            // The card text always gives only the count, while the spoken text from
            // buildChoiceMessage may also describe the first three places.
            final String chooseVoice = "找到" + addressList.size() + "个地点，目的地是第几个？";

            askForSeries(session, chooseVoice);
            setSmithState(false);
            gameState.done = false;
            awaitingChoice = true;
            speakThenRecognize(session,buildChoiceMessage(addressList),"map_destination_select");
            MapAddressDialog p = new MapAddressDialog(this, session);
            p.putOpt("data", addressList);
            return p;
        }
        return null;
    }

    /**
     * Expects {"data":[{"title","address","_distance","location":{"lat","lng"}}, ...]}. Each bean
     * also records the app, vehicle and waypoint so a later pick can rebuild the intent. Any
     * exception stops the loop and returns the beans parsed so far; for example, if the third of
     * five items has no location, new JSONObject("") throws and two beans are returned.
     */
    public final List<AddressBean> parseAddressList(String jsonStr, String appName, String vehicle, String wayPoint) {
        List<AddressBean> addressBeans = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String result = jsonObject.optString("data");
            if (StringUtil.isEmpty(result)) {
                return addressBeans;
            }
            JSONArray jsonArray = new JSONArray(result);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                AddressBean addressBean = new AddressBean();
                addressBean.setName(item.optString("title"));
                addressBean.setAddress(item.optString("address"));
                String distance = item.optString("_distance");
                // A missing distance counts as 0; a non-numeric one throws and ends parsing as
                // above.
                addressBean.setDistance(StringUtil.isEmpty(distance) ? 0 : Float.parseFloat(distance));
                JSONObject locObj = new JSONObject(item.optString("location"));
                addressBean.setLat(locObj.optString("lat"));
                addressBean.setLng(locObj.optString("lng"));
                addressBean.setDefaultApp(appName);
                addressBean.setMode(vehicle);
                addressBean.setWayPoint(wayPoint);
                addressBeans.add(addressBean);
            }
        } catch (Exception e) {
            Log.w(TAG, "MdMap getList exception: " + e.getMessage());
            e.printStackTrace();
        }
        return addressBeans;
    }

    /**
     * Normalizes the reply, removes the ignore words, and reads the text between the first and
     * last character as a digit or Chinese numeral from 1 to 10. For example "选择第三个" becomes
     * "第三个", then "三", then 3. "第十一个" leaves "十一" and gives -1, and a one-character reply gives
     * -1.
     */
    public final int parseOrdinal(String result) {
        String voiceResult = AsrNluManager.INIT.fixResultStr(result);
        Log.i(TAG, "VoiceInput: " + voiceResult);
        String[] ignoreWords = MapNavigationSkill.ignoreWords;
        for(String igo : ignoreWords) {
            voiceResult = voiceResult.replace(igo, "");
        }
        if (voiceResult.length() < 2) {
            return -1;
        }
        String tempResult = voiceResult.substring(1, voiceResult.length() - 1);
        // "10" is two characters, so it cannot match a single-character case and is checked
        // separately; this check comes after the length test.
        if(voiceResult.contains("第10个")) {
            return 10;
        }
        switch (tempResult) {
            case "1":
            case "一":
                return 1;
            case "2":
            case "二":
                return 2;
            case "3":
            case "三":
                return 3;
            case "4":
            case "四":
                return 4;
            case "5":
            case "五":
                return 5;
            case "6":
            case "六":
                return 6;
            case "7":
            case "七":
                return 7;
            case "8":
            case "八":
                return 8;
            case "9":
            case "九":
                return 9;
            case "十":
                return 10;
            default:
                return -1;
        }
    }

    /**
     * Over a Bluetooth connection, reads out up to the first three candidates; otherwise only the
     * count is spoken. The first entry also gets the "to" extra after "第1个".
     */
    public final String buildChoiceMessage(List<AddressBean> addressBeans) {
        if(TTMUtils.isBluetoothConnect()) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("找到" + addressBeans.size() + "个地点，");
            int len = Math.min(addressBeans.size(), 3);
            for(int i = 0; i < len; i++) {
                stringBuffer.append("第" + String.valueOf(i + 1) + "个" + ((i == 0) ? extras.getStringExtra("to") : "") + "位于");
                // With three shown, a candidate whose name matches another of the three is read by
                // its address, and a unique one by its name; for example names A, A, B read
                // address, address, "B". With fewer than three, addresses are read.
                if(len == 3) {
                    String addName = addressBeans.get(i).getName();
                    if (i == 0 && (addName.equals(addressBeans.get(1).getName()) || addName.equals(addressBeans.get(2).getName()))) {
                        stringBuffer.append(addressBeans.get(i).getAddress());
                    } else if (i == 1 && (addName.equals(addressBeans.get(0).getName()) || addName.equals(addressBeans.get(2).getName()))) {
                        stringBuffer.append(addressBeans.get(i).getAddress());
                    } else if (i == 2 && (addName.equals(addressBeans.get(0).getName()) || addName.equals(addressBeans.get(1).getName()))) {
                        stringBuffer.append(addressBeans.get(i).getAddress());
                    } else {
                        stringBuffer.append(addressBeans.get(i).getName());
                    }
                } else {
                    stringBuffer.append(addressBeans.get(i).getAddress());
                }
            }
            stringBuffer.append("目的地是第几个？");
            return stringBuffer.toString();
        }
        String choiceMessage = "找到" + addressBeans.size() + "个地点，目的地是第几个？";
        return choiceMessage;
    }

    /**
     * Sets launchIntent to Baidu's common navigation URI for the stored home or company, using
     * bd09ll coordinates; no action or package is set.
     */
    public final void openBaiduNavi(boolean home) {
        launchIntent = new Intent();
        String historyUrl = home ? "baidumap://map/navi/common?addr=home"
                + "&coord_type=bd09ll&src=com.lenovo.menu_assistant"
                : "baidumap://map/navi/common?addr=company"
                + "&coord_type=bd09ll&src=com.lenovo.menu_assistant";
        launchIntent.setData(Uri.parse(historyUrl));
    }
    /**
     * Called for a follow-up with a flag. When the flag is 6 and the pending key is "series" or
     * "destination" with no answer, it returns a prompt to ask again; otherwise it clears the
     * request key and returns null.
     */
    public String handleFollowUp(ChatController session, int flag, boolean homeAbNormal) {
        String userSelect = extras.getStringExtra("series");
        String dest = extras.getStringExtra("destination");
        gameState.reset();
        if(!gameState.isActive()) {
            if (6 == flag && StringUtil.isEmpty(userSelect)
                    && "series".equals(session.getRequestKey())) {
                gameState.reset();
                return "找到" + addressList.size() + "个地点，目的地是第几个？";
            }
            else if (6 == flag && StringUtil.isEmpty(dest)
                    && "destination".equals(session.getRequestKey())) {
                gameState.reset();
                return "请说目的地";
            }
        }
        session.setRequestKey("");

        if(RomUtils.isSmithDevice()) {
            setSmithState(true);
        }
        return null;
    }
    public boolean isMultiModule() {
        return true;
    }

    @Override
    public boolean handleAsrResult(ChatController session, String voice, String refKey) {
        Log.d(TAG, "用户又说:" + voice);
        // A choice (or 取消) answers "series"; another reply is taken only when the chat's rules give it
        // no skill of its own (the AI chat, or what the chat answers at random: nothing, or a
        // NetworkSkill while online); else it is a new request for the chat. The rules are asked
        // directly, without MainControl.handleAsrResult's side effects (its stop flag, the answer).
        boolean choice = "series".equals(refKey) && (parseOrdinal(voice) != -1 || Arrays.asList(cancelWords).contains(voice.replaceAll("\\p{Punct}", "")));
        RuleFormater rules = MainControl.getInstance().ruleFormater;
        // The rules are asked only while a key is pending and the reply is not a choice; a reply
        // they map to another skill returns false, so the chat handles it.
        Object asked = StringUtil.isEmpty(refKey) || choice || rules == null ? null
                : rules.parseModule(Settings.getNluMode(), voice, session.getNetworkType(), null);
        if (asked != null && !(asked instanceof AigcChatController || asked instanceof RandomAnswerSkill
                || asked instanceof NetworkSkill && session.getNetworkType() != 0)) {
            return false;
        }
        // With a key pending, the reply is passed to resetParm under that key; with none, the base
        // class decides.
        if (!StringUtil.isEmpty(refKey)) {
            resetParm(refKey, voice);
            return true;
        }
        return super.handleAsrResult(session, voice, refKey);
    }

    @Override
    public int getSkillType() {
        // Returns 1 for the navigation rule and 2 for every other request.
        if("navigation".equals(extras.getStringExtra("rule_name"))) {
            return 1;
        }
        return 2;
    }

    /**
     * Builds a place-search intent: Baidu within 50000 of the given point in gcj02 (the point is
     * left out if either coordinate is empty), Gaode by keyword and coordinates, and any other app
     * through the web search URL. Exceptions are only printed, so launchIntent may be left as an
     * empty Intent.
     */
    public final void openPoiSearch(String mapType, String poiName, String latitude, String longitude) {
        try {
            if (BAIDU_PACKAGE_NAME.equals(mapType)) {
                launchIntent = new Intent();
                String uri = "baidumap://map/place/search?query="
                        + Uri.encode(poiName)
                        + ((StringUtil.isEmpty(latitude) || StringUtil.isEmpty(longitude)) ? ""
                        : ("&location=" + latitude + "," + longitude))
                        + "&radius=50000&src=com.lenovo.menu_assistant&coord_type=gcj02";
                Log.d(TAG, "openMap-baidu: uriData[" + uri + "]");
                launchIntent.setData(Uri.parse(uri));
                replyText = "找到了，看看吧";
            } else if (GAODE_PACKAGE_NAME.equals(mapType)) {
                launchIntent = new Intent();
                // "有哪些" becomes "的", so "附近有哪些餐厅" is searched as "附近的餐厅". lat1 and lon2 are sent
                // even when empty.
                String uri = "androidamap://poi?sourceApplication=com.lenovo.menu_assistant"
                        + "&keywords=" + Uri.encode(poiName.replaceAll("有哪些", "的"))
                        + "&lat1=" + latitude
                        + "&lon2=" + longitude + "&dev=0";
                Log.d(TAG, "openMap-gaode: uriData[" + uri + "]");
                launchIntent.setData(Uri.parse(uri));
                launchIntent.setPackage(GAODE_PACKAGE_NAME);
                replyText = "找到了，看看吧";
            } else {
                launchIntent = new Intent();
                String uri = "https://api.map.baidu.com/place/search?query=" + Uri.encode(poiName)
                        + "&location=" + latitude + "," + longitude
                        + "&radius=50000&output=html&src=com.lenovo.menu_assistant";
                launchIntent.setData(Uri.parse(uri));
                replyText = "找到了，看看吧";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the app, mode and waypoint stored in the bean rather than the current request.
     */
    public Intent buildIntentForAddress(final ChatController session, AddressBean addressBean) {
        return buildNaviIntent(session, addressBean.getDefaultApp(), addressBean.getName(),
                addressBean.getLat(), addressBean.getLng(), addressBean.getMode(), addressBean.getWayPoint());
    }

    /**
     * Returns a navigation intent for Gaode or Baidu, or null for any other app. Empty coordinates
     * mean the home or company location was never set, so the user hears a prompt, gets a link to
     * the commute settings, and null is returned.
     */
    public Intent buildNaviIntent(final ChatController session, String mapType, String addName, String addLat, String addLng, String vehicle, String wayPoint) {
        if(TextUtils.isEmpty(addLat) || TextUtils.isEmpty(addLng)) {
            final String navLocText = new StringBuilder()
                    .append("此功能需要设置家或者公司的位置， ")
                    .append("马上设置").toString();
            SpannableString ss = new SpannableString(navLocText);
            // The clickable span covers the four characters "马上设置" (set now) that follow the
            // prompt.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    try {
                        ComponentName com;
                        // The settings component depends on whether the system version is at least
                        // 12.0.
                        if(RomUtils.getZuiVersion() >= 12.0f) {
                            com = new ComponentName("com.syteza.launchersdk", "com.syteza.launchersdk.card.commute.CommutePreferences");
                        } else {
                            com = new ComponentName("com.syteza.launcher", "com.syteza.launcher.commute.CommutePreferences");
                        }
                        // The click reuses extras itself, so its component, action and
                        // flags are overwritten.
                        extras.setComponent(com);
                        extras.setAction(Intent.ACTION_VIEW);
                        extras.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AnalyticsReporter.trackEventWithValue("map", "set-home-company", "", 0);
                        session.startActivity(extras);
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(AppContext.getContext().getResources().getColor(R.color.background_blue));
                    ds.clearShadowLayer();
                }
            }, "此功能需要设置家或者公司的位置， ".length(), "此功能需要设置家或者公司的位置， ".length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            session.speak("此功能需要设置家或者公司的位置， ", false);
            new Handler(Looper.getMainLooper()).post(() -> {
                showSettingsLink(session, ss);
            });
            return null;
        }
        Intent intent = null;
        if (GAODE_PACKAGE_NAME.equals(mapType)) {
            String uri;
            // Riding uses Gaode's ride feature without a place name; every other mode uses the
            // navi URI with the encoded name.
            if("riding".equals(vehicle)) {
                uri = "amapuri://openFeature?featureName=OnRideNavi&sourceApplication="
                        + "com.lenovo.menu_assistant"
                        + "&lat=" + addLat
                        + "&lon=" + addLng
                        + "&dev=0";
            } else {
                uri = "androidamap://navi?sourceApplication=com.lenovo.menu_assistant&poiname="
                        + Uri.encode(addName) + "&lat=" + addLat
                        + "&lon=" + addLng + "&dev=0";
            }
            intent = new Intent();
            intent.setData(Uri.parse(uri));
            intent.setPackage(GAODE_PACKAGE_NAME);
        } else if (BAIDU_PACKAGE_NAME.equals(mapType)) {
            intent = new Intent();
            // The current position is read from LocationUtil's last fix and used only as the
            // origin for riding and walking.
            final double curLon = LocationUtil.getInstance().getLongitude();
            final double curLat = LocationUtil.getInstance().getLatitude();
            String uri;
            String vType = "";
            if("riding".equals(vehicle)) {
                vType = "/bikenavi";
                uri = "baidumap://map" + vType + "?origin=" + curLat + "," +
                        "" + curLon +
                        "&destination=" + addLat + "," +
                        "" + addLng +
                        "&coord_type=gcj02&src=com.lenovo.menu_assistant";
            } else if("walking".equals(vehicle)) {
                vType = "/walknavi";
                uri = "baidumap://map" + vType + "?origin=" + curLat + "," +
                        "" + curLon +
                        "&destination=" + addLat + "," +
                        "" + addLng +
                        "&coord_type=gcj02&src=com.lenovo.menu_assistant";
            } else {
                uri = "baidumap://map" + vType + "/navi?location=" + addLat + "," +
                        "" + addLng +
                        "&coord_type=gcj02";
                if(!StringUtil.isEmpty(wayPoint)) {
                    uri += "&viaPoints=" + wayPoint;
                }
                uri += "&src=com.lenovo.menu_assistant";
            }
            intent.setData(Uri.parse(uri));
        }
        return intent;
    }

    /**
     * Offers a download link for the Baidu map app: a store deep link when either store package is
     * installed, otherwise a web search URL. The card is posted to the main looper after the
     * spoken prompt.
     */
    public final void promptInstallBaiduMap(final ChatController session) {
        session.disableAutoChatListen();
        Uri uri = null;
        Context appContext = session.getContext().getApplicationContext();
        if (AppUtil.isAppInstalled(appContext, "com.lenovo.leos.appstore") ||
                AppUtil.isAppInstalled(appContext, "com.lenovo.leos.appstore.pad")) {
            uri = Uri.parse("leappall://ptn/appsearch.do?service=ptn&search_type=3&keyname=" + "百度地图");
        } else {
            try {
                uri = Uri.parse("https://m.baidu.com/sf/vsearch?pd=app&word="
                        + URLEncoder.encode("百度地图", "UTF8"));
            } catch (UnsupportedEncodingException e) {
                Log.d(TAG, "UnsupportedEncodingException");
            }
        }
        replyText = "此功能需要使用“百度地图”， ";
        // The link span covers the four characters "马上下载" (download now) placed right after
        // replyText.
        SpannableString spannableString = new SpannableString(replyText + "马上下载");
        spannableString.setSpan(new AutoCloseUrlSpan(uri.toString(), session),
                replyText.length(), replyText.length() + 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        session.speak(replyText, false);
        AnalyticsReporter.trackEventWithValue("map", "no-map-app", "", 0);
        new Handler(Looper.getMainLooper()).post(() -> {
            showDownloadLink(session, spannableString);
        });
    }

    public static void showDownloadLink(ChatController session, SpannableString displayText) {
        session.appendAnswer(new DialogTitleItem(displayText).toResult());
    }

    /**
     * Adds CLEAR_TASK and NEW_TASK to the launchIntent object itself, then speaks spokenText if
     * set, otherwise replyText. The app starts only in onDone, so cancelled speech is counted as a
     * cancel and launches nothing.
     */
    public final void speakAndLaunch(final ChatController session) {
        final Intent intent = launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        session.disableAutoChatListen();
        session.speak(StringUtil.isEmpty(spokenText) ? replyText : spokenText, false, new SpeakCallback() {
            @Override
            public void onDone() {
                try {
                    // spokenText is emptied first so later replies from this instance fall back to
                    // replyText.
                    setSpokenText(MapNavigationSkill.this, "");
                    if(isClearCardsOnLaunch(MapNavigationSkill.this)) {
                        new Handler(Looper.getMainLooper()).post(session::clearCards);
                    }
                    AnalyticsReporter.trackEventWithValue("map", "launch-success", "", 0);
                    session.startActivity(intent);
                    AgentUtils.stopBluetoothSco();
                } catch (Exception e) {
                    Log.w(TAG, "spkAndLanuchMap: " + e.getMessage());
                }
            }

            @Override
            public void onCancelled() {
                AnalyticsReporter.trackEventWithValue("map", "launch-cancel", "", 0);
            }

            @Override
            public void onError(int errorCode) {
            }
        });
    }

    /**
     * Listening starts, tagged with asrTag, only after the text finishes; cancelled or failed
     * speech leaves the mic off.
     */
    public final void speakThenRecognize(final ChatController session, String text, final String asrTag) {
        session.speak(text, false, new SpeakCallback() {
            @Override
            public void onDone() {
                session.startRecognize(false, false, asrTag);
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onError(int errorCode) {
            }
        });
    }

    /**
     * Counts location as on when either the GPS or the network provider is enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager
                = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * On agent-compatible systems it only speaks the prompt; elsewhere it opens the location
     * settings screen after speaking. It also adds a plain text card (skipped in show mode) and
     * returns a switch card for the location service.
     */
    public final SystemSettingCard requireLocationSetting(final ChatController session) throws Exception {
        if(SystemStateUtil.isAgentCompatible(session.getContext())) {
            session.speak(session.getContext().getString(R.string.open_location_switch), false);
        } else {
            session.speak(session.getContext().getString(R.string.open_location_switch), false, new SpeakCallback() {
                @Override
                public void onDone() {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    session.startActivity(intent);
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onError(int errorCode) {
                }
            });
        }
        SystemSettingCard settingAction = new SystemSettingCard(session);
        settingAction.put("view_type", 1);
        settingAction.put("switch_content", "定位服务");
        settingAction.put("switch_check_type", false);
        settingAction.put("rule_name", "open_positioning");
        if(!App.isShowModeActive()) {
            session.appendAnswer(new DialogTitleItem(session.getContext().getString(R.string.open_location_switch)).toResult());
        }
        return settingAction;
    }

    /**
     * Asks for coarse location while it is missing, and for fine location once coarse is granted.
     */
    public static void requestLocationPermission(ChatController session) {
        String neededPermission = Manifest.permission.ACCESS_COARSE_LOCATION;
        if(!PermissionUtils.isPermissionNotGranted(session.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            neededPermission = Manifest.permission.ACCESS_FINE_LOCATION;
        }
        AgentUtils.continueGame(session, neededPermission);
    }

    /**
     * These static accessors let the anonymous callbacks and lambdas read and write this skill's
     * fields through MapNavigationSkill.this.
     */
    public static boolean isCompanionMode(MapNavigationSkill mapNavigationSkill) {
        return mapNavigationSkill.isCompanion;
    }

    public static Intent getLaunchIntent(MapNavigationSkill mapNavigationSkill) {
        return mapNavigationSkill.launchIntent;
    }

    public static Intent setLaunchIntent(MapNavigationSkill mapNavigationSkill, Intent intent) {
        mapNavigationSkill.launchIntent = intent;
        return intent;
    }

    public static boolean isClearCardsOnLaunch(MapNavigationSkill mapNavigationSkill) {
        return mapNavigationSkill.clearCardsOnLaunch;
    }

    public static String getReplyText(MapNavigationSkill mapNavigationSkill) {
        return mapNavigationSkill.replyText;
    }

    public static void showSettingsLink(ChatController session, SpannableString ss) {
        session.appendAnswer(new DialogTitleItem(ss).toResult());
    }

    public static String setSpokenText(MapNavigationSkill mapNavigationSkill, String setSpokenText) {
        mapNavigationSkill.spokenText = setSpokenText;
        return setSpokenText;
    }

    public static void openBaiduNaviFor(MapNavigationSkill mapNavigationSkill, boolean home) {
        mapNavigationSkill.openBaiduNavi(home);
    }

    public static String setReplyText(MapNavigationSkill mapNavigationSkill, String replyText) {
        mapNavigationSkill.replyText = replyText;
        return replyText;
    }

    /**
     * Goes through askForSeries, so besides adding the card it also sets the request key to
     * "series".
     */
    public static void appendSeriesReply(MapNavigationSkill mapNavigationSkill, ChatController session, String replyText) {
        mapNavigationSkill.askForSeries(session, replyText);
    }

    /**
     * Runs on the location callback. It records whether the fix type is GPS, network or offline,
     * stops locating, and wakes locateOnce. Holding the lock is required for notify; after a
     * timeout no waiter remains, and the flag is set too late to change the result.
     */
    public static void onLocationResult(Object lock, AtomicBoolean isLocSuc, BDLocation bdLocation) {
        synchronized (lock) {
            isLocSuc.set(bdLocation.getLocType() == BDLocation.TypeGpsLocation
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                    || bdLocation.getLocType() == BDLocation.TypeOffLineLocation);
            Log.i(TAG, "stop location");
            LocationUtil.getInstance().stopLocation();
            lock.notify();
        }
    }

}
