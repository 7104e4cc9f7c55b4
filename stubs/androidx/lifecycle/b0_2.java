// Stands in for AndroidX MutableLiveData: a live value that dispatches each new value to its active observers.
package androidx.lifecycle;

import android.os.Looper;

import maps.LinkedEntryMap;
import maps.MapEntry;

public class b0_2 {

    public static final Object k = new Object();

    public final Object a = new Object();
    public final LinkedEntryMap b = new LinkedEntryMap();
    public volatile Object f = k;
    public final x_2 j = new x_2(this);
    public volatile Object data = k;
    public int version = -1;

    public static void a(String method) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot invoke " + method + " on a background thread");
        }
    }

    public void setValue(Object value) {
        a("setValue");
        version++;
        data = value;
        dispatchingValue(null);
    }

    public void removeObserver(c0_2 observer) {
        a("removeObserver");
        MapEntry removed = b.remove(observer);
        if (removed != null) {
            a0_2 wrapper = (a0_2) removed.value;
            wrapper.detach();
            wrapper.activeStateChanged(false);
        }
    }

    // Dispatches the value to one wrapper that just became active, or to every observer when null.
    public void dispatchingValue(a0_2 initiator) {
        if (initiator != null) {
            considerNotify(initiator);
            return;
        }
        for (MapEntry entry = b.start; entry != null; entry = entry.next) {
            considerNotify((a0_2) entry.value);
        }
    }

    private void considerNotify(a0_2 wrapper) {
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
        wrapper.observer.z(data);
    }
}
