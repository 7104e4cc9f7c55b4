// Stands in for AndroidX NotificationCompat.Builder: title, text, icon, auto-cancel and priority, built into a real Notification.
package androidx.core.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

    public static final int PRIORITY_HIGH = 1;

    public static class Builder {

        private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

        public final Context context;
        public final String channelId;
        public CharSequence contentTitle;
        public CharSequence contentText;
        public int priority;
        public final Notification notification = new Notification();

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
            notification.when = System.currentTimeMillis();
        }

        // Caps a text at the length a notification keeps.
        public static CharSequence limitCharSequenceLength(CharSequence text) {
            if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
                return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
            }
            return text;
        }

        /**
         * Returns nothing here, so calls can't be chained as they can with AndroidX, whose setters
         * return the builder.
         */
        public void setAutoCancel(boolean autoCancel) {
            if (autoCancel) {
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
            } else {
                notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
            }
        }

        public Notification build() {
            return new Notification.Builder(context, channelId)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setSmallIcon(notification.icon)
                    .setWhen(notification.when)
                    .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                    .setPriority(priority)
                    .build();
        }
    }
}
