// Stands in for Play services TaskExecutors: the default executor, on the main thread.
package tasks;

public class ExecutorHolder {
    public static final TaskExecutor DEFAULT = new TaskExecutor();
}
