/*
 * Shows one chapter of one book as a styled verse list. The list is loaded through loader 112 from
 * the content provider, and createVerseAdapter builds a new adapter whenever a display flag
 * changes. Clicks, long presses and the mark sheet write marks, favorites and notes to
 * BibleDatabase, then restart loader 112 so the list redraws from fresh rows. Text-to-speech reads
 * a whole chapter or one verse, and myTtsIndex plus the utterance ids tie the queued speech to the
 * progress listener. Moving to another chapter starts a new instance of this screen with Book,
 * Chap, ChapQuant and BookName extras, while ads rotate through Facebook native, AdMob native and
 * AdMob banner steps until adFailCount hands over to the web banner.
 */
package bible.audio.free.offline.naamiable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.ui.VerseCursorAdapter;

import base.BaseActivity;

import bible.audio.free.offline.R;
import bible.audio.free.offline.BibleApplication;
import bible.audio.free.offline.ValleBesid;
import bible.audio.free.offline.activities.FavoritesActivity;
import bible.audio.free.offline.richsatisfi.AnalyticsTracker;
import bible.audio.free.offline.richsatisfi.AppHelper;
import bible.audio.free.offline.richsatisfi.BibleContentProvider;
import bible.audio.free.offline.richsatisfi.FemaleDisobed;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import dialogs.ChapterModal;
import dialogs.DisplayHelper;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ninthetib.SilverRegard;
import notes.NoteManager;

import ui.gesture.BibleDatabase;
import util.ClickableMovement;
import ui.gesture.SwipeTouchListener;

/**
 * The two interfaces let the toolbar search feed the adapter filter and let loader 112 deliver the
 * chapter cursor. The fields below are shared by the UI callbacks, the ad listeners and the speech
 * listener, and the speech listener runs off the UI thread.
 */
public class YourselHimsel
        extends BaseActivity
        implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Each screen holds its own engine, so releasing one screen's engine leaves another's alone.
     * The soft reference can be cleared by the collector, which is why every use checks get() for
     * null again.
     */
    private SoftReference<TextToSpeech> ttsRef;
    /**
     * The verse list. Its post method is also how the speech listener gets work back onto the UI
     * thread.
     */
    private ListView listView;
    private Dialog dialog;
    /**
     * toggleOption replaces this adapter, so callbacks read the field when they run rather than
     * keeping a reference to an older adapter.
     */
    private VerseCursorAdapter cursorAdapter;
    /**
     * Title text inside the custom action bar view; a click on it opens the chapter picker.
     */
    private TextView titleContainer;
    /**
     * Facebook native banner from the latest loadFacebookNative call; destroyed in onDestroy.
     */
    private NativeBannerAd nativeAd;
    /**
     * Empty text view of the list. It is shown while a search query is typed, and hidden by
     * toggleOption and when the search view collapses.
     */
    private TextView tvEmpty;
    private NativeAdLayout nativeAdLayout;
    private ImageView ibSound;
    /**
     * AdMob native ad now on screen. A newly loaded ad destroys the one held here before taking
     * its place, and onStop and onDestroy destroy it too.
     */
    private NativeAd adMobNativeAd;
    private ImageView ibCommen;
    /**
     * AdMob banner, paused in onPause, resumed in onResume and destroyed in onDestroy.
     */
    private AdView adMobBannerView;
    private ImageView ibNotes;
    /**
     * Set only by loadWebBanner, so it stays null when the web banner never ran and the lifecycle
     * methods skip it.
     */
    private WebView webView;
    private ImageView ibNumbers;
    /**
     * Database singleton opened in onCreate; marks, favorites, notes, verse extras and commentary
     * all go through it.
     */
    private BibleDatabase bibleDb;
    /**
     * App preference file from getPrefs. It holds the display flags, the night mode, the "last"
     * chapter keys and the verse that the mark sheet acts on.
     */
    private SharedPreferences prefs;
    /**
     * Reference to the listener registered on the current engine in startSpeech.
     */
    private UtteranceProgressListener utteranceProgressListener;
    /**
     * Book number from the "Book" extra. It goes into the loader query and navigation, and is
     * compared with books to dim the next arrow.
     */
    private int book_num;
    /**
     * Cursor last seen by getView or the item click handler; getView sets it before reading the
     * mark and bis columns of a row.
     */
    private Cursor cursor;
    /**
     * Chapter number from the "Chap" extra, spoken in the headers and passed to every database
     * lookup for this screen.
     */
    private int chap;
    /**
     * Chapter count of the current book; "next" on this chapter moves on to chapter 1 of the
     * following book.
     */
    private int chapQuant;
    /**
     * Book index from getBookIndex(book_num); extras, commentary and annex lookups use this value,
     * not book_num.
     */
    private int book;
    /**
     * Verse from the "Ver" extra, 0 when the extra is absent. A non-zero value scrolls the list to
     * row ver - 1 and gives that row a highlight in getView.
     */
    private int ver;
    /**
     * Delayed message posted by onNewIntent, kept so onPause and onDestroy can remove it before it
     * runs.
     */
    private Runnable mRunnable;
    /**
     * Value of the "Daily" extra. Any non-zero value makes navigation finish this screen before
     * starting the next one, and 1 also inverts the colors of verse ver.
     */
    private int dailyVerse;
    /**
     * Row that the next chapter reading starts from. 0 means begin with the spoken header; onDone
     * moves it forward and sets it back to 0.
     */
    private int myTtsIndex;
    /**
     * Total book count from "bookTotal", 0 when never stored; a "next" past the last chapter of
     * this book number does nothing.
     */
    private int books;
    /**
     * Row count of the cursor last read by speakChapter; onDone compares myTtsIndex with it to
     * find the end of the chapter.
     */
    private int myTtsCursorSize;
    /**
     * Colors resolved once in onCreate. defColor is the background of an unmarked row, and
     * onCreateContextMenu compares a row background with it to title the mark item.
     */
    private int actColor;
    private int defColor;
    private int red;
    private int textColor;
    private int grey;
    /**
     * Image background from getImageBackground, passed only to the share-as-image screen.
     */
    private int imgBg;
    /**
     * Night mode as stored under "modType": 1 is AppCompatDelegate.MODE_NIGHT_NO and 2 is
     * MODE_NIGHT_YES, and onCreate passes the value straight to setDefaultNightMode.
     */
    private int modType;
    /**
     * Stored "fontSize" value; onResume turns it into the font scale.
     */
    private int font;
    private String book_name;
    private String audioLanguage;
    private String audioVoice;
    /**
     * True once an engine finished init with success. While true, play requests speak at once;
     * while false, they build a new engine through startSpeech first.
     */
    private boolean ttsStatus;
    /**
     * True while the search view is expanded or a query is active; speakChapter and speakVerse
     * show the error message instead of speaking then.
     */
    private boolean searchModeActive;
    /**
     * Display flags for comments, notes and verse numbers, read from "showComments", "showNotes"
     * and "showNumbers" with true as the default and flipped by toggleOption.
     */
    private boolean commen;
    private boolean notes;
    private boolean numbers;
    /**
     * Set when the matching singleton dialog was opened from this screen, so teardown dismisses or
     * commits only what this screen used.
     */
    private boolean textSizeShown;
    private boolean noteShown;
    private boolean chapterModalShown;
    private Context context;
    private AppCompatActivity act;
    /**
     * Speech rate and pitch after scaling in startSpeech; onInit applies them to the engine.
     */
    private double readSpeed;
    private double pitch;
    private NativeAdView adMobNativeView;
    /**
     * Menu saved by onCreateOptionsMenu. It is null until the menu exists, which is why
     * toggleOption checks it before retitling items.
     */
    private Menu optionsMenu;
    /**
     * Full-screen loading overlay added to the root view in onCreate and hidden by onLoadFinished.
     */
    private RelativeLayout myLayout;
    /**
     * Strip shown by a downward swipe on the list and hidden by an upward one.
     */
    private LinearLayout ll_select_color;
    /**
     * Container for the AdMob views; hidden when ads are off or purchased.
     */
    private LinearLayout adContainer;
    /**
     * Facebook ad row inflated in onAdLoaded; failure paths remove it from the container.
     */
    private LinearLayout adLayout;
    /**
     * Mark sheet now on screen, or null. Each place that closes it dismisses, cancels and clears
     * the field, so a later call never acts on an old sheet.
     */
    private BottomSheetDialog verseMarkBottomSheet;
    /**
     * Holder of the row most recently built by getView; onDestroy drops it.
     */
    private VerseCursorAdapter.VerseHolder mHolder;
    private ViewGroup rootView;
    private ProgressDialog progressDialog;
    /**
     * Ad attempts start at 1 and each countAdFailure adds one. Every step checks adFailCount <= 6,
     * so after six counted failures the count is 7 and the next step loads the web banner instead.
     */
    private int adFailCount = 1;
    /**
     * Shared singletons for event logging and app helpers, used across all callbacks.
     */
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;
    /**
     * Cursor column "numero" binds to the first view id and "texto" to the second; the holder
     * reads them back as the number and text views.
     */
    private final String[] from_columns = {"numero", "texto"};
    private final int[] to_ids = {R.id.bbelieBride, R.id.uoblatiHumbl};
    /**
     * Posts the delayed message of onNewIntent; the runnable it holds is removed on pause and
     * destroy.
     */
    private final ChapterHandler mHandler = new ChapterHandler(this);
    /**
     * Registered on the list in onCreate; both callbacks do nothing.
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };

    /**
     * The last step of the ad rotation. It loads an HTML banner page into the layout's WebView,
     * but only when the network is available and the view exists in this layout.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    private void loadWebBanner() {
        // Without a network nothing is loaded and webView stays null, so onPause, onResume and
        // onDestroy all skip it.
        if (this.appHelper.isNetworkAvailable(this)) {
            this.webView = (WebView) findViewById(R.id.izgsnrHeathe);
            if (this.webView != null) {
                this.webView.setVisibility(View.VISIBLE);

                // Hardware layers from KitKat on, software layers on older releases.
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= Build.VERSION_CODES.KITKAT) {
                    this.webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
                } else {
                    this.webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                }

                WebSettings webSettings = this.webView.getSettings();

                // setAcceptThirdPartyCookies exists only from Lollipop, so older releases skip the
                // call.
                if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
                }

                // The banner page may run scripts, open windows on its own, use DOM storage and
                // the app cache, and render at high priority.
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setAppCacheEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                webSettings.setSupportMultipleWindows(true);
                // The client decides which links stay inside the banner view and which are handed
                // to openUrl.
                this.webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Links leaving the banner page open outside of the WebView
                        if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://")) && !url.endsWith(".banner.html")) {
                            YourselHimsel.this.appHelper.openUrl(YourselHimsel.this.context, url);
                            return true;
                        }
                        // Anything else stays in the WebView: a null URL, other schemes, and any
                        // page ending in ".banner.html". For example a market: link or an https
                        // page ending in .html but not .banner.html opens outside, while another
                        // .banner.html page loads here.
                        return false;
                    }
                });

                // The page address is a string resource followed by "a/", the package name and
                // ".banner.html", so each package gets its own banner page.
                this.webView.loadUrl(getResources().getString(R.string.tamalekiBullock) + "a/"
                        + getPackageName() + ".banner.html");
            }
        }
    }

    /**
     * Tries a native AdMob ad when getNativeAdMode returns 1. Otherwise it goes straight to the
     * AdMob banner without counting a failure. When ads are off or there is no container, it
     * counts a failure and hands over to loadFacebookNative.
     */
    @SuppressLint({"InflateParams"})
    private void loadAdmobNative() {
        // Past six counted failures the rotation ends on the web banner instead of another ad
        // request.
        if (this.adFailCount <= 6) {
            if (BibleApplication.admobEnabled && this.adContainer != null) {
                // Native mode 1 tries a native ad; any other mode goes to the banner step without
                // counting a failure.
                if (this.appHelper.getNativeAdMode(this.context) == 1) {

                    // Native ad unit id comes from a string resource.
                    AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this.context, getString(R.string.rnzwapCommits));

                    adLoaderBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                            // isDestroyed exists only from API 17; on older releases the screen is
                            // treated as alive.
                            boolean notDestroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !YourselHimsel.this.isDestroyed() : true;
                            // The ad is shown only on a screen that is alive, not finishing and
                            // not being rebuilt. The previous ad is destroyed before the field
                            // takes the new one, and the container is cleared before the new view
                            // goes in.
                            if (notDestroyed && !YourselHimsel.this.isFinishing()
                                    && !YourselHimsel.this.isChangingConfigurations()) {
                                if (YourselHimsel.this.adMobNativeAd != null) {
                                    YourselHimsel.this.adMobNativeAd.destroy();
                                }
                                YourselHimsel.this.adMobNativeAd = unifiedNativeAd;
                                YourselHimsel.this.adMobNativeView = (NativeAdView) YourselHimsel.this.getLayoutInflater().inflate(R.layout.invisib_always, null);
                                YourselHimsel.this.appHelper.populateNativeAdView(unifiedNativeAd, YourselHimsel.this.adMobNativeView, false);
                                YourselHimsel.this.adContainer.removeAllViews();
                                YourselHimsel.this.adContainer.addView(YourselHimsel.this.adMobNativeView);
                                return;
                            }
                            // No view will show this ad, so it is destroyed at once.
                            unifiedNativeAd.destroy();
                        }
                    });

                    // Video inside the native ad starts muted.
                    VideoOptions mutedVideoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                    adLoaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(mutedVideoOptions).build());
                    AdRequest.Builder nativeAdRequest = new AdRequest.Builder();
                    // The last location kept by BibleApplication is added to the request only when
                    // one exists.
                    Location lastLocation = BibleApplication.location;
                    if (lastLocation != null) {
                        nativeAdRequest.setLocation(lastLocation);
                    }
                    adLoaderBuilder.withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            YourselHimsel.this.analytics.logEvent(YourselHimsel.this.context, "Admob", "Native", "Click");
                        }

                        @Override
                        public void onAdClosed() {
                            YourselHimsel.this.analytics.logEvent(YourselHimsel.this.context, "Admob", "Native", "Closed");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            // On failure the native view is taken out, the failure is counted and
                            // the banner step runs next. The native, banner and Facebook steps
                            // keep handing over to each other until the cap sends the chain to the
                            // web banner.
                            YourselHimsel.this.adContainer.removeView(YourselHimsel.this.adMobNativeView);
                            YourselHimsel.this.analytics.logEvent(YourselHimsel.this.context, "Admob", "Native", "Error: " + error.toString());
                            YourselHimsel.this.countAdFailure();
                            YourselHimsel.this.loadAdmobBanner();
                        }
                    }).build().loadAd(nativeAdRequest.build());
                } else {
                    loadAdmobBanner();
                }
            } else {
                // Example with AdMob and Facebook both off, starting at 1: this step makes it 2,
                // the Facebook step makes it 3, and the two alternate up to 7, when the next call
                // here finds the cap passed and loads the web banner.
                countAdFailure();
                loadFacebookNative();
            }
        } else {
            loadWebBanner();
        }
    }

    /**
     * Stops the utterance in progress and drops the queued ones but keeps the engine, so ttsStatus
     * stays true and the next play speaks at once. Does nothing when no engine is held.
     */
    private void stopSpeech() {
        SoftReference<TextToSpeech> sReference = ttsRef;
        if (sReference != null && sReference.get() != null) {
            ttsRef.get().stop();
        }
    }

    /**
     * Banner step of the ad rotation, reached from the native step; on failure it hands over to
     * the Facebook step.
     */
    private void loadAdmobBanner() {
        if (this.adFailCount <= 6) {
            if (BibleApplication.admobEnabled && this.adContainer != null) {
                this.adMobBannerView = new AdView(this.context);
                // Banner size comes from getBannerAdSize for this activity.
                this.adMobBannerView.setAdSize(this.appHelper.getBannerAdSize(this.context, this.act));
                // Banner ad unit id from a string resource.
                this.adMobBannerView.setAdUnitId(getString(R.string.nshiloniZephani));
                this.adContainer.setGravity(Gravity.CENTER);
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                Location lastLocation = BibleApplication.location;
                if (lastLocation != null) {
                    adRequestBuilder.setLocation(lastLocation);
                }
                // The view is added to the container before loading, so it appears in place once
                // the ad arrives.
                this.adContainer.addView(this.adMobBannerView);
                this.adMobBannerView.loadAd(adRequestBuilder.build());
                this.adMobBannerView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        YourselHimsel.this.analytics.logEvent(YourselHimsel.this.context, "Admob", "Banner", "Click");
                    }

                    @Override
                    public void onAdClosed() {
                        YourselHimsel.this.analytics.logEvent(YourselHimsel.this.context, "Admob", "Banner", "Closed");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // The failed banner is removed from the container, the failure counted and
                        // the Facebook step run.
                        YourselHimsel.this.adContainer.removeView(YourselHimsel.this.adMobBannerView);
                        YourselHimsel.this.analytics.logEvent(YourselHimsel.this.context, "Admob", "Banner", "Error: " + error.toString());
                        YourselHimsel.this.countAdFailure();
                        YourselHimsel.this.loadFacebookNative();
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdOpened() {
                    }
                });
            } else {
                // With AdMob off or no container this goes on to Facebook without counting; the
                // Facebook step counts a failure if it cannot run either.
                loadFacebookNative();
            }
        } else {
            // Cap reached: the web banner ends the rotation.
            loadWebBanner();
        }
    }

    /**
     * The Facebook native banner step. It needs isFacebookAvailable, BibleApplication.facebookEnabled
     * and a container; otherwise it counts a failure and goes to loadAdmobNative.
     */
    private void loadFacebookNative() {
        if (this.adFailCount <= 6) {
            if (this.appHelper.isFacebookAvailable(this) && BibleApplication.facebookEnabled && this.adContainer != null) {
                // A new native banner object for each attempt, with its placement id from a string
                // resource.
                this.nativeAd = new NativeBannerAd(this.context, getString(R.string.kbreathPresump));

                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onAdClicked(Ad ad) {
                        YourselHimsel.this.analytics.logEvent(YourselHimsel.this.context, "Facebook", "Native", "Click");
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (YourselHimsel.this.nativeAd != null) {
                            // Clears any earlier view binding before this ad is bound again.
                            YourselHimsel.this.nativeAd.unregisterView();

                            // The ad layout from the activity layout is made visible, and the ad
                            // row is inflated for it without attaching, then added below once both
                            // exist.
                            YourselHimsel.this.nativeAdLayout = (NativeAdLayout) YourselHimsel.this.findViewById(R.id.mfinishTravai);
                            YourselHimsel.this.nativeAdLayout.setVisibility(View.VISIBLE);
                            LayoutInflater from = LayoutInflater.from(YourselHimsel.this);
                            YourselHimsel.this.adLayout = (LinearLayout) from.inflate(R.layout.atoneme_leave, YourselHimsel.this.nativeAdLayout, false);

                            if (YourselHimsel.this.adLayout != null && YourselHimsel.this.nativeAdLayout != null) {
                                YourselHimsel.this.nativeAdLayout.addView(YourselHimsel.this.adLayout);

                                // The media view shows the icon; title, body and button text come
                                // from the loaded ad.
                                MediaView nativeAdIcon = (MediaView) YourselHimsel.this.adLayout.findViewById(R.id.btransgLiftin);
                                TextView nativeAdTitle = (TextView) YourselHimsel.this.adLayout.findViewById(R.id.phnezoConsecr);
                                TextView nativeAdBody = (TextView) YourselHimsel.this.adLayout.findViewById(R.id.mdepartiPreciou);
                                Button nativeAdCallToAction = (Button) YourselHimsel.this.adLayout.findViewById(R.id.ssacrifWither);
                                nativeAdTitle.setText(YourselHimsel.this.nativeAd.getAdvertiserName());
                                nativeAdBody.setText(YourselHimsel.this.nativeAd.getAdBodyText());
                                nativeAdCallToAction.setText(YourselHimsel.this.nativeAd.getAdCallToAction());

                                // The AdChoices icon goes first in its own container after any
                                // older icon is cleared.
                                LinearLayout adChoicesContainer = (LinearLayout) YourselHimsel.this.findViewById(R.id.beveningMerci);
                                AdOptionsView adOptionsView = new AdOptionsView(YourselHimsel.this, YourselHimsel.this.nativeAd, YourselHimsel.this.nativeAdLayout);
                                adOptionsView.setIconColor(ContextCompat.getColor(YourselHimsel.this.context, R.color.zcenturFull));
                                adOptionsView.setSingleIcon(true);
                                adOptionsView.setIconSizeDp(14);
                                adChoicesContainer.removeAllViews();
                                adChoicesContainer.addView(adOptionsView, 0);
                                // Icon, title, body and button all respond to taps through
                                // registerViewForInteraction.
                                List<View> clickableViews = new ArrayList<>();
                                clickableViews.add(nativeAdIcon);
                                clickableViews.add(nativeAdTitle);
                                clickableViews.add(nativeAdBody);
                                clickableViews.add(nativeAdCallToAction);
                                YourselHimsel.this.nativeAd.registerViewForInteraction(YourselHimsel.this.adLayout, nativeAdIcon, clickableViews);
                            }
                        } else {
                            // No ad object: log it, clear the row and go to the AdMob native step
                            // without counting a failure.
                            YourselHimsel.this.analytics.logEvent(YourselHimsel.this.context, "Facebook", "Native", "Error: null onAdLoaded");
                            YourselHimsel.this.adContainer.removeView(YourselHimsel.this.adLayout);
                            YourselHimsel.this.loadAdmobNative();
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Load error: log the message, clear the row, count the failure and go to
                        // the AdMob native step.
                        YourselHimsel.this.analytics.logEvent(YourselHimsel.this.context, "Facebook", "Native", "Error: " + adError.getErrorMessage());
                        YourselHimsel.this.adContainer.removeView(YourselHimsel.this.adLayout);
                        YourselHimsel.this.countAdFailure();
                        YourselHimsel.this.loadAdmobNative();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }
                };
                NativeAdBase nat = this.nativeAd;
                // The listener is attached through the load config rather than on the ad object.
                nat.loadAd(nat.buildLoadAdConfig().withAdListener(nativeAdListener).build());
            } else {
                // Facebook not available, turned off or no container: count the failure and try
                // AdMob native.
                countAdFailure();
                loadAdmobNative();
            }
        } else {
            loadWebBanner();
        }
    }

    /**
     * Builds a new engine and, once it is ready, reads according to typeTTS: 1 reads the chapter
     * from the adapter cursor, 2 reads the verse given by text and verseNumb, and any other value
     * only closes the dialog. A cancelable progress dialog covers the wait.
     */
    private void startSpeech(final int typeTTS, final String text, final String verseNumb) {
        this.progressDialog = new ProgressDialog(this.context);
        ProgressDialog progressDialog3;
        Resources resources;
        int titleId;
        // A non-empty verse number selects the verse title for the dialog; an empty or null one
        // selects the chapter title.
        if (verseNumb != null && !verseNumb.equals("")) {
            progressDialog3 = this.progressDialog;
            resources = getResources();
            titleId = R.string.ufoundatKeeps;
        } else {
            progressDialog3 = this.progressDialog;
            resources = getResources();
            titleId = R.string.mfightThrone;
        }
        progressDialog3.setTitle(resources.getString(titleId));
        this.progressDialog.setMessage(getResources().getString(R.string.olabouLamps));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(true);
        Activity activity = this.act;
        // The dialog is shown only on a screen that is not finishing.
        if (activity != null && !activity.isFinishing()) {
            this.progressDialog.show();
        }

        // Audio settings come from the default preferences, not from the app prefs used elsewhere
        // in this class.
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The language falls back to a string resource; the voice stays null when none was chosen.
        this.audioLanguage = defaultPrefs.getString("pref_audio_lang", getString(R.string.azimbwSlaught));
        this.audioVoice = defaultPrefs.getString("pref_audio_voices", null);
        this.readSpeed = defaultPrefs.getInt("pref_audio_speed", 0);
        double voicePitch = defaultPrefs.getInt("pref_audio_voice", 0);
        this.pitch = voicePitch;
        double speed = this.readSpeed;
        // Stored values are tenths: speed 12 gives 1.2 and pitch 9 gives 0.9. A stored 0 means
        // unset and gives the defaults, 1.1 for speed and 0.8 for pitch.
        this.readSpeed = speed == 0.0 ? 1.1 : (float) speed / 10.0F;
        this.pitch = voicePitch == 0.0 ? 0.8 : (float) voicePitch / 10.0F;

        // Built on the application context so the engine is not bound to this instance. The last
        // argument names the engine package to use. An engine still held is shut down first.
        if (ttsRef != null && ttsRef.get() != null) {
            ttsRef.get().shutdown();
        }
        // onInit runs later, after the engine connects, so the listener registration below runs
        // before it.
        ttsRef = new SoftReference<>(new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    try {
                        if (YourselHimsel.this.ttsRef != null && YourselHimsel.this.ttsRef.get() != null) {
                            // Language, pitch and rate apply to the whole engine, so they are set
                            // before any utterance is queued.
                            // A code such as "en_US" is split into language and country.
                            String[] lang = YourselHimsel.this.audioLanguage.split("_");
                            // A code without an underscore, such as "de", becomes a Locale with a
                            // language only.
                            YourselHimsel.this.ttsRef.get().setLanguage(lang.length > 1 ? new Locale(lang[0], lang[1]) : new Locale(lang[0]));
                            YourselHimsel.this.ttsRef.get().setPitch((float) YourselHimsel.this.pitch);
                            YourselHimsel.this.ttsRef.get().setSpeechRate((float) YourselHimsel.this.readSpeed);
                        }
                        // The stored voice is "name;lang_country;quality;latency;network;[features]"
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && YourselHimsel.this.audioVoice != null
                                && YourselHimsel.this.audioVoice.contains(";")) {
                            // Fields by position: 0 name, 1 locale, 2 quality, 3 latency, 4
                            // network flag, 5 bracketed features. The string must hold all six
                            // fields, and the locale must contain an underscore.
                            String[] voice = YourselHimsel.this.audioVoice.split(";");
                            String[] voiceLocale = voice[1].split("_");
                            // The brackets are cut off before splitting, so "[a,b]" gives the
                            // features "a" and "b".
                            String[] featureNames = voice[5].substring(1, voice[5].length() - 1).split(",");
                            Set<String> features = new HashSet<>(Arrays.asList(featureNames));
                            // "female" is tested first because it also contains "male".
                            if (voice[0].contains("female")) {
                                features.add("female");
                            } else if (voice[0].contains("male")) {
                                features.add("male");
                            }

                            // The Voice is rebuilt from the parsed name, locale, quality, latency,
                            // network requirement and features, then set on the engine when one is
                            // still held.
                            Voice voiceObj = new Voice(
                                    voice[0], new Locale(voiceLocale[0], voiceLocale[1]), Integer.parseInt(voice[2]),
                                    Integer.parseInt(voice[3]), Boolean.parseBoolean(voice[4]), features);
                            if (YourselHimsel.this.ttsRef != null && YourselHimsel.this.ttsRef.get() != null) {
                                YourselHimsel.this.ttsRef.get().setVoice(voiceObj);
                            }
                        }

                        // Set before reading, so later play requests speak right away instead of
                        // building another engine.
                        YourselHimsel.this.ttsStatus = true;
                        if (typeTTS == 1) {
                            YourselHimsel.this.speakChapter(YourselHimsel.this.cursorAdapter.getCursor());
                        } else if (typeTTS == 2) {
                            YourselHimsel.this.speakVerse(text, verseNumb);
                        } else {
                            YourselHimsel.this.progressDialog.dismiss();
                        }

                    } catch (NullPointerException err) {
                    }

                } else if (status == TextToSpeech.ERROR) {
                    // Init failed: ttsStatus stays false so the next play tries startSpeech again,
                    // and the first entry of the message array is shown.
                    YourselHimsel.this.ttsStatus = false;
                    YourselHimsel.this.progressDialog.dismiss();
                    Toast.makeText(YourselHimsel.this.act,
                            YourselHimsel.this.getResources().getStringArray(R.array.ratrcnTempl)[0], Toast.LENGTH_LONG).show();
                }
            }
        }, "com.google.android.tts"));
        if (ttsRef.get() != null) {
            // The listener is registered right after construction, before onInit, so it is in
            // place for the first utterance.
            ttsRef.get().setOnUtteranceProgressListener(this.utteranceProgressListener = new UtteranceProgressListener() {
                @Override
                public void onDone(String utteranceId) {
                    // The progress dialog closes at the end of any utterance.
                    YourselHimsel.this.progressDialog.dismiss();
                    // Each finished verse text ("Chapter") advances myTtsIndex, which speakChapter
                    // uses as its resume position. When the index reaches the cursor size, or a
                    // single verse ends, it goes back to 0.
                    if (YourselHimsel.this.myTtsIndex != YourselHimsel.this.myTtsCursorSize && !utteranceId.equals("Verse")) {
                        // With three verses, the end of the header leaves the index at 0, the
                        // three "Chapter" ends give 1, 2 and 3, and the next end, of the silence
                        // after the last verse, finds 3 equal to the size and resets.
                        if (utteranceId.equals("Chapter")) {
                            YourselHimsel.this.myTtsIndex++;
                        }
                    } else {
                        // Playback is over: the sound icon gets its idle tint through the list
                        // view's queue, and the next chapter reading starts from the header again.
                        YourselHimsel.this.listView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    YourselHimsel.this.ibSound.setColorFilter(YourselHimsel.this.getResources().getColor(R.color.zcenturFull));
                                } catch (Exception e) {
                                }
                            }
                        });
                        YourselHimsel.this.myTtsIndex = 0;
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    // An error ends the session: ttsStatus goes false, so the next play builds a
                    // new engine through startSpeech and reads from the header.
                    YourselHimsel.this.myTtsIndex = 0;
                    YourselHimsel.this.ttsStatus = false;
                    YourselHimsel.this.progressDialog.dismiss();
                    // Shown from the list view's thread, since the listener is not called on it.
                    YourselHimsel.this.listView.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(YourselHimsel.this.act,
                                    YourselHimsel.this.getResources().getStringArray(R.array.ratrcnTempl)[0], Toast.LENGTH_LONG).show();
                        }
                    });
                }

                // Audio has started, so the waiting dialog is closed.
                @Override
                public void onRangeStart(String utteranceId, int start, int end, int frame) {
                    YourselHimsel.this.progressDialog.dismiss();
                }

                @Override
                public void onStart(String utteranceId) {
                    YourselHimsel.this.progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Builds the params map for the HashMap forms of speak and playSilence; "utteranceId" is the
     * key whose value the engine reports back to the listener. The ids used in this screen are
     * "Chapter", "Verse", "Header" and "Silence".
     */
    private HashMap<String, String> utteranceParams(String utteranceId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("utteranceId", utteranceId);
        return params;
    }

    /**
     * Stop comes before shutdown. The reference is cleared only when an engine was still
     * held, and the sound icon is reset either way.
     */
    private void releaseTts() {
        SoftReference<TextToSpeech> sReference = ttsRef;
        if (sReference != null && sReference.get() != null) {
            ttsRef.get().stop();
            ttsRef.get().shutdown();
            // With the reference gone, the ttsRef checks elsewhere find no engine.
            ttsRef = null;
        }
        if (this.utteranceProgressListener != null) {
            this.utteranceProgressListener = null;
        }
        ImageView imageView = this.ibSound;
        if (imageView != null) {
            // The sound icon goes back to the idle tint whether or not an engine was released.
            imageView.setColorFilter(getResources().getColor(R.color.zcenturFull));
        }
    }

    /**
     * Adds one attempt to adFailCount; each ad step compares the count with the cap of 6.
     */
    private void countAdFailure() {
        this.adFailCount++;
    }

    /**
     * Flips one display flag, 1 for comments, 2 for notes, 3 for numbers, updates its button tint
     * and menu title, saves it and rebuilds the list. Other values change no flag but still
     * rebuild the adapter.
     */
    private void toggleOption(int option) {
        // Hides the search empty text before the list is rebuilt.
        this.tvEmpty.setVisibility(View.GONE);
        MenuItem menuItemComments = null;
        MenuItem menuItemNotes = null;
        MenuItem menuItemNumbers = null;
        Menu menu = this.optionsMenu;
        // Items are looked up only when the options menu was already created; otherwise only the
        // buttons change.
        if (menu != null) {
            menuItemComments = menu.findItem(R.id.comen);
            menuItemNotes = this.optionsMenu.findItem(R.id.note);
            menuItemNumbers = this.optionsMenu.findItem(R.id.numbers);
        }
        SharedPreferences.Editor editor;
        switch (option) {
            case 1:
                // The on state uses the zcenturFull tint and the off state wmanneForbea, the same
                // pair onCreate uses for these buttons.
                if (this.commen) {
                    this.commen = false;
                    this.ibCommen.setColorFilter(getResources().getColor(R.color.wmanneForbea));
                    if (menuItemComments != null) {
                        menuItemComments.setTitle(getResources().getString(R.string.aconscKorah));
                    }
                } else {
                    this.commen = true;
                    this.ibCommen.setColorFilter(getResources().getColor(R.color.zcenturFull));
                    if (menuItemComments != null) {
                        menuItemComments.setTitle(getResources().getString(R.string.oredeeJezre));
                    }
                }
                editor = this.prefs.edit();
                editor.putBoolean("showComments", this.commen).apply();
                break;
            case 2:
                // The note count is read and the cursor closed at once. With no notes at all, a
                // message is shown and the flag stays as it was, though the list is still rebuilt
                // below.
                Cursor notesCursor = this.bibleDb.getNotes();
                int noteCount = notesCursor.getCount();
                notesCursor.close();
                if (noteCount == 0) {
                    this.appHelper.showMessage(this.context, this.rootView,
                            String.valueOf(getResources().getText(R.string.wreigneOverf)), "LONG", 2);
                } else {
                    if (this.notes) {
                        this.notes = false;
                        this.ibNotes.setColorFilter(getResources().getColor(R.color.wmanneForbea));
                        if (menuItemNotes != null) {
                            menuItemNotes.setTitle(getResources().getString(R.string.zpieceUpon));
                        }
                    } else {
                        this.notes = true;
                        this.ibNotes.setColorFilter(getResources().getColor(R.color.zcenturFull));
                        if (menuItemNotes != null) {
                            menuItemNotes.setTitle(getResources().getString(R.string.eforestRise));
                        }
                    }
                    editor = this.prefs.edit();
                    editor.putBoolean("showNotes", this.notes).apply();
                }
                break;
            case 3:
                if (this.numbers) {
                    this.numbers = false;
                    this.ibNumbers.setColorFilter(getResources().getColor(R.color.wmanneForbea));
                    if (menuItemNumbers != null) {
                        menuItemNumbers.setTitle(getResources().getString(R.string.ztowersHabaiah));
                    }
                } else {
                    this.numbers = true;
                    this.ibNumbers.setColorFilter(getResources().getColor(R.color.zcenturFull));
                    if (menuItemNumbers != null) {
                        menuItemNumbers.setTitle(getResources().getString(R.string.ygarmenFatherl));
                    }
                }
                editor = this.prefs.edit();
                editor.putBoolean("showNumbers", this.numbers).apply();
                break;
        }
        // createVerseAdapter keeps the three flags as finals, so a new adapter is how a change
        // reaches getView. The new adapter starts without a cursor, and the request for id 112
        // below fills it. The search filter is handed on to the new adapter.
        FilterQueryProvider filter = this.cursorAdapter.getFilterQueryProvider();
        this.cursorAdapter = createVerseAdapter(this.commen, this.notes, this.numbers);
        this.cursorAdapter.setFilterQueryProvider(filter);
        this.listView.setAdapter(this.cursorAdapter);
        LoaderManager.getInstance(this.act).restartLoader(112, null, this);
        this.appHelper.refreshListView(this.listView, 650);
        this.cursorAdapter.notifyDataSetChanged();
    }

    /**
     * Queues the chapter from myTtsIndex on, with a spoken header when starting at 0. When speech
     * is not ready or search is active it shows the error message instead.
     */
    private void speakChapter(Cursor chapterCursor) {
        AnalyticsTracker tracker = this.analytics;
        if (tracker != null) {
            tracker.logEvent(this.context, "Chapter", "TTS", this.book_name + " " + this.chap);
        }
        if (this.ttsStatus && !this.searchModeActive) {
            if (ttsRef != null && ttsRef.get() != null) {
                // Only verse texts carry the "Chapter" id, so only their ends move myTtsIndex
                // forward.
                HashMap<String, String> chapterParams = utteranceParams("Chapter");
                HashMap<String, String> headerParams = utteranceParams("Header");
                HashMap<String, String> silenceParams = utteranceParams("Silence");
                // The hint shows only when shouldShowTtsHint allows it.
                if (this.appHelper.shouldShowTtsHint(this.context)) {
                    this.appHelper.showMessage(this.context, this.rootView,
                            String.valueOf(getResources().getText(R.string.nprofanRemnan)), "SHORT", 4);
                }
                // Playing tint on the sound icon.
                this.ibSound.setColorFilter(getResources().getColor(R.color.yhooksIsaiah));

                // A resumed reading skips the "book chapter" header and its one-second pause.
                if (this.myTtsIndex == 0) {
                    // Each part is appended behind what is already queued.
                    ttsRef.get().speak(this.book_name + " " + this.chap, TextToSpeech.QUEUE_ADD, headerParams);
                    ttsRef.get().playSilence(1000, TextToSpeech.QUEUE_ADD, silenceParams);
                }
                if (chapterCursor != null && !chapterCursor.isClosed()) {
                    // Row count saved for onDone to tell when the last verse ended.
                    this.myTtsCursorSize = chapterCursor.getCount();
                    // Resume reading from the verse where the last utterance stopped
                    if (chapterCursor.moveToPosition(this.myTtsIndex)) {
                        do {
                            // The verse number column is parsed to look up the verse extra; a
                            // non-numeric value throws here.
                            int listen_ver_number = Integer.parseInt(chapterCursor.getString(chapterCursor.getColumnIndexOrThrow("numero")));
                            String listen_ver_extra = this.bibleDb.getVerseExtra(this.book, this.chap, listen_ver_number);
                            if (listen_ver_extra != null && !listen_ver_extra.equals("")) {
                                // Extras are queued without params, so they carry no utterance id
                                // and do not move myTtsIndex; 900 ms of silence follows each one.
                                ttsRef.get().speak(listen_ver_extra, TextToSpeech.QUEUE_ADD, null);
                                ttsRef.get().playSilence(900, TextToSpeech.QUEUE_ADD, silenceParams);
                            }
                            String listen_ver_text = chapterCursor.getString(chapterCursor.getColumnIndexOrThrow("texto"));
                            if (listen_ver_text != null && !listen_ver_text.equals("")) {
                                // Verse text under the "Chapter" id, then 800 ms of silence.
                                ttsRef.get().speak(listen_ver_text, TextToSpeech.QUEUE_ADD, chapterParams);
                                ttsRef.get().playSilence(800, TextToSpeech.QUEUE_ADD, silenceParams);
                            }
                        } while (chapterCursor.moveToNext());
                    }
                    ttsRef.get().speak(null, TextToSpeech.QUEUE_FLUSH, chapterParams);
                }
            }
        } else {
            Toast.makeText(this.act, getResources().getStringArray(R.array.ratrcnTempl)[0], Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads one verse: a header with book, chapter and verse number, then any extra, then the text
     * under "Verse", whose end makes onDone reset myTtsIndex. Without a ready engine, or during
     * search, it shows the error message instead.
     */
    public void speakVerse(String verseText, String verseNumber) {
        if (this.ttsStatus && !this.searchModeActive) {
            if (ttsRef != null && ttsRef.get() != null) {
                HashMap<String, String> verseParams = utteranceParams("Verse");
                HashMap<String, String> headerParams = utteranceParams("Header");
                HashMap<String, String> silenceParams = utteranceParams("Silence");
                if (this.appHelper.shouldShowTtsHint(this.context)) {
                    this.appHelper.showMessage(this.context, this.rootView,
                            String.valueOf(getResources().getText(R.string.nprofanRemnan)), "SHORT", 4);
                }
                this.ibSound.setColorFilter(getResources().getColor(R.color.yhooksIsaiah));

                // For example book "Genesis", chapter 1 and verse "3" are spoken as "Genesis 1 3".
                ttsRef.get().speak(this.book_name + " " + this.chap + " " + verseNumber, TextToSpeech.QUEUE_ADD, headerParams);
                ttsRef.get().playSilence(1000, TextToSpeech.QUEUE_ADD, silenceParams);

                // The verse number string must parse as an int.
                String verseExtra = this.bibleDb.getVerseExtra(this.book, this.chap, Integer.parseInt(verseNumber));
                if (verseExtra != null && !verseExtra.equals("")) {
                    ttsRef.get().speak(verseExtra, TextToSpeech.QUEUE_ADD, null);
                    ttsRef.get().playSilence(900, TextToSpeech.QUEUE_ADD, silenceParams);
                }
                ttsRef.get().speak(verseText, TextToSpeech.QUEUE_ADD, verseParams);
                ttsRef.get().speak(null, TextToSpeech.QUEUE_FLUSH, verseParams);
                return;
            }
        }
        // Reached when speech is not ready, search is active or no engine is held.
        Toast.makeText(this.act, getResources().getStringArray(R.array.ratrcnTempl)[0], Toast.LENGTH_LONG).show();
    }

    /**
     * Moves one chapter back ("prev") or forward ("next") by starting a new instance of this
     * screen. Any other direction only closes the mark sheet.
     */
    public void navigateChapter(String direction) {
        AppCompatDialog sheet = this.verseMarkBottomSheet;
        if (sheet != null) {
            sheet.dismiss();
            this.verseMarkBottomSheet.cancel();
            this.verseMarkBottomSheet = null;
        }

        switch (direction) {
            case "prev":
                // Speech stops before leaving so it does not carry on under the next screen.
                stopSpeech();
                // Inside the book: chapter 4 back gives chapter 3 with the same book extras, and
                // this book's "last" key stores 3.
                if (this.chap != 1) {
                    SharedPreferences.Editor editor = this.prefs.edit();
                    editor.putString("last" + this.book_name, String.valueOf(this.chap - 1));
                    editor.apply();
                    Intent chapterIntent = new Intent(this, YourselHimsel.class);
                    chapterIntent.putExtra("Book", this.book_num);
                    chapterIntent.putExtra("Chap", this.chap - 1);
                    chapterIntent.putExtra("ChapQuant", this.chapQuant);
                    chapterIntent.putExtra("BookName", this.book_name);
                    // A daily-verse screen finishes first so it does not stay under the new
                    // chapter; other screens stay in the back stack.
                    if (this.dailyVerse != 0) {
                        finish();
                    }
                    startActivity(chapterIntent);
                } else {
                    // At chapter 1 it moves to the last chapter of the previous book, whose
                    // chapter count becomes both Chap and ChapQuant. At book 1 it returns before
                    // any transition runs.
                    int newBookNum = this.book_num - 1;
                    if (newBookNum == 0) {
                        return;
                    }
                    // The other book's key is built through formatText with the current
                    // translation. The current book uses book_name as it was received.
                    String bookName = this.appHelper.formatText(this.bibleDb.getBookName(newBookNum), BibleApplication.storedSetting);
                    int chapterCount = this.bibleDb.getChapterCount(newBookNum);
                    SharedPreferences.Editor editor = this.prefs.edit();
                    editor.putString("last" + bookName, String.valueOf(chapterCount));
                    editor.apply();
                    Intent chapterIntent = new Intent(this, YourselHimsel.class);
                    chapterIntent.putExtra("Book", newBookNum);
                    chapterIntent.putExtra("Chap", chapterCount);
                    chapterIntent.putExtra("ChapQuant", chapterCount);
                    chapterIntent.putExtra("BookName", bookName);
                    if (this.dailyVerse != 0) {
                        finish();
                    }
                    startActivity(chapterIntent);
                }
                // Slide animations differ for backward and forward moves.
                overridePendingTransition(R.anim.neithe_lunatic, R.anim.betwe_mattan);
                break;
            case "next":
                stopSpeech();
                // Example: in a book of 50 chapters, chapter 50 moves to chapter 1 of the next
                // book; past the last book it returns without starting anything.
                if (this.chap != this.chapQuant) {
                    SharedPreferences.Editor editor = this.prefs.edit();
                    editor.putString("last" + this.book_name, String.valueOf(this.chap + 1));
                    editor.apply();
                    Intent chapterIntent = new Intent(this, YourselHimsel.class);
                    chapterIntent.putExtra("Book", this.book_num);
                    chapterIntent.putExtra("Chap", this.chap + 1);
                    chapterIntent.putExtra("ChapQuant", this.chapQuant);
                    chapterIntent.putExtra("BookName", this.book_name);
                    if (this.dailyVerse != 0) {
                        finish();
                    }
                    startActivity(chapterIntent);
                } else {
                    int newBookNum = this.book_num + 1;
                    if (newBookNum > this.books) {
                        return;
                    }
                    String bookName = this.appHelper.formatText(this.bibleDb.getBookName(newBookNum), BibleApplication.storedSetting);
                    int chapterCount = this.bibleDb.getChapterCount(newBookNum);
                    SharedPreferences.Editor editor = this.prefs.edit();
                    // The next book's "last" key is set to chapter 1.
                    editor.putString("last" + bookName, String.valueOf(1));
                    editor.apply();
                    Intent chapterIntent = new Intent(this, YourselHimsel.class);
                    chapterIntent.putExtra("Book", newBookNum);
                    chapterIntent.putExtra("Chap", 1);
                    chapterIntent.putExtra("ChapQuant", chapterCount);
                    chapterIntent.putExtra("BookName", bookName);
                    if (this.dailyVerse != 0) {
                        finish();
                    }
                    startActivity(chapterIntent);
                }
                overridePendingTransition(R.anim.jerusa_israel, R.anim.eshte_childre);
                break;
            default:
        }
    }

    /**
     * The up arrow goes through onBackPressed, so it also releases speech and counts toward the
     * exit dialog.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The loader's data is going away: the adapter drops its cursor and the cursor it held is
     * closed.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        SimpleCursorAdapter simpleCursorAdapter = this.cursorAdapter;
        if (simpleCursorAdapter != null) {
            Cursor oldCursor = simpleCursorAdapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    // Click handler of the verse mark sheet buttons, bound from the layout
    public void onColorClicked(View view) {
        AppCompatDialog sheet = this.verseMarkBottomSheet;
        if (sheet != null) {
            sheet.dismiss();
            this.verseMarkBottomSheet.cancel();
            this.verseMarkBottomSheet = null;
        }

        // The verse is read back from the values showVerseMarkSheet saved. Without them it falls
        // back to id "1", number "1", empty text, row 0 and defColor.
        String verseId = this.prefs.getString("ver_id_color", "1");
        String pVerNumber = this.prefs.getString("ver_number", "1");
        String prefVerText = this.prefs.getString("ver_text", "");
        int listPosition = this.prefs.getInt("ver_position_color", 0);
        int priorColor = this.prefs.getInt("ver_prior_color", this.defColor);
        // Row view at the saved position, used for the background animation.
        View listRowView = this.appHelper.getRowView(listPosition, this.listView);
        String shareText = this.appHelper.buildShareText(this.context, "Other", this.book_name, String.valueOf(this.chap), pVerNumber, prefVerText);
        int viewId = view.getId();

        // Each color button maps to a color name; other buttons leave it null and fall through to
        // the action branches.
        String colorKey = null;
        if (viewId == R.id.gray) {
            colorKey = "SoftGray";
        } else if (viewId == R.id.blue) {
            colorKey = "SoftBlue";
        } else if (viewId == R.id.pink) {
            colorKey = "SoftPink";
        } else if (viewId == R.id.skyblue) {
            colorKey = "SoftSkyblue";
        } else if (viewId == R.id.marineblue) {
            colorKey = "SoftMarineblue";
        } else if (viewId == R.id.yellow) {
            colorKey = "SoftYellow";
        } else if (viewId == R.id.orange) {
            colorKey = "SoftOrange";
        } else if (viewId == R.id.violet) {
            colorKey = "SoftViolet";
        } else if (viewId == R.id.green) {
            colorKey = "SoftGreen";
        } else if (viewId == R.id.brown) {
            colorKey = "SoftBrown";
        }

        if (colorKey != null) {
            // setVerseMark stores the color code. On true the row fades from its prior color to
            // the new one and a message shows; on false it fades from the new color back to the
            // prior one.
            if (this.bibleDb.setVerseMark(verseId, this.appHelper.getColorCode(colorKey))) {
                this.appHelper.animateBackground(this.context, listRowView, priorColor, this.appHelper.getColorByName(this.context, colorKey), 300, this.dailyVerse);
                this.appHelper.showMessage(this.context, this.rootView,
                        String.valueOf(getResources().getText(R.string.myabtoPreac)), "SHORT", 3);
            } else {
                this.appHelper.animateBackground(this.context, listRowView, this.appHelper.getColorByName(this.context, colorKey), priorColor, 300, this.dailyVerse);
            }
        } else if (viewId == R.id.txt_favorites || viewId == R.id.preckonMagicia) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Bottom menu", "Favorites");
            }
            // The message is chosen by what toggleFavorite returns, with the same pairing as the
            // context menu.
            if (!this.bibleDb.toggleFavorite(verseId)) {
                this.appHelper.showMessage(this.context, this.rootView,
                        String.valueOf(getResources().getText(R.string.xstillAnatho)), "SHORT", 1);
            } else {
                this.appHelper.showMessage(this.context, this.rootView,
                        String.valueOf(getResources().getText(R.string.zlandYwoen)), "SHORT", 1);
            }
        } else if (viewId == R.id.txt_note || viewId == R.id.zdespiQwubh) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Bottom menu", "Notes");
            }
            // Opens the note editor for this verse id; noteShown makes onDestroy commit the note
            // changes.
            NoteManager.INSTANCE.openNote(this.context, Integer.parseInt(verseId), 0);
            this.noteShown = true;
        } else if (viewId == R.id.txt_copy || viewId == R.id.jjezebelGate) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Menu", "Copy");
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // Copies the plain verse text under the app name label.
                clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), prefVerText));
                this.appHelper.showMessage(this.context, this.rootView,
                        String.valueOf(getResources().getText(R.string.ecrownThroug)), "SHORT", 0);
            }
        } else if (viewId == R.id.ofodbJosia || viewId == R.id.srighteWheat) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Menu", "Share");
            }

            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.asecretlWorkin));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            sharingIntent.setType("text/plain");

            String chooserTitle = getResources().getString(R.string.sbabylHammed);
            // The send intent is wrapped in a chooser with its own title.
            sharingIntent = Intent.createChooser(sharingIntent, chooserTitle);
            startActivity(sharingIntent);
        } else if (viewId == R.id.txt_img || viewId == R.id.ddieZsphc) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Menu", "Share as img");
            }
            // Opens the image share screen with the saved verse; the saved number must parse as an
            // int.
            Intent shareImageIntent = new Intent(this.context, ThenceTabern.class);
            shareImageIntent.putExtra("ChapQuant", chapQuant);
            shareImageIntent.putExtra("v_text", prefVerText);
            shareImageIntent.putExtra("b_name", book_name);
            shareImageIntent.putExtra("v_number", Integer.parseInt(pVerNumber));
            shareImageIntent.putExtra("c_number", chap);
            shareImageIntent.putExtra("b_id", book_num);
            shareImageIntent.putExtra("imgBg", imgBg);
            shareImageIntent.putExtra("ref", "Verses");
            shareImageIntent.putExtra("from", "verse");
            // The action is the current time in milliseconds, so no two of these intents carry the
            // same action.
            shareImageIntent.setAction(Long.toString(System.currentTimeMillis()));
            startActivity(shareImageIntent);
        }
        // The pressed view stays selected and the chapter reloads to show the new mark or favorite
        // state.
        view.setSelected(true);
        LoaderManager.getInstance(this.act).restartLoader(112, null, this);
    }

    @Override
    public void onBackPressed() {
        // Speech is released before any navigation.
        releaseTts();
        // Every tenth back press shows the exit dialog
        if (++BibleApplication.backPressCount >= 10) {
            // The counter is an application-wide static. Once it reaches 10 the dialog appears on
            // each back press until one of its three buttons sets it back to 0.
            this.dialog = new Dialog(this, R.style.popupRationaleStyle);
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.setCancelable(true);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bphgt_edomit, null);
            Button yesButton = (Button) layout.findViewById(R.id.yes);
            Button moreButton = (Button) layout.findViewById(R.id.more);
            Button noButton = (Button) layout.findViewById(R.id.no);
            this.dialog.setContentView(layout);
            Activity activity = this.act;
            // Shown only on a screen that is not finishing; the button listeners below are
            // attached either way.
            if (activity != null && !activity.isFinishing()) {
                this.dialog.show();
            }
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YourselHimsel.this.dialog.dismiss();
                    YourselHimsel.this.dialog.cancel();
                    BibleApplication.backPressCount = 0;
                    // Yes: marks the app inactive and closes every activity in the task.
                    YourselHimsel.this.appHelper.setAppActive(YourselHimsel.this.getApplicationContext(), false);
                    YourselHimsel.this.finishAffinity();
                }
            });
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YourselHimsel.this.dialog.dismiss();
                    YourselHimsel.this.dialog.cancel();
                    BibleApplication.backPressCount = 0;
                    if (YourselHimsel.this.analytics != null) {
                        YourselHimsel.this.analytics.logEvent(YourselHimsel.this.context, "Exit menu", "Button", "More");
                    }
                    // More: opens the address from a string resource in a viewer, then closes the
                    // task like yes.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(YourselHimsel.this.getString(R.string.cgiantBhfyd)));
                    YourselHimsel.this.startActivity(intent);
                    YourselHimsel.this.appHelper.setAppActive(YourselHimsel.this.getApplicationContext(), false);
                    YourselHimsel.this.finishAffinity();
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BibleApplication.backPressCount = 0;
                    YourselHimsel.this.dialog.dismiss();
                    // No: a plain back from the base class, which skips this override and so does
                    // not count again.
                    YourselHimsel.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles long-press menu items for one row. The row texts come from its holder views, so they
     * are what the row shows. With no cursor or no rows, every item goes to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        AdapterView.AdapterContextMenuInfo infoMenu = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        int pos = infoMenu.position;
        this.cursor = this.cursorAdapter.getCursor();
        if (this.cursor != null && this.cursor.getCount() != 0) {
            LinearLayout targetView = (LinearLayout) infoMenu.targetView;
            VerseCursorAdapter.VerseHolder holder = (VerseCursorAdapter.VerseHolder) targetView.getTag();
            TextView verseNumberView = holder.subtitleView;
            TextView verseTextView = holder.titleView;
            TextView commentView = holder.detailView;
            TextView noteView = holder.extraView;
            // The adapter row id serves as the verse id for the database calls.
            String verId = String.valueOf(infoMenu.id);
            String verNumber = String.valueOf(verseNumberView.getText());
            String verText = String.valueOf(verseTextView.getText());
            String comText = String.valueOf(commentView.getText());
            String noteText = String.valueOf(noteView.getText());
            // Three share texts built for their destinations: "FB" for the share dialog, "WA" for
            // the messaging app, "Other" for the chooser and copy.
            String fbShare = this.appHelper.buildShareText(this.context, "FB", this.book_name, String.valueOf(this.chap), verNumber, verText);
            String otherShare = this.appHelper.buildShareText(this.context, "Other", this.book_name, String.valueOf(this.chap), verNumber, verText);
            String waShare = this.appHelper.buildShareText(this.context, "WA", this.book_name, String.valueOf(this.chap), verNumber, verText);
            int itemId = menuItem.getItemId();
            if (itemId == R.id.fav) {
                if (this.analytics != null) {
                    this.analytics.logEvent(this.context, "Chapter", "Menu", "Favorites");
                }
                if (this.bibleDb.toggleFavorite(verId)) {
                    this.appHelper.showMessage(this.context, this.rootView,
                            String.valueOf(getResources().getText(R.string.zlandYwoen)), "SHORT", 1);
                } else {
                    this.appHelper.showMessage(this.context, this.rootView,
                            String.valueOf(getResources().getText(R.string.xstillAnatho)), "SHORT", 1);
                }
                LoaderManager.getInstance(this.act).restartLoader(112, null, this);
                return true;
            }
            if (itemId == R.id.mark) {
                if (this.analytics != null) {
                    this.analytics.logEvent(this.context, "Chapter", "Menu", "Mark");
                }
                // The row background is a color drawable because getView sets it with
                // setBackgroundColor; its color is the start of the fade.
                int initialColor = ((ColorDrawable) targetView.getBackground()).getColor();
                // The cursor is moved to the pressed row to read its mark: "0" opens the color
                // sheet, anything else clears the mark to 0 and fades to defColor.
                this.cursor.moveToPosition(pos);
                if (this.cursor.getString(this.cursor.getColumnIndexOrThrow("mark")).equals("0")) {
                    showVerseMarkSheet(verId, pos, initialColor, verNumber, verText);
                } else {
                    this.bibleDb.setVerseMark(verId, 0);
                    this.appHelper.animateBackground(this.context, targetView, initialColor, this.defColor, 300, 0);
                    this.appHelper.showMessage(this.context, this.rootView,
                            String.valueOf(getResources().getText(R.string.rordainBegge)), "SHORT", 3);
                }
                LoaderManager.getInstance(this.act).restartLoader(112, null, this);
                return true;
            }
            if (itemId == R.id.listen) {
                if (this.analytics != null) {
                    this.analytics.logEvent(this.context, "Chapter", "Menu", "Listen");
                }
                // Listen stops speech when it is playing, speaks the verse when the engine is
                // ready, and otherwise builds an engine that then reads this verse.
                if (ttsRef != null && ttsRef.get() != null && ttsRef.get().isSpeaking()) {
                    ttsRef.get().stop();
                    this.ibSound.setColorFilter(getResources().getColor(R.color.zcenturFull));
                } else if (this.ttsStatus) {
                    speakVerse(verText, verNumber);
                } else {
                    startSpeech(2, verText, verNumber);
                }
                return true;
            }
            if (itemId == R.id.note) {
                if (this.analytics != null) {
                    this.analytics.logEvent(this.context, "Chapter", "Menu", "Notes");
                }
                NoteManager.INSTANCE.openNote(this.context, Integer.parseInt(verId), 0);
                this.noteShown = true;
                return true;
            }
            // Item 7777 is added by onCreateContextMenu when the row shows a note; it copies the
            // note text.
            if (itemId == 7777) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), noteText));
                    this.appHelper.showMessage(this.context, this.rootView,
                            String.valueOf(getResources().getText(R.string.ecrownThroug)), "SHORT", 0);
                }
                return true;
            }
            if (itemId == R.id.whats) {
                // The item is shown only when WhatsApp is installed, and this check repeats that test. If the
                // target app is missing, the exception is swallowed and nothing opens.
                if (this.appHelper.isWhatsAppInstalled(this.context)) {
                    try {
                        if (this.analytics != null) {
                            this.analytics.logEvent(this.context, "Chapter", "Menu", "Whatsapp");
                        }
                        Intent whatsAppIntent = new Intent();
                        whatsAppIntent.setAction(Intent.ACTION_SEND);
                        whatsAppIntent.setPackage("com.whatsapp");
                        whatsAppIntent.putExtra(Intent.EXTRA_TEXT, waShare);
                        whatsAppIntent.setType("text/plain");
                        startActivity(whatsAppIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
                return true;
            }
            if (itemId == R.id.share) {
                if (this.analytics != null) {
                    this.analytics.logEvent(this.context, "Chapter", "Menu", "Share");
                }
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.asecretlWorkin));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, otherShare);
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.sbabylHammed)));
                return true;
            }
            if (itemId == R.id.face) {
                if (this.analytics != null) {
                    this.analytics.logEvent(this.context, "Chapter", "Menu", "Facebook");
                }
                // The share dialog gets the quote and a store link built from the package name
                // with a referrer.
                ShareLinkContent shareContent = new ShareLinkContent.Builder().setQuote(fbShare).setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName())).build();
                new ShareDialog(this).show(shareContent);
                return true;
            }
            if (itemId == R.id.copy) {
                if (this.analytics != null) {
                    this.analytics.logEvent(this.context, "Chapter", "Menu", "Copy");
                }
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), otherShare));
                    this.appHelper.showMessage(this.context, this.rootView,
                            String.valueOf(getResources().getText(R.string.ecrownThroug)), "SHORT", 0);
                }
                return true;
            }
            if (itemId == R.id.copycom) {
                if (this.analytics != null) {
                    this.analytics.logEvent(this.context, "Chapter", "Menu", "Copy commentary");
                }
                // Empty commentary copies nothing, but the item still counts as handled.
                if (!comText.equals("")) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), comText));
                        this.appHelper.showMessage(this.context, this.rootView,
                                String.valueOf(getResources().getText(R.string.ecrownThroug)), "SHORT", 0);
                    }
                }
                return true;
            }
            if (itemId == R.id.share_as_img) {
                if (this.analytics != null) {
                    this.analytics.logEvent(this.context, "Chapter", "Menu", "Share with img");
                }
                // Same extras as the sheet's image action, taken from the pressed row instead of
                // the saved values.
                Intent shareImageIntent = new Intent(this.context, ThenceTabern.class);
                shareImageIntent.putExtra("ChapQuant", chapQuant);
                shareImageIntent.putExtra("v_text", verText);
                shareImageIntent.putExtra("b_name", book_name);
                shareImageIntent.putExtra("v_number", Integer.parseInt(verNumber));
                shareImageIntent.putExtra("c_number", chap);
                shareImageIntent.putExtra("b_id", book_num);
                shareImageIntent.putExtra("imgBg", imgBg);
                shareImageIntent.putExtra("ref", "Verses");
                shareImageIntent.putExtra("from", "verse");
                shareImageIntent.setAction(Long.toString(System.currentTimeMillis()));
                startActivity(shareImageIntent);
                return true;
            }
        }
        return super.onContextItemSelected(menuItem);
    }

    /**
     * Builds the screen in order: layout, one-time app setup, action bar, preferences, ads, intent
     * extras, list and loader, database, then the buttons and listeners that use them.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quenche_double);
        this.context = this;
        this.act = this;
        // App-wide setup runs once per process, guarded by BibleApplication flags.
        if (!BibleApplication.initDone) {
            this.appHelper.init(getApplicationContext());
        }
        if (!BibleApplication.prepareDone) {
            this.appHelper.prepare(this.context.getApplicationContext());
        }
        ActionBar ab = getSupportActionBar();
        this.appHelper.applyWindowStyle(this.context, getWindow());
        this.rootView = (ViewGroup) findViewById(android.R.id.content);
        this.ll_select_color = (LinearLayout) findViewById(R.id.edisputiAgape);
        this.adContainer = (LinearLayout) findViewById(R.id.qwonderfHachmon);
        this.tvEmpty = (TextView) findViewById(android.R.id.empty);
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            View customView = LayoutInflater.from(this).inflate(R.layout.hearts_themsel, null);
            this.titleContainer = (TextView) customView.findViewById(R.id.swherebyBhxau);
            ab.setCustomView(customView);
            ab.setDisplayShowCustomEnabled(true);
        }
        // The app preference file shared by all screens. The "last" chapter keys and the display
        // flags live here.
        this.prefs = this.appHelper.getPrefs(this.context, getClass().getSimpleName());
        // Font size, book count and display flags read with their defaults.
        this.font = this.prefs.getInt("fontSize", 0);
        this.books = this.prefs.getInt("bookTotal", 0);
        this.commen = this.prefs.getBoolean("showComments", true);
        this.notes = this.prefs.getBoolean("showNotes", true);
        this.numbers = this.prefs.getBoolean("showNumbers", true);
        boolean noBanner = this.prefs.getBoolean("noBanner", false);
        this.modType = this.prefs.getInt("modType", 1);
        boolean noAd = this.prefs.getBoolean("isPurchased", false);
        this.prefs.getInt("ShorcutInstalled", 0);
        this.prefs.getInt("numRun", 0);
        // Launch counter kept on the application class.
        BibleApplication.launchCount++;
        // Translation setting, "DEFAULT" when unset; navigation passes it to formatText for book
        // names.
        BibleApplication.storedSetting = this.prefs.getString("pazkprecepFurnitu", "DEFAULT");
        if (!noAd) {
            this.appHelper.showRemoveAdsPrompt(this.context, this.act);
        }
        AnalyticsTracker tracker = this.analytics;
        if (tracker != null) {
            tracker.logScreen(this, "Verses");
        }
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contenido);
        // Ads load only with a network, "noBanner" off and no purchase. Type 0 hides the container
        // and drops the padding but still enters the Facebook step, 1 starts at Facebook, 2 at
        // AdMob native, 3 loads the web banner, and any other type loads nothing.
        if (this.appHelper.isNetworkAvailable(this.context) && !noBanner && !noAd) {
            int adType = this.appHelper.getAdType(this);
            if (adType == 0) {
                if (this.adContainer != null) {
                    this.adContainer.removeAllViews();
                    this.adContainer.setVisibility(View.GONE);
                    contentLayout.setPadding(0, 0, 0, 0);
                }
                loadFacebookNative();
            } else if (adType == 1) {
                loadFacebookNative();
            } else if (adType == 2) {
                loadAdmobNative();
            } else if (adType == 3) {
                loadWebBanner();
            }
        }
        // With banners off or ads purchased, the container is hidden and the content loses its
        // padding.
        if (noBanner || noAd) {
            this.adContainer.setVisibility(View.GONE);
            contentLayout.setPadding(0, 0, 0, 0);
        }
        this.defColor = getResources().getColor(R.color.tjahleelFgkd);
        this.textColor = getResources().getColor(R.color.yhooksIsaiah);
        this.actColor = getResources().getColor(R.color.zcenturFull);
        this.red = getResources().getColor(R.color.dwheelHandm);
        this.grey = getResources().getColor(R.color.lillegalNouris);
        // The stored night mode is applied before the list is built.
        AppCompatDelegate.setDefaultNightMode(this.modType);
        Bundle extras = getIntent().getExtras();
        // Missing extras read as 0, or null for BookName.
        if (extras != null) {
            this.book_num = extras.getInt("Book");
            this.chap = extras.getInt("Chap");
            this.ver = extras.getInt("Ver");
            this.chapQuant = extras.getInt("ChapQuant");
            this.book_name = extras.getString("BookName");
            this.dailyVerse = extras.getInt("Daily");
            // Opened from the daily verse notification: this chapter and book are saved as last
            // read, and the notification is cancelled.
            if (this.dailyVerse == 1) {
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.putString("last" + this.book_name, String.valueOf(this.chap));
                editor.putInt("lastBook", this.book_num);
                editor.apply();
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(SilverRegard.NOTIFICATION_ID);
                }
            }
        }
        // Single choice with a selector color; text filtering is on for the search.
        this.listView = (ListView) findViewById(android.R.id.list);
        this.listView.setTextFilterEnabled(true);
        this.listView.setOnScrollListener(this.scrollListener);
        this.listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        this.listView.setSelector(R.color.temqcQuickly);
        // A full-screen overlay with a centered spinner covers the list until onLoadFinished receives the
        // cursor and hides it.
        this.myLayout = new RelativeLayout(this.context);
        this.myLayout.setBackgroundColor(getResources().getColor(R.color.tjahleelFgkd));
        ProgressBar progressBar = new ProgressBar(this.context, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar.setIndeterminate(true);
        // The spinner also serves as the list's empty view.
        this.listView.setEmptyView(progressBar);
        // The spinner is 100 by 100 pixels, centered in the overlay.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.myLayout.addView(progressBar, params);
        this.rootView.addView(this.myLayout);
        // Loader 112 starts after the extras are read, because onCreateLoader builds its query
        // from chap and book_num.
        LoaderManager.getInstance(this.act).initLoader(112, null, this);
        this.bibleDb = BibleDatabase.getInstance(this.context);
        // Opened here and closed through closeSession in onDestroy.
        this.bibleDb.open();
        // Title reads book name then chapter, e.g. "Genesis 1".
        this.titleContainer.setText(MessageFormat.format("{0} {1}", this.book_name, Integer.valueOf(this.chap)));
        this.book = this.bibleDb.getBookIndex(this.book_num);
        // The adapter starts without a cursor; onLoadFinished supplies it.
        this.cursorAdapter = createVerseAdapter(this.commen, this.notes, this.numbers);
        this.listView.setAdapter(this.cursorAdapter);
        // Verse 5 scrolls to row 4, posted so it runs after the list is laid out. Errors during
        // the scroll are dropped.
        if (this.ver != 0) {
            this.listView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        YourselHimsel.this.listView.smoothScrollToPositionFromTop(YourselHimsel.this.ver - 1, 0, 120);
                        YourselHimsel.this.listView.setSelection(YourselHimsel.this.ver - 1);
                    } catch (Exception e) {
                    }
                }
            });
        }
        ((ImageView) findViewById(R.id.home)).setOnClickListener(new View.OnClickListener() {
            // Home opens ValleBesid on top of this screen without finishing it.
            @Override
            public void onClick(View view) {
                Intent homeIntent = new Intent(YourselHimsel.this, ValleBesid.class);
                YourselHimsel.this.startActivity(homeIntent);
            }
        });

        ImageView prev = (ImageView) findViewById(R.id.prev);
        ImageView next = (ImageView) findViewById(R.id.next);
        // Arrows are dimmed at the first chapter of book 1 and at the last chapter of the last
        // book. They stay clickable, and navigateChapter returns there.
        if (this.book_num == 1 && this.chap == 1) {
            prev.setColorFilter(getResources().getColor(R.color.whastilKohath));
        } else {
            prev.setColorFilter(getResources().getColor(R.color.zcenturFull));
        }
        if (this.book_num == this.books && this.chap == this.chapQuant) {
            next.setColorFilter(getResources().getColor(R.color.whastilKohath));
        } else {
            next.setColorFilter(getResources().getColor(R.color.zcenturFull));
        }
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YourselHimsel.this.navigateChapter("prev");
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YourselHimsel.this.navigateChapter("next");
            }
        });

        this.ibSound = (ImageView) findViewById(R.id.sound);
        this.ibSound.setColorFilter(getResources().getColor(R.color.zcenturFull));
        // Sound button: stops speech when it is playing, reads the chapter when the engine is
        // ready, and otherwise builds an engine that then reads the chapter.
        this.ibSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (YourselHimsel.this.ttsRef != null && YourselHimsel.this.ttsRef.get() != null && YourselHimsel.this.ttsRef.get().isSpeaking()) {
                    YourselHimsel.this.ttsRef.get().stop();
                    YourselHimsel.this.ibSound.setColorFilter(YourselHimsel.this.getResources().getColor(R.color.zcenturFull));
                } else if (YourselHimsel.this.ttsStatus) {
                    YourselHimsel.this.speakChapter(YourselHimsel.this.cursorAdapter.getCursor());
                } else {
                    YourselHimsel.this.startSpeech(1, "", "");
                }
            }
        });

        this.ibCommen = (ImageView) findViewById(R.id.comments);
        // A "0" in this string resource hides the comments button; otherwise its tint shows the
        // current flag and a click toggles it.
        if (getResources().getString(R.string.nforgetSaviour).equals("0")) {
            this.ibCommen.setVisibility(View.GONE);
        } else {
            if (this.commen) {
                this.ibCommen.setColorFilter(getResources().getColor(R.color.zcenturFull));
            } else {
                this.ibCommen.setColorFilter(getResources().getColor(R.color.wmanneForbea));
            }
            this.ibCommen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YourselHimsel.this.toggleOption(1);
                }
            });
        }

        this.ibNotes = (ImageView) findViewById(R.id.notes);
        // The same rule for the notes button with its own resource. The numbers button below has
        // no such switch and is always shown.
        if (getResources().getString(R.string.nguiltlElbet).equals("0")) {
            this.ibNotes.setVisibility(View.GONE);
        } else {
            if (this.notes) {
                this.ibNotes.setColorFilter(getResources().getColor(R.color.zcenturFull));
            } else {
                this.ibNotes.setColorFilter(getResources().getColor(R.color.wmanneForbea));
            }
            this.ibNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YourselHimsel.this.toggleOption(2);
                }
            });
        }

        this.ibNumbers = (ImageView) findViewById(R.id.numbers);
        if (this.numbers) {
            this.ibNumbers.setColorFilter(getResources().getColor(R.color.zcenturFull));
        } else {
            this.ibNumbers.setColorFilter(getResources().getColor(R.color.wmanneForbea));
        }
        this.ibNumbers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YourselHimsel.this.toggleOption(3);
            }
        });

        ImageView fontSize = (ImageView) findViewById(R.id.text);
        fontSize.setColorFilter(getResources().getColor(R.color.zcenturFull));
        fontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (YourselHimsel.this.analytics != null) {
                    YourselHimsel.this.analytics.logEvent(YourselHimsel.this.context, "Chapter", "Click", "Font");
                }
                DisplayHelper.INSTANCE.showTextSizeDialog(YourselHimsel.this.context, YourselHimsel.this.ver, YourselHimsel.this.book_num, YourselHimsel.this.chap, YourselHimsel.this.chapQuant, YourselHimsel.this.book_name, YourselHimsel.this.dailyVerse);
                // Marks the dialog for dismissal in onStop and onDestroy.
                YourselHimsel.this.textSizeShown = true;
            }
        });
        // A long press on a row opens the context menu; the row's menu icon opens it too.
        registerForContextMenu(this.listView);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int rowPosition, long id) {
                // getItem returns the adapter cursor moved to this row, so its mark column belongs
                // to the clicked verse.
                YourselHimsel.this.cursor = (Cursor) YourselHimsel.this.cursorAdapter.getItem(rowPosition);
                if (YourselHimsel.this.cursor != null) {
                    VerseCursorAdapter.VerseHolder holder = (VerseCursorAdapter.VerseHolder) view.getTag();
                    String verText = String.valueOf(holder.titleView.getText());
                    String verNumber = String.valueOf(holder.subtitleView.getText());
                    String verID = String.valueOf(id);
                    String markValue = YourselHimsel.this.cursor.getString(YourselHimsel.this.cursor.getColumnIndexOrThrow("mark"));
                    int initialColor = ((ColorDrawable) view.getBackground()).getColor();
                    // Unmarked rows open the color sheet; marked rows are cleared to 0 and fade to
                    // defColor.
                    if (markValue.equals("0")) {
                        YourselHimsel.this.showVerseMarkSheet(verID, rowPosition, initialColor, verNumber, verText);
                    } else {
                        YourselHimsel.this.bibleDb.setVerseMark(verID, 0);
                        YourselHimsel.this.appHelper.animateBackground(YourselHimsel.this.context, view, initialColor, YourselHimsel.this.defColor, 300, YourselHimsel.this.dailyVerse);
                        YourselHimsel.this.appHelper.showMessage(YourselHimsel.this.context, YourselHimsel.this.rootView,
                                String.valueOf(YourselHimsel.this.getResources().getText(R.string.rordainBegge)), "SHORT", 3);
                    }
                    view.setSelected(true);
                    LoaderManager.getInstance(YourselHimsel.this.act).restartLoader(112, null, YourselHimsel.this);
                }
            }
        });

        this.cursorAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // An empty constraint keeps the current cursor, one character brings back the
                // whole chapter, and two or more run searchVerses. Typing "l" lists every verse;
                // "lo" searches for it.
                if (constraint == null || constraint.length() == 0) {
                    return YourselHimsel.this.cursorAdapter.getCursor();
                } else if (constraint.length() > 1) {
                    return YourselHimsel.this.bibleDb.searchVerses(YourselHimsel.this.book_num, YourselHimsel.this.chap, constraint.toString());
                } else {
                    return YourselHimsel.this.bibleDb.getVerses(YourselHimsel.this.book_num, YourselHimsel.this.chap);
                }
            }
        });
        this.titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChapterModal.INSTANCE.showChapterPicker(
                        YourselHimsel.this.context,
                        YourselHimsel.this.book_num,
                        YourselHimsel.this.chapQuant,
                        YourselHimsel.this.book_name
                );
                YourselHimsel.this.chapterModalShown = true;
            }
        });
        // Swipe left moves forward, right moves back, down shows the color strip and up hides it.
        this.listView.setOnTouchListener(new SwipeTouchListener(this.context) {
            @Override
            public void onSwipeDown() {
                YourselHimsel.this.ll_select_color.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSwipeLeft() {
                YourselHimsel.this.navigateChapter("next");
            }

            @Override
            public void onSwipeRight() {
                YourselHimsel.this.navigateChapter("prev");
            }

            @Override
            public void onSwipeUp() {
                YourselHimsel.this.ll_select_color.setVisibility(View.GONE);
            }
        });
        // Read last; only the image share intents use it.
        this.imgBg = this.appHelper.getImageBackground(this.context);
    }

    /**
     * Fits the menu to the pressed row, judging by what the row shows.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.people_flocks, menu);
        MenuItem favoriteMenuItem = menu.findItem(R.id.fav);
        MenuItem markItem = menu.findItem(R.id.mark);
        MenuItem shareWaItem = menu.findItem(R.id.whats);
        MenuItem noteItem = menu.findItem(R.id.note);
        MenuItem copyComItem = menu.findItem(R.id.copycom);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        LinearLayout targetView = (LinearLayout) info.targetView;
        VerseCursorAdapter.VerseHolder vholder = (VerseCursorAdapter.VerseHolder) targetView.getTag();
        String comText = String.valueOf(vholder.detailView.getText());
        String verID = String.valueOf(info.id);
        String noteText = String.valueOf(vholder.extraView.getText());
        // Copy commentary is hidden when the comments resource is "0", when the row has no
        // comment, or when the comment text equals the ecrownThroug string.
        if (getResources().getString(R.string.nforgetSaviour).equals("0")) {
            copyComItem.setVisible(false);
        }
        if (comText.equals("") || comText.contentEquals(this.context.getResources().getText(R.string.ecrownThroug))) {
            copyComItem.setVisible(false);
        }
        if (getResources().getString(R.string.nguiltlElbet).equals("0")) {
            noteItem.setVisible(false);
        } else if (!noteText.equals("") && !noteText.contentEquals(this.context.getResources().getText(R.string.adpijoViolent))) {
            noteItem.setTitle(getResources().getText(R.string.nbeardForgave));
            menu.add(0, 7777, 9, this.context.getResources().getText(R.string.dfeebleBhfko));
        }
        // Visible only when the messaging app is installed.
        shareWaItem.setVisible(this.appHelper.isWhatsAppInstalled(this.context));
        if (this.bibleDb.isFavorite(verID)) {
            favoriteMenuItem.setTitle(getResources().getText(R.string.jgoawShishak));
        }
        // The title follows the background alone: a row on defColor gets one title, and any other
        // color, including the highlight of verse ver, gets the other.
        if (((ColorDrawable) targetView.getBackground()).getColor() == this.defColor) {
            markItem.setTitle(getResources().getText(R.string.xbenjamiXgqjk));
        } else {
            markItem.setTitle(getResources().getText(R.string.xbriganAhasue));
        }
    }

    /**
     * Builds the options menu from two resources, wires the search view and sets titles from the
     * current flags.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.jorda_separa, menu);
        inflater.inflate(R.menu.twelv_kingd, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.awailingWisdom);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // The hint names the chapter, e.g. "<hint> Genesis 1...".
        searchView.setQueryHint(getResources().getString(R.string.mpeaceaZekw) + " " + this.book_name + " " + this.chap + "...");
        // Searchable info and this listener are attached only when the search service exists.
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(this);
        }
        MenuItem comMenuItem = menu.findItem(R.id.comen);
        MenuItem noteMenuItem = menu.findItem(R.id.note);
        MenuItem numbersMenuItem = menu.findItem(R.id.numbers);
        MenuItem nightMenuItem = menu.findItem(R.id.menu_night);
        // Titles change here only for flags that are on, and for night mode when modType is 2.
        if (this.commen) {
            comMenuItem.setTitle(getResources().getString(R.string.oredeeJezre));
        }
        if (this.notes) {
            noteMenuItem.setTitle(getResources().getString(R.string.eforestRise));
        }
        if (this.numbers) {
            numbersMenuItem.setTitle(getResources().getString(R.string.ygarmenFatherl));
        }
        if (this.modType == 2) {
            nightMenuItem.setTitle(getResources().getString(R.string.uforbiSurroun));
        }
        // Expanding search blocks speech and dims the sound icon; collapsing ends search mode,
        // hides the empty text and restores the icon.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                YourselHimsel.this.searchModeActive = false;
                YourselHimsel.this.tvEmpty.setVisibility(View.INVISIBLE);
                YourselHimsel.this.ibSound.setColorFilter(YourselHimsel.this.getResources().getColor(R.color.zcenturFull));
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                if (YourselHimsel.this.analytics != null) {
                    YourselHimsel.this.analytics.logEvent(YourselHimsel.this.context, "Chapter", "Click", "Search");
                }
                YourselHimsel.this.searchModeActive = true;
                YourselHimsel.this.ibSound.setColorFilter(YourselHimsel.this.getResources().getColor(R.color.wmanneForbea));
                return true;
            }
        });
        // Saved so toggleOption can retitle items later.
        this.optionsMenu = menu;
        return true;
    }

    /**
     * Tears down in order: speech, ads, the list adapter, the delayed message, cursors, dialogs,
     * the singleton dialogs this screen opened, the database session, then the base class.
     */
    @Override
    public void onDestroy() {
        releaseTts();

        NativeAdBase nativeAdBase = this.nativeAd;
        if (nativeAdBase != null) {
            nativeAdBase.destroy();
        }
        NativeAd nativeAdMob = this.adMobNativeAd;
        if (nativeAdMob != null) {
            nativeAdMob.destroy();
        }
        BaseAdView bannerView = this.adMobBannerView;
        if (bannerView != null) {
            bannerView.destroy();
        }
        WebView webView2 = this.webView;
        if (webView2 != null) {
            webView2.destroy();
        }
        LinearLayout linearLayout = this.adContainer;
        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }
        if (this.mHolder != null) {
            this.mHolder = null;
        }
        ListView listView2 = this.listView;
        if (listView2 != null) {
            listView2.setAdapter(null);
        }
        Handler handler = this.mHandler;
        if (handler != null) {
            Runnable runnable = this.mRunnable;
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }
        SimpleCursorAdapter simpleCursorAdapter = this.cursorAdapter;
        if (simpleCursorAdapter != null) {
            // swapCursor(null) hands back the old cursor without closing it.
            simpleCursorAdapter.swapCursor(null);
        }
        // The cursor is the loader's; a screen rebuilt for a configuration change gets it back.
        if (this.cursor != null && !isChangingConfigurations()) {
            this.cursor.close();
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog.cancel();
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog.cancel();
        }
        AppCompatDialog sheet = this.verseMarkBottomSheet;
        if (sheet != null) {
            sheet.dismiss();
            this.verseMarkBottomSheet.cancel();
            this.verseMarkBottomSheet = null;
        }
        if (this.noteShown) {
            // Commits note edits only when a note was opened from this screen.
            NoteManager.INSTANCE.commitChanges();
        }
        if (this.chapterModalShown) {
            ChapterModal.INSTANCE.dismissChapterPicker();
        }
        if (this.textSizeShown) {
            DisplayHelper.INSTANCE.dismissDialog();
        }
        if (this.bibleDb != null) {
            // The session is named by the same simple class name given to getPrefs in onCreate.
            this.bibleDb.closeSession(act.getClass().getSimpleName());
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent.
        setIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            int from = extras.getInt("From");
            // A non-zero "From" reloads the chapter and shows a message 300 ms later: 1 picks one
            // message, any other non-zero value the other. The runnable is kept so pause and
            // destroy can remove it.
            if (from != 0) {
                LoaderManager.getInstance(this.act).restartLoader(112, null, this);
                final int messageId = from == 1 ? R.string.vtribeInterpr : R.string.sfaithfuSvnot;
                this.mHandler.postDelayed(this.mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        YourselHimsel.this.appHelper.showMessage(YourselHimsel.this.context, YourselHimsel.this.rootView,
                                String.valueOf(YourselHimsel.this.getResources().getText(messageId)), "LONG", 2);
                    }
                }, 300L);
            }
        }
    }

    /**
     * Items that open a screen set intent and fall through to the shared startActivity at the end;
     * every other item returns from its own branch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        Intent intent;
        if (itemId == R.id.init) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Top Menu", "Home");
            }
            intent = new Intent(this, ValleBesid.class);
        } else if (itemId == R.id.favorites) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Top Menu", "Favorites");
            }
            intent = new Intent(this, FavoritesActivity.class);
        } else if (itemId == R.id.notes) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Top Menu", "Notes");
            }
            intent = new Intent(this, HearkenMacedon.class);
        } else if (itemId == R.id.highlighted) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Top Menu", "Highlighted");
            }
            intent = new Intent(this, IniquiLevites.class);
        } else if (itemId == R.id.chapters) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Top Menu", "Chap modal");
            }
            ChapterModal.INSTANCE.showChapterPicker(this.context, this.book_num, this.chapQuant, this.book_name);
            this.chapterModalShown = true;
            return true;
        } else if (itemId == R.id.listen) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Top Menu", "Listen");
            }
            // Same three-way listen logic as the sound button.
            if (ttsRef != null && ttsRef.get() != null && ttsRef.get().isSpeaking()) {
                ttsRef.get().stop();
                this.ibSound.setColorFilter(getResources().getColor(R.color.zcenturFull));
                return true;
            }
            if (this.ttsStatus) {
                speakChapter(this.cursorAdapter.getCursor());
                return true;
            }
            startSpeech(1, "", "");
            return true;
        } else if (itemId == R.id.comen) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Top Menu", "Show comments");
            }
            toggleOption(1);
            return true;
        } else if (itemId == R.id.note) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Top Menu", "Show notes");
            }
            toggleOption(2);
            return true;
        } else if (itemId == R.id.numbers) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Top Menu", "Show numbers");
            }
            toggleOption(3);
            return true;
        } else if (itemId == R.id.text_size) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Top Menu", "Text size");
            }
            DisplayHelper.INSTANCE.showTextSizeDialog(this.context, this.ver, this.book_num, this.chap, this.chapQuant, this.book_name, this.dailyVerse);
            this.textSizeShown = true;
            return true;
        } else if (itemId == R.id.menu_ads) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Top Menu", "Remove ads");
            }
            intent = new Intent(this, FearedTrees.class);
        } else if (itemId == R.id.menu_settings) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Top Menu", "Settings");
            }
            intent = new Intent(this, FemaleDisobed.class);
        } else if (itemId == R.id.menu_night) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Top Menu", "Night");
            }
            // Any mode other than 1 switches to day (1), and mode 1 switches to night (2). The
            // choice is saved, speech released and the screen recreated so the theme applies.
            if (this.modType != 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                this.modType = 1;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                this.modType = 2;
            }
            this.prefs.edit().putInt("modType", this.modType).apply();
            releaseTts();
            recreate();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }

    /**
     * Stops speech and pauses or closes what belongs to the visible screen: web banner, chapter
     * picker, banner ad, delayed message and mark sheet.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopSpeech();
        if (this.utteranceProgressListener != null) {
            this.utteranceProgressListener = null;
        }
        ImageView imageView = this.ibSound;
        if (imageView != null) {
            imageView.setColorFilter(getResources().getColor(R.color.zcenturFull));
        }
        // The WebView is paused only when the network is available, matching the condition under which it
        // was loaded.
        if (this.appHelper.isNetworkAvailable(this)) {
            WebView webView2 = this.webView;
            if (webView2 != null) {
                webView2.onPause();
            }
        }
        if (this.chapterModalShown) {
            ChapterModal.INSTANCE.dismissChapterPicker();
        }
        BaseAdView bannerView = this.adMobBannerView;
        if (bannerView != null) {
            bannerView.pause();
        }
        Handler handler = this.mHandler;
        if (handler != null) {
            Runnable runnable = this.mRunnable;
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }
        AppCompatDialog sheet = this.verseMarkBottomSheet;
        if (sheet != null) {
            sheet.dismiss();
            this.verseMarkBottomSheet.cancel();
            this.verseMarkBottomSheet = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.font = this.prefs.getInt("fontSize", 0);
        // The scale is built as text: 2 gives "1.2f" and 1.2, 0 gives 1.0, and 10 gives "1.10f",
        // which parses to 1.1.
        String fontScale = "1." + this.font + "f";
        this.appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(fontScale));
        BaseAdView bannerView = this.adMobBannerView;
        if (bannerView != null) {
            bannerView.resume();
        }
        if (this.appHelper.isNetworkAvailable(this)) {
            WebView webView2 = this.webView;
            if (webView2 != null) {
                webView2.onResume();
            }
        }
        // A mark sheet left open is closed on return.
        AppCompatDialog sheet = this.verseMarkBottomSheet;
        if (sheet != null) {
            sheet.dismiss();
            this.verseMarkBottomSheet.cancel();
            this.verseMarkBottomSheet = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stops speech, resets the icon and destroys the AdMob native ad; the text size dialog is
     * dismissed after the base class stops.
     */
    @Override
    protected void onStop() {
        stopSpeech();
        if (this.utteranceProgressListener != null) {
            this.utteranceProgressListener = null;
        }
        ImageView imageView = this.ibSound;
        if (imageView != null) {
            imageView.setColorFilter(getResources().getColor(R.color.zcenturFull));
        }
        NativeAd nativeAdMob = this.adMobNativeAd;
        if (nativeAdMob != null) {
            nativeAdMob.destroy();
        }
        super.onStop();
        if (this.textSizeShown) {
            DisplayHelper.INSTANCE.dismissDialog();
        }
    }

    /**
     * Filters the list as the query changes. A non-empty query shows the empty text and sets
     * search mode; an empty one resets the filter, leaves search mode and reloads the chapter.
     */
    @Override
    public synchronized boolean onQueryTextChange(String query) {
        if (query != null && !query.equals("")) {
            this.tvEmpty.setVisibility(View.VISIBLE);
        }
        this.searchModeActive = true;
        if (query != null && query.equals("")) {
            this.cursorAdapter.getFilter().filter("");
            this.searchModeActive = false;
            LoaderManager.getInstance(this.act).restartLoader(112, null, this);
        } else {
            // The filter runs the FilterQueryProvider set in onCreate.
            this.cursorAdapter.getFilter().filter(query);
        }
        return true;
    }

    /**
     * Saves the chosen verse to prefs before showing the sheet, because onColorClicked reads it from
     * there when a sheet button is pressed. Runs on the UI thread so it can be called from any
     * thread.
     */
    public void showVerseMarkSheet(final String verID, final int position, final int startColor, final String verNum, final String verText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = YourselHimsel.this.prefs.edit();
                editor.putString("ver_id_color", verID);
                editor.putInt("ver_position_color", position);
                editor.putInt("ver_prior_color", startColor);
                editor.putString("ver_number", verNum);
                editor.putString("ver_text", verText);
                editor.apply();
                // Lollipop and newer get one sheet layout, older releases another.
                int layoutId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.layout.thousan_naugh : R.layout.handmai_israe;

                View sheetView = YourselHimsel.this.getLayoutInflater().inflate(layoutId, null);
                // A new sheet each time; the field then points at it for later closing.
                YourselHimsel.this.verseMarkBottomSheet = new BottomSheetDialog(YourselHimsel.this);
                YourselHimsel.this.verseMarkBottomSheet.setContentView(sheetView);
                if (YourselHimsel.this.act != null && !YourselHimsel.this.act.isFinishing()) {
                    YourselHimsel.this.verseMarkBottomSheet.show();
                }
            }
        });
    }

    /**
     * Builds the verse query for loader 112: the provider's verse URI, no projection, the chapter
     * as the selection string and the book number as the sort order. The id and args are not used,
     * so each restart builds from the current chap and book_num.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri versUri = BibleContentProvider.getInstance().versUri;
        return new CursorLoader(this.context, versUri, null, String.valueOf(this.chap), null, String.valueOf(this.book_num));
    }

    /**
     * Returns an adapter whose rows show verse text as HTML, optional extras, commentary, notes
     * and mark colors. The three flags are fixed per adapter, and getView also checks the live
     * commen, notes and numbers fields.
     */
    public VerseCursorAdapter createVerseAdapter(final boolean showComm, final boolean showNotes, final boolean showNumb) {
        return new VerseCursorAdapter(this.context, R.layout.gedalia_offerin, null, this.from_columns, this.to_ids, 2) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cursor field follows the adapter; super.getView moves it to this row before
                // binding, so the column reads below belong to this verse.
                YourselHimsel.this.cursor = getCursor();
                View view = super.getView(position, convertView, parent);
                YourselHimsel.this.mHolder = (VerseCursorAdapter.VerseHolder) view.getTag();
                TextView verseTextView = YourselHimsel.this.mHolder.titleView;
                TextView verseNumberView = YourselHimsel.this.mHolder.subtitleView;
                TextView verFootComText = YourselHimsel.this.mHolder.detailView;
                TextView noteView = YourselHimsel.this.mHolder.extraView;
                TextView verExtraText = YourselHimsel.this.mHolder.footerView;
                ImageView verMenu = YourselHimsel.this.mHolder.iconView;
                ImageView verShare = YourselHimsel.this.mHolder.arrowView;
                final String verseText = String.valueOf(verseTextView.getText());
                // Text bound by the base adapter is read back and shown as HTML.
                verseTextView.setText(Html.fromHtml(verseText));
                verMenu.setColorFilter(YourselHimsel.this.context.getResources().getColor(R.color.zcenturFull));
                verShare.setColorFilter(YourselHimsel.this.context.getResources().getColor(R.color.vbornRent));
                String highlight = YourselHimsel.this.cursor.getString(YourselHimsel.this.cursor.getColumnIndexOrThrow("mark"));
                String bis = YourselHimsel.this.cursor.getString(YourselHimsel.this.cursor.getColumnIndexOrThrow("bis"));
                final int verseNumber = Integer.parseInt(verseNumberView.getText().toString());
                // Row id, captured for the note click.
                final int verID = (int) YourselHimsel.this.cursorAdapter.getItemId(position);
                // A "1" in this string resource turns verse extras on.
                boolean showExtras = YourselHimsel.this.context.getResources().getString(R.string.fmurmuriCleansi).equals("1");

                String verExtras;
                // An extra shows only when extras are on and one is found; otherwise the line is
                // gone.
                if (showExtras && (verExtras = YourselHimsel.this.bibleDb.getVerseExtra(YourselHimsel.this.book, YourselHimsel.this.chap, verseNumber)) != null) {
                    verExtraText.setVisibility(View.VISIBLE);
                    verExtraText.setText(verExtras);
                } else {
                    verExtraText.setVisibility(View.GONE);
                }
                // Commentary needs the resource switch, the fixed showComm flag and the live
                // commen flag; links in it are clickable through ClickableMovement.
                if (YourselHimsel.this.context.getResources().getString(R.string.nforgetSaviour).equals("1") && showComm) {
                    verFootComText.setMovementMethod(ClickableMovement.getInstance());
                    String commentaryText = YourselHimsel.this.bibleDb.getCommentary(YourselHimsel.this.book, YourselHimsel.this.chap, verseNumber);
                    if (commentaryText != null && YourselHimsel.this.commen) {
                        verFootComText.setVisibility(View.VISIBLE);
                        verFootComText.setText(Html.fromHtml(commentaryText));
                    } else {
                        verFootComText.setVisibility(View.GONE);
                    }
                } else {
                    verFootComText.setVisibility(View.GONE);
                }

                String annexText;
                if (YourselHimsel.this.context.getResources().getString(R.string.nguiltlElbet).equals("1") && showNotes
                        && (annexText = YourselHimsel.this.bibleDb.getVerseAnnex(YourselHimsel.this.book, YourselHimsel.this.chap, verseNumber)) != null
                        && YourselHimsel.this.notes) {
                    noteView.setVisibility(View.VISIBLE);
                    // Only the part before the first "|" is shown: "a|b" shows "a", and "|b" shows
                    // an empty note.
                    noteView.setText(annexText.split("\\|", -1)[0]);
                } else {
                    noteView.setVisibility(View.GONE);
                    // The text is cleared because onCreateContextMenu reads this view to decide on
                    // the note items.
                    noteView.setText("");
                }
                // The daily verse opened from a notification is shown inverted unless it carries a mark
                if (YourselHimsel.this.dailyVerse == 1 && verseNumber == YourselHimsel.this.ver && highlight.equals("0")) {
                    // Inverted scheme: actColor background, defColor text, and red for the number,
                    // menu icon and extras.
                    view.setBackgroundColor(YourselHimsel.this.actColor);
                    verseTextView.setTextColor(YourselHimsel.this.defColor);
                    verseNumberView.setTextColor(YourselHimsel.this.red);
                    verMenu.setColorFilter(YourselHimsel.this.red);
                    verExtraText.setTextColor(YourselHimsel.this.red);
                    verShare.setColorFilter(YourselHimsel.this.context.getResources().getColor(R.color.kprevailSend));
                } else {
                    view.setBackgroundColor(YourselHimsel.this.defColor);
                    verseTextView.setTextColor(YourselHimsel.this.textColor);
                    verseNumberView.setTextColor(YourselHimsel.this.actColor);
                    verMenu.setColorFilter(YourselHimsel.this.actColor);
                    verExtraText.setTextColor(YourselHimsel.this.grey);
                    verShare.setColorFilter(YourselHimsel.this.context.getResources().getColor(R.color.vbornRent));
                    // mark is a number. 0 means unmarked, and other values select a theme color
                    // through getColorName.
                    int verHighlight = Integer.parseInt(highlight);
                    if (!highlight.equals("0")) {
                        view.setBackgroundColor(YourselHimsel.this.appHelper.getColorByName(YourselHimsel.this.context,
                                YourselHimsel.this.appHelper.getColorName(verHighlight)));
                        // Night mode 2 uses dwheelHandm for text and icons on a marked background.
                        if (YourselHimsel.this.modType == 2) {
                            verseTextView.setTextColor(YourselHimsel.this.context.getResources().getColor(R.color.dwheelHandm));
                            verExtraText.setTextColor(YourselHimsel.this.context.getResources().getColor(R.color.dwheelHandm));
                            verShare.setColorFilter(YourselHimsel.this.context.getResources().getColor(R.color.yhooksIsaiah));
                            verMenu.setColorFilter(YourselHimsel.this.context.getResources().getColor(R.color.dwheelHandm));
                            verseNumberView.setTextColor(YourselHimsel.this.context.getResources().getColor(R.color.dwheelHandm));
                        }
                    } else {
                        // Unmarked rows: verse ver gets the rstairsManife highlight, others
                        // defColor.
                        view.setBackgroundColor(verseNumber == YourselHimsel.this.ver
                                ? YourselHimsel.this.getResources().getColor(R.color.rstairsManife) : YourselHimsel.this.defColor);
                    }
                }
                // bis "1" sets the verse in italics.
                if (bis.equals("1")) {
                    verseTextView.setTypeface(null, Typeface.ITALIC);
                } else {
                    verseTextView.setTypeface(null, Typeface.NORMAL);
                }
                // Numbers hide only when both the live and the fixed flags are off; the view keeps
                // a 10 dp width and stays invisible, not gone.
                if (!YourselHimsel.this.numbers && !showNumb) {
                    verseNumberView.setWidth(YourselHimsel.this.appHelper.dpToPx(YourselHimsel.this.context, 10.0f));
                    verseNumberView.setVisibility(View.INVISIBLE);
                }
                // Listeners are set again on each bind so they use this row's id, number and text.
                noteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NoteManager.INSTANCE.openNote(YourselHimsel.this.context, verID, 0);
                        YourselHimsel.this.noteShown = true;
                    }
                });
                verMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        YourselHimsel.this.openContextMenu(view);
                    }
                });
                verShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String fbShareText = YourselHimsel.this.appHelper.buildShareText(YourselHimsel.this.context, "FB", YourselHimsel.this.book_name, String.valueOf(YourselHimsel.this.chap), String.valueOf(verseNumber), verseText);
                        if (YourselHimsel.this.analytics != null) {
                            YourselHimsel.this.analytics.logEvent(YourselHimsel.this.context, "Verse", "Menu", "Facebook");
                        }
                        ShareLinkContent shareContent = new ShareLinkContent.Builder().setQuote(fbShareText).setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + YourselHimsel.this.getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + YourselHimsel.this.getPackageName())).build();
                        new ShareDialog(YourselHimsel.this).show(shareContent);
                    }
                });
                return view;
            }
        };
    }

    /**
     * Returning false leaves submit to the search view's default handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor loadedCursor) {
        // The overlay hides on any delivery; a null cursor leaves the adapter as it was, and
        // swapCursor keeps the old cursor open for the loader to manage.
        this.myLayout.setVisibility(View.INVISIBLE);
        if (loadedCursor != null) {
            this.cursorAdapter.swapCursor(loadedCursor);
        }
    }

    /**
     * Handler created with the activity on the thread that builds it; only the delayed message of
     * onNewIntent goes through it.
     */
    private static class ChapterHandler extends Handler {
        public ChapterHandler(YourselHimsel activity) {
            new WeakReference<>(activity);
        }
    }
}
