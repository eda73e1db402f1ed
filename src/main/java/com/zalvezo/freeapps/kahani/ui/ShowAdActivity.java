/*
 * Hosts a full-screen interstitial ad and closes itself once the ad has run its course. The intent
 * extra "ad_network" picks the network, with AdMob as the default. The value "fb" loads an
 * Audience Network interstitial instead, and an error on that one falls back to AdMob. Each ad is
 * shown as soon as it loads, and the activity finishes when the ad is closed or fails to load, or
 * when the Facebook ad is clicked.
 */
package com.zalvezo.freeapps.kahani.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalvezo.freeapps.kahani.R;

public class ShowAdActivity extends AppCompatActivity {
    private InterstitialAd interstitialAdmob;
    /**
     * Kept as the default only when the intent carries no extras.
     */
    String ad_network = "admob";
    com.facebook.ads.InterstitialAd interstitialFBAd;
    TextView loadText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showad);
        loadText = (TextView)findViewById(R.id.loadText);
        if (getIntent().getExtras() != null) {
            ad_network = getIntent().getStringExtra("ad_network");
        }
        // Compared without regard to case, so "FB" also selects Facebook, and any other value goes
        // to AdMob.
        if (ad_network.equalsIgnoreCase("fb")){
            loadFBAd();
        }else {
            loadAdmobAd();
        }


    }

    void loadAdmobAd(){
        interstitialAdmob = new InterstitialAd(ShowAdActivity.this);
        interstitialAdmob.setAdUnitId(getString(R.string.full_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("DEBUG","onAdFailedToLoad");
                super.onAdFailedToLoad(errorCode);
                // A failed load ends the screen at once, so the user returns to the previous
                // screen without seeing an ad.
                finish();
            }

            @Override
            public void onAdLoaded() {
                Log.d("DEBUG","onAdLoaded");
                super.onAdLoaded();
                // The ad is shown the moment it loads, so the activity only displays its loading
                // text while the request is pending.
                interstitialAdmob.show();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });

        interstitialAdmob.loadAd(adRequest);
    }
    private void loadFBAd() {
        interstitialFBAd = new com.facebook.ads.InterstitialAd(this, "YOUR_FB_PLACEMENT_ID");
        interstitialFBAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A Facebook error does not close the screen; it starts an AdMob load, whose own
                // listener later finishes the activity.
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialFBAd.show();

            }

            @Override
            public void onAdClicked(Ad ad) {
                // A click on the Facebook ad also finishes this activity, like a dismissal.
                finish();
            }
        });

        // load the ad
        interstitialFBAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        // Defers to the default behaviour, which finishes the activity even while an ad is still
        // loading.
        super.onBackPressed();
    }

}
