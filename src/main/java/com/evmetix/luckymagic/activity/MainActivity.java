/*
 * Shows the main menu screen: it sends users who are not logged in to the sign-up screen, and
 * otherwise reads the API key and ad ids from the saved session profile and fills the screen with
 * banner and interstitial ads. Once the options menu exists, loadAppInfo posts to the server and
 * puts the returned points, spin count and notice on screen, then offers an update if the server's
 * version differs from currentVersion. Each button handler reloads its own interstitial and shows
 * it if one is ready; closing that ad opens the target screen and chains further ads. When no ad
 * is ready, the handler opens the screen directly.
 */
package com.evmetix.luckymagic.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private static String TAG = SignupActivity.class.getSimpleName();
    private ProgressBar progressBar;
    TextView noticeText;
    /**
     * currentVersion is sent as the "app" parameter and compared by plain string equality with the
     * server's app_version, so "2.0" and "2.00" count as different versions.
     */
    int configVersion = 2;
    String currentVersion = "2.0";
    String mainNote;
    String updateNote;
    String appVersion;
    String apiKey;
    String amount;
    String spinCount;
    /**
     * Null until onCreateOptionsMenu stores it; updatePointsTitle relies on that having happened.
     */
    Menu menu;
    String unitId;
    String appId;
    private SessionManager session;
    String errorMessage;

    /**
     * Writes the balance and the current spinCount into the points menu item's title, e.g. data
     * "120" with spinCount "3" gives "Point: 120 [Spin: 3 ]".
     */
    private void updatePointsTitle(String data) {
        menu.findItem(R.id.action_points).setTitle("Point: " + data + " [Spin: " + spinCount + " ]");
    }

    /**
     * Posts the session's API key and currentVersion to the info endpoint; Volley calls these
     * listeners on the main thread, so they can update views directly. On success it fills the
     * points title and notice and may show the update dialog; on a JSON error it shows a custom
     * warning toast. Either way it hides the progress bar.
     */
    private void loadAppInfo() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://luckyapi.example/LuckyMagic/include/get.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Fields are read in order with getString, so a missing key throws
                    // JSONException and skips everything after it, including hiding the progress
                    // bar on this path.
                    amount = jObj.getString("Amount");
                    mainNote = jObj.getString("main_note");
                    spinCount = jObj.getString("spin");
                    noticeText.setText(jObj.getString("main_note"));
                    // This must come after spinCount is set above, or the title would show the
                    // previous spin count.
                    updatePointsTitle(amount);
                    appVersion = jObj.getString("app_version");
                    updateNote = jObj.getString("update_note");
                    session = new SessionManager(getApplicationContext());
                    final String appPackageName = getPackageName();
                    progressBar.setVisibility(View.GONE);
                    // Any mismatch, older or newer, shows a dialog that cannot be cancelled; its
                    // only button closes this screen and opens the app's store page.
                    if (!appVersion.equals(currentVersion)) {
                        new android.support.v7.app.AlertDialog.Builder(MainActivity.this)
                                .setTitle(getString(R.string.action_check_update)).setMessage(updateNote)
                                .setIcon(R.drawable.refresh_button).setCancelable(false).setPositiveButton("Update APP", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                                startActivity(i);
                                progressBar.setVisibility(View.GONE);
                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON is reported as a connection problem.
                    // The toast uses the toastcustom_warning layout, with the message put into its
                    // texttoast view.
                    Context context = getApplicationContext();
                    errorMessage = "1. No Internet Connection \n Please Check You Internet Connection";
                    int duration = Toast.LENGTH_LONG;

                    Toast.makeText(context, errorMessage, duration);
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toastcustom_warning,
                            (ViewGroup) findViewById(R.id.toastcustom));
                    TextView text = (TextView) layout.findViewById(R.id.texttoast);
                    text.setText(errorMessage);
                    Toast toast = new Toast(getBaseContext());
                    toast.setView(layout);
                    toast.setDuration(duration);
                    toast.show();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged and the progress bar hidden, so the title and
                // notice keep their earlier values.
                Log.e(TAG, "Error: " + error.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // apiKey is set in onCreate from the session profile before the menu is created,
                // so it is in place when Volley builds the body.
                params.put("key", apiKey);
                params.put("app", currentVersion);
                Log.e(TAG, "Posting params: " + params.keySet());
                return params;
            }
        };
        // Timeout 60000 ms, one retry, multiplier 1.0: Volley adds timeout times multiplier before
        // retrying, so the second attempt waits 60000 + 60000 = 120000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * All eight interstitials use the same unitId from the session. Each one gates a screen or
     * action, and several listeners also show mainAd, marketAd or rateBackupAd.
     */
    private InterstitialAd spinAd;
    private InterstitialAd mainAd;
    private InterstitialAd marketAd;
    private InterstitialAd payoutAd;
    private InterstitialAd spinReturnAd;
    private InterstitialAd rateBackupAd;
    private InterstitialAd statusAd;
    private InterstitialAd earnAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressBar = (ProgressBar) findViewById((R.id.progressBar));
        progressBar.setVisibility(View.VISIBLE);
        session = new SessionManager(getApplicationContext());
        // Without a saved login the activity hands off to SignupActivity and finishes, so none of
        // the ad fields below are created on that path.
        if (!session.isLoggedIn()) {
            startActivity(new Intent(getApplicationContext(), SignupActivity.class));
            finish();
        } else {
            HashMap<String, String> user = session.getProfile();
            apiKey = user.get("apikey");
            unitId = user.get("unitid");
            appId = user.get("appid");
            noticeText = (TextView) findViewById((R.id.txtNotice));
            // MobileAds is initialized with the profile's appId before any ad is loaded; the two
            // banners adView and adView1 each get their own request.
            MobileAds.initialize(this, appId);
            AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView = (AdView) findViewById(R.id.adView1);
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            spinAd = new InterstitialAd(this);
            spinAd.setAdUnitId(unitId);
            AdRequest adRequest1 = new AdRequest.Builder().build();
            spinAd.loadAd(adRequest1);
            // Closing the spin ad opens SpinActivity and queues a fresh spin ad for next time. It
            // then loads and shows mainAd and marketAd.
            spinAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(MainActivity.this, SpinActivity.class));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    spinAd.loadAd(adRequest);
                    adRequest = new AdRequest.Builder().build();
                    mainAd.loadAd(adRequest);
                    mainAd.show();
                    adRequest = new AdRequest.Builder().build();
                    marketAd.loadAd(adRequest);
                    marketAd.show();
                }
            });
            // show runs right after the first load request, so it only shows something if an ad is
            // already ready at that moment.
            spinAd.show();

            mainAd = new InterstitialAd(this);
            mainAd.setAdUnitId(unitId);
            AdRequest adRequest2 = new AdRequest.Builder().build();
            mainAd.loadAd(adRequest2);
            marketAd = new InterstitialAd(this);
            marketAd.setAdUnitId(unitId);
            AdRequest adRequest4 = new AdRequest.Builder().build();
            marketAd.loadAd(adRequest4);
            rateBackupAd = new InterstitialAd(this);
            rateBackupAd.setAdUnitId(unitId);
            AdRequest adRequest5 = new AdRequest.Builder().build();
            rateBackupAd.loadAd(adRequest5);
            earnAd = new InterstitialAd(this);
            earnAd.setAdUnitId(unitId);
            AdRequest adRequest6 = new AdRequest.Builder().build();
            earnAd.loadAd(adRequest6);
            // Closing the earn ad opens Fun_daily, reloads earnAd, then loads and shows mainAd and
            // rateBackupAd.
            earnAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(MainActivity.this, Fun_daily.class));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    earnAd.loadAd(adRequest);
                    adRequest = new AdRequest.Builder().build();
                    mainAd.loadAd(adRequest);
                    mainAd.show();
                    adRequest = new AdRequest.Builder().build();
                    rateBackupAd.loadAd(adRequest);
                    rateBackupAd.show();
                }
            });


            payoutAd = new InterstitialAd(this);

            payoutAd.setAdUnitId(unitId);
            AdRequest adRequest7 = new AdRequest.Builder().build();
            payoutAd.loadAd(adRequest7);
            // Closing the payout ad opens Pay_Activity, reloads payoutAd, then loads and shows
            // mainAd and marketAd.
            payoutAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(MainActivity.this, Pay_Activity.class));

                    AdRequest adRequest = new AdRequest.Builder().build();
                    payoutAd.loadAd(adRequest);
                    adRequest = new AdRequest.Builder().build();
                    mainAd.loadAd(adRequest);
                    mainAd.show();
                    adRequest = new AdRequest.Builder().build();
                    marketAd.loadAd(adRequest);
                    marketAd.show();

                }
            });
            spinReturnAd = new InterstitialAd(this);
            spinReturnAd.setAdUnitId(unitId);
            AdRequest adRequest8 = new AdRequest.Builder().build();
            spinReturnAd.loadAd(adRequest8);
            // Closing this ad opens SpinActivity, reloads the same ad and loads and shows mainAd.
            spinReturnAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(MainActivity.this, SpinActivity.class));

                    AdRequest adRequest = new AdRequest.Builder().build();
                    spinReturnAd.loadAd(adRequest);
                    adRequest = new AdRequest.Builder().build();
                    mainAd.loadAd(adRequest);
                    mainAd.show();

                }
            });
            statusAd = new InterstitialAd(this);
            statusAd.setAdUnitId(unitId);
            AdRequest adRequest9 = new AdRequest.Builder().build();
            statusAd.loadAd(adRequest9);
            // Closing the status ad opens Status_Activity, reloads statusAd, then loads and shows
            // mainAd and rateBackupAd.
            statusAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(MainActivity.this, Status_Activity.class));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    statusAd.loadAd(adRequest);
                    adRequest = new AdRequest.Builder().build();
                    mainAd.loadAd(adRequest);
                    mainAd.show();
                    adRequest = new AdRequest.Builder().build();
                    rateBackupAd.loadAd(adRequest);
                    rateBackupAd.show();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // menu must be stored before loadAppInfo runs, because its response handler writes into
        // the points item.
        this.menu = menu;
        loadAppInfo();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The check-update item shows the progress bar and repeats the same info request; the
        // response handler hides the bar again and shows the update dialog if versions differ.
        if (id == R.id.action_check_update) {
            progressBar.setVisibility(View.VISIBLE);
            loadAppInfo();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Bound as the spin button's click handler. The spin ad's close listener opens SpinActivity,
     * so the user reaches it with or without an ad.
     */
    public void spin(View v) {
        AdRequest adRequest = new AdRequest.Builder().build();
        spinAd.loadAd(adRequest);
        // loadAd returns before the new ad arrives, so this check reflects an ad from an earlier
        // load.
        if (spinAd.isLoaded()) {
            spinAd.show();
        } else {
            startActivity(new Intent(this, SpinActivity.class));
        }
    }

    /**
     * Shows up to three interstitials and then opens the store listing, using the market: URI when
     * some app can handle it and the web URL otherwise.
     */
    public void Rate_us(View v) {
        AdRequest adRequest = new AdRequest.Builder().build();
        mainAd.loadAd(adRequest);
        if (mainAd.isLoaded()) {
            mainAd.show();
            AdRequest adRequest2 = new AdRequest.Builder().build();
            marketAd.loadAd(adRequest2);
            marketAd.show();

            AdRequest adRequest3 = new AdRequest.Builder().build();
            rateBackupAd.loadAd(adRequest3);
            rateBackupAd.show();
            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else {

            // When mainAd is not ready, marketAd and rateBackupAd are shown without a new load
            // request, using whatever they loaded earlier.
            marketAd.show();

            rateBackupAd.show();
            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    /**
     * Same pattern as spin: the earn ad's close listener opens Fun_daily, and without a ready ad
     * the screen opens directly.
     */
    public void earn(View v) {
        AdRequest adRequest = new AdRequest.Builder().build();
        earnAd.loadAd(adRequest);
        if (earnAd.isLoaded()) {
            earnAd.show();
        } else {
            startActivity(new Intent(this, Fun_daily.class));
        }
    }

    /**
     * The payout ad's close listener opens Pay_Activity; without a ready ad it opens directly.
     */
    public void payout(View v) {
        AdRequest adRequest = new AdRequest.Builder().build();
        payoutAd.loadAd(adRequest);
        if (payoutAd.isLoaded()) {
            payoutAd.show();
        } else {
            startActivity(new Intent(this, Pay_Activity.class));
        }
    }

    /**
     * The status ad's close listener opens Status_Activity; without a ready ad it opens directly.
     */
    public void payout_status(View v) {
        AdRequest adRequest = new AdRequest.Builder().build();
        statusAd.loadAd(adRequest);
        if (statusAd.isLoaded()) {
            statusAd.show();
        } else {
            startActivity(new Intent(this, Status_Activity.class));
        }
    }


    /**
     * Sends a plain-text invite containing the store link through the system share chooser; the
     * statusAd reload only readies that ad for a later tap.
     */
    public void share(View v1) {
        AdRequest adRequest = new AdRequest.Builder().build();
        statusAd.loadAd(adRequest);


        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        final String appPackageName = getPackageName();
        i.putExtra(Intent.EXTRA_TEXT, "Install this free app become a member and earn up to 100 Rs per Day: " + "http://play.google.com/store/apps/details?id=" + appPackageName);
        i.setType("text/plain");
        startActivity(i);


    }

}
