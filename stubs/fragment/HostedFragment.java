// Stands in for AndroidX Fragment: its host, child manager, view owner and lifecycle.
package fragment;

import androidx.lifecycle.v_2;

public class HostedFragment {

    public ActivityHost host;
    public FragmentViewOwner viewOwner;
    public final v_2 lifecycleRegistry = new v_2(this);
    private final FragmentHostManager childManager = new FragmentHostManager();

    public FragmentHostManager getChildManager() {
        return childManager;
    }
}
