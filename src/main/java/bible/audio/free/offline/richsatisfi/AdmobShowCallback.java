package bible.audio.free.offline.richsatisfi;

import admob.AdCallback;
import admob.AdError;
import bible.audio.free.offline.BibleApp;

class AdmobShowCallback extends AdCallback {
    final AdmobLoadCallback owner;

    AdmobShowCallback(AdmobLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismissed() {
        // Reloads after every dismissal with no attempt limit; admobAdLoaded stays true, but
        // showing waits because interstitial is null.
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
    public void onAdFailedToShow(AdError adError) {
        owner.manager.interstitial = null;
        BibleApp.admobAdLoaded = false;
        // Uses the same app-wide counter as load failures.
        if (++BibleApp.admobAdAttempts < 3) {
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
