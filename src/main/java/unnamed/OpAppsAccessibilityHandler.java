/*
 * Drives an accessibility-based automation that works through a list of apps, each with an ordered
 * list of activity rules (steps), on a worker thread. runOpApps walks the apps, and runSteps polls
 * every window's node tree every 500 ms. findOpViewNode locates each step's target node by view
 * id, text, description or pinyin reading, then doAction clicks it, sets its text or hands it to
 * the controller. Accessibility events reach onActivityChanged, which pauses the run while an
 * app-chooser screen is shown and restarts it once an app is picked. The threads share the
 * interrupted flag, the node scratch set, matchedNodes and pendingPick; setController must precede
 * startStepThread, and setAppModels must precede setTargetIndex.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.accessibility.LVAccessibilityService;
import com.lenovo.menu_assistant.base.lv_util.ChineseToPinyin;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * One shared instance is reached through getInstance; its public fields are read and written by
 * the accessibility event thread, the step thread and the timer threads.
 */
public class OpAppsAccessibilityHandler implements AccessibilityCallback {
    /**
     * Created lazily on the first getInstance call and never replaced afterwards.
     */
    public static  OpAppsAccessibilityHandler instance = null;

    /**
     * Scratch set filled by collectAllNodes and cleared by findNodeInAll and findNodeInPy before
     * each scan; LinkedHashSet keeps the depth-first walk order and drops nodes that are equal to
     * one already held.
     */
    public Set<AccessibilityNodeInfo> allNodesForOpApps = new LinkedHashSet();
    /**
     * Supplies the Context for launches and the speak, message, status and gesture calls;
     * startStepThread refuses to start while it is null.
     */
    public AccessibilityController callback = null;
    /**
     * Apps are run in list order; runOpApps launches only the second and later ones, so the first
     * must already be in front. reset empties the list and sets the field to null.
     */
    public List<AppModel> appModels;
    /**
     * True from the first chooser-screen event until the user picks an app, reset runs, or
     * setController is called; it also gates the timeout in countDownForAccess.
     */
    public boolean avatarShown = false;
    /**
     * 1-based choice among matchedNodes after the user picks one of several matches; 0 or out of
     * range means no choice (see getMatchedNode).
     */
    public int targetIndex;


    /**
     * Holds the pinyin or tone matches that also pass matchSearchTextView, without duplicates;
     * runSteps uses its size to ask the user (more than one) or to retry or fail (none).
     */
    public List<AccessibilityNodeInfo> matchedNodes = new ArrayList<>();
    /**
     * Stops the runSteps loop and turns doAction into a no-op. reset, opFailed, the chooser screen
     * and runSteps set it; setAppModels, setTargetIndex and clearEditText clear it.
     */
    public boolean interrupted = false;

    /**
     * Remembers the last EditText that doAction tried to fill, so clearEditText can empty it
     * later.
     */
    public AccessibilityNodeInfo editNode;
    /**
     * One-shot switch: when true, the next search input is typed as the initials of its
     * space-separated words. clearEditText sets it and doAction consumes it.
     */
    public boolean useInitials;
    // 标记点击异常 存在多个
    public boolean pendingPick = false;
    /**
     * The raw input text of the last set-text step, recorded before initials or space removal are
     * applied.
     */
    public String lastText = "";
    /**
     * Records whether the last search input was typed as initials; when a search then finds
     * nothing, runSteps gives up with status 1002 instead of retrying.
     */
    public boolean initialsUsed = false;


    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static  OpAppsAccessibilityHandler getInstance() {
        if (instance == null) {
            synchronized ( OpAppsAccessibilityHandler.class) {
                if (instance == null) {
                    Log.i("AccessibilityForOpApps", "create instance");
                    instance = new OpAppsAccessibilityHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Handles two cases. When the chooser class name first appears, it interrupts the steps and
     * speaks a prompt. When a later class name contains the first app's package while the chooser
     * flag is set, the pick counts as made, and the same request object is handled again after a
     * soft reset.
     */
    public final void onActivityChanged(CharSequence className) {
        if (className != null) {
            String current = className.toString();

            // Exact comparison against one class name; every other name skips straight to the
            // package check below.
            if (current.equals("com.syteza.resolver.ResolverActivity")) {
                // Only the first chooser event prompts; repeated events for the same screen just
                // log.
                if (!avatarShown) {
                    avatarShown = true;
                    Log.d("AccessibilityForOpApps", "application avatar");
                    RecognitionView currentWindow = FloatWindowManager.getFloatWindowSync();
                    // Setting interrupted stops the running step loop at its next check, so no
                    // actions fire while the user chooses.
                    interrupted = true;
                    if (currentWindow != null) {
                        currentWindow.onAppChooserShown();
                        // Runs on its own thread because it polls isSpeaking with 50 ms sleeps,
                        // which would otherwise block the thread that delivered the event.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    while (currentWindow.isSpeaking()) {
                                        Thread.sleep(50);
                                    }
                                    // If reset cleared the models while the current speech
                                    // finished, no prompt is spoken.
                                    if (appModels == null) {
                                        return;
                                    }
                                    Log.d("AccessibilityForOpApps", "speak finish: ");
                                    // The "object" extra is a JSON array string; the appName of
                                    // the first element's data object is put into a spoken
                                    // question asking which app to use and telling the user to
                                    // tap. A parse failure is caught below, and then nothing is
                                    // spoken.
                                    String ite = currentWindow.getCurrMod().extras.getStringExtra("object");
                                    ite = "你要使用哪个" + new JSONArray(ite).optJSONObject(0).optJSONObject("data").optString("appName") + ",请点击";
                                    currentWindow.speak(ite, false, new SpeakCallback() {
                                        public void onError(int code) {
                                            Log.d("AccessibilityForOpApps", "tts onError: ");
                                        }

                                        public void onDone() {
                                            Log.d("AccessibilityForOpApps", "tts onDone: ");
                                            // The 5-second chooser timeout starts only after the
                                            // prompt finishes; an error or cancellation starts no
                                            // timer.
                                            countDownForAccess();
                                        }

                                        public void onCancelled() {
                                            Log.d("AccessibilityForOpApps", "tts onCancelled: ");
                                        }
                                    });
                                } catch (Exception e) {
                                    Log.e("AccessibilityForOpApps", "run error: " + e.getMessage());
                                }
                            }
                        }).start();
                    } else {
                        Log.d("AccessibilityForOpApps", "currentWindow is null: ");
                    }
                } else {
                    Log.d("AccessibilityForOpApps", "has already show application avatar");
                }
            }
            // This check also runs for the chooser class name itself and for every other event
            // class.
            List<AppModel> models = this.appModels;
            if (models == null || models.isEmpty()) {
                Log.w("AccessibilityForOpApps", "app models is empty");
                return;
            }
            AppModel mainApp;
            // Catches a list emptied by another thread (reset clears it in place) between the
            // isEmpty check and get.
            try {
                mainApp = models.get(0);
            } catch (IndexOutOfBoundsException e) {
                Log.w("AccessibilityForOpApps", "app models is empty");
                return;
            }
            if (mainApp == null) {
                Log.w("AccessibilityForOpApps", "app model is null");
                return;
            }
            String packName = mainApp.getPackageName();
            // Uses contains, so a class like "a.b.MainActivity" matches package "a.b". Requiring
            // avatarShown keeps ordinary activity changes from triggering a restart.
            if (current.contains(packName) && this.avatarShown) {
                Log.d("AccessibilityForOpApps", "user has select application avatar");
                this.avatarShown = false;
                RecognitionView currentWindow = FloatWindowManager.getFloatWindowSync();
                if (currentWindow != null) {
                    currentWindow.stopTts();
                    currentWindow.setTimeout(-1);
                    // reset(false) empties the models and interrupts without removing the float
                    // window, then handleObject receives the same object extra to process the
                    // request again.
                    this.reset(false);
                    currentWindow.handleObject(currentWindow.getCurrMod().extras.getStringExtra("object"));
                }
            }
        }

    }

    /**
     * Plain setter used by setTargetIndex and clearEditText to resume a paused run.
     */
    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;

    }

    /**
     * Clearing interrupted here lets a run started with these models proceed instead of stopping
     * on its first check.
     */
    public void setAppModels(List<AppModel> appModels) {
        this.appModels = appModels;
        this.interrupted = false;
    }

    /**
     * Returns the first node, in depth-first order below root, whose class equals the rule's view
     * name and whose description or text equals the filter's, or contains it when the filter is in
     * contains mode. Example: filter text "Send" with contains on matches a node reading "Send
     * now"; with contains off it does not.
     */
    public final AccessibilityNodeInfo findNodeInAll(ActivityRule rule, NodeFilter filter, AccessibilityNodeInfo root) {
        if (root == null) {
            Log.w("AccessibilityForOpApps", "searchInAllNode root node is null");
            return null;
        }
        // The root itself is never a candidate, because collectAllNodes adds only descendants.
        this.allNodesForOpApps.clear();
        this.collectAllNodes(root);
        Log.d("AccessibilityForOpApps", "searchInAllNode: " + this.allNodesForOpApps.size());
        for (AccessibilityNodeInfo info : this.allNodesForOpApps) {
            if (info == null) {
                continue;
            }
            // In contains mode the exact checks are skipped by the continue below; on each node
            // the description is tried before the text.
            if (filter.isContains()) {
                if (!StringUtil.isEmpty(filter.getDescription()) && info.getContentDescription() != null && !StringUtil.isEmpty(info.getContentDescription().toString()) && info.getContentDescription().toString().contains(filter.getDescription()) && info.getClassName() != null && info.getClassName().toString().equals(rule.getViewName())) {
                    return info;
                }
                if (!StringUtil.isEmpty(filter.getText()) && info.getText() != null && !StringUtil.isEmpty(info.getText().toString()) && info.getText().toString().contains(filter.getText()) && info.getClassName() != null && info.getClassName().toString().equals(rule.getViewName())) {
                    return info;
                }
                continue;
            }
            if (!StringUtil.isEmpty(filter.getDescription()) && info.getContentDescription() != null && !StringUtil.isEmpty(info.getContentDescription().toString()) && filter.getDescription().equals(info.getContentDescription().toString()) && info.getClassName() != null && info.getClassName().toString().equals(rule.getViewName())) {
                return info;
            }
            if (!StringUtil.isEmpty(filter.getText()) && info.getText() != null && !StringUtil.isEmpty(info.getText().toString()) && filter.getText().equals(info.getText().toString()) && info.getClassName() != null && info.getClassName().toString().equals(rule.getViewName())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns every node of the rule's class whose short text shares a pinyin reading with the
     * filter text, and also fills matchedNodes with those that pass matchSearchTextView. Null
     * comes back only for a null root; an exception returns whatever was gathered so far.
     */
    public final List<AccessibilityNodeInfo> findNodeInPy(ActivityRule rule, NodeFilter filter, AccessibilityNodeInfo root) {
        List<AccessibilityNodeInfo> nodes = new ArrayList<>();
        // matchedNodes is cleared even when root is null, so a failed search leaves no stale
        // matches for getMatchedNode.
        this.matchedNodes.clear();
        try {
            if (root == null) {
                Log.w("AccessibilityForOpApps", "searchInAllNodeMatchPY root node is null");
                return null;
            }
            this.allNodesForOpApps.clear();
            this.collectAllNodes(root);
            Log.d("AccessibilityForOpApps", "searchInAllNodeMatchPY: " + rule.getViewName());
            // Modes are comma-separated, and each mode makes a full pass; a node matching under
            // both "tone" and "pinyin", or under several reading pairs, is added to the returned
            // list more than once, while matchedNodes stays deduplicated.
            String[] matchModes = rule.getMatchModes().split(",");
            String targetPY = filter.getText();
            for (String mode : matchModes) {
                if ("tone".equals(mode)) {
                    for (AccessibilityNodeInfo info : this.allNodesForOpApps) {
                        if (info.getText() != null && !StringUtil.isEmpty(info.getText().toString()) && !StringUtil.isEmpty(targetPY)) {
                            // Characters outside the class, which covers CJK ideographs, letters
                            // and digits, are stripped before conversion.
                            String cTone = info.getText().toString().replaceAll("[^\\u4E00-\\u9FA5|^A-Za-z0-9]", "");
                            // Cleaned texts longer than 10 characters never match; for example, a
                            // 12-character message line is skipped.
                            if (cTone.length() > 10) {
                                continue;
                            }
                            // Both calls return arrays of readings; any equal pair of non-empty
                            // entries counts as a match.
                            String[] tones = ChineseToPinyin.getPinyinWithTone(cTone);
                            String[] targetPYs = ChineseToPinyin.getPinyinWithTone(targetPY);
                            if (tones != null && targetPYs != null) {
                                for (String currentPyStr : targetPYs) {
                                    for (String currentTarget : tones) {
                                        // EditText nodes are excluded, so the search box holding
                                        // the typed query is not counted as a result.
                                        if (!StringUtil.isEmpty(currentPyStr) && !StringUtil.isEmpty(currentTarget) && currentPyStr.equals(currentTarget) && !info.getClassName().toString().equals("android.widget.EditText") && info.getClassName().toString().equals(rule.getViewName())) {
                                            Log.i("AccessibilityForOpApps", "get right node: ");
                                            if (AccessibilityUtils.matchSearchTextView(rule, info, true) && !this.matchedNodes.contains(info)) {
                                                this.matchedNodes.add(info);
                                            }
                                            Log.d("AccessibilityForOpApps", " searchInAllNodeMatchPY tone info: " + info);
                                            nodes.add(info);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if ("pinyin".equals(mode)) {
                    // Same pass as the tone branch, but compares readings without tone marks.
                    for (AccessibilityNodeInfo info : this.allNodesForOpApps) {
                        if (info.getText() != null && !StringUtil.isEmpty(info.getText().toString()) && !StringUtil.isEmpty(targetPY)) {
                            String cText = info.getText().toString().replaceAll("[^\\u4E00-\\u9FA5|^A-Za-z0-9]", "");
                            if (cText.length() > 10) {
                                continue;
                            }
                            String[] pinyins = ChineseToPinyin.getPinyin(cText);
                            String[] targetPYs = ChineseToPinyin.getPinyin(targetPY);
                            if (pinyins != null && targetPYs != null) {
                                for (String currentPyStr : targetPYs) {
                                    for (String currentTarget : pinyins) {
                                        if (!StringUtil.isEmpty(currentPyStr) && !StringUtil.isEmpty(currentTarget) && currentPyStr.equals(currentTarget) && !info.getClassName().toString().equals("android.widget.EditText") && info.getClassName().toString().equals(rule.getViewName())) {
                                            Log.i("AccessibilityForOpApps", "get right node: ");
                                            if (AccessibilityUtils.matchSearchTextView(rule, info, true) && !this.matchedNodes.contains(info)) {
                                                this.matchedNodes.add(info);
                                            }
                                            nodes.add(info);
                                            Log.d("AccessibilityForOpApps", " searchInAllNodeMatchPY pinyin  info: " + info);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("AccessibilityForOpApps", "searchInAllNodeMatchPY have a exception: " + e.getMessage());
        }
        return nodes;
    }



    /**
     * Launches the app's named component as its launcher entry in a fresh task; it needs the
     * controller set, for its Context.
     */
    public final void startApp(AppModel appModel) {
        Log.i("AccessibilityForOpApps", "startNewApp: ");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(appModel.getPackageName(), appModel.getClassName()));
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        // CLEAR_TASK together with NEW_TASK removes any existing task of that app, so its step
        // rules start from the launch activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.callback.getContext().startActivity(intent);
    }

    /**
     * For each side on which the child lies wholly outside the parent, swipes across the parent's
     * middle in the direction that brings it into view. Example: parent (0,0,1000,500), child left
     * 1200 gives a swipe from (950,250) to (50,250). Several conditions can hold at once, giving
     * one swipe each.
     */
    public final void scrollIntoRect(Rect parentRect, Rect stardRect) {
        int y1, y2;
        int x1;
        int x2;
        if (stardRect.left >= parentRect.right) {
            x1 = parentRect.right - 50;
            y1 = (parentRect.top + parentRect.bottom) / 2;
            x2 = parentRect.left + 50;
            y2 = (parentRect.top + parentRect.bottom) / 2;
            doSwipe(x1, y1, x2, y2);
        }

        // Child wholly to the left: the swipe runs left to right, 50 px inside each edge.
        if (stardRect.right <= parentRect.left) {
            x1 = parentRect.left + 50;
            y1 = (parentRect.top + parentRect.bottom) / 2;
            x2 = parentRect.right - 50;
            y2 = (parentRect.top + parentRect.bottom) / 2;
            doSwipe(x1, y1, x2, y2);
        }

        // Child wholly below: the swipe runs upward from 20 px above the bottom to 20 px below the
        // top.
        if (stardRect.top >= parentRect.bottom) {
            x1 = (parentRect.left + parentRect.right) / 2;
            y1 = parentRect.bottom - 20;
            x2 = (parentRect.left + parentRect.right) / 2;
            y2 = parentRect.top + 20;
            doSwipe(x1, y1, x2, y2);
        }

        // Child wholly above: the swipe runs downward, the mirror of the previous case.
        if (stardRect.bottom <= parentRect.top) {
            x1 = (parentRect.left + parentRect.right) / 2;
            y1 = parentRect.top + 20;
            x2 = (parentRect.left + parentRect.right) / 2;
            y2 = parentRect.bottom - 20;
            doSwipe(x1, y1, x2, y2);
        }

    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        CharSequence className = event.getClassName();
        Log.d("AccessibilityForOpApps", "onAccessibilityEvent: " + className);
        this.onActivityChanged(className);
    }

    @Override
    public void reset(boolean needRemoveWindow) {
        try {
            Log.i("AccessibilityForOpApps", "reset: " + needRemoveWindow);
            this.interrupted = true;
            this.avatarShown = false;
            if (this.appModels != null) {
                // The list is emptied in place, so any other holder of the same list object also
                // sees it empty.
                this.appModels.clear();
                this.appModels = null;
            }

            LVAccessibilityService serviceInstance = LVAccessibilityService.getServiceInstance();
            if (serviceInstance != null) {
                serviceInstance.setFlag(false);
            }

            final RecognitionView currentWindow = FloatWindowManager.getFloatWindowSync();
            if (needRemoveWindow) {
                // Removes the window directly on the main thread; calls from the timer or step
                // threads post the removal to the main looper instead.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    if (currentWindow != null) {
                        FloatWindowManager.removeRecognitionWindow(currentWindow.getContext());
                    }
                } else {
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        public void run() {
                            if (currentWindow != null) {
                                FloatWindowManager.removeRecognitionWindow(currentWindow.getContext());
                            }

                        }
                    });
                }
            } else if (currentWindow != null) {
                currentWindow.setAccessModeOff(false);
            }
        } catch (Exception e) {
            Log.e("AccessibilityForOpApps", "reset error: " + e.getMessage());
        }

    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void setController(AccessibilityController callback) {
        this.callback = callback;
        this.avatarShown = false;
    }

    /**
     * After a 5-second sleep on its own thread, calls reset(true) only when the chooser flag is
     * still set and the top activity equals the class name compared here.
     */
    public final void countDownForAccess() {
        Log.i("AccessibilityForOpApps", "countDownForAccess: ");
        (new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(5000L);
                    Log.d("AccessibilityForOpApps", "time out: ");
                    if (avatarShown && "com.syteza.resolver.ListUserActivity".equals(SystemStateUtil.getTopActivity())) {
                        reset(true);
                    }
                } catch (Exception e) {
                    Log.e("AccessibilityForOpApps", "run error: " + e.getMessage());
                }

            }
        }, "access timer thread")).start();
    }

    /**
     * Skipped entirely while interrupted. Gesture rules go to the controller; rules without input
     * text run a node action; rules with input text set an EditText's text. The rule is marked
     * finished only on success, and runSteps otherwise retries it on its next 500 ms pass.
     */
    public final void doAction(ActivityRule rule, AccessibilityNodeInfo node, boolean isLastStep) {
        try {
            if (!this.interrupted) {
                // The executing flag covers the whole action; setExecuting(false) runs after every
                // branch below.
                rule.setExecuting(true);
                Log.i("AccessibilityForOpApps", "doAction: " + node.getClassName() + " action: " + rule.getAction());
                if (!StringUtil.isEmpty(rule.getSpeakText())) {
                    this.callback.speak(rule.getSpeakText());
                }

                if (!StringUtil.isEmpty(rule.getTipText())) {
                    this.callback.showMessage(rule.getTipText());
                }

                Log.d("AccessibilityForOpApps", "doAction need gesture: " + rule.needGesture());
                String text;
                if (!rule.needGesture()) {
                    if (StringUtil.isEmpty(rule.getInputText())) {
                        // "paste" (32768) counts as finished without any action being performed on
                        // the node.
                        int actionKey = this.toActionCode(rule.getAction());
                        if (actionKey == 32768) {
                            rule.setFinished(true);
                        } else {
                            boolean success = node.performAction(actionKey);
                            Log.d("AccessibilityForOpApps", "doAction success : " + success);
                            if (success) {
                                rule.setFinished(true);
                            } else if (actionKey == 16) {
                                // A null parent or grandparent throws here; the exception is
                                // caught at the end and the rule stays unfinished.
                                AccessibilityNodeInfo parent = node.getParent().getParent();
                                Rect fatherRect = new Rect();
                                Rect viewRect = new Rect();
                                parent.getBoundsInScreen(fatherRect);
                                node.getBoundsInScreen(viewRect);
                                if (isInParentRect(fatherRect, viewRect)) {
                                    Thread.sleep(500L);
                                    this.callback.performNodeAction(node, rule, isLastStep);
                                    Thread.sleep(500L);
                                    rule.setFinished(true);
                                } else {
                                    android.util.Log.e("AccessibilityForOpApps", "doAction: toRight");
                                    this.scrollIntoRect(fatherRect, viewRect);
                                    Thread.sleep(300L);
                                }
                            }
                        }
                    } else {
                        text = rule.getInputText();
                        this.lastText = text;
                        // Input is reshaped only for search boxes; any other field receives the
                        // input unchanged.
                        if (AccessibilityUtils.isSearchEditText(rule, node)) {
                            if (this.useInitials) {
                                StringBuilder initialString = new StringBuilder();
                                // Initials come only from space-separated words: "zhang san"
                                // becomes "zs", and a single word with no space becomes an empty
                                // string.
                                if (text.contains(" ")) {
                                    String[] words = text.split(" ");

                                    for(String w : words) {
                                        if (!TextUtils.isEmpty(w)) {
                                            initialString.append(w.charAt(0));
                                        }
                                    }
                                }

                                text = initialString.toString();
                                // Initials are used once; the following search input is typed
                                // normally again.
                                this.useInitials = false;
                                this.initialsUsed = true;
                            } else {
                                this.initialsUsed = false;
                                // Spaces are dropped: "zhang san" becomes "zhangsan".
                                text = text.replace(" ", "");
                            }
                        }

                        Log.d("AccessibilityForOpApps", " doAction: " + node.getText() + " == " + text);
                        String nodeText = "";
                        if (node.getText() != null) {
                            nodeText = node.getText().toString();
                        }

                        // Compares the raw input, not the reshaped text, to the node's current
                        // text; an EditText already showing the raw input is left alone and the
                        // rule stays unfinished.
                        if (node.getClassName().toString().equals("android.widget.EditText") && !rule.getInputText().equals(nodeText)) {
                            this.editNode = node;
                            Bundle arguments = new Bundle();
                            arguments.putCharSequence("ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE", text);
                            // 2097152 is ACTION_SET_TEXT; the bundle key is the platform's name
                            // for the text argument.
                            boolean success = node.performAction(2097152, arguments);
                            Log.d("AccessibilityForOpApps", "doAction: " + success);
                            if (success) {
                                rule.setFinished(true);
                            }
                        }
                    }
                } else {
                    // Whether a gesture rule finishes is left to the controller and the rule; this
                    // method does not mark it.
                    this.callback.performNodeAction(node, rule, isLastStep);
                }

                rule.setExecuting(false);
            }

        } catch (Exception e) {
            Log.e("AccessibilityForOpApps", "doAction error: " + e.getMessage());
        }
    }

    /**
     * Packs the coordinates as strings with a 500 ms duration into a navigation Action with code
     * 1102 and hands it to the agent utility. It returns without waiting, only logs the
     * asynchronous result, and does nothing when no utility instance exists.
     */
    public final void doSwipe(int sx, int sy, int ex, int ey) {
        Bundle bundle = new Bundle();
        bundle.putString("startX", String.valueOf(sx));
        bundle.putString("startY", String.valueOf(sy));
        bundle.putString("endX", String.valueOf(ex));
        bundle.putString("endY", String.valueOf(ey));
        bundle.putString("time", "500");
        Action action = new Action("ActionNavigation", 1102, System.currentTimeMillis(), bundle);
        AgentOperationUtils operationUtils = AgentOperationUtils.getInstance();
        if (operationUtils != null) {
            try {
                operationUtils.operationAgent(action, new AgentOperationUtils.ActionCallback() {
                    @Override
                    public void actionResultCallBack(Action action, int i) {
                        Log.d("AccessibilityForOpApps", "doSwipe action: " + action.toString() + "  res: " + i);
                    }

                    @Override
                    public void isSupportAction(boolean b) {
                        Log.d("AccessibilityForOpApps", "doSwipe isSupportAction: " + b);
                    }
                });
            } catch (Exception e) {
                Log.e("AccessibilityForOpApps", "" + e.getMessage());
            }
        }
    }

    /**
     * Tries the rule's clues in order, choosing a strategy from the match modes and the clue text,
     * then optionally verifies the tree shape around the hit. A clue that finds nothing ends the
     * search with null. A verified child returns at once; otherwise the node from the last clue is
     * returned.
     */
    public final AccessibilityNodeInfo findOpViewNode(final ActivityRule rule,  final AccessibilityNodeInfo activityViewNode) {

        // An empty match-modes string selects plain id, text or description lookup; anything else
        // enables pinyin matching for non-numeric text.
        String systemId = rule.getMatchModes();
        List<NodeFilter> viewClues = rule.getViewClues();
        int viewSteps = 0;
        int index = 0;
        AccessibilityNodeInfo nodeInfo = null;

        // 遍历所有的条件List,找到旧返回，否则返回是null
        while (index < viewClues.size()) {
            NodeFilter viewItem = viewClues.get(index);
            viewSteps++;

            if (StringUtil.isEmpty(systemId)) {
                nodeInfo = findView(rule, viewItem, activityViewNode);
                Log.d("AccessibilityForOpApps", "findOpViewNode: " + nodeInfo);
                if (nodeInfo == null) {
                    try {
                        // The wait gives a still-loading screen time before the full-tree scan.
                        Thread.sleep(rule.getWaitTime());
                    } catch (Exception e) {
                        ;
                    }

                    Log.d("AccessibilityForOpApps", "find in all nodes: ");
                    this.collectAllNodes(activityViewNode);
                    nodeInfo = findNodeInAll(rule, viewItem, activityViewNode);
                }
            } else {
                String text = viewItem.getText();
                // Purely numeric clue text, such as "3", uses plain lookup without the wait and
                // skips pinyin matching.
                if (!StringUtil.isEmpty(text) && StringUtil.isNumberic(text)) {
                    nodeInfo = this.findView(rule, viewItem, activityViewNode);
                    Log.d("AccessibilityForOpApps", "findOpViewNode: " + nodeInfo);
                    if (nodeInfo == null) {
                        Log.d("AccessibilityForOpApps", "find in all nodes: ");
                        this.collectAllNodes(activityViewNode);
                        nodeInfo = this.findNodeInAll(rule, viewItem, activityViewNode);
                    }
                } else {
                    List<AccessibilityNodeInfo> foundViews = this.findNodeInPy(rule, viewItem, activityViewNode);
                    // A pick made by the user after several matches takes priority; with
                    // targetIndex 0 the topmost match is used instead.
                    nodeInfo = this.getMatchedNode(this.targetIndex);

                    if (nodeInfo != null) {
                        Rect r = new Rect();
                        nodeInfo.getBoundsInScreen(r);
                        Log.d("AccessibilityForOpApps", "node poi : " + r.left + "," + r.top + " , " + nodeInfo.getText().toString());
                    } else if (foundViews != null && foundViews.size() > 0) {
                        // 取最靠上的匹配项
                        AccessibilityNodeInfo res = null;
                        // The smallest top edge wins, and ties keep the earlier node; tops 300,
                        // 120, 120 select the second node.
                        int top = -1;
                        Iterator foundIterator = foundViews.iterator();

                        while (foundIterator.hasNext()) {
                            AccessibilityNodeInfo nodeInfo_iteration = (AccessibilityNodeInfo) foundIterator.next();
                            Rect rect = new Rect();
                            nodeInfo_iteration.getBoundsInScreen(rect);
                            Log.d("AccessibilityForOpApps", "node poi : " + rect.left + "," + rect.top + " , " + nodeInfo_iteration.getText().toString());
                            if (res == null) {
                                res = nodeInfo_iteration;
                                top = rect.top;
                            } else if (rect.top < top) {
                                res = nodeInfo_iteration;
                                top = rect.top;
                            }
                        }

                        nodeInfo = res;
                    }
                }
            }
            // 找到最后一个且没有找到跳出
            if (nodeInfo == null) {
                // viewSteps always equals index + 1, so this tells the last clue apart, yet both
                // branches leave the result null.
                if (viewSteps == viewClues.size()) {
                    return nodeInfo;
                }
                break;
            }
            // 校验父节点和子节点,last viewNode represent confirm node
            if (viewItem.getParentDepth() > 0) {
                // Child indexes are 1-based strings walked downward from the ancestor: "2" means
                // getChild(1).
                List<String> parentClues = viewItem.getChildIndexes();
                List<String> childrenClues = viewItem.getChildClassNames();
                int deep = 0;
                // Climbs parentDepth levels; depth 2 reaches the grandparent, and once a parent is
                // null it stays null.
                while (deep < viewItem.getParentDepth()) {
                    if (nodeInfo != null) {
                        nodeInfo = nodeInfo.getParent();
                    }
                    ++deep;
                }

                // The ancestor's class must equal the clue's parent class name; otherwise this
                // clue's hit is dropped and the next clue is tried.
                if (nodeInfo == null || !viewItem.getParentClassName().contentEquals(nodeInfo.getClassName())) {
                    Log.d("AccessibilityForOpApps", "parent name not equals: ");
                    if (nodeInfo != null) {
                        Log.d("AccessibilityForOpApps", "node class name: " + nodeInfo.getClassName());
                    } else {
                        Log.d("AccessibilityForOpApps", "node is null: ");
                    }

                    nodeInfo = null;
                } else {
                    deep = 0;
                    if (parentClues.size() > 0) {
                        Iterator clueIterator = parentClues.iterator();

                        while (clueIterator.hasNext()) {
                            String parentClue = (String) clueIterator.next();

                            try {
                                // A non-numeric index or a bad child index throws; the walk stops
                                // at the node reached so far, which is then checked as it is.
                                nodeInfo = nodeInfo.getChild(Integer.valueOf(parentClue) - 1);
                                ++deep;
                            } catch (Exception e) {
                                Log.w("AccessibilityForOpApps", "findOpViewNode: getChild error, deep = " + deep + ", expect " + parentClue + ", but found " + nodeInfo.getChildCount() + ", viewClues.size() = " + viewClues.size() + " , index = " + index);
                                break;
                            }
                        }

                        if (nodeInfo != null) {
                            Log.d("AccessibilityForOpApps", "child name: " + nodeInfo.getClassName());
                            // Only the last entry of the child class names is compared, against
                            // the node where the walk ended.
                            if (childrenClues.get(childrenClues.size() - 1).contentEquals(nodeInfo.getClassName())) {
                                return nodeInfo;
                            }
                            Log.d("AccessibilityForOpApps", "child name not equals: ");
                        }
                        // A mismatch discards the hit and the loop moves on to the next clue.
                        nodeInfo = null;
                    }
                }
            }

            ++index;
        }

        // 如果中间跳出返回是Null
        return nodeInfo;
    }

    /**
     * Searches in a fixed order. A lookup by view id is used only when the clue has neither text
     * nor description. A clue with a view id never falls back to text. Otherwise description or
     * text lookup runs, keeping only nodes of the rule's class. Exceptions give null.
     */
    public final AccessibilityNodeInfo findView(ActivityRule rule, NodeFilter viewItem, AccessibilityNodeInfo activityViewNode) {
        try {
            Log.d("AccessibilityForOpApps", "findView text: " + viewItem.getText() + " dex: " + viewItem.getDescription());
            List<AccessibilityNodeInfo> nodeInfoList;
            if (StringUtil.isEmpty(viewItem.getText()) && StringUtil.isEmpty(viewItem.getDescription())) {
                // The first id match is returned without checking its class against the rule's
                // view name.
                nodeInfoList = activityViewNode.findAccessibilityNodeInfosByViewId(viewItem.getViewId());
                if (nodeInfoList != null && nodeInfoList.size() > 0) {
                    Log.d("AccessibilityForOpApps", "findView: " + nodeInfoList.get(0).getClassName() + " " + nodeInfoList.get(0).getViewIdResourceName());
                    return nodeInfoList.get(0);
                }
            }

            if (!StringUtil.isEmpty(viewItem.getViewId())) {
                return null;
            }

            if (StringUtil.isEmpty(viewItem.getText())) {
                // The platform's text lookup is reused for the description; its results are then
                // filtered on content description, exactly or by contains.
                nodeInfoList = activityViewNode.findAccessibilityNodeInfosByText(viewItem.getDescription());
                Log.d("AccessibilityForOpApps", "findView: " + nodeInfoList.size());
                if (nodeInfoList.size() > 0) {
                    Iterator it_c = nodeInfoList.iterator();
                    while(it_c.hasNext()) {
                        AccessibilityNodeInfo nodeInfo_c = (AccessibilityNodeInfo)it_c.next();
                        Log.d("AccessibilityForOpApps", "findView: " + viewItem.isContains() + " == " + nodeInfo_c.getContentDescription());
                        if (viewItem.isContains()) {
                            if (nodeInfo_c.getContentDescription() != null && nodeInfo_c.getContentDescription().toString().contains(viewItem.getDescription()) && rule.getViewName().equals(nodeInfo_c.getClassName().toString())) {
                                return nodeInfo_c;
                            }
                        } else if (nodeInfo_c.getContentDescription() != null && nodeInfo_c.getContentDescription().toString().equals(viewItem.getDescription()) && rule.getViewName().equals(nodeInfo_c.getClassName().toString())) {
                            return nodeInfo_c;
                        }
                    }
                }
            } else {
                nodeInfoList = activityViewNode.findAccessibilityNodeInfosByText(viewItem.getText());
                if (nodeInfoList != null && nodeInfoList.size() > 0) {
                    Iterator it = nodeInfoList.iterator();
                    while(it.hasNext()) {
                        AccessibilityNodeInfo nodeInfo = (AccessibilityNodeInfo)it.next();
                        if (viewItem.isContains()) {
                            if (nodeInfo.getText() != null && nodeInfo.getText().toString().contains(viewItem.getText()) && rule.getViewName().equals(nodeInfo.getClassName().toString())) {
                                Log.d("AccessibilityForOpApps", "findView contains: " + nodeInfo);
                                return nodeInfo;
                            }
                        } else if (nodeInfo.getText() != null && nodeInfo.getText().toString().equals(viewItem.getText()) && rule.getViewName().equals(nodeInfo.getClassName().toString())) {
                            Log.d("AccessibilityForOpApps", "findView: " + nodeInfo);
                            return nodeInfo;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("AccessibilityForOpApps", "findView error: " + e.getMessage());
        }

        return null;
    }





    /**
     * Maps rule names to AccessibilityNodeInfo action constants: scroll is ACTION_SCROLL_FORWARD,
     * long_click is ACTION_LONG_CLICK, click is ACTION_CLICK and paste is ACTION_PASTE; any other
     * name gives -1.
     */
    public final int toActionCode(String action) {
        int actionType;
        switch(action) {
            case "scroll":
                actionType = 4096;
                break;
            case "long_click":
                actionType = 32;
                break;
            case "click":
                actionType = 16;
                break;
            case "paste":
                actionType = 32768;
                break;
            default:
                actionType = -1;
        }

        return actionType;
    }

    /**
     * Adds every non-null descendant in depth-first pre-order, excluding root itself. It adds to
     * whatever the set already holds, so callers clear it first; recursion depth equals tree
     * depth.
     */
    public final void collectAllNodes(AccessibilityNodeInfo root) {
        for(int i = 0; i < root.getChildCount(); ++i) {
            AccessibilityNodeInfo node = root.getChild(i);
            if (node != null) {
                this.allNodesForOpApps.add(node);
                if (node.getChildCount() > 0) {
                    this.collectAllNodes(node);
                }
            }
        }
    }

    public String getLastText() {
        return this.lastText;
    }

    /**
     * 1-based lookup: targetIndex 2 with 3 matches returns matchedNodes.get(1); 0, negatives or
     * values above the size return null.
     */
    public AccessibilityNodeInfo getMatchedNode(int targetIndex) {
        return targetIndex <= matchedNodes.size() && targetIndex > 0 ? this.matchedNodes.get(targetIndex - 1) : null;
    }

    // 设置开始状态
    public void setTargetIndex(int targetIndex) {
        // The index is stored before the thread starts, so findOpViewNode sees the user's pick on
        // its first pass.
        this.targetIndex = targetIndex;
        this.setInterrupted(false);
        this.startStepThread();
    }

    /**
     * Empties the last filled EditText, clears interrupted and arms initials, so the retried
     * search step types initials.
     */
    public final void clearEditText() {
        if (this.editNode != null) {
            Bundle arguments = new Bundle();
            arguments.putCharSequence("ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE", "");
            this.editNode.performAction(2097152, arguments);
        }

        this.setInterrupted(false);
        this.useInitials = true;
    }


    /**
     * True only when the child's centre lies strictly inside the parent. Child (100,40,300,80) has
     * centre (200,60), inside parent (0,0,1080,500); a centre exactly on an edge gives false.
     */
    public final boolean isInParentRect(Rect parentRect, Rect starttRect) {
        Log.d("AccessibilityForOpApps", "isInParentRect: " + starttRect.left + " sr:" + starttRect.right);
        int startX = (starttRect.left + starttRect.right) / 2;
        int startY = (starttRect.top + starttRect.bottom) / 2;
        return startX > parentRect.left && startX < parentRect.right && startY > parentRect.top && startY < parentRect.bottom;
    }

    public boolean isInterrupted() {
        return this.interrupted;
    }

    /**
     * Runs the app's current step, found by appModel.getStep, until it finishes, the run is
     * interrupted or it times out, then recurses for the next step. Each pass sleeps 500 ms and
     * searches every window's root before the active root.
     */
    public final void runSteps(final  List<ActivityRule> viewModels, final   AppModel appModel, boolean isLastPackage) throws Exception {
        int opAppStep = appModel.getStep();
        Log.i("AccessibilityForOpApps", " opAppStep: " + opAppStep);
        // A step index at or past the end means this app has no steps left.
        if (opAppStep >= viewModels.size()) {
            return;
        }
        ActivityRule viewModel = viewModels.get(opAppStep);
        if (viewModel == null) {
            Log.w("AccessibilityForOpApps", "view model is null");
        } else {
            Log.i("AccessibilityForOpApps", "opAppStep isInterrupt:" + this.interrupted + "  isFinishStep:" + viewModel.isFinished());
            long startRunTime = System.currentTimeMillis();

            while(!this.interrupted && !viewModel.isFinished()) {
                Thread.sleep(500L);
                AccessibilityNodeInfo targetNode = null;
                // The accessibility service instance must exist here; a null instance throws, and
                // startStepThread's handler then resets.
                List<AccessibilityWindowInfo> winInfo = LVAccessibilityService.getServiceInstance().getWindows();
                Log.d("AccessibilityForOpApps", "opAppStep : windows size is " + winInfo.size());

                for (AccessibilityWindowInfo infoWin : winInfo) {
                    AccessibilityNodeInfo source = infoWin.getRoot();
                    if (source != null) {
                        targetNode = this.findOpViewNode(viewModel, source);
                        if (targetNode != null) {
                            break;
                        }
                    }
                }
                if (targetNode == null) {
                    AccessibilityNodeInfo source = LVAccessibilityService.getServiceInstance().getRootNode();
                    if (source != null) {
                        Log.d("AccessibilityForOpApps", "source is root activity view: ");
                        targetNode = this.findOpViewNode(viewModel, source);
                    }
                }

                Log.d("AccessibilityForOpApps", " opAppStep ActivityName:" + viewModel.getActivityName() + "  ViewName:" + viewModel.getViewName());
                Log.d("AccessibilityForOpApps", " opAppStep winXinConContacts.size: " + this.matchedNodes.size());
                // After a search step, more than one match pauses the run with status 1001 so the
                // user can pick. pendingPick makes the resumed run skip this check once.
                if (!this.pendingPick && AccessibilityUtils.isSearchTextView(viewModel)) {
                    if (this.matchedNodes.size() > 1) {
                        this.interrupted = true;
                        this.callback.notifyStatus(1001);
                        this.pendingPick = true;
                        break;
                    }

                    // No matches: if initials were already tried, status 1002 ends the search.
                    // Otherwise the previous step is reopened and clearEditText runs; since it
                    // clears interrupted, the check after the loop recurses into that step, which
                    // retypes the query as initials.
                    if (this.matchedNodes.size() < 1) {
                        this.interrupted = true;
                        if (this.initialsUsed) {
                            this.callback.notifyStatus(1002);
                        } else {
                            --opAppStep;
                            viewModels.get(opAppStep).setFinished(false);
                            appModel.setStep(opAppStep);
                            this.clearEditText();
                        }

                        this.pendingPick = true;
                        break;
                    }
                }

                if (targetNode != null) {
                    // The isLastPackage flag is passed on as doAction's isLastStep.
                    this.doAction(viewModel, targetNode, isLastPackage);
                    if (viewModel.isFinished()) {
                        ++opAppStep;
                        appModel.setStep(opAppStep);
                        break;
                    }
                }

                // pendingPick lasts for one pass of a search step, so later searches check the
                // match count again.
                if (this.pendingPick && AccessibilityUtils.isSearchTextView(viewModel)) {
                    this.pendingPick = false;
                }

                long nowTime = System.currentTimeMillis();
                long waitTime = nowTime - startRunTime;
                // Time counts from the loop start, including the 500 ms sleeps. Optional steps
                // give up after about 3 s and are marked finished so the run continues; required
                // steps fail the whole operation after 10 s.
                if (viewModel.isOptional()) {
                    if (waitTime > 3000L) {
                        viewModel.setFinished(true);
                        ++opAppStep;
                        appModel.setStep(opAppStep);
                        break;
                    }
                } else if (waitTime > 10000L) {
                    Log.i("AccessibilityForOpApps", opAppStep + " step op time out: ");
                    this.opFailed();
                    break;
                }
            }

            // Recurses once per step. isLastPackage is true when the next step is the final one:
            // with 4 steps, opAppStep 3 gives true.
            if (!this.interrupted && opAppStep < viewModels.size()) {
                isLastPackage = opAppStep + 1 == viewModels.size();

                Log.d("AccessibilityForOpApps", " opAppStep 继续执行了");
                this.runSteps(viewModels, appModel, isLastPackage);
            }

        }
    }


    /**
     * Runs the apps on a named thread; any exception from the run is logged and then triggers
     * reset(true), which removes the window.
     */
    public void startStepThread() {
        if (this.callback == null) {
            Log.w("AccessibilityForOpApps", "message call back is null, can't do action, return.");
        } else {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        runOpApps();
                    } catch (Exception e) {
                        Log.e("AccessibilityForOpApps", "op apps step by step have a error: " + e.getMessage());
                        e.printStackTrace();
                        reset(true);
                    }
                }
            };
            (new Thread(runnable, "op apps thread")).start();
        }
    }


    /**
     * For each app in order: launches every app after the first, runs its steps, and stops if any
     * rule is unfinished. Once the last app completes, the controller's service is enabled.
     */
    public final void runOpApps() throws Exception {
        Log.i("AccessibilityForOpApps", "start op apps: ");
        int app = 0;
        Iterator appIterator = this.appModels.iterator();

        while(appIterator.hasNext()) {
            AppModel appModel = (AppModel)appIterator.next();
            if (app != 0) {
                this.startApp(appModel);
            }
            List<ActivityRule> viewModels = appModel.getViewModels();
            this.runSteps(viewModels, appModel, false);
            boolean completed = true;
            Iterator viewModelIterator = viewModels.iterator();

            while(viewModelIterator.hasNext()) {
                ActivityRule viewModel = (ActivityRule)viewModelIterator.next();
                if (!viewModel.isFinished()) {
                    completed = false;
                }
            }

            if (!completed) {
                break;
            }

            ++app;
            // app counts completed apps, so reaching the list size means every app finished all
            // its rules.
            if (app == this.appModels.size()) {
                this.callback.setServiceEnabled(true);
            }
        }

    }

    /**
     * Stops listening and resets the float window, fully resets (removing the window), then shows
     * a message saying it did its best.
     */
    public final void opFailed() {
        Log.i("AccessibilityForOpApps", "opFailed: ");
        this.interrupted = true;
        RecognitionView currentWindow = FloatWindowManager.getFloatWindowSync();
        if (currentWindow != null) {
            currentWindow.stopListening();
            currentWindow.resetState();
        }
        this.reset(true);
        callback.showMessage("我尽力了");
    }
}
