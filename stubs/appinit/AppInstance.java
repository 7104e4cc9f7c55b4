// Stands in for FirebaseApp: the default messaging app instance of this application.
package appinit;

import android.content.Context;

public class AppInstance {

    private static AppInstance defaultInstance;

    public final Context context;

    private AppInstance(Context context) {
        this.context = context;
    }

    // Keeps one instance for each application context.
    public static synchronized AppInstance initialize(Context context) {
        Context application = context.getApplicationContext();
        // Unlike FirebaseApp, a different application context replaces the default instance
        // instead of the first one being kept.
        if (defaultInstance == null || defaultInstance.context != application) {
            defaultInstance = new AppInstance(application);
        }
        return defaultInstance;
    }

    public static synchronized AppInstance getDefault() {
        if (defaultInstance == null) {
            throw new IllegalStateException("Default AppInstance is not initialized in this process. Make sure to call AppInstance.initialize(Context) first.");
        }
        return defaultInstance;
    }
}
