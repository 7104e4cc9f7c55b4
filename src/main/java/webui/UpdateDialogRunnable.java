/*
 * Carries the update details passed to AppInfoBridge.showUpdateDialog onto the UI thread, where it
 * clears the WebView cache and then opens MainActivity's update dialog.
 */
package webui;

import com.torritix.win.app.MainActivity;

public final class UpdateDialogRunnable implements Runnable {

    public final AppInfoBridge bridge;
    public final String versionName;
    public final String downloadUrl;
    public final String releaseNotes;
    public final boolean mandatory;

    public UpdateDialogRunnable(AppInfoBridge bridge, String versionName, String downloadUrl, String releaseNotes, boolean mandatory) {
        super();
        this.bridge = bridge;
        this.versionName = versionName;
        this.downloadUrl = downloadUrl;
        this.releaseNotes = releaseNotes;
        this.mandatory = mandatory;
    }

    @Override
    public final void run() {
        MainActivity activity = bridge.activity;
        // Passing true also removes disk-cached files, not only the in-memory cache.
        activity.webView.clearCache(true);
        // Argument order differs from the constructor: the release notes come before the download
        // URL here.
        activity.showUpdateDialog(versionName, releaseNotes, downloadUrl, mandatory);
    }
}
