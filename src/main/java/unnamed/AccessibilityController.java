/*
 * Declares what an accessibility host offers the rest of the program: speaking and showing text,
 * reading and searching window nodes, acting on a node, dispatching gestures and global actions,
 * and setting flags and status.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Set;

public interface AccessibilityController {
	public void speak(String text);
	public AccessibilityNodeInfo getRootNode();
	public void performNodeAction(AccessibilityNodeInfo node, ActivityRule ac, boolean longClick);
	public boolean performGlobalAction(int action);
	public Context getContext();
	public void showMessage(String string);
	/**
	 * Takes the same gesture and callback types that AccessibilityService.dispatchGesture accepts.
	 */
	public void dispatchGesture(GestureDescription gesture,
			AccessibilityService.GestureResultCallback callback);
	public void setServiceEnabled(boolean finished);
	public Set<AccessibilityNodeInfo> getAllNodes();
	public AccessibilityNodeInfo findNode(String nodeName, String singleString);
	public void setNodeFlag(AccessibilityNodeInfo node, boolean longclick);
	public void setFlag(boolean needReceiveEvent);
	public void notifyStatus(int action);
}
