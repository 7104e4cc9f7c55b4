// Stands in for AndroidX SavedStateRegistry: providers by key, whose state is saved with the activity's.
package savedstate;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class StateRegistry {

    public interface Provider {
        Bundle saveState();
    }

    public final LinkedHashMap<String, Provider> providers = new LinkedHashMap<>();

    public void registerProvider(String key, Provider provider) {
        if (providers.containsKey(key)) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        }
        providers.put(key, provider);
    }

    public void performSave(Bundle outState) {
        // Restored state that no provider consumed is not carried over, as SavedStateRegistry
        // does.
        Bundle components = new Bundle();
        for (Map.Entry<String, Provider> entry : providers.entrySet()) {
            components.putBundle(entry.getKey(), entry.getValue().saveState());
        }
        outState.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
    }
}
