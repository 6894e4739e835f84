/*
 * The request runs in doInBackground, off the main thread. Callers receive the Boolean through
 * get() or through an overriding onPostExecute. Each call opens one connection and sends the three
 * values as a URL-encoded form body.
 */
package com.tallario.sharktipssignals.registration;

import android.os.AsyncTask;

import com.tallario.sharktipssignals.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts username, password and push token to the app server. The result is true only when the
 * server answers exactly "true"; an unreachable server gives false.
 */
public class RegisterTokenTask extends AsyncTask<Void, Void, Boolean> {

    private final String username;
    private final String password;
    private final String token;

    public RegisterTokenTask(String username, String password, String token) {
        this.username = username;
        this.password = password;
        this.token = token;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Config.getInstance().getRegisterTokenURL()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Each value is encoded so that an & or = inside it cannot split the form. For
            // example, a password "a&b" is sent as "a%26b".
            String form = "username=" + encode(username) + "&password=" + encode(password) + "&token=" + encode(token);
            OutputStream output = connection.getOutputStream();
            output.write(form.getBytes("UTF-8"));
            output.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            // Only the first line of the reply counts. A reply of "true" followed by a newline
            // passes, but "TRUE" or "true " gives false.
            String response = reader.readLine();
            reader.close();
            connection.disconnect();
            return "true".equals(response);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String encode(String value) throws IOException {
        // A null value is sent as an empty field instead of failing inside URLEncoder.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
