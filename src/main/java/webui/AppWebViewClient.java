/*
 * Drives page loading for the main WebView: sends messaging, phone and video links out to other
 * apps, swaps the splash for the WebView when a page finishes, and turns main-frame load errors
 * into one delayed retry followed by an error screen. It shares state with MainActivity through
 * hasLoadError, downloadUrl (holding the last failed URL), pendingDownload, initialUrl and the
 * splash, web and error views; ButtonClickListener resets that state when reload is tapped.
 */
package webui;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import appinit.AppInstance;

import com.torritix.win.app.MainActivity;
import com.torritix.win.app.R;
import com.google.firebase.messaging.FirebaseMessaging;

import playtasks.TaskSource;
import tasks.CompletionListener;
import tasks.TaskRunnable;

public final class AppWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public AppWebViewClient(MainActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Opens url outside the WebView and always returns true, so shouldOverrideUrlLoading keeps the
     * WebView from loading it; any exception is logged and swallowed.
     */
    public final boolean handleExternalUrl(String url) {
        MainActivity context = activity;
        try {
            Intent intent;
            if (url.startsWith("intent://")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            }
            // NEW_TASK lets the target activity start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
            String fallback = null;
            if (url.startsWith("intent://")) {
                fallback = intent.getStringExtra("browser_fallback_url");
            }
            if (fallback != null) {
                context.webView.loadUrl(fallback);
                return true;
            }
            // With no resolvable handler and no fallback a plain VIEW intent is tried anyway; if
            // it cannot start, the catch below logs it and the URL still counts as handled.
            Log.d("ExternalBrowser", url);
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            return true;
        } catch (Exception e) {
            Log.e("WebView", "Error: " + e.getMessage());
            return true;
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity.hasLoadError) {
            return;
        }
        // Clearing the failed-URL marker re-arms the one-time retry in onReceivedError for later
        // failures.
        activity.downloadUrl = null;
        // The swap happens only while the splash is still showing, so later pages leave visibility
        // alone.
        if (activity.splashView != null && activity.splashView.getVisibility() == View.VISIBLE) {
            activity.splashView.setVisibility(View.GONE);
            activity.webView.setVisibility(View.VISIBLE);
        }
        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class) {
            messaging = FirebaseMessaging.getInstance(AppInstance.getDefault());
        }
        // A TaskRunnable holding the messaging instance and this TaskSource is queued on the
        // messaging init executor, and a CompletionListener built with the WebView is attached to
        // the same TaskSource's task.
        TaskSource task = new TaskSource();
        messaging.initExecutor.execute(new TaskRunnable(0, messaging, task));
        task.task.addListener(new CompletionListener(14, view));
        // Set again on every finished page, so the stored flag is present whichever page loaded
        // last.
        view.evaluateJavascript("localStorage.setItem('hide_download_link', 'true');", null);
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Every error is logged, but only main-frame failures change the screen; sub-resource
        // failures stop after logging.
        super.onReceivedError(view, request, error);
        Log.e("Error", error.toString());
        Log.e("Error", request.getUrl().toString());
        if (!request.isForMainFrame()) return;

        MainActivity appCtx = activity;
        appCtx.hasLoadError = true;
        String failedUrl = request.getUrl().toString();

        // first failure for this URL: keep the splash up and retry once after a delay
        if (!failedUrl.equals(appCtx.downloadUrl)) {
            // Remembering the URL makes a second failure of that same URL skip the retry. Example:
            // X fails, a retry runs after 1200 ms; if X fails again the error view is shown.
            appCtx.downloadUrl = failedUrl;
            appCtx.splashView.setVisibility(View.VISIBLE);
            appCtx.webView.setVisibility(View.GONE);
            // Posted on the WebView so the retry runs on the UI thread after 1200 ms.
            appCtx.webView.postDelayed(new TaskRunnable(11, this, failedUrl), 1200);
            return;
        }

        appCtx.splashView.setVisibility(View.GONE);
        appCtx.webView.setVisibility(View.GONE);
        TextView errorMsg = appCtx.errorView.findViewById(R.id.error_view_message);
        TextView reloadBtn = appCtx.errorView.findViewById(R.id.btn_reload);
        String failedHost = request.getUrl().getHost();
        String mainHost = appCtx.initialUrl != null ? Uri.parse(appCtx.initialUrl).getHost() : null;

        // A failure on a different host from initialUrl's (both non-null, case ignored) sets
        // pendingDownload, which makes the reload button go back in history. Example: initial host
        // a.example, failing host b.example gives pendingDownload true; the same host or an
        // unknown host gives false.
        if (mainHost != null && failedHost != null && !failedHost.equalsIgnoreCase(mainHost)) {
            appCtx.pendingDownload = true;
            errorMsg.setText("\u1002\u102d\u1019\u103a\u1038\u1014\u103e\u1004\u1037\u103a \u1001\u103b\u102d\u1010\u103a\u1006\u1000\u103a\u104d\u1019\u101b\u1015\u102b\u104b \u1001\u100f\u1021\u1000\u103c\u102c\u1010\u103d\u1004\u103a \u1015\u103c\u1014\u103a\u101c\u100a\u103a\u1000\u103c\u102d\u102f\u1038\u1005\u102c\u1038\u1015\u102b\u104b");
            reloadBtn.setText("\u1015\u102d\u1010\u103a\u1019\u100a\u103a");
        } else {
            appCtx.pendingDownload = false;
            errorMsg.setText("\u1010\u1005\u103a\u1005\u102f\u1036\u1010\u1005\u103a\u1001\u102f \u1019\u103e\u102c\u1038\u101a\u103d\u1004\u103a\u1038\u1014\u1031\u1015\u102b\u101e\u100a\u103a\u104b");
            reloadBtn.setText("\u1011\u1015\u103a\u1019\u1036\u1000\u103c\u102d\u102f\u1038\u1005\u102c\u1038\u1019\u100a\u103a");
        }
        // Shown only after both stages, with splash and WebView already hidden.
        appCtx.errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // Scheme checks are case-sensitive prefix matches.
        if (url.startsWith("tg:") || url.startsWith("viber:") || url.startsWith("tel:") || url.startsWith("intent:")) {
            return handleExternalUrl(url);
        }
        // These are substring matches over the whole URL, not just the host; for example a query
        // string that contains t.me also sends the URL out.
        if (url.contains("youtube.com") || url.contains("youtu.be") || url.contains("t.me") || url.contains("viber.com")) {
            return handleExternalUrl(url);
        }
        return false;
    }
}
