package com.lenovo.menu_assistant.net.download.model;

import android.graphics.Bitmap;

import java.io.File;

/**
 * The options of one download request, fixed by Builder.build when the request executes.
 */
public class DownerOptions {
    public boolean completed;
    public boolean cancelled;
    public boolean canNotification;
    public boolean running;
    public int activeTasks;
    public boolean keepNotificationOnClick;
    public boolean debug;
    public boolean retryOnTimeOut;
    public String nickName;
    public Bitmap iconBitmap;
    public File saveDir;
    public String fileName;
    public String iconFileName;

    /** The saved file's path, which also keys the request among the running ones. */
    public String getKey() {
        return getFilePath();
    }

    public String getFilePath() {
        return new File(saveDir, fileName).getAbsolutePath();
    }

    public static class Builder {
        private final DownerOptions options = new DownerOptions();

        public Builder completed(boolean completed) {
            options.completed = completed;
            return this;
        }

        public Builder cancelled(boolean cancelled) {
            options.cancelled = cancelled;
            return this;
        }

        public Builder canNotification(boolean canNotification) {
            options.canNotification = canNotification;
            return this;
        }

        public Builder running(boolean running) {
            options.running = running;
            return this;
        }

        public Builder activeTasks(int activeTasks) {
            options.activeTasks = activeTasks;
            return this;
        }

        public Builder keepNotificationOnClick(boolean keep) {
            options.keepNotificationOnClick = keep;
            return this;
        }

        public Builder debug(boolean debug) {
            options.debug = debug;
            return this;
        }

        public Builder retryOnTimeOut(boolean retryOnTimeOut) {
            options.retryOnTimeOut = retryOnTimeOut;
            return this;
        }

        public Builder nickName(String nickName) {
            options.nickName = nickName;
            return this;
        }

        public Builder iconBitmap(Bitmap iconBitmap) {
            options.iconBitmap = iconBitmap;
            return this;
        }

        public Builder saveDir(File saveDir) {
            options.saveDir = saveDir;
            return this;
        }

        public Builder fileName(String fileName) {
            options.fileName = fileName;
            return this;
        }

        public Builder iconFileName(String iconFileName) {
            options.iconFileName = iconFileName;
            return this;
        }

        public DownerOptions build() {
            return options;
        }
    }
}
