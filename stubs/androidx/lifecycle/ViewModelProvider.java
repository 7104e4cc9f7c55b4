// Stands in for AndroidX ViewModelProvider: gets a model of a class from a store, or creates it with the factory.
package androidx.lifecycle;

import functions.Factory;

public class ViewModelProvider {

    public final ViewModelStore store;
    public final Factory factory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    public <T> T get(Class<T> modelClass) {
        // AndroidX throws for a class with no canonical name; here the key simply ends in null.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + modelClass.getCanonicalName();
        Object model = store.map.get(key);
        if (!modelClass.isInstance(model)) {
            model = factory.create();
            store.map.put(key, model);
        }
        return modelClass.cast(model);
    }
}
