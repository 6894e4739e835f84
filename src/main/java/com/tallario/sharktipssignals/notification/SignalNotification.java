/*
 * Builds and posts a notification for a stored signal. It shows the signal's title and body with
 * the default notification sound and, when tapped, opens the signal list activity with the
 * signal's id. The signal must already have a row id, or building fails with an exception before
 * anything is posted.
 */
package com.tallario.sharktipssignals.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.tallario.sharktipssignals.R;
import com.tallario.sharktipssignals.browsesignals.SignalListActivity;
import com.tallario.sharktipssignals.model.Signal;

public class SignalNotification {

    public static void show(Context context, Signal signal) {
        Notification notification = buildNotification(context, signal);
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification uses id 0, so a new signal replaces the one still shown instead of
        // adding another.
        manager.notify(0, notification);
    }

    private static Notification buildNotification(Context context, Signal signal) {
        PendingIntent pendingIntent = setupContentIntent(context, signal);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = composeBuilder(context, signal, pendingIntent, defaultSoundUri);
        return notificationBuilder.build();
    }

    private static NotificationCompat.Builder composeBuilder(Context context, Signal signal, PendingIntent pendingIntent, Uri defaultSoundUri) {
        return new NotificationCompat.Builder(context)
                .setContentTitle(signal.getTitle())
                .setSmallIcon(R.drawable.icon)
                .setContentText(signal.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
    }

    private static PendingIntent setupContentIntent(Context context, Signal signal) {
        checkIfSignalIdAssigned(signal);
        Intent intent = new Intent(context, SignalListActivity.class);
        intent.putExtra(SignalListActivity.getSignalIdExtra(), signal.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so the intent carries the latest signal's id.
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void checkIfSignalIdAssigned(Signal signal) {
        // Checked up front because the tap intent would otherwise carry a null id.
        if (signal.getId() == null) throw new IllegalArgumentException("The signal has no row id");
    }
}
