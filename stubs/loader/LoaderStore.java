// Stands in for AndroidX LoaderManager's view model: the loaders an activity keeps.
package loader;

import arrays.SparseList;

import functions.Factory;

public class LoaderStore {

    public static final Factory FACTORY = LoaderStore::new;

    public final SparseList loaders = new SparseList();
}
