// Stands in for Firebase RemoteMessage: the message's extras, its notification and its data map.
package a5;

import android.os.Bundle;

import o.e;

public class d0_2 {

    public final Bundle g;
    public n_2 i;
    private e data;

    public d0_2(Bundle extras) {
        this.g = extras;
    }

    // The data map: the extras but the transport's own gcm.* and google.* keys.
    public e a() {
        if (data == null) {
            data = new e();
            for (String key : g.keySet()) {
                Object value = g.get(key);
                if (value instanceof String && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                    data.put(key, (String) value);
                }
            }
        }
        return data;
    }
}
