/*
 * Drives MainActivity with a user signed up through TestBackend. The screen fetches the account on
 * open and shows it in the welcome notice and the points menu item. It fetches again when the
 * check-update item is tapped, and shows a non-cancelable dialog when the backend reports another
 * app version. A profile whose key the backend does not know must bring the connection warning
 * toast and a hidden progress bar. Each main button must show the loaded interstitial before its
 * screen, and go straight to the screen on the next tap.
 */
package com.evmetix.luckymagic.activity;

import static com.evmetix.luckymagic.TestBackend.await;
import static com.evmetix.luckymagic.TestBackend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evmetix.luckymagic.R;
import com.evmetix.luckymagic.TestBackend;
import com.evmetix.luckymagic.helper.SessionManager;
import com.google.android.gms.internal.InterstitialAdManager;

import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void closeAds() {
        TestBackend.closeAds();
    }

    private static MainActivity open() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Runs whatever onCreate posted to the main looper before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String pointsTitle(MainActivity main) {
        // menu is the options menu the activity keeps; the points item's title carries both
        // counts, e.g. "Point: 0 [Spin: 10 ]".
        return main.menu.findItem(R.id.action_points).getTitle().toString();
    }

    @Test
    public void showsAppInfoRefreshesAndPromptsForUpdate() throws Exception {
        String mobile = TestBackend.newMobile();
        TestBackend.signUp(mobile, 0, 10);
        MainActivity main = open();
        TextView notice = main.findViewById(R.id.txtNotice);
        await(() -> notice.getText().toString().startsWith("Welcome " + mobile));
        assertEquals("Point: 0 [Spin: 10 ]", pointsTitle(main));
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Only the backend's copy changes, so the menu can show 120 and 3 only if tapping check
        // update fetches the account again.
        post("/control/user", "mobile=" + mobile + "&points=120&spins=3");
        shadowOf(main).clickMenuItem(R.id.action_check_update);
        await(() -> pointsTitle(main).equals("Point: 120 [Spin: 3 ]"));

        // Announcing 2.1 must bring up the update dialog. The finally block puts 2.0 back even
        // when the wait times out, because the setting lives on the backend and would otherwise
        // reach later tests.
        post("/control/app_version", "version=2.1");
        try {
            shadowOf(main).clickMenuItem(R.id.action_check_update);
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            post("/control/app_version", "version=2.0");
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog can't be dismissed with back or by tapping outside it, only through its
        // buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button finishes the screen and opens the store listing through an http URL.
        assertTrue(main.isFinishing());
        assertEquals("http://play.google.com/store/apps/details?id=com.evmetix.luckymagic",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void replyWithoutInfoShowsWarningAndHidesProgress() throws Exception {
        // The key is unknown to the backend, so its reply carries no account info, and the screen
        // must still hide its progress bar.
        new SessionManager(RuntimeEnvironment.getApplication()).saveProfile("0", "no-such-key", "9000000000", "u", "a", "2.0");
        MainActivity main = open();
        await(() -> TestBackend.toasts().contains("1. No Internet Connection \n Please Check You Internet Connection"));
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void buttonsOpenTheirScreensOnceWithOrWithoutAnAd() throws Exception {
        TestBackend.signUp(TestBackend.newMobile(), 0, 10);
        MainActivity main = open();
        // Each row pairs a button handler with the screen that the handler must start.
        Object[][] buttons = {
                {(Consumer<View>) main::spin, SpinActivity.class},
                {(Consumer<View>) main::earn, Fun_daily.class},
                {(Consumer<View>) main::payout, Pay_Activity.class},
                {(Consumer<View>) main::payout_status, Status_Activity.class},
        };
        for (Object[] button : buttons) {
            @SuppressWarnings("unchecked")
            Consumer<View> tap = (Consumer<View>) button[0];
            String screen = ((Class<?>) button[1]).getName();
            // Closes any interstitial left on screen by the previous round.
            TestBackend.closeAds();
            tap.accept(null);
            // The first tap shows the ad instead of starting the screen.
            assertNull("the loaded ad shows first", shadowOf(main).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idle();
            // Closing the ad starts the screen; the null check after it shows the screen was
            // started only once.
            InterstitialAdManager.closeAdOnScreen();
            assertEquals(screen, shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(main).getNextStartedActivity());

            // This tap starts the screen directly, and idling afterwards must not start it a
            // second time.
            tap.accept(null);
            assertEquals(screen, shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(main).getNextStartedActivity());
        }

        main.Rate_us(null);
        // Rate us uses the market: scheme, while share sends text that ends with the http listing
        // URL.
        assertEquals("market://details?id=com.evmetix.luckymagic", shadowOf(main).getNextStartedActivity().getDataString());
        main.share(null);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("http://play.google.com/store/apps/details?id=com.evmetix.luckymagic"));
    }
}
