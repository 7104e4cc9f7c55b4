/*
 * Decides what the back action does. It steps back in the web view when backEnabled is set and
 * history exists. Otherwise it shows a cancelable exit dialog built from the error layout, with
 * its message text replaced.
 */
package fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.torritix.win.app.MainActivity;
import com.torritix.win.app.R;

import ui.AppDialog;
import ui.DialogBuilder;

import webui.ExitConfirmListener;

public final class BackPressCallback {

    public final MainActivity activity;

    public BackPressCallback(MainActivity activity) {
        this.activity = activity;
    }

    // Goes back in the page's history when allowed, else asks whether to exit.
    public final void handleOnBackPressed() {
        MainActivity activity = this.activity;
        // When backEnabled is false, history is ignored and the dialog shows even if the page
        // could go back.
        if (activity.backEnabled && activity.webView.canGoBack()) {
            activity.webView.goBack();
            return;
        }
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_error, null);
        ((TextView) view.findViewById(R.id.error_message)).setText("Do you want to exit the app?");
        DialogBuilder builder = new DialogBuilder(activity);
        builder.params.view = view;
        builder.params.cancelable = true;
        AppDialog dialog = builder.create();
        // The transparent window background leaves only the inflated layout's own shape visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The listener gets both the activity and the dialog. MainActivityTest checks that one
        // click on btn_exit closes the dialog and finishes the activity.
        view.findViewById(R.id.btn_exit).setOnClickListener(new ExitConfirmListener(activity, dialog, 1));
        dialog.show();
    }
}
