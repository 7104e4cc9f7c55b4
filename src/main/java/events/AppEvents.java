/*
 * Keeps one process-wide AppEvents, created lazily by the first getInstance call, so every caller
 * shares the same refreshEvent.
 */
package events;

import androidx.lifecycle.MutableLiveData;

public final class AppEvents {

    private static AppEvents instance;

    // The refresh event: the messaging service posts to it, MainActivity observes it.
    public final MutableLiveData refreshEvent = new MutableLiveData();

    /**
     * synchronized stops two threads from both seeing null and creating separate instances.
     */
    public static synchronized AppEvents getInstance() {
        if (instance == null) {
            instance = new AppEvents();
        }
        return instance;
    }
}
