// Stands in for AndroidX Observer: receives each value a live value dispatches.
package androidx.lifecycle;

public interface Observer {
    void onChanged(Object value);
}
