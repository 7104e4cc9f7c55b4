// Stands in for Firebase NotificationParams: reads a message's notification keys from its bundle.
package c5;

import android.os.Bundle;

public class c_2 {

    public static final String KEY_TITLE = "gcm.n.title";
    public static final String KEY_BODY = "gcm.n.body";

    public final Bundle bundle;

    public c_2(Bundle bundle) {
        this.bundle = bundle;
    }

    // Whether the bundle carries a notification.
    public static boolean A(Bundle bundle) {
        return bundle.containsKey(KEY_TITLE) || bundle.containsKey(KEY_BODY);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }
}
