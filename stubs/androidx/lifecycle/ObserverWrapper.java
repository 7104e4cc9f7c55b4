// Stands in for AndroidX LiveData's observer wrapper: an observer with its active flag and last seen version.
package androidx.lifecycle;

public abstract class ObserverWrapper {

    public final MutableLiveData live;
    public final Observer observer;
    public boolean active;
    public int lastVersion = -1;

    public ObserverWrapper(MutableLiveData live, Observer observer) {
        this.live = live;
        this.observer = observer;
    }

    public abstract boolean shouldBeActive();

    // Whether this wrapper is bound to the given owner.
    public boolean isAttachedTo(Object owner) {
        return false;
    }

    public void detach() {
    }

    public void activeStateChanged(boolean newActive) {
        if (newActive == active) {
            return;
        }
        // Unlike LiveData, no count of active observers is kept, so onActive and onInactive never
        // follow.
        active = newActive;
        if (active) {
            live.dispatchingValue(this);
        }
    }
}
