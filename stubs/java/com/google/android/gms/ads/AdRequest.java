package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest: a request with no targeting, handed to the ad manager as it is.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public final AdRequest a() {
        return this;
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
