/*
 * Keeps one songs string in encrypted preferences, with a single server-success flag.
 * startUploadSongs posts it through UploadSongsRequest inside a JSON body with device and app
 * identifiers. The contacts manager has a separate voice step; this manager has none. An in-flight
 * request makes saveSongs divert new lists to a temp key. The next startUploadSongs moves that
 * list into the main key once the main key is empty. upLoadSucess clears the stored list after the
 * flag turns true, and a failed request leaves list and flag for the next attempt.
 */
package com.baidu.duersdk.upload;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.upload.http.request.UploadSongsRequest;
import com.baidu.duersdk.upload.http.response.UploadContactsResponse;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;

import org.json.JSONObject;

/**
 * 下控音乐管理类
 */
public class UploadSongsManager {
    private final static String TAG =
            "UploadSongsManager";
    public static UploadSongsManager instance;
    public static final Object mLock = new Object();
    /**
     * 音乐上传度秘服务器
     */
    public UploadSongsRequest uploadSongsRequest =
            null;

    public UploadSongsManager()
    {
        super();
    }

    /**
     * Holding mLock across both the check and the return stops two threads from each creating an
     * instance.
     */
    public static UploadSongsManager getInstance() {
        synchronized (mLock) {
            if (instance == null) {
                instance = new UploadSongsManager();
            }
            return instance;
        }
    }

    /**
     * 添加音乐
     * <p/>
     * 1   当第一次添加音乐，则存储，
     * <p/>
     * 2    如果是当前有正在上传的音乐，则存为音乐缓存，等当前的上传结束后，再进行上传
     *
     * @param songs
     */
    public void saveSongs(Context context, String songs) {
        AppLogger.e(TAG,
                "saveContacts:" + (context == null) + " " +
                        (songs ==
                                null));
        // A null context or a null or empty songs string is dropped without error.
        if (context == null ||
                TextUtils.isEmpty(songs)) {
            return;
        }
        // Only the in-flight request counts as busy here. If it is unset, the list replaces the
        // main key and the flag resets to false; otherwise it overwrites whatever waits in the
        // temp key.
        if (uploadSongsRequest == null ) {
            //当前没有正在上传的音乐
            PreferenceUtil.saveStringEncrypt(context,
                    "com.baidu.duersdk.opensdk.KEY_SONGS",
                    songs);
            PreferenceUtil.saveBoolean(context,
                    "com.baidu.duersdk.opensdk.KEY_SONGS_UPDUEROK",
                    false);
        }
        else
        {
            //当前有正在上传的音乐，则存入缓存中，待当前的上传结束后使用
            PreferenceUtil.saveStringEncrypt(context,
                    "com.baidu.duersdk.opensdk.KEY_SONGSTEMP",
                    songs);
        }
    }

    /**
     * 开始上传音乐
     * <p/>
     * 此方法使用流程可能如下：
     * <p/>
     * 1    取出音乐缓存，如果非空，则存入音乐，并且将音乐缓存置空
     * 2    取出音乐，如果音乐为空，则没有要上传的音乐，直接返回
     * 3    判断是否已经上传度秘成功：如果失败，且当前没有正在上传的度秘，则启动上传
     * 4    度秘上传成功后，则把本地存储的音乐设置为空
     */
    public void startUploadSongs(Context context) {
        // Every failure here, including JSON errors, is caught and only printed, so callers never
        // get an exception.
        try {
            //1    取出是否还有正在使用的音乐的缓存，如果有，则存入
            String contactStr = PreferenceUtil.getStringEncrypt(context,
                    "com.baidu.duersdk.opensdk.KEY_SONGS",
                    "");
            // The temp list is moved only when the main key is empty and no request is in flight,
            // so saveSongs stores it and resets the flag.
            if (TextUtils.isEmpty(contactStr) &&
                    uploadSongsRequest == null ) {
                //2  当音乐为空，且没有正在进行的上传，则查看
                // 是否有刚获取的音乐
                String tempStr =
                        PreferenceUtil.getStringEncrypt(context,
                                "com.baidu.duersdk.opensdk.KEY_SONGSTEMP",
                                "");
                if (!TextUtils.isEmpty(tempStr)) {
                    //将刚保存的音乐存储起来
                    saveSongs(context,
                            tempStr);
                    //清除临时音乐
                    PreferenceUtil.saveStringEncrypt(context,
                            "com.baidu.duersdk.opensdk.KEY_SONGSTEMP",
                            "");
                    // Uses the moved list directly rather than reading the main key again.
                    contactStr = tempStr;
                }
            }
            AppLogger.w(TAG,
                    "\u4e0a\u4f20\u97f3\u4e50\uff1a" +
                            (contactStr == null ? 0 : contactStr.length()));
            //2  取出音乐，如果非空
            if (!TextUtils.isEmpty(contactStr)) {
                //开始上传
                JSONObject songsJson = new JSONObject();
                // The songs string goes into the JSON as is, with no encryption or Base64 step.
                songsJson.put("songs",
                        contactStr);
                songsJson.put("cuid",
                        DuerSDKImpl.getSdkConfig()
                                .getCUID());
                songsJson.put("appid",
                        SdkVerifyManager.getInstance()
                                .getAppId());
                songsJson.put("appkey",
                        SdkVerifyManager.getInstance()
                                .getAppKey());
                //判断度秘是否已经上传成功
                if (!PreferenceUtil.getBoolean(context,
                        "com.baidu.duersdk.opensdk.KEY_SONGS_UPDUEROK",
                        false)) {
                    //3 没有上传成功的度秘，则启动上传,如果当前正在上传度秘，则不做处理
                    if (uploadSongsRequest == null) {
                        // A non-null request field marks an upload in flight. Both this check and
                        // saveSongs read it, so later calls neither start a second request nor
                        // overwrite the list being sent.
                        uploadSongsRequest =
                                new UploadSongsRequest(songsJson.toString());
                        uploadSongsRequest.StartRequest(new IResponseListener() {
                            @Override
                            public void onRequestComplete(BaseResponse baseResponse) {
                                try {
                                    // Cleared before the status check so that a new request can
                                    // start whatever the outcome.
                                    uploadSongsRequest = null;
                                    // Success needs HTTP status 200 and a response object of type
                                    // UploadContactsResponse. Anything else only logs the status
                                    // and message, leaving the flag false.
                                    if (baseResponse.getStatus() == 200
                                            &&
                                            baseResponse.getData() !=
                                                    null &&
                                            baseResponse.getData() instanceof
                                                    UploadContactsResponse) {
                                        AppLogger.w(TAG,
                                                "\u97f3\u4e50\u4e0a\u4f20\u5ea6\u79d8Server\u6210\u529f");
                                        // The flag must be saved before upLoadSucess runs, because
                                        // that method reads it from preferences.
                                        PreferenceUtil.saveBoolean(context,
                                                "com.baidu.duersdk.opensdk.KEY_SONGS_UPDUEROK",
                                                true);

                                        upLoadSucess(context);
                                    } else {
                                        AppLogger.w(TAG,
                                                "\u97f3\u4e50\u4e0a\u4f20\u5ea6\u79d8Server\u5931\u8d25\uff1astatus=" +
                                                        baseResponse.getStatus() + " msg:" +
                                                        baseResponse.getMsg());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交数据成功时触发的方法
     *
     * @param context
     */
    public void upLoadSucess(Context context) {

        // Example: after a successful reply the flag is true, so the main key is emptied. A later
        // startUploadSongs then finds it empty and can move a waiting temp list.
        boolean isUpDuerOk = PreferenceUtil.getBoolean(context,
                "com.baidu.duersdk.opensdk.KEY_SONGS_UPDUEROK",
                false);
        AppLogger.e(TAG,
                "upLoadSucess:isUpDuerOk:" + isUpDuerOk);
        // The flag stays true after clearing; the next saveSongs resets it to false.
        if (isUpDuerOk ) {
            PreferenceUtil.saveStringEncrypt(context,
                    "com.baidu.duersdk.opensdk.KEY_SONGS",
                    "");
        }

    }

}
