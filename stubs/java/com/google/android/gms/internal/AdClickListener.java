package com.google.android.gms.internal;

/**
 * Stand-in for Google Mobile Ads' ad click listener type: the app's listeners are not of it.
 */
public interface AdClickListener {
}
