/*
 * Shows the logged-in user's payout status. On creation it reads the saved profile, shows the
 * mobile number, loads two banner ads, then posts that number to the status endpoint. The JSON
 * reply's "status" and "statusMessage" fields go into the payment-status and transaction views.
 * For the "Pending" and "SUCCESS" states the transaction text is replaced by a fixed message.
 * Network and parse failures end in a long toast.
 */
package com.evmetix.luckymagic.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Status_Activity extends AppCompatActivity {
    private static String TAG = SignupActivity.class.getSimpleName();
    String mobile;
    String unitId;
    String appId;
    private SessionManager session;
    private TextView transactionIdView;
    private TextView statusView;
    private TextView payStatusView;

    /**
     * Builds a POST whose form body holds only "mobile". The listeners run later, once the request
     * finishes on the shared application queue, and they write into views that onCreate must bind
     * first.
     */
    private void checkPaymentStatus(final String mobileNumber) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://payout-server.example/LuckyMagic/include/status.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");
                    String statusMessage = json.getString("statusMessage");
                    payStatusView.setText("Payment Status: " + status);
                    transactionIdView.setText("TransactionId: " + statusMessage);
                    // The matches are exact and case-sensitive. "Pending" or "SUCCESS" overwrite
                    // the transaction line set just above, while any other status, such as
                    // "FAILED", leaves "TransactionId: " plus the statusMessage in place.
                    if (status.equals("Pending")) {
                        transactionIdView.setText("!Oh Your payment is pending Don't worry received it soon");
                    } else if (status.equals("SUCCESS")) {
                        transactionIdView.setText("Congratulations! Your payment is done  TransactionId is: " + statusMessage + " please rating our app");
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error: Some thing Went wrong " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "Error: " + volleyError.getMessage());
                Toast.makeText(getApplicationContext(), "Error: Some thing Went wrong " + volleyError.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobileNumber);
                Log.e(TAG, "Posting params: " + params);
                return params;
            }
        };
        // The timeout is 60000 ms with one retry. With a multiplier of 1.0, Volley adds the full
        // timeout again for the retry, so the second attempt waits up to 120000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        MyApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_status_);
        this.statusView = (TextView) findViewById(R.id.status);
        this.transactionIdView = (TextView) findViewById(R.id.TransactionId);
        this.payStatusView = (TextView) findViewById(R.id.paystatus);
        this.session = new SessionManager(getApplicationContext());
        // getProfile fills absent keys with null, so without a saved profile the mobile, unitid
        // and appid values are all null here.
        HashMap<String, String> profile = this.session.getProfile();
        this.statusView.setText("Your PaytmId: " + profile.get("mobile"));
        this.mobile = profile.get("mobile");
        this.unitId = profile.get("unitid");
        this.appId = profile.get("appid");
        // The ad SDK is initialised with the stored app id before either banner requests an ad.
        MobileAds.initialize(this, this.appId);
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        ((AdView) findViewById(R.id.adView3)).loadAd(new AdRequest.Builder().build());
        // Called last, after the three text views are bound, because the listener writes to them.
        checkPaymentStatus(this.mobile);
    }
}
