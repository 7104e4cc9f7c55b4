// Stands in for AndroidX LiveData's lifecycle-bound observer: active while its owner is at least STARTED.
package androidx.lifecycle;

import activity.BaseActivity;

public class LifecycleBoundObserver extends ObserverWrapper {

    public final BaseActivity owner;

    public LifecycleBoundObserver(MutableLiveData live, BaseActivity owner, Observer observer) {
        super(live, observer);
        this.owner = owner;
    }

    @Override
    public boolean shouldBeActive() {
        return owner.lifecycle.state.compareTo(Lifecycle.State.STARTED) >= 0;
    }

    @Override
    public boolean isAttachedTo(Object owner) {
        return this.owner == owner;
    }

    @Override
    public void detach() {
        owner.lifecycle.removeObserver(this);
    }

    // Called by the owner's lifecycle on each change of state.
    public void onStateChanged() {
        if (owner.lifecycle.state == Lifecycle.State.DESTROYED) {
            live.removeObserver(observer);
            return;
        }
        activeStateChanged(shouldBeActive());
    }
}
