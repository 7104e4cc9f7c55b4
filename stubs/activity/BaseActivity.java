// Stands in for AndroidX ComponentActivity: lifecycle, saved-state, context, result, model-store and back dispatch for the activity.
package activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;

import contextaware.ContextHelper;

import fragment.BackPressCallback;
import fragment.RequestContract;

import java.util.ArrayList;
import java.util.function.Consumer;

import result.ResultLauncher;

import results.ResultCallback;

import savedstate.StateRegistry;

public class BaseActivity extends Activity {

    public final StateController savedStateController = new StateController();
    public final ArrayList<Consumer> hostListeners = new ArrayList<>();
    public final ArrayList<Consumer> configurationListeners = new ArrayList<>();
    public final ContextHelper contextHelper = new ContextHelper();
    public final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    public final ResultRegistry resultRegistry = new ResultRegistry(this);
    public final ArrayList<BackPressCallback> backCallbacks = new ArrayList<>();
    private ViewModelStore modelStore;

    public static final class StateController {
        public final StateRegistry registry = new StateRegistry();
    }

    public final class BackDispatcher {
        /**
         * The owner argument is ignored here and the callback is kept for good, whereas AndroidX
         * keeps it active only while the owner is started and drops it when the owner is
         * destroyed.
         */
        public void addCallback(Object owner, BackPressCallback callback) {
            backCallbacks.add(callback);
        }
    }

    public void addContextListener(Consumer listener) {
        configurationListeners.add(listener);
    }

    public ResultLauncher registerForResult(RequestContract contract, ResultCallback callback) {
        return resultRegistry.register(contract, callback);
    }

    public ViewModelStore getModelStore() {
        if (modelStore == null) {
            modelStore = new ViewModelStore();
        }
        return modelStore;
    }

    /**
     * This stub returns a new dispatcher on each call, though all of them share backCallbacks;
     * AndroidX returns the same dispatcher each time.
     */
    public BackDispatcher getBackDispatcher() {
        return new BackDispatcher();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        contextHelper.activity = this;
        for (ContextReadyListener listener : new ArrayList<>(contextHelper.listeners)) {
            listener.onContextReady(this);
        }
        super.onCreate(savedInstanceState);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        contextHelper.activity = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (Consumer listener : new ArrayList<>(configurationListeners)) {
            listener.accept(newConfig);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (Consumer listener : new ArrayList<>(hostListeners)) {
            listener.accept(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedStateController.registry.performSave(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (!resultRegistry.dispatchResult(requestCode, granted)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        if (backCallbacks.isEmpty()) {
            super.onBackPressed();
            return;
        }
        // The last added callback always gets the press here, whereas AndroidX gives it to the
        // last enabled callback.
        backCallbacks.get(backCallbacks.size() - 1).handleOnBackPressed();
    }
}
