/*
 * Static lookup that always returns null, whatever helper it is given.
 */
package unnamed;

import android.app.Notification;

public final class NotificationBubbleHelper {

	public static Notification.BubbleMetadata getBubbleMetadata(NotificationBubbleHelper helper) {
		return null;
	}
}
