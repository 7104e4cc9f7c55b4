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
                MainActivity activity = this.activity;
                activity.updateDialogShowing = false;
                AppDialog dialog = activity.updateDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            default:
                MainActivity activity2 = this.activity;
                activity2.errorView.setVisibility(View.GONE);
                activity2.hasLoadError = false;
                activity2.downloadUrl = null;
                if (activity2.pendingDownload && activity2.webView.canGoBack()) {
                    activity2.pendingDownload = false;
                    activity2.webView.setVisibility(View.VISIBLE);
                    activity2.webView.goBack();
                } else {
                    activity2.pendingDownload = false;
                    if (activity2.initialUrl != null) {
                        activity2.splashView.setVisibility(View.VISIBLE);
                        activity2.webView.setVisibility(View.GONE);
                        activity2.webView.loadUrl(activity2.initialUrl);
                    } else {
                        activity2.splashView.setVisibility(View.VISIBLE);
                        activity2.webView.setVisibility(View.GONE);
                        new Thread(new BackgroundTask(activity2, 2)).start();
                    }
                }
                return;
        }
    }
}
