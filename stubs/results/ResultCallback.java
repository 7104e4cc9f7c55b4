// Stands in for AndroidX ActivityResultCallback: receives a request's answer.
package results;

public interface ResultCallback {
    void onPermissionResult(Object result);
}
