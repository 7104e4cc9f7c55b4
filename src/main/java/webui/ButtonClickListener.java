/*
 * Click handler for two buttons, picked by variant: 0 closes the update dialog; any other value is
 * the error screen's reload button, which clears the load-error state set by AppWebViewClient and
 * then either goes back in history or restarts loading behind the splash.
 */
package webui;

import android.view.View;

import activity.BackgroundTask;

import com.torritix.win.app.MainActivity;

import ui.AppDialog;

public final class ButtonClickListener implements View.OnClickListener {

    public final int variant;
    public final MainActivity activity;

    public ButtonClickListener(MainActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.variant) {
            case 0:
                // The flag is cleared even when no dialog exists; dismiss is skipped only for a
                // null dialog.
                activity.updateDialogShowing = false;
                AppDialog dialog = activity.updateDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            default:
                activity.errorView.setVisibility(View.GONE);
                // Resetting hasLoadError and downloadUrl lets the next finished page hide the
                // splash and gives the next failure a fresh retry.
                activity.hasLoadError = false;
                activity.downloadUrl = null;
                // pendingDownload marks a failure on a foreign host, so going back returns to the
                // last page instead of reloading the start URL; with no history it falls through
                // to a full reload.
                if (activity.pendingDownload && activity.webView.canGoBack()) {
                    activity.pendingDownload = false;
                    activity.webView.setVisibility(View.VISIBLE);
                    activity.webView.goBack();
                } else {
                    activity.pendingDownload = false;
                    if (activity.initialUrl != null) {
                        activity.splashView.setVisibility(View.VISIBLE);
                        activity.webView.setVisibility(View.GONE);
                        activity.webView.loadUrl(activity.initialUrl);
                    } else {
                        activity.splashView.setVisibility(View.VISIBLE);
                        activity.webView.setVisibility(View.GONE);
                        // Without an initial URL, a BackgroundTask with variant 2 runs on a new
                        // thread rather than on the UI thread.
                        new Thread(new BackgroundTask(activity, 2)).start();
                    }
                }
                return;
        }
    }
}
