package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' rewarded video listener: the app sets none.
 */
public interface RewardedVideoAdListener {
}
