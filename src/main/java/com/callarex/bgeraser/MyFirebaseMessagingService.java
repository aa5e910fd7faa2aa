/*
 * Receives Firebase Cloud Messaging callbacks and only logs them under logTag: the sender, the
 * data payload when it is non-empty, and the notification body when present.
 */
package com.callarex.bgeraser;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public String logTag = "tag";

    @Override
    public void onMessageReceived(RemoteMessage rm) {
        StringBuilder sb = new StringBuilder();
        sb.append("From: ");
        sb.append(rm.getFrom());
        Log.d(this.logTag, sb.toString());
        if (rm.getData().size() > 0) {
            Log.d(this.logTag, "Message data payload: " + rm.getData());
        }
        if (rm.getNotification() != null) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Message Notification Body: ");
            sb2.append(rm.getNotification().getBody());
            Log.d(this.logTag, sb2.toString());
        }
    }

    @Override
    public void onNewToken(String refreshedToken) {
        Log.d(this.logTag, "Refreshed token: " + refreshedToken);
        sendRegistrationToServer();
    }

    public final void sendRegistrationToServer() {
    }
}
