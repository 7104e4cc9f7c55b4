// Stands in for AndroidX Fragment: its host, child manager, view owner and lifecycle.
package fragment;

import androidx.lifecycle.LifecycleRegistry;

public class HostedFragment {

    public ActivityHost host;
    public FragmentViewOwner viewOwner;
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private final FragmentHostManager childManager = new FragmentHostManager();

    public FragmentHostManager getChildManager() {
        return childManager;
    }
}
