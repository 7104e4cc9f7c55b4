/*
 * Robolectric tests of MainActivity as seen from outside. They cover back handling, zoom toggling
 * through the AppNav JavaScript bridge, the file chooser, the notification permission request,
 * saved state, the fragment not-saved flag and dump output. Each test builds a fresh activity
 * through setup(), which takes it through create, start and resume.
 */
package com.torritix.win.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import webui.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The bridge is fetched by the name AppNav, under which the activity registers it on the web
     * view.
     */
    private static JsBridge nav(MainActivity a) {
        return (JsBridge) shadowOf(a.webView).getJavascriptInterface("AppNav");
    }

    /**
     * Covers three cases in order. With no history, the exit dialog appears. With history, back
     * causes exactly one goBack. With back disabled through the bridge, the dialog appears again
     * despite the history, and its exit button closes it and finishes the activity.
     */
    @Test
    public void backGoesBackElseExitDialog() {
        MainActivity a = start();
        shadowOf(a.webView).setCanGoBack(false);
        a.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(a.webView).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, shadowOf(a.webView).getGoBackInvocations());
        nav(a).setBackEnabled(false);
        a.onBackPressed();
        var exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_exit).performClick();
        assertFalse(exit.isShowing());
        assertTrue(a.isFinishing());
    }

    /**
     * Zoom on enables pinch zoom and the built-in controls but keeps the on-screen zoom buttons
     * hidden. Zoom off clears all three settings.
     */
    @Test
    public void zoomToggles() {
        MainActivity a = start();
        WebSettings s = a.webView.getSettings();
        nav(a).setZoomEnabled(true);
        assertTrue(s.supportZoom() && s.getBuiltInZoomControls() && !s.getDisplayZoomControls());
        nav(a).setZoomEnabled(false);
        assertFalse(s.supportZoom() || s.getBuiltInZoomControls() || s.getDisplayZoomControls());
    }

    // Stands in for the WebView provider (absent under Robolectric) that parses the chooser's result.
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return new Uri[] {data.getData()};
        }
    }

    /**
     * createIntent returns this same Intent instance and receiveResult is later given it, which
     * lets Robolectric match the result to the request that was started.
     */
    private final Intent pick = new Intent(Intent.ACTION_GET_CONTENT);

    private final WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return null; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return pick; }
    };

    /**
     * Opening a second chooser while one is pending answers the first callback with null. Only the
     * newest callback receives the picked file. When the pick intent cannot be started,
     * onShowFileChooser returns false and the stored callback is cleared.
     */
    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void fileChooser() {
        MainActivity a = start();
        WebChromeClient chrome = shadowOf(a.webView).getWebChromeClient();
        List<Uri[]> first = new ArrayList<>(), second = new ArrayList<>();
        assertTrue(chrome.onShowFileChooser(a.webView, first::add, params));
        // 1 is the request code the activity uses when launching the file pick.
        assertEquals(1, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertTrue(chrome.onShowFileChooser(a.webView, second::add, params));
        // The first callback was answered with null when the second chooser replaced it.
        assertNull(first.get(0));
        Uri file = Uri.parse("content://files/1");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[] {file}, second.get(0));

        // checkActivities(true) makes starting an intent that nothing resolves throw, which sends
        // the third chooser down its failure path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(chrome.onShowFileChooser(a.webView, first::add, params));
        assertNull(a.filePathCallback);
    }

    /**
     * Starting the activity asks for POST_NOTIFICATIONS. A grant and then a denial are logged in
     * that order. Once the permission is already held, a newly started activity asks for nothing.
     */
    @Test
    public void notificationPermission() {
        MainActivity a = start();
        var asked = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Notification permission granted", ShadowLog.getLogsForTag("Permission").get(0).msg);
        assertEquals("Notification permission denied", ShadowLog.getLogsForTag("Permission").get(1).msg);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    /**
     * First, a history entry survives save and restore, and the saved bundle carries the lifecycle
     * provider's key inside the registry's bundle. Then a configuration change and a new intent
     * each reset the manager's stateSaved flag.
     */
    @Test
    public void savedStateAndNotSaved() {
        var c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        shadowOf(a.webView).pushEntryToHistory("https://example.org/page");
        Bundle out = new Bundle();
        c.saveInstanceState(out);
        assertTrue(out.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
                .containsKey("android:support:lifecycle"));
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(out).get();
        assertEquals("https://example.org/page", restored.webView.getUrl());

        var manager = a.fragmentController.host.manager;
        // stateSaved is set by hand so that the reset can be seen without performing a real save.
        manager.stateSaved = true;
        a.onConfigurationChanged(a.getResources().getConfiguration());
        assertFalse(manager.stateSaved);
        manager.stateSaved = true;
        c.newIntent(new Intent());
        assertFalse(manager.stateSaved);
    }

    /**
     * With --autofill the activity's own dump section is skipped. Without arguments it prints the
     * lifecycle flags and fragment count, with created and resumed true because setup() resumed
     * the activity. The writer is shared between the calls, so the later checks read both outputs;
     * that works because the first call wrote no FragmentActivity text.
     */
    @Test
    public void dumpUnlessAutofill() {
        MainActivity a = start();
        StringWriter w = new StringWriter();
        a.dump("", null, new PrintWriter(w), new String[] {"--autofill"});
        assertFalse(w.toString().contains("FragmentActivity"));
        a.dump("", null, new PrintWriter(w), new String[0]);
        assertTrue(w.toString().contains("mCreated=true mResumed=true mStopped=false"));
        assertTrue(w.toString().contains("Active Fragments: 0"));
    }
}
