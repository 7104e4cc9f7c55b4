// Stands in for AndroidX ViewModelStore: the models an owner keeps, by key.
package androidx.lifecycle;

import java.util.HashMap;

public class ViewModelStore {
    public final HashMap<String, Object> map = new HashMap<>();
}
