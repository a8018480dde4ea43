/*
 * Keeps one contacts string in encrypted preferences, with two success flags: one for the server
 * upload and one for the voice upload. startUploadContact AES-encrypts and Base64-encodes the list
 * into a JSON body with device and app identifiers, and posts it through UploadContactsRequest.
 * The voice step is marked done at once. upLoadSucess clears the stored list only when both flags
 * are true. The uploadContactsRequest and mainHandler fields act as busy markers. While either is
 * set, saveContacts puts new lists in a temp key, which a later startUploadContact moves into the
 * main key once the main key is empty.
 */
package com.baidu.duersdk.upload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.android.common.security.AESUtil;
import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.upload.http.request.UploadContactsRequest;
import com.baidu.duersdk.upload.http.response.UploadContactsResponse;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.duersdk.voice.manager.VoiceRecognitionManager;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;
import com.baidu.speech.EventListener;

import org.json.JSONObject;

/**
 * 通讯录上传管理类
 */
public class UploadContactManager
{
    private final static String TAG =
            "UploadContactManager";
    /**
     * Created lazily by getInstance under mLock and shared by every caller, including UploadImpl.
     */
    public static UploadContactManager instance;
    public static final Object mLock = new Object();
    /**
     * 通讯录上传度秘服务器
     */
    public UploadContactsRequest uploadContactsRequest =
            null;
    /**
     * 上传slot的handler
     */
    public Handler mainHandler = null;
    /**
     * 语音sdk的回调
     */
    private EventManagerListener mEventManagerListener;

    /**
     * The listener field is always null at this point, so each instance builds its own
     * EventManagerListener; that object is the one later passed to destorySlotEventManager.
     */
    public UploadContactManager()
    {
        super();
        if (mEventManagerListener == null)
        {
            mEventManagerListener = new EventManagerListener();
        }
    }

    /**
     * Holding mLock across both the check and the return stops two threads from each creating an
     * instance.
     */
    public static UploadContactManager getInstance()
    {
        synchronized (mLock)
        {
            if (instance == null)
            {
                instance = new UploadContactManager();
            }
            return instance;
        }
    }

    /**
     * 添加通讯录
     * <p/>
     * 1   当第一次添加通讯录，则存储，
     * <p/>
     * 2    如果是当前有正在上传的通讯录，则存为通讯录缓存，等当前的上传结束后，再进行上传
     *
     * @param contacts
     */
    public void saveContacts(Context context, String contacts)
    {
        AppLogger.e(TAG,
                "saveContacts:" + (context == null) + " " +
                        (contacts ==
                                null));
        // A null context or a null or empty contacts string is dropped without error, and stored
        // state stays unchanged.
        if (context == null ||
                TextUtils.isEmpty(contacts))
        {
            return;
        }
        // With neither busy marker set, the new list replaces the main key and both flags reset to
        // false so it is uploaded again. Otherwise it goes to the temp key, where a later call
        // overwrites any list already waiting, so only the newest survives.
        if (uploadContactsRequest == null &&
                mainHandler == null)
        {
            //当前没有正在上传的通讯录
            PreferenceUtil.saveStringEncrypt(context,
                    "com.baidu.duersdk.opensdk.KEY_CONTACT",
                    contacts);
            PreferenceUtil.saveBoolean(context,
                    "com.baidu.duersdk.opensdk.KEY_CONTACT_UPDUEROK",
                    false);
            PreferenceUtil.saveBoolean(context,
                    "com.baidu.duersdk.opensdk.KEY_CONTACT_VOICEOK",
                    false);
        }
        else
        {
            //当前有正在上传的通讯录，则存入缓存中，待当前的上传结束后使用
            PreferenceUtil.saveStringEncrypt(context,
                    "com.baidu.duersdk.opensdk.KEY_CONTACTTEMP",
                    contacts);
        }
    }

    /**
     * 开始上传通讯录
     * <p/>
     * 此方法使用流程可能如下：
     * <p/>
     * 1    取出通讯录缓存，如果非空，则存入通讯录，并且将通讯录缓存置空
     * 2    取出通讯录，如果通讯录为空，则没有要上传的通讯录，直接返回
     * 3    判断是否已经上传度秘成功：如果失败，且当前没有正在上传的度秘，则启动上传
     * 4    判断是否已经上传语音成功：如果没有，则跳过语音上传并标记为成功
     * 5    语音和度秘都上传成功后，则把本地存储的通讯录设置为空
     */
    public void startUploadContact(Context context)
    {
        // Every failure here, including JSON and encryption errors, is caught and only printed, so
        // callers never get an exception from this method.
        try
        {
            //1    取出是否还有正在使用的通讯录的缓存，如果有，则存入
            String contactStr = PreferenceUtil.getStringEncrypt(context,
                    "com.baidu.duersdk.opensdk.KEY_CONTACT",
                    "");
            // The temp list is moved only when the main key is empty and nothing is in flight. In
            // that state saveContacts takes its first branch, which stores the list and resets
            // both flags.
            if (TextUtils.isEmpty(contactStr) &&
                    uploadContactsRequest == null &&
                    mainHandler == null)
            {
                //2  当通讯录为空，且没有正在进行的上传，则查看
                // 是否有刚获取的通讯录
                String tempStr =
                        PreferenceUtil.getStringEncrypt(context,
                                "com.baidu.duersdk.opensdk.KEY_CONTACTTEMP",
                                "");
                if (!TextUtils.isEmpty(tempStr))
                {
                    //将刚保存的通讯录存储起来
                    saveContacts(context,
                            tempStr);
                    //清除临时通讯录
                    PreferenceUtil.saveStringEncrypt(context,
                            "com.baidu.duersdk.opensdk.KEY_CONTACTTEMP",
                            "");
                    // Uses the moved list directly rather than reading the main key again.
                    contactStr = tempStr;
                }
            }
            AppLogger.w(TAG,
                    "\u4e0a\u4f20\u8054\u7cfb\u4eba\uff1a" +
                            (contactStr == null ? 0 : contactStr.length()));
            //2  取出通讯录，如果非空
            if (!TextUtils.isEmpty(contactStr))
            {
                //开始上传
                JSONObject contaceJson = new JSONObject();
                // The bytes come from the platform default charset and are encrypted with the two
                // fixed key strings. Base64.DEFAULT adds line breaks, which the JSON string keeps.
                byte[] out = AESUtil.encrypt("YOUR_AES_SECRET1",
                        "YOUR_AES_SECRET2",
                        contactStr.getBytes());
                String base64OutKeyStr = Base64.encodeToString(out,
                        Base64.DEFAULT);
                contaceJson.put("contacts",
                        base64OutKeyStr);
                contaceJson.put("cuid",
                        DuerSDKImpl.getSdkConfig()
                                .getCUID());
                contaceJson.put("appid",
                        SdkVerifyManager.getInstance()
                                .getAppId());
                contaceJson.put("appkey",
                        SdkVerifyManager.getInstance()
                                .getAppKey());
                //判断度秘是否已经上传成功
                if (!PreferenceUtil.getBoolean(context,
                        "com.baidu.duersdk.opensdk.KEY_CONTACT_UPDUEROK",
                        false))
                {
                    //3 没有上传成功的度秘，则启动上传,如果当前正在上传度秘，则不做处理
                    if (uploadContactsRequest == null)
                    {
                        // A non-null request field marks a server upload in flight. This check and
                        // saveContacts both read it, so a second call neither starts another
                        // request nor overwrites the list being sent.
                        uploadContactsRequest =
                                new UploadContactsRequest(contaceJson.toString());
                        uploadContactsRequest.StartRequest(new IResponseListener()
                        {
                            @Override
                            public void onRequestComplete(BaseResponse baseResponse)
                            {
                                try
                                {
                                    // Cleared before the status check so that a new request can
                                    // start whatever the outcome. On failure the flag stays false
                                    // and the list stays stored, so the next startUploadContact
                                    // sends it again.
                                    uploadContactsRequest = null;
                                    // Success needs HTTP status 200 and a response object of type
                                    // UploadContactsResponse. Anything else only logs the status
                                    // and message.
                                    if (baseResponse.getStatus() == 200
                                            &&
                                            baseResponse.getData() !=
                                                    null &&
                                            baseResponse.getData() instanceof UploadContactsResponse)
                                    {
                                        AppLogger.w(TAG,
                                                "\u901a\u8baf\u5f55\u4e0a\u4f20\u5ea6\u79d8Server\u6210\u529f");
                                        // The flag must be saved before upLoadSucess runs, because
                                        // that method reads both flags from preferences.
                                        PreferenceUtil.saveBoolean(context,
                                                "com.baidu.duersdk.opensdk.KEY_CONTACT_UPDUEROK",
                                                true);

                                        upLoadSucess(context);
                                    }
                                    else
                                    {
                                        AppLogger.w(TAG,
                                                "\u901a\u8baf\u5f55\u4e0a\u4f20\u5ea6\u79d8Server\u5931\u8d25\uff1astatus=" +
                                                        baseResponse.getStatus() + " msg:" +
                                                        baseResponse.getMsg());
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
                //判断语音是否已经上传成功
                if (!PreferenceUtil.getBoolean(context,
                        "com.baidu.duersdk.opensdk.KEY_CONTACT_VOICEOK",
                        false))
                {
                    //绕过语音的上传，将语音上传状态设置为true
                    AppLogger.w(TAG,
                            "\u901a\u8baf\u5f55\u4e0a\u4f20\u8bed\u97f3Server,\u7ed5\u8fc7");
                    // No voice request is sent: the flag is set true at once, using the SDK's
                    // stored context, not the caller's. Example: a fresh list has both flags
                    // false, so the server request starts and this sets voice to true.
                    // upLoadSucess then sees the server flag still false and keeps the list. When
                    // the reply succeeds, both flags are true and the list is cleared.
                    PreferenceUtil.saveBoolean(DuerSDKImpl.getInstance()
                            .getmContext(),
                            "com.baidu.duersdk.opensdk.KEY_CONTACT_VOICEOK",
                            true);
                    upLoadSucess(DuerSDKImpl.getInstance()
                            .getmContext());

                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 提交数据成功时触发的方法
     *
     * @param context
     */
    public void upLoadSucess(Context context)
    {
        // Clearing the main key is the step that lets a waiting temp list be moved on the next
        // startUploadContact. The flags stay true until saveContacts resets them.
        boolean isUpVoiceOk = PreferenceUtil.getBoolean(context,
                "com.baidu.duersdk.opensdk.KEY_CONTACT_VOICEOK",
                false);
        boolean isUpDuerOk = PreferenceUtil.getBoolean(context,
                "com.baidu.duersdk.opensdk.KEY_CONTACT_UPDUEROK",
                false);
        AppLogger.e(TAG,
                "upLoadSucess:isUpVoiceOk:" +
                        isUpVoiceOk + " isUpDuerOk:" + isUpDuerOk);
        if (isUpDuerOk && isUpVoiceOk)
        {
            //度秘和语音sdk，均成功后，清空本地存储
            PreferenceUtil.saveStringEncrypt(context,
                    "com.baidu.duersdk.opensdk.KEY_CONTACT",
                    "");
        }

    }

    /**
     * 语音sdk事件监听
     */
    public class EventManagerListener implements EventListener
    {
        /**
         * Only the slot.finish event is handled. Its params must be JSON; a missing error field
         * counts as 0, and a missing desc field as an empty string.
         */
        @Override
        public void onEvent(String name,
                            String params,
                            byte[] data,
                            int offset,
                            int length)
        {
            try
            {
                if ("slot.finish".equals(name))
                {
                    // Clearing mainHandler marks the voice upload finished, so saveContacts can
                    // write to the main key again.
                    mainHandler = null;
                    JSONObject jObj = new JSONObject(params);
                    int code = jObj.optInt("error", 0);
                    String desc = jObj.optString("desc",
                            "");
                    // Error code 0 is the only value treated as voice success; other codes are
                    // logged and the voice flag is left unchanged.
                    if (code == 0)
                    {
                        AppLogger.w(TAG,
                                "\u901a\u8baf\u5f55\u4e0a\u4f20\u8bed\u97f3Server\u6210\u529f");
                        PreferenceUtil.saveBoolean(DuerSDKImpl.getInstance()
                                .getmContext(),
                                "com.baidu.duersdk.opensdk.KEY_CONTACT_VOICEOK",
                                true);
                        upLoadSucess(DuerSDKImpl.getInstance()
                                .getmContext());
                    }
                    else
                    {
                        AppLogger.e(TAG,
                                "\u901a\u8baf\u5f55\u4e0a\u4f20\u8bed\u97f3Server\u5931\u8d25, error:" + code + ", desc:" + desc);
                    }
                    // 上传语音结束，取消回调
                    if (mEventManagerListener != null)
                    {
                        // The manager's listener is unregistered after either outcome, so later
                        // slot events no longer reach it.
                        VoiceRecognitionManager.getInstance()
                                .destorySlotEventManager(mEventManagerListener);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

}
