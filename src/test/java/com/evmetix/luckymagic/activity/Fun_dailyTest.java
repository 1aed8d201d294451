/*
 * Exercises the earn screen Fun_daily against the backend. A user signed up through TestBackend
 * opens it and waits for the notice text, then drives the ad through the interstitial ad manager's
 * click and close hooks while the main looper's clock is advanced by hand. A credit must show in
 * the screen's toasts and in get.php's Amount, while an early close must credit nothing. The day
 * limit kept in the "limit" shared preferences must send the user back to MainActivity. After each
 * test, any interstitial still on screen is closed so the next test starts with none.
 */
package com.evmetix.luckymagic.activity;

import static com.evmetix.luckymagic.TestBackend.account;
import static com.evmetix.luckymagic.TestBackend.await;
import static com.evmetix.luckymagic.TestBackend.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.evmetix.luckymagic.R;
import com.evmetix.luckymagic.TestBackend;
import com.google.android.gms.internal.InterstitialAdManager;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Fun_dailyTest {

    @After
    public void closeAds() {
        TestBackend.closeAds();
    }

    /** Opens the screen and waits for the backend's texts; by then the interstitial is loaded. */
    private static Fun_daily openWithTexts() throws Exception {
        Fun_daily earn = Robolectric.setupActivity(Fun_daily.class);
        TextView notice = earn.findViewById(R.id.earnnotice);
        await(() -> notice.getText().toString().equals("Watch an ad for at least 15 seconds to earn 10 points."));
        return earn;
    }

    private static void assertBackToMain(Activity activity) {
        // Each call consumes one started intent, so this checks that MainActivity was the next
        // screen and that the earn screen finished rather than staying below it.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void watchingAnAdLongEnoughCreditsTheUserOnce() throws Exception {
        String apikey = TestBackend.signUp(TestBackend.newMobile(), 0, 10).getString("apikey");
        Fun_daily earn = openWithTexts();
        assertEquals("Watch Ad", ((TextView) earn.findViewById(R.id.ads)).getText().toString());
        // amount is the point balance the screen loaded; zero matches the balance given at signup.
        await(() -> "0".equals(earn.amount));

        earn.Views(null);
        assertTrue(toasts().contains("Opening the ad..."));
        // Idling runs the posted step that shows the ad, which brings the 15-second instruction
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toasts().contains("Stay on the ad for 15 seconds, then come back."));
        InterstitialAdManager.clickAdOnScreen();
        // idleFor moves the looper clock 15 seconds forward without real waiting, which fires the
        // screen's delayed thanks toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(toasts().contains("Thanks! for wait Now Come Back."));
        InterstitialAdManager.closeAdOnScreen();
        assertTrue(toasts().contains("Congratulation! Successfully Earn Point."));
        assertBackToMain(earn);
        // Crediting is asynchronous, so the server's confirmation toast is awaited before get.php
        // is asked for the balance of 10.
        await(() -> toasts().contains("10 points added. Points: 10"));
        assertEquals("10", account(apikey).getString("Amount"));

        assertBackToMain(Robolectric.setupActivity(Fun_daily.class));
        // A second visit right after an earn is refused at once and sent back to MainActivity;
        // only the start of the last toast is compared.
        assertTrue(toasts().get(toasts().size() - 1).startsWith("More Earn Please Come Back After 38"));
    }

    @Test
    public void closingTheAdTooSoonCreditsNothing() throws Exception {
        String apikey = TestBackend.signUp(TestBackend.newMobile(), 0, 10).getString("apikey");
        Fun_daily earn = openWithTexts();
        earn.Views(null);
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAdManager.closeAdOnScreen();
        // Closing the ad without advancing the clock means less than 15 seconds passed, so no
        // screen is started and the balance stays 0.
        assertTrue(toasts().contains("Sorry! Point Not Added Point Because You can't Run 15 Sec ADds"));
        assertNull(shadowOf(earn).getNextStartedActivity());
        assertEquals("0", account(apikey).getString("Amount"));
    }

    @Test
    public void dayLimitSendsTheUserBackAndFiftyEarnsStartIt() throws Exception {
        TestBackend.signUp(TestBackend.newMobile(), 0, 10);
        SharedPreferences limit = RuntimeEnvironment.getApplication().getSharedPreferences("limit", 0);
        // the app reads Robolectric's clock, which starts with the main looper's
        long now = SystemClock.uptimeMillis() / 1000;
        // A stored day end 7200 seconds ahead with 51 earns recorded puts the user over the limit,
        // and the toast reports those 7200 seconds as 2 hours.
        limit.edit().putLong("time", now + 7200).putLong("todayEarn", 51).commit();
        Fun_daily earn = Robolectric.setupActivity(Fun_daily.class);
        assertTrue(toasts().contains("Today Earning Limit if You want More Earn Come Back Tomorrow.\n"
                + " Your Waiting Time is 7200 Seconds Means 2 Hour"));
        // Opening the screen over the limit resets the stored earn count to 0.
        assertEquals(0, limit.getLong("todayEarn", -1));
        assertBackToMain(earn);

        // DailyLimit is private, so reflection calls it directly to step the count without
        // watching an ad.
        Method dailyLimit = Fun_daily.class.getDeclaredMethod("DailyLimit");
        dailyLimit.setAccessible(true);
        limit.edit().putLong("todayEarn", 49).commit();
        // From 49, the first call stores the current second as time.
        dailyLimit.invoke(earn);
        assertEquals(now, limit.getLong("time", 0));
        // The second call brings the count to 51 and moves time a full day ahead: 24 × 60 × 60 =
        // 86400 seconds.
        dailyLimit.invoke(earn);
        assertEquals(51, limit.getLong("todayEarn", 0));
        assertEquals(now + 24 * 60 * 60, limit.getLong("time", 0));
    }
}
