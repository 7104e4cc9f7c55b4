/*
 * Applies a zoom switch from JsBridge on the UI thread: pinch-zoom support and built-in zoom are
 * turned on or off together, and the on-screen zoom buttons stay hidden either way.
 */
package webui;

import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class ZoomEnabledRunnable implements Runnable {

    public final JsBridge bridge;
    public final boolean enabled;

    public ZoomEnabledRunnable(JsBridge bridge, boolean enabled) {
        super();
        this.bridge = bridge;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        WebView webView = bridge.activity.webView;
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(enabled);
        webSettings.setBuiltInZoomControls(enabled);
        // Hidden in both states, so zooming happens only through gestures when it is enabled.
        webSettings.setDisplayZoomControls(false);
        Log.d("AppNav", "setZoomEnabled: " + enabled);
    }
}
