// Stands in for Kotlin's CoroutineExceptionHandler: told of an uncaught coroutine exception.
package j5;

public interface f_2 {
    void t(Throwable e) throws ReflectiveOperationException;
}
