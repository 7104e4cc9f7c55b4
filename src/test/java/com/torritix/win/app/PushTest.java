/*
 * Robolectric tests of AppFirebaseService and of messaging setup at activity start. deliver builds
 * a messaging-event intent from key/value pairs and runs it through a new service's start command.
 * The tests check posted notifications, the refresh path from service to page through AppEvents,
 * and the topic subscriptions made when the activity starts.
 */
package com.torritix.win.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ObserverWrapper;

import appinit.AppInstance;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.NotificationParams;

import events.AppEvents;

import java.util.List;

import maps.MapEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Extras come in key, value pairs; an odd count would index past the end of the array.
     */
    private static void deliver(String... extras) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Starts the command with flags 0 and start id 1.
        Robolectric.buildService(AppFirebaseService.class, intent).create().startCommand(0, 1);
    }

    // A notification message posts on fcm_default_channel; a data-only one posts nothing.
    @Test
    public void notificationPostedOnDefaultChannel() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // A data message with no title or body posts nothing.
        deliver("type", "other");
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        deliver(NotificationParams.KEY_TITLE, "Points", NotificationParams.KEY_BODY, "You earned 5");
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("fcm_default_channel", notification.getChannelId());
        assertEquals("Points", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("You earned 5", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.noti_ic, notification.getSmallIcon().getResId());
        // Auto-cancel removes the notification when it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertNotNull(manager.getNotificationChannel("fcm_default_channel"));
    }

    // refresh_user_point makes the started page refresh its profile, once per pending post, never once destroyed.
    @Test
    public void refreshMessageRefreshesProfile() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowWebView page = shadowOf(controller.get().webView);
        MutableLiveData refreshEvent = AppEvents.getInstance().refreshEvent;
        // Idling first lets start-up work finish, so only scripts run after this point are
        // checked.
        shadowOf(getMainLooper()).idle();
        // "marker" is run before each step so that a later refreshProfile script can be told apart
        // from an earlier one.
        controller.get().webView.evaluateJavascript("marker", null);
        // version counts values dispatched by the LiveData; each delivered refresh must raise it
        // by one.
        int version = refreshEvent.version;

        deliver("type", "refresh_user_point");
        // The page has already run window.refreshProfile() by this check, without any extra
        // idling.
        assertEquals("window.refreshProfile()", page.getLastEvaluatedJavascript());
        assertEquals(version + 1, refreshEvent.version);

        controller.get().webView.evaluateJavascript("marker", null);
        Intent twice = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("type", "refresh_user_point");
        AppFirebaseService service = Robolectric.buildService(AppFirebaseService.class, twice).create().get();
        // Two start commands run before the looper does. The two posts collapse into one dispatch,
        // so after idling the page refreshes once and version rises by only one.
        service.onStartCommand(twice, 0, 1);
        service.onStartCommand(twice, 0, 2);
        assertEquals("marker", page.getLastEvaluatedJavascript());
        shadowOf(getMainLooper()).idle();
        assertEquals("window.refreshProfile()", page.getLastEvaluatedJavascript());
        assertEquals(version + 2, refreshEvent.version);

        controller.get().webView.evaluateJavascript("marker", null);
        // A different type value, or the right value under another key, is ignored, and version
        // stays the same.
        deliver("type", "other");
        deliver("kind", "refresh_user_point");
        assertEquals(version + 2, refreshEvent.version);

        // After destroy, a refresh message still raises version, but the page's script is no
        // longer run.
        controller.pause().stop().destroy();
        deliver("type", "refresh_user_point");
        assertEquals(version + 3, refreshEvent.version);
        assertEquals("marker", page.getLastEvaluatedJavascript());
        // Walks the LiveData's observer list directly to confirm that no observer is still bound
        // to the destroyed activity.
        for (MapEntry entry = refreshEvent.observers.start; entry != null; entry = entry.next) {
            assertFalse(((ObserverWrapper) entry.value).isAttachedTo(controller.get()));
        }
    }

    // Start subscribes User and Global through the topics task and logs each subscription.
    @Test
    public void startSubscribesToTopics() {
        // Idling runs the subscriptions queued during start, so both complete and log before the
        // checks.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        FirebaseMessaging.TopicsSubscriber subscriber = (FirebaseMessaging.TopicsSubscriber)
                FirebaseMessaging.getInstance(AppInstance.getDefault()).topicsSubscriberTask.result;
        // The order is asserted: User is subscribed before Global.
        assertEquals(List.of("User", "Global"), List.copyOf(subscriber.topics));
        // Two "Subscribed to" logs mean both TopicCallback listeners saw no exception.
        assertEquals(2, ShadowLog.getLogsForTag("FCM").stream()
                .filter(log -> log.msg.startsWith("Subscribed to ")).count());
    }
}
