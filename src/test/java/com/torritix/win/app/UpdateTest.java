/*
 * Robolectric tests of the update flow that a web page drives through the AppUpdate JavaScript
 * interface: version queries, the update dialog, a DownloadManager download into the public
 * Downloads folder, the install-permission prompt, progress polling, the completion broadcast and
 * the FileProvider install intent. start builds a fresh resumed activity for every test. download
 * chains the dialog and the Update click and hands back the shadow request, whose status and sizes
 * the tests then set to steer the activity's polling and resume checks.
 */
package com.torritix.win.app;

import static android.app.DownloadManager.STATUS_FAILED;
import static android.app.DownloadManager.STATUS_RUNNING;
import static android.app.DownloadManager.STATUS_SUCCESSFUL;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowEnvironment;

import webui.AppInfoBridge;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    static final String URL = "https://example.org/app.apk";
    ActivityController<MainActivity> controller;
    MainActivity activity;
    AppInfoBridge page;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // This is null if the activity registered no interface under AppUpdate, in which case
        // every test fails on its first call to page.
        page = (AppInfoBridge) shadowOf(activity.webView).getJavascriptInterface("AppUpdate");
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    ShadowRequest download(boolean canInstall) {
        // Set before the click because the click checks whether the app may request installs; when
        // it may not, the settings screen is opened, as the second test shows.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(canInstall);
        page.showUpdateDialog("2.0", URL, "Fixes", false);
        activity.updateButton.performClick();
        return shadowOf(shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(activity.downloadId));
    }

    String button() {
        return activity.updateButton.getText().toString();
    }

    String progress() {
        return activity.progressText.getText().toString();
    }

    static File downloads() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageGetsVersionAndDialog() {
        assertEquals("1.0", page.getAppVersion());
        assertEquals(1, page.getAppVersionCode());
        page.showUpdateDialog("2.0", URL, "Fixes", false);
        assertTrue(shadowOf(activity.webView).wasClearCacheCalled());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New Update Available", text(dialog, R.id.dialog_title));
        assertEquals("Fixes", text(dialog, R.id.dialog_message));
        assertEquals("Cancel", text(dialog, R.id.btn_cancel));
        assertEquals("Update", text(dialog, R.id.btn_update));
        assertEquals(MATCH_PARENT, dialog.getWindow().getAttributes().height);
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());

        // A true last argument makes the update forced: the Cancel button is hidden and the dialog
        // can't be cancelled.
        page.showUpdateDialog("2.0", URL, "Fixes", true);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void downloadAsksInstallPermissionAndChecksOnReturn() {
        ShadowRequest request = download(false);
        assertEquals(URL, request.getUri().toString());
        // The file name is built from the version passed to showUpdateDialog, here 2.0.
        assertEquals(new File(downloads(), "Win-App-update-2.0.apk").getPath(), request.getDestination().getPath());
        assertEquals("Downloading...", button());
        assertEquals("0%", progress());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.torritix.win.app", settings.getDataString());
        // 60 of 200 bytes gives 60 × 100 / 200 = 30, which is shown as 30% and set on the bar once
        // the poll runs.
        request.setTotalSize(200);
        request.setBytesSoFar(60);
        request.setStatus(STATUS_RUNNING);
        // Moving the looper clock on by one second lets the scheduled progress poll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("30%", progress());
        assertEquals(30, activity.progressBar.getProgress());
        // Coming back with the permission still refused resets the button to an enabled Update, so
        // the user can try again.
        controller.pause().resume();
        assertTrue(activity.updateButton.isEnabled());
        assertEquals("Update", button());

        request = download(false);
        // The permission is granted and the download finishes while the activity is paused, so the
        // resume check alone must find the finished download and offer Install.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        controller.pause();
        request.setStatus(STATUS_SUCCESSFUL);
        controller.resume();
        assertEquals("Install", button());
    }

    @Test
    public void completedThenInstallAndReturn() throws Exception {
        // On Android (not by default in Robolectric) the public folders lie in the external storage root.
        ShadowEnvironment.setExternalStorageDirectory(downloads().toPath().getParent());
        ShadowRequest request = download(true);
        idle();
        File apk = new File(downloads(), "Win-App-update-2.0.apk");
        // Three known bytes are written where the download lands so they can be read back through
        // the install URI.
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        request.setStatus(STATUS_SUCCESSFUL);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // A completion for a different id must be ignored, which leaves apkPath null.
        activity.sendBroadcast(done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, activity.downloadId + 1));
        idle();
        assertNull(activity.apkPath);
        activity.sendBroadcast(done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, activity.downloadId));
        idle();
        assertEquals("100%", progress());
        assertEquals(apk.getPath(), activity.apkPath);
        assertEquals("Install", button());

        activity.updateButton.performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The URI holds the authority, the root name downloads and the file name. That root
        // resolves under external storage, which is why the test moves that directory above.
        assertEquals("content://com.torritix.win.app.fileprovider/downloads/Win-App-update-2.0.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver goes through the provider's openFile, which shows
        // that the URI maps back to the written file.
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
        }
        activity.updateDialog.dismiss();
        // Because apkPath is kept, resuming shows the dismissed dialog again in its Install state.
        controller.pause().resume();
        assertTrue(activity.updateDialog.isShowing());
        assertTrue(activity.updateButton.isEnabled());
        assertEquals("Install", button());
        assertEquals("Download complete! Click Install to update the app.", activity.messageText.getText().toString());
    }

    @Test
    public void pollFailureExitsAndSuccessOffersInstall() {
        // A failed status found by the next poll opens the error dialog, and its Exit button
        // finishes the activity.
        download(true).setStatus(STATUS_FAILED);
        idle();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(text(error, R.id.error_message).startsWith("The update could not"));
        error.findViewById(R.id.btn_exit).performClick();
        assertFalse(error.isShowing());
        assertTrue(activity.isFinishing());

        // A second download on the same activity still runs, and a successful status found by
        // polling offers Install.
        download(true).setStatus(STATUS_SUCCESSFUL);
        idle();
        assertEquals("Install", button());
    }
}
