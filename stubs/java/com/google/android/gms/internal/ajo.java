package com.google.android.gms.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in for Google Mobile Ads' interstitial manager: an ad that always fills, with no ad network
 * reached. A load completes on the main looper's next turn; as in the SDK, a load asked for while an
 * ad is loaded starts a fresh one, and the ad is not loaded again until that one fills. A loaded ad
 * shows when no other interstitial is on screen, and its listener hears it opened on the main
 * looper's next turn. The person in front of the screen is played by {@link #clickAdOnScreen} and
 * {@link #closeAdOnScreen}.
 */
public class ajo {
    private static ajo onScreen;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loading;
    private boolean loaded;
    private AdListener adListener;

    public ajo(Context context) {
    }

    public boolean a() {
        return loaded;
    }

    public boolean b() {
        return loading;
    }

    public void a(AdRequest adRequest) {
        if (loading) {
            return;
        }
        loaded = false;
        loading = true;
        handler.post(() -> {
            loading = false;
            loaded = true;
        });
    }

    public void a(AdListener adListener) {
        this.adListener = adListener;
    }

    public void a(agu clickListener) {
    }

    public void a(RewardedVideoAdListener listener) {
    }

    public void a(String adUnitId) {
    }

    public void a(boolean immersiveMode) {
    }

    public void b(boolean manualImpressionsEnabled) {
    }

    public void c() {
        if (!loaded || onScreen != null) {
            return;
        }
        loaded = false;
        onScreen = this;
        handler.post(() -> {
            if (adListener != null) {
                adListener.onAdOpened();
            }
        });
    }

    /** The person clicks the ad on screen and leaves the app. */
    public static void clickAdOnScreen() {
        if (onScreen != null && onScreen.adListener != null) {
            onScreen.adListener.onAdLeftApplication();
        }
    }

    /** The person closes the ad on screen. */
    public static void closeAdOnScreen() {
        ajo shown = onScreen;
        if (shown == null) {
            return;
        }
        onScreen = null;
        if (shown.adListener != null) {
            shown.adListener.onAdClosed();
        }
    }
}
