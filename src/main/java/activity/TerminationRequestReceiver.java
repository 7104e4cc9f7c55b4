/*
 * Acts as a saved-state provider that always contributes an empty Bundle. Before returning it, the
 * provider drains pending fragment work and then moves the activity's lifecycle registry to
 * ON_STOP.
 */
package activity;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.torritix.win.app.MainActivity;

import fragment.ActivityHost;

import savedstate.StateRegistry;

public final class TerminationRequestReceiver implements StateRegistry.Provider {

    public final MainActivity activity;
    public final int variant;

    public TerminationRequestReceiver(MainActivity activity, int i) {
        this.activity = activity;
        this.variant = i;
    }

    // Saving state: marks the fragments created and stops the fragment lifecycle.
    @Override
    public final Bundle saveState() {
        // The loop has no body: runPendingFragments is called again until it returns false, so all
        // queued fragment work finishes before the stop event is sent.
        while (MainActivity.runPendingFragments(((ActivityHost) activity.fragmentController.host).manager)) {
        }
        activity.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        return new Bundle();
    }
}
