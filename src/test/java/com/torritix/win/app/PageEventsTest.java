/*
 * Robolectric tests of the web view client. They check when page-finished reveals the page, how
 * main-frame errors retry once and then show the error view, and which links are sent out of the
 * web view. loaded() serves SITE as the config address from a local server, waits for the activity
 * to adopt it, then stops the server. idle() advances the main looper's clock so delayed posts
 * run.
 */
package com.torritix.win.app;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.webkit.*;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageEventsTest {

    static final String SITE = "https://site.test/";
    /**
     * Every error test feeds in this same failure, so only the request's URL and frame decide how
     * the client reacts.
     */
    static final WebResourceError ERR = new WebResourceError() {
        public int getErrorCode() { return -2; }
        public CharSequence getDescription() { return "down"; }
    };

    /**
     * Only the URL and the main-frame flag vary between requests; the rest are fixed values.
     */
    static WebResourceRequest req(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    static MainActivity loaded() throws Exception {
        var server = StartTest.serveAddress(SITE);
        try {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Once initialUrl is set, the fetch callback has run with SITE and loaded it, so SITE
            // is the web view's last loaded URL.
            StartTest.await(() -> a.initialUrl != null);
            return a;
        } finally {
            server.stop(0);
        }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pageFinishedRevealsPageAndHandsTokenToIt() throws Exception {
        MainActivity a = loaded();
        var web = shadowOf(a.webView);
        var client = web.getWebViewClient();
        // The error marks the load as failed, so the page-finished call that follows neither hides
        // the splash nor runs any script.
        client.onReceivedError(a.webView, req(SITE, true), ERR);
        client.onPageFinished(a.webView, SITE);
        assertEquals(VISIBLE, a.splashView.getVisibility());
        assertNull(web.getLastEvaluatedJavascript());

        // Advancing 1200 ms lets the scheduled retry run and clear hasLoadError, so the next
        // page-finished is treated as a normal finish.
        idle(1200);
        client.onPageFinished(a.webView, SITE);
        assertEquals(GONE, a.splashView.getVisibility());
        assertEquals(VISIBLE, a.webView.getVisibility());
        assertEquals("localStorage.setItem('hide_download_link', 'true');", web.getLastEvaluatedJavascript());
        // The token arrives later through the token task and CompletionListener, so the test polls
        // until the fcm_token script replaces the hide_download_link one.
        StartTest.await(() -> web.getLastEvaluatedJavascript().contains("fcm_token"));
        assertEquals("localStorage.setItem('fcm_token', '" + FirebaseMessaging.store.getToken() + "');",
                web.getLastEvaluatedJavascript());
    }

    /**
     * Walks the error states in order. A subresource error is ignored. The first main-frame error
     * shows the splash and reloads the failed URL after exactly 1200 ms. A second error shows the
     * error view with generic text and a retry button that reloads SITE. Errors on another host
     * set pendingDownload and show other text, and the button then goes back in history instead.
     */
    @Test
    public void mainFrameErrorRetriesOnceThenErrorViewPerHostAndReload() throws Exception {
        MainActivity a = loaded();
        var web = shadowOf(a.webView);
        var client = web.getWebViewClient();
        String page = SITE + "page", pay = "https://pay.other.test/";
        // A non-main-frame request such as this stylesheet leaves hasLoadError false.
        client.onReceivedError(a.webView, req(page + ".css", false), ERR);
        assertFalse(a.hasLoadError);

        client.onReceivedError(a.webView, req(page, true), ERR);
        assertEquals(VISIBLE, a.splashView.getVisibility());
        assertEquals(GONE, a.webView.getVisibility());
        // At 1199 ms the last load is still SITE; one more millisecond triggers the reload of
        // page, which pins the delay at 1200 ms.
        idle(1199);
        assertEquals(SITE, web.getLastLoadedUrl());
        idle(1);
        assertEquals(page, web.getLastLoadedUrl());
        assertFalse(a.hasLoadError);

        // A second main-frame error on the same page is not retried and shows the error view
        // instead.
        client.onReceivedError(a.webView, req(page, true), ERR);
        assertEquals(VISIBLE, a.errorView.getVisibility());
        assertEquals(a.getString(R.string.error_generic), text(a, R.id.error_view_message));
        assertEquals(a.getString(R.string.retry), text(a, R.id.btn_reload));
        // The reload goes to SITE, the initial URL, rather than to the failed page, and brings the
        // splash back.
        a.findViewById(R.id.btn_reload).performClick();
        assertEquals(VISIBLE, a.splashView.getVisibility());
        assertEquals(SITE, web.getLastLoadedUrl());

        // pay is on a host other than SITE's. Its first error is retried and the second reaches
        // the error view through the other-host branch.
        client.onReceivedError(a.webView, req(pay, true), ERR);
        client.onReceivedError(a.webView, req(pay, true), ERR);
        assertTrue(a.pendingDownload);
        assertNotEquals(a.getString(R.string.error_generic), text(a, R.id.error_view_message));
        // In the other-host case the button label is a fixed string rather than the retry
        // resource, so it is compared as escaped characters.
        assertEquals("\u1015\u102d\u1010\u103a\u1019\u100a\u103a", text(a, R.id.btn_reload));
        // With history available, the button calls goBack instead of reloading.
        web.setCanGoBack(true);
        a.findViewById(R.id.btn_reload).performClick();
        assertEquals(1, web.getGoBackInvocations());
    }

    /**
     * Custom-scheme links are consumed even before any app can handle them. Once a handler exists,
     * each listed link starts an activity whose data is the link. An intent: link is turned into
     * its target scheme and loses its fragment. A component named in an intent: link is removed. A
     * fallback URL is loaded in the web view when nothing handles the link. A plain SITE page
     * stays in the web view.
     */
    @Test
    public void appLinksLeaveWebViewOthersStay() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        var client = shadowOf(a.webView).getWebViewClient();
        // With no handler registered yet, the tg link is still consumed rather than loaded in the
        // web view.
        assertTrue(client.shouldOverrideUrlLoading(a.webView, req("tg://resolve?domain=y", true)));
        ComponentName handler = new ComponentName("ext.app", "ext.app.Open");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        // https is in the filter so that the YouTube, t.me and viber.com web links also resolve to
        // this external handler.
        for (String scheme : new String[] {"tg", "viber", "tel", "https"}) filter.addDataScheme(scheme);
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(handler, filter);
        // Clears whatever has been started so far, so each getNextStartedActivity below pairs with
        // its own URL.
        shadowOf(a).clearNextStartedActivities();

        for (String url : new String[] {"tg://resolve?domain=x", "viber://chat", "tel:123", "intent://chat#Intent;scheme=viber;end",
                "https://www.youtube.com/v", "https://youtu.be/v", "https://t.me/x", "https://www.viber.com/x"}) {
            assertTrue(url, client.shouldOverrideUrlLoading(a.webView, req(url, true)));
            assertEquals(url.replace("intent", "viber").replaceAll("#.*", ""),
                    shadowOf(a).getNextStartedActivity().getDataString());
        }
        assertTrue(client.shouldOverrideUrlLoading(a.webView,
                req("intent://chat#Intent;scheme=viber;component=com.torritix.win.app/.MainActivity;end", true)));
        Intent started = shadowOf(a).getNextStartedActivity();
        // The component named in the link is not kept, and BROWSABLE is added before the intent is
        // started.
        assertNull(started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        String fallback = "intent://x#Intent;scheme=none;S.browser_fallback_url=https%3A%2F%2Fsite.test%2Ffb;end";
        assertTrue(client.shouldOverrideUrlLoading(a.webView, req(fallback, true)));
        assertEquals(SITE + "fb", shadowOf(a.webView).getLastLoadedUrl());
        // false hands the load back to the web view, and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(a.webView, req(SITE + "page", true)));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
