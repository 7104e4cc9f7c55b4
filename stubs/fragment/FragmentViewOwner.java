// Stands in for AndroidX FragmentViewLifecycleOwner: the lifecycle of a fragment's view, made on first use.
package fragment;

import androidx.lifecycle.v_2;

public class FragmentViewOwner {

    public v_2 lifecycleRegistry;

    public void initialize() {
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new v_2(this);
        }
    }
}
