/*
 * Receives the result of one AdMob interstitial load and writes it back to the manager and the
 * shared load flag. On success it installs an AdmobShowCallback that reaches this callback's
 * manager, context and ad id. On failure it clears the ad, retries with the same id while the
 * attempt counter allows, and logs the error.
 */
package bible.audio.free.offline.richsatisfi;

import android.content.Context;

import bible.audio.free.offline.BibleApplication;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class AdmobLoadCallback extends InterstitialAdLoadCallback {

    final AdmobInterstitialManager manager;
    final Context context;
    final String adId;

    AdmobLoadCallback(AdmobInterstitialManager manager, Context context,
                      String adId) {
        this.manager = manager;
        this.context = context;
        this.adId = adId;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        BibleApplication.admobAdLoaded = true;
        manager.interstitial = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new AdmobShowCallback(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadError) {
        manager.interstitial = null;
        BibleApplication.admobAdLoaded = false;
        // From 0 this allows two retries (1 and 2 pass, 3 stops), and the counter is shared with
        // the show-failure path in AdmobShowCallback.
        if (++BibleApplication.admobAdAttempts < 3) {
            manager.loadInterstitial(context, adId);
        }

        manager.analytics.logEvent(context,
                "Admob",
                "Interstitial",
                "Failed: " + loadError.toString());

    }
}
