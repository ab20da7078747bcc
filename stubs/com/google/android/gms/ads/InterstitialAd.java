// Stand-in for Google Mobile Ads, which is not served here: no ad is ever served.
// Nothing is ever loaded, so isLoaded stays false and show does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void loadAd(AdRequest request) {}

    public void setAdListener(AdListener listener) {}

    public boolean isLoaded() {
        return false;
    }

    public void show() {}
}
