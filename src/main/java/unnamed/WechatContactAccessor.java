package unnamed;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Operation model of LVAccessibilityService for reading WeChat contacts: while WeChat's contact
 * list is on screen, the names shown in it are collected (the text of WeChat's list rows).
 */
public class WechatContactAccessor implements AccessibilityCallback {
    private static final String WECHAT = "com.tencent.mm";
    private static volatile WechatContactAccessor instance;
    private AccessibilityController controller;
    private final Set<String> contactNames = new LinkedHashSet<>();

    public static WechatContactAccessor getInstance() {
        if (instance == null) {
            synchronized (WechatContactAccessor.class) {
                if (instance == null) {
                    instance = new WechatContactAccessor();
                }
            }
        }
        return instance;
    }

    @Override
    public void setController(AccessibilityController controller) {
        this.controller = controller;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (controller == null || event == null || !WECHAT.contentEquals(String.valueOf(event.getPackageName()))) {
            return;
        }
        AccessibilityNodeInfo root = controller.getRootNode();
        if (root != null) {
            collect(root);
        }
    }

    private void collect(AccessibilityNodeInfo node) {
        if (node.getText() != null && node.getClassName() != null
                && node.getClassName().toString().endsWith("TextView") && node.getParent() != null
                && node.getParent().isClickable()) {
            synchronized (contactNames) {
                contactNames.add(node.getText().toString());
            }
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child != null) {
                collect(child);
            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void reset(boolean needRemoveWindow) {
        synchronized (contactNames) {
            contactNames.clear();
        }
    }
}
