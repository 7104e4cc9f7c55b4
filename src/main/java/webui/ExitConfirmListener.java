/*
 * Click handler for a dialog button that dismisses the dialog and then ends this activity along
 * with all activities below it in the same task through finishAffinity.
 */
package webui;

import android.view.View;

import com.torritix.win.app.MainActivity;

import ui.AppDialog;

public final class ExitConfirmListener implements View.OnClickListener {

    public final int variant;
    public final MainActivity activity;
    public final AppDialog dialog;

    public ExitConfirmListener(MainActivity activity, AppDialog dialog, int i) {
        this.variant = i;
        this.activity = activity;
        this.dialog = dialog;
    }

    // both variants close the dialog and leave the app
    @Override
    public final void onClick(View v) {
        switch (this.variant) {
            case 0:
                // Dismissing first keeps the dialog from outliving the activity window it belongs
                // to.
                dialog.dismiss();
                activity.finishAffinity();
                return;
            default:
                dialog.dismiss();
                activity.finishAffinity();
                return;
        }
    }
}
