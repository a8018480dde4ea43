/*
 * Public entry point for uploads. It routes contacts and songs data to the two singleton managers
 * by UploadType. When built in the process named by the SDK config, it first restarts any upload
 * still pending in preferences. uploadInfo checks its input, stores the data, starts the upload,
 * and reports success once the upload is started, not when the server answers.
 */
package com.baidu.duersdk.upload;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.utils.DebugUtil;

/**
 * 数据管理实现类（外部接口）
 */
public class UploadImpl implements UploadInterface {


    public UploadImpl(Context context) {
        // Pending uploads resume only when the current process name equals the configured runtime
        // process name; a null configured name throws here.
        boolean isMainProcess = DuerSDKImpl.getSdkConfig().getRuntimeProcessName().equals(DebugUtil.getCurProcessName(context));
        if(isMainProcess){
            /**
             * 检测是否有数据没上传完毕，没上传完继续上传
             */
            checkAndUploadLocalInfo(context);

        }
    }

    /**
     * 检测是否还有更新信息没有被上传，没有上传完成的话继续上传
     */
    private void checkAndUploadLocalInfo(Context context) {
        //联系人
        startUploadInfo(UploadType.CONTACTS, context);
        //音乐
        startUploadInfo(UploadType.SONGS, context);
    }

    /**
     * 存储数据到本地
     *
     * @param info
     * @param context
     */
    private void saveInfo(UploadType type, Context context, String info) {
        // A type other than CONTACTS or SONGS matches no case, so nothing is stored.
        switch (type) {
            case CONTACTS:
                UploadContactManager.getInstance().saveContacts(context, info);
                break;
            case SONGS:
                UploadSongsManager.getInstance().saveSongs(context, info);
                break;
        }


    }

    /**
     * 开始上传数据
     *
     * @param context
     */
    private void startUploadInfo(UploadType type, Context context) {
        switch (type) {
            case CONTACTS:
                UploadContactManager.getInstance().startUploadContact(context);
                break;
            case SONGS:
                UploadSongsManager.getInstance().startUploadSongs(context);
                break;
        }


    }

    @Override
    public void uploadInfo(UploadType type, String info, Context context, UploadCallBack uploadCallBack) {
        // Error codes: 2001 for empty info, 2002 for a null context, 2003 for an exception from
        // saving or starting. uploadCallBack must not be null.
        if (TextUtils.isEmpty(info)) {
            uploadCallBack.onFailure(2001, "json error");
            return;
        }
        if (context == null) {
            uploadCallBack.onFailure(2002, "context is null");
            return;
        }
        try {
            saveInfo(type, context, info);
            startUploadInfo(type, context);
            // The managers catch their own upload errors, so a failed server request never reaches
            // onFailure; onSucess only means the data was stored and sending began.
            uploadCallBack.onSucess();
        } catch (Exception e) {
            e.printStackTrace();
            uploadCallBack.onFailure(2003, "other error");
        }
    }


    /**
     * Holds no resources of its own, so there is nothing to release.
     */
    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

}
