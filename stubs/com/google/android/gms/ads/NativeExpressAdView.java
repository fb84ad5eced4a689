/*
 * Stand-in for NativeExpressAdView of Google Mobile Ads (com.google.android.gms:play-services-ads).
 * It is NOT that library: a plain, empty View that can sit in a layout; loadAd shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // no ads network here: nothing is loaded and nothing is shown
    }
}
