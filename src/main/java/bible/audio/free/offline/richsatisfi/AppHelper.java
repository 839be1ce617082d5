/*
 * Gathers the app's shared helpers in one enum singleton, which keeps its state in the single
 * preference file from getPrefs, in the default preferences, or in BibleApplication's statics.
 * Screens call it to read and write flags such as introDone, noPrompts, appActive, exits and
 * ttsHints, to show dialogs, and to schedule the daily-verse alarm. Screens and addresses open
 * through one start helper, which adds the new-task flag for a non-Activity context and ignores a
 * missing handler. init and prepare run once per process and set the ad switches, the location and
 * the done flags that the ad code reads.
 */
package bible.audio.free.offline.richsatisfi;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import bible.audio.free.offline.BibleApplication;
import bible.audio.free.offline.R;
import bible.audio.free.offline.Splash;
import bible.audio.free.offline.ValleBesid;
import bible.audio.free.offline.naamiable.FearedTrees;
import bible.audio.free.offline.naamiable.YourselHimsel;
import bible.audio.free.offline.util.ToolbarService;
import pub.devrel.easypermissions.PermissionRequest;
import ui.gesture.BibleDatabase;

/**
 * Helpers shared by every screen: the app's preference file, window and text settings, messages,
 * sharing, colour marks, navigation, prompts, the daily-verse alarm, permissions and ad settings.
 */
public enum AppHelper {
    INSTANCE;

    // The colour marks in their mark-code order: code 1 is SoftGray, code 0 means no mark.
    private static final String[] COLOR_NAMES = {"SoftGray", "SoftBlue", "SoftPink", "SoftSkyblue",
            "SoftMarineblue", "SoftYellow", "SoftOrange", "SoftViolet", "SoftGreen", "SoftBrown"};
    /**
     * Must keep the same order and length as COLOR_NAMES, because getColorByName indexes it with
     * the mark code minus one.
     */
    private static final int[] COLOR_IDS = {R.color.SoftGray, R.color.SoftBlue, R.color.SoftPink,
            R.color.SoftSkyblue, R.color.SoftMarineblue, R.color.SoftYellow, R.color.SoftOrange,
            R.color.SoftViolet, R.color.SoftGreen, R.color.SoftBrown};
    /**
     * Checked in this order by isFacebookAvailable; any one of them being installed is enough.
     */
    private static final String[] FACEBOOK_PACKAGES = {"com.facebook.katana", "com.facebook.orca",
            "com.facebook.android", "com.facebook.lite"};
    /**
     * The request code the fragment receives in onActivityResult after the overlay settings screen
     * closes.
     */
    private static final int OVERLAY_REQUEST = 40;

    /**
     * Vendor screens where the user allows the app to start by itself.
     */
    public final List<Intent> autostartIntents = Arrays.asList(
            autostart("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            autostart("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            autostart("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            autostart("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            autostart("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            autostart("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            autostart("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            autostart("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            autostart("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"));

    /**
     * Shared by every call to getImageBackground; it is unseeded, so the indexes differ from one
     * run to the next.
     */
    private final Random random = new Random();

    /**
     * Builds explicit component intents only; Splash checks each one with resolveActivity, so a
     * package that is absent just fails to resolve.
     */
    private static Intent autostart(String pkg, String cls) {
        return new Intent().setComponent(new ComponentName(pkg, cls));
    }

    /**
     * The one preference file all screens share, whatever name the caller gives.
     */
    public SharedPreferences getPrefs(Context context, String name) {
        // The file name and mode are fixed, so keys from every screen sit side by side in one file
        // and must not collide.
        return context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    /**
     * The chapter last read in the book, or null when none was stored.
     */
    public String getLastChapter(Context context, String bookName) {
        // The key is "last" followed by the book name as given, so the reader must pass the same
        // string the writer used; openLastChapter formats the name with formatText first.
        return getPrefs(context, "").getString("last" + bookName, null);
    }

    /**
     * "str" is the store and "vid" the video page: each is on when its address is set.
     */
    public boolean isFeatureEnabled(Context context, String key) {
        // A key other than the two named gets no address and reads as off.
        return !featureUrl(context, key).isEmpty();
    }

    private String featureUrl(Context context, String key) {
        if ("str".equals(key)) {
            return context.getString(R.string.helper_store_url);
        } else if ("vid".equals(key)) {
            return context.getString(R.string.helper_video_url);
        }
        return "";
    }

    /**
     * Reads the default preferences rather than getPrefs' file; the tool dialog's yes button
     * writes this same key.
     */
    public boolean isToolbarEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_toolbar", false);
    }

    public boolean isAnalyticsEnabled(Context context) {
        // A stored analytics flag overrides the resource default; when none is stored the resource
        // decides.
        return getPrefs(context, "").getBoolean("analytics",
                context.getResources().getBoolean(R.bool.helper_analytics_enabled));
    }

    public void applyWindowStyle(Context context, Window window) {
        // Colouring the status bar needs API 21; older devices keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.helper_status_bar));
        }
    }

    public void applyFontScale(Context context, Configuration configuration, float scale) {
        Resources res = context.getResources();
        // Changes both the given configuration and the shared display metrics, then pushes them to
        // the resources, so text sized afterwards uses the new scale. scaledDensity is recomputed
        // because sp sizes are converted through it.
        configuration.fontScale = scale;
        DisplayMetrics metrics = res.getDisplayMetrics();
        metrics.scaledDensity = scale * metrics.density;
        res.updateConfiguration(configuration, metrics);
    }

    public int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: at density 1.5, 10 dp gives 15 and 3 dp gives 4.5, which
        // rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public int pxToDp(Context context, int px) {
        // The reverse conversion: at density 1.5, 15 px gives 10 dp and 7 px gives 4.67, which
        // rounds to 5.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * The base size, made smaller as the text gets longer.
     */
    public float fitTextSize(int baseSp, String text) {
        // Null counts as empty text and keeps the full size.
        int length = text == null ? 0 : text.length();
        // The bands are checked from the longest down and use strictly greater: with a base of 20,
        // 150 characters keep 20, 151 give 18, 400 give 16 and 401 give 14.
        if (length > 400) {
            return baseSp * 0.7f;
        } else if (length > 250) {
            return baseSp * 0.8f;
        } else if (length > 150) {
            return baseSp * 0.9f;
        }
        return baseSp;
    }

    /**
     * A snackbar on root ("SHORT" or "LONG"), or a toast when there is no root. Every kind (0
     * general, 1 favourite, 2 info, 3 colour mark, 4 reading hint) shows the same way.
     */
    public void showMessage(Context context, ViewGroup root, String text, String duration, int kind) {
        // Any value other than "LONG", null included, gives the short duration.
        boolean isLong = "LONG".equals(duration);
        if (root == null) {
            Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            return;
        }
        Snackbar.make(root, text, isLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Share text of a verse for "FB" (the quote of a link post), "WA" (WhatsApp) or "Other".
     */
    public String buildShareText(Context context, String channel, String book, String chapter,
                                 String verseNumber, String verseText) {
        // For book "John", chapter "3" and verse "16", the reference reads "John 3:16"; every
        // channel uses it.
        String reference = book + " " + chapter + ":" + verseNumber;
        // The market address resource is a format string filled with the package name; the "FB"
        // text does not include this link.
        String link = context.getString(R.string.helper_market_url, context.getPackageName());
        if ("FB".equals(channel)) {
            return "\"" + verseText + "\" (" + reference + ")";
        } else if ("WA".equals(channel)) {
            return "*" + reference + "*\n" + verseText + "\n\n" + link;
        }
        // Any channel other than "FB" or "WA", null included, falls through to this plain form,
        // whose footer names the app.
        return reference + "\n" + verseText + "\n\n"
                + context.getString(R.string.helper_share_footer, context.getString(R.string.app_name), link);
    }

    /**
     * Text as the "pazkprecepFurnitu" option shows it; the only option the app stores, "DEFAULT", leaves it unchanged.
     */
    public String formatText(String text, String formatOption) {
        // Null comes back as an empty string, so callers never receive null.
        return text == null ? "" : text;
    }

    /**
     * The country name of a region code ("US", "419"); any other text comes back as it is.
     */
    public String countryName(String code) {
        if (code == null) {
            return "";
        }
        String c = code.trim();
        // Only two letters or three digits are looked up, after trimming, so " us" becomes "US".
        // When the platform gives an empty name, or one equal to the code, the trimmed input comes
        // back instead.
        if (c.matches("[A-Za-z]{2}|[0-9]{3}")) {
            String name = new Locale("", c.toUpperCase(Locale.ROOT)).getDisplayCountry();
            if (!name.isEmpty() && !name.equalsIgnoreCase(c)) {
                return name;
            }
        }
        return c;
    }

    public int getColorCode(String colorName) {
        // indexOf gives -1 for an unknown or null name, so the result is 0, the no-mark code;
        // "SoftGray" gives 1 and "SoftBrown" gives 10.
        return Arrays.asList(COLOR_NAMES).indexOf(colorName) + 1;
    }

    /**
     * The colour name of a mark code, null for 0 (no mark) or an unknown code.
     */
    public String getColorName(int mark) {
        // Accepts 1 through the table's length, 10, so code 3 gives "SoftPink"; for every listed
        // name, getColorName(getColorCode(name)) returns that name.
        if (mark < 1 || mark > COLOR_NAMES.length) {
            return null;
        }
        return COLOR_NAMES[mark - 1];
    }

    public int getColorByName(Context context, String colorName) {
        int code = getColorCode(colorName);
        // Code 0 covers both an unknown name and null, and neither paints a colour.
        if (code == 0) {
            return Color.TRANSPARENT;
        }
        // Subtracting one turns the 1-based mark code into an array index: "SoftPink" is code 3
        // and uses COLOR_IDS[2].
        return ContextCompat.getColor(context, COLOR_IDS[code - 1]);
    }

    /**
     * Fades the row's background colour from one colour to the other; extra (the caller's
     * daily-verse flag) does not change the fade.
     */
    public void animateBackground(Context context, final View row, int fromColor, int toColor, int durationMs, int extra) {
        if (row == null) {
            return;
        }
        // Set before the animation starts so the first frame does not show the row's old colour.
        row.setBackgroundColor(fromColor);
        // ArgbEvaluator blends every channel, alpha included, so a fade towards a transparent
        // colour also fades the row out.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                row.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * The row view shown for a list position (headers counted), or null when it is off screen.
     */
    public View getRowView(int listPosition, ListView list) {
        // The list holds views only for the visible rows, counted from its first visible position:
        // with position 12 and first visible position 10, the child at index 2 is returned.
        int index = listPosition - list.getFirstVisiblePosition();
        if (index < 0 || index >= list.getChildCount()) {
            return null;
        }
        return list.getChildAt(index);
    }

    public void animateView(View view, int durationMs) {
        // Starts fully transparent even when the view is already visible, so every call replays
        // the whole fade-in.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(durationMs).start();
    }

    /**
     * Redraws the list's rows after the delay, once the new data has arrived.
     */
    public void refreshListView(final ListView list, int delayMs) {
        // Runs on the list's thread after delayMs, which lets pending data changes arrive first;
        // invalidateViews then rebuilds and redraws every visible row.
        list.postDelayed(new Runnable() {
            @Override
            public void run() {
                list.invalidateViews();
            }
        }, delayMs);
    }

    /**
     * Opens the verse screen at the chapter and verse; daily is 1 when coming from the verse of
     * the day.
     */
    public void openChapter(Context context, String bookName, int chapter, int bookId, int verse,
                            int chapterCount, int daily) {
        // These extra key names must match the ones the verse screen reads; openLastChapter passes
        // verse 0 and daily 0.
        Intent intent = new Intent(context, YourselHimsel.class);
        intent.putExtra("Book", bookId);
        intent.putExtra("BookName", bookName);
        intent.putExtra("Chap", chapter);
        intent.putExtra("Ver", verse);
        intent.putExtra("ChapQuant", chapterCount);
        intent.putExtra("Daily", daily);
        start(context, intent);
    }

    public void openFeature(Context context, String key) {
        // Does nothing while the feature is off, so callers need not check first.
        if (isFeatureEnabled(context, key)) {
            openUrl(context, featureUrl(context, key));
        }
    }

    public void openUrl(Context context, String url) {
        // Goes through start, so an address that no app can handle is dropped without an error.
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openRateUs(Context context) {
        openUrl(context, context.getString(R.string.helper_market_url, context.getPackageName()));
    }

    private void start(Context context, Intent intent) {
        // A context that is not an Activity, such as the application, has no task to start into,
        // so Android requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only a missing handler is caught; any other exception from startActivity still reaches
        // the caller.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing can open it
        }
    }

    /**
     * Records that the intro is done and opens the home screen with the given referrer.
     */
    public void finishIntro(Context context, String from) {
        // Stored before navigating, so Splash skips the intro on later launches even if this
        // screen is never finished.
        getPrefs(context, "").edit().putBoolean("introDone", true).apply();
        Intent intent = new Intent(context, ValleBesid.class);
        intent.putExtra("Ref", from);
        start(context, intent);
        // Only an Activity can be finished; with any other context the caller's screen stays open.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * "tool" offers the notification toolbar while it is off; any other kind asks for a rating
     * while prompts are allowed. Returns the dialog shown, or null.
     */
    public Dialog showDialog(final Context context, String kind) {
        // The "tool" branch ignores noPrompts and depends only on the toolbar switch; every other
        // kind, null included, shows the rating prompt.
        if ("tool".equals(kind)) {
            if (isToolbarEnabled(context)) {
                return null;
            }
            return new AlertDialog.Builder(context)
                    .setTitle(R.string.helper_tool_title)
                    .setMessage(R.string.helper_tool_message)
                    .setPositiveButton(R.string.helper_tool_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Writes the same default-preferences key that isToolbarEnabled reads,
                            // so the offer does not come back once accepted, and then starts the
                            // service.
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putBoolean("pref_toolbar", true).apply();
                            startToolbar(context);
                        }
                    })
                    .setNegativeButton(R.string.helper_later, null)
                    .show();
        }
        // After "never" or a rating, noPrompts stays set and this returns null from then on.
        if (!canShowPrompt(context)) {
            return null;
        }
        return new AlertDialog.Builder(context)
                .setTitle(R.string.helper_rate_title)
                .setMessage(R.string.helper_rate_message)
                .setPositiveButton(R.string.helper_rate_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Prompts stop before the store opens, so rating once ends every prompt
                        // that canShowPrompt controls.
                        stopPrompts(context);
                        openRateUs(context);
                    }
                })
                .setNegativeButton(R.string.helper_later, null)
                .setNeutralButton(R.string.helper_never, neverListener(context))
                .show();
    }

    /**
     * The play button: offers to go on reading at the last book and chapter read.
     */
    public Dialog showPlayDialog(final Context context, Activity activity) {
        // Returns null rather than attaching a dialog to a screen that is going away.
        if (activity.isFinishing()) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.helper_play_title)
                .setMessage(R.string.helper_play_message)
                .setPositiveButton(R.string.helper_play_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the chapter with the context given, not the activity; start adds
                        // the new-task flag when that context is not an Activity.
                        openLastChapter(context);
                    }
                })
                .setNegativeButton(R.string.helper_later, null)
                .show();
    }

    private void openLastChapter(Context context) {
        // 0, meaning nothing was stored, or any lower value falls back to book 1.
        int book = getPrefs(context, "").getInt("lastBook", 0);
        if (book < 1) {
            book = 1;
        }
        BibleDatabase db = BibleDatabase.getInstance(context);
        db.open();
        // The name is formatted before the lookup because the last-chapter key is built from it.
        String bookName = formatText(db.getBookName(book), BibleApplication.storedSetting);
        String last = getLastChapter(context, bookName);
        // A stored chapter is parsed as a number; when none is stored, reading resumes at chapter
        // 1, verse 0.
        int chapter = last == null ? 1 : Integer.parseInt(last);
        openChapter(context, bookName, chapter, book, 0, db.getChapterCount(book), 0);
    }

    /**
     * Shown in place of exiting: offers to remove the ads, and uses up one of the offers counted
     * in "exits".
     */
    public void showExitOffer(int exitCount, final Context context, final Activity activity) {
        // The decrement is stored before anything is shown, so even a skipped dialog uses up one
        // offer: an exitCount of 3 leaves 2.
        getPrefs(context, "").edit().putInt("exits", exitCount - 1).apply();
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.helper_exit_offer_title)
                .setMessage(R.string.helper_exit_offer_message)
                .setPositiveButton(R.string.helper_remove_ads, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, FearedTrees.class));
                    }
                })
                .setNegativeButton(R.string.helper_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the application context, which outlives this activity; appActive
                        // false makes any home screen still standing close itself through
                        // shouldClose.
                        setAppActive(context.getApplicationContext(), false);
                        // finishAffinity closes this activity together with every screen below it
                        // in the task that shares its affinity.
                        activity.finishAffinity();
                    }
                })
                .setNeutralButton(R.string.helper_never, neverListener(context))
                .show();
    }

    /**
     * The remove-ads offer, on every fifth opening of the verse screen.
     */
    public void showRemoveAdsPrompt(final Context context, Activity activity) {
        // Reads the shared launch counter: 5, 10 and 15 show the offer, and so does 0, the value
        // before any increment.
        if (BibleApplication.launchCount % 5 != 0 || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.helper_remove_ads_message)
                .setPositiveButton(R.string.helper_remove_ads, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, FearedTrees.class));
                    }
                })
                .setNegativeButton(R.string.helper_later, null)
                .show();
    }

    /**
     * Prompts and offers may show until the user asks for no more.
     */
    public boolean canShowPrompt(Context context) {
        // A missing key means prompts are allowed.
        return !getPrefs(context, "").getBoolean("noPrompts", false);
    }

    private void stopPrompts(Context context) {
        getPrefs(context, "").edit().putBoolean("noPrompts", true).apply();
    }

    private DialogInterface.OnClickListener neverListener(final Context context) {
        // A new listener is built for each dialog; the "never" button of both the rating prompt
        // and the exit offer sets the same noPrompts flag.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopPrompts(context);
            }
        };
    }

    /**
     * The reading hint shows the first three times.
     */
    public boolean shouldShowTtsHint(Context context) {
        SharedPreferences prefs = getPrefs(context, "");
        // Counts the times the hint was shown, not the calls: each true result stores one more, so
        // calls 1 to 3 return true and every later call returns false.
        int shown = prefs.getInt("ttsHints", 0);
        if (shown >= 3) {
            return false;
        }
        prefs.edit().putInt("ttsHints", shown + 1).apply();
        return true;
    }

    /**
     * Once per process: analytics and the ad switches.
     */
    public void init(Context context) {
        // Skipping the SDK setup when it is already initialised keeps a second init call from
        // repeating it.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }
        AnalyticsTracker.INSTANCE.initFirebase(context);
        AnalyticsTracker.INSTANCE.initFacebook(context);
        // AdManager reads these two statics before asking either network for an interstitial.
        BibleApplication.admobEnabled = context.getResources().getBoolean(R.bool.helper_admob_enabled);
        BibleApplication.facebookEnabled = context.getResources().getBoolean(R.bool.helper_facebook_enabled);
        // Set last, so it becomes true only after every step above has returned without throwing.
        BibleApplication.initDone = true;
    }

    /**
     * Once per process: the last known location for the ad requests, when it may be read.
     */
    public void prepare(Context context) {
        // Without the coarse location grant nothing is read, and location keeps its earlier value,
        // which is null in a new process.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                // This is the network provider's cached fix, which may be null or old; no new fix
                // is requested.
                BibleApplication.location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        // Marked done even when no location was read.
        BibleApplication.prepareDone = true;
    }

    /**
     * Called when the home screen is created: the app is running again.
     */
    public void register(BibleApplication app) {
        // Clears any false left by an earlier exit, so shouldClose stops closing screens.
        setAppActive(app, true);
    }

    /**
     * false when the user leaves the app; a home screen still standing then closes itself.
     */
    public void setAppActive(Context context, boolean active) {
        getPrefs(context, "").edit().putBoolean("appActive", active).apply();
    }

    public boolean shouldClose(Activity activity) {
        // Defaults to true, so on a fresh install the home screen does not close itself.
        return !getPrefs(activity, "").getBoolean("appActive", true);
    }

    /**
     * The home screen going away for good (not for a configuration change) ends the app's run.
     */
    public void updateActivityState(boolean active, Activity activity) {
        // isFinishing is false during a rotation, so a recreated screen does not mark the app
        // inactive.
        if (activity.isFinishing()) {
            setAppActive(activity, active);
        }
    }

    /**
     * The verse of the day as the home screen reads it: chapter count, verse text, book id, book
     * name, verse number, chapter, last book read and a background index. Empty when there is
     * none.
     */
    public ArrayList<String> getDailyVerse(Context context) {
        // Comes back empty when the database has no verse, or a row with fewer than five fields.
        ArrayList<String> data = new ArrayList<>();
        BibleDatabase db = BibleDatabase.getInstance(context);
        db.open();
        List<String> verse = db.getVerseOfTheDay();
        if (verse == null || verse.size() < 5) {
            return data;
        }
        // Field 1 holds the book id as text; it is parsed to count the chapters and is also stored
        // unchanged.
        int bookId = Integer.parseInt(verse.get(1));
        // The output order differs from the row's: after the chapter count in slot 0, row fields
        // 4, 1, 3, 0 and 2 fill slots 1 to 5.
        data.add(String.valueOf(db.getChapterCount(bookId)));
        data.add(verse.get(4));
        data.add(verse.get(1));
        data.add(formatText(verse.get(3), BibleApplication.storedSetting));
        data.add(verse.get(0));
        data.add(verse.get(2));
        // The stored lastBook, or 0 when none was recorded.
        data.add(String.valueOf(getPrefs(context, "").getInt("lastBook", 0)));
        data.add(String.valueOf(getImageBackground(context)));
        return data;
    }

    public int getShortcutVersion(Context context) {
        return context.getResources().getInteger(R.integer.helper_shortcut_version);
    }

    public boolean canAddShortcut(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    /**
     * Asks the launcher for a home-screen shortcut to the app and records its version.
     */
    public void addShortcut(Context context) {
        // A pinned shortcut's intent needs an action, so ACTION_MAIN is set; the shortcut opens
        // Splash so the usual launch checks run.
        Intent intent = new Intent(context, Splash.class).setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, "home")
                .setShortLabel(context.getString(R.string.app_name))
                .setIntent(intent);
        // An application icon of 0 means none is declared, and the shortcut is then built without
        // one.
        int icon = context.getApplicationInfo().icon;
        if (icon != 0) {
            builder.setIcon(IconCompat.createWithResource(context, icon));
        }
        // This only asks the launcher to pin the shortcut; the user can still refuse.
        ShortcutManagerCompat.requestPinShortcut(context, builder.build(), null);
        // Recorded right after asking, because the null callback gives no word of the user's
        // answer.
        getPrefs(context, "").edit().putInt("ShorcutInstalled", getShortcutVersion(context)).apply();
    }

    public void startToolbar(Context context) {
        context.startService(new Intent(context, ToolbarService.class));
    }

    /**
     * Stores the "H:M" time under prefKey in the default preferences and sets the repeating alarm
     * ("day" or "week") for the receiver class named, or cancels it ("never"). id is the alarm's
     * request code, type its AlarmManager type.
     */
    public void scheduleVerses(int id, String time, Context context, String period, String receiver,
                               int type, String prefKey) {
        // The time is saved before any other check, so it is kept even when the receiver class is
        // not found or the alarm is cancelled.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(prefKey, time).apply();
        Class<?> receiverClass;
        try {
            // receiver must be a fully qualified class name; an unknown one ends the call here
            // with nothing scheduled or cancelled.
            receiverClass = Class.forName(receiver);
        } catch (ClassNotFoundException e) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // FLAG_UPDATE_CURRENT keeps one pending intent per id; FLAG_IMMUTABLE exists from API 23
        // and is required from API 31.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Cancelling works only on a pending intent equal to the scheduled one, so the id and
        // receiver class must match the earlier call.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, new Intent(context, receiverClass), flags);
        if ("never".equals(period)) {
            alarmManager.cancel(pendingIntent);
            return;
        }
        // Expects "H:M" with a colon: "8:00" from defaultTime sets 08:00:00.000 today.
        String[] parts = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time already past today, or exactly now, moves to tomorrow: at 9:30, an "8:00" alarm
        // first fires at 8:00 the next day.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Any period other than "week", apart from "never" handled above, repeats daily.
        long interval = "week".equals(period) ? AlarmManager.INTERVAL_DAY * 7 : AlarmManager.INTERVAL_DAY;
        // Repeating alarms are inexact from API 19, so the system may deliver this one somewhat
        // after the set minute.
        alarmManager.setRepeating(type, calendar.getTimeInMillis(), interval, pendingIntent);
    }

    /**
     * Uses the same "H:M" form that scheduleVerses parses.
     */
    public String defaultTime() {
        return "8:00";
    }

    /**
     * The permission request for the fragment, with the app's rationale dialog.
     */
    public PermissionRequest requestPermission(Context context, Fragment host, int code, String... perms) {
        // Only builds the request; nothing is asked until it is passed to EasyPermissions.
        return new PermissionRequest.Builder(host, code, perms)
                .setRationale(R.string.helper_permission_rationale)
                .setPositiveButtonText(R.string.helper_ok)
                .setNegativeButtonText(R.string.helper_cancel)
                .setTheme(R.style.popupRationaleStyle)
                .build();
    }

    /**
     * True when the app may already draw over other apps; else opens the system screen for it
     * through the fragment, which hears back in onActivityResult.
     */
    public boolean requestOverlayPermission(Context context, Fragment host) {
        // Before API 23 the overlay grant comes with install, so no settings screen is opened.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            return true;
        }
        // The package address opens this app's own entry instead of the full list of apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        try {
            host.startActivityForResult(intent, OVERLAY_REQUEST);
        } catch (ActivityNotFoundException e) {
            // no settings screen for it
        }
        // Also false when the settings screen did open; the grant is known only after the user
        // comes back.
        return false;
    }

    /**
     * Whether the app's own ad page shows in place of the interstitials.
     */
    public boolean useAlternativeAd(Context context) {
        // A stored flag takes precedence over the resource default.
        return getPrefs(context, "").getBoolean("alternativeAd",
                context.getResources().getBoolean(R.bool.helper_alternative_ad));
    }

    /**
     * Opens the app's own ad page, or the given address.
     */
    public void showAlternativeAd(Context context, String url) {
        openUrl(context, url == null || url.isEmpty() ? context.getString(R.string.helper_house_ad_url) : url);
    }

    public boolean isNetworkAvailable(Context context) {
        // A null manager and no active network both read as offline; a connected network is not
        // tested for internet access.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Where the ad chain starts: 0 or 1 Facebook native, 2 AdMob native, 3 the web banner.
     */
    public int getAdType(Context context) {
        return getPrefs(context, "").getInt("adType", context.getResources().getInteger(R.integer.helper_ad_type));
    }

    /**
     * 1 asks AdMob for a native ad, anything else for a banner.
     */
    public int getNativeAdMode(Context context) {
        return getPrefs(context, "").getInt("nativeAdMode",
                context.getResources().getInteger(R.integer.helper_native_ad_mode));
    }

    /**
     * An adaptive banner as wide as the screen.
     */
    public AdSize getBannerAdSize(Context context, Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Pixels divided by density give the width in dp, truncated: 1080 px at density 2.625
        // gives 411.
        int widthDp = (int) (metrics.widthPixels / metrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp);
    }

    /**
     * Puts the ad's headline (and its body when showBody) into the view's ad_headline and ad_body
     * texts.
     */
    public void populateNativeAdView(NativeAd ad, NativeAdView adView, boolean showBody) {
        // The headline view is registered with the ad view before the ad is set, so the SDK can
        // treat taps on it as ad clicks.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        if (adView.getHeadlineView() instanceof TextView) {
            ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        }
        View body = adView.findViewById(R.id.ad_body);
        if (body instanceof TextView) {
            ((TextView) body).setText(showBody ? ad.getBody() : "");
            body.setVisibility(showBody ? View.VISIBLE : View.GONE);
        }
        // Set last, after the asset views are filled, which is the order the native ad API
        // expects.
        adView.setNativeAd(ad);
    }

    /**
     * Whether one of the Facebook apps is installed.
     */
    public boolean isFacebookAvailable(Context context) {
        // Stops at the first installed package it finds.
        for (String pkg : FACEBOOK_PACKAGES) {
            if (isAppInstalled(context, pkg)) {
                return true;
            }
        }
        return false;
    }

    public boolean isWhatsAppInstalled(Context context) {
        return isAppInstalled(context, "com.whatsapp");
    }

    public boolean isInstagramAvailable(Context context) {
        return isAppInstalled(context, "com.instagram.android");
    }

    public boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details, since only whether the lookup succeeds matters;
            // on Android 11 and later the lookup sees only the packages the app is allowed to
            // query.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A random index of the share-image backgrounds.
     */
    public int getImageBackground(Context context) {
        TypedArray colors = context.getResources().obtainTypedArray(R.array.helper_share_backgrounds);
        // Recycled right after its length is read, as TypedArray requires.
        int count = colors.length();
        colors.recycle();
        // An index from 0 to count minus 1: with 6 backgrounds, 0 to 5.
        return random.nextInt(count);
    }

    public Drawable getBackgroundDrawable(Context context, int index) {
        TypedArray colors = context.getResources().obtainTypedArray(R.array.helper_share_backgrounds);
        // abs and modulo bring a non-negative index into range: index 7 with 6 colours gives 1; an
        // entry that is not a colour gives dark grey.
        int color = colors.getColor(Math.abs(index) % colors.length(), Color.DKGRAY);
        colors.recycle();
        return new ColorDrawable(color);
    }

    /**
     * The view drawn into a bitmap, or null while it has no size.
     */
    public Bitmap captureBitmap(View view) {
        // A view that has not been laid out yet has zero size, and createBitmap rejects zero
        // sizes.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 keeps transparency; draw paints the view and its children at their current
        // size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Adds the image to the media store as imageName.jpg, described by the reference and verse,
     * and returns its address, which other apps can read. Without the media store the fallback is
     * a JPEG in the cache, whose file address other apps can only open before Android 7. Null when
     * nothing was saved.
     */
    public Uri saveShareImage(Context context, Bitmap bitmap, boolean withFallback, String reference,
                              String verseText, String imageName, String folder, boolean jpeg) {
        if (bitmap == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The display name and MIME type are fixed to JPEG, matching the compression below.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DESCRIPTION, reference + " " + verseText);
        try {
            // insert creates the entry before any bytes exist; a null result means the store
            // refused it, and the code moves on to the fallback.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                // try-with-resources closes the stream even when compress throws.
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                return uri;
            }
        } catch (IOException | RuntimeException e) {
            // no media store to write to
        }
        if (!withFallback || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return null;
        }
        // The next image with the same name overwrites this cache file.
        File file = new File(context.getCacheDir(), imageName + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(file);
    }
}
