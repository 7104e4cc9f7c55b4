// Stands in for Kotlin's Function0: a factory with one create() call.
package functions;

public interface Factory {
    Object create();
}
