/*
 * Robolectric checks of the entry point. Launching the package's MAIN/LAUNCHER activity with no
 * saved login must start SignupActivity and finish itself, and networkActivity's first text must
 * begin with the no-connection message.
 */
package com.evmetix.luckymagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evmetix.luckymagic.activity.SignupActivity;
import com.evmetix.luckymagic.activity.networkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherSendsSomeoneNotLoggedInToSignUp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evmetix.luckymagic");
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // getNextStartedActivity returns the first intent the launcher screen fired; isFinishing
        // shows that the screen called finish rather than staying beneath the signup screen.
        assertEquals(SignupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void networkScreenShowsItsMessage() {
        Activity network = Robolectric.setupActivity(networkActivity.class);
        // texts collects view text depth-first, so index 0 is the first text view in the content
        // layout.
        assertTrue(TestBackend.texts(network.findViewById(android.R.id.content)).get(0).startsWith("No Internet Connection"));
    }
}
