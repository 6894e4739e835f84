package com.tallario.sharktipssignals;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application; the running one is kept so code without a context of its own can reach
 * the application context.
 */
public class AppInstance extends Application {

    private static AppInstance instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppInstance getInstance() {
        return instance;
    }

    public Context getCurrentContext() {
        return getApplicationContext();
    }
}
