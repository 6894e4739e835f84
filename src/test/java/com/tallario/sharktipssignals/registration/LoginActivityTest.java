/*
 * Runs LoginActivity against a real HTTP RegistrationServer on port 8765, the port in Config's app
 * server address, so RegisterTokenTask posts to it. typeAndTapLogin fills the email and password
 * fields and clicks login. Tests then pump the main looper through FreshInstall.waitFor until the
 * result of the background task appears, either as a finishing activity or as the fail dialog.
 */
package com.tallario.sharktipssignals.registration;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.tallario.sharktipssignals.Config;
import com.tallario.sharktipssignals.FreshInstall;
import com.tallario.sharktipssignals.R;
import com.tallario.sharktipssignals.browsesignals.SignalListActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import registrationserver.RegistrationServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String ACCOUNTS = "stubs/registrationserver/accounts.txt";
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves the whole class, loaded with the accounts from the file, and every
        // test shares it.
        server = RegistrationServer.start(8765, ACCOUNTS);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        FreshInstall.reset();
    }

    private static LoginActivity typeAndTapLogin(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    private static boolean storedRegistrationNeeded() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("REGISTRATION_NEEDED", true);
    }

    @Test
    public void validLoginClearsTheFlagAndClosesTheLoginScreen() throws Exception {
        final LoginActivity activity = typeAndTapLogin("trader@example.com", "secret1");
        // The task answers on a background thread and hands its result back through the main
        // looper. waitFor pumps that looper until the activity finishes, for up to ten seconds.
        FreshInstall.waitFor(activity::isFinishing);
        assertFalse(storedRegistrationNeeded());
    }

    @Test
    public void refusedLoginShowsTheFailDialogAndKeepsTheFlag() throws Exception {
        final LoginActivity activity = typeAndTapLogin("trader@example.com", "wrong-password");
        // The dialog can only appear after the server has refused the login, so waiting for it
        // covers the full round trip.
        FreshInstall.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("") instanceof RegistrationFailDialogFragment);
        assertFalse(activity.isFinishing());
        assertTrue(storedRegistrationNeeded());
    }

    @Test
    public void invalidFieldsShowBothErrorsAndSendNothing() {
        // The email has no @ and the password has four characters, and both are expected to be
        // rejected.
        LoginActivity activity = typeAndTapLogin("trader.example.com", "1234");
        shadowOf(activity.getMainLooper()).idle();
        assertNotNull(((EditText) activity.findViewById(R.id.email)).getError());
        assertNotNull(((EditText) activity.findViewById(R.id.password)).getError());
        // No fail dialog means no request came back, since nothing was sent.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void unreachableServerGivesFalse() throws Exception {
        // Stopping the shared server makes the connection fail. The finally block restarts the
        // server for the tests that follow.
        server.stop(0);
        try {
            // The ten-second bound on get makes a hanging request fail the test instead of
            // blocking it.
            assertFalse(new RegisterTokenTask("trader@example.com", "secret1", "token").execute().get(10, TimeUnit.SECONDS));
        } finally {
            server = RegistrationServer.start(8765, ACCOUNTS);
        }
    }

    @Test
    public void forgotPasswordOpensTheRecoveryAddress() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.forgotPassword).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser intent must carry exactly the recovery URL built by Config.
        assertEquals(Uri.parse(Config.getInstance().getPasswordRecoverURL()), browser.getData());
    }

    @Test
    public void backMovesTheTaskBackAndClosesTheSignalList() {
        SignalListActivity list = Robolectric.buildActivity(SignalListActivity.class).setup().get();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Back is expected to move the task to the back instead of finishing, and to close the
        // list through BrowseSignalSession.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertTrue(list.isFinishing());
    }

    @Test
    public void resumeWithoutPlayServicesShowsTheResolutionDialog() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Play Services are absent here, so resume is expected to show a resolution dialog while
        // the activity stays open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closingTheLoginScreenDismissesItsDialog() {
        // Taking the activity through pause, stop and destroy must dismiss the dialog that it
        // showed on resume.
        Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
