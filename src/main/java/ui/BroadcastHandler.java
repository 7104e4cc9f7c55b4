/*
 * Receives download-complete broadcasts and ignores every download except the one whose id the
 * activity has stored.
 */
package ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torritix.win.app.MainActivity;

public final class BroadcastHandler extends BroadcastReceiver {

    public final int variant;
    public final MainActivity activity;

    public BroadcastHandler(int i, MainActivity activity) {
        this.variant = i;
        this.activity = activity;
    }

    // DOWNLOAD_COMPLETE: completes the update when it is the app's download.
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, which matches only if the activity's downloadId is also -1.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id == activity.downloadId) {
            activity.onDownloadComplete();
        }
    }
}
