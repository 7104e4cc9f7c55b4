// Stands in for Play services' success-continuation listener: runs the continuation on the task's result and completes the next task from the task it returns.
package tasks;

import java.util.concurrent.Executor;

public class ContinuationListener implements PendingTask.Listener {

    public interface Continuation {
        PendingTask then(Object result) throws Exception;
    }

    public final Executor executor;
    public final Continuation continuation;
    public final PendingTask next;

    public ContinuationListener(Executor executor, Continuation continuation, PendingTask next) {
        this.executor = executor;
        this.continuation = continuation;
        this.next = next;
    }

    @Override
    public void onComplete(PendingTask task) {
        executor.execute(() -> {
            // There is no cancelled state here, while Play services passes a cancellation on to
            // the next task.
            if (task.exception != null) {
                next.setException(task.exception);
                return;
            }
            PendingTask following;
            try {
                following = continuation.then(task.result);
            } catch (Exception e) {
                next.setException(e);
                return;
            }
            if (following == null) {
                next.setException(new NullPointerException("Continuation returned null"));
                return;
            }
            following.listenerQueue.enqueue(done -> {
                if (done.exception != null) {
                    next.setException(done.exception);
                } else {
                    next.setResult(done.result);
                }
            });
            following.flushIfComplete();
        });
    }
}
