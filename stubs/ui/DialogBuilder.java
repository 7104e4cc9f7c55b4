// Stands in for AppCompat AlertDialog.Builder: collects the params and creates the dialog.
package ui;

import android.content.Context;

public class DialogBuilder {

    public final Context context;
    public final DialogParams params = new DialogParams();

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public AppDialog create() {
        return new AppDialog(context, params);
    }
}
