/*
 * Lazily produces one of two storage handles from a captured context and source object, selected
 * by kind only when create is called, so nothing is opened at construction; source must be a
 * String for kind 0 and a StoreDefinition otherwise, or the cast fails.
 */
package datastore;

import android.content.Context;

import java.io.File;

import functions.Factory;
import runtime.BaseLambda;
import storedef.StoreDefinition;

final class StoreFactory extends BaseLambda
    implements Factory
{

    public final int kind;
    public final Context context;
    public final Object source;

    public StoreFactory(Context context, Object source, int kind)
    {
        super(0);
        this.kind = kind;
        this.context = context;
        this.source = source;
    }

    // kind 0 opens the SharedPreferences named by source; any other kind gives the datastore file of the store definition
    @Override
    public final Object create()
    {
        switch (kind)
        {
            default:
                // Example: a definition named settings gives settings.preferences_pb, placed at
                // datastore/settings.preferences_pb.
                String fileName = ((StoreDefinition) source).name.concat(".preferences_pb");
                // The path is resolved against the application context's files directory,
                // whichever context was captured.
                return new File(context.getApplicationContext().getFilesDir(), "datastore/".concat(fileName));

            case 0:
                return context.getSharedPreferences((String)source, Context.MODE_PRIVATE);
        }
    }
}
