// Stands in for AndroidX MutableLiveData: a live value that dispatches each new value to its active observers.
package androidx.lifecycle;

import android.os.Looper;

import maps.LinkedEntryMap;
import maps.MapEntry;

public class MutableLiveData {

    public static final Object NOT_SET = new Object();

    public final Object dataLock = new Object();
    public final LinkedEntryMap observers = new LinkedEntryMap();
    public volatile Object pendingData = NOT_SET;
    public final PostValueRunnable postValueRunnable = new PostValueRunnable(this);
    public volatile Object data = NOT_SET;
    public int version = -1;

    public static void assertMainThread(String method) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot invoke " + method + " on a background thread");
        }
    }

    public void setValue(Object value) {
        assertMainThread("setValue");
        version++;
        data = value;
        dispatchingValue(null);
    }

    public void removeObserver(Observer observer) {
        assertMainThread("removeObserver");
        MapEntry removed = observers.remove(observer);
        if (removed != null) {
            ObserverWrapper wrapper = (ObserverWrapper) removed.value;
            wrapper.detach();
            wrapper.activeStateChanged(false);
        }
    }

    // Dispatches the value to one wrapper that just became active, or to every observer when null.
    public void dispatchingValue(ObserverWrapper initiator) {
        if (initiator != null) {
            considerNotify(initiator);
            return;
        }
        // AndroidX LiveData guards this loop so that a setValue made inside onChanged restarts it,
        // but here such a call runs a whole nested dispatch.
        for (MapEntry entry = observers.start; entry != null; entry = entry.next) {
            considerNotify((ObserverWrapper) entry.value);
        }
    }

    private void considerNotify(ObserverWrapper wrapper) {
        if (!wrapper.active) {
            return;
        }
        if (!wrapper.shouldBeActive()) {
            wrapper.activeStateChanged(false);
            return;
        }
        if (wrapper.lastVersion >= version) {
            return;
        }
        wrapper.lastVersion = version;
        wrapper.observer.onChanged(data);
    }
}
