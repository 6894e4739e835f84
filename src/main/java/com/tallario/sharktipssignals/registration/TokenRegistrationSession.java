/*
 * Keeps the process-wide registration state and drives the login flow. It records in default
 * shared preferences whether registration is still needed, opens LoginActivity to collect
 * credentials, and runs a RegisterTokenTask with them and the current messaging token.
 * LoginActivity must call setLoginActivity before registerAttempt or recoverPassword, because
 * results are shown through that activity and it is finished from here. A successful send clears
 * the stored flag; a failure leaves it set and shows an error dialog.
 */
package com.tallario.sharktipssignals.registration;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.tallario.sharktipssignals.AppInstance;
import com.tallario.sharktipssignals.Config;
import com.tallario.sharktipssignals.messaging.InstanceIDService;

public class TokenRegistrationSession {

    private static final String REGISTRATION_NEEDED = "REGISTRATION_NEEDED";

    private static TokenRegistrationSession instance;
    private static AppInstance appInstance = AppInstance.getInstance();
    private boolean isRegistrationNeeded;
    private RegisterTokenTask registerTokenTask;
    private AppCompatActivity loginActivity;

    //private constructor
    private TokenRegistrationSession(){
        // With no stored value the flag defaults to true, so a fresh install starts out needing
        // registration.
        isRegistrationNeeded = readRegistrationStatusFromLocalStorage(); //private method
    }

    public static TokenRegistrationSession getInstance(){

        // Double-checked locking creates the single instance once even when several threads ask at
        // the same time, and the outer check skips the lock after that.
        if (instance == null) {
            synchronized (TokenRegistrationSession.class) {
                if (instance == null) {
                    instance = new TokenRegistrationSession();
                }
            }
        }
        return instance;
    }

    /**
     * Starts loginActivity. User will be able to provide username and password.
     */
    public void startNewRegistration(){
        setRegistrationNeeded(true);
        Context context = appInstance.getCurrentContext();
        Intent newActivityIntent = new Intent(context, LoginActivity.class);
        // SINGLE_TOP reuses the login screen if it is already on top instead of stacking another,
        // and NO_HISTORY keeps it out of the back stack once the user leaves it.
        newActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(newActivityIntent);
    }

    public boolean isRegistrationNeeded(){
        return isRegistrationNeeded;
    }

    /**
     * loginActivity is responsible for setting of Context for TokenRegistrationSession instance
     * @param activity
     */
    void setLoginActivity(AppCompatActivity activity){
        this.loginActivity = activity;
    }

    /**
     * Called from LoginActivity attemptLogin
     * @param username
     * @param password
     */
    void registerAttempt(String username, String password){

        final RegistrationProgressDialogFragment progressDialog = new RegistrationProgressDialogFragment();
        registerTokenTask = new RegisterTokenTask(username, password, InstanceIDService.getCurrentToken()) {
            @Override
            protected void onPostExecute(Boolean isSent) {
                // Success persists the cleared flag and closes the login screen, failure shows a
                // fail dialog over it, and the progress dialog is dismissed in both cases.
                super.onPostExecute(isSent);

                if (isSent) {
                    TokenRegistrationSession.this.setRegistrationNeeded(false);
                    TokenRegistrationSession.this.loginActivity.finish();
                } else {
                    handleRegistrationFail();
                }

                progressDialog.dismiss();
            }
        };

        // The progress dialog is shown before the task starts, so it is already up when the result
        // arrives.
        progressDialog.show(loginActivity.getSupportFragmentManager(), "");

        registerTokenTask.execute((Void)null);
    }

    /**
     * Cancels AsyncTask
     */
    void cancel(){
        registerTokenTask.cancel(true);
    }

    private void setRegistrationNeeded(boolean status){
        isRegistrationNeeded = status;
        // Each change is written through to storage; apply saves in the background without
        // blocking the caller.
        writeRegistrationStatusToLocalStorage();
    }

    private boolean readRegistrationStatusFromLocalStorage(){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appInstance.getCurrentContext());
        return settings.getBoolean(REGISTRATION_NEEDED, true);
    }

    private void writeRegistrationStatusToLocalStorage(){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appInstance.getCurrentContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(REGISTRATION_NEEDED, isRegistrationNeeded);
        editor.apply();
    }

    private void handleRegistrationFail(){
        RegistrationFailDialogFragment dialog = new RegistrationFailDialogFragment();
        dialog.show(loginActivity.getSupportFragmentManager(), "");
    }

    public void recoverPassword(){
        Uri uri = Uri.parse(Config.getInstance().getPasswordRecoverURL());
        Intent webLink = new Intent(Intent.ACTION_VIEW, uri);
        loginActivity.startActivity(webLink);
    }
}
