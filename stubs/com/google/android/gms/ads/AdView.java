/*
 * Stand-in for the banner AdView of Google Mobile Ads (com.google.android.gms:play-services-ads).
 * It is NOT that library: a plain, empty View that can sit in a layout; loadAd shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // no ads network here: nothing is loaded and nothing is shown
    }
}
