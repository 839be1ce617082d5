/*
 * Drives the app's screens through Robolectric to check night and day: the menu item, a recreation
 * and the settings switch each change the mode, and the tests then read the window and row
 * backgrounds and the text colors. Brightness is a weighted luma. A background counts as night
 * when its luma is under 90, and text counts as readable when its luma differs from the
 * background's by more than 100. The stored mode is read back from the preferences as modType, 2
 * for night and 1 for day.
 */
package bible.audio.free.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.SwitchPreference;

import app.onboarding.SettingsFragment;
import app.ui.VerseCursorAdapter.VerseHolder;
import bible.audio.free.offline.naamiable.ChapterActivity;
import bible.audio.free.offline.naamiable.YourselHimsel;
import bible.audio.free.offline.richsatisfi.AppHelper;
import bible.audio.free.offline.richsatisfi.FemaleDisobed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ui.gesture.BibleDatabase;

/** Night and day as the screens show them: dark or light, with readable text, and nothing lost on the way. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NightModeTest {
    /**
     * Robolectric's application for this test class, used as context for intents, the preferences
     * and the database.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Statics from earlier tests are dropped first; day mode then makes the first press of the
        // night item in each test go to night.
        TestSupport.resetProcess();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @After
    public void tearDown() {
        // The default night mode is static to AppCompat and outlives the test, so it is put back
        // to day for whatever runs next.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Weighted brightness from 0 to 255: white gives (299+587+114)*255/1000 = 255, black 0, and
     * the grey 0x808080 gives 128; integer division drops any fraction.
     */
    private static int luma(int color) {
        return (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
    }

    /** The screen's background, or a row's, is dark at night and light by day. */
    private static void assertLook(boolean night, int background) {
        // Night needs luma below 90 and day 90 or more, so a grey of luma 128 passes only as day;
        // the message names the mode and the color in hex.
        assertTrue((night ? "night " : "day ") + Integer.toHexString(background), night == luma(background) < 90);
    }

    private static int background(Activity a) {
        // Casts the decor view's background to ColorDrawable, so a screen with any other kind of
        // window background fails here with a ClassCastException.
        return ((ColorDrawable) a.getWindow().getDecorView().getBackground()).getColor();
    }

    private static void assertReadable(TextView text, int background) {
        // Needs more than 100 between text and background luma: white text on black gives 255 and
        // passes, black text on 0x404040 (luma 64) gives 64 and fails.
        assertTrue(text.getText() + " on " + Integer.toHexString(background),
                Math.abs(luma(text.getCurrentTextColor()) - luma(background)) > 100);
    }

    /** Presses the menu's night/day item; the mode change rebuilds the screen. */
    private static Activity nightItem(ActivityController<?> c) throws Exception {
        // The click is followed by idling the main looper, so the mode change and the rebuild it
        // starts run before anything is read.
        shadowOf(c.get()).clickMenuItem(R.id.menu_night);
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is fetched again after idling, and the list to wait on is chosen by type:
        // the home grid, the chapters grid, or the verse screen's android list.
        Activity a = c.get();
        AbsListView grid = a.findViewById(a instanceof ValleBesid ? R.id.preportDiscip
                : a instanceof ChapterActivity ? R.id.chapters_grid : android.R.id.list);
        // Rows come from a loader on a background thread, so this waits up to ten seconds for the
        // first row; a timeout fails the test here.
        assertTrue(TestSupport.idleUntil(() -> grid.getChildCount() > 0));
        return a;
    }

    // Home and chapters: the menu's night item makes the screen dark with light text, and day light again.
    @Test
    public void homeAndChaptersGoDarkAndLight() throws Exception {
        // The chapters screen needs the book's number and name as extras; the home screen is built
        // with no intent.
        ActivityController<?>[] screens = {Robolectric.buildActivity(ValleBesid.class),
                Robolectric.buildActivity(ChapterActivity.class, new Intent(app, ChapterActivity.class)
                        .putExtra("Book", 1).putExtra("BookName", "Genesis"))};
        for (ActivityController<?> c : screens) {
            // open closes the screen left in front by the previous pass before this one is set up.
            TestSupport.open(c);
            // Each screen is toggled twice from day, first to night and then back to day, with the
            // same checks after each press.
            for (boolean night : new boolean[]{true, false}) {
                Activity a = nightItem(c);
                assertLook(night, background(a));
                // 0 is the fallback when modType was never written, which matches neither expected
                // value.
                assertEquals(night ? 2 : 1, AppHelper.INSTANCE.getPrefs(app, "").getInt("modType", 0));
                if (a instanceof ValleBesid) {
                    AbsListView grid = a.findViewById(R.id.preportDiscip);
                    // Only the home grid's first cell text is checked for contrast against the
                    // window background.
                    assertReadable((TextView) grid.getChildAt(0).findViewById(R.id.zposseHybvx), background(a));
                }
            }
        }
    }

    // Verse screen: night, a rotation and day rebuild it with the same chapter's verses, every row
    // readable (a marked row too).
    @Test
    public void verseScreenKeepsVersesAndReadableRows() throws Exception {
        // Verse 3 gets mark 2 before the screen opens, so row index 2 below is a marked row and
        // its background and text are checked like the others.
        BibleDatabase.getInstance(app).setVerseMark("3", 2);
        ActivityController<YourselHimsel> c = Robolectric.buildActivity(YourselHimsel.class,
                new Intent(app, YourselHimsel.class).putExtra("Book", 1).putExtra("Chap", 1)
                        .putExtra("ChapQuant", 3).putExtra("BookName", "Genesis")).setup();
        // Expected mode after each step: the menu turns night on, the recreation must keep night,
        // and the menu then turns day back on.
        boolean[] night = {true, true, false};
        for (int step = 0; step < night.length; step++) {
            if (step == 1) {
                // Step 1 recreates the screen without a menu press, so the mode has to survive the
                // rebuild on its own.
                c.recreate();
            } else {
                nightItem(c);
            }
            AbsListView list = c.get().findViewById(android.R.id.list);
            // Exactly four rows are awaited, one per verse of chapter 1 in the test data, so a
            // missing or extra row fails.
            assertTrue(TestSupport.idleUntil(() -> list.getChildCount() == 4));
            assertLook(night[step], background(c.get()));
            // The first row's own background must match the mode too, not only the window's.
            assertLook(night[step], ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
            for (int i = 0; i < 4; i++) {
                VerseHolder row = (VerseHolder) list.getChildAt(i).getTag();
                // The holder kept in each row's tag gives the verse text, checked in order, so a
                // rebuild that shows another chapter fails.
                assertEquals("Sample verse " + (i + 1) + " of chapter 1.", row.titleView.getText().toString());
                // Contrast is taken against each row's own background, so the marked row is judged
                // on its own color.
                assertReadable(row.titleView, ((ColorDrawable) list.getChildAt(i).getBackground()).getColor());
            }
        }
    }

    // Settings: the switch shows the mode the home menu left, is dark at night, and turns night on from day.
    @Test
    public void settingsSwitchFollowsTheMode() throws Exception {
        // Two rounds: the home screen's night item turns night on in the first and back to day in
        // the second, each time before settings opens.
        for (boolean night : new boolean[]{true, false}) {
            nightItem(TestSupport.open(Robolectric.buildActivity(ValleBesid.class)));
            // Opening settings closes the home screen first, so what settings shows comes only
            // from what the press left behind.
            ActivityController<FemaleDisobed> c = TestSupport.open(Robolectric.buildActivity(FemaleDisobed.class));
            SettingsFragment f = (SettingsFragment) c.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
            // The switch is found by its key in the fragment placed in the activity's content
            // view.
            assertEquals(night, ((SwitchPreference) f.findPreference("pref_night_mode")).isChecked());
            assertLook(night, background(c.get()));
        }
        // The mode is now day, so clicking the switch on a fresh settings screen has to turn night
        // on from there.
        ActivityController<FemaleDisobed> c = TestSupport.open(Robolectric.buildActivity(FemaleDisobed.class));
        ((SettingsFragment) c.get().getSupportFragmentManager().findFragmentById(android.R.id.content))
                .findPreference("pref_night_mode").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click must both store night as modType 2 and set AppCompat's default mode to night.
        assertEquals(2, AppHelper.INSTANCE.getPrefs(app, "").getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertLook(true, background(c.get()));
        // The settings screen must stay open through the mode change rather than finish.
        assertFalse(c.get().isFinishing());
    }
}
