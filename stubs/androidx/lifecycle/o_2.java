// Stands in for AndroidX Lifecycle.State: the states a lifecycle moves through, in order.
package androidx.lifecycle;

public enum o_2 {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED
}
