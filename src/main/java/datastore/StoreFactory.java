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

    public StoreFactory(Context context1, Object obj, int i)
    {
        super(0);
        kind = i;
        context = context1;
        source = obj;
    }

    // kind 0 opens the SharedPreferences named by source; any other kind gives the datastore file of the store definition
    @Override
    public final Object create()
    {
        int i = kind;
        Context context1 = context;
        switch (i)
        {
            default:
                String fileName = ((StoreDefinition) source).name.concat(".preferences_pb");
                return new File(context1.getApplicationContext().getFilesDir(), "datastore/".concat(fileName));

            case 0:
                return context1.getSharedPreferences((String)source, Context.MODE_PRIVATE);
        }
    }
}
