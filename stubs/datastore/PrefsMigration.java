// Stands in for DataStore's SharedPreferences migration: its clean-up step (a suspend function).
package datastore;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import coroutines.SuspendContinuation;

public final class PrefsMigration {
    static final int RESUME = 0x80000000;

    public final Context context;
    public final String name;
    public final Set keys; // migrated keys; null = all keys

    public PrefsMigration(Context context, String name, Set keys) {
        this.context = context;
        this.name = name;
        this.keys = keys;
    }

    // State machine, label in the low bits of the continuation's flags:
    // 0: remove the migrated keys and commit; the commit is the suspension point -> label 1.
    // 1: (resumed with the commit's result in value) delete the prefs file if nothing is left.
    // A StoreContinuation with the resume bit is the resumed call: the bit is cleared and its
    // label runs; anything else is a fresh call, wrapped in a new StoreContinuation at label 0.
    // Returns null (Unit) when done.
    public Object execute(Object unused, SuspendContinuation continuation) {
        StoreContinuation c;
        if (continuation instanceof StoreContinuation && (((StoreContinuation) continuation).flags & RESUME) != 0) {
            c = (StoreContinuation) continuation;
            c.flags &= ~RESUME;
        } else {
            c = new StoreContinuation(this, continuation);
        }
        switch (c.flags) {
            case 0:
                PrefsHolder holder = new PrefsHolder(open(), keys);
                SharedPreferences.Editor editor = holder.prefs.edit();
                if (holder.keys == null) {
                    editor.clear();
                } else {
                    for (Object key : holder.keys) editor.remove((String) key);
                }
                c.flags = 1;
                // The commit's result is kept but never checked, while DataStore's migration
                // throws an IOException when it is false.
                c.value = editor.commit();
                // fall through: the commit does not really suspend
            case 1:
                if (open().getAll().isEmpty()) PrefsDeleter.delete(context, name);
                return null;
            default:
                throw new IllegalStateException("resumed in unknown state " + c.flags);
        }
    }

    private SharedPreferences open() {
        return (SharedPreferences) new StoreFactory(context, name, 0).create();
    }
}
