/*
 * Returns an unbuilt notification builder for one signal with the given tap intent and sound, so
 * callers can still adjust it before building.
 */
package com.tallario.sharktipssignals.test;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.tallario.sharktipssignals.R;
import com.tallario.sharktipssignals.model.Signal;

public class NotificationTestBuilder {

    public static NotificationCompat.Builder composeBuilder(Context context, Signal signal, PendingIntent pendingIntent, Uri defaultSoundUri){

        // The title joins id and title with no separator, and auto-cancel removes the notification
        // when the user taps it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.common_ic_googleplayservices)
                .setContentTitle(signal.getId() + signal.getTitle())
                .setContentText(signal.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        return builder;
    }
}
