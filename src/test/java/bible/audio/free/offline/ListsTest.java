/*
 * Robolectric tests that run the same checks over FavoritesActivity, HearkenMacedon and
 * IniquiLevites, three verse lists sharing one list id and row layout. Each test seeds Genesis 1:1
 * through BibleDatabase with a mark, a favourite and a note. It then opens a screen and lays out
 * its list to get a row. It drives the row's context menu and checks the database, the clipboard,
 * started intents and on-screen messages.
 */
package bible.audio.free.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.ui.VerseCursorAdapter.VerseHolder;
import bible.audio.free.offline.activities.FavoritesActivity;
import bible.audio.free.offline.naamiable.HearkenMacedon;
import bible.audio.free.offline.naamiable.IniquiLevites;
import bible.audio.free.offline.naamiable.ThenceTabern;
import bible.audio.free.offline.naamiable.YourselHimsel;
import bible.audio.free.offline.richsatisfi.AppHelper;
import ui.gesture.BibleDatabase;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Order matters, because several tests index parallel arrays of messages or menu orders by
     * position in this array.
     */
    private static final Class<?>[] SCREENS = {FavoritesActivity.class, HearkenMacedon.class, IniquiLevites.class};
    private final Application app = RuntimeEnvironment.getApplication();
    private BibleDatabase db;
    private String gen11;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
        // gen11 is the id of Genesis 1:1 as text, from column 0 of its first row. The seeding
        // helpers take it as a string or parse it to an int.
        db = BibleDatabase.getInstance(app);
        try (Cursor c = db.getVerses(1, 1)) {
            c.moveToFirst();
            gen11 = c.getString(0);
        }
    }

    /**
     * Seeds one verse onto all three lists with the given mark, a favourite and the note My note.
     * A mark of 0 leaves it unmarked in these tests.
     */
    private void markFavNote(String id, int mark) {
        db.setVerseMark(id, mark);
        db.toggleFavorite(id);
        db.saveNote(Integer.parseInt(id), "My note");
    }

    private ActivityController<?> open(Class<?> screen) throws Exception {
        ActivityController<?> c = TestSupport.open(Robolectric.buildActivity(screen.asSubclass(Activity.class)));
        ListView list = c.get().findViewById(R.id.gphiliHittit);
        // The list has a header, so its adapter is a HeaderViewListAdapter wrapping the
        // CursorAdapter. The screen counts as ready once a cursor is attached.
        assertTrue(TestSupport.idleUntil(() ->
                ((CursorAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCursor() != null));
        return c;
    }

    private static View row(Activity a) {
        ListView list = a.findViewById(R.id.gphiliHittit);
        // Measuring and laying out by hand creates the row views. Child 0 is the header, so child
        // 1 is the first verse row.
        list.measure(1000, 4000);
        list.layout(0, 0, 1000, 4000);
        return list.getChildAt(1);
    }

    /** Whether the screen shows the text within 4 s (messages wait for the one before them to leave). */
    private static boolean shows(Activity a, String text) throws InterruptedException {
        // Forty rounds of 100 ms looper time make the 4 s. The short real sleep also lets real
        // time pass between rounds.
        for (int i = 0; i < 40; i++) {
            if (find(a.getWindow().getDecorView(),
                    v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) != null) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * Depth-first search that returns the first view passing the test, the root included, or null.
     */
    private static View find(View v, Predicate<View> test) {
        if (test.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the row's menu and gives the position of the item, or -1 when the menu lacks it. */
    private static int menuItem(View row, int itemId) {
        // ncorneAnswere opens the row menu. The menu appears as an AlertDialog list whose items
        // are MenuItems.
        row.findViewById(R.id.ncorneAnswere).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    private static void pick(View row, int itemId) {
        int i = menuItem(row, itemId);
        if (i < 0) {
            throw new AssertionError("no menu item " + itemId);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, itemId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Job: rows show the verse with its colour, commentary and note line.
    @Test
    public void rowsShowColourCommentaryAndNote() throws Exception {
        markFavNote(gen11, 2);
        // Mark 2 maps to a colour name and then to a colour value, which every screen's row
        // background must match.
        int colour = AppHelper.INSTANCE.getColorByName(app, AppHelper.INSTANCE.getColorName(2));
        for (Class<?> screen : SCREENS) {
            View row = row(open(screen).get());
            assertEquals(screen.getSimpleName(), colour, ((ColorDrawable) row.getBackground()).getColor());
            assertEquals("Genesis", ((TextView) row.findViewById(R.id.ver_book)).getText().toString());
            assertEquals("1:", ((TextView) row.findViewById(R.id.ver_chap)).getText().toString());
            assertEquals("1", ((TextView) row.findViewById(R.id.ver_num)).getText().toString());
            TextView comment = row.findViewById(R.id.zcertainQhywe);
            // Commentary and note lines are checked for visibility as well as text.
            assertTrue(comment.isShown() && comment.getText().toString().startsWith("Comment: sample commentary"));
            TextView line = row.findViewById(R.id.jfindsCovena);
            assertTrue(line.isShown() && line.getText().toString().contains("My note"));
        }
    }

    // Job: a row opens its chapter at the verse.
    @Test
    public void rowOpensItsChapter() throws Exception {
        markFavNote(gen11, 2);
        for (Class<?> screen : SCREENS) {
            Activity a = open(screen).get();
            row(a).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(YourselHimsel.class.getName(), next.getComponent().getClassName());
            assertEquals(1, next.getIntExtra("Book", 0));
            assertEquals(1, next.getIntExtra("Chap", 0));
            assertEquals(1, next.getIntExtra("Ver", 0));
            // ChapQuant must equal the book's chapter count from the database.
            assertEquals(db.getChapterCount(1), next.getIntExtra("ChapQuant", 0));
            assertEquals("Genesis", next.getStringExtra("BookName"));
        }
    }

    // Job: an empty list shows its message.
    @Test
    public void emptyListShowsMessage() throws Exception {
        int[] messages = {R.string.krnuowUtterl, R.string.wreigneOverf, R.string.nsavourPenny};
        for (int i = 0; i < SCREENS.length; i++) {
            Activity a = open(SCREENS[i]).get();
            String message = a.getString(messages[i]);
            assertTrue(SCREENS[i].getSimpleName(), shows(a, message));
        }
    }

    // Job: the context menu's favourite and mark items undo them, with a message, on each list.
    @Test
    public void contextMenuUnfavouritesAndUnmarks() throws Exception {
        // The first pick must leave the row on its list, so that row(a) still finds it for the
        // second pick.
        int[][] order = {{R.id.mark, R.id.fav}, {R.id.mark, R.id.fav}, {R.id.fav, R.id.mark}};
        for (int i = 0; i < SCREENS.length; i++) {
            // Seeding again each round restores what the previous screen's picks removed.
            markFavNote(gen11, 2);
            Activity a = open(SCREENS[i]).get();
            pick(row(a), order[i][0]);
            // Removing a favourite and removing a mark each confirm with their own string.
            String message = a.getString(order[i][0] == R.id.fav ? R.string.xstillAnatho : R.string.rordainBegge);
            assertTrue(SCREENS[i].getSimpleName(), shows(a, message));
            pick(row(a), order[i][1]);
            assertFalse(db.isFavorite(gen11));
            try (Cursor c = db.getHighlights()) {
                assertEquals(0, c.getCount());
            }
        }
    }

    // Job: the context menu copies the verse, its commentary and its note line.
    @Test
    public void contextMenuCopiesVerseCommentaryAndNoteLine() throws Exception {
        markFavNote(gen11, 2);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Application.CLIPBOARD_SERVICE);
        for (Class<?> screen : SCREENS) {
            Activity a = open(screen).get();
            pick(row(a), R.id.copy);
            String verse = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            assertTrue(screen.getSimpleName(), verse.contains("Genesis 1:1") && verse.contains("Sample verse 1 of chapter 1."));
            pick(row(a), R.id.copycom);
            assertEquals("Comment: sample commentary on verse 1 of chapter 1.",
                    clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());
            // 7777 is the item id for copying the note line. The menu offers it only while a note
            // exists.
            pick(row(a), 7777);
            assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("My note"));
            assertTrue(shows(a, a.getString(R.string.ecrownThroug)));
        }
    }

    // Job: the context menu shares the verse as text, to WhatsApp, to Facebook and as an image.
    @Test
    public void contextMenuSharesTheVerse() throws Exception {
        markFavNote(gen11, 2);
        // The helper is initialised and INTERNET granted before sharing. The com.whatsapp package
        // is installed so the direct share can target it.
        AppHelper.INSTANCE.init(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        for (Class<?> screen : SCREENS) {
            Activity a = open(screen).get();
            pick(row(a), R.id.share);
            Intent chooser = shadowOf(a).getNextStartedActivity();
            // Plain sharing goes through a chooser, whose EXTRA_INTENT holds the send intent with
            // the verse text.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(screen.getSimpleName(), send.getStringExtra(Intent.EXTRA_TEXT).contains("Genesis 1:1"));
            pick(row(a), R.id.whats);
            Intent whats = shadowOf(a).getNextStartedActivity();
            assertEquals("com.whatsapp", whats.getPackage());
            assertTrue(whats.getStringExtra(Intent.EXTRA_TEXT).contains("Sample verse 1 of chapter 1."));
            pick(row(a), R.id.share_as_img);
            Intent image = shadowOf(a).getNextStartedActivity();
            // Share as image starts ThenceTabern with the book, chapter, verse number and verse
            // text as extras.
            assertEquals(ThenceTabern.class.getName(), image.getComponent().getClassName());
            assertEquals(1, image.getIntExtra("b_id", 0));
            assertEquals(1, image.getIntExtra("c_number", 0));
            assertEquals(1, image.getIntExtra("v_number", 0));
            assertEquals("Sample verse 1 of chapter 1.", image.getStringExtra("v_text"));
            pick(row(a), R.id.face);
            Intent face = shadowOf(a).getNextStartedActivity();
            // The last share starts the library's own activity, with the verse reference inside
            // the quote parameter.
            assertEquals("com.facebook.FacebookActivity", face.getComponent().getClassName());
            assertTrue(face.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params")
                    .getString("quote").contains("Genesis 1:1"));
        }
    }

    // Job: marking an unmarked row opens the colour sheet; a colour marks the verse.
    @Test
    public void colourSheetMarksTheVerse() throws Exception {
        // Mark 0 leaves the verse unmarked, so picking mark opens the colour sheet instead of
        // clearing a mark.
        markFavNote(gen11, 0);
        int blue = AppHelper.INSTANCE.getColorCode("SoftBlue");
        for (Class<?> screen : new Class<?>[]{FavoritesActivity.class, HearkenMacedon.class}) {
            // Reset each round, because the previous round's colour would make mark clear instead
            // of opening the sheet.
            db.setVerseMark(gen11, 0);
            Activity a = open(screen).get();
            pick(row(a), R.id.mark);
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            sheet.findViewById(R.id.blue).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor c = db.getHighlights()) {
                assertTrue(screen.getSimpleName(), c.moveToFirst());
                // The stored mark must be the SoftBlue colour code that the blue button writes.
                assertEquals(blue, c.getInt(c.getColumnIndexOrThrow("mark")));
            }
            assertTrue(shows(a, a.getString(R.string.myabtoPreac)));
        }
    }

    // Job: a note typed, then cleared, from favourites and highlights shows in the row at once;
    // a cleared note is no longer offered to copy.
    @Test
    public void noteFromFavouritesAndHighlightsShowsAtOnce() throws Exception {
        markFavNote(gen11, 2);
        for (Class<?> screen : new Class<?>[]{FavoritesActivity.class, IniquiLevites.class}) {
            ActivityController<?> c = open(screen);
            Activity a = c.get();
            // Each screen gets a typed note and then an empty one. The empty text must leave the
            // note line blank and then hidden.
            for (String text : new String[]{"Typed " + screen.getSimpleName(), ""}) {
                pick(row(a), R.id.note);
                androidx.appcompat.app.AlertDialog editor = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
                ((EditText) find(editor.getWindow().getDecorView(), v -> v instanceof EditText)).setText(text);
                editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // Saving starts an intent back to the screen. Passing it to newIntent makes the
                // screen reload and show the note.
                c.newIntent(shadowOf(a).getNextStartedActivity());
                assertTrue(screen.getSimpleName(), TestSupport.idleUntil(() ->
                        ((TextView) row(a).findViewById(R.id.jfindsCovena)).getText().toString().equals(text)));
            }
            assertFalse(row(a).findViewById(R.id.jfindsCovena).isShown());
            // With the note cleared, the copy-note item is gone, so menuItem returns -1.
            assertEquals(screen.getSimpleName(), -1, menuItem(row(a), 7777));
        }
    }

    // Rule: any note text shows without a crash: "|" shows an empty line, "a|b" shows "a".
    @Test
    public void notesWithBarsShowWithoutCrash() throws Exception {
        markFavNote(gen11, 2);
        for (String note : new String[]{"|", "a|b"}) {
            db.saveNote(Integer.parseInt(gen11), note);
            // Only the text before the first bar is shown, so | gives an empty line and a|b gives
            // a. Quotes are stripped before comparing the list row.
            String shown = note.equals("|") ? "" : "a";
            for (Class<?> screen : SCREENS) {
                TextView line = row(open(screen).get()).findViewById(R.id.jfindsCovena);
                assertEquals(screen.getSimpleName(), shown, line.getText().toString().replace("\"", ""));
            }
            ListView verses = TestSupport.launch(new Intent(app, YourselHimsel.class).putExtra("Book", 1)
                    .putExtra("Chap", 1).putExtra("ChapQuant", 3).putExtra("BookName", "Genesis")).findViewById(android.R.id.list);
            assertTrue(TestSupport.idleUntil(() -> verses.getChildCount() > 0));
            // The verse list in YourselHimsel must show the same cut text in the holder's
            // extraView.
            assertEquals(shown, ((VerseHolder) verses.getChildAt(0).getTag()).extraView.getText().toString());
        }
    }

    // Job: a note written from the notes list is saved or removed, and the list says which on return.
    @Test
    public void notesScreenReportsSavedAndRemovedNote() throws Exception {
        markFavNote(gen11, 0);
        ActivityController<?> notes = open(HearkenMacedon.class);
        Activity a = notes.get();
        // A note of one space counts as removal. The returned intent then carries From 2 instead
        // of 1, and the stored note becomes an empty string.
        String[] texts = {"Changed note", " "};
        int[] messages = {R.string.vtribeInterpr, R.string.sfaithfuSvnot};
        for (int i = 0; i < 2; i++) {
            pick(row(a), R.id.note);
            androidx.appcompat.app.AlertDialog editor = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) find(editor.getWindow().getDecorView(), v -> v instanceof EditText)).setText(texts[i]);
            editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent back = shadowOf(a).getNextStartedActivity();
            // From is 1 after a save and 2 after a removal, and it selects the message shown after
            // newIntent.
            assertEquals(i + 1, back.getIntExtra("From", 0));
            notes.newIntent(back);
            assertTrue(shows(a, a.getString(messages[i])));
        }
        assertEquals("", db.getNote(Integer.parseInt(gen11)));
    }
}
