/*
 * Tests redeeming points on Pay_Activity and viewing payouts on Status_Activity against the
 * backend. A user signed up with a point balance redeems a reward. Success must lower both the
 * backend's Amount and the session's stored amt and move on to SpinActivity. A reward the balance
 * can't cover must leave both unchanged and still move on. Status_Activity is opened afresh after
 * each backend change and must show no payout, then pending, then settled with the transaction id.
 */
package com.evmetix.luckymagic.activity;

import static com.evmetix.luckymagic.TestBackend.account;
import static com.evmetix.luckymagic.TestBackend.await;
import static com.evmetix.luckymagic.TestBackend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.evmetix.luckymagic.R;
import com.evmetix.luckymagic.TestBackend;
import com.evmetix.luckymagic.helper.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayoutTest {

    @After
    public void closeAds() {
        TestBackend.closeAds();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Pay_Activity openPay() throws Exception {
        Pay_Activity pay = Robolectric.setupActivity(Pay_Activity.class);
        // The reward labels come from the backend, so their arrival marks the screen as loaded.
        await(() -> text(pay, R.id.pay10).equals("Redeem Rs 25 (1000 points)"));
        return pay;
    }

    @Test
    public void payoutTakesItsPointsOnSuccessAndChangesNothingOnFailure() throws Exception {
        String mobile = TestBackend.newMobile();
        String apikey = TestBackend.signUp(mobile, 1200, 10).getString("apikey");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        Pay_Activity pay = openPay();
        assertEquals("Points: 1200", text(pay, R.id.name));
        assertEquals("Redeem Rs 15 (550 points)", text(pay, R.id.Pay5));
        assertEquals("Your PaytmId: " + mobile, text(pay, R.id.mobile));

        // Rs 15 costs 550 points, so 1200 becomes 650 in the session and on the backend.
        pay.Pay5(null);
        await(() -> "650".equals(session.getProfile().get("amt")));
        assertEquals("650", account(apikey).getString("Amount"));
        assertEquals(SpinActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        // Closes any interstitial left on screen before the second visit.
        TestBackend.closeAds();
        Pay_Activity again = openPay();
        again.pay10(null);
        // Rs 25 needs 1000 points but only 650 remain, so the refusal toast shows and both
        // balances stay at 650.
        String reason = "Not enough points: Rs 25 needs 1000, you have 650";
        await(() -> ShadowToast.showedToast(reason));
        assertEquals(SpinActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals("650", account(apikey).getString("Amount"));
        assertEquals("650", session.getProfile().get("amt"));
    }

    @Test
    public void statusShowsNoPayoutThenPendingThenSettled() throws Exception {
        String mobile = TestBackend.newMobile();
        String apikey = TestBackend.signUp(mobile, 600, 10).getString("apikey");
        Status_Activity none = Robolectric.setupActivity(Status_Activity.class);
        assertEquals("Your PaytmId: " + mobile, text(none, R.id.status));
        await(() -> text(none, R.id.paystatus).equals("Payment Status: No payout"));
        assertEquals("TransactionId: No payout requested yet", text(none, R.id.TransactionId));

        // Requests a payout directly from ptm.php; the text from the first "TXN" up to the last
        // quote in its reply is the transaction id.
        String requested = post("/LuckyMagic/include/ptm.php", "Amount=15&key=" + apikey);
        String transactionId = requested.substring(requested.indexOf("TXN"), requested.lastIndexOf('"'));
        Status_Activity pending = Robolectric.setupActivity(Status_Activity.class);
        await(() -> text(pending, R.id.paystatus).equals("Payment Status: Pending"));
        assertEquals("!Oh Your payment is pending Don't worry received it soon", text(pending, R.id.TransactionId));

        // Settling on the backend moves the payout from pending to SUCCESS; a new screen is opened
        // to read each state.
        post("/control/settle", "mobile=" + mobile);
        Status_Activity settled = Robolectric.setupActivity(Status_Activity.class);
        await(() -> text(settled, R.id.paystatus).equals("Payment Status: SUCCESS"));
        assertTrue(text(settled, R.id.TransactionId).contains("TransactionId is: " + transactionId + " "));
    }
}
