/*
 * Exercises the try-out helpers. SignalReceivingTest.init10Signals writes ten signals and posts
 * notifications, and NotificationTestBuilder.composeBuilder builds a notification from a signal
 * without storing it.
 */
package com.tallario.sharktipssignals.test;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.tallario.sharktipssignals.FreshInstall;
import com.tallario.sharktipssignals.model.Signal;
import com.tallario.sharktipssignals.persistence.SignalDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TryOutTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        FreshInstall.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void tenTryOutSignalsAreStoredAndNotified() {
        SignalReceivingTest.getInstance().init10Signals(app);
        assertEquals(10, new SignalDAO(app).readAll(null).size());
        // Ten stored signals are expected to leave one notification in the manager, not ten.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void testNotificationIsTitledWithRowIdAndTitle() {
        Signal signal = new Signal().setId("7").setTitle(" EUR/USD").setBody("buy");
        Notification notification = NotificationTestBuilder.composeBuilder(app, signal, null, null).build();
        // The content title is the id followed directly by the title. The title here starts with a
        // space, which gives "7 EUR/USD".
        assertEquals("7 EUR/USD", shadowOf(notification).getContentTitle().toString());
    }
}
