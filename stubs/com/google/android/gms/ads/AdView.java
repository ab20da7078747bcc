// Stand-in for Google Mobile Ads, which is not served here: no ad is ever served.
// The banner is an empty view that takes its place in the layout.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {}

    public void setAdUnitId(String adUnitId) {}

    public void loadAd(AdRequest request) {}
}
