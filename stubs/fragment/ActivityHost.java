// Stands in for AndroidX FragmentActivity's host callbacks: the activity and its fragment manager.
package fragment;

import android.app.Activity;

public class ActivityHost {

    public final Activity activity;
    public final FragmentHostManager manager = new FragmentHostManager();

    public ActivityHost(Activity activity) {
        this.activity = activity;
    }
}
