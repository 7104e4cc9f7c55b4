// Stands in for AndroidX LiveData's observer wrapper: an observer with its active flag and last seen version.
package androidx.lifecycle;

public abstract class a0_2 {

    public final b0_2 live;
    public final c0_2 observer;
    public boolean active;
    public int lastVersion = -1;

    public a0_2(b0_2 live, c0_2 observer) {
        this.live = live;
        this.observer = observer;
    }

    public abstract boolean shouldBeActive();

    // Whether this wrapper is bound to the given owner.
    public boolean d(Object owner) {
        return false;
    }

    public void detach() {
    }

    public void activeStateChanged(boolean newActive) {
        if (newActive == active) {
            return;
        }
        active = newActive;
        if (active) {
            live.dispatchingValue(this);
        }
    }
}
