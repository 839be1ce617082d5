/*
 * Handles what follows the display of a loaded AdMob interstitial, reaching the manager, context
 * and ad id through the load callback that created it. A dismissal clears the ad and loads the
 * next one with no attempt limit. A failure to show clears the ad and the load flag and retries
 * only while the shared counter stays below three.
 */
package bible.audio.free.offline.richsatisfi;

import bible.audio.free.offline.BibleApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class AdmobShowCallback extends FullScreenContentCallback {
    final AdmobLoadCallback owner;

    AdmobShowCallback(AdmobLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // A null field alone stops showInterstitial from showing this ad again, because that
        // method checks for null as well as the load flag.
        owner.manager.interstitial = null;
        owner.manager.analytics.logEvent(owner.context,
                "Admob",
                "Interstitial",
                "Closed");
        owner.manager.loadInterstitial(
                owner.context,
                owner.adId
        );
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        owner.manager.interstitial = null;
        BibleApplication.admobAdLoaded = false;
        if (++BibleApplication.admobAdAttempts < 3) {
            owner.manager.loadInterstitial(
                    owner.context,
                    owner.adId
            );
        }

        owner.manager.analytics.logEvent(owner.context,
                "Admob",
                "Interstitial",
                "Failed: " + adError.toString());

    }
}
