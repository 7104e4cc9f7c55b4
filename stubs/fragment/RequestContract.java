// Stands in for AndroidX ActivityResultContracts: the kind of request (2 = request one permission).
package fragment;

public class RequestContract {

    public static final int REQUEST_PERMISSION = 2;

    public final int kind;

    public RequestContract(int kind) {
        this.kind = kind;
    }
}
