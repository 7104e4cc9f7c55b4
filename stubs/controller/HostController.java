// Stands in for AndroidX FragmentController: the activity's fragment host.
package controller;

import fragment.ActivityHost;
import fragment.FragmentHostManager;

public class HostController {

    public final ActivityHost host;

    public HostController(ActivityHost host) {
        this.host = host;
    }

    public void markStateNotSaved() {
        FragmentHostManager manager = host.manager;
        manager.stateSaved = false;
        manager.stopped = false;
        // Child fragment managers are not reset, unlike FragmentManager.noteStateNotSaved.
        manager.nonConfigState.stateSaved = false;
    }
}
