/*
 * Signs a user in by mobile number and one-time code. onCreate sends an already logged-in user
 * straight to MainActivity; otherwise it shows the form and, if the session says a code is
 * awaited, refills the saved number and shows the code field. requestSms checks that the number
 * has ten digits and posts it to the SMS endpoint through the app's Volley queue. A reply whose
 * error flag is false saves the number, marks the session as waiting and reveals the code field.
 * verifyOtp hands a non-empty code to HttpService as the "otp" extra.
 */
package com.evmetix.luckymagic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evmetix.luckymagic.R;
import com.evmetix.luckymagic.app.MyApplication;
import com.evmetix.luckymagic.helper.SessionManager;
import com.evmetix.luckymagic.service.HttpService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {
    private static String TAG = SignupActivity.class.getSimpleName();
    private SessionManager session;
    private EditText mobileInput;
    private EditText otpInput;

    private void showOtpField() {
        otpInput.setVisibility(View.VISIBLE);
        findViewById(R.id.btnVerifyOtp).setVisibility(View.VISIBLE);
    }

    private void requestForSms(final String mobile) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://payout-server.example/LuckyMagic/request_sms.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Only a reply with error false records the number and the waiting state, so a
                    // rejected number leaves the session unchanged; the server's message is
                    // toasted either way.
                    if (!jObj.getBoolean("error")) {
                        session.saveMobileNumber(mobile);
                        session.setWaitingForSms(true);
                        showOtpField();
                    }
                    Toast.makeText(getApplicationContext(), jObj.getString("message"), Toast.LENGTH_LONG).show();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile);
                Log.e(TAG, "Posting params: " + params.keySet());
                return params;
            }
        };
        // A 60-second timeout with one retry and a backoff multiplier of 1.0; the retry can send
        // the same POST a second time.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(getApplicationContext());
        // A saved login skips the form entirely. finish plus return keeps this screen off the back
        // stack and stops onCreate before setContentView, so the input fields are never looked up.
        if (session.isLoggedIn()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_signup);
        mobileInput = (EditText) findViewById(R.id.inputMobile);
        otpInput = (EditText) findViewById(R.id.inputOtp);
        // Restores the waiting state when the screen is opened again, so the user can type the
        // code without requesting another SMS.
        if (session.isWaitingForSms()) {
            mobileInput.setText(session.getMobileNumber());
            showOtpField();
        }
    }

    public void requestSms(View v) {
        String mobile = mobileInput.getText().toString().trim();
        // The number must be exactly ten digits after trimming; one with a country code or inner
        // spaces is refused before any request is sent.
        if (!mobile.matches("[0-9]{10}")) {
            Toast.makeText(getApplicationContext(), "Please enter a valid 10-digit mobile number", Toast.LENGTH_SHORT).show();
            return;
        }
        requestForSms(mobile);
    }

    public void verifyOtp(View v) {
        String otp = otpInput.getText().toString().trim();
        // Only emptiness is checked here; whether the code is right is decided by the request the
        // service makes.
        if (otp.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please enter the OTP", Toast.LENGTH_SHORT).show();
            return;
        }
        startService(new Intent(this, HttpService.class).putExtra("otp", otp));
    }
}
