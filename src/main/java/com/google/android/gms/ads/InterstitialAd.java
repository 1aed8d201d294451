package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.internal.ad;
import com.google.android.gms.internal.agu;
import com.google.android.gms.internal.ajo;

public final class InterstitialAd {
  private final ajo adManager;

  public InterstitialAd(Context context) {
    this.adManager = new ajo(context);
    ad.a(context, "Context cannot be null");
  }

  public final boolean isLoaded() {
    return this.adManager.a();
  }

  public final void loadAd(AdRequest adRequest) {
    // A load over a loaded ad would drop it until the new one fills: callers load before they show
    if (!isLoaded()) {
      this.adManager.a(adRequest.a());
    }
  }

  public final void setAdListener(AdListener adListener) {
    this.adManager.a(adListener);
    if (adListener != null && adListener instanceof agu) {
      this.adManager.a((agu) adListener);
    } else if (adListener == null) {
      this.adManager.a((agu) null);
    }
  }

  public final void setAdUnitId(String adUnitId) {
    this.adManager.a(adUnitId);
  }

  public final void setImmersiveMode(boolean immersiveMode) {
    this.adManager.a(immersiveMode);
  }

  public final void setManualImpressionsEnabled(boolean enabled) {
    this.adManager.b(enabled);
  }

  public final void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    this.adManager.a(listener);
  }

  public final void show() {
    this.adManager.c();
  }

  public final boolean b() {
    return this.adManager.b();
  }
}
