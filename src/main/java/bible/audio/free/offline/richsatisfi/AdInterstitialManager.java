/*
 * Shows and reloads one Facebook Audience Network interstitial held by an enum singleton. loadAd
 * builds a new ad from a string resource id, attaches a listener and starts loading.
 * showAdIfLoaded later either hands off to the alternative-ad policy in AppHelper or shows the
 * loaded ad. The listener reloads after a dismissal unless the policy has switched to the
 * alternative, retries failed loads through a counter on BibleApplication, and sends close, click
 * and error events to AnalyticsTracker.
 */
package bible.audio.free.offline.richsatisfi;

import android.content.Context;

import bible.audio.free.offline.BibleApplication;
import bible.audio.free.offline.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public enum AdInterstitialManager {
    INSTANCE;

    /**
     * Replaced on every loadAd call and null before the first one, which is why showAdIfLoaded
     * checks for null.
     */
    public InterstitialAd interstitialAd;
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper adPolicy = AppHelper.INSTANCE;

    /**
     * Returns true when the alternative ad was requested or the loaded ad's show call succeeds,
     * and false while nothing is loaded.
     */
    public boolean showAdIfLoaded(Context context) {
        boolean useAlternative = adPolicy.useAlternativeAd(context);
        if (useAlternative) {
            adPolicy.showAlternativeAd(context, "");
            return true;
        } else if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            return interstitialAd.show();
        }
        return false;
    }

    public void loadAd(Context context) {

        interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.jstrucCaesare));

        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                analytics.logEvent(context,
                        "Facebook Ads",
                        "Interstitial",
                        "Closed");
                if (!adPolicy.useAlternativeAd(context)) {
                    // Reloads whatever ad the field holds at this moment, which is a newer object
                    // if loadAd ran again since this listener was built.
                    interstitialAd.loadAd();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // The counter is process-wide and nothing here resets it, so from 0 it allows two
                // retries: 1 and 2 pass, and 3 stops.
                if (++BibleApplication.facebookAdAttempts < 3) {
                    // Builds a new ad and listener and overwrites the field.
                    loadAd(context);
                }
                analytics.logEvent(
                        context,
                        "Facebook Ads",
                        "Interstitial",
                        "Error: "
                                + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                analytics.logEvent(context,
                        "Facebook Ads",
                        "Interstitial",
                        "Click");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        InterstitialAd.InterstitialLoadAdConfig loadConfig = interstitialAd
                .buildLoadAdConfig()
                .withAdListener(adListener)
                .build();

        interstitialAd.loadAd(loadConfig);
    }
}
