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
                int i = MainActivity.DEFAULT_CODE;
                MainActivity activity = this.activity;
                AppDialog dialog = this.dialog;
                dialog.dismiss();
                activity.finishAffinity();
                return;
            default:
                int i2 = MainActivity.DEFAULT_CODE;
                MainActivity activity2 = this.activity;
                AppDialog dialog2 = this.dialog;
                dialog2.dismiss();
                activity2.finishAffinity();
                return;
        }
    }
}
