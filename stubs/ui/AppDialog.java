// Stands in for AppCompat AlertDialog: a dialog showing the builder's view.
package ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class AppDialog extends Dialog {

    public AppDialog(Context context, DialogParams params) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(params.view);
        setCancelable(params.cancelable);
    }
}
