/*
 * Checks which ad network ShowAdActivity picks from the "ad_network" extra; the activity is only
 * created. Every interstitial load in this build posts a no-fill answer to the main looper, so
 * each test waits for the screen to finish on its own.
 */
package com.zalvezo.freeapps.kahani.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.zalvezo.freeapps.kahani.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ShowAdActivityTest extends AppTest {

    static ShowAdActivity show(Intent intent) {
        return Robolectric.buildActivity(ShowAdActivity.class, intent).create().get();
    }

    @Test
    public void fbTriesFacebookThenAdmobAndTheScreenFinishesWhenNoAdComes() throws Exception {
        // Right after create, the no-fill answer is still queued on the main looper, so the screen
        // is not yet finishing.
        ShowAdActivity ad = show(new Intent(RuntimeEnvironment.getApplication(), ShowAdActivity.class).putExtra("ad_network", "FB"));
        assertNotNull(ad.interstitialFBAd);
        assertFalse(ad.isFinishing());
        waitFor(ad::isFinishing);
    }

    @Test
    public void anyOtherNetworkOrNoneUsesAdmob() throws Exception {
        // Both an unknown value and a missing extra leave the Facebook interstitial null.
        for (Intent intent : new Intent[]{new Intent().putExtra("ad_network", "admob"), new Intent()}) {
            ShowAdActivity ad = show(intent);
            assertNull(ad.interstitialFBAd);
            waitFor(ad::isFinishing);
        }
    }
}
