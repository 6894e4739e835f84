/*
 * Checks SignalListActivity against a real SignalDAO on Robolectric's database. The tests cover
 * ordering, live updates while the list is open, selection from a notification extra, and whether
 * the login screen is started. Signals are written through store before or after open, and are
 * read back through the adapter of the ListView.
 */
package com.tallario.sharktipssignals.browsesignals;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.tallario.sharktipssignals.FreshInstall;
import com.tallario.sharktipssignals.R;
import com.tallario.sharktipssignals.model.Signal;
import com.tallario.sharktipssignals.persistence.SignalDAO;
import com.tallario.sharktipssignals.registration.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignalListActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clears the singletons and DAO subscribers left by earlier tests. Without this, a list
        // opened in a previous test would still receive this test's writes.
        FreshInstall.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private Signal store(String title) {
        GregorianCalendar now = new GregorianCalendar();
        // Each call opens its own SignalDAO. The returned signal carries its row id, which
        // notificationExtraSelectsItsSignal passes as the extra.
        return new SignalDAO(app).write(new Signal().setTitle(title).setBody(title + " body").setSentTime(now).setReceivedTime(now));
    }

    private static ListView open(Intent intent) {
        return (ListView) Robolectric.buildActivity(SignalListActivity.class, intent).setup().get().findViewById(R.id.signalList);
    }

    private static String titleAt(ListView list, int position) {
        return ((Signal) list.getAdapter().getItem(position)).getTitle();
    }

    @Test
    public void listsStoredSignalsNewestFirst() {
        store("first");
        store("second");
        // With a null intent no signal id arrives, so no row is selected.
        ListView list = open(null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("second", titleAt(list, 0));
        assertEquals("first", titleAt(list, 1));
    }

    @Test
    public void followsInsertsAndTrimsWhileOpen() {
        store("oldest");
        ListView list = open(null);
        store("new");
        assertEquals("new", titleAt(list, 0));
        // After oldest and new, these 99 writes bring the total to 101. The limit of 100 trims
        // oldest, which leaves 100 rows with new at the bottom, at position 99.
        for (int i = 0; i < 99; i++) store("more");
        assertEquals(100, list.getAdapter().getCount());
        assertEquals("new", titleAt(list, 99));
    }

    @Test
    public void notificationExtraSelectsItsSignal() {
        Signal wanted = store("wanted");
        store("later");
        ListView list = open(new Intent(app, SignalListActivity.class).putExtra(SignalListActivity.getSignalIdExtra(), wanted.getId()));
        // Newest first puts later at position 0, so wanted sits at position 1.
        assertEquals(1, list.getCheckedItemPosition());
    }

    @Test
    public void freshInstallAsksForALogin() {
        open(null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registeredInstallDoesNotAskForALogin() {
        // Clears the stored registration flag before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("REGISTRATION_NEEDED", false).commit();
        open(null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
