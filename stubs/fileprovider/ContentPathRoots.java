// Stands in for AndroidX FileProvider's SimplePathStrategy: an authority and its named root folders.
package fileprovider;

import java.io.File;
import java.util.HashMap;

public class ContentPathRoots {

    public final String authority;
    public final HashMap roots = new HashMap();

    public ContentPathRoots(String authority) {
        this.authority = authority;
    }
}
