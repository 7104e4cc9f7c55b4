/*
 * Receives push messages and does two things with each. When the message carries a notification,
 * it shows a high-importance system notification with that title and body. When its data has type
 * "refresh_user_point", it posts "refresh_point" to the shared refresh LiveData, so main-thread
 * observers get a refresh signal. The post repeats LiveData's postValue steps inline: it stores
 * the pending value under the lock, then schedules the runnable on the main-thread handler only if
 * no value was already pending.
 */
package com.torritix.win.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.PostValueRunnable;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.NotificationParams;
import com.google.firebase.messaging.RemoteMessage;

import events.AppEvents;

public class AppFirebaseService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Bundle bundle = remoteMessage.bundle;
        // Builds a notification from the bundle only when none is set and the bundle carries one,
        // storing it back on the message.
        if (remoteMessage.notification == null && NotificationParams.isNotification(bundle)) {
            remoteMessage.notification = new RemoteMessage.Notification(new NotificationParams(bundle));
        }
        RemoteMessage.Notification notification = remoteMessage.notification;
        if (notification != null) {
            String title = notification.title;
            String body = notification.body;
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The channel is created on every message; creating a channel whose id already exists
            // does not add a second one.
            NotificationChannel mChannel = new NotificationChannel("fcm_default_channel", "Default", NotificationManager.IMPORTANCE_HIGH);
            if(mNotifyMgr != null) {
                mNotifyMgr.createNotificationChannel(mChannel);
            }
            // Builds the notification with the message's title and body on the default channel
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "fcm_default_channel");
            // Title and body are length-capped the same way the builder's own setters cap them.
            mBuilder.contentTitle = NotificationCompat.Builder.limitCharSequenceLength(title);
            mBuilder.contentText = NotificationCompat.Builder.limitCharSequenceLength(body);
            // A small icon must be set, or the system will not show the notification.
            mBuilder.notification.icon = R.drawable.noti_ic;
            mBuilder.setAutoCancel(true);
            mBuilder.priority = NotificationCompat.PRIORITY_HIGH;
            if(mNotifyMgr != null) {
                // The id is the current time cut to int, so separate messages usually get separate
                // notifications instead of replacing one another; two messages in the same
                // millisecond share an id, and the later one replaces the earlier.
                mNotifyMgr.notify((int) System.currentTimeMillis(), mBuilder.build());
            }
        }

        if (remoteMessage.getData() != null) {
            Object type = remoteMessage.getData().get("type");
            // Messages without a "type" key stop here, after any notification has already been
            // shown.
            if(type == null) {
                return;
            }

            if("refresh_user_point".equals(type)) {
                Log.d("RefreshPoint", "true");
                MutableLiveData refreshEvent = AppEvents.getInstance().refreshEvent;
                // Stores the pending value; only the first pending value schedules a post to the main thread
                boolean postTask;
                synchronized (refreshEvent.dataLock) {
                    // For example, if two refresh messages arrive before the main thread runs the
                    // runnable, the first sees NOT_SET and schedules it. The second only
                    // overwrites pendingData, so observers get one delivery.
                    postTask = refreshEvent.pendingData == MutableLiveData.NOT_SET;
                    refreshEvent.pendingData = "refresh_point";
                }
                if (postTask) {
                    ArchTaskExecutor taskExecutor = ArchTaskExecutor.getInstance();
                    PostValueRunnable postValueRunnable = refreshEvent.postValueRunnable;
                    DefaultTaskExecutor defaultExecutor = taskExecutor.defaultTaskExecutor;
                    // Double-checked creation: the outer test avoids the lock once the handler
                    // exists, and the inner test stops two threads from both creating it.
                    if (defaultExecutor.mainHandler == null) {
                        synchronized (defaultExecutor.lock) {
                            if (defaultExecutor.mainHandler == null) {
                                defaultExecutor.mainHandler = DefaultTaskExecutor.createAsync(Looper.getMainLooper());
                            }
                        }
                    }
                    // On the main thread the runnable takes pendingData, resets it to NOT_SET and
                    // sets it as the value, which lets a later message schedule a new post.
                    defaultExecutor.mainHandler.post(postValueRunnable);
                }
            }
        }
    }
}
