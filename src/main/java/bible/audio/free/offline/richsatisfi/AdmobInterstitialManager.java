package bible.audio.free.offline.richsatisfi;

import android.content.Context;

import admob.AdRequestBuilder;
import base.AdEvent;
import bible.audio.free.offline.BibleApp;
import interstitial.InterstitialAdHandle;

public enum AdmobInterstitialManager {
    INSTANCE;

    public InterstitialAdHandle interstitial;
    private boolean adShown;
    final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper adPolicy = AppHelper.INSTANCE;

    /**
     * adShown is never cleared, so once an ad has shown every later call returns true.
     */
    public synchronized boolean showInterstitial(Context context, AdEvent caller) {
        boolean useAlternative = adPolicy.useAlternativeAd(context);
        if (useAlternative) {
            adPolicy.showAlternativeAd(context, "");
        } else if (interstitial != null && BibleApp.admobAdLoaded) {
            adShown = true;

            interstitial.show(caller);
        }
        return adShown;
    }

    public void loadInterstitial(Context context, String adId) {
        final AdRequestBuilder.Builder builder = new AdRequestBuilder.Builder();
        // Location is added to the request only when one is known.
        if (BibleApp.location != null) {
            builder.setLocation(BibleApp.location);
        }

        // The callback keeps context and id so failures and dismissals can reload.
        final AdmobLoadCallback callback = new AdmobLoadCallback(this, context, adId);

        InterstitialAdHandle.load(context, adId, builder.build(), callback);
    }
}
