/*
 * Lets web pages open a file picker: the WebView's callback is kept in
 * MainActivity.filePathCallback and the picker intent built by the WebView is started for result
 * with request code 1.
 */
package webui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torritix.win.app.MainActivity;

public final class FileChooserChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public FileChooserChromeClient(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback callback, WebChromeClient.FileChooserParams params) {
        ValueCallback previous = activity.filePathCallback;
        // A callback left from an earlier chooser is answered with null first, so that request
        // ends as cancelled instead of staying open.
        if (previous != null) previous.onReceiveValue(null);
        activity.filePathCallback = callback;
        Intent intent = params.createIntent();
        try {
            activity.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            // If no app can handle the picker, the stored callback is dropped and false tells the
            // WebView the chooser was not shown.
            activity.filePathCallback = null;
            return false;
        }
        return true;
    }
}
