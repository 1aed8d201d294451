/*
 * Runs as a plain Java program that drives one Robolectric test. main hands the class to JUnit.
 * The test asks the package manager for the app's launch intent and builds that activity. It lets
 * the main looper run for about two seconds, then follows whichever activity was started next, and
 * repeats until a screen starts none. The last screen built is reported by class name and title.
 * Its decor view is then walked depth-first to print each visible text view's text, or an empty
 * edit field's hint in parentheses.
 */
package com.evmetix.luckymagic.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of the start command: under Robolectric, opens the manifest's MAIN/LAUNCHER
 * activity as a phone's launcher would, follows the screens it starts, and prints the one in front.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLauncher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(PhoneLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the test passed, so a calling script can tell success from
        // failure; failure traces go to stderr before exiting.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity front = null;
        while (intent != null) {
            front = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Forty rounds of a 50 ms sleep followed by idling the main looper give background
            // work about two seconds of real time to post its results, such as a network reply
            // that starts the next screen.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Null when the screen started nothing, which ends the loop; front then holds the
            // screen left in front.
            intent = shadowOf(front).getNextStartedActivity();
        }
        System.out.println("On screen: " + front.getClass().getSimpleName() + " (" + front.getTitle() + ")");
        print(front.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view cuts off its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The text is shown when there is any or when the view is not an edit field; only an
            // empty EditText falls back to its hint, wrapped in parentheses.
            String shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText().toString()
                    : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
