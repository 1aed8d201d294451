/*
 * Walks SignupActivity through signup against the backend. A bad number is refused before any
 * request, and a ten-digit one reveals the code field and marks the session as waiting. The code
 * read from the backend's control endpoint completes the login once the sent HttpService intent is
 * run by hand. A second test starts in the waiting state and checks that an empty code starts no
 * service and a wrong code leaves the user logged out.
 */
package com.evmetix.luckymagic.activity;

import static com.evmetix.luckymagic.TestBackend.await;
import static com.evmetix.luckymagic.TestBackend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evmetix.luckymagic.R;
import com.evmetix.luckymagic.TestBackend;
import com.evmetix.luckymagic.helper.SessionManager;
import com.evmetix.luckymagic.service.HttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
    /**
     * Both tests use the application's session store, which the screen and the service also read.
     */
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    /** Runs the intent that the screen sent as Android would: HttpService gets it. */
    private void runSentService(SignupActivity signup) {
        Intent sent = shadowOf(signup).getNextStartedService();
        assertEquals(HttpService.class.getName(), sent.getComponent().getClassName());
        // Robolectric only records started services, so the test creates HttpService and delivers
        // the intent itself, with flags 0 and start id 1.
        Robolectric.buildService(HttpService.class, sent).create().startCommand(0, 1);
    }

    @Test
    public void newUserSignsUpWithMobileNumberAndOtp() throws Exception {
        SignupActivity signup = Robolectric.setupActivity(SignupActivity.class);
        EditText mobileInput = signup.findViewById(R.id.inputMobile);
        EditText otpInput = signup.findViewById(R.id.inputOtp);
        String mobile = TestBackend.newMobile();

        // Dropping the leading 9 leaves nine digits, which the screen refuses; the empty OTP from
        // the control endpoint shows that no SMS was requested.
        mobileInput.setText(mobile.substring(1));
        signup.requestSms(null);
        assertEquals("Please enter a valid 10-digit mobile number", ShadowToast.getTextOfLatestToast());
        assertEquals("", post("/control/otp", "mobile=" + mobile.substring(1)));

        mobileInput.setText(mobile);
        signup.requestSms(null);
        // The code field appears only after the backend's reply arrives, so the test waits for it.
        await(() -> otpInput.getVisibility() == View.VISIBLE);
        assertTrue(session.isWaitingForSms());
        assertEquals(mobile, session.getMobileNumber());
        otpInput.setText(post("/control/otp", "mobile=" + mobile));
        signup.verifyOtp(null);
        runSentService(signup);

        await(session::isLoggedIn);
        assertEquals(mobile, session.getProfile().get("mobile"));
        assertEquals("0", TestBackend.account(session.getProfile().get("apikey")).getString("Amount"));
        // The launch of MainActivity is read from the application rather than from the signup
        // screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void waitingForSmsShowsOtpFieldAndWrongOtpLogsNobodyIn() throws Exception {
        String mobile = TestBackend.newMobile();
        post("/LuckyMagic/request_sms.php", "mobile=" + mobile);
        session.saveMobileNumber(mobile);
        session.setWaitingForSms(true);
        SignupActivity signup = Robolectric.setupActivity(SignupActivity.class);
        EditText otpInput = signup.findViewById(R.id.inputOtp);
        assertEquals(mobile, ((EditText) signup.findViewById(R.id.inputMobile)).getText().toString());
        assertEquals(View.VISIBLE, otpInput.getVisibility());

        // With the code field still empty, only the toast shows and no service is started.
        signup.verifyOtp(null);
        assertEquals("Please enter the OTP", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(signup).getNextStartedService());

        // A code the backend didn't issue: the wrong-code toast comes after the request, and the
        // session stays logged out.
        otpInput.setText("000000");
        signup.verifyOtp(null);
        runSentService(signup);
        await(() -> "Sorry! OTP is wrong, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(session.isLoggedIn());
    }
}
