// Stands in for Kotlin's lambda base class: remembers how many arguments the lambda takes.
package runtime;

public abstract class BaseLambda {
    public final int arity;

    public BaseLambda(int arity) {
        this.arity = arity;
    }
}
