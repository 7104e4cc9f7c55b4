/*
 * Attaches the fragment host to its manager when a context becomes available. The context argument
 * is not read; only the activity's fragment controller is used.
 */
package activity;

import android.content.Context;

import com.torritix.win.app.MainActivity;

import fragment.ActivityHost;

public final class ContextReadyListener {

    public final MainActivity activity;
    public final int variant;

    public ContextReadyListener(MainActivity activity, int i) {
        this.activity = activity;
        this.variant = i;
    }

    // Once the context is ready, attaches the fragment host to its manager.
    public final void onContextReady(Context context) {
        ActivityHost host = activity.fragmentController.host;
        host.manager.attachController(host);
    }
}
