/*
 * A thin facade over an InterstitialAdManager created for each instance. Each public method
 * forwards to the manager, except that loadAd skips the call while an ad is loaded and
 * setAdListener also routes click events.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.internal.AdClickListener;
import com.google.android.gms.internal.InterstitialAdManager;

import java.util.Objects;

public final class InterstitialAd {
  private final InterstitialAdManager adManager;

  public InterstitialAd(Context context) {
    this.adManager = new InterstitialAdManager(context);
    Objects.requireNonNull(context, "Context cannot be null");
  }

  public final boolean isLoaded() {
    return this.adManager.isLoaded();
  }

  public final void loadAd(AdRequest adRequest) {
    // A load over a loaded ad would drop it until the new one fills: callers load before they show
    if (!isLoaded()) {
      this.adManager.loadAd(adRequest);
    }
  }

  /**
   * A listener that also implements AdClickListener is registered for clicks too. Null clears
   * both, while any other listener leaves the earlier click listener in place.
   */
  public final void setAdListener(AdListener adListener) {
    this.adManager.setAdListener(adListener);
    if (adListener != null && adListener instanceof AdClickListener) {
      this.adManager.setAdClickListener((AdClickListener) adListener);
    } else if (adListener == null) {
      this.adManager.setAdClickListener(null);
    }
  }

  public final void setAdUnitId(String adUnitId) {
    this.adManager.setAdUnitId(adUnitId);
  }

  public final void setImmersiveMode(boolean immersiveMode) {
    this.adManager.setImmersiveMode(immersiveMode);
  }

  public final void setManualImpressionsEnabled(boolean enabled) {
    this.adManager.setManualImpressionsEnabled(enabled);
  }

  public final void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    this.adManager.setRewardedVideoAdListener(listener);
  }

  public final void show() {
    this.adManager.show();
  }

  /**
   * isLoading and isLoaded both come straight from the manager. loadAd consults only isLoaded, so
   * a load already in progress is not skipped.
   */
  public final boolean isLoading() {
    return this.adManager.isLoading();
  }
}
