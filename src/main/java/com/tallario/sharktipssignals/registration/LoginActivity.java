/*
 * Runs the login screen: it checks an email and password locally and hands valid input to the
 * shared TokenRegistrationSession, which performs the registration and later closes this activity.
 * The activity registers itself with that session in onCreate. The keyboard's done action and the
 * login button both go through the same validation path.
 */
package com.tallario.sharktipssignals.registration;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallario.sharktipssignals.R;
import com.tallario.sharktipssignals.browsesignals.BrowseSignalSession;
import com.tallario.sharktipssignals.helper.GoogleServicesCheck;

public class LoginActivity extends AppCompatActivity {

    // UI references.
    private EditText mEmailView;
    private EditText mPasswordView;

    private TokenRegistrationSession tokenRegistrationSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Set up the login form.
        mEmailView = (EditText) findViewById(R.id.email);
        assert (mEmailView != null);

        mPasswordView = (EditText) findViewById(R.id.password);
        assert (mPasswordView != null);

        // Only the IME done action starts a login; returning false for other actions lets the
        // keyboard handle them as usual.
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        Button mEmailSignInButton = (Button) findViewById(R.id.login);
        assert (mEmailSignInButton != null);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        View forgotPasswordView = findViewById(R.id.forgotPassword);
        assert (forgotPasswordView != null);
        // The session field is read only when the link is clicked, and by then the end of onCreate
        // has assigned it.
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tokenRegistrationSession.recoverPassword();
            }
        });

        // This registration must happen before any login attempt, because the session shows its
        // dialogs through this activity's fragment manager and finishes it on success.
        tokenRegistrationSession = TokenRegistrationSession.getInstance();
        tokenRegistrationSession.setLoginActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleServicesCheck.check(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Besides the default back handling, the whole task is moved to the background and the
        // browse session is closed.
        moveTaskToBack(true);
        BrowseSignalSession browseSignalSession = BrowseSignalSession.getInstance();
        browseSignalSession.close();
    }

    @Override
    protected void onDestroy() {
        GoogleServicesCheck.dismiss(this);
        super.onDestroy();
    }

    private void attemptLogin() {

        // Nothing is sent unless both fields pass the local checks, and the raw text is passed on
        // untrimmed.
        boolean isUserInputValid = validateUserInput();
        if (isUserInputValid) {

            String username = mEmailView.getText().toString();
            String password = mPasswordView.getText().toString();

            /**
             * instance of TokenRegistrationSession starts new instance of RegisterTokenTask and executes
             */
            tokenRegistrationSession.registerAttempt(username, password);
        }
    }

    private boolean validateUserInput() {
        // Both checks always run so that each invalid field shows its own error; the email check
        // comes last, so when both fail, focus ends on the email field.
        boolean result = true;

        if (!isPasswordValid()) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            mPasswordView.requestFocus();
            result = false;
        }

        if (!isEmailValid()) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            mEmailView.requestFocus();
            result = false;
        }
        return result;
    }

    private boolean isEmailValid() {
        String email = mEmailView.getText().toString();
        // Only non-empty text containing an at sign passes, so "a@" is accepted and "abc" is not.
        return !TextUtils.isEmpty(email) && email.contains("@");
    }

    private boolean isPasswordValid() {
        String password = mPasswordView.getText().toString();
        // At least five characters are required: "1234" has length 4, which is not greater than 4,
        // so it fails, while "12345" passes.
        return !TextUtils.isEmpty(password) && password.length() > 4;
    }
}
