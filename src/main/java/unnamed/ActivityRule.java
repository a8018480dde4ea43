package unnamed;

import java.util.List;

/**
 * One step of a script that drives another app through accessibility: the screen (activity) and
 * view it acts on, the action (click, input, scroll...) and its text, what to say or show, and the
 * waits around it. Parsed by AccessibilityUtils.parseActivityRules, run by
 * OpAppsAccessibilityHandler.
 */
public class ActivityRule {
    public String activityName;
    public String extraActivity;
    public String viewName;
    public boolean needGesture;
    public boolean ignore;
    public String matchRule;
    public String action;
    public String textContent;
    public String toastContent;
    public String ttsContent;
    public boolean clickable;
    public boolean scrollable;
    public boolean needWait;
    public String waitTime;
    public int waitBeforeDoIt;
    public boolean needDelayFinish;
    public String delayTimeForFinish;
    public List<NodeFilter> nodeFilters;
    public boolean finished;
    public boolean executing;

    public void setActivityName(String activityName) { this.activityName = activityName; }
    public String getActivityName() { return activityName; }
    public void setExtraActivity(String extraActivity) { this.extraActivity = extraActivity; }
    public void setViewName(String viewName) { this.viewName = viewName; }
    public String getViewName() { return viewName; }
    public void setNeedGesture(boolean needGesture) { this.needGesture = needGesture; }
    public boolean needGesture() { return needGesture; }
    public void setIgnore(boolean ignore) { this.ignore = ignore; }
    /** An ignorable step is skipped when its view does not show up. */
    public boolean isOptional() { return ignore; }
    public void setMatchRule(String matchRule) { this.matchRule = matchRule; }
    public String getMatchModes() { return matchRule; }
    public void setAction(String action) { this.action = action; }
    public String getAction() { return action; }
    public void setTextContent(String textContent) { this.textContent = textContent; }
    public String getInputText() { return textContent; }
    public void setToastContent(String toastContent) { this.toastContent = toastContent; }
    public String getTipText() { return toastContent; }
    public void setTtsContent(String ttsContent) { this.ttsContent = ttsContent; }
    public String getSpeakText() { return ttsContent; }
    public void setClickable(boolean clickable) { this.clickable = clickable; }
    public void setScrollable(boolean scrollable) { this.scrollable = scrollable; }
    public void setNeedWait(boolean needWait) { this.needWait = needWait; }
    public void setWaitTime(String waitTime) { this.waitTime = waitTime; }

    /** The wait in milliseconds; 0 when none is given. */
    public long getWaitTime() {
        try {
            return waitTime == null || waitTime.isEmpty() ? 0 : Long.parseLong(waitTime.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setWaitBeforeDoIt(int waitBeforeDoIt) { this.waitBeforeDoIt = waitBeforeDoIt; }
    public void setNeedDelayFinish(boolean needDelayFinish) { this.needDelayFinish = needDelayFinish; }
    public void setDelayTimeForFinish(String delayTimeForFinish) { this.delayTimeForFinish = delayTimeForFinish; }
    public void setNodeFilters(List<NodeFilter> nodeFilters) { this.nodeFilters = nodeFilters; }
    public List<NodeFilter> getNodeFilters() { return nodeFilters; }
    public List<NodeFilter> getViewClues() { return nodeFilters; }
    public void setFinished(boolean finished) { this.finished = finished; }
    public boolean isFinished() { return finished; }
    public void setExecuting(boolean executing) { this.executing = executing; }
}
