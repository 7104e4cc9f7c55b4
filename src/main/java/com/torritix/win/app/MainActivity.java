/*
 * Hosts the app's main WebView screen, drives its own fragment host and lifecycle registry by
 * hand, and runs an in-app update flow that downloads an APK through the system DownloadManager.
 * onCreate sets up the web page, its JavaScript bridges, back handling, messaging topic
 * subscriptions, a live-data observer and a download-complete receiver. The lifecycle overrides
 * forward each step to the fragment manager and lifecycleRegistry in a fixed order. The update
 * flow keeps its state in fields shared across methods: showUpdateDialog stores what is needed to
 * rebuild the dialog, progress polling is toggled through trackingProgress, and onDownloadComplete
 * records apkPath. onResume reconciles that state whenever the user comes back, for example after
 * an install-permission request or from the installer.
 */
package com.torritix.win.app;

import activity.BackgroundTask;
import activity.BaseActivity;
import activity.ContextReadyListener;
import activity.ResultRegistry;
import activity.TerminationRequestReceiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleBoundObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ObserverWrapper;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import appinit.AppInstance;

import arrays.SparseList;

import callbacks.ResultHandler;
import callbacks.TopicCallback;

import com.google.firebase.messaging.FirebaseMessaging;

import compat.PermissionUtils;

import contextaware.ContextHelper;

import controller.HostController;

import events.AppEvents;

import fragment.ActionRunnable;
import fragment.ActivityHost;
import fragment.BackPressCallback;
import fragment.FragmentHostManager;
import fragment.FragmentViewOwner;
import fragment.HostListener;
import fragment.HostedFragment;
import fragment.RequestContract;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import loader.LoaderStore;

import maps.LinkedEntryMap;
import maps.MapEntry;

import result.ResultLauncher;

import tasks.ContinuationListener;
import tasks.ExecutorHolder;
import tasks.PendingTask;
import tasks.TaskExecutor;

import ui.AppDialog;
import ui.BroadcastHandler;
import ui.DialogBuilder;
import ui.DialogParams;

import webui.UpdateDownloadClickListener;
import webui.FileChooserChromeClient;
import webui.ButtonClickListener;
import webui.ExitConfirmListener;
import webui.AppWebViewClient;
import webui.AppInfoBridge;
import webui.JsBridge;
import webui.PermissionAndRefreshCallbacks;

/**
 * Activity whose lifecycle callbacks are final and call perform* helpers, so fragment dispatch and
 * registry events always happen in the order shown here.
 */
public class MainActivity extends BaseActivity {

    /**
     * Receives ON_CREATE through ON_DESTROY by hand from the lifecycle methods below. It is
     * separate from the `lifecycle` field that onCreate uses to bind the live-data observer.
     */
    public final LifecycleRegistry lifecycleRegistry;
    public WebView webView;
    /**
     * Pending WebView file-chooser callback. onActivityResult delivers to it and clears it for
     * request code 1. Null means no chooser is waiting.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public View splashView;
    public View errorView;
    public String initialUrl = null;
    public boolean hasLoadError = false;
    /**
     * Wraps an ActivityHost. Every fragment dispatch in this class goes through the manager held
     * by that host.
     */
    public final HostController fragmentController;
    public BackPressCallback backCallback;
    public boolean backEnabled = true;

    public boolean pendingDownload = false;
    public String downloadUrl = null;
    /**
     * -1 means no download has been enqueued. onResume checks for it before querying
     * DownloadManager.
     */
    public long downloadId = -1;
    /**
     * Registered in onCreate for ACTION_DOWNLOAD_COMPLETE and unregistered in onDestroy.
     */
    public BroadcastHandler downloadReceiver;

    /**
     * progressBar, progressText, messageText and updateButton are views inside the update dialog.
     * They stay null until showUpdateDialog runs and are re-bound on every rebuild, which is why
     * every reader null-checks them.
     */
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView messageText;
    public Button updateButton;
    public AppDialog updateDialog;
    /**
     * Created lazily on the main looper by startProgressTracking and kept for the life of the
     * activity.
     */
    public android.os.Handler progressHandler;
    public ActionRunnable progressRunnable;
    /**
     * Non-null only after a successful download with a local URI. onDownloadComplete uses it to
     * ignore repeat completions.
     */
    public String apkPath;
    /**
     * Read and reset in onResume, where it restores the Install button once.
     */
    public boolean installCancelled = false;
    public boolean trackingProgress = false;

    /**
     * Makes the next onResume check canRequestPackageInstalls. That onResume also clears it, so
     * the check happens only once per request.
     */
    public boolean awaitingInstallPermission = false;
    public String updateVersion = "";
    /**
     * True while the update dialog is meant to be visible, even after its window is gone. onResume
     * uses it to re-show or rebuild the dialog. showDownloadError and an install-permission denial
     * clear it.
     */
    public boolean updateDialogShowing = false;
    public String updateMessage = "";
    public String updateUrl = "";
    public boolean forceUpdate = false;

    /**
     * False until the first onStart, which then sends the fragment manager one extra state change.
     * Nothing shown here resets it.
     */
    public boolean created;

    // Launcher for the notification permission request
    public final ResultLauncher permissionLauncher;

    /**
     * Everything here runs before onCreate, so the result launchers and listeners exist before
     * onCreate uses them.
     */
    public MainActivity() {
        fragmentController = new HostController(new ActivityHost(this));
        lifecycleRegistry = new LifecycleRegistry(this);
        // The activity counts as stopped until onStart clears this.
        stopped = true;
        // Registers a saved-state provider under the key "android:support:lifecycle".
        this.savedStateController.registry
                .registerProvider(
                        "android:support:lifecycle",
                        new TerminationRequestReceiver(this, 1));
        addContextListener(
                new HostListener(this, 0));
        this.hostListeners.add(
                new HostListener(
                        this,
                        1));

        // If the context helper already holds an activity, the listener fires at once. It is also
        // added to the list so later notifications reach it.
        ContextReadyListener listener =
                new ContextReadyListener(
                        this,
                        1);
        ContextHelper helper = this.contextHelper;
        BaseActivity activity = helper.activity;
        if (activity != null) {
            listener.onContextReady(activity);
        }
        helper.listeners.add(listener);

        // Re-assigns the same values as the field initializers, so the activity starts with no
        // page, no download (id -1), no pending install and no update dialog flagged.
        this.webView = null;
        this.splashView = null;
        this.errorView = null;
        this.initialUrl = null;
        this.hasLoadError = false;
        this.pendingDownload = false;
        this.downloadUrl = null;
        this.downloadId = -1;
        this.installCancelled = false;
        this.trackingProgress = false;
        this.awaitingInstallPermission = false;
        this.updateVersion = "";
        this.updateDialogShowing = false;
        this.updateMessage = "";
        this.updateUrl = "";
        this.forceUpdate = false;
        this.firstResume = true;
        this.wasBackgrounded = false;

        // permissionLauncher must be registered here. onCreate looks up its key, and launching an
        // unregistered key throws IllegalStateException.
        this.permissionLauncher =
                registerForResult(
                        new RequestContract(2),
                        new ResultHandler(28));

        // Registers PermissionAndRefreshCallbacks as a result handler under the same contract type
        // as permissionLauncher.
        this.registerForResult(
                new RequestContract(2),
                new PermissionAndRefreshCallbacks(this));
    }

    // Walks the fragment tree and updates every lifecycle that is at least STARTED
    public static boolean runPendingFragments(FragmentHostManager fragmentManager) {
        Iterator iterator = fragmentManager.fragmentStore.getFragments().iterator();
        boolean didSomething = false;
        while (iterator.hasNext()) {
            HostedFragment fragment = (HostedFragment) iterator.next();
            // Null slots in the fragment list are skipped.
            if (fragment != null) {
                ActivityHost host = fragment.host;
                if ((host == null ? null : host.activity) != null) {
                    didSomething |= runPendingFragments(fragment.getChildManager());
                }
                FragmentViewOwner viewOwner = fragment.viewOwner;
                Lifecycle.State started = Lifecycle.State.STARTED;
                if (viewOwner != null) {
                    // The view owner is initialized before its registry state is read.
                    viewOwner.initialize();
                    if (viewOwner.lifecycleRegistry.state.compareTo(started) >= 0) {
                        fragment.viewOwner.lifecycleRegistry.markCreated();
                        didSomething = true;
                    }
                }
                if (fragment.lifecycleRegistry.state.compareTo(started) >= 0) {
                    fragment.lifecycleRegistry.markCreated();
                    didSomething = true;
                }
            }
        }
        return didSomething;
    }

    /**
     * Prints super.dump first. Then, for the "--autofill" argument, and for "--contentcapture",
     * "--translation" and the dumpable arguments on API levels Q, S and TIRAMISU and above
     * respectively, it stops there. Otherwise it appends this activity's flags and hands the rest
     * to the fragment manager. Example: "--translation" on API 31 sets skipOld and returns right
     * after super.dump.
     */
    @Override
    public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        boolean skipOld = false;
        super.dump(prefix, fd, writer, args);
        // Null or empty args match no case, so skipOld stays false and the full state is printed.
        switch (args != null && args.length != 0 ? args[0] : "") {
            case "--autofill":
                skipOld = true;
                break;
            case "--contentcapture":
                skipOld = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
                break;
            case "--translation":
                skipOld = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
                break;
            case "--dump-dumpable":
            case "--list-dumpables":
                skipOld = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
                break;
            default:
                break;
        }

        if (skipOld) {
            return;
        }

        writer.print(prefix);
        writer.print("Local FragmentActivity ");
        writer.print(Integer.toHexString(System.identityHashCode(this)));
        writer.println(" State:");
        String innerPrefix = prefix + "  ";
        writer.print(innerPrefix);
        writer.print("mCreated=");
        writer.print(created);
        writer.print(" mResumed=");
        writer.print(resumed);
        writer.print(" mStopped=");
        writer.print(stopped);
        // The loader store is consulted only when an Application is attached.
        if (getApplication() != null) {
            ViewModelStore store = getModelStore();
            SparseList loaders =
                    new ViewModelProvider(store, LoaderStore.FACTORY).get(LoaderStore.class).loaders;
            if (loaders.size > 0) {
                writer.print(innerPrefix);
                writer.println("Loaders:");
                if (loaders.size > 0) {
                    if (loaders.values[0] != null) {
                        throw new ClassCastException();
                    }
                    writer.print(innerPrefix);
                    writer.print("  #");
                    writer.print(loaders.keys[0]);
                    writer.print(": ");
                    throw null;
                }
            }
        }
        ((ActivityHost) this.fragmentController.host)
                .manager.dump(prefix, fd, writer, args);
    }

    /**
     * Looks up the current downloadId. SUCCESSFUL runs onDownloadComplete, RUNNING or PENDING
     * restarts polling, and FAILED shows the error dialog. Any other status, such as paused,
     * changes nothing. The cursor is closed on both paths.
     */
    public final void checkDownloadStatus() {
        android.app.DownloadManager dm =
                (android.app.DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        android.app.DownloadManager.Query query =
                new android.app.DownloadManager.Query();
        query.setFilterById(downloadId);

        android.database.Cursor cursor = dm.query(query);
        if (cursor != null && cursor.moveToFirst()) {
            int statusColumn = cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(statusColumn);

            Log.d("DownloadProgress", "Current download status: " + status);

            if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) {
                Log.d("DownloadProgress", "Download completed while away, updating UI");
                onDownloadComplete();
            } else if (status == android.app.DownloadManager.STATUS_RUNNING
                    || status == android.app.DownloadManager.STATUS_PENDING) {
                Log.d("DownloadProgress", "Download still in progress, resuming tracking");
                // startProgressTracking replaces progressRunnable with a new instance, so the old
                // one must be removed first. Otherwise two poll loops would run at once.
                if (progressHandler != null && progressRunnable != null) {
                    progressHandler.removeCallbacks(progressRunnable);
                }
                startProgressTracking();
            } else if (status == android.app.DownloadManager.STATUS_FAILED) {
                showDownloadError();
            }
            cursor.close();
        } else {
            if (cursor != null) cursor.close();
            Log.e("DownloadProgress", "Download not found");
        }
    }

    /**
     * Marks fragment state as not saved before super dispatches the result, so fragments can act
     * on it.
     */
    public final void performActivityResult(int requestCode, int resultCode, Intent data) {
        fragmentController.markStateNotSaved();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * super.onCreate runs first, then the registry gets ON_CREATE, then the fragment manager. Each
     * forward dispatch in this class (here, onStart, onPostResume) first clears the manager's
     * stateSaved, stopped and nonConfigState.stateSaved flags.
     */
    public final void performCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        FragmentHostManager fragmentManager = ((ActivityHost) fragmentController.host).manager;
        fragmentManager.stateSaved = false;
        fragmentManager.stopped = false;
        fragmentManager.nonConfigState.stateSaved = false;
        fragmentManager.dispatchStateChange(1);
    }

    /**
     * Fragments are destroyed before the registry reports ON_DESTROY, which is the reverse of the
     * creation order.
     */
    public final void performDestroy() {
        super.onDestroy();
        ((ActivityHost) fragmentController.host).manager.dispatchDestroy();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    /**
     * Request code 1 is reserved for the WebView file chooser. Every other code is routed through
     * performActivityResult to super.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // With no chooser waiting, a code-1 result is dropped and not forwarded.
            if (filePathCallback == null) return;
            Uri[] results =
                    android.webkit
                            .WebChromeClient
                            .FileChooserParams
                            .parseResult(resultCode, data);
            // The callback gets whatever parseResult returns. It is then cleared so the same
            // chooser is never answered twice.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {
            performActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onCreate(
            @androidx.annotation.Nullable Bundle savedInstanceState) {
        // performCreate must come first so the fragment host and registry are created before any
        // view or observer work. AppInstance is initialized before getDefault is used below for
        // messaging.
        performCreate(savedInstanceState);
        AppInstance.initialize(this);

        // Request notification permission (Android 13+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionUtils.checkPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {

                // The request is made only when no rationale is due. When the platform reports
                // that a rationale should be shown, this code neither requests nor explains.
                if (!shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                    // Performs a launcher launch inline. It resolves the request code for the
                    // launcher key, throws if the key was never registered, and records the key as
                    // launched before onLaunch.
                    ResultLauncher launcher = permissionLauncher;
                    ResultRegistry registry = launcher.registry;
                    LinkedHashMap requestCodes = registry.keyToRequestCode;
                    ArrayList launchedKeys = registry.launchedKeys;
                    String key = launcher.key;
                    Object requestCode = requestCodes.get(key);
                    RequestContract contract = launcher.contract;
                    if (requestCode == null) {
                        String message = "Attempting to launch an unregistered ActivityResultLauncher with contract " + contract
                                + " and input android.permission.POST_NOTIFICATIONS. You must ensure the ActivityResultLauncher is registered before calling launch().";
                        throw new IllegalStateException(message);
                    }
                    int intValue = ((Number) requestCode).intValue();
                    launchedKeys.add(key);
                    try {
                        registry.onLaunch(intValue, contract, android.Manifest.permission.POST_NOTIFICATIONS);
                    } catch (Exception e) {
                        // If onLaunch throws, the key is removed again so launchedKeys never lists
                        // a launch that did not start. The exception is then rethrown.
                        launchedKeys.remove(key);
                        throw e;
                    }
                }
            }
        }

        // Must precede every findViewById below.
        setContentView(R.layout.activity_main);

        // Subscribe to FCM topics
        String[] topics = {"User", "Global"};
        for (String topic : topics) {
            FirebaseMessaging messaging;
            // getInstance is called under the class lock.
            synchronized (FirebaseMessaging.class) {
                messaging = FirebaseMessaging.getInstance(AppInstance.getDefault());
            }
            PendingTask topicsTask = messaging.topicsSubscriberTask;
            TopicCallback continuation = new TopicCallback(topic);
            TaskExecutor executor = ExecutorHolder.DEFAULT;
            PendingTask subscribeTask = new PendingTask();
            ContinuationListener continuationListener =
                    new ContinuationListener(executor, continuation, subscribeTask);
            topicsTask.listenerQueue.enqueue(continuationListener);
            topicsTask.flushIfComplete();
            subscribeTask.addListener(new TopicCallback(topic));
        }

        splashView = findViewById(R.id.splash_view);
        errorView = findViewById(R.id.error_view);
        Button btnReload = findViewById(R.id.btn_reload);
        // The reload button on the error view gets ButtonClickListener variant 1. The cancel
        // button in showUpdateDialog uses variant 0.
        btnReload.setOnClickListener(new ButtonClickListener(this, 1));

        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // Pages get JavaScript, DOM storage and database storage, with all zoom disabled.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        // Page scripts see these bridges as the global objects AppUpdate and AppNav.
        webView.addJavascriptInterface(new AppInfoBridge(this), "AppUpdate");
        webView.addJavascriptInterface(new JsBridge(this), "AppNav");

        webView.setWebViewClient(new AppWebViewClient(this));
        webView.setWebChromeClient(new FileChooserChromeClient(this));

        WebSettings webSettings2 = webView.getSettings();
        // Lets the page load mixed HTTP and HTTPS content in compatibility mode.
        webSettings2.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        backCallback = new BackPressCallback(this);
        // The back callback is registered with this activity as its owner. backCallback keeps a
        // reference to it.
        getBackDispatcher().addCallback(this, backCallback);

        new Thread(new BackgroundTask(this, 2)).start();

        // Observe the shared live data for as long as this activity's lifecycle allows
        MutableLiveData liveData = AppEvents.getInstance().refreshEvent;
        PermissionAndRefreshCallbacks callback =
                new PermissionAndRefreshCallbacks(this);
        MutableLiveData.assertMainThread("observe");
        if (lifecycle.state != Lifecycle.State.DESTROYED) {
            LifecycleBoundObserver wrapper =
                    new LifecycleBoundObserver(liveData, this, callback);
            LinkedEntryMap observers = liveData.observers;
            MapEntry found = observers.get(callback);

            Object existingValue;
            // An observer already in the map keeps its wrapper, and no second entry is made.
            if (found != null) {
                existingValue = found.value;
            } else {
                // A new observer is appended at the tail of the doubly linked map. size is
                // incremented before linking.
                MapEntry entry = new MapEntry(callback, wrapper);
                ++observers.size;

                MapEntry last = observers.end;
                // In an empty map the new entry becomes both start and end.
                if (last == null) {
                    observers.start = entry;
                    observers.end = entry;
                } else {
                    last.next = entry;
                    entry.previous = last;
                    observers.end = entry;
                }

                existingValue = null;
            }
            ObserverWrapper existing = (ObserverWrapper) existingValue;
            // The same observer may not be bound to two lifecycle owners.
            if (existing != null && !existing.isAttachedTo(this)) {
                throw new IllegalArgumentException("Cannot add the same observer with different lifecycles");
            }
            // Only a newly created wrapper is added to the lifecycle. Re-observing with the same
            // owner adds nothing.
            if (existing == null) {
                lifecycle.addObserver(wrapper);
            }
        }

        downloadReceiver =
                new BroadcastHandler(
                        1,
                        this);
        IntentFilter filter = new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // RECEIVER_NOT_EXPORTED exists only from API 33, so older releases use the two-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                    downloadReceiver,
                    filter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, filter);
        }
    }

    /**
     * The fragment manager's inflater factory gets the first chance to create the view, with no
     * parent in this overload. super is used only when it returns null.
     */
    @Override
    public final android.view.View onCreateView(
            String name,
            Context context,
            android.util.AttributeSet attrs) {
        View view = ((ActivityHost) fragmentController.host)
                .manager.layoutInflaterFactory.onCreateView(null, name, context, attrs);
        if (view == null) {
            return super.onCreateView(name, context, attrs);
        }
        return view;
    }

    /**
     * Same as above, but the parent view is passed through to the factory.
     */
    @Override
    public final android.view.View onCreateView(
            @androidx.annotation.Nullable
            android.view.View parent,
            @androidx.annotation.NonNull
            String name,
            @androidx.annotation.NonNull
            Context context,
            @androidx.annotation.NonNull
            android.util.AttributeSet attrs) {
        View view = ((ActivityHost) fragmentController.host)
                .manager.layoutInflaterFactory.onCreateView(parent, name, context, attrs);
        if (view == null) {
            return super.onCreateView(parent, name, context, attrs);
        }
        return view;
    }

    @Override
    public final void onDestroy() {
        // The fragment host is torn down first. Polling is then stopped so the main-looper handler
        // stops running the poll for this destroyed activity. The receiver is unregistered, and a
        // showing dialog is dismissed so its window is not left attached.
        performDestroy();
        stopProgressTracking();
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The default handling wins. Only context-menu items that super did not consume are
        // offered to fragments.
        if (super.onMenuItemSelected(featureId, item)) {
            return true;
        }
        if (featureId == android.view.Window.FEATURE_CONTEXT_MENU)
            return ((ActivityHost) fragmentController.host)
                    .manager.dispatchContextItemSelected();
        return false;
    }

    @Override
    public final void onPause() {
        // The resumed flag and fragments change before the registry reports ON_PAUSE.
        super.onPause();
        resumed = false;
        ((ActivityHost) fragmentController.host)
                .manager.dispatchStateChange(5);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        // On resume the registry moves first and fragments follow, which is the reverse of
        // onPause.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        FragmentHostManager fragmentManager = ((ActivityHost) fragmentController.host).manager;
        fragmentManager.stateSaved = false;
        fragmentManager.stopped = false;
        fragmentManager.nonConfigState.stateSaved = false;
        fragmentManager.dispatchStateChange(7);
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode,
            @androidx.annotation.NonNull
            String[] permissions,
            @androidx.annotation.NonNull
            int[] grantResults) {
        // Marks fragment state as not saved before the permission result is dispatched.
        fragmentController.markStateNotSaved();
        super.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
    }

    @Override
    public final void onRestoreInstanceState(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // webView was assigned in onCreate, which the platform runs before onRestoreInstanceState.
        webView.restoreState(savedInstanceState);
    }

    @Override
    public final void onResume() {
        // performResume runs first. Then the update dialog is re-shown or rebuilt. After that, at
        // most one of three branches runs: install-permission check, installer return, or download
        // re-check. Example: the user leaves during a download with trackingProgress true and
        // downloadId 42, and the download finishes meanwhile. checkDownloadStatus then sees
        // SUCCESSFUL and onDownloadComplete switches the button to Install.
        performResume();

        if (updateDialogShowing
                && (updateDialog == null || !updateDialog.isShowing())
                && !isFinishing()) {
            // The stored dialog is re-shown when it exists. Otherwise the dialog is rebuilt from
            // the saved version, message, URL and force flag. If the show throws, it is rebuilt
            // once more.
            try {
                if (updateDialog != null) {
                    updateDialog.show();
                } else {
                    showUpdateDialog(
                            updateVersion,
                            updateMessage,
                            updateUrl,
                            forceUpdate);
                }
            } catch (Exception e) {
                Log.e("UpdateDialog", "Failed to re-show update dialog, rebuilding", e);
                showUpdateDialog(
                        updateVersion,
                        updateMessage,
                        updateUrl,
                        forceUpdate);
            }
        }

        // Takes priority over the other two branches. The flag is cleared first so the check
        // happens only once.
        if (awaitingInstallPermission) {
            awaitingInstallPermission = false;
            if (getPackageManager().canRequestPackageInstalls()) {
                Log.d("Permission", "Install permission granted, checking download status");
                // Without an enqueued download (-1) there is nothing to query.
                if (downloadId != -1) {
                    checkDownloadStatus();
                }
            } else {
                Log.d("Permission", "Install permission denied");
                Toast.makeText(this, "Install permission is required to update the app", Toast.LENGTH_LONG).show();
                // On denial the button returns to "Update" and updateDialogShowing is cleared, so
                // the next onResume does not reopen the dialog.
                if (updateButton != null) {
                    updateButton.setEnabled(true);
                    updateButton.setText("Update");
                }
                updateDialogShowing = false;
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
            }
        } else if (installCancelled && updateButton != null) {
            Log.d("Installation", "User returned from installer without installing");
            updateButton.setEnabled(true);
            updateButton.setText("Install");
            updateButton.setBackgroundColor(0xFF00BCD4);
            if (messageText != null) {
                messageText.setText("Download complete! Click Install to update the app.");
            }
            if (progressBar != null && progressText != null) {
                progressBar.setVisibility(android.view.View.VISIBLE);
                progressText.setVisibility(android.view.View.VISIBLE);
            }
            Toast.makeText(this, "Installation cancelled. Click Install to try again.", Toast.LENGTH_SHORT).show();
            installCancelled = false;

        } else if (trackingProgress && downloadId != -1) {
            Log.d("DownloadProgress", "Resumed, checking download status");
            checkDownloadStatus();
        }
    }

    @Override
    public final void onSaveInstanceState(@androidx.annotation.Nullable Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView's history goes into the same bundle that onRestoreInstanceState reads back.
        webView.saveState(outState);
    }

    /**
     * Marks state as not saved before super.onStart. On the very first start only, it dispatches
     * one extra fragment state change. It then runs pending fragment actions, reports ON_START to
     * the registry, and finally dispatches to fragments.
     */
    @Override
    public final void onStart() {
        HostController controller = fragmentController;
        controller.markStateNotSaved();
        ActivityHost host = (ActivityHost) controller.host;
        super.onStart();
        stopped = false;
        if (!created) {
            created = true;
            FragmentHostManager fragmentManager = host.manager;
            fragmentManager.stateSaved = false;
            fragmentManager.stopped = false;
            fragmentManager.nonConfigState.stateSaved = false;
            fragmentManager.dispatchStateChange(4);
        }
        host.manager.executePendingActions(true);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        FragmentHostManager fragmentManager = host.manager;
        fragmentManager.stateSaved = false;
        fragmentManager.stopped = false;
        fragmentManager.nonConfigState.stateSaved = false;
        fragmentManager.dispatchStateChange(5);
    }

    @Override
    public final void onStateNotSaved() {
        // Fragment state is marked as not saved whenever the platform reports that the activity's
        // state is no longer saved.
        fragmentController.markStateNotSaved();
    }

    @Override
    public final void onStop() {
        // The do-while body is empty. Each call in the condition does the work, and the loop
        // repeats until a pass over the fragment tree touches nothing.
        super.onStop();
        stopped = true;
        do {
        }
        while (runPendingFragments(
                ((ActivityHost) fragmentController.host)
                        .manager));
        // The manager is marked stopped and state-saved before its dispatch, and the registry
        // reports ON_STOP last.
        FragmentHostManager fragmentManager = ((ActivityHost) fragmentController.host).manager;
        fragmentManager.stopped = true;
        fragmentManager.nonConfigState.stateSaved = true;
        fragmentManager.dispatchStateChange(4);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    /**
     * Can be reached from both the download receiver and checkDownloadStatus, so a non-null
     * apkPath makes repeat calls return early. It stops polling and re-queries the download. A
     * successful status with a local URI sets apkPath and turns the button into Install. Every
     * other status, including one still running, is reported as a failure and the dialog is
     * dismissed.
     */
    public final void onDownloadComplete() {
        Log.d("DownloadProgress", "onDownloadComplete called");
        if (apkPath != null) {
            Log.d("DownloadProgress", "Already completed, ignoring duplicate call");
            return;
        }

        stopProgressTracking();

        android.app.DownloadManager dm =
                (android.app.DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        android.app.DownloadManager.Query query =
                new android.app.DownloadManager.Query();
        query.setFilterById(downloadId);

        android.database.Cursor cursor = dm.query(query);
        if (cursor != null && cursor.moveToFirst()) {
            int statusColumn = cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(statusColumn);
            Log.d("DownloadProgress", "Download status: " + status);

            if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) {
                if (progressBar != null) {
                    progressBar.setProgress(100);
                    Log.d("DownloadProgress", "Progress set to 100%");
                }
                if (progressText != null) {
                    progressText.setText("100%");
                }

                int uriColumn = cursor.getColumnIndex("local_uri");
                String filePath = cursor.getString(uriColumn);
                Log.d("DownloadProgress", "File URI: " + filePath);

                // A null URI leaves apkPath null, so a later call is not blocked by the duplicate
                // guard.
                if (filePath != null) {
                    apkPath = Uri.parse(filePath).getPath();
                    Log.d("DownloadProgress", "APK Path: " + apkPath);

                    if (updateButton != null) {
                        updateButton.setEnabled(true);
                        updateButton.setText("Install");
                        updateButton.setBackgroundColor(0xFF00BCD4);
                        Log.d("DownloadProgress", "Button updated to Install");
                    }
                    if (messageText != null) {
                        messageText.setText("Download complete! Click Install to update the app.");
                    }

                    Toast.makeText(this, "Download complete! Click Install to continue.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Download failed. Please try again.", Toast.LENGTH_SHORT).show();
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
            }
            cursor.close();
        } else {
            Log.e("DownloadProgress", "Cursor is null or empty");
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Unlike onStart, this does not dispatch to fragments. Their resume dispatch happens in
     * onPostResume.
     */
    public final void performResume() {
        HostController controller = fragmentController;
        controller.markStateNotSaved();
        super.onResume();
        resumed = true;
        ((ActivityHost) controller.host).manager.executePendingActions(true);
    }

    /**
     * Stops polling and clears updateDialogShowing so onResume will not reopen the update dialog.
     * It then shows a non-cancelable error dialog whose exit button is handled by
     * ExitConfirmListener. The local errorView shadows the field of the same name and leaves the
     * field untouched.
     */
    public final void showDownloadError() {
        stopProgressTracking();
        updateDialogShowing = false;

        if (!isFinishing()) {
            // Inflate error dialog layout
            View errorView =
                    getLayoutInflater().inflate(R.layout.dialog_error, null);
            TextView errorMessage = errorView.findViewById(R.id.error_message);
            errorMessage.setText("The update could not be downloaded.\nPlease check your connection and try again later.");

            DialogBuilder errorBuilder = new DialogBuilder(this);
            DialogParams errorParams = errorBuilder.params;
            errorParams.view = errorView;
            errorParams.cancelable = false;
            AppDialog errorDialog = errorBuilder.create();

            if (errorDialog.getWindow() != null) {
                errorDialog
                        .getWindow()
                        .setBackgroundDrawable(
                                new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }

            Button btnExit = errorView.findViewById(R.id.btn_exit);
            btnExit.setOnClickListener(new ExitConfirmListener(this, errorDialog, 0));

            errorDialog.show();

            // The width is the screen width minus 24dp on each side. Example: density 2.75 gives a
            // margin of 66px, so a 1080px-wide screen yields 1080 - 132 = 948px.
            if (errorDialog.getWindow() != null) {
                float density = getResources().getDisplayMetrics().density;
                int margin = (int) (24 * density);
                int width = getResources().getDisplayMetrics().widthPixels - (margin * 2);
                errorDialog.getWindow().setLayout(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Saves its arguments into the fields onResume needs to rebuild the dialog. The downloadUrl
     * parameter shadows the field and is stored only in updateUrl. Each call re-binds messageText,
     * progressBar, progressText and updateButton to the new dialog's views, so a previously built
     * dialog stops receiving updates.
     */
    public final void showUpdateDialog(String version, String message, String downloadUrl, boolean forceUpdate) {
        updateDialogShowing = true;
        updateMessage = message;
        updateUrl = downloadUrl;
        this.forceUpdate = forceUpdate;

        DialogBuilder dialogBuilder =
                new DialogBuilder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_update, null);

        TextView title = dialogView.findViewById(R.id.dialog_title);
        messageText = dialogView.findViewById(R.id.dialog_message);
        progressBar = dialogView.findViewById(R.id.download_progress);
        progressText = dialogView.findViewById(R.id.progress_text);
        updateButton = dialogView.findViewById(R.id.btn_update);
        Button cancelButton = dialogView.findViewById(R.id.btn_cancel);
        LinearLayout buttonContainer = dialogView.findViewById(R.id.button_container);

        title.setText("New Update Available");
        messageText.setText(message);
        updateVersion = version;

        // A forced update hides Cancel, stretches Update to full width with no end margin, and
        // centers it. The dialog is also made non-cancelable below.
        if (forceUpdate) {
            cancelButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) updateButton.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.setMarginEnd(0);
            updateButton.setLayoutParams(params);
            buttonContainer.setGravity(android.view.Gravity.CENTER);
        }

        updateButton.setOnClickListener(new UpdateDownloadClickListener(this, cancelButton, downloadUrl));
        cancelButton.setOnClickListener(new ButtonClickListener(this, 0));

        DialogParams alert = dialogBuilder.params;
        alert.view = dialogView;
        alert.cancelable = !forceUpdate;
        updateDialog = dialogBuilder.create();

        // The dialog is given a black, full-screen window with no padding or margins.
        if (updateDialog.getWindow() != null) {
            android.view.Window window = updateDialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.black);

            android.view.View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);

            android.view.WindowManager.LayoutParams params = window.getAttributes();
            params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            params.horizontalMargin = 0;
            params.verticalMargin = 0;
            window.setAttributes(params);
        }

        updateDialog.show();
    }

    /**
     * Each call posts a fresh runnable immediately and overwrites progressRunnable. Callers must
     * remove the previous runnable first, as checkDownloadStatus does.
     */
    public final void startProgressTracking() {
        trackingProgress = true;
        if (progressHandler == null) {
            progressHandler =
                    new android.os.Handler(android.os.Looper.getMainLooper());
        }
        progressRunnable =
                new ActionRunnable(19, this);
        progressHandler.post(progressRunnable);
    }

    /**
     * Only the runnable currently held in progressRunnable is removed. trackingProgress is cleared
     * even when no handler exists.
     */
    public final void stopProgressTracking() {
        trackingProgress = false;
        if (progressHandler != null && progressRunnable != null) {
            progressHandler.removeCallbacks(progressRunnable);
            Log.d("DownloadProgress", "Progress tracking stopped");
        }
    }

    /**
     * volatile, so a write from any thread is visible to every reader.
     */
    public volatile boolean firstResume = true;
    public volatile boolean wasBackgrounded = false;
    /**
     * Both are written by the lifecycle methods and printed by dump.
     */
    public boolean resumed;
    public boolean stopped;
}
