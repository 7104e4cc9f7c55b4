// Stands in for AndroidX Observer: receives each value a live value dispatches.
package androidx.lifecycle;

public interface c0_2 {
    void z(Object value);
}
