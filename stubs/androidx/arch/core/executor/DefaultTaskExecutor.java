// Stands in for AndroidX DefaultTaskExecutor: holds the main-thread handler, made once under its lock.
package androidx.arch.core.executor;

import android.os.Handler;
import android.os.Looper;

public class DefaultTaskExecutor {

    public final Object lock = new Object();
    public volatile Handler mainHandler;

    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
