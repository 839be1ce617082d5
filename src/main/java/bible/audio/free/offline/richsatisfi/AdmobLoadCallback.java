package bible.audio.free.offline.richsatisfi;

import android.content.Context;

import admob.AdLoadError;
import bible.audio.free.offline.BibleApp;
import interstitial.AdLoadCallback;
import interstitial.InterstitialAdHandle;

/**
 * Handles load results for the manager and keeps what is needed to request again.
 */
class AdmobLoadCallback extends AdLoadCallback {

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
    public void onAdLoaded(InterstitialAdHandle interstitialAd) {
        BibleApp.admobAdLoaded = true;
        manager.interstitial = interstitialAd;
        // Attaches the show callback so dismissal triggers the next load.
        interstitialAd.setCallback(new AdmobShowCallback(this));
    }

    @Override
    public void onAdFailedToLoad(AdLoadError i) {
        manager.interstitial = null;
        BibleApp.admobAdLoaded = false;
        // admobAdAttempts is shared with show failures and not reset here, so the third failure in
        // total stops retrying.
        if (++BibleApp.admobAdAttempts < 3) {
            manager.loadInterstitial(context, adId);
        }

        manager.analytics.logEvent(context,
                "Admob",
                "Interstitial",
                "Failed: " + i.toString());

    }
}
