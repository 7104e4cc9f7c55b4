/*
 * JavaScript-callable switches for navigation and zoom: setBackEnabled writes
 * MainActivity.backEnabled directly from the bridge thread, while setZoomEnabled posts
 * ZoomEnabledRunnable to the UI thread, because WebView settings must be changed there.
 */
package webui;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.torritix.win.app.MainActivity;

public final class JsBridge {

    public final MainActivity activity;

    public JsBridge(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @JavascriptInterface
    public void setBackEnabled(boolean enabled) {
        activity.backEnabled = enabled;
        Log.d("AppNav", "setBackEnabled: " + enabled);
    }

    @JavascriptInterface
    public void setZoomEnabled(boolean enabled) {
        ZoomEnabledRunnable runnable = new ZoomEnabledRunnable(this, enabled);
        activity.runOnUiThread(runnable);
    }
}
