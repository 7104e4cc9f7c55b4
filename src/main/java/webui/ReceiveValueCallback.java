/*
 * Takes a string result from a WebView callback and forwards it to the UI thread as a TaskRunnable
 * with variant 10 and the activity.
 */
package webui;

import android.webkit.ValueCallback;

import com.torritix.win.app.MainActivity;

import tasks.TaskRunnable;

public final class ReceiveValueCallback implements ValueCallback {
    public final MainActivity activity;

    public ReceiveValueCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The cast fails unless the value is a String or null.
        String s = (String) obj;
        activity.runOnUiThread(new TaskRunnable(10, activity, s));
    }
}
