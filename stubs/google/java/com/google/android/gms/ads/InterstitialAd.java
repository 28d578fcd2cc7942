// Stand-in for Google's ads SDK (not served here): an ad loads at once when asked, show() shows it
// once and closes it. What it does is logged under the tag "StandIn".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        Log.i("StandIn", "interstitial " + adUnitId + " loaded, max_ad_content_rating="
                + request.extras.getString("max_ad_content_rating"));
        if (listener != null) listener.onAdLoaded();
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Log.i("StandIn", "interstitial " + adUnitId + " shown and closed");
        if (listener != null) listener.onAdClosed();
    }
}
