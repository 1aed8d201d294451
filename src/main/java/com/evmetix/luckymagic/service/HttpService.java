/*
 * Verifies an OTP in the background. onHandleIntent takes the "otp" extra and posts it to the
 * verification endpoint through the shared Volley queue. A reply with error false carries a
 * profile object whose fields are saved through SessionManager, after which MainActivity is
 * started and the server's message is toasted. An error reply only toasts the message. Malformed
 * JSON and network failures also end in a toast.
 */
package com.evmetix.luckymagic.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evmetix.luckymagic.activity.MainActivity;
import com.evmetix.luckymagic.app.MyApplication;
import com.evmetix.luckymagic.helper.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpService extends IntentService {
    private static String TAG = HttpService.class.getSimpleName();

    public HttpService() {
        super(HttpService.class.getSimpleName());
    }

    /**
     * Only queues the request and returns, so onHandleIntent finishes before the reply arrives.
     * Volley delivers the listeners on the main thread.
     */
    private void verifyOtp(final String otp) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://payout-server.example/LuckyMagic/verify_otp.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(HttpService.TAG, response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws if "error" is absent, which sends the reply to the catch
                    // below.
                    boolean error = jObj.getBoolean("error");
                    String message = jObj.getString("message");
                    if (!error) {
                        JSONObject profile = jObj.getJSONObject("profile");
                        String amt = profile.getString("amt");
                        String mobile = profile.getString("mobile");
                        String apikey = profile.getString("apikey");
                        // The server's "unit_id" and "app_id" are saved under the keys "unitid"
                        // and "appid", which are the keys getProfile reads.
                        String unit_id = profile.getString("unit_id");
                        String app_id = profile.getString("app_id");
                        String ver = profile.getString("ver");
                        new SessionManager(HttpService.this.getApplicationContext()).saveProfile(amt, apikey, mobile,unit_id,app_id,ver);
                        Intent intent = new Intent(HttpService.this, MainActivity.class);
                        // A service is not an activity, so starting one from it needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        HttpService.this.startActivity(intent);
                        Toast.makeText(HttpService.this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        // Returning here keeps the toast below from showing the message a second
                        // time.
                        return;
                    }
                    Toast.makeText(HttpService.this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    Toast.makeText(HttpService.this.getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(HttpService.TAG, "Error: " + error.getMessage());
                Toast.makeText(HttpService.this.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("otp", otp);
                // Only the parameter names are logged, the OTP itself stays out of the log
                Log.e(HttpService.TAG, "Posting params: " + params.keySet());
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can pass a null intent, and then nothing is sent. A missing extra still
        // sends, with otp null.
        if (intent != null) {
            String otp = intent.getStringExtra("otp");
            verifyOtp(otp);
        }
    }
}
