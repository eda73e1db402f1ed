// Stand-in for Facebook's audience network SDK, which no registry here serves: there is no ad
// network here, so every load answers, on the main thread, that no ad was filled.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    /** Never reached: no ad is ever loaded. */
    public void show() {
    }
}
