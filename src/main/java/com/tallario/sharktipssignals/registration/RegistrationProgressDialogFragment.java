/*
 * Shows an indeterminate progress dialog with a fixed logging-in message in the fragment's theme;
 * the session shows it while a registration task runs and dismisses it when the task finishes.
 */
package com.tallario.sharktipssignals.registration;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public class RegistrationProgressDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity(), getTheme());
        progressDialog.setMessage("Logging in, please wait...");
        progressDialog.setIndeterminate(true);
        return progressDialog;
    }
}
