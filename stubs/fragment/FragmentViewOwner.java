// Stands in for AndroidX FragmentViewLifecycleOwner: the lifecycle of a fragment's view, made on first use.
package fragment;

import androidx.lifecycle.LifecycleRegistry;

public class FragmentViewOwner {

    public LifecycleRegistry lifecycleRegistry;

    public void initialize() {
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
        }
    }
}
