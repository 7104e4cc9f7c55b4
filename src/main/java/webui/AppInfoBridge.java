/*
 * Exposes app version details and an update prompt to page JavaScript through JavascriptInterface
 * methods. The two getters read the installed package's own PackageInfo and return fixed fallbacks
 * when that lookup fails. showUpdateDialog wraps its arguments in UpdateDialogRunnable and posts
 * it to the UI thread, because bridge methods are invoked on a WebView background thread, not the
 * UI thread.
 */
package webui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.torritix.win.app.MainActivity;

public final class AppInfoBridge {

    public final MainActivity activity;

    public AppInfoBridge(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @JavascriptInterface
    public String getAppVersion() {
        Context context = activity;
        try {
            // Flag 0 requests basic package info only; versionName may be null if the manifest
            // defines none.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package yields the string "unknown" instead of an
            // exception reaching JavaScript.
            return "unknown";
        }
    }

    @JavascriptInterface
    public int getAppVersionCode() {
        Context context = activity;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Log.d("VersionCode", String.valueOf(packageInfo.versionCode));
            // Returns the int version code; 0 tells the page that the lookup failed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @JavascriptInterface
    public void showUpdateDialog(String versionName, String downloadUrl, String releaseNotes, boolean mandatory) {
        UpdateDialogRunnable runnable = new UpdateDialogRunnable(this, versionName, downloadUrl, releaseNotes, mandatory);
        activity.runOnUiThread(runnable);
    }
}
