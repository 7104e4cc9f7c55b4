// Stands in for Play services Task: a result or an exception that comes once, and the listeners waiting for it.
package tasks;

import java.util.ArrayDeque;

public class PendingTask {

    public interface Listener {
        void onComplete(PendingTask task);
    }

    public static final class ListenerQueue {
        private final ArrayDeque<Listener> listeners = new ArrayDeque<>();

        public synchronized void enqueue(Listener listener) {
            listeners.add(listener);
        }

        void flush(PendingTask task) {
            Listener listener;
            while ((listener = next()) != null) {
                listener.onComplete(task);
            }
        }

        private synchronized Listener next() {
            return listeners.poll();
        }
    }

    public final ListenerQueue listenerQueue = new ListenerQueue();
    private final Object lock = new Object();
    private boolean complete;
    public Object result;
    public Exception exception;

    public void setResult(Object result) {
        // A second call overwrites the outcome and flushes again, where Play services throws.
        synchronized (lock) {
            this.result = result;
            complete = true;
        }
        listenerQueue.flush(this);
    }

    public void setException(Exception exception) {
        synchronized (lock) {
            this.exception = exception;
            complete = true;
        }
        listenerQueue.flush(this);
    }

    public void flushIfComplete() {
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        listenerQueue.flush(this);
    }

    // Adds a completion listener that runs on the main thread.
    public PendingTask addListener(Listener listener) {
        listenerQueue.enqueue(task -> ExecutorHolder.DEFAULT.execute(() -> listener.onComplete(task)));
        flushIfComplete();
        return this;
    }
}
