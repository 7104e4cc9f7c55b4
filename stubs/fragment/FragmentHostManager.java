// Stands in for AndroidX FragmentManager: the state of a host's fragments (the app holds none).
package fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class FragmentHostManager {

    public static final class FragmentStore {
        private final ArrayList<HostedFragment> fragments = new ArrayList<>();

        public List<HostedFragment> getFragments() {
            return new ArrayList<>(fragments);
        }
    }

    public static final class NonConfigState {
        public boolean stateSaved;
    }

    // Creates the views of fragment tags; the app's layouts hold none, so every tag is left to the activity.
    public static final class InflaterFactory implements LayoutInflater.Factory2 {
        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            return null;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }
    }

    public final FragmentStore fragmentStore = new FragmentStore();
    public final NonConfigState nonConfigState = new NonConfigState();
    public final InflaterFactory layoutInflaterFactory = new InflaterFactory();
    public ActivityHost host;
    public boolean stateSaved;
    public boolean stopped;
    public boolean destroyed;
    public int curState = -1;

    public void attachController(ActivityHost host) {
        this.host = host;
    }

    public void dispatchStateChange(int state) {
        // Only records the state; no fragment is moved to it as in FragmentManager.
        curState = state;
        executePendingActions(true);
    }

    public void dispatchDestroy() {
        destroyed = true;
        dispatchStateChange(-1);
        host = null;
    }

    // Runs the pending fragment transactions; the app commits none.
    public boolean executePendingActions(boolean allowStateLoss) {
        return false;
    }

    // Offers a context menu item to the added fragments; none is added.
    public boolean dispatchContextItemSelected() {
        return false;
    }

    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        // Prints only a small part of what FragmentManager.dump writes.
        String innerPrefix = prefix + "    ";
        List<HostedFragment> fragments = fragmentStore.getFragments();
        writer.print(prefix);
        writer.println("Active Fragments: " + fragments.size());
        writer.print(prefix);
        writer.println("FragmentManager misc state:");
        writer.print(innerPrefix);
        writer.println("mHost=" + host);
        writer.print(innerPrefix);
        writer.print("mCurState=" + curState);
        writer.print(" mStateSaved=" + stateSaved);
        writer.print(" mStopped=" + stopped);
        writer.println(" mDestroyed=" + destroyed);
    }
}
