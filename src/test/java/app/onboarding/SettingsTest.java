/*
 * Robolectric tests for the settings screen hosted by FemaleDisobed and for what its preferences
 * start: the daily alarm and SilverRegard's notification, the ToolbarService shortcut through
 * ValleBesid, the after-call verse, visibility flags, text size, speech lists and permission
 * switches. Each test begins with TestSupport.resetProcess. open builds the activity and returns
 * the SettingsFragment in android.R.id.content. click performs a preference click and then idles
 * the main looper, so posted work runs before the assertions. App state is read from
 * BiblePreferences, and switch values from the default shared preferences.
 */
package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import bible.audio.free.offline.TestSupport;
import bible.audio.free.offline.ValleBesid;
import bible.audio.free.offline.naamiable.ThenceTabern;
import bible.audio.free.offline.naamiable.YourselHimsel;
import bible.audio.free.offline.richsatisfi.FemaleDisobed;
import bible.audio.free.offline.util.ToolbarService;
import ninthetib.SilverRegard;
import ui.gesture.BibleDatabase;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the activity from the latest open call. fragment() and the permission test read it,
     * and each open replaces it.
     */
    private ActivityController<FemaleDisobed> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
    }

    @After
    public void tearDown() {
        // Night mode is process-wide in AppCompatDelegate, so it is put back to off after every
        // test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    private SettingsFragment open() {
        controller = TestSupport.open(Robolectric.buildActivity(FemaleDisobed.class));
        return fragment();
    }

    private SettingsFragment fragment() {
        // Idling first lets a fragment committed during setup attach before the lookup. The cast
        // throws if the content holds another kind of fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private SharedPreferences appPrefs() {
        // The private BiblePreferences file is where lastBook, fontSize, ExtraData and the find,
        // state and toolbar flags are checked.
        return app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    private void click(SettingsFragment f, String key) {
        f.findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Job: the time picker and day/week/never set or cancel the daily alarm at the chosen time.
    @Test
    public void dailyVerseChoiceSetsOrCancelsAlarmAtChosenTime() {
        SettingsFragment f = open();
        click(f, "btnDateFilter");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting 7:30 on the picker and pressing OK stands for a user choosing that time.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The default choice repeats daily. Only hour and minute are compared, so the test holds
        // whichever day the alarm falls on.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The alarm's PendingIntent targets SilverRegard, the receiver exercised in
        // dailyAlarmPostsNotificationThatOpensTheVerse.
        assertEquals(SilverRegard.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        ((ListPreference) f.findPreference("pref_daily_verses")).setValue("1");
        // Value 1 reschedules at the same 7 o'clock with a seven-day interval, and value 2 leaves
        // no alarm scheduled.
        alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        ((ListPreference) f.findPreference("pref_daily_verses")).setValue("2");
        assertNull(alarms.peekNextScheduledAlarm());
    }

    // Rule: on Android 5 and 6 the spinner time dialog takes 12 PM as noon, and shows noon as 12 PM.
    @Test
    public void spinnerTimeDialogKeepsNoon() {
        SettingsFragment f = open();
        int sdk = Build.VERSION.SDK_INT;
        // Reporting API 23 makes the settings code show its own spinner dialog instead of
        // TimePickerDialog. SDK_INT is static for the whole run, so finally restores the real
        // value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            click(f, "btnDateFilter");
            Dialog time = ShadowDialog.getLatestDialog();
            ((Spinner) time.findViewById(bible.audio.free.offline.R.id.spinner_hour)).setSelection(12);
            ((Spinner) time.findViewById(bible.audio.free.offline.R.id.spinner_am_pm)).setSelection(1);
            // Hour item 12 with the second AM/PM item, read back below as PM, must be stored as
            // HOUR_OF_DAY 12, not 0.
            time.findViewById(bible.audio.free.offline.R.id.btn_ok).performClick();
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().getTriggerAtMs());
            assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
            // Reopening checks the reverse mapping: stored noon must come back as 12 and PM.
            click(f, "btnDateFilter");
            time = ShadowDialog.getLatestDialog();
            assertEquals("12", ((Spinner) time.findViewById(bible.audio.free.offline.R.id.spinner_hour)).getSelectedItem());
            assertEquals("PM", ((Spinner) time.findViewById(bible.audio.free.offline.R.id.spinner_am_pm)).getSelectedItem());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    // Job: the alarm's receiver posts notification 3010, whose tap opens that verse with Daily=1.
    @Test
    public void dailyAlarmPostsNotificationThatOpensTheVerse() throws Exception {
        // Calls the receiver directly, as the alarm would, with an intent that has no extras.
        new SilverRegard().onReceive(app, new Intent(app, SilverRegard.class));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(SilverRegard.NOTIFICATION_ID);
        assertNotNull(n);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(YourselHimsel.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("Daily", 0));
        // The test does not pick the book. It reads the book from the tap intent and looks up its
        // expected name and chapter count in BibleDatabase.
        int book = tap.getIntExtra("Book", 0);
        BibleDatabase db = BibleDatabase.getInstance(app);
        db.open();
        assertEquals(db.getBookName(book), tap.getStringExtra("BookName"));
        assertEquals(db.getChapterCount(book), tap.getIntExtra("ChapQuant", 0));
        // The content text is built from the intent's own extras as BookName Chap:Ver, so a tap
        // opens the verse the text names.
        assertEquals(tap.getStringExtra("BookName") + " " + tap.getIntExtra("Chap", 0) + ":" + tap.getIntExtra("Ver", 0),
                shadowOf(n).getContentText().toString());
        // Opening the verse screen from the tap must cancel the notification and store its book as
        // lastBook.
        TestSupport.launch(tap);
        assertNull(shadowOf(nm).getNotification(SilverRegard.NOTIFICATION_ID));
        assertEquals(book, appPrefs().getInt("lastBook", 0));
    }

    // Job: pref_toolbar starts the toolbar, a foreground service; with home open, its shortcut opens
    // the screen once through a new ValleBesid, and back returns to a home that stays.
    @Test
    public void toolbarShortcutOpensItsScreenThroughHome() throws Exception {
        // Under target 30 a notification's service may open home, and notifications need no runtime grant.
        assertEquals(30, app.getApplicationInfo().targetSdkVersion);
        // A home screen is already running before the toolbar starts, which is the case the
        // shortcut path has to handle.
        ActivityController<ValleBesid> openHome = Robolectric.buildActivity(ValleBesid.class).setup();
        SettingsFragment f = open();
        // Clears services started during setup, so the next started service is the one
        // pref_toolbar starts.
        shadowOf(app).clearStartedServices();
        click(f, "pref_toolbar");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ToolbarService.class.getName(), service.getComponent().getClassName());
        // Robolectric records service starts without running them, so the service is built from
        // the captured intent and driven by hand with start id 1.
        ServiceController<ToolbarService> running = Robolectric.buildService(ToolbarService.class, service).create().startCommand(0, 1);
        ToolbarService toolbar = running.get();
        assertEquals(ToolbarService.NOTIFICATION_ID, shadowOf(toolbar).getLastForegroundNotificationId());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(ToolbarService.NOTIFICATION_ID);
        // Inflating the notification's RemoteViews into real views lets the settings button be
        // clicked as a user would.
        View bar = n.contentView.apply(app, new FrameLayout(app));
        bar.findViewById(bible.audio.free.offline.R.id.toolbar_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button's PendingIntent restarts the same service with action Settings, which is fed
        // to onStartCommand by hand as start id 2.
        Intent shortcut = shadowOf(app).getNextStartedService();
        assertEquals("Settings", shortcut.getAction());
        toolbar.onStartCommand(shortcut, 0, 2);
        // The service stores the requested screen in ExtraData and then starts ValleBesid.
        assertEquals("Settings", appPrefs().getString("ExtraData", ""));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(ValleBesid.class.getName(), home.getComponent().getClassName());
        // The new home is built from the exact intent the service started.
        ActivityController<ValleBesid> fresh = Robolectric.buildActivity(ValleBesid.class, home).setup();
        if ((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // Android finishes the home that CLEAR_TOP clears once the new one is up.
            openHome.get().finish();
            openHome.pause().stop().destroy();
        }
        ShadowActivity first = shadowOf(fresh.get());
        // The new home opens FemaleDisobed once and empties ExtraData, so the request is used up.
        assertEquals(FemaleDisobed.class.getName(), first.getNextStartedActivity().getComponent().getClassName());
        assertEquals("", appPrefs().getString("ExtraData", null));
        // With ExtraData empty, a full stop and restart must neither finish home nor open the
        // settings screen a second time.
        fresh.pause().stop().restart().start().resume();
        assertFalse(fresh.get().isFinishing());
        assertNull(first.getNextStartedActivity());
        // A second click turns the toolbar off and stops the service, and destroying the service
        // removes its notification.
        click(f, "pref_toolbar");
        assertEquals(ToolbarService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        running.destroy();
        assertNull(shadowOf(nm).getNotification(ToolbarService.NOTIFICATION_ID));
    }

    private void callEnds() {
        // RINGING followed by IDLE is the phone-state pair sent here as a finished call, with the
        // looper idled after each so the receiver runs.
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE}) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Job: a call ending opens the after-call verse when pref_caller is on and permissions are held.
    @Test
    public void callEndingOpensAfterCallVerse() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Overlay permission is held as well; pref_caller is left at its default.
        ShadowSettings.setCanDrawOverlays(true);
        callEnds();
        Intent verse = shadowOf(app).getNextStartedActivity();
        assertEquals(ThenceTabern.class.getName(), verse.getComponent().getClassName());
        assertEquals("call", verse.getStringExtra("from"));
        // Launched from that intent, the verse screen must stay open rather than finish at once.
        assertFalse(TestSupport.launch(verse).isFinishing());
    }

    // Refusals: pref_caller off, phone state missing, overlay missing: no after-call verse.
    @Test
    public void callEndingOpensNothingWhenNotAllowed() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        // Each block changes one condition and restores the previous one, so every null start
        // comes from a single refusal.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_caller", false).commit();
        callEnds();
        assertNull(shadowOf(app).getNextStartedActivity());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_caller", true).commit();
        ShadowSettings.setCanDrawOverlays(false);
        callEnds();
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        callEnds();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Job: the screen shows and hides its preferences by pref_caller and the find/state/toolbar flags.
    @Test
    public void preferencesShownAndHiddenByFlags() {
        SettingsFragment f = open();
        assertTrue(f.findPreference("pref_perm_overlay").isVisible());
        assertTrue(f.findPreference("pref_perm_location").isVisible());
        assertTrue(f.findPreference("pref_caller").isVisible());
        assertTrue(f.findPreference("pref_toolbar").isVisible());
        assertFalse(f.findPreference("pref_perm_state").isVisible());
        assertFalse(f.findPreference("pref_perm_autostart").isVisible());
        // Turning pref_caller off hides the overlay switch, and turning it on again shows both
        // phone state and overlay, so their visibility follows pref_caller.
        click(f, "pref_caller");
        assertFalse(f.findPreference("pref_perm_overlay").isVisible());
        click(f, "pref_caller");
        assertTrue(f.findPreference("pref_perm_state").isVisible());
        assertTrue(f.findPreference("pref_perm_overlay").isVisible());
        // Zero for find, state and toolbar must hide caller, overlay, location, toolbar and the
        // whole permissions group; the screen is opened again so the new flags take effect.
        appPrefs().edit().putInt("find", 0).putInt("state", 0).putInt("toolbar", 0).commit();
        f = open();
        assertFalse(f.findPreference("pref_caller").isVisible());
        assertFalse(f.findPreference("pref_perm_overlay").isVisible());
        assertFalse(f.findPreference("pref_perm_location").isVisible());
        assertFalse(f.findPreference("pref_toolbar").isVisible());
        assertFalse(f.findPreference("pref_permissions").isVisible());
    }

    // Job: pref_text_size opens the size dialog; a pick stores fontSize and the screen shows it as 1.N.
    @Test
    public void textSizePickStoresFontSizeAndScalesText() {
        click(open(), "pref_text_size");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Item 3 stores fontSize 3 and gives font scale 1.3, that is 1 plus the index over ten.
        shadowOf(dialog.getListView()).performItemClick(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, appPrefs().getInt("fontSize", 0));
        assertEquals(1.3f, fragment().getResources().getConfiguration().fontScale, 0.001f);
    }

    // Job: the engine's languages and voices fill the lists, also after a pause (engine made again).
    @Test
    public void readingLanguageAndVoiceListsComeFromEngineAfterPause() {
        // French availability and one French local voice are registered with the shadow engine
        // before the screen creates its engine.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("fr", "FR"));
        ShadowTextToSpeech.addVoice(new Voice("fr-fr-x-abc-local", Locale.FRANCE, 300, 200, false, new HashSet<String>()));
        SettingsFragment f = open();
        controller.pause().resume();
        // The engine checked is the last one created, and it must still be live after the resume.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertFalse(shadowOf(tts).isShutdown());
        // Success is delivered to the engine's listener by hand, and the lists are checked after
        // it.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ListPreference lang = f.findPreference("pref_audio_lang");
        assertTrue(lang.isEnabled());
        assertTrue(lang.findIndexOfValue("fr") >= 0);
        lang.setValue("fr");
        ListPreference voices = f.findPreference("pref_audio_voices");
        assertTrue(voices.isVisible() && voices.isEnabled());
        // Voice values join the voice name, its locale and further fields with semicolons, for
        // example fr-fr-x-abc-local;fr_FR;…
        assertTrue(voices.getEntryValues()[0].toString().startsWith("fr-fr-x-abc-local;fr_FR;"));
        // Choosing the language must not open any other screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Job: the permission switches ask (25 location, 35 phone state, overlay screen); a denial unchecks them.
    @Test
    public void permissionSwitchesAskAndDenialUnchecks() {
        SettingsFragment f = null;
        // These are parallel arrays: perms[i] is what the switch keys[i] must request.
        String[][] perms = {{Manifest.permission.ACCESS_COARSE_LOCATION}, {Manifest.permission.READ_PHONE_STATE}};
        String[] keys = {"pref_perm_location", "pref_perm_state"};
        for (int i = 0; i < 2; i++) {
            // A fresh screen for each switch makes the last requested permission belong to that
            // click.
            click(f = open(), keys[i]);
            ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
            assertEquals(perms[i][0], request.requestedPermissions[0]);
            // Result -1 is PackageManager.PERMISSION_DENIED. After it, the switch and its stored
            // value must be false and a toast must say so.
            controller.get().onRequestPermissionsResult(request.requestCode, perms[i], new int[]{-1});
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(((SwitchPreference) f.findPreference(keys[i])).isChecked());
            assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(keys[i], true));
            assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        }
        click(f, "pref_perm_overlay");
        ShadowActivity.IntentForResult overlay = shadowOf(controller.get()).peekNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        // Result code 0 is Activity.RESULT_CANCELED, and after it the overlay switch and its
        // stored value must be false.
        shadowOf(controller.get()).receiveResult(overlay.intent, 0, null);
        assertFalse(((SwitchPreference) f.findPreference("pref_perm_overlay")).isChecked());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_perm_overlay", true));
    }
}
