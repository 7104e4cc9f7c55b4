// Stands in for Play services TaskCompletionSource: the producer's side of a task.
package playtasks;

import tasks.PendingTask;

public class TaskSource {

    public final PendingTask task = new PendingTask();

    public void setResult(Object result) {
        task.setResult(result);
    }

    public void setException(Exception exception) {
        task.setException(exception);
    }
}
