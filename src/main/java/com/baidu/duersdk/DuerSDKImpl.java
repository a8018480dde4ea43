/*
 * Acts as the hub that hands out each feature of the SDK. One eagerly created instance holds the
 * application context and a PlatformSdkManager. Every feature getter asks that manager for an
 * implementation by passing a main class name and a Null-named alternative, and returns null
 * instead of throwing when anything fails. Static accessors forward to the singleton, and the
 * DuerSDK methods call the same private getters. initSDK must run first: it sets the context,
 * creates the loader and applies optional debug and offline settings from a JSON file. destory
 * tears down the loader and the message manager and clears the context.
 */
package com.baidu.duersdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.exception.DealExceptionInterface;
import com.baidu.duersdk.graph.GraphInterface;
import com.baidu.duersdk.im.IMInterface;
import com.baidu.duersdk.location.LocationInterface;
import com.baidu.duersdk.login.LoginInterface;
import com.baidu.duersdk.longconnect.LongConnectInterface;
import com.baidu.duersdk.message.MessageInterface;
import com.baidu.duersdk.message.MessageManager;
import com.baidu.duersdk.nlp.NlpInterface;
import com.baidu.duersdk.offlinemsg.OfflinemsgInterface;
import com.baidu.duersdk.openscheme.OpenSchemeInterface;
import com.baidu.duersdk.platformsdk.PlatformSdkManager;
import com.baidu.duersdk.resource.UIResourceInterface;
import com.baidu.duersdk.sdkconfig.SdkConfigInterface;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.share.ShareInterface;
import com.baidu.duersdk.specability.SpecAbilityInterface;
import com.baidu.duersdk.sysinfo.SysInfoInterface;
import com.baidu.duersdk.thirdstatic.ThirdStaticInterface;
import com.baidu.duersdk.tts.TTSInterface;
import com.baidu.duersdk.ui.UIInterface;
import com.baidu.duersdk.upload.UploadInterface;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.FileUtil;
import com.baidu.duersdk.voice.VoiceInterface;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DuerSDKImpl implements DuerSDK {
    private static final String TAG = "DuerSDKImpl";
    /**
     * Application context, set by initSDK and cleared by destory; a null value here is what lets
     * initSDK run its body again.
     */
    private Context mContext;
    /**
     * Created lazily by getmMessageManager and released by destory.
     */
    private MessageManager mMessageManager;
    /**
     * Loader shared by every feature getter; it is null until the first initSDK, and destory does
     * not clear it.
     */
    public PlatformSdkManager platFormManager;
    /**
     * Eager singleton: it is built when the class loads, so getInstance needs no lock and always
     * returns this one object.
     */
    private static final DuerSDKImpl mInstance = new DuerSDKImpl();

    static {
        AppLogger.w("TAG", "DuerSDKImpl-DuerSDK");
    }

    /**
     * Loads the same class pair as getSdkConfig; only the label logged on failure differs.
     */
    public static SdkConfigInterface getConst() {
        return getInstance().getmSdkConstImpl();
    }

    /**
     * Each private feature getter has this shape: it passes the context, the full name of the main
     * class and that of its Null-named counterpart to getSDK, then casts and returns the result.
     * Any Exception is logged with its cause and turned into a null return. That includes the
     * NullPointerException raised while platFormManager is still null before initSDK, and a
     * ClassCastException from a wrong type. Callers must therefore check for null.
     */
    private DealExceptionInterface getDealExceptionImpl() {
        try {
            return (DealExceptionInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.exception.DealExceptionImpl", "com.baidu.duersdk.exception.NullDealExceptionImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getDealExceptionImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * getSDK is called again on every call; this class keeps no reference to the result.
     */
    public static DealExceptionInterface getDealExp() {
        return getInstance().getDealExceptionImpl();
    }

    /**
     * Static accessors such as this one also cover features the DuerSDK interface does not
     * declare, such as IM, sharing and resources. They always resolve through getInstance, never
     * through another object.
     */
    public static IMInterface getIM() {
        return getInstance().getmImImpl();
    }

    /**
     * Returns the object created at class load; the result is never null.
     */
    public static DuerSDKImpl getInstance() {
        return mInstance;
    }

    public static LocationInterface getLocation() {
        return getInstance().getmLocationImpl();
    }

    public static LoginInterface getLogin() {
        return getInstance().getmLoginImpl();
    }

    public static LongConnectInterface getLongConnect() {
        return getInstance().getmLongConnectImpl();
    }

    /**
     * Unlike the feature accessors this never returns null, because a manager is created on
     * demand, with a null context if initSDK has not run yet.
     */
    public static MessageManager getMessage() {
        return getInstance().getmMessageManager();
    }

    public static OfflinemsgInterface getOfflinemsg() {
        return getInstance().getOfflinemsgImpl();
    }

    private OfflinemsgInterface getOfflinemsgImpl() {
        try {
            return (OfflinemsgInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.offlinemsg.OfflinemsgImpl", "com.baidu.duersdk.offlinemsg.NullOfflinemsgImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getOfflinemsgImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    public static OpenSchemeInterface getOpenScheme() {
        return getInstance().getmOpenSchemeImpl();
    }

    public static UIResourceInterface getRes() {
        return getInstance().getResImpl();
    }

    private UIResourceInterface getResImpl() {
        try {
            return (UIResourceInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.resource.GetResImpl", "com.baidu.duersdk.resource.NullGetResImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getResImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    public static SdkConfigInterface getSdkConfig() {
        return getInstance().getmSdkConfigImpl();
    }

    public static ShareInterface getShare() {
        return getInstance().getmShareImpl();
    }

    public static SpecAbilityInterface getSpecAbility() {
        return getInstance().getmSpecAbilityImpl();
    }

    public static TTSInterface getTTS() {
        return getInstance().getmTTSImpl();
    }

    public static ThirdStaticInterface getThirdStatic() {
        return getInstance().getThirdStaticImpl();
    }

    /**
     * The failure log uses the label "getThirdPlatImpl", so a log search for this method's own
     * name will not find it.
     */
    private ThirdStaticInterface getThirdStaticImpl() {
        try {
            return (ThirdStaticInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.thirdstatic.ThirdStaticImpl", "com.baidu.duersdk.thirdstatic.NullThirdStaticImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getThirdPlatImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    private UIInterface getUIImpl() {
        try {
            return (UIInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.ui.UIImpl", "com.baidu.duersdk.ui.NullUIImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getUIImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    public static VoiceInterface getVoice() {
        return getInstance().getmVoiceImpl();
    }

    /**
     * Graph, NLP, system info and upload have no static accessor; they are reached only through
     * the DuerSDK methods on an instance.
     */
    private GraphInterface getmGraphImpl() {
        try {
            return (GraphInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.graph.GraphImpl", "com.baidu.duersdk.graph.NullGraphImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getmGraphImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    private IMInterface getmImImpl() {
        try {
            return (IMInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.im.IMImpl", "com.baidu.duersdk.im.NullIMImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getmImImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    private LocationInterface getmLocationImpl() {
        try {
            return (LocationInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.location.LocationImpl", "com.baidu.duersdk.location.NullLocationImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getmLocationImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    private LoginInterface getmLoginImpl() {
        try {
            return (LoginInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.login.LoginImpl", "com.baidu.duersdk.login.NullLoginImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getmLoginImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    private LongConnectInterface getmLongConnectImpl() {
        try {
            return (LongConnectInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.longconnect.LongConnectImpl", "com.baidu.duersdk.longconnect.NullLongConnectImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getmLongConnectImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    private NlpInterface getmNlpImpl() {
        try {
            return (NlpInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.nlp.NlpImpl", "com.baidu.duersdk.nlp.NullNlpImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getmNlpImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    private OpenSchemeInterface getmOpenSchemeImpl() {
        try {
            return (OpenSchemeInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.openscheme.OpenSchemeImpl", "com.baidu.duersdk.openscheme.NullOpenSchemeImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getmOpenSchemeImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    private SdkConfigInterface getmSdkConfigImpl() {
        try {
            return (SdkConfigInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.sdkconfig.SdkConfigImpl", "com.baidu.duersdk.sdkconfig.NullSdkConfigImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getmSdkConfigImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Its label is the only thing that tells its failures apart from getmSdkConfigImpl's in the
     * log.
     */
    private SdkConfigInterface getmSdkConstImpl() {
        try {
            return (SdkConfigInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.sdkconfig.SdkConfigImpl", "com.baidu.duersdk.sdkconfig.NullSdkConfigImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getmSdkConstImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    private ShareInterface getmShareImpl() {
        try {
            return (ShareInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.share.ShareImpl", "com.baidu.duersdk.share.NullShareImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getmShareImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    private SpecAbilityInterface getmSpecAbilityImpl() {
        try {
            return (SpecAbilityInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.specability.SpecAbilityImpl", "com.baidu.duersdk.specability.NullSpecAbilityImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getmSpecAbilityImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    private SysInfoInterface getmSysInfoImpl() {
        try {
            return (SysInfoInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.sysinfo.SysInfoImpl", "com.baidu.duersdk.sysinfo.NullSysInfoImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getmSysInfoImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shared by the static getTTS and the interface's getSpeech. Voice, location and login work
     * the same way, each served by one private getter, so both paths load the same class pair.
     */
    private TTSInterface getmTTSImpl() {
        try {
            return (TTSInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.tts.TTSImpl", "com.baidu.duersdk.tts.NullTTSImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getmTTSImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Failures are logged as "getUploadImpl", without the "m" in this method's name.
     */
    private UploadInterface getmUploadImpl() {
        try {
            return (UploadInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.upload.UploadImpl", "com.baidu.duersdk.upload.NullUploadImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getUploadImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    private VoiceInterface getmVoiceImpl() {
        try {
            return (VoiceInterface) this.platFormManager.getSDK(this.mContext, "com.baidu.duersdk.voice.VoiceImpl", "com.baidu.duersdk.voice.NullVoiceImpl");
        } catch (Exception e) {
            AppLogger.e(TAG, "getmVoiceImpl", e.getCause());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads optional switches from a JSON file. openLog and openWriteLog turn on the console and
     * file logging, openWriteAllLog or a writeLogTag list choose what is written, and appOffline
     * with appOfflineUrl set the offline mode in the SDK config.
     */
    private void initDebugInfo() {
        // Both switches are reset first, so a missing, empty or unreadable file leaves logging
        // off.
        AppLogger.setDEBUG(false);
        AppLogger.setDEBUG_WRITEFILE(false);
        try {
            // The path is relative to the app's private files directory, and the file is optional.
            File file = new File(this.mContext.getFilesDir(), "baidu/duersdk/sdkconfig.txt");
            if (file.isFile() && file.exists()) {
                String fileOutputString = FileUtil.getFileOutputString(file.getAbsolutePath());
                if (!TextUtils.isEmpty(fileOutputString)) {
                    // A malformed body throws JSONException here and jumps to the catch with both
                    // log switches still false.
                    JSONObject jSONObject = new JSONObject(fileOutputString);
                    // optString returns an empty string for an absent key, so a missing key counts
                    // as not set.
                    String strOptString = jSONObject.optString("openLog");
                    String strOptString2 = jSONObject.optString("openWriteLog");
                    String strOptString3 = jSONObject.optString("appOffline");
                    String strOptString4 = jSONObject.optString("appOfflineUrl");
                    // Only the exact lowercase string "true" turns a switch on; "TRUE" or "1"
                    // leave it off.
                    if (!TextUtils.isEmpty(strOptString) && "true".equals(strOptString)) {
                        AppLogger.setDEBUG(true);
                    }
                    if (!TextUtils.isEmpty(strOptString2) && "true".equals(strOptString2)) {
                        AppLogger.setDEBUG_WRITEFILE(true);
                        // Write-all is checked only when file writing is on, and it takes
                        // precedence: when openWriteAllLog is "true", writeLogTag is never read.
                        String strOptString5 = jSONObject.optString("openWriteAllLog");
                        if (!TextUtils.isEmpty(strOptString5) && "true".equals(strOptString5)) {
                            AppLogger.setDEBUG_WRITEFILE_ALL(true);
                        } else {
                            // Example: {"openWriteLog":"true","writeLogTag":["net","tts"]} puts
                            // "net" and "tts" into DEBUG_LOGTAGMAP, each mapped to "true". Entries
                            // are only added here and never cleared.
                            JSONArray jSONArrayOptJSONArray = jSONObject.optJSONArray("writeLogTag");
                            if (jSONArrayOptJSONArray != null) {
                                for (int i2 = 0; i2 < jSONArrayOptJSONArray.length(); i2++) {
                                    AppLogger.DEBUG_LOGTAGMAP.put(jSONArrayOptJSONArray.getString(i2), "true");
                                }
                            }
                        }
                    }
                    // The offline settings change only when appOffline and appOfflineUrl are both
                    // non-empty. Any appOffline value other than "true" switches offline mode off,
                    // and the URL is then not stored.
                    if (!TextUtils.isEmpty(strOptString3) && !TextUtils.isEmpty(strOptString4)) {
                        if ("true".equals(strOptString3)) {
                            // getSdkConfig goes back through the singleton and platFormManager,
                            // which initSDK creates before calling this method; a null config
                            // throws NullPointerException into the catch below.
                            getSdkConfig().setIsOffline(true);
                            getSdkConfig().setOfflineServerUrl(strOptString4);
                        } else {
                            getSdkConfig().setIsOffline(false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is only printed, so settings applied before the failure stay in
            // effect.
            e.printStackTrace();
        }
    }

    /**
     * Needs a prior initSDK, because platFormManager is used without a null check. Clearing
     * mContext lets initSDK run again, while platFormManager stays set, so a later initSDK reuses
     * it and does not call initLoadSDKs again.
     */
    @Override // com.baidu.duersdk.DuerSDK
    public void destory() {
        this.platFormManager.destory();
        this.mContext = null;
        if (this.mMessageManager != null) {
            this.mMessageManager.destory();
            this.mMessageManager = null;
        }
    }

    /**
     * The interface getters call the private getters on this instance directly instead of going
     * through getInstance.
     */
    @Override // com.baidu.duersdk.DuerSDK
    public LocationInterface getBDLocation() {
        return getmLocationImpl();
    }

    @Override // com.baidu.duersdk.DuerSDK
    public LoginInterface getBDLogin() {
        return getmLoginImpl();
    }

    @Override // com.baidu.duersdk.DuerSDK
    public GraphInterface getGraph() {
        return getmGraphImpl();
    }

    /**
     * Goes through the static getLongConnect, so it uses the singleton's context and loader rather
     * than this object's fields whenever the two differ.
     */
    @Override // com.baidu.duersdk.DuerSDK
    public LongConnectInterface getLongConnectService() {
        return getLongConnect();
    }

    /**
     * Returns the lazily built MessageManager, which is non-null even before initSDK.
     */
    @Override // com.baidu.duersdk.DuerSDK
    public MessageInterface getMessageEngine() {
        return getmMessageManager();
    }

    @Override // com.baidu.duersdk.DuerSDK
    public NlpInterface getNlp() {
        return getmNlpImpl();
    }

    @Override // com.baidu.duersdk.DuerSDK
    public TTSInterface getSpeech() {
        return getmTTSImpl();
    }

    @Override // com.baidu.duersdk.DuerSDK
    public SysInfoInterface getSysInfo() {
        return getmSysInfoImpl();
    }

    @Override // com.baidu.duersdk.DuerSDK
    public UploadInterface getUpload() {
        return getmUploadImpl();
    }

    @Override // com.baidu.duersdk.DuerSDK
    public VoiceInterface getVoiceRecognize() {
        return getmVoiceImpl();
    }

    /**
     * Null before initSDK and after destory; otherwise it holds the application context returned
     * by getApplicationContext.
     */
    public Context getmContext() {
        return this.mContext;
    }

    /**
     * The manager receives whatever context is present when it is created, which is null if
     * initSDK has not run. After destory releases it, the next call builds a new one.
     */
    public MessageManager getmMessageManager() {
        if (this.mMessageManager == null) {
            this.mMessageManager = new MessageManager(this.mContext);
        }
        return this.mMessageManager;
    }

    /**
     * Under a lock on the class, it does nothing for a null application or while mContext is
     * already set. Order matters: the context comes first because the loader is built with it, and
     * the loader must exist before initDebugInfo and the config check reach getSdkConfig.
     * Verification is started in between, using the given appId and appKey.
     */
    @Override // com.baidu.duersdk.DuerSDK
    public void initSDK(Application application, String appId, String appKey) {
        synchronized (DuerSDKImpl.class) {
            if (application != null) {
                if (this.mContext == null) {
                    this.mContext = application.getApplicationContext();
                    if (this.mContext == null) {
                        this.mContext = application.getApplicationContext();
                    }
                    // Null only on the first initialisation; after destory the old manager is kept
                    // and its SDKs are not loaded again.
                    if (this.platFormManager == null) {
                        this.platFormManager = new PlatformSdkManager();
                        this.platFormManager.initLoadSDKs(this.mContext);
                    }
                    SdkVerifyManager.getInstance().startVerifySdk(appId, appKey, new SdkVerifyManager.VerifyCallBack() {
                        @Override // com.baidu.duersdk.sdkverify.SdkVerifyManager.VerifyCallBack
                        public void onFailure(int errorcode, String errorInfo) {
                        }

                        @Override // com.baidu.duersdk.sdkverify.SdkVerifyManager.VerifyCallBack
                        public void onSucess() {
                        }
                    });
                    initDebugInfo();
                    // The third-party initialisation runs only when the SDK config asks for the
                    // default setup.
                    if (getSdkConfig().getIsUseDefaultCrabInit()) {
                        getThirdStaticImpl().initCrab(application, "YOUR_CRAB_APP_KEY");
                    }
                }
            }
        }
    }
}
