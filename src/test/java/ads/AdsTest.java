/*
 * Robolectric tests of the ad and analytics paths. Shadows replace logEvent on AppEventsLogger and
 * FirebaseAnalytics and append each event to a shared EVENTS list, while TestSupport drives the
 * share, verse, chapter and remove-ads screens. Each test starts from a reset process with
 * AdManager stopped and a package named com.facebook.katana installed. tearDown undoes the paid
 * answer and stops AdManager again, so state set in one test does not carry into the next. Helpers
 * launch screens with book, chapter and verse extras, wait for web banner loads, and press the
 * purchase button.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import bible.audio.free.offline.BibleApplication;
import bible.audio.free.offline.R;
import bible.audio.free.offline.TestSupport;
import bible.audio.free.offline.ValleBesid;
import bible.audio.free.offline.naamiable.ChapterActivity;
import bible.audio.free.offline.naamiable.FearedTrees;
import bible.audio.free.offline.naamiable.ThenceTabern;
import bible.audio.free.offline.naamiable.YourselHimsel;
import bible.audio.free.offline.richsatisfi.AdInterstitialManager;
import bible.audio.free.offline.richsatisfi.AdmobInterstitialManager;
import bible.audio.free.offline.richsatisfi.AppHelper;
import billing.BillingStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AdsTest.FacebookEntry.class, AdsTest.FirebaseEntry.class})
public class AdsTest {
    // This list is static because Robolectric makes the shadow instances, not the test. It is
    // cleared only in eventsSentOnlyWithAnalyticsEnabled, so entries from other screens build up
    // until then.
    private static final List<String> EVENTS = new ArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
        AdManager.INSTANCE.stop();
        // Registering this package in the shadow package manager lets code that looks for that app
        // find it installed.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
    }

    @After
    public void tearDown() {
        BillingStandIn.setPaidForTest(false);
        AdManager.INSTANCE.stop();
    }

    private Activity open(Class<? extends Activity> screen) throws Exception {
        // Puts every extra the ad tests use on one intent (Book 1, Chap 1 of 3, verse 1 of
        // Genesis, from set to verse), so either screen opens the same way.
        return TestSupport.launch(new Intent(app, screen).putExtra("Book", 1).putExtra("Chap", 1).putExtra("ChapQuant", 3)
                .putExtra("BookName", "Genesis").putExtra("from", "verse").putExtra("v_text", "Sample verse 1 of chapter 1.")
                .putExtra("b_name", "Genesis").putExtra("v_number", 1).putExtra("c_number", 1).putExtra("b_id", 1));
    }

    private static String webBanner(Activity screen, int webId) throws Exception {
        WebView web = screen.findViewById(webId);
        // Advances the main looper in 500 ms steps until the web view has loaded some URL.
        TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(web).getLastLoadedUrl() != null;
        });
        // The URL counts only while the view is visible, so a hidden banner gives null.
        return web.getVisibility() == View.VISIBLE ? shadowOf(web).getLastLoadedUrl() : null;
    }

    private static String purchaseAnswer() throws Exception {
        // A fresh FearedTrees screen is opened on each call. The returned status text is compared
        // with remove_ads_done or remove_ads_not_purchased, depending on what setPaidForTest was
        // last given.
        Activity screen = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), FearedTrees.class));
        screen.findViewById(R.id.remove_ads_buy).performClick();
        return ((TextView) screen.findViewById(R.id.remove_ads_status)).getText().toString();
    }

    @Implements(AppEventsLogger.class)
    public static class FacebookEntry {
        @Implementation
        protected void logEvent(String name, Bundle params) {
            // Records the event as facebook:<name> instead of sending it; params are ignored.
            EVENTS.add("facebook:" + name);
        }
    }

    @Implements(FirebaseAnalytics.class)
    public static class FirebaseEntry {
        @Implementation
        protected void logEvent(String name, Bundle params) {
            // Same as the Facebook shadow, with the prefix firebase:.
            EVENTS.add("firebase:" + name);
        }
    }

    // Job: on the verse and share-image screens the ad slot runs its chain (Facebook, AdMob native, banner) and ends on the web banner.
    @Test
    public void adSlotEndsOnWebBanner() throws Exception {
        // The expected address is the tamalekiBullock string, then a/, the package name and
        // .banner.html.
        String page = app.getString(R.string.tamalekiBullock) + "a/" + app.getPackageName() + ".banner.html";
        Activity share = open(ThenceTabern.class);
        assertEquals(page, webBanner(share, R.id.eeaxfnIssue));
        // kbootiApart has no children once the chain has ended on the web banner.
        assertEquals(0, ((ViewGroup) share.findViewById(R.id.kbootiApart)).getChildCount());
        Activity verse = open(YourselHimsel.class);
        assertEquals(page, webBanner(verse, R.id.izgsnrHeathe));
        assertEquals(0, ((ViewGroup) verse.findViewById(R.id.qwonderfHachmon)).getChildCount());
    }

    // Job: a chapter title tap starts the interstitial managers; the screen's stop stops them.
    @Test
    public void chapterTitleStartsAndStopStopsInterstitials() throws Exception {
        TestSupport.launch(new Intent(app, ValleBesid.class));
        ActivityController<ChapterActivity> chapters = TestSupport.open(Robolectric.buildActivity(ChapterActivity.class,
                new Intent(app, ChapterActivity.class).putExtra("Book", 1).putExtra("BookName", "Genesis")));
        chapters.get().findViewById(R.id.action_bar_title).performClick();
        assertNotNull(AdInterstitialManager.INSTANCE.interstitialAd);
        // Waits until the AdMob attempt counter in BibleApplication reaches exactly 3.
        assertTrue(TestSupport.idleUntil(() -> BibleApplication.admobAdAttempts == 3));
        // Pausing and then stopping the chapter screen is what must clear interstitialAd back to
        // null.
        chapters.pause().stop();
        assertNull(AdInterstitialManager.INSTANCE.interstitialAd);
    }

    // Job: events reach Firebase and Facebook only while analytics is enabled.
    @Test
    public void eventsSentOnlyWithAnalyticsEnabled() throws Exception {
        Activity share = open(ThenceTabern.class);
        EVENTS.clear();
        // commit, unlike apply, writes before returning, so the click right after already sees the
        // flag.
        AppHelper.INSTANCE.getPrefs(app, "").edit().putBoolean("analytics", false).commit();
        share.findViewById(R.id.lzkfiPestle).performClick();
        assertEquals(Arrays.asList(), EVENTS);
        AppHelper.INSTANCE.getPrefs(app, "").edit().putBoolean("analytics", true).commit();
        share.findViewById(R.id.lzkfiPestle).performClick();
        // One click logs After once per service, Firebase before Facebook, and this assertion also
        // checks that order.
        assertEquals(Arrays.asList("firebase:After", "facebook:After"), EVENTS);
    }

    // Job: the remove-ads screen answers "not purchased" and the ads stay.
    @Test
    public void removeAdsNotPurchasedKeepsAds() throws Exception {
        assertEquals(app.getString(R.string.remove_ads_not_purchased), purchaseAnswer());
        assertFalse(AppHelper.INSTANCE.getPrefs(app, "").getBoolean("isPurchased", false));
        // A non-null result from webBanner means the banner was both loaded and visible.
        assertNotNull(webBanner(open(ThenceTabern.class), R.id.eeaxfnIssue));
    }

    // Job: with the test's own paid answer the purchase is stored and no screen loads an ad.
    @Test
    public void paidAnswerStopsAds() throws Exception {
        // Makes the buy flow answer paid; tearDown sets it back to false.
        BillingStandIn.setPaidForTest(true);
        assertEquals(app.getString(R.string.remove_ads_done), purchaseAnswer());
        assertTrue(AppHelper.INSTANCE.getPrefs(app, "").getBoolean("isPurchased", false));
        Activity share = open(ThenceTabern.class);
        assertNull(webBanner(share, R.id.eeaxfnIssue));
        assertEquals(0, ((ViewGroup) share.findViewById(R.id.kbootiApart)).getChildCount());
        Activity verse = open(YourselHimsel.class);
        assertNull(webBanner(verse, R.id.izgsnrHeathe));
        // On the verse screen the ad container is hidden outright rather than just left empty.
        assertEquals(View.GONE, verse.findViewById(R.id.qwonderfHachmon).getVisibility());
        // Even a direct AdManager start must load no interstitial once isPurchased is stored.
        AdManager.INSTANCE.start(verse, 1);
        assertNull(AdInterstitialManager.INSTANCE.interstitialAd);
    }

    // Rule: the AdMob interstitial answers "shown" only for the call that showed one.
    @Test
    public void admobShowAnswersOnlyForAnAdItShowed() throws Exception {
        // A bare Activity serves both as the context and as the screen to show on.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<Activity> shown = new ArrayList<>();
        AdmobInterstitialManager admob = AdmobInterstitialManager.INSTANCE;
        // This anonymous InterstitialAd records each show call instead of displaying anything, and
        // is put straight into the manager's field.
        admob.interstitial = new InterstitialAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            }

            @Override
            public void show(Activity activity) {
                shown.add(activity);
            }
        };
        // The loaded flag decides the answer: true gives true and one show, and false gives false
        // and no show, so shown ends with exactly one entry.
        BibleApplication.admobAdLoaded = true;
        assertTrue(admob.showInterstitial(screen, screen));
        BibleApplication.admobAdLoaded = false;
        assertFalse(admob.showInterstitial(screen, screen));
        assertEquals(1, shown.size());
    }
}
