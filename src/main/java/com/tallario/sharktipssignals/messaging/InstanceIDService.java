/*
 * Fetches two Firebase instance ID tokens, a general one and one scoped to the application
 * server's sender ID, and prefers the scoped one. A refresh, whether from Firebase or from the
 * static test entry point, fetches both again and then starts a new registration through
 * TokenRegistrationSession. The tokens sit in static fields shared by the service callback and the
 * static methods.
 */
package com.tallario.sharktipssignals.messaging;

import android.support.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tallario.sharktipssignals.registration.TokenRegistrationSession;

import java.io.IOException;

public class InstanceIDService extends FirebaseInstanceIdService {

    // Sender ID of the application server
    private static final String APP_SERVER_ID = "YOUR_SENDER_ID";

    private static String appServerToken;
    private static String generalToken;
    private static final String TAG = InstanceIDService.class.getSimpleName();


    @Override
    public void onTokenRefresh() {
        handleTokenRefresh();
    }

    public static void doTokenRefreshTest() {
        handleTokenRefresh();
    }

    private static void handleTokenRefresh() {
        appServerToken = null;
        appServerToken = getAppServerToken();
        generalToken = null;
        generalToken = getGeneralToken();
        // Runs only after both fields hold the refreshed tokens.
        TokenRegistrationSession.getInstance().startNewRegistration();
    }

    @Nullable
    public static String getCurrentToken() {
        generalToken = getGeneralToken();
        appServerToken = getAppServerToken();
        // Returns the scoped token when present, the general token otherwise, and null if both
        // fetches gave null.
        return appServerToken != null ? appServerToken : generalToken;
    }

    @Nullable
    private static String getGeneralToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    @Nullable
    private static String getAppServerToken() {
        String refreshedAppServerToken = null;
        try {
            refreshedAppServerToken =
                    FirebaseInstanceId.getInstance().getToken(APP_SERVER_ID, FirebaseMessaging.INSTANCE_ID_SCOPE);
        } catch (IOException e) {
            // An I/O failure is printed and null is returned, so getCurrentToken falls back to the
            // general token.
            e.printStackTrace();
        }
        return refreshedAppServerToken;
    }
}
