// Stands in for Firebase RemoteMessage.Notification: the title and body of a message's notification.
package a5;

import c5.c_2;

public class n_2 {

    public final String a_3;
    public final String b;

    public n_2(c_2 params) {
        a_3 = params.getString(c_2.KEY_TITLE);
        b = params.getString(c_2.KEY_BODY);
    }
}
