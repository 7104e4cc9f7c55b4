// Stands in for Firebase Messaging's token store: the token of this device, kept in its own SharedPreferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

public class Store {

    public final SharedPreferences prefs;

    public Store(Context context) {
        prefs = context.getSharedPreferences("messaging_store", Context.MODE_PRIVATE);
    }

    public synchronized String getToken() {
        return prefs.getString("token", null);
    }

    public synchronized void saveToken(String token) {
        // Only the token; Firebase also stores the app version and a timestamp.
        prefs.edit().putString("token", token).commit();
    }
}
