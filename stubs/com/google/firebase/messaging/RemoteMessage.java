// Stands in for Firebase RemoteMessage: the message's extras, its notification and its data map.
package com.google.firebase.messaging;

import android.os.Bundle;
import android.util.ArrayMap;

import java.util.Map;

public class RemoteMessage {

    // Stands in for RemoteMessage.Notification: the title and body of a message's notification.
    public static class Notification {

        public final String title;
        public final String body;

        public Notification(NotificationParams params) {
            title = params.getString(NotificationParams.KEY_TITLE);
            body = params.getString(NotificationParams.KEY_BODY);
        }
    }

    public final Bundle bundle;
    public Notification notification;
    private Map<String, String> data;

    public RemoteMessage(Bundle extras) {
        this.bundle = extras;
    }

    // The data map: the extras but the transport's own gcm.* and google.* keys.
    public Map<String, String> getData() {
        if (data == null) {
            data = new ArrayMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Unlike Firebase, the from, message_type and collapse_key keys stay in the map.
                if (value instanceof String && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                    data.put(key, (String) value);
                }
            }
        }
        return data;
    }
}
