package com.evmetix.luckymagic.activity;

import static com.evmetix.luckymagic.TestBackend.account;
import static com.evmetix.luckymagic.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evmetix.luckymagic.R;
import com.evmetix.luckymagic.TestBackend;
import com.evmetix.luckymagic.helper.SessionManager;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SpinActivityTest {

    @Before
    public void knowTheSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void closeAds() {
        TestBackend.closeAds();
    }

    private static SpinActivity openShowing(String shown) throws Exception {
        SpinActivity spin = Robolectric.setupActivity(SpinActivity.class);
        TextView points = spin.findViewById(R.id.point);
        await(() -> points.getText().toString().equals(shown));
        return spin;
    }

    @Test
    public void spinAddsTheSlotsPointsAndTakesOneSpin() throws Exception {
        String apikey = TestBackend.signUp(TestBackend.newMobile(), 0, 10).getString("apikey");
        SpinActivity spin = openShowing("Points:\n0\nSPIN:10");
        assertTrue(spin.spinButton.isEnabled());

        // this seed turns the wheel to 21 degrees, in the slot of 15 Black
        spin.random = new Random(54);
        spin.spinButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        String result = "15 Black \n Congratulation!\n You Earn 15 Points";
        assertEquals(result, spin.messageView.getText().toString());
        assertTrue(TestBackend.toasts().contains(result));
        await(() -> account(apikey).getString("Amount").equals("15"));
        assertEquals("9", account(apikey).getString("spin"));
    }

    @Test
    public void spinButtonIsDisabledWithNoSpinsLeft() throws Exception {
        TestBackend.signUp(TestBackend.newMobile(), 40, 0);
        SpinActivity spin = openShowing("Points:\n40\nSPIN:0");
        assertFalse(spin.spinButton.isEnabled());
    }

    @Test
    public void slotEdgesDecideTheResult() throws Exception {
        String apikey = TestBackend.signUp(TestBackend.newMobile(), 0, 10).getString("apikey");
        SpinActivity spin = openShowing("Points:\n0\nSPIN:10");
        Method showResult = SpinActivity.class.getDeclaredMethod("showResult", int.class);
        showResult.setAccessible(true);
        assertEquals("15 Black \n Congratulation!\n You Earn 15 Points", showResult.invoke(spin, 24));
        assertEquals("19 Red \n Congratulation!\n You Earn 19 Points", showResult.invoke(spin, 25));
        assertEquals("21 Red \n O Oh!\n You Earn 0 Points", showResult.invoke(spin, 44));
        // the zero pocket spans 354.78 to 360 degrees and 0 to 4.86: it loses, takes the spin and frees the button
        spin.spinButton.setClickable(false);
        assertEquals("0 Green \n O Oh!\n You Earn 0 Points", showResult.invoke(spin, 355));
        assertTrue(spin.spinButton.isClickable());
        assertEquals("0 Green \n O Oh!\n You Earn 0 Points", showResult.invoke(spin, 4));
        await(() -> account(apikey).getString("spin").equals("5"));
        assertEquals("34", account(apikey).getString("Amount"));
    }

    @Test
    public void loggedOutClearsTheSessionAndOpensSignUp() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.saveMobileNumber("9000000000");
        SpinActivity spin = Robolectric.setupActivity(SpinActivity.class);
        assertNull(session.getMobileNumber());
        Intent next = shadowOf(spin).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        assertTrue(spin.isFinishing());
    }
}
