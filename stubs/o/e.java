// Stands in for AndroidX ArrayMap: a message's data, key to value.
package o;

import java.util.HashMap;

public class e extends HashMap<String, String> {
}
