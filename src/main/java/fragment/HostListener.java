/*
 * Used as the activity's configuration-change and new-intent consumer. Whatever value it receives,
 * it clears the fragment controller's saved-state flag.
 */
package fragment;

import com.torritix.win.app.MainActivity;

import java.util.function.Consumer;

public final class HostListener implements Consumer {

    public final MainActivity activity;
    public final int variant;

    public HostListener(MainActivity activity, int i) {
        this.activity = activity;
        this.variant = i;
    }

    // 0: configuration changed, 1: new intent; either way the fragment state is no longer saved.
    @Override
    public final void accept(Object obj) {
        activity.fragmentController.markStateNotSaved();
    }
}
