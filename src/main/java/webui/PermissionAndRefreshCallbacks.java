/*
 * Serves two callbacks for MainActivity from one object: onPermissionResult reports the
 * install-permission outcome, with a toast on denial, and onChanged, as a LiveData Observer, asks
 * the page to call window.refreshProfile on each change.
 */
package webui;

import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.torritix.win.app.MainActivity;

import results.ResultCallback;

public final class PermissionAndRefreshCallbacks implements Observer, ResultCallback {

    public final MainActivity activity;

    public PermissionAndRefreshCallbacks(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(Object obj) {
        // Unboxing throws if the result object is null.
        boolean granted = (Boolean) obj;
        if (granted) {
            Log.d("InstallPermission", "Install permission granted");
        } else {
            Toast.makeText(activity, "Install permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onChanged(Object obj) {
        // If the page defines no refreshProfile the error stays inside the page; no result
        // callback is given.
        activity.webView.evaluateJavascript("window.refreshProfile()", null);
    }
}
