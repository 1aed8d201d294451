package com.google.android.gms.common.internal;

/**
 * Stand-in for Google Play services' precondition helper.
 */
public final class ad {

    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
