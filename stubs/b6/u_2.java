// Stands in for the CoroutineExceptionHandler key holder: the one key its handlers are filed under.
package b6;

public final class u_2 {
    public static final Object g = new Object();
}
