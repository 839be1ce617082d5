/*
 * Robolectric tests for ChapterActivity. A book tap on the ValleBesid grid leads to
 * ChapterActivity, and a chapter tap leads to YourselHimsel. Run counts stored in the preferences
 * choose between a rating dialog and a pinned shortcut. Each test starts from
 * TestSupport.resetProcess, builds screens from explicit intents, and reads started intents and
 * preferences through HomeTest's shared helpers.
 */
package bible.audio.free.offline;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import bible.audio.free.offline.naamiable.ChapterActivity;
import bible.audio.free.offline.naamiable.YourselHimsel;
import bible.audio.free.offline.richsatisfi.AdInterstitialManager;

@RunWith(RobolectricTestRunner.class)
public class ChapterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
    }

    private static GridView grid(Activity a, int count) throws Exception {
        // ValleBesid keeps its book grid under a different id than ChapterActivity, so one helper
        // serves both screens. Waiting for more than one child means rows exist before tap reads
        // getChildAt.
        GridView g = a.findViewById(a instanceof ValleBesid ? R.id.preportDiscip : R.id.chapters_grid);
        assertTrue(TestSupport.idleUntil(() -> g.getAdapter().getCount() == count && g.getChildCount() > 1));
        return g;
    }

    private static void tap(GridView g, int position) {
        // performItemClick needs the row view, its position and its id. getChildAt(position) is
        // the right row only while the grid shows from its first item.
        g.performItemClick(g.getChildAt(position), position, g.getItemIdAtPosition(position));
    }

    /**
     * These extras stand for Genesis. The later assertions expect three chapters for it.
     */
    private ActivityController<ChapterActivity> chapters() {
        return TestSupport.open(Robolectric.buildActivity(ChapterActivity.class, new Intent(app, ChapterActivity.class)
                .putExtra("Book", 1).putExtra("BookName", "Genesis")));
    }

    // Home -> chapters -> verses: a book opens its chapter grid; a chapter opens YourselHimsel and is marked on return.
    @Test
    public void bookOpensChaptersAndChapterOpensVerses() throws Exception {
        Activity home = TestSupport.launch(new Intent(app, ValleBesid.class));
        tap(grid(home, 66), 0);
        Intent in = HomeTest.next(home, ChapterActivity.class);
        assertEquals(1, in.getIntExtra("Book", 0));
        assertEquals(1, HomeTest.prefs().getInt("lastBook", 0));
        Activity chapters = TestSupport.launch(in);
        // Position 1 is the second chapter. So the verses intent carries Chap 2, and lastGenesis
        // is stored as the string 2.
        tap(grid(chapters, 3), 1);
        Intent verses = HomeTest.next(chapters, YourselHimsel.class);
        assertEquals("Genesis", verses.getStringExtra("BookName"));
        assertEquals(2, verses.getIntExtra("Chap", 0));
        assertEquals(3, verses.getIntExtra("ChapQuant", 0));
        assertEquals("2", HomeTest.prefs().getString("lastGenesis", null));
        assertFalse(TestSupport.launch(verses).isFinishing());
        // Relaunching the same intent must show the remembered chapter as the checked item,
        // position 1.
        assertEquals(1, grid(TestSupport.launch(in), 3).getCheckedItemPosition());
    }

    // Chapters: the title starts the ad manager, which the screen's stop stops.
    @Test
    public void titleStartsAdManager() throws Exception {
        // The title click is expected to create the interstitial while this static flag is on.
        // Stopping the screen must clear it again.
        BibleApplication.facebookEnabled = true;
        ActivityController<ChapterActivity> c = chapters();
        c.get().getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title).performClick();
        assertNotNull(AdInterstitialManager.INSTANCE.interstitialAd);
        c.pause().stop();
        assertNull(AdInterstitialManager.INSTANCE.interstitialAd);
    }

    // Chapters: the options menu.
    @Test
    public void optionsMenu() throws Exception {
        HomeTest.checkMenu(chapters().get());
    }

    // Chapters: the rating dialog on even runs, the home-screen shortcut once on odd runs.
    @Test
    public void dialogOrShortcutByRunCount() throws Exception {
        // An even numRun of 2 leads to the rate dialog. commit writes at once, so chapters() reads
        // the value.
        HomeTest.prefs().edit().putInt("numRun", 2).commit();
        chapters();
        assertEquals(app.getString(R.string.helper_rate_message), HomeTest.message(ShadowDialog.getLatestDialog()));
        HomeTest.prefs().edit().putInt("numRun", 3).commit();
        chapters();
        // An odd numRun of 3 pins exactly one shortcut and records ShorcutInstalled as 1.
        assertEquals(1, app.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
        assertEquals(1, HomeTest.prefs().getInt("ShorcutInstalled", 0));
    }
}
