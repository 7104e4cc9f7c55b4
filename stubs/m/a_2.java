// Stands in for AndroidX ArchTaskExecutor: the one task executor, delegating to the default one.
package m;

public class a_2 {

    private static volatile a_2 instance;

    public final c_2 c = new c_2();

    public static a_2 P() {
        if (instance == null) {
            synchronized (a_2.class) {
                if (instance == null) {
                    instance = new a_2();
                }
            }
        }
        return instance;
    }
}
