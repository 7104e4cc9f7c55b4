// Stands in for Kotlin's CoroutineExceptionHandler: told of an uncaught coroutine exception; its handlers are filed under the one Key.
package kotlinx.coroutines;

public interface CoroutineExceptionHandler {
    Key Key = new Key();

    final class Key {
    }

    /**
     * Takes no coroutine context, unlike Kotlin's handler.
     */
    void handleException(Throwable e) throws ReflectiveOperationException;
}
