/*
 * Holds one process-wide, insertion-ordered set shared by every caller; LinkedHashSet is not
 * synchronized.
 */
package datastore;

import java.util.LinkedHashSet;

public abstract class StoreRegistry {

    public static final LinkedHashSet registry = new LinkedHashSet();

}
