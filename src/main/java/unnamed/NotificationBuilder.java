/*
 * Fluent builder that collects notification settings and produces a Notification through
 * NotificationBuildImpl. Some setters write straight into the wrapped Notification, such as flags,
 * icon, sound and time. Others only store values on builder fields, which the build step reads.
 * Title and text are cut to 5120 characters on the way in. Extras are created lazily.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * Builder for {@link Notification} objects.
 */
public class NotificationBuilder {

    public int number;
    public long timestamp;
    public Notification publicNotification;
    public PendingIntent contentIntent;
    public Bitmap largeIcon;
    public Icon iconObject;
    public Bundle extras;
    public RemoteViews contentView;
    public CharSequence contentTitle;
    public String groupKey;
    public CharSequence[] choices;
    public PendingIntent fullScreenIntent;
    public RemoteViews bigContentView;
    public CharSequence contentText;
    public String sortKey;
    public boolean localOnly;
    public int progress;
    public RemoteViews headsUpContentView;
    public CharSequence subText;
    public String category;
    public boolean groupSummary;
    public int progressMax;
    public RemoteViews tickerView;
    public CharSequence summaryText;
    public boolean usesChronometer;
    public CharSequence contentInfoText;
    public String shortcutId;
    public boolean onlyAlertOnce;
    public boolean progressIndeterminate;
    public boolean colorized;
    public ArrayList<NotificationAction> actions = new ArrayList<>();
    public ArrayList<NotificationExtender> extenders = new ArrayList<>();
    public ArrayList<NotificationAction> invisibleActions = new ArrayList<>();
    public boolean showTimestamp = true;
    public boolean notifyOnce = false;
    public int color = 0;
    public int visibility = 0;
    public int badgeIconType = 0;
    public int defaults = 0;
    public int groupAlertBehavior = 0;
    public Notification notification;
    public Context context;
    public String channelId;
    public int priority;
    @Deprecated
    public ArrayList<String> peopleList;
    public boolean showIcon;

    /**
     * Stamps the current time as the notification time at construction, sets stream type -1 and
     * priority 0, and turns on showIcon.
     */
    public NotificationBuilder(Context context, String channelId) {
        notification = new Notification();
        this.context = context;
        this.channelId = channelId;
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = -1;
        priority = 0;
        peopleList = new ArrayList<>();
        showIcon = true;
    }

    /**
     * Cuts the text down to at most 5120 characters.
     */
    public static CharSequence truncateText(CharSequence text) {
        // A null input is returned unchanged, so clearing a title or text with null still works.
        if (text == null) {
            return text;
        }
        // Text longer than 5120 characters keeps its first 5120, e.g. 6000 characters become 5120.
        // Text of exactly 5120 characters is returned as is.
        return text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public Notification build() {
        return new NotificationBuildImpl(this).build();
    }

    /**
     * The same Bundle is returned on every call, so callers can add extras to it directly.
     */
    public Bundle getExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        // Toggles only this bit through setFlag; other flag bits are left as they are.
        setFlag(16, autoCancel);
        return this;
    }

    public NotificationBuilder setContentIntent(PendingIntent intent) {
        this.contentIntent = intent;
        return this;
    }

    public NotificationBuilder setContentText(CharSequence text) {
        this.contentText = truncateText(text);
        return this;
    }

    public NotificationBuilder setContentTitle(CharSequence title) {
        this.contentTitle = truncateText(title);
        return this;
    }

    /**
     * True ORs the mask in and false clears it with AND NOT, e.g. flags 18 with mask 16 and false
     * gives 2.
     */
    public final void setFlag(int mask, boolean value) {
        if (value) {
            notification.flags |= mask;
        } else {
            notification.flags &= ~mask;
        }
    }

    public NotificationBuilder setOngoing(boolean ongoing) {
        setFlag(2, ongoing);
        return this;
    }

    public NotificationBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public NotificationBuilder setSmallIcon(int icon) {
        notification.icon = icon;
        return this;
    }

    /**
     * Also resets the stream type to -1 and replaces any earlier audio attributes with a newly
     * built set.
     */
    public NotificationBuilder setSound(Uri sound) {
        notification.sound = sound;
        notification.audioStreamType = -1;
        notification.audioAttributes = new AudioAttributes.Builder().setContentType(4).setUsage(5).build();
        return this;
    }

    /**
     * Replaces the time stamped by the constructor.
     */
    public NotificationBuilder setWhen(long when) {
        notification.when = when;
        return this;
    }
}
