package com.tallario.sharktipssignals.registration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * Shown by TokenRegistrationSession when the server refuses the login or can't be reached; the
 * user closes it.
 */
public class RegistrationFailDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("Login failed. Check your email and password and try again.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
