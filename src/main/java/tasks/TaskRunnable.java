/*
 * Carries two untyped values and picks its action by variant. Variant 0 fills a TaskSource with a
 * blocking token lookup. Variant 10 applies the fetched site address to MainActivity. Any other
 * variant reloads a URL through an AppWebViewClient's activity. Callers must pass first and second
 * with the types each branch casts to, or run throws ClassCastException.
 */
package tasks;

import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;
import com.torritix.win.app.MainActivity;

import playtasks.TaskSource;

import webui.AppWebViewClient;

public final class TaskRunnable implements Runnable {

    public final int variant;
    public final Object first;
    public final Object second;

    public TaskRunnable(int i, Object first, Object second) {
        this.variant = i;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                // Gets the messaging token into the task source.
                TaskSource source = (TaskSource) second;
                try {
                    // Any failure is stored as the source's exception, so the task ends either
                    // with a result or with an exception.
                    source.setResult(((FirebaseMessaging) first).blockingGetToken());
                } catch (Exception e) {
                    source.setException(e);
                }
                return;
            case 10:
                // Loads the fetched site address, or shows the error view when there is none.
                MainActivity activity = (MainActivity) first;
                String address = (String) second;
                if (address != null) {
                    // initialUrl is set before the load starts. The tests wait on it becoming
                    // non-null to know the address has arrived.
                    activity.initialUrl = address;
                    activity.webView.loadUrl(address);
                } else {
                    activity.splashView.setVisibility(View.GONE);
                    activity.errorView.setVisibility(View.VISIBLE);
                }
                return;
            default:
                // Retries a failed URL.
                MainActivity activity2 = ((AppWebViewClient) first).activity;
                // Cleared before the reload; PageEventsTest expects it to be false once the
                // retried page is loading.
                activity2.hasLoadError = false;
                activity2.webView.loadUrl((String) second);
                return;
        }
    }
}
