package events;

import androidx.lifecycle.b0_2;

public final class AppEvents {

    private static AppEvents instance;

    // The refresh event: the messaging service posts to it, MainActivity observes it.
    public final b0_2 refreshEvent = new b0_2();

    public static synchronized AppEvents getInstance() {
        if (instance == null) {
            instance = new AppEvents();
        }
        return instance;
    }
}
