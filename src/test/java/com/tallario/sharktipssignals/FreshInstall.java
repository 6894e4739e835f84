package com.tallario.sharktipssignals;

import android.os.Looper;

import com.tallario.sharktipssignals.persistence.SignalDAO;
import com.tallario.sharktipssignals.registration.TokenRegistrationSession;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric keeps the app's statics from one test to the next while each test gets a new
 * Application, as a new install: the singletons that hold the old one start anew.
 */
public class FreshInstall {

    public static void reset() throws Exception {
        setStatic(TokenRegistrationSession.class, "instance", null);
        setStatic(TokenRegistrationSession.class, "appInstance", AppInstance.getInstance());
        Field subscribers = SignalDAO.class.getDeclaredField("subscriberList");
        subscribers.setAccessible(true);
        ((List<?>) subscribers.get(null)).clear();
    }

    /**
     * Runs the main looper until the condition holds, for work that a background task hands back.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
