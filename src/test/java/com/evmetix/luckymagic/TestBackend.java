package com.evmetix.luckymagic;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetix.luckymagic.helper.SessionManager;
import com.google.android.gms.internal.InterstitialAdManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Reaches the stand-in backend that run.sh starts, and waits on the main looper for the app's replies. */
public final class TestBackend {
    private static final Random RANDOM = new Random();

    private TestBackend() {
    }

    public static String newMobile() {
        // A '9' followed by nine zero-padded digits always gives ten digits; nextInt returning 42
        // gives "9000000042". A random number per call makes two tests sharing an account
        // unlikely.
        return String.format("9%09d", RANDOM.nextInt(1_000_000_000));
    }

    /** Posts a form to the backend, an endpoint or a control, and returns its reply. */
    public static String post(String path, String form) throws Exception {
        // setDoOutput makes this a POST. The form is sent as given and is not URL-encoded here, so
        // values must need no escaping. A non-2xx reply makes getInputStream throw.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://backend.example" + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Signs a user up on the backend with these points and spins, and stores the profile as HttpService does. */
    public static JSONObject signUp(String mobile, int points, int spins) throws Exception {
        // The SMS request must come first: control/otp returns an empty string for a number that
        // never requested one.
        post("/LuckyMagic/request_sms.php", "mobile=" + mobile);
        post("/control/user", "mobile=" + mobile + "&points=" + points + "&spins=" + spins);
        String otp = post("/control/otp", "mobile=" + mobile);
        JSONObject profile = new JSONObject(post("/LuckyMagic/verify_otp.php", "otp=" + otp)).getJSONObject("profile");
        // The profile is stored the way the app stores it, so screens opened later in the same
        // test see a logged-in user.
        new SessionManager(RuntimeEnvironment.getApplication()).saveProfile(profile.getString("amt"),
                profile.getString("apikey"), mobile, profile.getString("unit_id"), profile.getString("app_id"),
                profile.getString("ver"));
        return profile;
    }

    /** The user's points and spins as get.php tells them. */
    public static JSONObject account(String apikey) throws Exception {
        return new JSONObject(post("/LuckyMagic/include/get.php", "key=" + apikey));
    }

    /** The person closes every interstitial left on screen, also those that closing one shows. */
    public static void closeAds() {
        // Idling after each close lets any ad that the close triggers appear. Four rounds is the
        // limit, so a fifth chained ad would stay on screen.
        for (int i = 0; i < 4; i++) {
            InterstitialAdManager.closeAdOnScreen();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    public static void await(Callable<Boolean> done) throws Exception {
        // 400 rounds of 25 ms is about ten seconds of sleep. done is checked once more after the
        // loop, so a reply handled in the last round still passes.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.call()) {
            throw new AssertionError("timed out waiting for the app");
        }
    }

    /** The texts of the toasts shown so far, those with a view of their own and text toasts alike. */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // A toast whose view is null adds nothing, because collectTexts ignores null.
            collectTexts(toast.getView(), texts);
        }
        return texts;
    }

    /** The texts that a view shows, its own or its children's. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Unlike PhoneLauncher.print, this includes hidden views and empty texts, and an EditText
        // gives its text, never its hint.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
