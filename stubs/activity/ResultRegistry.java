// Stands in for AndroidX ActivityResultRegistry: request codes by key, the launched keys, and the answers handed to callbacks.
package activity;

import android.app.Activity;

import fragment.RequestContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import result.ResultLauncher;

import results.ResultCallback;

public class ResultRegistry {

    private static final int FIRST_REQUEST_CODE = 0x10000;

    public final Activity activity;
    public final LinkedHashMap<String, Integer> keyToRequestCode = new LinkedHashMap<>();
    public final HashMap<Integer, ResultCallback> callbacks = new HashMap<>();
    public final ArrayList<String> launchedKeys = new ArrayList<>();

    public ResultRegistry(Activity activity) {
        this.activity = activity;
    }

    public ResultLauncher register(RequestContract contract, ResultCallback callback) {
        // Request codes count up from a fixed start in this stub, whereas AndroidX picks them at
        // random.
        int requestCode = FIRST_REQUEST_CODE + keyToRequestCode.size();
        String key = "activity_rq#" + keyToRequestCode.size();
        keyToRequestCode.put(key, requestCode);
        callbacks.put(requestCode, callback);
        return new ResultLauncher(this, key, contract);
    }

    public void onLaunch(int requestCode, RequestContract contract, Object input) {
        // Other contracts launch nothing in this stub, unlike AndroidX.
        if (contract.kind == RequestContract.REQUEST_PERMISSION) {
            activity.requestPermissions(new String[] {(String) input}, requestCode);
        }
    }

    // Hands the answer to the callback registered under the request code; false if none is.
    public boolean dispatchResult(int requestCode, boolean granted) {
        ResultCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        launchedKeys.removeIf(key -> keyToRequestCode.get(key) == requestCode);
        callback.onPermissionResult(granted);
        return true;
    }
}
