/*
 * Robolectric tests for the ValleBesid screen, plus helpers the other test classes share. prefs
 * reads the BiblePreferences file, next drains started intents until one matches, message and
 * press drive dialogs, and checkMenu walks the options menu that several screens share. Tests seed
 * preferences such as numRun, lastBook and ExtraData before building the screen. They then check
 * started intents, alarms, dialogs and stored values.
 */
package bible.audio.free.offline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import bible.audio.free.offline.activities.FavoritesActivity;
import bible.audio.free.offline.naamiable.HearkenMacedon;
import bible.audio.free.offline.naamiable.IniquiLevites;
import bible.audio.free.offline.naamiable.ThenceTabern;
import bible.audio.free.offline.naamiable.YourselHimsel;
import bible.audio.free.offline.richsatisfi.FemaleDisobed;
import ninthetib.SilverRegard;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
    }

    /**
     * All screens under test keep their state in this one private file, so tests seed it and
     * assert on it.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    /**
     * Started intents form a queue, and each call consumes entries, discarding those for other
     * classes; a skipped intent can't be read later. A null cls returns the first started intent.
     * null comes back once the queue is empty.
     */
    static Intent next(Activity a, Class<?> cls) {
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            // An intent without a component, such as a URL or action intent, never matches a given
            // class.
            if (cls == null || i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    static String message(Dialog d) {
        // Reads the framework message view of the dialog. A dialog without one fails here with a
        // NullPointerException.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static void press(Dialog d, int which) throws Exception {
        ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        // The always-true condition only gives queued main-thread work a pass before the caller's
        // assertions.
        TestSupport.idleUntil(() -> true);
    }

    private ActivityController<ValleBesid> home(String ref) throws Exception {
        // Ref names where the screen was started from. Tests pass Splash, IntroActivity, an
        // unknown value or null, and each gets different dialogs.
        ActivityController<ValleBesid> c = TestSupport.open(Robolectric.buildActivity(ValleBesid.class,
                new Intent(app, ValleBesid.class).putExtra("Ref", ref)));
        GridView grid = c.get().findViewById(R.id.preportDiscip);
        assertTrue(TestSupport.idleUntil(() -> grid.getAdapter().getCount() > 0));
        return c;
    }

    private static int rows(ValleBesid h, int count) throws Exception {
        GridView grid = h.findViewById(R.id.preportDiscip);
        // The wait's result is ignored. On timeout, the caller's assertEquals reports the actual
        // count instead.
        TestSupport.idleUntil(() -> grid.getAdapter().getCount() == count);
        return grid.getAdapter().getCount();
    }

    static void checkMenu(Activity a) {
        // A PopupMenu supplies a Menu object for onCreateOptionsMenu to fill without showing
        // anything.
        Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        a.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_store).isVisible() && menu.findItem(R.id.menu_video).isVisible());
        // ids and expected are parallel arrays. Each item's started intent is reduced to a class
        // name, a data URI, or the MIME type of an intent wrapped in a chooser; menu_ads is
        // expected to start nothing.
        int[] ids = {R.id.menu_fav, R.id.menu_notes, R.id.menu_high, R.id.menu_settings, R.id.menu_rateus,
                R.id.menu_more, R.id.menu_feedback, R.id.menu_share, R.id.menu_store, R.id.menu_video, R.id.menu_ads};
        String[] expected = {FavoritesActivity.class.getName(), HearkenMacedon.class.getName(),
                IniquiLevites.class.getName(), FemaleDisobed.class.getName(),
                "market://details?id=bible.audio.free.offline", "http://127.0.0.1:8080/more-apps",
                "message/rfc822", "text/plain", "http://127.0.0.1:8080/store", "http://127.0.0.1:8080/video", null};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(shadowOf(a).clickMenuItem(ids[i]));
            Intent in = shadowOf(a).getNextStartedActivity();
            // Picks, in order, the explicit class, then the URI, then the wrapped intent's type.
            // An intent with none of these throws here.
            String got = in == null ? null : in.getComponent() != null ? in.getComponent().getClassName()
                    : in.getData() != null ? in.getData().toString()
                    : ((Intent) in.getParcelableExtra(Intent.EXTRA_INTENT)).getType();
            assertEquals(expected[i], got);
        }
        // Night mode stores modType 2 and changes the process-wide default. Setting MODE_NIGHT_NO
        // afterwards keeps later activities in day mode.
        shadowOf(a).clickMenuItem(R.id.menu_night);
        assertEquals(2, prefs().getInt("modType", 1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    // Start: a counted run raises numRun, schedules the daily alarm, shows the tool dialog (even) or play dialog (listed).
    @Test
    public void countedRunSchedulesAlarmAndShowsDialogs() throws Exception {
        // numRun starts at 1, so the Splash start raises it to 2. That even count shows the tool
        // dialog.
        prefs().edit().putInt("numRun", 1).commit();
        home("Splash");
        assertEquals(2, prefs().getInt("numRun", 0));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(SilverRegard.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(app.getString(R.string.helper_tool_message), message(ShadowDialog.getLatestDialog()));
        // Over this start and the next, numRun rises only once more, to 3, so not every Ref value
        // counts as a run.
        home("IntroActivity");
        assertEquals(app.getString(R.string.helper_play_message), message(ShadowDialog.getLatestDialog()));
        home("nulo");
        assertEquals(3, prefs().getInt("numRun", 0));
    }

    // Home: all/old/new tabs by tap and swipe; the last tab and book come back on the next start.
    @Test
    public void tabsByTapAndSwipeAreRemembered() throws Exception {
        ValleBesid h = home(null).get();
        assertEquals(66, rows(h, 66));
        h.findViewById(R.id.rdominFetters).performClick();
        assertEquals(39, rows(h, 39));
        GridView grid = h.findViewById(R.id.preportDiscip);
        View.OnTouchListener swipe = shadowOf(grid).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        // A down, two moves and an up, from x 400 to 100 in 20 ms steps, form a leftward swipe
        // onto the 27-book tab.
        float[] xs = {400, 300, 200, 100};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            swipe.onTouch(grid, MotionEvent.obtain(t, t + 20 * i, action, xs[i], 200, 0));
        }
        assertEquals(27, rows(h, 27));
        assertEquals("sxkfdWisely", prefs().getString("lastTab", ""));
        // lastBook 45 lies in the 27-book tab. After the restart and 600 ms of looper time, the
        // selected position is 45 - 39 - 1 = 5.
        prefs().edit().putInt("lastBook", 45).commit();
        h = home(null).get();
        assertEquals(27, rows(h, 27));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(5, ((GridView) h.findViewById(R.id.preportDiscip)).getSelectedItemPosition());
    }

    // Home: the header opens the play dialog, which goes on at the last chapter read.
    @Test
    public void headerOpensPlayDialog() throws Exception {
        ValleBesid h = home(null).get();
        h.getSupportActionBar().getCustomView().performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.helper_play_message), message(d));
        // The positive button goes on reading, which starts YourselHimsel.
        press(d, Dialog.BUTTON_POSITIVE);
        assertNotNull(next(h, YourselHimsel.class));
    }

    // Home: the options menu.
    @Test
    public void optionsMenu() throws Exception {
        checkMenu(home(null).get());
    }

    // Home: back opens the exit dialog (no, close, more, yes; the exit offer from the second session on).
    @Test
    public void backOpensExitDialog() throws Exception {
        ValleBesid h = home(null).get();
        // Both no and cruz_de_salir must close the dialog and leave the screen running.
        for (int id : new int[] {R.id.no, R.id.cruz_de_salir}) {
            h.onBackPressed();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            d.findViewById(id).performClick();
            assertFalse(d.isShowing());
            assertFalse(h.isFinishing());
        }
        h.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.more).performClick();
        assertEquals("http://127.0.0.1:8080/more-apps", shadowOf(h).getNextStartedActivity().getDataString());
        assertTrue(h.isFinishing());
        h = home(null).get();
        h.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(h.isFinishing());
        assertFalse(prefs().getBoolean("appActive", true));
        // Running Application.onCreate again begins a new session. From then on, yes keeps the
        // screen open, shows the exit offer and counts one exit.
        app.onCreate();
        h = home(null).get();
        h.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(h.isFinishing());
        assertEquals(app.getString(R.string.helper_exit_offer_message), message(ShadowDialog.getLatestDialog()));
        assertEquals(1, prefs().getInt("exits", 0));
    }

    // Home: ExtraData opens its screen once (Random and Daily into ThenceTabern).
    @Test
    public void extraDataOpensItsScreenOnce() throws Exception {
        // keys and screens are parallel. Random and Daily both open ThenceTabern and differ only
        // in the from extra.
        String[] keys = {"Favorites", "Settings", "Notes", "Random", "Daily"};
        Class<?>[] screens = {FavoritesActivity.class, FemaleDisobed.class, HearkenMacedon.class,
                ThenceTabern.class, ThenceTabern.class};
        for (int i = 0; i < keys.length; i++) {
            TestSupport.close();
            prefs().edit().putString("ExtraData", keys[i]).commit();
            ActivityController<ValleBesid> c = home(null);
            Intent in = next(c.get(), null);
            assertEquals(screens[i].getName(), in.getComponent().getClassName());
            // ExtraData is cleared to an empty string once used, and a later pause and resume
            // start nothing more.
            assertEquals("", prefs().getString("ExtraData", null));
            c.pause().resume();
            assertNull(next(c.get(), null));
            if (i >= 3) {
                Activity share = TestSupport.launch(in);
                TextView verse = share.findViewById(R.id.wgloriouThereto);
                // The verse text arrives asynchronously, so the test waits for it before checking
                // from: daily for Daily, absent for Random.
                assertTrue(TestSupport.idleUntil(() -> verse.getText().length() > 0));
                assertEquals(i == 4 ? "daily" : null, in.getStringExtra("from"));
            }
        }
    }
}
