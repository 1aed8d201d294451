/*
 * Runs a roulette-style spin screen. On start it checks the session, reads the API key and ad
 * identifiers from the stored profile, sets up a banner and several interstitial ads, and posts to
 * get.php to fetch the user's points, remaining spins and jackpot. That response fills the text
 * views, enables the spin button only when spins remain, and attaches the click handler. A click
 * animates the wheel to a random angle; when the animation ends, showResult maps the final angle
 * to one of 37 pockets, shows a win or lose toast and calls submitPoints, which posts the pocket's
 * points under a random id. The rotation fields carry the wheel position from one spin to the
 * next, and closing spinAd restarts the activity so the balance is fetched again.
 */
package com.evmetix.luckymagic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evmetix.luckymagic.R;
import com.evmetix.luckymagic.app.MyApplication;
import com.evmetix.luckymagic.helper.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SpinActivity extends AppCompatActivity {
    private static String TAG = SignupActivity.class.getSimpleName();
    /**
     * pointsView shows the balance and spin count from get.php, and jackpotView shows the jackpot
     * value. messageView receives each result string but is then made invisible.
     */
    TextView pointsView,
            jackpotView,noticeView,messageView;
    Random random;
    ImageView wheelView;
    /**
     * spinSound plays when a spin starts. winSound plays after every result, including the
     * zero-point pockets.
     */
    MediaPlayer spinSound,winSound;
    ImageButton spinButton;
    private SessionManager session;
    SharedPreferences prefs;
    /**
     * The instance that submitPoints uses to encrypt the id it sends; the static
     * CryptoHelper.encode is applied to its output.
     */
    CryptoHelper cipher = new CryptoHelper();
    /**
     * apiKey, unitId and appId are read from the session profile in onCreate. apiKey is sent as
     * "key" by both requests, unitId is set on every interstitial, and requestId holds the letters
     * drawn by the latest submitPoints call.
     */
    String apiKey,appId,unitId,requestId;
    int  version=2;
    /**
     * Sent as the "app" parameter of the get.php request.
     */
    String appVersion="2.0";

    /**
     * AdMob
     */
    private InterstitialAd rewardAd,spinAd,payoutAd,earnAd,reloadAd;

    /**
     * Total degrees of the latest spin, from 720 to 4319 once a spin has run, and 0 before the
     * first. Its value mod 360 is the wheel's resting orientation.
     */
    int rotation = 0;
    /**
     * Start angle of the next animation: the previous rotation reduced mod 360. Because the last
     * animation kept its end state, the wheel turns on from where it visibly stopped instead of
     * jumping back to 0.
     */
    int lastRotation = 0;

    /**
     * Posts one spin's points to point.php. The points string is appended to a fresh random letter
     * id, encrypted, and sent with the API key. The server's "status" field is shown as a toast.
     * The call only enqueues the request, so it returns before any reply.
     */
    private void submitPoints( final String points) {
        final char[] characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        final StringBuilder result = new StringBuilder();
        final Random random = new Random();

        // Draws 18 letters, each picked uniformly from the 26 capitals, so each call builds a new
        // id.
        for (int i = 0; i < 18; i++) {
            result.append(characters[random.nextInt(characters.length)]);
        }
        // Kept in a field that is overwritten on every submission.
        requestId = result.toString();

        // Volley calls both listeners on the main thread, which is why they can show toasts
        // directly.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.example/LuckyMagic/include/point.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    // getString throws JSONException when "status" is missing or the body is not a
                    // JSON object. The catch below turns that into an error toast.
                    String status = jObj.getString("status");
                    Toast.makeText(getApplicationContext(), " " + status,  Toast.LENGTH_LONG).show();
                } catch (JSONException e) {

                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers timeouts, connection failures and HTTP error codes that Volley reports
                // through VolleyError.
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // the random id carries the points and is sent encrypted; a retry builds it again from the plain id
                String id = result + points;
                try {
                    // For example, 18 letters followed by "32" give a 20-character string before
                    // encryption. CryptoHelper.encode then turns the cipher output into the string
                    // sent as "id".
                    id = CryptoHelper.encode(cipher.encrypt(id));
                } catch (Exception e) {
                }
                params.put("key", apiKey);
                params.put("id", id);

                Log.e(TAG, "Posting params: " + params.keySet());

                return params;

            }

        };
        // Waits 60000 ms, retries once, and keeps a backoff multiplier of 1, so the retry also
        // gets a 60 s timeout.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));
        // Adds the request to the app-wide queue held by MyApplication. The reply arrives later
        // through the listeners above.
        MyApplication.getInstance().addToRequestQueue(strReq);

    }



    /**
     * Maps a wheel angle (1 to 360 from the click handler) to a pocket, shows the matching toast,
     * plays winSound, submits the pocket's points, and returns the result text. The 37 ranges are
     * contiguous: each lower bound repeats the previous upper bound literal, and the last range
     * wraps around 0. So for any angle exactly one block runs. The int angle is widened to float
     * for every comparison.
     */
    @SuppressLint("ResourceAsColor")
    private String showResult(int angle) {
        String result= "";
        // toast for a winning result
        Toast toastd= new Toast(getBaseContext());
        LinearLayout ll1= new LinearLayout(getBaseContext());
        ll1.setOrientation(LinearLayout.HORIZONTAL);
        ImageView im1= new ImageView(getBaseContext());
        im1.setImageResource(R.drawable.heart_eyes_emoji_big_preview);
        ll1.addView(im1);
        TextView tv1 = new TextView(getBaseContext());
        // Both toasts use this placement: centered vertically and shifted 10 px right and 380 px
        // down.
        toastd.setGravity(Gravity.CENTER_VERTICAL, 10, 380);
        ll1.addView(tv1);
        toastd.setView(ll1);
        toastd.setDuration(Toast.LENGTH_LONG);
        // The win toast uses dark red bold italic text on white. The lose toast below uses bright
        // red.
        tv1.setTextColor(Color.parseColor("#800000"));
        tv1.setBackgroundColor(Color.parseColor("#ffffff"));
        tv1.setTypeface(null, Typeface.BOLD_ITALIC);

        // toast for a losing result
        Toast toastd0= new Toast(getBaseContext());
        LinearLayout ll0= new LinearLayout(getBaseContext());
        ll0.setOrientation(LinearLayout.HORIZONTAL);
        ImageView im0= new ImageView(getBaseContext());
        im0.setImageResource(R.drawable.sad_emoji_big_preview);
        ll0.addView(im0);
        TextView tv0= new TextView(getBaseContext());
        toastd0.setGravity(Gravity.CENTER_VERTICAL, 10, 380);
        ll0.addView(tv0);
        toastd0.setView(ll0);
        toastd0.setDuration(Toast.LENGTH_LONG);
        tv0.setTextColor(Color.parseColor("#FF0000"));
        tv0.setBackgroundColor(Color.parseColor("#ffffff"));
        tv0.setTypeface(null, Typeface.BOLD_ITALIC);

        // Pockets are 9.72 degrees wide. The first starts at 4.86, half a pocket, so the green
        // zero pocket is centered on 0. For example, an angle of 10 lands here and pays 32.
        if (angle >= 4.86F && angle < 14.58F) {
            result = 32 + " Red \n Congratulation!\n You Earn "
                    + 32 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                // submitPoints only builds and queues the request. Network and parse failures
                // arrive through its listeners, not this catch.
                submitPoints("32");

            }catch (Exception e){

            }

            // a loaded spinAd restarts the screen when it closes
            if (!spinAd.isLoaded()) {
              // Without a loaded spinAd, this branch restarts the screen through its own intent.
              // The restart re-runs onCreate and refetches the balance.
              finish();
               startActivity(getIntent());
            }
               // Turns clicks back on after the click handler locked them for the spin.
               spinButton.setClickable(true);
            // When spinAd is shown and then closed, its listener reloads it, starts a new
            // SpinActivity and finishes this one.
            spinAd.show();


        }

        // Pockets without a spinAd.show call leave the screen as it is, so pointsView keeps the
        // balance fetched at start.
        if (angle >= 14.58F && angle < 24.300001F) {
            result = 15 + " Black \n Congratulation!\n You Earn "
                    + 15 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("15");

            }catch (Exception e){

            }

            spinButton.setClickable(true);


        }

        if (angle >= 24.300001F && angle < 34.02F) {
            result = 19 + " Red \n Congratulation!\n You Earn "
                    + 19 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("19");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        if (angle >= 34.02F && angle < 43.74F) {
            result = 4 + " Black \n Congratulation!\n You Earn "
                    + 4 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("4");

            }catch (Exception e){

            }
            spinButton.setClickable(true);
            // This and the other ad-showing pockets call spinAd.show without the restart check
            // used by the 32 pocket.
            spinAd.show();


        }

        // A losing pocket: the sad-face toast is shown, "0" is still posted, and winSound still
        // plays.
        if (angle >= 43.74F && angle < 53.460003F) {
            result = 21 + " Red \n O Oh!\n You Earn "
                    + 0  + " Points";

            toastd0.show();
            tv0.setText(result);
            winSound.start();
            try {
                submitPoints("0");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        if (angle >= 53.460003F && angle < 63.18F) {
            result = 2 + " Black \n Congratulation!\n You Earn "
                    + 2 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("2");

            }catch (Exception e){

            }
            spinButton.setClickable(true);
            spinAd.show();


        }

        if (angle >= 63.18F && angle < 72.9F) {
            result = 25 + " Red \n Congratulation!\n You Earn "
                    + 25 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("25");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        if (angle >= 72.9F && angle < 82.62F) {
            result = 17 + " Black \n Congratulation!\n You Earn "
                    + 17 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("17");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        if (angle >= 82.62F && angle < 92.340004F) {
            result = 34 + " Red \n Congratulation!\n You Earn "
                    + 34 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("34");

            }catch (Exception e){

            }
            spinButton.setClickable(true);
            spinAd.show();


        }

        if (angle >= 92.340004F && angle < 102.060005F) {
            result = 6 + " Black \n Congratulation!\n You Earn "
                    + 6 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("6");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        if (angle >= 102.060005F && angle < 111.78001F) {
            result = 27 + " Red \n Congratulation!\n You Earn "
                    + 27 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("27");

            }catch (Exception e){

            }
            spinButton.setClickable(true);
            spinAd.show();


        }

        if (angle >= 111.78001F && angle < 121.5F) {
            result = 13 + " Black \n Congratulation!\n You Earn "
                    + 13 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("13");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        if (angle >= 121.5F && angle < 131.22F) {
            result = 36 + " Red \n Congratulation!\n You Earn " + 36 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("36");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        if (angle >= 131.22F && angle < 140.94F) {
            result = 11 + " Black \n Congratulation!\n You Earn "
                    + 11 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("11");

            }catch (Exception e){

            }
            spinButton.setClickable(true);
            spinAd.show();


        }

        // Another losing pocket with the same handling as 21: lose toast, zero points and no ad.
        if (angle >= 140.94F && angle < 150.66F) {
            result = 30 + " Red \n O Oh!\n You Earn "
                    + 0  + " Points";

            toastd0.show();
            tv0.setText(result);
            winSound.start();
            try {
                submitPoints("0");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        if (angle >= 150.66F && angle < 160.38F) {
            result = 8 + " Black \n Congratulation Earn!\n You Earn "
                    + 8 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("8");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        if (angle >= 160.38F && angle < 170.1F) {
            result = 23 + " Red \n Congratulation!\n You Earn "
                    + 23 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("23");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        if (angle >= 170.1F && angle < 179.82F) {
            result = 10 + " Black \n Congratulation!\n You Earn "
                    + 10 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("10");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        if (angle >= 179.82F && angle < 189.54001F) {
            result = 5 + " Red \n Congratulation!\n You Earn "
                    + 5 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("5");

            }catch (Exception e){

            }
            spinButton.setClickable(true);
            spinAd.show();


        }

        if (angle >= 189.54001F && angle < 199.26001F) {
            result = 24 + " Black \n Congratulation!\n You Earn "
                    + 24 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("24");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        // The third numbered losing pocket, also paying zero and showing no ad.
        if (angle >= 199.26001F && angle < 208.98001F) {
            result = 16 + " Red \n O Oh!\n You Earn "
                    + 0  + " Points";

            toastd0.show();
            tv0.setText(result);
            winSound.start();
            try {
                submitPoints("0");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        if (angle >= 208.98001F && angle < 218.70001F) {
            result = 33 + " Black \n Congratulation!\n You Earn "
                    + 33 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("33");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        if (angle >= 218.70001F && angle < 228.42001F) {
            result = 1 + " Red \n Congratulation!\n You Earn "
                    + 1 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("1");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        if (angle >= 228.42001F && angle < 238.14F) {
            result = 20 + " Black \n Congratulation!\n You Earn "
                    + 20 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("20");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        if (angle >= 238.14F && angle < 247.86F) {
            result = 14 + " Red \n Congratulation!\n You Earn" + 14 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("14");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        if (angle >= 247.86F && angle < 257.58002F) {
            result = 31 + " Black \n Congratulation!\n You Earn "
                    + 31 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("31");

            }catch (Exception e){

            }
            spinButton.setClickable(true);
            spinAd.show();


        }

        if (angle >= 257.58002F && angle < 267.30002F) {
            result = 9 + " Red \n Congratulation!\n You Earn "
                    + 9 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("9");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        if (angle >= 267.30002F && angle < 277.02002F) {
            result = 22 + " Black \n Congratulation!\n You Earn "
                    + 22 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("22");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        if (angle >= 277.02002F && angle < 286.74002F) {
            result = 18 + " Red \n Congratulation!\n You Earn "
                    + 18 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("18");

            }catch (Exception e){

            }
            spinButton.setClickable(true);
            spinAd.show();


        }

        if (angle >= 286.74002F && angle < 296.46002F) {
            result = 29 + " Black \n Congratulation!\n You Earn "
                    + 29 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("29");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        if (angle >= 296.46002F && angle < 306.18002F) {
            result = 7 + " Red \n Congratulation!\n You Earn "
                    + 7 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("7");

            }catch (Exception e){

            }
            spinButton.setClickable(true);
            spinAd.show();


        }

        if (angle >= 306.18002F && angle < 315.9F) {
            result = 28 + " Black \n Congratulation!\n You Earn "
                    + 28 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("28");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        // The only losing pocket that also calls spinAd.show, so closing the ad restarts the
        // screen.
        if (angle >= 315.9F && angle < 325.62F) {
            result = 12 + " Red \n O Oh!\n You Earn "
                    + 0  + " Points";

            toastd0.show();
            tv0.setText(result);
            winSound.start();
            try {
                submitPoints("0");

            }catch (Exception e){

            }
            spinButton.setClickable(true);
            spinAd.show();


        }

        if (angle >= 325.62F && angle < 335.34F) {
            result = 35 + " Black \n Congratulation!\n You Earn "
                    + 35 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("35");

            }catch (Exception e){

            }
            spinButton.setClickable(true);
            spinAd.show();


        }

        if (angle >= 335.34F && angle < 345.06F) {
            result = 3 + " Red \n Congratulation!\n You Earn" + 3 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("3");

            }catch (Exception e){

            }
            spinButton.setClickable(true);
            spinAd.show();


        }

        if (angle >= 345.06F && angle < 354.78F) {
            result = 26 + " Black \n Congratulation!\n You Earn" + 26 + " Points";

            toastd.show();
            tv1.setText(result);
            winSound.start();
            try {
                submitPoints("26");

            }catch (Exception e){

            }
            spinButton.setClickable(true);
            spinAd.show();


        }

        // The green pocket wraps across 0. With angle = 360 - rotation % 360, it matches rotation
        // % 360 of 0 to 5 (angle 355 to 360) or 356 to 359 (angle 1 to 4), so this pocket covers
        // ten of the 360 integer angles.
        if (angle >= 354.78F || angle < 4.86F) {
            result = 0 + " Green \n O Oh!\n You Earn "
                    + 0  + " Points";

            toastd0.show();
            tv0.setText(result);
            winSound.start();
            try {
                submitPoints("0");

            }catch (Exception e){

            }
            spinButton.setClickable(true);


        }

        // Always holds one branch's text, because the ranges cover every angle the click handler
        // can pass.
        return result;

    }

    /**
     * Clears the stored session and sends the user to SignupActivity in a new task.
     */
    private void logout() {

        session.clearSession();
        // Launching the signup activity
        Intent intent = new Intent(SpinActivity.this, SignupActivity.class);
        // CLEAR_TOP removes activities above an existing SignupActivity, and NEW_TASK lets the
        // start run in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // Closes this screen so Back does not return to it after logout.
        finish();
    }

    /**
     * Opens Pay_Activity, with an interstitial first when one is ready.
     */
    public void payout(View view){
        // loadAd is asynchronous, so the isLoaded check below reflects an ad loaded earlier, in
        // onCreate or in the close listener.
        payoutAd.loadAd(new AdRequest.Builder().build());
        if (payoutAd.isLoaded()){
            // The close listener set in onCreate then opens Pay_Activity, so this branch does not
            // start it itself.
            payoutAd.show();
        }else {
            startActivity(new Intent(SpinActivity.this, Pay_Activity.class));
        }


    }
    /**
     * Opens Fun_daily through the same ad-or-direct logic that payout uses.
     */
    public void earn(View view){
        earnAd.loadAd(new AdRequest.Builder().build());
        if (earnAd.isLoaded()){
            earnAd.show();
        }else {
            startActivity(new Intent(SpinActivity.this, Fun_daily.class));

        }

    }
        /**
         * Builds the screen. Views, sounds and the session are set up first. The ad setup and the
         * get.php request follow, and the spin button's click handler only exists once that
         * request succeeds.
         */
        @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_spin);

            pointsView = (TextView) findViewById(R.id.point);
            jackpotView = (TextView) findViewById(R.id.textView3);
            noticeView = (TextView) findViewById(R.id.txtNotice);
            messageView = (TextView) findViewById(R.id.ms);

            wheelView = (ImageView) findViewById(R.id.pinball_outer);
            spinButton = (ImageButton) findViewById(R.id.spin);
            spinSound = MediaPlayer.create(this, R.raw.spin);
            winSound = MediaPlayer.create(this, R.raw.win);
            session = new SessionManager(getApplicationContext());

            // logout finishes the activity, but the rest of onCreate still runs after it returns.
            if (!session.isLoggedIn()) {
                logout();
            }
            // The profile map supplies the API key, the ad unit id used by all interstitials, and
            // the app id passed to MobileAds.initialize.
            HashMap<String, String> user = session.getProfile();


            apiKey = user.get("apikey");
            unitId = user.get("unitid");
            appId = user.get("appid");


            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(this, appId);

            // The banner from the layout is loaded once, here.
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.loadAd(new AdRequest.Builder().build());


            /**
             * interstitial
             */
            rewardAd = new InterstitialAd(this);
            // rewardAd is never shown from a click directly. The payout and earn close listeners
            // reload it and call show on it.
            rewardAd.setAdUnitId(unitId);
            rewardAd.loadAd(new AdRequest.Builder().build());

            // All interstitials share unitId, and each is loaded on creation so it can be ready by
            // the first click.
            payoutAd = new InterstitialAd(this);
            payoutAd.setAdUnitId(unitId);
           payoutAd.loadAd(new AdRequest.Builder().build());
            // After the payout ad closes, this opens Pay_Activity, reloads payoutAd for the next
            // use, and asks rewardAd to load and show.
            payoutAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(SpinActivity.this, Pay_Activity.class));
                    payoutAd.loadAd(new AdRequest.Builder().build());
                    rewardAd.loadAd(new AdRequest.Builder().build());
                    rewardAd.show();

                }
            });

            earnAd = new InterstitialAd(this);
            earnAd.setAdUnitId(unitId);
            earnAd.loadAd(new AdRequest.Builder().build());
            // Mirrors the payout listener, but opens Fun_daily after the earn ad closes.
            earnAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(SpinActivity.this, Fun_daily.class));
                    earnAd.loadAd(new AdRequest.Builder().build());
                    rewardAd.loadAd(new AdRequest.Builder().build());
                    rewardAd.show();

                }
            });

            // reloadAd's listener only reloads it after each close.
            reloadAd= new InterstitialAd(this);
            reloadAd.setAdUnitId(unitId);
            reloadAd.loadAd(new AdRequest.Builder().build());
            reloadAd.setAdListener(new AdListener(){
             @Override
            public void onAdClosed() {

                reloadAd.loadAd(new AdRequest.Builder().build());
                       }
            });

            // spinAd is shown from some showResult pockets.
            spinAd = new InterstitialAd(this);
            spinAd.setAdUnitId(unitId);
            spinAd.loadAd(new AdRequest.Builder().build());
            spinAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Reloaded before the restart so the object keeps requesting a fresh ad.
                    spinAd.loadAd(new AdRequest.Builder().build());
                    // Starting a new instance and finishing this one re-runs onCreate, which
                    // refetches points, spins and jackpot from get.php.
                    Intent in = new Intent(getApplicationContext(), SpinActivity.class);
                    startActivity(in);
                    finish();

                }
            });



                // Fetches the user's balance. The screen only becomes spinnable inside this
                // success listener, so a failed request leaves the button without a click handler.
                StringRequest strReq = new StringRequest(Request.Method.POST,
                        "https://api.example/LuckyMagic/include/get.php", new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response.toString());

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // All three fields are read as strings. A missing key throws
                            // JSONException, which shows the error toast and skips the button
                            // setup below.
                            String point= jObj.getString("Amount");
                            String spincount = jObj.getString("spin");
                            String jpot = jObj.getString("jkpot");



                            jackpotView.setText(jpot);
                            jackpotView.setTextColor(Color.parseColor("#4CAF50"));
                            jackpotView.setTypeface(null, Typeface.BOLD_ITALIC);
                            // For example, an Amount of "120" and a spin of "3" display as
                            // "Points:", "120", "SPIN:3" on separate lines.
                            pointsView.setText("Points:" + "\n" + point + "\n" + "SPIN:" + spincount);
                            pointsView.setTextColor(Color.parseColor("#1B5E20"));
                            pointsView.setTypeface(null, Typeface.BOLD_ITALIC);
                            // spincount must be an integer string for this conversion.
                            int spin = Integer.valueOf(spincount);
                            // With zero or fewer spins the button is both unclickable and
                            // disabled. The click handler attached below is still set, but a
                            // disabled view does not deliver clicks.
                            if (spin <=0){
                                spinButton.setClickable(false);
                                spinButton.setEnabled(false);

                            }else {
                                spinButton.setClickable(true);
                                spinButton.setEnabled(true);

                            }

                            // The handler is attached here, after the balance is known, rather
                            // than in onCreate's main body.
                            spinButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // The sound plays and the button locks only when the spin
                                    // sound is idle. The animation below starts either way, and
                                    // showResult unlocks the button when it ends.
                                    if (spinSound.isPlaying() == false) {
                                        spinSound.start();

                                        spinButton.setClickable(false);
                                    }
                                    lastRotation = rotation % 360;
                                    // nextInt(3600) gives 0 to 3599, so the target is 720 to 4319
                                    // degrees: at least two full turns. For example, 1000 means
                                    // two turns plus 280 degrees.
                                    rotation = random.nextInt(3600) + 720;

                                    // Pivots at the image's center, from the previous resting
                                    // angle to the new total.
                                    final RotateAnimation rotateAnimation = new RotateAnimation(
                                            lastRotation, rotation,
                                            Animation.RELATIVE_TO_SELF, 0.5F,
                                            Animation.RELATIVE_TO_SELF, 0.5F);
                                    // Runs for 3.6 s. fillAfter keeps the wheel at its final angle
                                    // instead of snapping back, and lastRotation relies on that.
                                    rotateAnimation.setDuration(3600);
                                    rotateAnimation.setFillAfter(true);
                                    rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // For a rotation of 1000, 1000 % 360 = 280 and 360 -
                                            // 280 = 80. That falls in the 72.9 to 82.62 range, so
                                            // the result is 17 Black. The subtraction turns the
                                            // wheel's turn into the angle that showResult's table
                                            // is laid out in.
                                            String result = showResult(360 - (rotation % 360));
                                            messageView.setText(result);
                                            // The result text is stored in messageView but kept
                                            // hidden. The toasts in showResult show the outcome.
                                            messageView.setVisibility(TextView.INVISIBLE);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }
                                    });

                                    // Each click starts a new animation, which replaces any one
                                    // still running on the wheel.
                                    wheelView.startAnimation(rotateAnimation);

                                }
                            });


                        } catch (JSONException e) {

                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        // Sends the API key and the app version string. The server returns the
                        // three fields read above.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("key", apiKey);
                        params.put("app", appVersion);

                        Log.e(TAG, "Posting params: " + params.keySet());

                        return params;

                    }

                };
                // Same policy as submitPoints: a 60 s timeout and one retry at the same timeout.
                strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));
                MyApplication.getInstance().addToRequestQueue(strReq);


            // Assigned after the request is queued. The response listener, and so the click
            // handler that uses random, only runs after onCreate returns.
            random = new Random();
            final TextView show = new TextView(getBaseContext());



            // Reads the "spin" count from the private "spin" preferences file, defaulting to 0
            // when it was never stored.
            prefs = getSharedPreferences("spin", MODE_PRIVATE);
            int counted = prefs.getInt("spin",0);




        }



    }
