/*
 * Fetches the config URL named by a string resource once and blocks while doing so. It reads the
 * whole response body as UTF-8 text and passes the trimmed result to a ReceiveValueCallback built
 * on the activity. A failed request and a blank body both end as null, so the callback gets
 * exactly one call per run, whatever happens.
 */
package activity;

import android.util.Log;

import com.torritix.win.app.MainActivity;
import com.torritix.win.app.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import webui.ReceiveValueCallback;

public final class BackgroundTask implements Runnable {

    public final MainActivity activity;
    public final int variant;

    public BackgroundTask(MainActivity activity, int i) {
        this.activity = activity;
        this.variant = i;
    }

    // Fetches the site's address from the config endpoint and hands it (or null on any failure) to the activity.
    @Override
    public final void run() {
        String address = null;
        try {
            HttpURLConnection connection =
                    (HttpURLConnection) new URL(activity.getString(R.string.config_url)).openConnection();
            // Each timeout is 10 seconds, so a stalled server lands in the catch with a null
            // address instead of hanging the run.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                // Trimming turns a body such as "  \n" into "", which the check below then turns
                // into null.
                address = body.toString("UTF-8").trim();
            } finally {
                connection.disconnect();
            }
            if (address.isEmpty()) {
                address = null;
            }
        } catch (Exception e) {
            Log.e("BackgroundTask", "Failed to fetch the site address", e);
        }
        new ReceiveValueCallback(activity).onReceiveValue(address);
    }
}
