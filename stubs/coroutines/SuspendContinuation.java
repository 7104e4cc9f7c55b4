// Stands in for Kotlin's suspend-function continuation: the step to resume, chained to its caller's.
package coroutines;

public abstract class SuspendContinuation {
    public final SuspendContinuation completion;

    public SuspendContinuation(SuspendContinuation completion) {
        this.completion = completion;
    }

    // Resumes the suspended step with the result it waited for.
    public abstract Object invokeSuspend(Object result);
}
