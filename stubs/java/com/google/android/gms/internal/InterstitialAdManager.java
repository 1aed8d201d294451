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
public class InterstitialAdManager {
    private static InterstitialAdManager onScreen;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loading;
    private boolean loaded;
    private AdListener adListener;

    public InterstitialAdManager(Context context) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest adRequest) {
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

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdClickListener(AdClickListener clickListener) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setImmersiveMode(boolean immersiveMode) {
    }

    public void setManualImpressionsEnabled(boolean manualImpressionsEnabled) {
    }

    public void show() {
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
        InterstitialAdManager shown = onScreen;
        if (shown == null) {
            return;
        }
        onScreen = null;
        if (shown.adListener != null) {
            shown.adListener.onAdClosed();
        }
    }
}
