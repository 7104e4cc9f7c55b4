// Stands in for Kotlin's coroutine context element base: an element found under its key.
package j5;

public abstract class a_2 {
    public final Object key;

    public a_2(Object key) {
        this.key = key;
    }
}
