/*
 * Stand-in for AdRequest of Google Mobile Ads (com.google.android.gms:play-services-ads).
 * It is NOT that library: the real ads SDK cannot be had in this build, so this class
 * only carries what the app calls (new AdRequest.Builder().build()) and requests nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
