// Stands in for AndroidX ContextCompat.checkSelfPermission.
package compat;

import android.content.Context;
import android.os.Process;

public class PermissionUtils {

    public static int checkPermission(Context context, String permission) {
        // Unlike ContextCompat, there is no check for a null permission.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
