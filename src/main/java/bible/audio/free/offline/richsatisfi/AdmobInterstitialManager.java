/*
 * Holds the current AdMob interstitial and shows it when the shared load flag on BibleApplication
 * says one is ready. loadInterstitial starts an asynchronous load whose AdmobLoadCallback stores
 * the result here, and the show callback chained from it clears the field and starts the next
 * load.
 */
package bible.audio.free.offline.richsatisfi;

import android.app.Activity;
import android.content.Context;

import bible.audio.free.offline.BibleApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public enum AdmobInterstitialManager {
    INSTANCE;

    public InterstitialAd interstitial;
    private boolean adShown;
    final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper adPolicy = AppHelper.INSTANCE;

    /**
     * Returns true only when this call showed an ad.
     */
    public synchronized boolean showInterstitial(Context context, Activity caller) {
        // Reset on every call so that a true value left from an earlier call is never returned.
        adShown = false;
        boolean useAlternative = adPolicy.useAlternativeAd(context);
        if (useAlternative) {
            adPolicy.showAlternativeAd(context, "");
        } else if (interstitial != null && BibleApplication.admobAdLoaded) {
            adShown = true;

            interstitial.show(caller);
        }
        return adShown;
    }

    public void loadInterstitial(Context context, String adId) {
        final AdRequest.Builder builder = new AdRequest.Builder();
        // The request carries a location only when the app has one.
        if (BibleApplication.location != null) {
            builder.setLocation(BibleApplication.location);
        }

        final AdmobLoadCallback callback = new AdmobLoadCallback(this, context, adId);

        InterstitialAd.load(context, adId, builder.build(), callback);
    }
}
