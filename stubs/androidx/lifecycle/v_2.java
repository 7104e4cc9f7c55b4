// Stands in for AndroidX LifecycleRegistry: holds the owner's state and tells its observers of each change.
package androidx.lifecycle;

import java.util.ArrayList;

public class v_2 {

    public final Object owner;
    public o_2 c = o_2.INITIALIZED;
    public final ArrayList<z_2> observers = new ArrayList<>();

    public v_2(Object owner) {
        this.owner = owner;
    }

    // Handles a lifecycle event: moves to the state it leads to.
    public void d(n_2 event) {
        moveTo(event.target);
    }

    // Marks the lifecycle CREATED.
    public void g() {
        moveTo(o_2.CREATED);
    }

    public void a(z_2 observer) {
        observers.add(observer);
        observer.onStateChanged();
    }

    public void remove(z_2 observer) {
        observers.remove(observer);
    }

    private void moveTo(o_2 state) {
        if (c == state) {
            return;
        }
        c = state;
        for (z_2 observer : new ArrayList<>(observers)) {
            observer.onStateChanged();
        }
    }
}
