package com.callarex.bgeraser;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import i.d.b.p.p;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public String logTag = "tag";

    /**
     * Logs the sender, the data payload only when non-empty, and the notification body only when a
     * notification part exists.
     */
    @Override
    public void e(p rm) {
        StringBuilder sb = new StringBuilder();
        sb.append("From: ");
        sb.append(rm.b.getString("from"));
        Log.d(this.logTag, sb.toString());
        if (rm.a().size() > 0) {
            Log.d(this.logTag, "Message data payload: " + rm.a());
        }
        if (rm.b() != null) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Message Notification Body: ");
            sb2.append(rm.b().a);
            Log.d(this.logTag, sb2.toString());
        }
    }

    @Override
    public void g(String refreshedToken) {
        Log.d(this.logTag, "Refreshed token: " + refreshedToken);
        sendRegistrationToServer();
    }

    public final void sendRegistrationToServer() {
    }
}
