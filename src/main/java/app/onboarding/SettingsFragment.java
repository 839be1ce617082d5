/*
 * Builds the settings screen from a preference XML chosen by SDK level, hides options that the
 * device or the stored app flags don't support, and reacts to each stored change through
 * onSharedPreferenceChanged, which requests permissions, starts or stops the toolbar service,
 * toggles night mode and reschedules daily verses. A TextToSpeech engine created in
 * onCreatePreferences, and again in onResume after a pause, calls onInit, which fills the audio
 * language list and then the voice list filtered by the chosen language. State lives in two
 * places: the default preferences behind the widgets, and a separate app preference file read at
 * creation and written on changes. Permission results return through EasyPermissions under request
 * code 25 for location and 35 for phone state. The daily verse time is picked with either a custom
 * spinner dialog or the platform TimePickerDialog.
 */
package app.onboarding;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.view.MenuCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import bible.audio.free.offline.BibleApplication;
import bible.audio.free.offline.ValleBesid;
import bible.audio.free.offline.R;
import bible.audio.free.offline.activities.FavoritesActivity;
import bible.audio.free.offline.naamiable.FearedTrees;
import bible.audio.free.offline.naamiable.HearkenMacedon;
import bible.audio.free.offline.naamiable.IniquiLevites;
import bible.audio.free.offline.richsatisfi.AnalyticsTracker;
import bible.audio.free.offline.richsatisfi.AppHelper;
import bible.audio.free.offline.util.ToolbarService;

import dialogs.DisplayHelper;
import pub.devrel.easypermissions.EasyPermissions;
import theme.NightMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;

/**
 * Acts as its own listener for preference changes, native time picks, engine start-up and
 * permission results, so every callback works on the same fields set up in onAttach and
 * onCreatePreferences.
 */
public class SettingsFragment
        extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener,
        TimePickerDialog.OnTimeSetListener,
        TextToSpeech.OnInitListener,
        EasyPermissions.PermissionCallbacks {

    private final AppHelper appHelper = AppHelper.INSTANCE;
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    /**
     * Permission switches looked up by key in onCreatePreferences; each stays null if the loaded
     * XML has no such key.
     */
    private SwitchPreference locationPref;
    private SwitchPreference statePref;
    private SwitchPreference overlayPref;
    /**
     * Host context taken in onAttach and used for preferences, toasts, services and analytics
     * calls in nearly every callback.
     */
    private Context context;
    /**
     * Default preferences, the store behind the preference widgets; read for the audio language
     * and written when a permission is denied or the overlay check fails.
     */
    private SharedPreferences sharedPrefs;
    /**
     * Its values "0", "1" and "2" select a daily, weekly or "never" schedule in the handlers
     * below.
     */
    private ListPreference dailyVersesPref;
    private ListPreference audioLangPref;
    private ListPreference audioVoicesPref;
    private Activity activity;
    /**
     * Null between onPause and the next onResume; each creation passes this fragment as the init
     * listener, so onInit runs once per engine.
     */
    private TextToSpeech tts;
    /**
     * Night mode state, 1 or 2, loaded from the app file with 1 as default and flipped on each
     * night mode change.
     */
    private int modType;
    /**
     * Set to true in onCreatePreferences once any autostart intent resolves, and not reset
     * anywhere in this class.
     */
    private boolean autostartAvailable = false;
    /**
     * Kept as fields so onDestroy can dismiss whichever picker is still open.
     */
    private TimePickerDialog timePickerDialog;
    private Dialog timeDialog;
    /**
     * Last time string read from "verTime", in hour:minute form.
     */
    private String dailyTime;
    /**
     * True once the text size dialog has been opened
     */
    private boolean textSizeChanged;

    /**
     * Stops speech before releasing the engine; a null engine is ignored, so callers need no check
     * of their own.
     */
    private void shutdownTts(TextToSpeech ttsInstance) {
        if (ttsInstance != null) {
            ttsInstance.stop();
            ttsInstance.shutdown();
        }
    }

    /**
     * Offers every device locale the engine reports as available, keyed by the locale string and
     * labelled by its display name.
     */
    private void populateLanguages() {

        List<ListEntry> entries = new ArrayList<ListEntry>();

        Locale[] locales = Locale.getAvailableLocales();

        for (Locale locale : locales) {
            try {

                // With no engine the list stays empty, so the preference keeps its XML entries and
                // its enabled state.
                if (tts != null) {
                    if (tts.isLanguageAvailable(locale) == TextToSpeech.SUCCESS) {
                        // Upper-cases only the first character, e.g. "español (España)" becomes
                        // "Español (España)".
                        String languageName = locale.getDisplayName().substring(0, 1).toUpperCase()
                                + locale.getDisplayName().substring(1);
                        // String.valueOf(locale) gives keys such as "en_US"; populateVoices later
                        // cuts these at '_' to match voice locales.
                        entries.add(new ListEntry(String.valueOf(locale), languageName));
                    }
                }
            } catch (MissingResourceException e) {
            }
        }

        // Sorted by label ignoring case, so the list follows the shown names rather than the
        // locale keys.
        Collections.sort(entries, ListEntry.NAME_COMPARATOR);

        CharSequence[] labels = new CharSequence[entries.size()];
        CharSequence[] values = new CharSequence[entries.size()];
        for (int i = 0, size = labels.length; i < size; i++) {
            labels[i] = entries.get(i).label;
            values[i] = entries.get(i).key;

        }
        // Entries are replaced and the preference enabled only when at least one language was
        // found.
        if (labels.length > 0) {
            audioLangPref.setEntries(labels);
            audioLangPref.setEntryValues(values);
            audioLangPref.setEnabled(true);
        }

        // With no stored language yet, the default resource value is selected so populateVoices
        // has a language to filter on.
        if (sharedPrefs.getString("pref_audio_lang", null) == null) {
            audioLangPref.setValue(getString(R.string.default_audio_lang));
        }
    }

    /**
     * True for API 21 and 22 only, both bounds inclusive.
     */
    private static boolean isLollipopDevice() {
        return isSdkInRange(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Opens a picker preset to the stored daily verse time; on OK the verses are rescheduled
     * through appHelper.scheduleVerses.
     */
    private void showTimePicker() {

        // The stored value must be two integers joined by ':', otherwise the split or parse below
        // throws; "0:00" counts as unset and is replaced by the default time.
        dailyTime = PreferenceManager.getDefaultSharedPreferences(context).getString("verTime", appHelper.defaultTime());
        if (dailyTime.equals("0:00")) {
            dailyTime = appHelper.defaultTime();
        }
        String[] parts = dailyTime.split(":");
        final int minute = Integer.parseInt(parts[1]);
        final int hour = Integer.parseInt(parts[0]);

        // API 21 to 23 get the custom spinner dialog; every other level gets the platform picker.
        if (isLollipopDevice() || Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {

            String meridiem = "AM";
            int hour_of_12_hour_format;

            // Get 12 hour format
            if (hour >= 12) {
                // Worked example: hour 18 becomes 6 PM and hour 12 becomes 12 PM. Hours 0 to 11
                // are kept as they are, with AM.
                hour_of_12_hour_format = hour > 12 ? hour - 12 : hour;
                meridiem = "PM";
            } else {
                hour_of_12_hour_format = hour;
            }

            // Zero padding makes the values match the spinner strings, e.g. hour 6 becomes "06",
            // so getPosition finds the right row.
            String iHour = (hour_of_12_hour_format < 10) ?
                    "0" + hour_of_12_hour_format : String.valueOf(hour_of_12_hour_format);
            String iMinute = (minute < 10) ? "0" + minute : String.valueOf(minute);

            List<String> mListHour = new ArrayList<String>();
            // Thirteen entries "00" to "12"; because of the % 12 on OK, both "00" and "12" with AM
            // give hour 0.
            for (int i = 0; i <= 12; i++) {
                String iHourString = Integer.toString(i);
                if (i < 10) {
                    iHourString = "0" + iHourString;
                }
                mListHour.add(iHourString);
            }
            final ArrayAdapter<String> hourNumAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, mListHour);

            List<String> mListMinutes = new ArrayList<String>();
            for (int i = 0; i <= 59; i++) {
                String iMinuteString = Integer.toString(i);
                if (i < 10) {
                    iMinuteString = "0" + iMinuteString;
                }
                mListMinutes.add(iMinuteString);
            }
            final ArrayAdapter<String> minuteAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, mListMinutes);

            List<String> mListMeridiem = new ArrayList<String>();
            mListMeridiem.add("AM");
            mListMeridiem.add("PM");
            final ArrayAdapter<String> AmPmAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, mListMeridiem);

            // Rebuilt on every call and stored in the field, so the OK and Cancel listeners and
            // onDestroy dismiss the current dialog.
            timeDialog = new Dialog(context, R.style.popupRationaleStyle);
            timeDialog.setCancelable(true);
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
            LinearLayout view = (LinearLayout) layoutInflaterAndroid.inflate(R.layout.dialog_time, null);

            final Spinner hourNumSpinner = view.findViewById(R.id.spinner_hour);
            hourNumSpinner.setAdapter(hourNumAdapter);

            final Spinner minuteSpinner = view.findViewById(R.id.spinner_minute);
            minuteSpinner.setAdapter(minuteAdapter);

            final Spinner AmPmSpinner = view.findViewById(R.id.spinner_am_pm);
            AmPmSpinner.setAdapter(AmPmAdapter);

            hourNumSpinner.setSelection((hourNumAdapter.getPosition(iHour)));
            minuteSpinner.setSelection((minuteAdapter.getPosition(iMinute)));
            AmPmSpinner.setSelection((AmPmAdapter.getPosition(meridiem)));

            Button dialogCancel = view.findViewById(R.id.btn_cancel);
            Button dialogOk = view.findViewById(R.id.btn_ok);

            dialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timeDialog.dismiss();
                }
            });

            dialogOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A PM pick adds 12, e.g. "06" with PM gives 18, "12" with PM gives 12 and
                    // "12" with AM gives 0. The minute stays zero-padded, so the time passed on is
                    // "18:05".
                    int myHour = Integer.parseInt(hourNumSpinner.getSelectedItem().toString()) % 12;
                    if (AmPmSpinner.getSelectedItem().toString().equals("PM")) {
                        myHour = myHour + 12;
                    }
                    // Only the daily and weekly choices reschedule; for any other value OK just
                    // closes the dialog.
                    if (dailyVersesPref.getValue().equals("0")) {
                        appHelper.scheduleVerses(1, myHour + ":" + minuteSpinner.getSelectedItem().toString(), SettingsFragment.this.context, "day", "ninthetib.SilverRegard", 1, "verTime");
                    } else if (dailyVersesPref.getValue().equals("1")) {
                        appHelper.scheduleVerses(1, myHour + ":" + minuteSpinner.getSelectedItem().toString(), SettingsFragment.this.context, "week", "ninthetib.SilverRegard", 1, "verTime");
                    }
                    timeDialog.dismiss();
                }
            });

            timeDialog.setContentView(view);
            if (timeDialog.getWindow() != null)
                timeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Shown only while the host activity exists and is not finishing.
            if (activity != null && !activity.isFinishing())
                timeDialog.show();
        } else {
            // Theme 0 keeps the default theme, and the final true selects the 24-hour view; the
            // chosen time comes back through onTimeSet.
            timePickerDialog = new TimePickerDialog(getActivity(), 0, this, hour, minute, true);
            if (activity != null && !activity.isFinishing())
                timePickerDialog.show();
        }
    }

    /**
     * Lists engine voices whose locale starts with the chosen language, turning raw voice names
     * into readable labels; below API 21 or without an engine the preference is hidden instead.
     */
    private void populateVoices() {
        if (tts != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            List<ListEntry> entries = new ArrayList<ListEntry>();

            try {

                Set<Voice> voices = tts.getVoices();
                if (voices != null) {
                    for (Voice voice : voices) {
                        // Only the language part is kept, e.g. "en_US" becomes "en", so voices for
                        // "en_GB" or "en_IN" match as well.
                        String lang = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_audio_lang", getString(R.string.default_audio_lang));
                        if (lang.contains("_")) {
                            String[] parts = lang.split("_");
                            lang = parts[0];
                        }
                        if (voice.getLocale().toString().startsWith(lang)) {
                            // The stored value packs name, locale, quality, latency, network need
                            // and features separated by ';', while the label starts as the bare
                            // voice name.
                            String v = voice.getName() + ';' + voice.getLocale() + ';' + voice.getQuality() + ';' + voice.getLatency() + ';' + voice.isNetworkConnectionRequired() + ';' + voice.getFeatures();
                            entries.add(new ListEntry(v, voice.getName()));

                        }
                    }
                } else {
                    // When the engine returns no voice set, the install-data screen is opened and
                    // the list stays empty.
                    Intent intent = new Intent();
                    intent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                    startActivity(intent);
                }
            } catch (Exception e) {
            }

            // Sorting happens on raw voice names before relabelling, so the shown order follows
            // those raw names.
            Collections.sort(entries, ListEntry.NAME_COMPARATOR);

            CharSequence[] labels = new CharSequence[entries.size()];
            CharSequence[] values = new CharSequence[entries.size()];
            for (int i = 0, size = labels.length; i < size; i++) {
                String label = entries.get(i).label;

                // Turn raw voice names into "lang_COUNTRY (variant)" labels
                if (label.contains("#")) {
                    // Worked example: "en-us-x-sfg#male_1-local" splits into "en-us-x-sfg" and
                    // "male_1-local". It becomes "en_US (" + countryName("male 1 local") + ")".
                    // The part before '#' must contain '-', or langAndCountry[1] is out of range.
                    String[] parts = label.split("#");
                    String country = parts[1].replace("_", " ").replace("-", " ");
                    String[] langAndCountry = parts[0].split("-");
                    label = langAndCountry[0] + "_" + langAndCountry[1].toUpperCase() + " (" + appHelper.countryName(country) + ")";
                }

                // Example: "en-us-x-sfg-local" splits into "en-us" and "sfg-local", giving "en_US
                // (" + countryName("sfg local") + ")".
                if (label.contains("-x-")) {
                    String[] parts = label.split("-x-");
                    String[] langAndCountry = parts[0].split("-");
                    String country = parts[1].replace("-", " ");
                    label = langAndCountry[0] + "_" + langAndCountry[1].toUpperCase() + " (" + appHelper.countryName(country) + ")";
                }

                // Two parts, e.g. "fr-FR", give "fr (" + countryName("FR") + ")"; three parts,
                // e.g. "de-DE-x", give "de_DE (" + countryName("x") + ")"; other counts keep the
                // label.
                if (label.contains("-")) {
                    String[] parts = label.split("-");
                    if (parts.length == 2) {
                        label = parts[0] + " (" + appHelper.countryName(parts[1]) + ")";
                    } else if (parts.length == 3) {
                        label = parts[0] + "_" + parts[1] + " (" + appHelper.countryName(parts[2]) + ")";
                    }
                }
                labels[i] = label;
                values[i] = entries.get(i).key;

            }
            // As with languages, an empty result leaves the XML entries and enabled state as they
            // were.
            if (labels.length > 0) {
                audioVoicesPref.setEntries(labels);
                audioVoicesPref.setEntryValues(values);
                audioVoicesPref.setEnabled(true);
            }

        } else {
            audioVoicesPref.setVisible(false);
        }
    }

    /**
     * Inclusive on both ends against the running device's SDK level.
     */
    private static boolean isSdkInRange(int minSdk, int maxSdk) {
        return Build.VERSION.SDK_INT >= minSdk && Build.VERSION.SDK_INT <= maxSdk;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Group dividers are enabled before inflating so they apply to the menu's groups.
        MenuCompat.setGroupDividerEnabled(menu, true);
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem menu_settings = menu.findItem(R.id.menu_settings);
        MenuItem menu_premium = menu.findItem(R.id.menu_store);
        MenuItem menu_video = menu.findItem(R.id.menu_video);

        // The store and video items stay only when appHelper reports the "str" or "vid" feature
        // enabled; the settings item is always hidden on this screen.
        if (!appHelper.isFeatureEnabled(context, "str")) {
            menu_premium.setVisible(false);
        }
        if (!appHelper.isFeatureEnabled(context, "vid")) {
            menu_video.setVisible(false);
        }
        menu_settings.setVisible(false);
    }

    /**
     * Releases the engine, then dismisses the text size dialog if it was ever opened and any
     * picker still held, so no dialog window outlives the fragment.
     */
    @Override
    public void onDestroy() {
        shutdownTts(tts);
        if (textSizeChanged) {
            DisplayHelper.INSTANCE.dismissDialog();
        }

        if (timeDialog != null) {
            timeDialog.dismiss();
            timeDialog.cancel();
        }
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
            timePickerDialog.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        shutdownTts(tts);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        /* stop TTS and release resources */
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        // onCreatePreferences falls back to BibleApplication.getInstance() when this field is null.
        context = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent menuIntent;

        if (id == R.id.menu_fav) {
            analytics.logEvent(context, "Conf menu", "Click", "Favorites");
            menuIntent = new Intent(activity, FavoritesActivity.class);
            activity.startActivity(menuIntent);
            return true;
        } else if (id == R.id.menu_notes) {
            analytics.logEvent(context, "Conf menu", "Click", "Notes");
            menuIntent = new Intent(activity, HearkenMacedon.class);
            activity.startActivity(menuIntent);
            return true;
        } else if (id == R.id.menu_high) {
            analytics.logEvent(context, "Conf menu", "Click", "High");
            menuIntent = new Intent(activity, IniquiLevites.class);
            activity.startActivity(menuIntent);
            return true;
        } else if (id == R.id.menu_feedback) {

            analytics.logEvent(context, "Conf menu", "Click", "Feedback");
            // The rfc822 type narrows the chooser to mail apps; the subject carries the package
            // name.
            Intent Email = new Intent(Intent.ACTION_SEND);
            Email.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.feedback_email)});
            Email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_subject) + ": " + context.getPackageName());
            Email.setType("message/rfc822");
            startActivity(Intent.createChooser(Email, getResources().getString(R.string.feedback_chooser)));

            return true;
        } else if (id == R.id.menu_store) {
            analytics.logEvent(context, "Conf menu", "Click", "Store");
            appHelper.openFeature(context, "str");
            return true;
        } else if (id == R.id.menu_video) {
            analytics.logEvent(context, "Conf menu", "Click", "Video");
            appHelper.openFeature(context, "vid");
            return true;
        } else if (id == R.id.menu_ads) {
            analytics.logEvent(context, "Conf menu", "Click", "Remove ads");

            // The FearedTrees screen opens only when both resource strings are non-empty;
            // otherwise the click is consumed with no action.
            String key = this.context.getResources().getString(R.string.remove_ads_key);
            String email = this.context.getResources().getString(R.string.remove_ads_email);
            if (key.equals("") || email.equals("")) {
                return true;
            }
            menuIntent = new Intent(activity, FearedTrees.class);
            activity.startActivity(menuIntent);
            return true;

        } else if (id == R.id.menu_home) {
            analytics.logEvent(context, "Conf menu", "Click", "Home");
            menuIntent = new Intent(activity, ValleBesid.class);
            activity.startActivity(menuIntent);
            return true;
        } else if (id == android.R.id.home) {
            activity.onBackPressed();
            return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so changes are not handled while the fragment
        // is in this state.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        shutdownTts(tts);
        tts = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // The engine shut down in onPause is made again; onInit then refills both lists.
        if (tts == null) tts = new TextToSpeech(BibleApplication.getInstance(), this, "com.google.android.tts");
    }

    /**
     * Dismisses the text size dialog on stop, but only once it has been opened.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (textSizeChanged) {
            DisplayHelper.INSTANCE.dismissDialog();
        }

    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        int pref;
        // API 21 and up use the XML with switch widgets; lower levels load one with checkboxes,
        // which is why the branches below cast to different types.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pref = R.xml.pref;

        } else {
            pref = R.xml.pref_low;
        }

        setHasOptionsMenu(true);

        addPreferencesFromResource(pref);

        // Guards against running before onAttach or after onDetach has cleared the field.
        if (context == null) {
            context = BibleApplication.getInstance();
        }

        if (getActivity() != null) {
            appHelper.applyWindowStyle(context, getActivity().getWindow());
        }
        // This app file holds modType, fontSize, state, find and toolbar. It is the same
        // file onSharedPreferenceChanged writes through appPrefs, and it is separate from the
        // default preferences.
        SharedPreferences prefs = appHelper.getPrefs(context, getClass().getSimpleName());
        // The defaults, 1 for modType and 0 for fontSize, apply when the app file has no value
        // yet.
        modType = prefs.getInt("modType", 1);

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        int fontProgress = prefs.getInt("fontSize", 0);

        // The "state" and "find" defaults come from string resources that must hold integers, or
        // parseInt throws.
        int currentToolbar = prefs.getInt("state", Integer.parseInt(context.getString(R.string.default_state)));

        int currentPermission = prefs.getInt("find", Integer.parseInt(context.getString(R.string.default_find)));

        locationPref = (SwitchPreference) findPreference("pref_perm_location");
        statePref = (SwitchPreference) findPreference("pref_perm_state");
        overlayPref = (SwitchPreference) findPreference("pref_perm_overlay");
        // Looked up as a switch but held as a plain Preference, since only visibility is changed
        // below.
        Preference autostartPref = (SwitchPreference) findPreference("pref_perm_autostart");

        dailyVersesPref = (ListPreference) findPreference("pref_daily_verses");
        audioLangPref = (ListPreference) findPreference("pref_audio_lang");
        audioVoicesPref = (ListPreference) findPreference("pref_audio_voices");

        // The stored step becomes the fraction digits of the scale, e.g. 0 gives "1.0f" = 1.0 and
        // 3 gives "1.3f" = 1.3.
        String sizeString = "1." + fontProgress + "f";
        final float fontScale = Float.parseFloat(sizeString);
       
        appHelper.applyFontScale(context, getResources().getConfiguration(), fontScale);

        // The phone state option starts hidden at every level; a later "pref_caller" change may
        // show it again.
        if (statePref != null) {
            statePref.setVisible(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SwitchPreference pref_toolbar = (SwitchPreference) findPreference("pref_toolbar");
            SwitchPreference pref_caller = (SwitchPreference) findPreference("pref_caller");
            SwitchPreference pref_night_mode = (SwitchPreference) findPreference("pref_night_mode");

            if (pref_toolbar != null) {
                // A stored toolbar flag of 0 hides the toolbar option.
                if (prefs.getInt("toolbar", Integer.parseInt(context.getString(R.string.default_toolbar)))==0) {
                    pref_toolbar.setVisible(false);
                }
            }

            // A stored state of 0 hides the caller option and the overlay permission.
            if (currentToolbar == 0) {
                if (pref_caller != null) {
                    pref_caller.setVisible(false);
                }

                if (overlayPref != null) {
                    overlayPref.setVisible(false);
                }

            }
            if (pref_night_mode != null) {
                // Reflects the stored mode, checked only for mode 2.
                pref_night_mode.setChecked(modType == 2);
            }
        } else {
            CheckBoxPreference pref_toolbar = (CheckBoxPreference) findPreference("pref_toolbar");
            CheckBoxPreference pref_caller = (CheckBoxPreference) findPreference("pref_caller");
            CheckBoxPreference pref_night_mode = (CheckBoxPreference) findPreference("pref_night_mode");

            if (pref_toolbar != null) {
                if (prefs.getInt("toolbar", Integer.parseInt(context.getString(R.string.default_toolbar)))==0) {
                    pref_toolbar.setVisible(false);
                }
            }

            if (currentToolbar == 0) {
                if (pref_caller != null) {
                    pref_caller.setVisible(false);
                }

                if (statePref != null) {
                    statePref.setVisible(false);
                }
                if (overlayPref != null) {
                    overlayPref.setVisible(false);
                }
            }
            if (pref_night_mode != null) {
                pref_night_mode.setChecked(modType == 2);
            }
        }

        // Runtime permissions start at API 23, so below it every permission switch and their
        // category are hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (locationPref != null) {
                locationPref.setVisible(false);
            }
            if (statePref != null) {
                statePref.setVisible(false);
            }
            if (overlayPref != null) {
                overlayPref.setVisible(false);
            }
            if (autostartPref != null) {
                autostartPref.setVisible(false);
            }

            PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("pref_permissions");
            if (preferenceCategory != null) {
                preferenceCategory.setVisible(false);

            }
        } else {
            // A stored find value of 0 hides the location permission.
            if (currentPermission == 0) {
                locationPref.setVisible(false);
            }
        }

        // The autostart option is only offered when one of the vendor screens exists
        for (Intent intent : appHelper.autostartIntents) {
            // Only activities that resolve with MATCH_DEFAULT_ONLY count; the loop stops at the
            // first one.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                autostartAvailable = true;
                break;
            }
        }
        if (autostartPref != null) {
            autostartPref.setVisible(autostartAvailable);
        }

        // Requests the Google engine; onInit fires later and fills both audio lists.
        tts = new TextToSpeech(BibleApplication.getInstance(), this, "com.google.android.tts");
        analytics.logScreen(activity, "Settings");
        // Listens on the default preferences here as well as in onResume.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);

        Preference btnDateFilter =  findPreference("btnDateFilter");
        if (btnDateFilter!=null) {
            btnDateFilter.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showTimePicker();
                    // Returning false leaves the preference's own click handling to run after the
                    // picker opens.
                    return false;
                }
            });

        }

        Preference pref_subscribe =  findPreference("pref_subscribe");
        if (pref_subscribe != null) {
            pref_subscribe.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    analytics.logEvent(SettingsFragment.this.context, "Preferences", "Button", "Subscribe");
                    // Starts the FearedTrees activity with the host activity as its context.
                    Intent removeAds = new Intent(SettingsFragment.this.activity, FearedTrees.class);
                    startActivity(removeAds);
                    return true;
                }
            });
        }

        Preference textSizePreference = findPreference("pref_text_size");
        if (textSizePreference != null) {
            textSizePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The numeric and empty-string arguments are passed as they stand; the flag
                    // makes onStop and onDestroy dismiss the dialog.
                    DisplayHelper.INSTANCE.showTextSizeDialog(SettingsFragment.this.context, 1, 1, 1, 1, "", 7);
                    textSizeChanged = true;
                    return true;
                }
            });
        }

        // The category is hidden only when all four switches exist and all are hidden; if any is
        // missing, it stays as it is.
        if (statePref != null && !statePref.isVisible() && autostartPref != null && !autostartPref.isVisible()
                && locationPref != null && !locationPref.isVisible() && overlayPref != null && !overlayPref.isVisible()) {
            PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("pref_permissions");
            if (preferenceCategory != null) {
                preferenceCategory.setVisible(false);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        if (requestCode == 25) {

            analytics.logEvent(context, "Permission", "Location", "Denied");
            sharedPrefs.edit().putBoolean("pref_perm_location", false).apply();
            locationPref.setChecked(false);

        } else if (requestCode == 35) {

            analytics.logEvent(context, "Permission", "State", "Denied");
            sharedPrefs.edit().putBoolean("pref_perm_state", false).apply();
            statePref.setChecked(false);

        }

        Toast.makeText(context, String.valueOf(getResources().getText(R.string.permission_denied)), Toast.LENGTH_LONG).show();

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 25) {
            analytics.logEvent(context, "Permission", "Location", "Granted");
        } else if (requestCode == 35) {
            analytics.logEvent(context, "Permission", "State", "Granted");
        }
    }

    @Override
    public void onInit(int status) {
        populateLanguages();
        populateVoices();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied with the same request code.
        super.onRequestPermissionsResult(requestCode, perms, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, perms, grantResults, this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // The app file holds the values this screen writes: modType, toolbar_mode and
        // chinesePermission.
        SharedPreferences appPrefs = appHelper.getPrefs(BibleApplication.getInstance(), getClass().getSimpleName());

        if (key.equals("pref_perm_location")) {
            // Turning the switch on asks for coarse location only if not yet granted, under
            // request code 25; turning it off only shows a toast.
            if (prefs.getBoolean("pref_perm_location", true)) {
                if (!EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    EasyPermissions.requestPermissions(appHelper.requestPermission(context, this, 25, Manifest.permission.ACCESS_COARSE_LOCATION));
                }
            } else {
                Toast.makeText(context, String.valueOf(getResources().getText(R.string.permission_disabled)), Toast.LENGTH_LONG).show();
            }
        }

        if (key.equals("pref_perm_state")) {
            // Same flow for phone state under request code 35.
            if (prefs.getBoolean("pref_perm_state", true)) {
                if (!EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                    EasyPermissions.requestPermissions(appHelper.requestPermission(context, this, 35, Manifest.permission.READ_PHONE_STATE));
                }
            } else {
                Toast.makeText(context, String.valueOf(getResources().getText(R.string.permission_disabled)), Toast.LENGTH_LONG).show();
            }
        }

        if (key.equals("pref_perm_overlay")) {
            // The overlay grant is checked on return in onActivityResult, which resets the switch
            // if the grant is missing.
            if (prefs.getBoolean("pref_perm_overlay", true))
                appHelper.requestOverlayPermission(context, this);
        }
        if (key.equals("pref_perm_autostart")) {
            // Runs on any change of the key, on or off: opens the first resolvable vendor screen
            // and records chinesePermission as 1.
            for (Intent intent : appHelper.autostartIntents) {
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    startActivity(intent);
                    appPrefs.edit().putInt("chinesePermission", 1).apply();
                    break;
                }
            }

        }
        if (key.equals("pref_toolbar")) {
            // Reads the on or off state through appHelper; off stops ToolbarService and stores
            // mode 2, on stores mode 1 and starts the toolbar.
            boolean toolbar_enabled = appHelper.isToolbarEnabled(context);
            if (!toolbar_enabled) {
                context.stopService(new Intent(context, ToolbarService.class));
                appPrefs.edit().putInt("toolbar_mode", 2).apply();
            } else {
                appPrefs.edit().putInt("toolbar_mode", 1).apply();
                appHelper.startToolbar(context);
            }
            analytics.logEvent(context, "Preferences", "Toolbar", String.valueOf(toolbar_enabled));
        }

        if (key.equals("pref_caller")) {
            // The phone state and overlay switches follow the caller option, shown when it is on
            // and hidden when it is off.
            boolean caller_enabled = prefs.getBoolean("pref_caller", true);
            if (statePref != null) {
                statePref.setVisible(caller_enabled);
            }
            if (overlayPref != null) {
                overlayPref.setVisible(caller_enabled);
            }
        }

        if (key.equals("pref_night_mode")) {
            analytics.logEvent(BibleApplication.getInstance(), "Preferences", "Action", "NightMode");
            // Toggle between mode 1 and mode 2
            if (modType == 2 || modType != 1) {
                modType = 1;
                appPrefs.edit().putInt("modType", modType).apply();
                NightMode.setMode(1);
            } else {
                modType = 2;
                appPrefs.edit().putInt("modType", modType).apply();
                NightMode.setMode(2);
            }
        }

        if (key.equals("pref_audio_voices")) {
            if (audioVoicesPref != null) {
                // On API 21 and up the selected voice is written back under the same key.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("pref_audio_voices", audioVoicesPref.getValue());
                    editor.apply();
                }
            }
        }
        if (key.equals("pref_audio_lang")) {
            // A new language rebuilds the voice list with its filter.
            populateVoices();
        }

        if (key.equals("pref_daily_verses")) {
            if (dailyVersesPref != null) {

                // Same parsing as showTimePicker; joining the numbers drops zero padding, so
                // "07:05" is passed on as "7:5".
                dailyTime = prefs.getString("verTime", appHelper.defaultTime());
                if (dailyTime.equals("0:00")) {
                    dailyTime = appHelper.defaultTime();
                }
                String[] parts = dailyTime.split(":");
                int minute = Integer.parseInt(parts[1]);
                int hour = Integer.parseInt(parts[0]);

                // "2" schedules with "never"; values outside "0" to "2" reschedule nothing.
                switch (dailyVersesPref.getValue()) {
                    case "0":
                        appHelper.scheduleVerses(1, hour + ":" + minute, SettingsFragment.this.context, "day", "ninthetib.SilverRegard", 1, "verTime");
                        analytics.logEvent(SettingsFragment.this.context, "Alarm", "Set", "day");
                        break;
                    case "1":
                        appHelper.scheduleVerses(1, hour + ":" + minute, SettingsFragment.this.context, "week", "ninthetib.SilverRegard", 1, "verTime");
                        analytics.logEvent(SettingsFragment.this.context, "Alarm", "Set", "week");
                        break;
                    case "2":
                        analytics.logEvent(SettingsFragment.this.context, "Alarm", "Set", "never");
                        appHelper.scheduleVerses(1, hour + ":" + minute, SettingsFragment.this.context, "never", "ninthetib.SilverRegard", 1, "verTime");
                        break;
                }

            }
        }

    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
        if (dailyVersesPref.getValue().equals("0")) {
            appHelper.scheduleVerses(1, hours + ":" + minutes, SettingsFragment.this.context, "day", "ninthetib.SilverRegard", 1, "verTime");
        } else if (dailyVersesPref.getValue().equals("1")) {
            appHelper.scheduleVerses(1, hours + ":" + minutes, SettingsFragment.this.context, "week", "ninthetib.SilverRegard", 1, "verTime");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request code; on API 23 and up a missing overlay grant turns the switch and
        // stored value off and shows the denial toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context.getApplicationContext())) {
                sharedPrefs.edit().putBoolean("pref_perm_overlay", false).apply();
                overlayPref.setChecked(false);
                Toast.makeText(context, String.valueOf(getResources().getText(R.string.permission_denied)), Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the context and host activity that the other callbacks use, until onDetach clears
        // the context.
        this.context = context;
        activity = getActivity();
    }

    /**
     * Pairs a stored value (key) with the text shown in the list (label).
     */
    static class ListEntry implements Comparable<ListEntry> {

        public static Comparator<ListEntry> NAME_COMPARATOR = new Comparator<ListEntry>() {

            @Override
            public int compare(ListEntry arg0, ListEntry arg1) {
                // Upper-casing before a case-insensitive compare orders the labels exactly as a
                // plain case-insensitive compare would.
                return arg0.getLabel().toUpperCase().compareToIgnoreCase(arg1.getLabel().toUpperCase());
            }
        };
        private final String label;
        private final String key;

        ListEntry(String key, String label) {
            this.key = key;
            this.label = label;
        }

        @Override
        public int compareTo(ListEntry another) {
            return 0;
        }

        public String getLabel() {
            return label;
        }

    }

}
