// Stands in for Firebase Messaging (the push server is not rebuilt): a token made once on this device, and topic subscriptions recorded here.
package com.google.firebase.messaging;

import appinit.AppInstance;

import java.util.LinkedHashSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tasks.PendingTask;

public class FirebaseMessaging {

    public static final class TopicsSubscriber {
        public final LinkedHashSet<String> topics = new LinkedHashSet<>();

        public synchronized PendingTask subscribe(String topic) {
            topics.add(topic);
            // Completes at once with a null result, with no server call as in Firebase.
            PendingTask task = new PendingTask();
            task.setResult(null);
            return task;
        }
    }

    public static Store store;
    private static FirebaseMessaging instance;

    public final AppInstance app;
    public final ExecutorService initExecutor = Executors.newSingleThreadExecutor();
    public final PendingTask topicsSubscriberTask = new PendingTask();

    private FirebaseMessaging(AppInstance app) {
        this.app = app;
        store = new Store(app.context);
        topicsSubscriberTask.setResult(new TopicsSubscriber());
    }

    public static synchronized FirebaseMessaging getInstance(AppInstance app) {
        if (instance == null || instance.app != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    // Gives this device's token, making it on first use; call it off the main thread.
    public String blockingGetToken() {
        synchronized (store) {
            String token = store.getToken();
            if (token == null) {
                // A random UUID made on the device, unlike the real token, which the service
                // issues.
                token = UUID.randomUUID().toString();
                store.saveToken(token);
            }
            return token;
        }
    }
}
