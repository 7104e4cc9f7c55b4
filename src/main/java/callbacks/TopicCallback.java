/*
 * Subscribes to one topic in two steps. As a continuation, it takes the TopicsSubscriber produced
 * by an earlier task and starts the subscription. As a listener on that subscription's task, it
 * logs success or failure under "FCM". Both roles use the same topic string, so one instance is
 * passed to both.
 */
package callbacks;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import tasks.ContinuationListener;
import tasks.PendingTask;

public final class TopicCallback implements ContinuationListener.Continuation, PendingTask.Listener {

    public final String topic;

    public TopicCallback(String topic) {
        this.topic = topic;
    }

    // As the topics task's continuation: subscribes to the topic.
    @Override
    public final PendingTask then(Object subscriber) {
        return ((FirebaseMessaging.TopicsSubscriber) subscriber).subscribe(topic);
    }

    // As the subscription's listener: logs how it ended.
    @Override
    public final void onComplete(PendingTask task) {
        if (task.exception == null) {
            Log.d("FCM", "Subscribed to " + topic);
        } else {
            Log.e("FCM", "Subscription to " + topic + " failed", task.exception);
        }
    }
}
