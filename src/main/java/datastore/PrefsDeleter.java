/*
 * Deletes the named SharedPreferences file through the given context and returns the platform's
 * success flag.
 */
package datastore;

import android.content.Context;

public abstract class PrefsDeleter
{

    public static final boolean delete(Context context, String s)
    {
        return context.deleteSharedPreferences(s);
    }

}
