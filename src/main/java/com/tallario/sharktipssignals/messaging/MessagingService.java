/*
 * Handles each incoming Firebase message by converting it to a Signal, stamping the local receive
 * time, storing it in the local database and showing a notification for the stored copy. Messages
 * that convert to null are dropped without being stored or notified.
 */
package com.tallario.sharktipssignals.messaging;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tallario.sharktipssignals.model.Signal;
import com.tallario.sharktipssignals.notification.SignalNotification;
import com.tallario.sharktipssignals.persistence.SignalDAO;

import java.util.GregorianCalendar;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        handleMessage(remoteMessage);
    }

    private void handleMessage(RemoteMessage remoteMessage) {
        Signal signal = RemoteMessageToSignalConverter.getInstance().convert(remoteMessage);
        if (signal == null) return;
        signal.setReceivedTime(new GregorianCalendar());
        Signal savedSignal = storeLocally(signal);
        // The stored copy is passed because the notification needs the row id that only the
        // database assigns.
        SignalNotification.show(this, savedSignal);
    }

    private Signal storeLocally(Signal signal) {
        SignalDAO signalDAO = new SignalDAO(this);
        Signal savedSignal = signalDAO.write(signal);
        signalDAO.close();
        return savedSignal;
    }
}
