/*
 * Checks that Google Play services is usable for an activity. On a user-resolvable error it shows
 * the library's non-cancelable resolution dialog; on any other error it finishes the activity. A
 * single dialog is kept in static state across calls, so a repeated check replaces it, and dismiss
 * releases it when its owner activity is destroyed.
 */
package com.tallario.sharktipssignals.helper;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GoogleServicesCheck {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static Dialog currentErrorDialog;

    public static void check(Activity context) {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        final boolean googleServicesAvailable = resultCode == ConnectionResult.SUCCESS;
        if (!googleServicesAvailable) handleGoogleServicesUnavailability(context, apiAvailability, resultCode);
    }

    private static void handleGoogleServicesUnavailability(Activity context, GoogleApiAvailability apiAvailability, int resultCode) {
        if (apiAvailability.isUserResolvableError(resultCode)) {
            // A dialog left from an earlier check is dismissed first, so two resolution dialogs
            // never stack.
            if (currentErrorDialog != null) currentErrorDialog.dismiss();
            currentErrorDialog = apiAvailability.getErrorDialog(context, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
            // The owner is recorded so that dismiss can tell which activity this dialog belongs
            // to.
            currentErrorDialog.setOwnerActivity(context);
            currentErrorDialog.setCancelable(false);
            currentErrorDialog.show();
        } else {
            // Errors the user cannot resolve end the activity instead of showing a dialog.
            context.finish();
        }
    }

    /**
     * Called when the activity is destroyed: dismisses and drops its dialog, so the dialog holds
     * the activity no longer and a later check does not dismiss a detached window.
     */
    public static void dismiss(Activity context) {
        if (currentErrorDialog != null && currentErrorDialog.getOwnerActivity() == context) {
            currentErrorDialog.dismiss();
            currentErrorDialog = null;
        }
    }
}
