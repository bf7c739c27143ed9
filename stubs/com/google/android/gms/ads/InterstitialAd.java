// Stand-in for the ad service's interstitial (the ad service is not part of this project): it
// counts as loaded once the main thread has run, and show() opens a plain dialog with "Ad".
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd {
    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Sets loaded on a later main-looper turn without any request; the real one fetches an ad,
     * which can fail.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Dialog dialog = new Dialog(context);
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextSize(40);
        text.setPadding(80, 80, 80, 80);
        dialog.setContentView(text);
        dialog.show();
    }
}
