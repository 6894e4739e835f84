/*
 * Drives MessagingService end to end. deliver builds a push Intent with the extra names that
 * RemoteMessage reads and starts the service once. The tests then inspect the rows in SignalDAO
 * and the notifications posted to the shadowed NotificationManager. Further tests cover trimming
 * at the stored-signal limit together with the listener events, the rejection of a signal that was
 * never stored, and a token refresh through InstanceIDService that reopens login.
 */
package com.tallario.sharktipssignals.messaging;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDebug;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.tallario.sharktipssignals.FreshInstall;
import com.tallario.sharktipssignals.browsesignals.SignalListActivity;
import com.tallario.sharktipssignals.model.Signal;
import com.tallario.sharktipssignals.notification.SignalNotification;
import com.tallario.sharktipssignals.persistence.SignalDAO;
import com.tallario.sharktipssignals.persistence.SignalDataSourceListener;
import com.tallario.sharktipssignals.registration.LoginActivity;
import com.tallario.sharktipssignals.registration.TokenRegistrationSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    /**
     * A fixed sent time, so that the stored value can be compared to the exact millisecond.
     */
    private static final long SENT_TIME = 1790000000000L;

    private Application app;

    @Before
    public void setUp() throws Exception {
        FreshInstall.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Delivers a push message the way the push service stand-in does. */
    private static void deliver(Bundle data, String notificationTitle, String notificationBody) {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("message_id", "m-1").putExtra("sent_time", SENT_TIME)
                .putExtra("notification_title", notificationTitle).putExtra("notification_body", notificationBody);
        if (data != null) push.putExtra("data", data);
        // startCommand runs onStartCommand, which turns the extras into a RemoteMessage and calls
        // onMessageReceived before returning.
        Robolectric.buildService(MessagingService.class, push).create().startCommand(0, 1);
    }

    private static Bundle data(String title, String content) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("content", content);
        return data;
    }

    private List<Signal> stored() {
        // Rows come back newest first, so get(0) is the last message delivered.
        return new SignalDAO(app).readAll(null);
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void dataMessageIsStoredAndNotified() {
        // This is rounded down to the whole second, so the check still passes if the received time
        // is kept only to the second.
        long before = System.currentTimeMillis() / 1000 * 1000;
        deliver(data("EUR/USD", "buy at 1.10"), null, null);

        Signal signal = stored().get(0);
        assertEquals("EUR/USD", signal.getTitle());
        assertEquals("buy at 1.10", signal.getBody());
        assertEquals("m-1", signal.getMessageId());
        assertEquals(SENT_TIME, signal.getSentTime().getTimeInMillis());
        assertTrue(signal.getReceivedTime().getTimeInMillis() >= before);

        assertEquals(1, posted().size());
        Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        assertEquals(SignalListActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent carries the row id, not the message id "m-1", because the list finds rows
        // by row id.
        assertEquals(signal.getId(), tap.getStringExtra(SignalListActivity.getSignalIdExtra()));
    }

    @Test
    public void eachMessageClosesItsConnection() {
        // SQLiteDebug counts the open databases. An equal count after delivery means the service
        // closed the DAO it opened.
        int openBefore = SQLiteDebug.getDatabaseInfo().dbStats.size();
        deliver(data("EUR/USD", "buy at 1.10"), null, null);
        assertEquals(openBefore, SQLiteDebug.getDatabaseInfo().dbStats.size());
    }

    @Test
    public void notificationOnlyMessageStoresTheNotification() {
        deliver(null, "GBP/USD", "sell at 1.25");
        Signal signal = stored().get(0);
        assertEquals("GBP/USD", signal.getTitle());
        assertEquals("sell at 1.25", signal.getBody());
    }

    @Test
    public void dataWinsOverTheNotification() {
        deliver(data("EUR/USD", "buy at 1.10"), "GBP/USD", "sell at 1.25");
        Signal signal = stored().get(0);
        assertEquals("EUR/USD", signal.getTitle());
        assertEquals("buy at 1.10", signal.getBody());
    }

    @Test
    public void messageWithNeitherIsDropped() {
        // The data has no content and the notification has no body, so neither source is complete.
        // The test expects the message to be neither stored nor posted.
        deliver(data("EUR/USD", null), "GBP/USD", null);
        assertTrue(stored().isEmpty());
        assertTrue(posted().isEmpty());
    }

    @Test
    public void writePastTheLimitTrimsTheOldestAndTellsListeners() {
        SignalDAO signalDAO = new SignalDAO(app);
        // This fills the store to exactly the limit of 100 before subscribing, so none of these
        // writes raises an event.
        for (int i = 0; i < 100; i++) signalDAO.write(signal("signal " + i));
        final StringBuilder events = new StringBuilder();
        List<Signal> signals = signalDAO.readAll(new SignalDataSourceListener() {
            @Override
            public void onItemAdded(Signal signal) {
                events.append("added ").append(signal.getTitle()).append(';');
            }

            @Override
            public void onItemDeleted(String removedItemId) {
                events.append("deleted ").append(removedItemId).append(';');
            }
        });
        // The list is newest first, so index 99 holds the oldest signal, signal 0.
        String oldestId = signals.get(99).getId();

        signalDAO.write(signal("signal 100"));

        // The listener is expected to hear the add before the delete.
        assertEquals("added signal 100;deleted " + oldestId + ";", events.toString());
        signals = stored();
        assertEquals(100, signals.size());
        // With signal 0 gone, the oldest one left is signal 1.
        assertEquals("signal 1", signals.get(99).getTitle());
    }

    @Test(expected = IllegalArgumentException.class)
    public void signalWithoutRowIdIsNotNotified() {
        // A Signal that was never written has no row id, and show is expected to reject it with
        // IllegalArgumentException.
        SignalNotification.show(app, signal("not stored"));
    }

    private static Signal signal(String title) {
        return new Signal().setTitle(title).setBody("body").setMessageId(title)
                .setSentTime(new GregorianCalendar()).setReceivedTime(new GregorianCalendar());
    }

    @Test
    public void tokenRefreshAsksForANewLogin() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("REGISTRATION_NEEDED", false).commit();
        // Starting the service runs onTokenRefresh once.
        Robolectric.buildService(InstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        assertTrue(TokenRegistrationSession.getInstance().isRegistrationNeeded());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("REGISTRATION_NEEDED", false));
        // The refresh is expected to set the flag both in memory and in preferences, and to open
        // the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
