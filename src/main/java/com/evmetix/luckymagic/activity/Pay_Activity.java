/*
 * Offers fixed payout options for the logged-in user and reports the result. onCreate reads the
 * API key, mobile and stored balance ("amt") from the session profile. It then posts to the info
 * endpoint to fill the points label and the two redeem button texts, and loads banners and three
 * interstitials. The pay buttons show an ad and call requestPayment. On SUCCESS, requestPayment
 * subtracts the option's cost from the session balance and saves it back, then every handled
 * result moves on to SpinActivity.
 */
package com.evmetix.luckymagic.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay_Activity extends AppCompatActivity {

    private static String TAG = SignupActivity.class.getSimpleName();
    int configVersion = 2;
    String currentVersion = "2.0";
    String amount;
    private TextView nameText;
    String apiKey;
    private TextView mobileText;
    String unitId;
    String appId;
    private SessionManager session;
    TextView noticeText;
    /**
     * These are assigned Buttons in onCreate, which works because Button extends TextView; only
     * setText is used on them.
     */
    TextView pay5Button;
    TextView pay10Button;


    /**
     * data is posted as "Amount" to the payment endpoint, while amt is the point cost subtracted
     * locally on success. The reply must hold "status" and "statusMessage"; only FAILURE and
     * SUCCESS lead to SpinActivity, and any other status just shows the message and stays here.
     */
    private void requestPayment(final String data, final String amt) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://luckyapi.example/LuckyMagic/include/ptm.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");
                    String statusMessage = jObj.getString("statusMessage");
                    Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_LONG).show();
                    // A failed transfer leaves the stored balance unchanged and shows a
                    // reassurance message before returning to SpinActivity.
                    if (jObj.getString("status").equals("FAILURE")) {
                        Toast.makeText(getApplicationContext(), "If you not received pay please try 1-2 hour after don't worry your wallet is safe ", Toast.LENGTH_LONG).show();
                        Toast.makeText(getApplicationContext(), "Your Transaction is" + status, Toast.LENGTH_LONG).show();
                        Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_LONG).show();
                        startActivity(new Intent(Pay_Activity.this, SpinActivity.class));
                        finish();
                    } else if (jObj.getString("status").equals("SUCCESS")) {


                        // amount and amt must both parse as whole numbers. For example, a stored
                        // balance "1500" with amt "1000" gives 500, saved as "500".
                        Integer money_old = Integer.valueOf(amount);
                        Integer money_take = Integer.valueOf(amt);
                        Integer money_new = money_old - money_take;
                        String amt_new = String.valueOf(money_new);

                        // The new balance is saved under "amt" in SessionManager's "SpinEarn"
                        // preferences, where the profile is read. apply() writes it in the
                        // background before SpinActivity starts.
                        SharedPreferences sharedPreferences =
                                getSharedPreferences("SpinEarn", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("amt", amt_new);
                        editor.apply();

                        Toast.makeText(getApplicationContext(), "Your Transaction is" + status, Toast.LENGTH_LONG).show();
                        Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_LONG).show();
                        startActivity(new Intent(Pay_Activity.this, SpinActivity.class));
                        finish();
                    }


                } catch (JSONException e) {

                    // A malformed reply only shows a toast; the balance and screen stay as they
                    // were.
                    Toast.makeText(getApplicationContext(),
                            "Error: Some thing Went wrong " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Error: Some thing Went wrong " + error.getMessage(), Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // apiKey comes from the session profile loaded in onCreate, so a payment tap after
                // that always sends it.
                params.put("Amount", data);
                params.put("key", apiKey);
                Log.e(TAG, "Posting params: " + params.keySet());
                return params;
            }
        };
        // Same policy as the info request: 60000 ms timeout, one retry with a 120000 ms timeout.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    private InterstitialAd pay5Ad;
    private InterstitialAd pay25Ad;
    private InterstitialAd pay10Ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        nameText = (TextView) findViewById((R.id.name));
        mobileText = (TextView) findViewById((R.id.mobile));
        pay10Button = (Button) findViewById((R.id.pay10));
        pay5Button = (Button) findViewById((R.id.Pay5));
        noticeText = (TextView) findViewById((R.id.txtNotice));
        // Fetches the current points and the labels for the two redeem buttons. The points shown
        // come from the server reply, while requestPayment subtracts from the session's stored
        // "amt".
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://luckyapi.example/LuckyMagic/include/get.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    // This local variable shadows the amount field, so the server's figure is only
                    // displayed and never stored.
                    String amount = jObj.getString("Amount");
                    pay5Button.setText(jObj.getString("redeem1"));
                    pay10Button.setText(jObj.getString("redeem2"));
                    nameText.setText("Points: " + amount);


                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", apiKey);
                params.put("app", currentVersion);
                Log.e(TAG, "Posting params: " + params.keySet());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));

        // The profile values are loaded before the info request is queued, since Volley may build
        // its params at once. amount here is the balance later reduced by requestPayment.
        session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getProfile();
        mobileText.setText("Your PaytmId: " + user.get("mobile"));
        apiKey = user.get("apikey");
        unitId = user.get("unitid");
        appId = user.get("appid");
        amount = user.get("amt");
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
        // The appId and unitId used here come from the profile read just above, so the ad setup
        // must stay after that read.
        MobileAds.initialize(this, appId);
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView = (AdView) findViewById(R.id.adView3);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The three payout interstitials share one unitId, and each is loaded once here and again
        // on every tap.
        pay5Ad = new InterstitialAd(this);
        pay5Ad.setAdUnitId(unitId);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        pay5Ad.loadAd(adRequest1);
        pay25Ad = new InterstitialAd(this);
        pay25Ad.setAdUnitId(unitId);
        AdRequest adRequest3 = new AdRequest.Builder().build();
        pay25Ad.loadAd(adRequest3);

        pay10Ad = new InterstitialAd(this);
        pay10Ad.setAdUnitId(unitId);
        AdRequest adRequest4 = new AdRequest.Builder().build();
        pay10Ad.loadAd(adRequest4);
    }

    /**
     * Shows the pay10 ad and, without waiting for it, requests payout "25" at a cost of 1000
     * points.
     */
    public void pay10(View v) {
        AdRequest adRequest = new AdRequest.Builder().build();
        pay10Ad.loadAd(adRequest);
        // The result of isLoaded is not used; show runs whether or not an ad is ready.
        pay10Ad.isLoaded();
        pay10Ad.show();

        requestPayment("25", "1000");

    }

    public void Pay5(View v) {
        AdRequest adRequest = new AdRequest.Builder().build();
        pay5Ad.loadAd(adRequest);
        pay5Ad.isLoaded();
        pay5Ad.show();
        // Requests payout "15" at a cost of 550 points, e.g. a balance of 600 becomes 50 on
        // SUCCESS.
        requestPayment("15", "550");

    }

    /**
     * Does not request a payment; after showing its ad it opens Status_Activity and finishes this
     * screen.
     */
    public void pay25(View v) {
        AdRequest adRequest = new AdRequest.Builder().build();
        pay25Ad.loadAd(adRequest);
        pay25Ad.isLoaded();
        pay25Ad.show();
        startActivity(new Intent(Pay_Activity.this, Status_Activity.class));
        finish();

    }


}
