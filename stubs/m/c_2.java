// Stands in for AndroidX DefaultTaskExecutor: holds the main-thread handler, made once under its lock.
package m;

import android.os.Handler;
import android.os.Looper;

public class c_2 {

    public final Object c = new Object();
    public volatile Handler d;

    public static Handler P(Looper looper) {
        return Handler.createAsync(looper);
    }
}
