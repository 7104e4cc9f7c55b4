// Stands in for AndroidX LiveData's lifecycle-bound observer: active while its owner is at least STARTED.
package androidx.lifecycle;

import activity.BaseActivity;

public class z_2 extends a0_2 {

    public final BaseActivity owner;

    public z_2(b0_2 live, BaseActivity owner, c0_2 observer) {
        super(live, observer);
        this.owner = owner;
    }

    @Override
    public boolean shouldBeActive() {
        return owner.lifecycle.c.compareTo(o_2.STARTED) >= 0;
    }

    @Override
    public boolean d(Object owner) {
        return this.owner == owner;
    }

    @Override
    public void detach() {
        owner.lifecycle.remove(this);
    }

    // Called by the owner's lifecycle on each change of state.
    public void onStateChanged() {
        if (owner.lifecycle.c == o_2.DESTROYED) {
            live.removeObserver(observer);
            return;
        }
        activeStateChanged(shouldBeActive());
    }
}
