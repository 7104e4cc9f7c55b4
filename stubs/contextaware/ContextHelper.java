// Stands in for AndroidX ContextAwareHelper: the activity once its context is ready, and the listeners waiting for it.
package contextaware;

import activity.BaseActivity;
import activity.ContextReadyListener;

import java.util.ArrayList;

public class ContextHelper {
    public BaseActivity activity;
    public final ArrayList<ContextReadyListener> listeners = new ArrayList<>();
}
