// Stands in for AndroidX LiveData's post-value runnable: sets the pending value on the main thread.
package androidx.lifecycle;

public class x_2 implements Runnable {

    public final b0_2 live;

    public x_2(b0_2 live) {
        this.live = live;
    }

    @Override
    public void run() {
        Object value;
        synchronized (live.a) {
            value = live.f;
            live.f = b0_2.k;
        }
        live.setValue(value);
    }
}
