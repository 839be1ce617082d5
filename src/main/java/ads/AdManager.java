/*
 * Decides, on each call from a chapter screen, whether to show an interstitial that is already
 * loaded or to request new ones. start checks the stored purchase flag first, then the Facebook
 * manager's loaded ad, then AdMob's held interstitial, and only then requests ads, at most once
 * between two stops through the started flag. stop clears that flag and drops both managers' ads,
 * so calls to start and stop have to pair with the screen's life.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.InterstitialAd;

import bible.audio.free.offline.BibleApplication;
import bible.audio.free.offline.R;
import bible.audio.free.offline.richsatisfi.AdInterstitialManager;
import bible.audio.free.offline.richsatisfi.AdmobInterstitialManager;
import bible.audio.free.offline.richsatisfi.AppHelper;

/**
 * Starts the interstitials held by AdInterstitialManager (Facebook) and AdmobInterstitialManager
 * from a chapter screen's title, and stops them when that screen goes away.
 */
public enum AdManager {
    INSTANCE;

    /**
     * Set when start requests ads and cleared only by stop, so repeated starts between two stops
     * ask the networks only once.
     */
    private boolean started;

    /**
     * Shows an interstitial that is ready. Otherwise, once per start, each enabled network is asked
     * for one for the next tap. Nothing starts once ads are purchased away.
     */
    public void start(Context context, int book) {
        if (AppHelper.INSTANCE.getPrefs(context, "AdManager").getBoolean("isPurchased", false)) {
            return;
        }
        AdInterstitialManager facebook = AdInterstitialManager.INSTANCE;
        AdmobInterstitialManager admob = AdmobInterstitialManager.INSTANCE;
        // Facebook is tried before AdMob when both hold an ad; returning here means no new request
        // is made on this call.
        if (facebook.showAdIfLoaded(context)) {
            return;
        }
        // AdMob's interstitial is shown only from an Activity context; from any other context the
        // call goes on to the load step.
        if (admob.interstitial != null && context instanceof Activity) {
            admob.showInterstitial(context, (Activity) context);
            return;
        }
        if (!started) {
            started = true;
            if (BibleApplication.facebookEnabled) {
                facebook.loadAd(context);
            }
            if (BibleApplication.admobEnabled) {
                admob.loadInterstitial(context, context.getString(R.string.admob_interstitial_id));
            }
        }
    }

    /** Releases both interstitials; a later start requests new ones. Safe to call twice. */
    public void stop() {
        started = false;
        InterstitialAd facebookAd = AdInterstitialManager.INSTANCE.interstitialAd;
        if (facebookAd != null) {
            facebookAd.destroy();
            AdInterstitialManager.INSTANCE.interstitialAd = null;
        }
        AdmobInterstitialManager.INSTANCE.interstitial = null;
    }
}
