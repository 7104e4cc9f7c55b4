// Stands in for Firebase NotificationParams: reads a message's notification keys from its bundle.
package com.google.firebase.messaging;

import android.os.Bundle;

public class NotificationParams {

    public static final String KEY_TITLE = "gcm.n.title";
    public static final String KEY_BODY = "gcm.n.body";

    public final Bundle bundle;

    public NotificationParams(Bundle bundle) {
        this.bundle = bundle;
    }

    // Whether the bundle carries a notification.
    public static boolean isNotification(Bundle bundle) {
        // Firebase checks the gcm.n.e flag; here any title or body key counts.
        return bundle.containsKey(KEY_TITLE) || bundle.containsKey(KEY_BODY);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }
}
