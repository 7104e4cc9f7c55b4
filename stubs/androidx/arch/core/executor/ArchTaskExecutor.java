// Stands in for AndroidX ArchTaskExecutor: the one task executor, delegating to the default one.
package androidx.arch.core.executor;

public class ArchTaskExecutor {

    private static volatile ArchTaskExecutor instance;

    public final DefaultTaskExecutor defaultTaskExecutor = new DefaultTaskExecutor();

    public static ArchTaskExecutor getInstance() {
        if (instance == null) {
            synchronized (ArchTaskExecutor.class) {
                if (instance == null) {
                    instance = new ArchTaskExecutor();
                }
            }
        }
        return instance;
    }
}
