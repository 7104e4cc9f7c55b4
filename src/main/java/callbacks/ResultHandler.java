/*
 * Logs under the "Permission" tag whether the notification permission was granted, with obj
 * expected to be a Boolean.
 */
package callbacks;

import android.util.Log;

import results.ResultCallback;

public final class ResultHandler implements ResultCallback {

    public final int variant;

    public ResultHandler(int i) {
        this.variant = i;
    }

    // The notification permission's answer.
    @Override
    public final void onPermissionResult(Object obj) {
        // Unboxing a null obj would throw here, so callers must pass a non-null Boolean.
        if ((Boolean) obj) {
            Log.d("Permission", "Notification permission granted");
        } else {
            Log.d("Permission", "Notification permission denied");
        }
    }
}
