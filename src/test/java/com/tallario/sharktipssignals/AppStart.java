/*
 * Walks the app's screens in a loop. Each pass builds the activity named by the current intent
 * through its full setup and drains the main looper. It then prints the visible texts of the
 * window, followed by any dialogs shown since the previous pass. Finally it takes the next
 * activity the app asked to start, and the loop stops when none was started.
 */
package com.tallario.sharktipssignals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, no test: runs the app under Robolectric as Android starts it (the Application from
 * the manifest, then the launcher activity, then each screen the app starts) and prints what
 * each screen shows. Run by name: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // This counts the dialogs already printed. ShadowDialog's list keeps every dialog of the
        // whole run, so only the tail past this count is new.
        int dialogsShown = 0;
        while (intent != null) {
            // The intent carries only the class name, so the class is loaded by that name.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Runs work posted to the main thread, such as a dialog shown after resume, before
            // printing.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("== " + screen.getSimpleName());
            print(activity.getWindow().getDecorView());
            for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogsShown, ShadowDialog.getShownDialogs().size())) {
                System.out.println("-- dialog");
                print(dialog.getWindow().getDecorView());
            }
            dialogsShown = ShadowDialog.getShownDialogs().size();
            // This is null when the last screen started nothing, which ends the loop.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so none of its children are visited.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field prints its hint instead, so an empty input box still shows what it
            // asks for.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
