package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: what an interstitial tells of the person's use of it.
 */
public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
