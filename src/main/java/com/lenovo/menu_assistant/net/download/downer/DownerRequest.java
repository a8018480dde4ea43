/*
 * Collects download settings through chained setters into a DownerOptions.Builder, then execute
 * freezes them into options, wraps the request in a ShowModeController and hands it to
 * DownerService for queueing. Defaults come from the DownloadTaskManager singleton at
 * construction, so setters called afterwards override them. release removes the entry from
 * DownerService.requests by the options key, so it relies on execute having run first.
 */
package com.lenovo.menu_assistant.net.download.downer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.lenovo.menu_assistant.net.download.model.DownerOptions;

import java.io.File;

import unnamed.DownloadListener;
import unnamed.DownloadTaskManager;

/**
 * 建造者模式，创建下载任务请求
 */

public class DownerRequest<T> {
    /**
     * volatile makes a write from one thread visible to reads on other threads.
     */
    public volatile int state;

    public ShowModeController task;

    public int requestCode;

    public String key;

    public DownerOptions.Builder optionsBuilder;
    /**
     * Stays null until execute builds it; resubmit and release use this built copy, so setter
     * calls made after execute do not reach it.
     */
    public DownerOptions options;

    public DownloadListener listener;


    public T tag;//用于request查询

    public DownerRequest(T tag) {
        this.tag = tag;
        optionsBuilder = new DownerOptions.Builder();
        // Each builder option is seeded from a DownloadTaskManager field, read once at
        // construction.
        optionsBuilder.completed(DownloadTaskManager.getInstance().completed);
        optionsBuilder.cancelled(DownloadTaskManager.getInstance().cancelled);
        optionsBuilder.canNotification(DownloadTaskManager.getInstance().paused);
        optionsBuilder.running(DownloadTaskManager.getInstance().running);
        optionsBuilder.activeTasks(DownloadTaskManager.getInstance().activeTasks);
        optionsBuilder.keepNotificationOnClick(DownloadTaskManager.getInstance().failed);
        optionsBuilder.debug(DownloadTaskManager.getInstance().queued);
        optionsBuilder.retryOnTimeOut(DownloadTaskManager.getInstance().retrying);
        // Math.random() lies in [0,1), so the product lies in [100,1000) and the int cast
        // truncates it to 100 to 999; for example 0.5 gives 550.
        requestCode = (int) (Math.random() * 900 + 100);

    }

    /**
     * 超时是否重试
     */
    public DownerRequest retryOnTimeOut(boolean retryOnTimeOut) {
        this.optionsBuilder.retryOnTimeOut(retryOnTimeOut);
        return this;
    }

    /**
     * 获取请求的tag
     */
    public T getTag() {
        return tag;
    }

    /**
     * 是否需要输出日志
     */
    public DownerRequest debug(boolean debug) {
        this.optionsBuilder.debug(debug);
        return this;
    }

    /**
     * 根据设置的选项执行
     */
    public void execute(Context context, DownloadListener listener) {
        this.listener = listener;
        Log.i("HiDower", "DownerRequest:  execute ");
        // Options are built before the controller and the service receive this request.
        this.options = optionsBuilder.build();
        task = new ShowModeController(context,this);

        DownerService.enqueue(context, this);

    }

    /**
     * 重新提交到下载服务
     */
    public void resubmit(Context context) {
        // Enqueues again with the existing options and controller, without rebuilding either.
        DownerService.enqueue(context, this);
    }

    public void release() {
        if (DownerService.requests != null) {
            // Requires execute to have run, since options is null until then.
            DownerService.requests.remove(this.options.getKey());
            Log.i("HiDower", "DownerRequest:release " + this.options.getFilePath() + " is released");
        }
    }

    /**
     * 是否进行通知
     */
    public DownerRequest canNotification(boolean canNotification) {
        this.optionsBuilder.canNotification(canNotification);
        return this;
    }

    /**
     * 通知的icon的title
     */
    public DownerRequest nickName(String nickName) {
        this.optionsBuilder.nickName(nickName);
        return this;
    }

    /**
     * 通知的icon
     */
    public DownerRequest iconBitmap(Bitmap iconBitmap) {
        this.optionsBuilder.iconBitmap(iconBitmap);
        return this;
    }

    /**
     * 通知点击后是否不自动关闭
     */
    public DownerRequest keepNotificationOnClick(boolean passOrrecv) {

        // Like the other setters, returns this so calls can be chained before execute.
        this.optionsBuilder.keepNotificationOnClick(passOrrecv);
        return this;
    }

    /**
     * 文件的保存目录
     */
    public DownerRequest saveDir(File saveDir) {
        this.optionsBuilder.saveDir(saveDir);
        return this;
    }

    /**
     * 文件名
     */
    public DownerRequest fileName(String fileName) {
        this.optionsBuilder.fileName(fileName);
        return this;
    }

    /**
     * 通知的icon文件名
     */
    public DownerRequest iconFileName(String iconFileName) {
        this.optionsBuilder.iconFileName(iconFileName);
        return this;
    }


}
