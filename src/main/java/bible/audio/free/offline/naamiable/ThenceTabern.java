/*
 * Shows one Bible verse on a background image, lets the user share it as a captured image or as
 * plain text, and fills an ad area. The verse comes from the launching intent, from saved state or
 * from the database's verse of the day. onCreate also picks which ad source to try first. The
 * Facebook native, AdMob native and AdMob banner loaders hand off to each other on failure and
 * share the adAttempt counter; once it passes six, a web page banner is shown instead. A runnable
 * posted after layout sizes the verse text and picks native ad layouts from the ad container's
 * height. Sharing may ask for storage permission, and the permission callbacks restart the share
 * with the same target.
 */
package bible.audio.free.offline.naamiable;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import bible.audio.free.offline.R;
import bible.audio.free.offline.BibleApplication;
import bible.audio.free.offline.ValleBesid;
import bible.audio.free.offline.richsatisfi.AnalyticsTracker;
import bible.audio.free.offline.richsatisfi.AppHelper;
import bible.audio.free.offline.richsatisfi.LineBackgroundTextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import base.BaseActivity;

import ui.gesture.BibleDatabase;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Activity that holds the verse, ad and share state for one screen; EasyPermissions reports
 * storage permission answers back through the callbacks below.
 */
public class ThenceTabern extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private Context context;
    private AppCompatActivity activity;
    private String bookName;
    /**
     * reference is the "Book chapter:verse" label built in onCreate and onActionClick; ref is only
     * carried through the intent and the saved state.
     */
    private String reference;
    /**
     * Name for the saved share image, built in onCreate from the package name, an underscore, then
     * the book id, chapter and verse numbers run together.
     */
    private String imageName;
    private String verseText;
    private String ref;
    /**
     * Intent extra; the value "call" marks a verse-of-the-day launch and makes a back press close
     * the whole task.
     */
    private String from;
    private int verseNumber;
    private int chapterNumber;
    private int bookId;
    /**
     * Layout resource ids used when a native ad is inflated; the sizing runnable replaces the
     * onCreate defaults with ones that fit the ad container's measured height.
     */
    private int admobNativeLayout;
    private int facebookNativeLayout;
    private int chapterCount;
    /**
     * Key passed to appHelper.getBackgroundDrawable, taken from the intent, the saved state or
     * appHelper.getImageBackground.
     */
    private int background;
    /**
     * textSize is the base verse size in sp before fitting; fontSize is a stored preference that
     * onResume turns into the font scale.
     */
    private int textSize;
    private int fontSize;
    private RelativeLayout shareLayout;
    private LinearLayout adContainer;
    private LinearLayout facebookAdView;
    private NativeAdView admobNativeView;
    private NativeAd facebookNativeAd;
    private NativeAdLayout facebookAdLayout;
    private com.google.android.gms.ads.nativead.NativeAd admobNativeAd;
    private AdView bannerView;
    private WebView webView;
    /**
     * Pending sizing runnable; it sets itself to null once it has run, which is how onPause,
     * onResume and onDestroy tell it still needs to run.
     */
    private Runnable adSizeRunnable;
    private NativeAdListener facebookAdListener;
    private MediaView adIconView;
    private MediaView adMediaView;
    /**
     * True when the verse is the verse of the day, so tapping the background also loads a fresh
     * verse.
     */
    private boolean fromVerseOfTheDay;
    /**
     * Set when the pre-Lollipop layout is used, which also gets a lighter background image.
     */
    private boolean lowEndLayout;

    private BibleDatabase database;
    private LineBackgroundTextView verseView;
    private TextView referenceView;
    /**
     * Verse-of-the-day row as strings: index 0 verse number, 1 book id, 2 chapter number, 3 book
     * name, 4 verse text.
     */
    private ArrayList<String> verseOfTheDay;

    private final AnalyticsTracker analyticsTracker = AnalyticsTracker.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;
    /**
     * Counts ad attempts, starting at 1. Each failed or unavailable source advances it, and each
     * loader checks it first, so at 7 every loader turns to the web banner and the hand-offs end.
     */
    private int adAttempt = 1;

    /**
     * Captures the view's current drawing as a bitmap and saves it with the verse details under
     * imageName; shareVerse attaches the image only when the returned Uri is not null.
     */
    private Uri buildShareUri(View view, boolean withFallback) {
        Bitmap b = appHelper.captureBitmap(view);
        return appHelper.saveShareImage(this.context, b, withFallback, this.reference, this.verseText, this.imageName, "", true);
    }

    /**
     * Tries an AdMob banner sized by appHelper for this activity, if AdMob is enabled and the ad
     * container exists; otherwise Facebook native is tried without advancing the counter.
     */
    private void loadAdmobBanner() {
        // after six failed ad loads only the web banner is tried
        if (adAttempt <= 6) {
            if (bible.audio.free.offline.BibleApplication.admobEnabled && this.adContainer != null) {
                bannerView = new AdView(this.context);
                bannerView.setAdSize(appHelper.getBannerAdSize(this.context, this.activity));
                bannerView.setAdUnitId(this.context.getString(R.string.nshiloniZephani));
                this.adContainer.setGravity(Gravity.CENTER);
                AdRequest.Builder adBuilder = new AdRequest.Builder();
                if (bible.audio.free.offline.BibleApplication.location != null)
                    adBuilder.setLocation(bible.audio.free.offline.BibleApplication.location);
                // The banner is added to the container before loading, so it shows in place as
                // soon as it fills.
                this.adContainer.addView(bannerView);
                bannerView.loadAd(adBuilder.build());
                bannerView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        analyticsTracker.logEvent(context, "Admob", "Banner", "Click");
                    }

                    @Override
                    public void onAdClosed() {
                        analyticsTracker.logEvent(context, "Admob", "Banner", "Closed");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // On failure the empty banner is taken out, the counter advanced and
                        // Facebook native tried next; the counter is what stops this loop from
                        // cycling forever.
                        adContainer.removeView(bannerView);
                        analyticsTracker.logEvent(context, "Admob", "Banner", "Error: " + error.toString());
                        advanceAdAttempt();
                        loadFacebookNative();
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdOpened() {
                    }
                });
            } else {
                loadFacebookNative();
            }
        } else {
            loadWebBanner();
        }
    }

    /**
     * Every failure path that hands off to another loader can call this first, which moves the
     * chain toward the web banner.
     */
    private void advanceAdAttempt() {
        adAttempt++;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebBanner() {
        if (appHelper.isNetworkAvailable(context)) {
            webView = findViewById(R.id.eeaxfnIssue);
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                // Hardware layers are used from KitKat on and software layers before it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                WebSettings settings = webView.getSettings();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The per-WebView third-party cookie switch exists only from Lollipop, so the
                    // call is guarded.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                }
                settings.setJavaScriptEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setLoadWithOverviewMode(true);
                settings.setPluginState(WebSettings.PluginState.ON);
                settings.setAppCacheEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                settings.setSupportMultipleWindows(true);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // An http, https or market URL that is not a banner page is handed to
                        // appHelper.openUrl, and returning true stops the WebView from loading it;
                        // the banner page itself and other schemes load in place.
                        if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://")) && !url.endsWith(".banner.html")) {
                            appHelper.openUrl(context, url);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // The page URL is the resource base, then "a/", then the package name and
                // ".banner.html", so the page depends on the running app's package.
                webView.loadUrl(getResources().getString(R.string.tamalekiBullock) + "a/" + getPackageName() + ".banner.html");
            }
        }
    }

    @SuppressLint("InflateParams")
    private void loadAdmobNative() {
        if (adAttempt <= 6) {
            if (bible.audio.free.offline.BibleApplication.admobEnabled && this.adContainer != null) {
                if (appHelper.getNativeAdMode(context) == 1) {
                    AdLoader.Builder builder = new AdLoader.Builder(context, getString(R.string.kpathsDiadem));
                    builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                            // isDestroyed needs API 17, so older versions rely on the finishing
                            // and configuration-change checks; an ad that arrives for a dying
                            // activity is destroyed at once instead of shown.
                            boolean isDestroyed = false;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                isDestroyed = isDestroyed();
                            }
                            if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                                unifiedNativeAd.destroy();
                                return;
                            }
                            // Only one native ad is held; the old one is destroyed before the
                            // field is replaced.
                            if (admobNativeAd != null) {
                                admobNativeAd.destroy();
                            }
                            admobNativeAd = unifiedNativeAd;
                            // Inflates whichever layout the sizing runnable had chosen when the ad
                            // arrived, with no parent, then replaces anything already in the
                            // container.
                            admobNativeView = (NativeAdView) getLayoutInflater().inflate(admobNativeLayout, null);
                            appHelper.populateNativeAdView(unifiedNativeAd, admobNativeView, true);
                            adContainer.removeAllViews();
                            adContainer.addView(admobNativeView);
                        }
                    });
                    // Video in the native ad starts muted.
                    VideoOptions videoOptions = new VideoOptions.Builder()
                            .setStartMuted(true)
                            .build();
                    NativeAdOptions adOptions = new NativeAdOptions.Builder()
                            .setVideoOptions(videoOptions)
                            .build();
                    builder.withNativeAdOptions(adOptions);
                    AdRequest.Builder adBuilder = new AdRequest.Builder();
                    // The app-wide location, when known, is attached to the request.
                    if (bible.audio.free.offline.BibleApplication.location != null)
                        adBuilder.setLocation(bible.audio.free.offline.BibleApplication.location);
                    builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            analyticsTracker.logEvent(context, "Admob", "Native", "Click");
                        }

                        @Override
                        public void onAdClosed() {
                            analyticsTracker.logEvent(context, "Admob", "Native", "Closed");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            // On failure the native view is removed, the counter advanced and the
                            // AdMob banner tried next.
                            adContainer.removeView(admobNativeView);
                            analyticsTracker.logEvent(context, "Admob", "Native", "Error: " + error.toString());
                            advanceAdAttempt();
                            loadAdmobBanner();
                        }
                    }).build().loadAd(adBuilder.build());
                } else {
                    loadAdmobBanner();
                }
            } else {
                // With AdMob off the counter still advances, so bouncing between this and the
                // Facebook loader ends within the six-attempt limit.
                advanceAdAttempt();
                loadFacebookNative();
            }
        } else {
            loadWebBanner();
        }
    }

    /**
     * Builds an ACTION_SEND intent with the verse text, aims it at one app if asked, attaches the
     * captured image when possible and opens a chooser. where is "all", "fb", "wp" or "ig"; status
     * true means a user tap that may request permission, false a retry from the permission
     * callbacks.
     */
    private void shareVerse(View v, boolean status, String where) {
        // Up to API 28, writing the share image needs storage permission. The request does not
        // block: this call goes on sharing at once, and the permission callbacks start another
        // share when the user answers. That share passes status false and does not ask again.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (status && !EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The request code encodes the target: "all" gives 12, "fb" 13, "wp" 14, "ig" 15,
                // matching the callbacks' switch; a value outside the list would give 11, which
                // the callbacks ignore.
                EasyPermissions.requestPermissions(
                        createPermissionRationale(12 + Arrays.asList("all", "fb", "wp", "ig").indexOf(where), Manifest.permission.WRITE_EXTERNAL_STORAGE));
            }
        }

        // The text is attached in every case, so the plain-text fallback still carries the verse.
        String textToShare = appHelper.buildShareText(context, "Other", bookName, String.valueOf(chapterNumber), String.valueOf(verseNumber), verseText);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(
                Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        share.putExtra(
                Intent.EXTRA_TEXT, textToShare);

        // The image type is set before the package query below, so only activities that accept
        // images are counted.
        share.setType("image/jpeg");

        // Each named target sets the intent's package only when that app is found; otherwise the
        // package stays unset and the chooser offers every receiver.
        switch (where) {
            case "fb":
                try {
                    if (appHelper.isFacebookAvailable(context)) {
                        if (null != analyticsTracker) {
                            analyticsTracker.logEvent(context, "After", "Share image", "Facebook");
                        }
                        // Facebook apps are tried in the order katana, orca, android, lite, and
                        // the first installed one is targeted; if none is, the break leaves the
                        // switch with no package set.
                        String pkgName = "com.facebook.katana";
                        if (!appHelper.isAppInstalled(context, pkgName)) {
                            pkgName = "com.facebook.orca";
                            if (!appHelper.isAppInstalled(context, pkgName)) {
                                pkgName = "com.facebook.android";
                                if (!appHelper.isAppInstalled(context, pkgName)) {
                                    pkgName = "com.facebook.lite";
                                    if (!appHelper.isAppInstalled(context, pkgName)) {
                                        break;
                                    }
                                }
                            }
                        }
                        share.setPackage(pkgName);
                    }
                } catch (ActivityNotFoundException e) {
                    // no extra action
                }
                break;
            case "wp":
                try {
                    if (appHelper.isWhatsAppInstalled(context)) {
                        // Target whatsapp:
                        if (null != analyticsTracker) {
                            analyticsTracker.logEvent(context, "After", "Share image", "Whatsapp");
                        }
                        share.setPackage("com.whatsapp");
                    }
                } catch (ActivityNotFoundException e) {
                    // no extra action
                }
                break;
            case "ig":
                try {
                    if (appHelper.isInstagramAvailable(context)) {
                        if (null != analyticsTracker) {
                            analyticsTracker.logEvent(context, "After", "Share image", "Instagram");
                        }
                        // Target instagram:
                        share.setPackage("com.instagram.android");
                    }
                } catch (ActivityNotFoundException e) {
                    // no extra action
                }
                break;
            default:
                break;
        }

        // Chooser title.
        String actionCaption = context.getResources().getString(R.string.sbabylHammed);

        // Counts activities that accept this intent with its type and any package set; with a
        // target package, 0 means that app cannot take it.
        int resolveResult = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY).size();

        // The image is saved and attached only when some activity can receive it. Otherwise, or
        // when the image cannot be saved, the share falls back to plain text.
        if (resolveResult > 0) {
            // The view is captured only here, once a receiver is known, and status becomes the
            // save call's fallback flag.
            Uri path = buildShareUri(v, status);
            if (path != null) {
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, path);
            } else {
                share.setType("text/plain");
            }
        } else {
            share.setType("text/plain");
        }
        try {
            // A missing handler for the chooser is caught and ignored, so the screen stays open.
            startActivity(Intent.createChooser(share, actionCaption));
        } catch (ActivityNotFoundException e) {
            // no extra action.
        }
    }

    /**
     * Wraps the permission in an EasyPermissions request that shows a themed rationale dialog with
     * the app's texts; requestCode comes back unchanged in onPermissionsGranted or
     * onPermissionsDenied.
     */
    private PermissionRequest createPermissionRationale(int requestCode, String permissionName) {
        return new PermissionRequest.Builder(this, requestCode, permissionName)
                .setRationale(context.getString(R.string.vaffrighTaskmas))
                .setPositiveButtonText(context.getString(R.string.zwhetherJuniper))
                .setNegativeButtonText(context.getString(R.string.ydoublBranch))
                .setTheme(R.style.popupRationaleStyle)
                .build();
    }

    /**
     * Tries a Facebook native ad when the Facebook check passes, Facebook ads are enabled and the
     * container exists; otherwise the counter advances and AdMob native is tried.
     */
    private void loadFacebookNative() {
        if (adAttempt <= 6) {
            if (appHelper.isFacebookAvailable(context) && bible.audio.free.offline.BibleApplication.facebookEnabled && this.adContainer != null) {
                // The ad is kept in a field so onAdLoaded can read it and onDestroy can release
                // it.
                facebookNativeAd = new NativeAd(context, getString(R.string.kbreathPresump));
                facebookAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Load errors are logged, the counter advanced and AdMob native tried
                        // next.
                        analyticsTracker
                                .logEvent(context, "Facebook", "Native", "Error: " + adError.getErrorMessage());
                        adContainer.removeView(facebookAdView);
                        advanceAdAttempt();
                        loadAdmobNative();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The field is null here if onDestroy already cleared it; that case is
                        // logged and AdMob native tried without advancing the counter.
                        boolean hasAd = null != facebookNativeAd;
                        if (hasAd) {

                            // Drops any earlier binding before the new views are registered.
                            facebookNativeAd.unregisterView();
                            // The ad goes into its own NativeAdLayout, made visible here, not into
                            // adContainer.
                            facebookAdLayout = findViewById(R.id.mfinishTravai);
                            facebookAdLayout.setVisibility(View.VISIBLE);
                            LayoutInflater inflater = LayoutInflater.from(ThenceTabern.this);
                            // Inflated with attachToRoot false so layout parameters come from the
                            // parent while the view is added explicitly below.
                            facebookAdView = (LinearLayout) inflater
                                    .inflate(facebookNativeLayout, facebookAdLayout, false);
                            if (facebookAdView != null && facebookAdLayout != null) {
                                facebookAdLayout.addView(facebookAdView);

                                adIconView = facebookAdView.findViewById(R.id.btransgLiftin);
                                TextView nativeAdTitle = facebookAdView.findViewById(R.id.phnezoConsecr);
                                TextView nativeAdBody = facebookAdView.findViewById(R.id.mdepartiPreciou);
                                adMediaView = facebookAdView.findViewById(R.id.native_ad_media);
                                Button nativeAdCallToAction = facebookAdView.findViewById(R.id.ssacrifWither);
                                nativeAdTitle.setText(
                                        facebookNativeAd.getAdvertiserName());
                                nativeAdBody.setText(
                                        facebookNativeAd.getAdBodyText());
                                nativeAdCallToAction.setText(
                                        facebookNativeAd.getAdCallToAction());
                                LinearLayout adChoicesContainer = findViewById(
                                        R.id.beveningMerci);
                                // The AdChoices control is a single 15 dp icon in the theme color,
                                // put first in its container after that is cleared.
                                AdOptionsView adOptionsView = new AdOptionsView(
                                        ThenceTabern.this, facebookNativeAd,
                                        facebookAdLayout);
                                adOptionsView.setIconColor(
                                        ContextCompat.getColor(context, R.color.zcenturFull));
                                adOptionsView.setSingleIcon(true);
                                adOptionsView.setIconSizeDp(15);
                                adChoicesContainer.removeAllViews();
                                adChoicesContainer.addView(adOptionsView, 0);
                                // Only the icon, title, body and call-to-action button take
                                // clicks; the media view is passed to registration separately.
                                List<View> clickableViews = new ArrayList<>();
                                clickableViews.add(adIconView);
                                clickableViews.add(nativeAdTitle);
                                clickableViews.add(nativeAdBody);
                                clickableViews.add(nativeAdCallToAction);

                                facebookNativeAd.registerViewForInteraction(facebookAdView,
                                        adMediaView,
                                        adIconView, clickableViews);

                            }
                        } else {
                            analyticsTracker
                                    .logEvent(context, "Facebook", "Native", "Error: null onAdLoaded");
                            adContainer.removeView(facebookAdView);
                            loadAdmobNative();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        analyticsTracker.logEvent(context, "Facebook", "Native", "Click");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                // The listener rides on the load config; loading is asynchronous and the callbacks
                // above decide the next step.
                facebookNativeAd.loadAd(facebookNativeAd.buildLoadAdConfig().withAdListener(facebookAdListener).build());
            } else {
                advanceAdAttempt();
                loadAdmobNative();
            }
        } else {
            loadWebBanner();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        analyticsTracker.logEvent(context, "Permission", "Write external", "Denied");
        switch (requestCode) {
            case 12:
                shareVerse(shareLayout, false, "all");
                break;
            case 13:
                shareVerse(shareLayout, false, "fb");
                break;
            case 14:
                shareVerse(shareLayout, false, "wp");
                break;
            case 15:
                shareVerse(shareLayout, false, "ig");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        analyticsTracker.logEvent(context, "Permission", "Write external", "Granted");
        switch (requestCode) {
            case 12:
                shareVerse(shareLayout, false, "all");
                break;
            case 13:
                shareVerse(shareLayout, false, "fb");
                break;
            case 14:
                shareVerse(shareLayout, false, "wp");
                break;
            case 15:
                shareVerse(shareLayout, false, "ig");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (from != null && from.equals("call")) {
            appHelper.setAppActive(getApplicationContext(), false);
            finishAffinity();
        } else {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         requesting to turn the title OFF
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        activity = this;
        // The app-wide setup runs only when its flag is unset, so whichever activity starts first
        // does it.
        if (!bible.audio.free.offline.BibleApplication.initDone) {
            appHelper.init(getApplicationContext());
        }

        if (!bible.audio.free.offline.BibleApplication.prepareDone) {
            appHelper.prepare(context.getApplicationContext());
        }
        // API 21 and up get the full layout, older devices the low-end one, remembered in
        // lowEndLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setContentView(R.layout.shema_sheaves);
        } else {
            lowEndLayout = true;
            setContentView(R.layout.phine_create);
        }
        ActionBar actionBar = getSupportActionBar();
        appHelper.applyWindowStyle(context, this.getWindow());
        shareLayout = findViewById(R.id.asycaminBabylo);
        adContainer = findViewById(R.id.kbootiApart);
        verseView = findViewById(R.id.wgloriouThereto);
        referenceView = findViewById(R.id.xsojouTkbha);
        TextView logoView = findViewById(R.id.ohostsBurnt);
        verseView.setText("");
        referenceView.setText("");
        logoView.setText("");
        // The logo view shows the package name.
        String logoText = context.getPackageName();
        logoView.setText(logoText);
        // Default native layouts until the sizing runnable measures the container.
        admobNativeLayout = R.layout.angry_troubl;
        facebookNativeLayout = R.layout.servant_finally;
        //setting ui
        if (null != actionBar) {
            actionBar.hide();
        }
        if (analyticsTracker != null) {
            analyticsTracker.logScreen(this, "After");
        }
        // Preferences are looked up under this class's simple name.
        SharedPreferences sharedPrefs = appHelper.getPrefs(context, this.getClass().getSimpleName());
        boolean purchased = sharedPrefs.getBoolean("isPurchased", false);
        boolean noBanner = sharedPrefs.getBoolean("noBanner", false);
        fontSize = sharedPrefs.getInt("fontSize", 0);
        bible.audio.free.offline.BibleApplication.counter = 0;
        // Ads load only when online and when neither the purchase flag nor noBanner is set. adType
        // picks the first source: 0 clears the container and starts with Facebook, 1 Facebook, 2
        // AdMob native, 3 the web banner; other values load nothing.
        if (appHelper.isNetworkAvailable(context) && !noBanner && !purchased) {
            int adType = appHelper.getAdType(context);
            switch (adType) {
                case 0:
                    if (null != adContainer) {
                        adContainer.removeAllViews();
                    }
                    loadFacebookNative();
                    break;
                case 1:
                    loadFacebookNative();
                    break;
                case 2:
                    loadAdmobNative();
                    break;
                case 3:
                    loadWebBanner();
                    break;
                default:
                    break;
            }
        }
        // The database is opened here and its session closed in onDestroy.
        database = BibleDatabase.getInstance(context);
        database.open();
        verseOfTheDay = database.getVerseOfTheDay();
        chapterCount = database.getChapterCount(bookId);
        Bundle extras = getIntent().getExtras();
        // Extras are read first, so the saved state is used only when the launching intent had
        // none.
        if (extras != null) {
            from = extras.getString("from");
            ref = extras.getString("ref");
            if (from != null && from.equals("call")) {
                fromVerseOfTheDay = true;
                String todayVOTD = "";
                // With an empty verse-of-the-day list the verse fields keep their defaults.
                if (verseOfTheDay.size() > 0) {
                    todayVOTD = verseOfTheDay.get(4);
                    verseText = todayVOTD;
                    bookName = this.verseOfTheDay.get(3);
                    // The row's strings are parsed as ints; a non-numeric entry would throw
                    // NumberFormatException.
                    verseNumber = Integer.parseInt(verseOfTheDay.get(0));
                    chapterNumber = Integer.parseInt(verseOfTheDay.get(2));
                    bookId = Integer.parseInt(verseOfTheDay.get(1));
                    background = appHelper.getImageBackground(context);
                    chapterCount = database.getChapterCount(bookId);
                }
            } else {
                ImageView backgroundImage = findViewById(R.id.darabianFall);
                TextView backgroundHint = findViewById(R.id.bblindedCreated);
                if (lowEndLayout) {
                    backgroundImage.setImageResource(R.drawable.ic_low_image);
                } else {
                    backgroundImage.setImageResource(R.drawable.gather_jealous);
                }
                backgroundHint.setText(R.string.aophelRemains);

                // Any other launch shows the background-change image and hint, and takes the
                // verse, chapter count and background from the extras.
                verseText = extras.getString("v_text");
                bookName = extras.getString("b_name");
                verseNumber = extras.getInt("v_number");
                chapterNumber = extras.getInt("c_number");
                bookId = extras.getInt("b_id");
                chapterCount = extras.getInt("ChapQuant");
                background = extras.getInt("imgBg");
            }
        } else if (savedInstanceState != null) {

            // The keys match those written in onSaveInstanceState; from is not saved, so a
            // restored screen is never treated as a "call" launch.
            verseText = savedInstanceState.getString("v_text");
            bookName = savedInstanceState.getString("b_name");
            verseNumber = savedInstanceState.getInt("v_number");
            chapterNumber = savedInstanceState.getInt("c_number");
            bookId = savedInstanceState.getInt("b_id");
            chapterCount = savedInstanceState.getInt("ChapQuant");
            background = savedInstanceState.getInt("imgBg");
            ref = savedInstanceState.getString("ref");
        } else {
            fromVerseOfTheDay = true;
            // A second fetch is made when the first was empty. The reads below run only when it
            // holds a verse.
            if (verseOfTheDay.size() == 0) {
                verseOfTheDay = database.getVerseOfTheDay();
            }
            if (verseOfTheDay.size() > 0) {
                verseText = verseOfTheDay.get(4);
                bookName = this.verseOfTheDay.get(3);
                verseNumber = Integer.parseInt(verseOfTheDay.get(0));
                chapterNumber = Integer.parseInt(verseOfTheDay.get(2));
                bookId = Integer.parseInt(verseOfTheDay.get(1));
                background = appHelper.getImageBackground(context);
                chapterCount = database.getChapterCount(bookId);
            }
        }
        // Example: book 1, chapter 2, verse 3 gives the package name followed by "_123".
        imageName = getPackageName() + "_" + bookId + chapterNumber + verseNumber;

        shareLayout.setBackground(appHelper.getBackgroundDrawable(context, background));
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.kwzgt_captivi);
        shareLayout.startAnimation(fadeIn);
        // Quoted once here and captured by the runnable.
        final String quotedText = "\"" + verseText + "\"";
        reference = bookName +
                " " + chapterNumber + ":" + verseNumber + "";

        textSize = 15;

        // Posting delays this until after layout, so adContainer has a measured height. The
        // runnable is kept so onPause and onDestroy can cancel it; until it has run, onResume
        // posts it again.
        adContainer.post(adSizeRunnable = new Runnable() {
            @Override
            public void run() {
                // The height is converted to dp before the bands are checked. Example: a container
                // 200 dp high falls in the 190 to 250 band, gets the world_backwa and kvwgc_heaven
                // layouts and base size 16.
                int containerHeightDp = appHelper.pxToDp(context, adContainer.getHeight());

                if (containerHeightDp <= 150) {
                    admobNativeLayout = R.layout.toget_therein;
                    facebookNativeLayout = R.layout.captai_precio;
                    textSize = 10;
                } else if (containerHeightDp > 150 && containerHeightDp <= 190) {
                    admobNativeLayout = R.layout.angry_troubl;
                    facebookNativeLayout = R.layout.servant_finally;
                    textSize = 14;
                } else if (containerHeightDp > 190 && containerHeightDp <= 250) {
                    admobNativeLayout = R.layout.world_backwa;
                    facebookNativeLayout = R.layout.kvwgc_heaven;
                    textSize = 16;
                } else if (containerHeightDp > 250 && containerHeightDp <= 350) {
                    admobNativeLayout = R.layout.nazaren_congreg;
                    facebookNativeLayout = R.layout.darkne_bridegr;
                    textSize = 18;
                } else if (containerHeightDp > 350 && containerHeightDp <= 450) {
                    // From above 350 dp the layouts stay the same and only the base text size
                    // grows: 22, then 24, then 26 above 550.
                    admobNativeLayout = R.layout.conte_doubt;
                    facebookNativeLayout = R.layout.jehosha_sanctua;
                    textSize = 22;
                } else if (containerHeightDp > 450 && containerHeightDp <= 550) {
                    admobNativeLayout = R.layout.conte_doubt;
                    facebookNativeLayout = R.layout.jehosha_sanctua;
                    textSize = 24;
                } else {
                    admobNativeLayout = R.layout.conte_doubt;
                    facebookNativeLayout = R.layout.jehosha_sanctua;
                    textSize = 26;
                }

                // The base size and the quoted text go through appHelper.fitTextSize, and the
                // result is applied in sp.
                verseView.setTextSize(TypedValue.COMPLEX_UNIT_SP, appHelper.fitTextSize(textSize, quotedText));
                Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.kwzgt_captivi);
                verseView.startAnimation(fadeIn);
                verseView.setText(quotedText);
                referenceView.setText(reference);
                // Clearing the field marks the runnable done, so lifecycle methods stop cancelling
                // or reposting it.
                adSizeRunnable = null;
            }
        });

        // Tapping the verse or its reference opens the chapter at this verse with the current book
        // and chapter count.
        verseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.openChapter(activity, bookName, chapterNumber, bookId, verseNumber, chapterCount, 1);
            }
        });
        referenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.openChapter(activity, bookName, chapterNumber, bookId, verseNumber, chapterCount, 1);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (admobNativeAd != null) {
            admobNativeAd.destroy();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }

        if (adContainer != null) {
            if (adSizeRunnable != null) {
                adContainer.removeCallbacks(adSizeRunnable);
            }
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }

        // The Facebook fields are nulled after release, so a late onAdLoaded takes its null
        // branch.
        if (facebookNativeAd != null) {
            facebookNativeAd.destroy();

            facebookNativeAd.unregisterView();
            facebookNativeAd = null;
        }
        if (facebookAdLayout != null) {
            facebookAdLayout.removeAllViews();
            facebookAdLayout = null;
        }
        if (facebookAdListener != null) {
            facebookAdListener = null;
        }
        if (adIconView != null) {
            adIconView.destroy();
        }
        if (adMediaView != null) {
            adMediaView.destroy();
        }
        // The session is named by this activity's class, the same name used for its preferences.
        if (database != null) {
            database.closeSession(activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        if (appHelper.isNetworkAvailable(context)) {
            if (webView != null) {
                webView.onPause();
            }
        }
        if (bannerView != null) {
            bannerView.pause();
        }
        if (adContainer != null) {
            if (adSizeRunnable != null) {
                adContainer.removeCallbacks(adSizeRunnable);
            }
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        // The scale is built as text: fontSize 2 gives "1.2f", parsed as 1.2, and 0 gives 1.0;
        // parseFloat accepts the trailing f.
        String fontScale = "1." + fontSize + "f";
        appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(fontScale));
        if (bannerView != null) {
            bannerView.resume();
        }
        if (appHelper.isNetworkAvailable(context)) {
            if (webView != null) {
                webView.onResume();
            }
        }
        // Removing first keeps at most one copy of the pending runnable queued.
        if (adContainer != null && adSizeRunnable != null) {
            adContainer.removeCallbacks(adSizeRunnable);
            adContainer.post(adSizeRunnable);
        }

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ChapQuant", chapterCount);
        outState.putString("v_text", verseText);
        outState.putString("b_name", bookName);
        outState.putInt("v_number", verseNumber);
        outState.putInt("c_number", chapterNumber);
        outState.putInt("b_id", bookId);
        outState.putInt("imgBg", background);
        outState.putString("ref", ref);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Click handler for the screen's controls, dispatched by view id; each pair of ids performs
     * the same action.
     */
    public void onActionClick(View v) {
        switch (v.getId()) {
            case R.id.bblindedCreated:
            case R.id.darabianFall:
                // The background image or its hint picks a new background from appHelper and fades
                // it in.
                shareLayout.setBackground(appHelper.getBackgroundDrawable(context, appHelper.getImageBackground(context)));
                Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.kwzgt_captivi);
                shareLayout.startAnimation(fadeIn);
                // A verse-of-the-day screen also reloads the verse and updates both views; the
                // text is set directly, without the quotes added in onCreate.
                if (fromVerseOfTheDay) {
                    verseOfTheDay = database.getVerseOfTheDay();
                    if (verseOfTheDay.size() > 0) {
                        verseText = verseOfTheDay.get(4);
                        bookName = verseOfTheDay.get(3);
                        verseNumber = Integer.parseInt(verseOfTheDay.get(0));
                        chapterNumber = Integer.parseInt(verseOfTheDay.get(2));
                        bookId = Integer.parseInt(verseOfTheDay.get(1));
                        chapterCount = database.getChapterCount(bookId);
                        reference = bookName +
                                " " + chapterNumber + ":" + verseNumber + "";
                        referenceView.setText(reference);
                        verseView.setText(verseText);
                    }
                }
                break;
            case R.id.ofodbJosia:
            case R.id.srighteWheat:
                // User taps pass status true, so sharing may ask for storage permission.
                shareVerse(shareLayout, true, "all");
                break;
            case R.id.lzkfiPestle:
            case R.id.xphariEwcuf:
                shareVerse(shareLayout, true, "fb");
                break;
            case R.id.huncoverUpside:
            case R.id.cstocksHorsem:
                shareVerse(shareLayout, true, "wp");
                break;
            case R.id.cbrakeKgqti:
            case R.id.hbeelzeEthiop:
                shareVerse(shareLayout, true, "ig");
                break;
            case R.id.mgilgaSounded:
            case R.id.pfellowDesert:
                startActivity(new Intent(this, ValleBesid.class));
                break;
            default:
                break;
        }
    }
}
