// Stands in for Kotlin's coroutine context element base: an element found under its key.
package kotlin.coroutines;

public abstract class AbstractCoroutineContextElement {
    public final Object key;

    public AbstractCoroutineContextElement(Object key) {
        this.key = key;
    }
}
