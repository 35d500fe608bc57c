package com.telmerio.player;

import android.app.Notification;
import android.app.NotificationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each posted notification (registered in robolectric.properties, cleared by AppHarness): the app cancels
 * its download progress notices when done, and Robolectric keeps only the active ones.
 */
@Implements(NotificationManager.class)
public class PostedNotifications extends ShadowNotificationManager {
    static final List<Object[]> posted = new ArrayList<>();

    @Implementation
    protected void notify(String tag, int id, Notification n) {
        posted.add(new Object[] {id, n});
        super.notify(tag, id, n);
    }

    /** The last notification posted with the id, or null. */
    static Notification posted(int id) {
        Notification last = null;
        for (Object[] p : posted) {
            if ((Integer) p[0] == id) {
                last = (Notification) p[1];
            }
        }
        return last;
    }
}
