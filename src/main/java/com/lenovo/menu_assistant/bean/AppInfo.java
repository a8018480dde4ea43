package com.lenovo.menu_assistant.bean;

/**
 * An installed app as the app catalogue keeps it: label, package, launch activity, version, uid,
 * and whether it is a system app or lives on external storage.
 */
public class AppInfo {
    private String labelName;
    private String packageName;
    private String activityName;
    private String versionName;
    private int uid;
    private boolean systemApp;
    private boolean onExtStorage;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getUID() {
        return uid;
    }

    public void setUID(int uid) {
        this.uid = uid;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public void setIsSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public boolean isOnExtStorage() {
        return onExtStorage;
    }

    public void setIsOnExtStorage(boolean onExtStorage) {
        this.onExtStorage = onExtStorage;
    }
}
