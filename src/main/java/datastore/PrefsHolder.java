/*
 * Pairs an opened SharedPreferences instance with a raw set of keys; the constructor stores both
 * references as given in final public fields.
 */
package datastore;

import android.content.SharedPreferences;

import java.util.Set;

public final class PrefsHolder {

    public final SharedPreferences prefs;
    public final Set keys;

    public PrefsHolder(SharedPreferences prefs, Set keys) {
        this.prefs = prefs;
        this.keys = keys;
    }
}
