// Stand-in of the Firebase SDK's RemoteMessage (the SDK version holding it is not served): a push
// message read from the extras of the Intent that delivers it: "message_id" (String), "sent_time"
// (long, epoch milliseconds), "data" (a Bundle of Strings), "notification_title" and
// "notification_body" (Strings; the notification is there when either one is).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle extras;

    RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public String getMessageId() {
        return extras.getString("message_id");
    }

    public long getSentTime() {
        return extras.getLong("sent_time");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        Bundle bundle = extras.getBundle("data");
        if (bundle != null) {
            for (String key : bundle.keySet()) data.put(key, bundle.getString(key));
        }
        return data;
    }

    public Notification getNotification() {
        String title = extras.getString("notification_title");
        String body = extras.getString("notification_body");
        return title == null && body == null ? null : new Notification(title, body);
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
