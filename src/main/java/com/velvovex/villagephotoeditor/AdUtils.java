/*
 * Keeps the default frame drawable id and one interstitial ad in static fields, bound to whichever
 * activity last asked for it.
 */
package com.velvovex.villagephotoeditor;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The default frame, and the interstitial ad that the editor's tools show.
 */
public class AdUtils {
    public static int defaultFrameRes = R.drawable.default_frame;
    private static InterstitialAd interstitial;
    private static Activity owner;

    /**
     * When show is true, shows the interstitial if one has loaded and loads the next. The first
     * call on a screen only starts loading.
     */
    public static void showAd(boolean show, Activity activity) {
        if (!show) return;
        // owner is compared by identity, so a recreated screen counts as new and gets a fresh ad
        // that must load again.
        if (owner != activity) {
            owner = activity;
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId(activity.getString(R.string.interstitial));
        } else if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            return;
        }
        // Reached after a new ad is built or one is shown, so a loaded ad is always followed by
        // loading the next.
        interstitial.loadAd(new AdRequest.Builder().build());
    }
}
