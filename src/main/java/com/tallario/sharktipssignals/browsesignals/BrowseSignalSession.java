/*
 * Keeps one process-wide holder for the signal list activity. SignalListActivity registers itself
 * here on create, and other screens call close to finish it; close does nothing when no list was
 * ever registered.
 */
package com.tallario.sharktipssignals.browsesignals;

import android.app.Activity;

/**
 * Holds the open signal list, so that other screens can close it.
 */
public class BrowseSignalSession {

    private static BrowseSignalSession instance;
    private Activity signalListActivity;

    private BrowseSignalSession() {
    }

    public static BrowseSignalSession getInstance() {
        if (instance == null) {
            synchronized (BrowseSignalSession.class) {
                if (instance == null) {
                    instance = new BrowseSignalSession();
                }
            }
        }
        return instance;
    }

    void setSignalListActivity(Activity activity) {
        this.signalListActivity = activity;
    }

    /**
     * The reference is not cleared, so a later call finishes the same activity again.
     */
    public void close() {
        if (signalListActivity != null) signalListActivity.finish();
    }
}
