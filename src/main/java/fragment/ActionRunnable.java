/*
 * Polls DownloadManager for the activity's current download and updates the activity's progress
 * bar and percentage label. A successful or failed status is passed to the activity. Any other
 * status reposts this same runnable after 500 ms, for as long as trackingProgress stays true.
 */
package fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.torritix.win.app.MainActivity;

public final class ActionRunnable implements Runnable {

    public final int variant;
    public final MainActivity activity;

    public ActionRunnable(int i, MainActivity activity) {
        this.variant = i;
        this.activity = activity;
    }

    // Polls the download: shows its progress, completes or fails it, else polls again.
    @Override
    public final void run() {
        MainActivity activity = this.activity;
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(activity.downloadId));
        // Stays -1 when the cursor is null or has no row. That value matches neither terminal
        // status, so the run can only reschedule.
        int status = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                long soFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // A total of zero or less means the size is not yet known, so the bar is left
                // unchanged instead of dividing by zero.
                if (total > 0) {
                    // Example: 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                    // Multiplying before dividing keeps the whole-number percentage from
                    // collapsing to 0.
                    int progress = (int) (soFar * 100 / total);
                    activity.progressBar.setProgress(progress);
                    activity.progressText.setText(progress + "%");
                }
            }
            cursor.close();
        }
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            activity.onDownloadComplete();
        } else if (status == DownloadManager.STATUS_FAILED) {
            activity.showDownloadError();
        } else if (activity.trackingProgress) {
            // This is the only place the runnable reposts itself, so clearing trackingProgress
            // ends the polling chain.
            activity.progressHandler.postDelayed(this, 500);
        }
    }
}
