/*
 * Handles the update dialog's main button in two phases keyed by MainActivity.apkPath. With no
 * file yet, it starts a DownloadManager download into the public Downloads folder, stores
 * downloadId and starts the activity's progress tracking; if the app may not install packages, it
 * also opens the unknown-sources settings page. Once apkPath is set, a later click builds a
 * content URI for that file from the app's FileProvider roots and hands it to the package
 * installer.
 */
package webui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.torritix.win.app.MainActivity;
import com.torritix.win.app.R;

import fileprovider.ContentPathRoots;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

public final class UpdateDownloadClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final Button button;
    public final String downloadUrl;

    public UpdateDownloadClickListener(MainActivity activity, Button button, String downloadUrl) {
        super();
        this.activity = activity;
        this.button = button;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public final void onClick(View v) {
        // A non-null apkPath means a file is ready, so this click installs instead of downloading.
        if (activity.apkPath != null) {
            File file = new File(activity.apkPath);
            activity.installCancelled = true;
            // Each view is null-checked in this branch, unlike the download branch, which uses
            // them directly.
            if (activity.updateButton != null) {
                activity.updateButton.setEnabled(false);
                activity.updateButton.setText("Installing...");
                activity.updateButton.setBackgroundColor(0xFF9E9E9E);
            }
            if (activity.messageText != null) {
                activity.messageText.setText("Please complete the installation in the next screen.\n\nIf you cancel, you can click Install again.");
            }
            if (activity.progressBar != null) activity.progressBar.setVisibility(View.GONE);
            if (activity.progressText != null) activity.progressText.setVisibility(View.GONE);
            Intent intent = new Intent("android.intent.action.VIEW");
            // setFlags replaces any flags with NEW_TASK, then addFlags adds read access so the
            // installer can open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The roots come from the FileProvider configuration for the authority package name
            // plus .fileprovider; the following steps build the content URI from them.
            ContentPathRoots pathRoots = FileProvider.getPathStrategy(activity, activity.getPackageName() + ".fileprovider");
            String canonicalPath;
            try {
                // The canonical path resolves symlinks and .. segments so roots are matched
                // against the real location; a resolution failure becomes an
                // IllegalArgumentException that leaves onClick uncaught.
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
            }
            // picks the configured root with the longest path that contains the file
            Map.Entry bestRoot = null;
            for (Map.Entry entry : (Set<Map.Entry>) pathRoots.roots.entrySet()) {
                String path = ((File) entry.getValue()).getPath();
                // Appending a slash keeps sibling folders apart: root /a/files does not match
                // /a/files2/u.apk. Example: roots /a/files and /a/files/updates both contain
                // /a/files/updates/u.apk, and the longer one wins.
                if (FileProvider.removeTrailingSlash(canonicalPath).startsWith(FileProvider.removeTrailingSlash(path) + "/")) {
                    if (bestRoot == null || path.length() > ((File) bestRoot.getValue()).getPath().length()) {
                        bestRoot = entry;
                    }
                }
            }
            // A file outside every configured root cannot be shared, so onClick throws.
            if (bestRoot == null) {
                throw new IllegalArgumentException("Failed to find configured root that contains " + canonicalPath);
            }
            String rootPath = ((File) bestRoot.getValue()).getPath();
            // Removes the root prefix and its separator. Example: root /a/files/updates and file
            // /a/files/updates/u.apk give u.apk.
            String sub = rootPath.endsWith("/") ? canonicalPath.substring(rootPath.length()) : canonicalPath.substring(rootPath.length() + 1);
            // The root name and sub path are percent-encoded with slashes kept in the sub path;
            // example: key updates gives updates/u.apk.
            String encodedPath = Uri.encode((String) bestRoot.getKey()) + '/' + Uri.encode(sub, "/");
            Uri contentUri = new Uri.Builder().scheme("content").authority(pathRoots.authority).encodedPath(encodedPath).build();
            // The package-archive MIME type sends the VIEW intent to the system installer.
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } else {
            activity.apkPath = null;
            activity.updateButton.setEnabled(false);
            // These views are used without null checks, so the dialog must already have created
            // them.
            activity.updateButton.setText("Downloading...");
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(0);
            activity.progressText.setVisibility(View.VISIBLE);
            activity.progressText.setText("0%");
            // The clicked button is disabled as well, since it may not be the same view as
            // updateButton.
            button.setEnabled(false);

            // Spaces become hyphens. Example: app name My App and updateVersion 2.1 give
            // My-App-update-2.1.apk.
            String appName = activity.getString(R.string.app_name).replaceAll(" ", "-");
            String fileName = appName + "-update-" + activity.updateVersion + ".apk";

            // Reports whether the user has already allowed this app to install packages.
            boolean canInstall = activity.getPackageManager().canRequestPackageInstalls();
            if (!canInstall) {
                // The download starts even without permission; awaitingInstallPermission records
                // that the settings page is being opened.
                activity.awaitingInstallPermission = true;
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                request.setMimeType("application/vnd.android.package-archive");
                request.setTitle("App Update v" + activity.updateVersion);
                request.setDescription("Downloading " + fileName);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                // enqueue returns the DownloadManager id of this request, which is stored on the
                // activity.
                activity.downloadId = manager.enqueue(request);

                Toast.makeText(activity, "Starting download...", Toast.LENGTH_SHORT).show();
                activity.startProgressTracking();

                // Opens the per-app unknown-sources settings page for this package while the
                // download runs.
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
                Toast.makeText(activity, "Please allow installation from unknown sources", Toast.LENGTH_LONG).show();
            } else {
                // With permission already granted, the same request is made without opening the
                // settings page.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                request.setMimeType("application/vnd.android.package-archive");
                request.setTitle("App Update v" + activity.updateVersion);
                request.setDescription("Downloading " + fileName);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                activity.downloadId = manager.enqueue(request);

                Toast.makeText(activity, "Downloading update...", Toast.LENGTH_SHORT).show();
                activity.startProgressTracking();
            }
        }
    }
}
