/*
 * Handles the messaging token task. On failure it logs a warning under "FCM" and leaves the page
 * untouched. On success it runs a script in the web view that stores the token in the page's
 * localStorage.
 */
package tasks;

import android.util.Log;
import android.webkit.WebView;

public final class CompletionListener implements PendingTask.Listener {

    public final int variant;
    public final WebView view;

    public CompletionListener(int i, WebView view) {
        this.variant = i;
        this.view = view;
    }

    // The token task's listener: hands the messaging token to the page.
    @Override
    public final void onComplete(PendingTask task) {
        if (task.exception != null) {
            Log.w("FCM", "Fetching FCM registration token failed", task.exception);
            return;
        }
        view.evaluateJavascript("localStorage.setItem('fcm_token', '" + task.result + "');", null);
    }
}
