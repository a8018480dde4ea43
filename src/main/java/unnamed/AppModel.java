package unnamed;

import java.util.List;

/**
 * One app of an accessibility script: its package and version, the activity (or action) that
 * starts it, the steps to run in it, and the step it is at.
 */
public class AppModel {
    public String packageName;
    public String appVersion;
    public String startActivity;
    public String startAction;
    public List<ActivityRule> actionViews;
    public int step;

    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getPackageName() { return packageName; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public void setStartActivity(String startActivity) { this.startActivity = startActivity; }
    public String getClassName() { return startActivity; }
    public void setStartAction(String startAction) { this.startAction = startAction; }
    public void setActionViews(List<ActivityRule> actionViews) { this.actionViews = actionViews; }
    public List<ActivityRule> getViewModels() { return actionViews; }
    public void setStep(int step) { this.step = step; }
    public int getStep() { return step; }
}
