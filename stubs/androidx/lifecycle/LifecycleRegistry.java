// Stands in for AndroidX LifecycleRegistry: holds the owner's state and tells its observers of each change.
package androidx.lifecycle;

import java.util.ArrayList;

public class LifecycleRegistry {

    public final Object owner;
    public Lifecycle.State state = Lifecycle.State.INITIALIZED;
    public final ArrayList<LifecycleBoundObserver> observers = new ArrayList<>();

    public LifecycleRegistry(Object owner) {
        this.owner = owner;
    }

    // Handles a lifecycle event: moves to the state it leads to.
    public void handleLifecycleEvent(Lifecycle.Event event) {
        moveTo(event.getTargetState());
    }

    // Marks the lifecycle CREATED.
    public void markCreated() {
        moveTo(Lifecycle.State.CREATED);
    }

    public void addObserver(LifecycleBoundObserver observer) {
        observers.add(observer);
        observer.onStateChanged();
    }

    public void removeObserver(LifecycleBoundObserver observer) {
        observers.remove(observer);
    }

    /**
     * Jumps straight to the new state and calls each observer once, whereas AndroidX steps its
     * observers through every state in between.
     */
    private void moveTo(Lifecycle.State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        for (LifecycleBoundObserver observer : new ArrayList<>(observers)) {
            observer.onStateChanged();
        }
    }
}
