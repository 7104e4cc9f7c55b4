// Stands in for AppCompat AlertController.AlertParams: the dialog's view and whether it can be cancelled.
package ui;

import android.view.View;

public class DialogParams {
    public View view;
    public boolean cancelable = true;
}
