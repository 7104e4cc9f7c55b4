// Stands in for AndroidX NotificationCompat.Builder: title, text, icon, auto-cancel and priority, built into a real Notification.
package a0;

import android.app.Notification;
import android.content.Context;

public class l_2 {

    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public CharSequence e_2;
    public CharSequence f;
    public int j;
    public final Notification s = new Notification();

    public l_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        s.when = System.currentTimeMillis();
    }

    // Caps a text at the length a notification keeps.
    public static CharSequence b(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    public void c(boolean autoCancel) {
        if (autoCancel) {
            s.flags |= Notification.FLAG_AUTO_CANCEL;
        } else {
            s.flags &= ~Notification.FLAG_AUTO_CANCEL;
        }
    }

    public Notification a() {
        return new Notification.Builder(context, channelId)
                .setContentTitle(e_2)
                .setContentText(f)
                .setSmallIcon(s.icon)
                .setWhen(s.when)
                .setAutoCancel((s.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setPriority(j)
                .build();
    }
}
