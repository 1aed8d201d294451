package com.evmetix.luckymagic.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an interstitial ad and awards a point only after a 15-second wait. Cooldowns and the daily
 * count live in the "ads", "Andro" and "limit" preference files.
 */
public class Fun_daily extends AppCompatActivity {
	/**
	 * The log tag is SignupActivity's simple name, so this screen logs under that tag.
	 */
	private static String TAG = SignupActivity.class.getSimpleName();

	String apiKey, Unitid, appId, errorMessage, secondId, firstId, mainId, statusMessage, adClickToast1, adClickToast2, adClickToast3, adClickToast4, amount;
	long secondsLeft;
	private InterstitialAd interstitialAd;
	TextView textViewEarn, TextViewAdads, earnnotice2;
	SharedPreferences adsPref, DailyLimitPref;
	org.json.JSONObject params;
	private SessionManager config;
	CryptoHelper cipher = new CryptoHelper();

	/**
	 * Wraps apiKey with three fresh random UUIDs in a JSON object, then encrypts and encodes it
	 * and posts it. After this call the apiKey field holds the encoded payload, not the profile
	 * key.
	 */
	private void sping() throws Exception {
		mainId = UUID.randomUUID().toString();
		firstId = UUID.randomUUID().toString();
		secondId = UUID.randomUUID().toString();

		params = new org.json.JSONObject();

		params.put("id1", firstId);
		params.put("key", apiKey);
		params.put("id2", secondId);
		params.put("id", mainId);
		// The JSON is serialized from the old apiKey before the field is overwritten, so these two
		// steps must stay in this order.
		apiKey = params.toString();
		apiKey = CryptoHelper.encode(cipher.encrypt(apiKey));

		StringRequest strReq = new StringRequest(
				Request.Method.POST, "https://backend.example/LuckyMagic/include/sping.php", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d(TAG, response.toString());
				try {
					org.json.JSONObject obj = new org.json.JSONObject(response);
					String status = obj.getString("status");
					String statusMessage = obj.getString("statusMessage");
					android.widget.Toast.makeText(getApplicationContext(),statusMessage,android.widget.Toast.LENGTH_LONG);


					// A status other than FAILURE or SUCCESS shows nothing.
					if (status.equals("FAILURE")) {
						LayoutInflater inflater = getLayoutInflater();
						View customLayout = inflater.inflate(R.layout.toastcustom_fail, (ViewGroup) findViewById(R.id.toastcustom));

						TextView text = (TextView) customLayout.findViewById(R.id.texttoast);
						text.setText(statusMessage);


						Toast customtoast = new Toast(getBaseContext());
						customtoast.setView(customLayout);
						// A duration of 1 is the value of Toast.LENGTH_LONG.
						customtoast.setDuration(1);
						customtoast.show();


					}

					else if (status.equals("SUCCESS")) {
						LayoutInflater inflater = getLayoutInflater();
						View customLayout = inflater.inflate(R.layout.toastcustom_success, (ViewGroup) findViewById(R.id.toastcustom));

						TextView text = (TextView) customLayout.findViewById(R.id.texttoast);
						text.setText(statusMessage);


						Toast customtoast = new Toast(getBaseContext());
						customtoast.setView(customLayout);
						customtoast.setDuration(1);
						customtoast.show();


					}

				} catch (JSONException e) {
					// JSON error
					android.widget.Toast.makeText(getApplicationContext(),
							"Error: " + e.getMessage(),
							android.widget.Toast.LENGTH_LONG).show();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "Error: " + error.getMessage());
				Toast.makeText(getApplicationContext(),
						error.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();

				// Runs when the queue sends the request, so it reads whatever apiKey holds at that
				// moment.
				params.put("key", apiKey);

				// Only the key names are logged, not the value.
				Log.e(TAG, "Posting params: " + params.keySet());

				return params;
			}

		};

		int socketTimeout = 60000;
		// Uses a 60 s timeout, one retry and a backoff multiplier of 1.0, so the retry also waits
		// 60 s. The worst case is about 120 s before the error listener runs.
		DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
		strReq.setRetryPolicy(policy);
		MyApplication.getInstance().addToRequestQueue(strReq);


	}

	/**
	 * Counts one more award in "todayEarn" and stamps "time" with the current epoch second.
	 * onCreate blocks the screen while "time" is in the future.
	 */
	private void DailyLimit() {

		Long tsLong = System.currentTimeMillis() / 1000;

		DailyLimitPref = getSharedPreferences("limit", MODE_PRIVATE);
		Long code = DailyLimitPref.getLong("todayEarn", 0);
		Long lTemp = code + 1;

		DailyLimitPref = getSharedPreferences("limit", MODE_PRIVATE);
		SharedPreferences.Editor editor = DailyLimitPref.edit();
		editor.putLong("time", tsLong);
		editor.putLong("todayEarn", lTemp);
		editor.commit();

		// Compares the count read before the increment. A stored 50 becomes 51, and "time" moves a
		// day ahead, e.g. 1,000,000 becomes 1,086,400.
		if (code >= 50) {
			Long ts1 = tsLong + 24 * 60 * 60;
			DailyLimitPref = getSharedPreferences("limit", MODE_PRIVATE);
			SharedPreferences.Editor editor1 = DailyLimitPref.edit();
			editor1.putLong("time", ts1);
			editor1.putLong("todayEarn", lTemp);
			editor1.commit();
		}


	}

	/**
	 * Button handler. Requests a new ad on every tap before checking its state. While loading,
	 * only a warning shows. When loaded, the ad is shown and the listener attached. Otherwise the
	 * screen returns to MainActivity.
	 */
	public void Views(View view) {

		interstitialAd.loadAd(new AdRequest.Builder().build());
		if (interstitialAd.isLoading()) {
			LayoutInflater inflater = getLayoutInflater();
			View customLayout = inflater.inflate(R.layout.toastcustom_warning, (ViewGroup) findViewById(R.id.toastcustom));

			TextView text = (TextView) customLayout.findViewById(R.id.texttoast);
			text.setText(adClickToast1);


			Toast customtoast = new Toast(getBaseContext());
			customtoast.setView(customLayout);
			customtoast.setDuration(1);
			customtoast.show();

		} else if (interstitialAd.isLoaded()) {
			interstitialAd.show();
			LayoutInflater inflater = getLayoutInflater();
			View customLayout = inflater.inflate(R.layout.toastcustom_warning, (ViewGroup) findViewById(R.id.toastcustom));

			TextView text = (TextView) customLayout.findViewById(R.id.texttoast);
			text.setText(adClickToast2);


			Toast customtoast = new Toast(getBaseContext());
			customtoast.setView(customLayout);
			customtoast.setDuration(1);
			customtoast.show();

			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdOpened() {

					LayoutInflater inflater = getLayoutInflater();
					View customLayout = inflater.inflate(R.layout.toastcustom_success, (ViewGroup) findViewById(R.id.toastcustom));

					TextView text = (TextView) customLayout.findViewById(R.id.texttoast);
					text.setText(adClickToast3);


					Toast customtoast = new Toast(getBaseContext());
					customtoast.setView(customLayout);
					customtoast.setDuration(1);
					customtoast.show();
					Long tsLong = System.currentTimeMillis() / 1000;

					adsPref = getSharedPreferences("ads", MODE_PRIVATE);
					SharedPreferences.Editor editor = adsPref.edit();
					// The earliest second at which closing the ad earns a point, e.g. 1,000,000
					// gives 1,000,015.
					Long lTemp = tsLong + 15;

					editor.putLong("Stemp", tsLong);
					editor.putLong("lTemp", lTemp);

					editor.clear();
					editor.commit();

				}

				// Stamps the ad time and starts the 15 second wait countdown
				@Override
				public void onAdLeftApplication() {

					Long tsLong = System.currentTimeMillis() / 1000;
					adsPref = getSharedPreferences("ads", MODE_PRIVATE);
					SharedPreferences.Editor editor = adsPref.edit();
					Long lTemp = tsLong + 15;
					editor.putLong("Stemp", tsLong);
					editor.putLong("lTemp", lTemp);
					editor.clear();
					editor.commit();
					
					android.widget.Toast.makeText(getApplicationContext(), statusMessage = "Click successfully Wait Minimum 15 sec to Earn Point",
							android.widget.Toast.LENGTH_LONG);
					// Ticks once per second for 15 s. Integer division truncates, so 14,999 ms
					// remaining shows as 14.
					new CountDownTimer(15000, 1000) {
						public void onTick(long millisUntilFinished) {
							secondsLeft = millisUntilFinished / 1000;

							Toast.makeText(getApplicationContext(),
									statusMessage = "Please Wait " + secondsLeft + " Sec to Earn Point...", Toast.LENGTH_LONG);
							LayoutInflater inflater = getLayoutInflater();
							View customLayout = inflater.inflate(R.layout.toastcustom_timer, (ViewGroup) findViewById(R.id.toastcustom));

							TextView text = (TextView) customLayout.findViewById(R.id.texttoast);
							text.setText(statusMessage);


							Toast customtoast = new Toast(getBaseContext());
							customtoast.setView(customLayout);
							customtoast.setDuration(1);
							customtoast.show();

						}

						public void onFinish() {

							android.widget.Toast.makeText(getApplicationContext(), statusMessage = "Thanks! for wait Now Come Back.",
									android.widget.Toast.LENGTH_SHORT);
							LayoutInflater inflater = getLayoutInflater();
							View customLayout = inflater.inflate(R.layout.toastcustom_success, (ViewGroup) findViewById(R.id.toastcustom));

							TextView text = (TextView) customLayout.findViewById(R.id.texttoast);
							text.setText(statusMessage);


							Toast customtoast = new Toast(getBaseContext());
							customtoast.setView(customLayout);
							customtoast.setDuration(1);
							customtoast.show();
							
						}
					}.start();
					secondsLeft++;
				}

				// Awards the point only once the stored wait time has passed
				@Override
				public void onAdClosed() {


					adsPref = getSharedPreferences("ads", MODE_PRIVATE);
					// A missing key reads as 0. That is never later than now, so the award branch
					// runs.
					Long code = adsPref.getLong("lTemp", 0);
					Long tsLong = System.currentTimeMillis() / 1000;

					// A point is awarded only when the current second has reached the stored
					// deadline.
					if (code <= tsLong) {


						android.widget.Toast.makeText(getApplicationContext(), statusMessage = "Congratulation! Successfully Earn Point.",
								android.widget.Toast.LENGTH_LONG);
						LayoutInflater inflater = getLayoutInflater();
						View customLayout = inflater.inflate(R.layout.toastcustom_success, (ViewGroup) findViewById(R.id.toastcustom));

						TextView text = (TextView) customLayout.findViewById(R.id.texttoast);
						text.setText(statusMessage);


						Toast customtoast = new Toast(getBaseContext());
						customtoast.setView(customLayout);
						customtoast.setDuration(1);
						customtoast.show();

						// finish() does not end this method; the writes, DailyLimit and sping
						// below still run.
						startActivity(new Intent(Fun_daily.this, MainActivity.class));
						Fun_daily.this.finish();
						
						Long tsLong1 = System.currentTimeMillis() / 1000;
						adsPref = getSharedPreferences("Andro", MODE_PRIVATE);
						SharedPreferences.Editor editor1 = adsPref.edit();
						// Starts a 380-second cooldown in "Andro", which onCreate checks, e.g.
						// 1,000,000 gives 1,000,380.
						Long lTemp1 = tsLong1 + 380;
						editor1.putLong("Stemp", tsLong1);
						editor1.putLong("lTemp", lTemp1);
						editor1.apply();


						Long tsLong2 = System.currentTimeMillis() / 1000;
						DailyLimitPref = getSharedPreferences("limit", MODE_PRIVATE);
						SharedPreferences.Editor editor2 = DailyLimitPref.edit();
						editor2.putLong("time", tsLong2);
						editor2.commit();

						DailyLimit();
						try {
							// Failures here are dropped; the point is already shown as earned on
							// this device.
							sping();
						} catch (Exception e) {
						}
					} else {


						android.widget.Toast.makeText(getApplicationContext(), statusMessage = "Sorry! Point Not Added Point Because You can't Run 15 Sec ADds",
								android.widget.Toast.LENGTH_LONG);
						LayoutInflater inflater = getLayoutInflater();
						View customLayout = inflater.inflate(R.layout.toastcustom_fail, (ViewGroup) findViewById(R.id.toastcustom));

						TextView text = (TextView) customLayout.findViewById(R.id.texttoast);
						text.setText(statusMessage);


						Toast customtoast = new Toast(getBaseContext());
						customtoast.setView(customLayout);
						customtoast.setDuration(1);
						customtoast.show();
					}


				}
			});
		} else {


			android.widget.Toast.makeText(getApplicationContext(), statusMessage = "Sorry!! No ADds Found Now Please Come Back After 5 Mint",
					android.widget.Toast.LENGTH_LONG);
			LayoutInflater inflater = getLayoutInflater();
			View customLayout = inflater.inflate(R.layout.toastcustom_warning, (ViewGroup) findViewById(R.id.toastcustom));

			TextView text = (TextView) customLayout.findViewById(R.id.texttoast);
			text.setText(statusMessage);


			Toast customtoast = new Toast(getBaseContext());
			customtoast.setView(customLayout);
			customtoast.setDuration(1);
			customtoast.show();

			startActivity(new Intent(Fun_daily.this, MainActivity.class));
			Fun_daily.this.finish();
		}


	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fundaily);

		{
			// This reads "Andro", the cooldown file written after an award, not the "ads" file
			// used by the ad listener.
			adsPref = getSharedPreferences("Andro", MODE_PRIVATE);

			config = new SessionManager(getApplicationContext());
			HashMap<String, String> user = config.getProfile();
			// The raw profile key is read here; sping later replaces the field with its encoded
			// payload.
			apiKey = user.get("apikey");
			Unitid = user.get("unitid");
			appId = user.get("appid");

			textViewEarn = (TextView) findViewById(R.id.earnnotice);
			TextViewAdads = (TextView) findViewById(R.id.ads);
			earnnotice2 = (TextView) findViewById(R.id.earnnotice2);

			// Creating volley request obj
			StringRequest strReq = new StringRequest(
					Request.Method.POST, "https://backend.example/LuckyMagic/include/earninfo.php", new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Log.d(TAG, response.toString());
					try {
						org.json.JSONObject obj = new org.json.JSONObject(response);

						// A missing key throws and skips the remaining assignments, so later
						// fields such as adClickToast1 keep their previous value.
						String notice = obj.getString("Earnnotice");
						textViewEarn.setText(notice);

						String buttonText = obj.getString("Earnbutton");
						TextViewAdads.setText(buttonText);

						String text = obj.getString("Earnnotice2");
						earnnotice2.setText(text);

						adClickToast1 = obj.getString("Ad_click_toast_1");
						adClickToast2 = obj.getString("Ad_click_toast_2");
						adClickToast3 = obj.getString("Ad_click_toast_3");
						adClickToast4 = obj.getString("Ad_click_toast_4");
						
					} catch (JSONException e) {

						android.widget.Toast.makeText(getApplicationContext(), errorMessage = "No Internet Connection \n Please Check You Internet Connection",
								android.widget.Toast.LENGTH_LONG);
						LayoutInflater inflater = getLayoutInflater();
						View customLayout = inflater.inflate(R.layout.toastcustom_warning, (ViewGroup) findViewById(R.id.toastcustom));

						TextView text = (TextView) customLayout.findViewById(R.id.texttoast);
						text.setText(errorMessage);


						Toast customtoast = new Toast(getBaseContext());
						customtoast.setView(customLayout);
						customtoast.setDuration(1);
						customtoast.show();
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(TAG, "Error: " + error.getMessage());

					android.widget.Toast.makeText(getApplicationContext(), errorMessage ="No Internet Connection \n Please Check You Internet Connection",
							android.widget.Toast.LENGTH_LONG);
					LayoutInflater inflater = getLayoutInflater();
					View customLayout = inflater.inflate(R.layout.toastcustom_warning, (ViewGroup) findViewById(R.id.toastcustom));

					TextView text = (TextView) customLayout.findViewById(R.id.texttoast);
					text.setText(errorMessage);


					Toast customtoast = new Toast(getBaseContext());
					customtoast.setView(customLayout);
					customtoast.setDuration(1);
					customtoast.show();
					
				}
			}) {

				@Override
				protected Map<String, String> getParams() {
					
					Map<String, String> params = new HashMap<String, String>();
					params.put("key", apiKey);

					Log.e(TAG, "Posting params: " + params.keySet());

					return params;
				}

			};

			int socketTimeout = 60000;
			DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
			strReq.setRetryPolicy(policy);

			MyApplication.getInstance().addToRequestQueue(strReq);


			// Same endpoint, read only for "Amount". No retry policy is set, so the queue's
			// default applies.
			StringRequest strReqq = new StringRequest(
					Request.Method.POST, "https://backend.example/LuckyMagic/include/earninfo.php", new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Log.d(TAG, response.toString());
					try {
						org.json.JSONObject obj = new org.json.JSONObject(response);

						amount = obj.getString("Amount");
					

					} catch (JSONException e) {

						android.widget.Toast.makeText(getApplicationContext(),
								"Error: " + e.getMessage(),
								android.widget.Toast.LENGTH_LONG).show();
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(TAG, "Error: " + error.getMessage());
					Toast.makeText(getApplicationContext(),
							error.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
					
				}
			}) {

				@Override
				protected Map<String, String> getParams() {
				
					Map<String, String> params = new HashMap<String, String>();
					params.put("key", apiKey);
					Log.e(TAG, "Posting params: " + params.keySet());
					return params;
				}

			};
			MyApplication.getInstance().addToRequestQueue(strReqq);

			// Seconds left on the cooldown, e.g. a stored 1,000,380 at 1,000,100 gives 280. The
			// result is negative once the cooldown has passed.
			Long ts = System.currentTimeMillis() / 1000;
			Long tsLong = adsPref.getLong("lTemp", 0);
			tsLong = tsLong - ts;


			DailyLimitPref = getSharedPreferences("limit", MODE_PRIVATE);
			Long ts1 = DailyLimitPref.getLong("time", 0);


			// The cooldown check wins over the daily-limit check. Only one warning shows per
			// visit.
			if (adsPref.getLong("lTemp", 0) > ts) {

				Toast.makeText(getApplicationContext(),statusMessage="More Earn Please Come Back After " + tsLong + " Seconds",
						android.widget.Toast.LENGTH_LONG);
				LayoutInflater inflater = getLayoutInflater();
				View customLayout = inflater.inflate(R.layout.toastcustom_warning, (ViewGroup) findViewById(R.id.toastcustom));

				TextView text = (TextView) customLayout.findViewById(R.id.texttoast);
				text.setText(statusMessage);


				Toast customtoast = new Toast(getBaseContext());
				customtoast.setView(customLayout);
				customtoast.setDuration(1);
				customtoast.show();

				startActivity(new Intent(Fun_daily.this, MainActivity.class));
				finish();
				
			} 
			
			else if (ts1 > ts) {

				DailyLimitPref = getSharedPreferences("limit", MODE_PRIVATE);
				SharedPreferences.Editor editor = DailyLimitPref.edit();

				editor.putLong("todayEarn", 0);
				editor.commit();

				ts1 = ts1 - ts;
				// Integer division truncates, e.g. 86,399 s shows as 23 hours.
				Long hourLeft = ts1 / 60 / 60;

				android.widget.Toast.makeText(getApplicationContext(), statusMessage = "Today Earning Limit if You want More Earn Come Back Tomorrow.\n Your Waiting Time is " + ts1 + " Seconds Means " + hourLeft + " Hour",
						android.widget.Toast.LENGTH_LONG);
				LayoutInflater inflater = getLayoutInflater();
				View customLayout = inflater.inflate(R.layout.toastcustom_warning, (ViewGroup) findViewById(R.id.toastcustom));

				TextView text = (TextView) customLayout.findViewById(R.id.texttoast);
				text.setText(statusMessage);


				Toast customtoast = new Toast(getBaseContext());
				customtoast.setView(customLayout);
				customtoast.setDuration(1);
				customtoast.show();

				
				startActivity(new Intent(Fun_daily.this, MainActivity.class));
				finish();
			}
			
			
			// Still runs after either branch above calls finish(), because finish() does not
			// return from onCreate.
			MobileAds.initialize(Fun_daily.this,  appId);
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			AdView mAdView = (AdView) findViewById(R.id.adView);
			mAdView.loadAd(adRequest);

			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(Unitid);
			interstitialAd.loadAd(new AdRequest.Builder().build());
			interstitialAd.show();
		}
	}
}
