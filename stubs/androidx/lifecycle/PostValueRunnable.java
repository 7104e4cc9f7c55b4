// Stands in for AndroidX LiveData's post-value runnable: sets the pending value on the main thread.
package androidx.lifecycle;

public class PostValueRunnable implements Runnable {

    public final MutableLiveData live;

    public PostValueRunnable(MutableLiveData live) {
        this.live = live;
    }

    @Override
    public void run() {
        Object value;
        synchronized (live.dataLock) {
            value = live.pendingData;
            live.pendingData = MutableLiveData.NOT_SET;
        }
        live.setValue(value);
    }
}
