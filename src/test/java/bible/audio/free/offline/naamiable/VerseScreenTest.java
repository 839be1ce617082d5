/*
 * Drives the verse screen YourselHimsel end to end under Robolectric against the test database,
 * where book 1 has three chapters, each with verse texts of the form "Sample verse N of chapter
 * C.". The helpers build the launch intent, wait for the list to bind, and then reach rows, row
 * menus, the tap sheet and dialogs the way a user would. Each test then checks what the screen
 * leaves behind: started intents, database rows, preferences, clipboard text, toasts and
 * text-to-speech output. Some state lives outside one screen, such as
 * BibleApplication.backPressCount and the stored settings, so several tests open a second screen
 * on purpose and rely on that carry-over.
 */
package bible.audio.free.offline.naamiable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;

import app.ui.VerseCursorAdapter.VerseHolder;
import bible.audio.free.offline.R;
import bible.audio.free.offline.BibleApplication;
import bible.audio.free.offline.TestSupport;
import bible.audio.free.offline.ValleBesid;
import bible.audio.free.offline.activities.FavoritesActivity;
import bible.audio.free.offline.richsatisfi.AppHelper;
import bible.audio.free.offline.richsatisfi.FemaleDisobed;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import ui.gesture.BibleDatabase;

/**
 * The tall 360x1200 dp window gives room for every verse row of a test chapter, which loaded
 * relies on when it waits for one child per adapter item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class VerseScreenTest {
    /**
     * The Robolectric application, used as the context for intents, preferences and the package
     * manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken again after each reset, so a test sees only the notes, marks and favourites it writes
     * itself.
     */
    private BibleDatabase db;

    @Before
    public void setUp() throws Exception {
        // The reset comes first so no screen or database state leaks in from the last test.
        // Pinning day mode keeps the theme the same in every test.
        TestSupport.resetProcess();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        db = BibleDatabase.getInstance(app);
    }

    /**
     * Carries the same extras the app uses to open a chapter. For example, verses(1, 2) gives Book
     * 1, Chap 2, ChapQuant 3, since book 1 has three chapters, and BookName from the database.
     */
    private Intent verses(int book, int chap) {
        return new Intent(app, YourselHimsel.class).putExtra("Book", book).putExtra("Chap", chap)
                .putExtra("ChapQuant", db.getChapterCount(book)).putExtra("BookName", db.getBookName(book));
    }

    /**
     * Waits until the list has laid out a child for every adapter item, so later row(a, i) calls
     * find bound views. For example, book 1 chapter 1 must show 4 children. The test fails here if
     * TestSupport.idleUntil gives up.
     */
    private static YourselHimsel loaded(YourselHimsel a) throws Exception {
        assertTrue(TestSupport.idleUntil(() -> list(a).getChildCount() > 0
                && list(a).getChildCount() == list(a).getAdapter().getCount()));
        return a;
    }

    private YourselHimsel open(int book, int chap) throws Exception {
        // Launching alone is not enough, because rows bind later on the looper, so every open goes
        // through loaded.
        return loaded((YourselHimsel) TestSupport.launch(verses(book, chap)));
    }

    private static ListView list(YourselHimsel a) {
        return a.findViewById(android.R.id.list);
    }

    /**
     * Reads the VerseHolder the adapter keeps in the row's tag. This works only for rows that are
     * currently laid out.
     */
    private static VerseHolder row(YourselHimsel a, int i) {
        return (VerseHolder) list(a).getChildAt(i).getTag();
    }

    /**
     * The adapter's row id is the verse id that the database calls store marks and favourites
     * under.
     */
    private long id(YourselHimsel a, int i) {
        return list(a).getAdapter().getItemId(i);
    }

    /**
     * A long press opens the row menu as an AlertDialog, and pick then chooses an item by its menu
     * id rather than its position.
     */
    private static void contextItem(YourselHimsel a, int row, int id) {
        list(a).getChildAt(row).performLongClick();
        pick(ShadowAlertDialog.getLatestAlertDialog(), id);
    }

    /**
     * Each list entry is a MenuItem, so the item is found by id and clicked at its current
     * position. A missing id fails the test instead of doing nothing.
     */
    private static void pick(AlertDialog menu, int id) {
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getListView().getAdapter().getItem(i)).getItemId() == id) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no context item " + id);
    }

    /**
     * Goes through performItemClick, as a finger tap would, and returns the dialog that tap
     * opened. That dialog is the sheet with the colour, favourite and note buttons, or nothing new
     * when the tap clears a mark.
     */
    private static Dialog tapRow(YourselHimsel a, int row) {
        list(a).performItemClick(list(a).getChildAt(row), row, list(a).getAdapter().getItemId(row));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Searches depth first from v itself and returns the first view of type c, or null when none
     * exists. Only ViewGroups are walked into.
     */
    private static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * Sends down, move and up 10 ms apart, starting 300 px in from the left and 300 px above the
     * bottom. The move goes half the way and the up goes the full way. With dx -250 the finger
     * goes from x 300 through 175 to 50.
     */
    private static void fling(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() - 300;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300 + dx / 2, y + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300 + dx, y + dy, 0));
    }

    /**
     * Takes the screen's latest engine and reports SUCCESS to its init listener itself, so the
     * screen goes on to queue its text.
     */
    private static TextToSpeech speakNow() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test // read a chapter: verses in order with their numbers
    public void readsChapter() throws Exception {
        YourselHimsel a = open(1, 1);
        // The test chapter holds four verses. The number goes in subtitleView and the text in
        // titleView.
        assertEquals(4, list(a).getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(String.valueOf(i + 1), row(a, i).subtitleView.getText().toString());
            assertEquals("Sample verse " + (i + 1) + " of chapter 1.", row(a, i).titleView.getText().toString());
        }
    }

    @Test // previous and next chapter by the buttons and by swipes
    public void prevNextByButtonsAndSwipes() throws Exception {
        YourselHimsel a = open(1, 2);
        // From chapter 2, next starts chapter 3 and prev starts chapter 1. getNextStartedActivity
        // removes the intent it returns, so each assertion sees only the start that came just
        // before it.
        a.findViewById(R.id.next).performClick();
        assertEquals(3, shadowOf(a).getNextStartedActivity().getIntExtra("Chap", 0));
        a.findViewById(R.id.prev).performClick();
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("Chap", 0));
        // A leftward fling opens the next chapter and a rightward fling opens the previous one,
        // matching the buttons.
        fling(list(a), -250, 0);
        assertEquals(3, shadowOf(a).getNextStartedActivity().getIntExtra("Chap", 0));
        fling(list(a), 250, 0);
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("Chap", 0));
        // A vertical upward fling starts no chapter. Instead it hides the edisputiAgape view.
        fling(list(a), 0, -250);
        assertEquals(View.GONE, a.findViewById(R.id.edisputiAgape).getVisibility());
    }

    @Test // previous and next cross into the neighbouring book once the home screen has listed the books
    public void prevNextAcrossBooks() throws Exception {
        // The home screen is launched first and the test waits until its book grid has filled,
        // because crossing into a neighbouring book needs the books it has listed.
        ValleBesid home = (ValleBesid) TestSupport.launch(new Intent(app, ValleBesid.class));
        GridView books = home.findViewById(R.id.preportDiscip);
        assertTrue(TestSupport.idleUntil(() -> books.getCount() > 0));
        // Chapter 3 is book 1's last chapter, so next must move to book 2, chapter 1, with that
        // book's name.
        YourselHimsel a = open(1, 3);
        a.findViewById(R.id.next).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("next at a book's last chapter stays put: nothing writes bookTotal", next);
        assertEquals(2, next.getIntExtra("Book", 0));
        assertEquals(1, next.getIntExtra("Chap", 0));
        assertEquals("Exodus", next.getStringExtra("BookName"));
        YourselHimsel b = open(2, 1);
        // Going back from book 2, chapter 1 lands on book 1's last chapter, and ChapQuant carries
        // book 1's chapter count of 3.
        b.findViewById(R.id.prev).performClick();
        Intent prev = shadowOf(b).getNextStartedActivity();
        assertEquals(1, prev.getIntExtra("Book", 0));
        assertEquals(3, prev.getIntExtra("Chap", 0));
        assertEquals(3, prev.getIntExtra("ChapQuant", 0));
    }

    @Test // the chapter picker opens the chosen chapter
    public void chapterPicker() throws Exception {
        YourselHimsel a = open(1, 1);
        // The picker sits in the action bar's custom view. It lists one entry per chapter, and
        // position 2 opens chapter 3 of the same book.
        a.getSupportActionBar().getCustomView().findViewById(R.id.swherebyBhxau).performClick();
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, picker.getListView().getAdapter().getCount());
        picker.getListView().performItemClick(null, 2, 2);
        Intent chosen = shadowOf(a).getNextStartedActivity();
        assertEquals(3, chosen.getIntExtra("Chap", 0));
        assertEquals(1, chosen.getIntExtra("Book", 0));
        // Launching the chosen intent proves it is complete enough to show chapter 3's first
        // verse.
        YourselHimsel c = loaded((YourselHimsel) TestSupport.launch(chosen));
        assertEquals("Sample verse 1 of chapter 3.", row(c, 0).titleView.getText().toString());
    }

    @Test // listen to the chapter (sound button) and to one verse (row menu)
    public void listensToChapterAndVerse() throws Exception {
        YourselHimsel a = open(1, 1);
        // The sound button speaks the header "Genesis 1" first and then the verses in order.
        a.findViewById(R.id.sound).performClick();
        List<String> spoken = shadowOf(speakNow()).getSpokenTextList();
        assertEquals("Genesis 1", spoken.get(0));
        assertTrue(spoken.indexOf("Sample verse 1 of chapter 1.") < spoken.indexOf("Sample verse 4 of chapter 1."));
        YourselHimsel b = open(1, 1);
        // A second screen is opened, so the engine read by speakNow belongs to it. The row menu's
        // listen item on row 1 speaks the header "Genesis 1 2" and ends with verse 2's text.
        contextItem(b, 1, R.id.listen);
        spoken = shadowOf(speakNow()).getSpokenTextList();
        assertEquals("Genesis 1 2", spoken.get(0));
        assertEquals("Sample verse 2 of chapter 1.", spoken.get(spoken.size() - 1));
    }

    @Test // show or hide commentary, notes and verse numbers
    public void togglesCommentaryNotesNumbers() throws Exception {
        // The note is saved for verse id 1 before the screen opens, so the first row binds with it
        // in extraView.
        db.saveNote(1, "My own note");
        YourselHimsel a = open(1, 1);
        assertEquals(View.VISIBLE, row(a, 0).detailView.getVisibility());
        assertEquals("My own note", row(a, 0).extraView.getText().toString());
        // Each toggle rebinds the rows, so every check waits for the new visibility rather than
        // reading it at once. Verse numbers become INVISIBLE, while commentary and notes become
        // GONE.
        a.findViewById(R.id.comments).performClick();
        assertTrue(TestSupport.idleUntil(() -> list(a).getChildCount() > 0 && row(a, 0).detailView.getVisibility() == View.GONE));
        a.findViewById(R.id.notes).performClick();
        assertTrue(TestSupport.idleUntil(() -> list(a).getChildCount() > 0 && row(a, 0).extraView.getVisibility() == View.GONE));
        a.findViewById(R.id.numbers).performClick();
        assertTrue(TestSupport.idleUntil(() -> list(a).getChildCount() > 0 && row(a, 0).subtitleView.getVisibility() == View.INVISIBLE));
        // getPrefs with an empty name reads the one shared preference file. Each key defaults to
        // true here, so the assertion holds only if all three toggles stored false.
        SharedPreferences prefs = AppHelper.INSTANCE.getPrefs(app, "");
        assertFalse(prefs.getBoolean("showComments", true) || prefs.getBoolean("showNotes", true) || prefs.getBoolean("showNumbers", true));
        // A freshly opened screen must read the stored commentary flag and keep it hidden.
        assertEquals(View.GONE, row(open(1, 1), 0).detailView.getVisibility());
    }

    @Test // text size: the picked size is stored and the reopened screen shows it
    public void textSize() throws Exception {
        YourselHimsel a = open(1, 1);
        float before = row(a, 0).titleView.getTextSize();
        // Picking position 3 in the size list stores fontSize 3. It also finishes this screen and
        // starts a new one, so the change applies to the relaunched screen, where fontScale reads
        // 1.3.
        a.findViewById(R.id.text).performClick();
        androidx.appcompat.app.AlertDialog sizes = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        sizes.getListView().performItemClick(null, 3, 3);
        assertEquals(3, AppHelper.INSTANCE.getPrefs(app, "").getInt("fontSize", 0));
        assertTrue(a.isFinishing());
        YourselHimsel b = loaded((YourselHimsel) TestSupport.launch(shadowOf(a).getNextStartedActivity()));
        assertEquals(1.3f, b.getResources().getConfiguration().fontScale, 0.001f);
        assertTrue(row(b, 0).titleView.getTextSize() > before);
    }

    @Test // search in the chapter filters the list
    public void searchesChapter() throws Exception {
        YourselHimsel a = open(1, 2);
        // Chapter 2 has five verses. Hiding the numbers first forces a rebind, which the wait
        // covers before search starts.
        a.findViewById(R.id.numbers).performClick();
        assertTrue(TestSupport.idleUntil(() -> list(a).getChildCount() == 5 && row(a, 0).subtitleView.getVisibility() == View.INVISIBLE));
        // The current cursor is kept so the test can tell when opening search has swapped in a new
        // one. Typing before that swap would filter the old cursor.
        CursorAdapter adapter = (CursorAdapter) list(a).getAdapter();
        Cursor shown = adapter.getCursor();
        a.findViewById(R.id.awailingWisdom).performClick();
        assertTrue(TestSupport.idleUntil(() -> adapter.getCursor() != shown));
        // Setting the query without submitting is enough to narrow the list to the single matching
        // verse.
        find(a.getWindow().getDecorView(), SearchView.class).setQuery("verse 3", false);
        assertTrue(TestSupport.idleUntil(() -> list(a).getChildCount() == 1
                && row(a, 0).titleView.getText().toString().equals("Sample verse 3 of chapter 2.")));
    }

    @Test // mark a verse with a colour from the sheet, then clear it with a tap
    public void marksAndClearsVerse() throws Exception {
        YourselHimsel a = open(1, 1);
        // The blue button on the sheet stores the code that getColorCode gives for "SoftBlue"
        // under row 1's id. The row background then turns to the colour that getColorByName gives
        // for the same name.
        tapRow(a, 1).findViewById(R.id.blue).performClick();
        int blue = AppHelper.INSTANCE.getColorCode("SoftBlue");
        Cursor high = db.getHighlights();
        assertTrue(high.moveToFirst());
        assertEquals(id(a, 1), high.getLong(high.getColumnIndexOrThrow("_id")));
        assertEquals(blue, high.getInt(high.getColumnIndexOrThrow("mark")));
        int color = AppHelper.INSTANCE.getColorByName(app, "SoftBlue");
        assertTrue(TestSupport.idleUntil(() -> list(a).getChildCount() > 1
                && ((ColorDrawable) list(a).getChildAt(1).getBackground()).getColor() == color));
        // Tapping a row that already has a mark clears it instead of opening the sheet, leaving no
        // highlights.
        tapRow(a, 1);
        assertEquals(0, db.getHighlights().getCount());
    }

    @Test // favourite a verse from the sheet
    public void favouritesVerse() throws Exception {
        YourselHimsel a = open(1, 1);
        // Favourites are keyed by the row id as a string.
        tapRow(a, 2).findViewById(R.id.preckonMagicia).performClick();
        assertTrue(db.isFavorite(String.valueOf(id(a, 2))));
        assertEquals(1, db.getFavorites().getCount());
    }

    @Test // write a note: the editor saves it, the screen gets From and shows it, also once rebuilt; then clear it
    public void writesNote() throws Exception {
        // The controller is kept so a later intent can be delivered to the same activity with
        // newIntent.
        ActivityController<YourselHimsel> c = TestSupport.open(Robolectric.buildActivity(YourselHimsel.class, verses(1, 1)));
        YourselHimsel a = loaded(c.get());
        // The note button on the sheet opens an editor whose positive button saves the text. After
        // the looper runs, the screen starts itself again with From set to 1.
        tapRow(a, 0).findViewById(R.id.zdespiQwubh).performClick();
        androidx.appcompat.app.AlertDialog editor = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        find(editor.getWindow().getDecorView(), EditText.class).setText("Remember this");
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(1, back.getIntExtra("From", 0));
        assertEquals(1, db.getNotes().getCount());
        // Delivering that intent through newIntent must make the same screen a show the new note.
        c.newIntent(back);
        assertTrue(TestSupport.idleUntil(() -> list(a).getChildCount() > 0
                && "Remember this".equals(row(a, 0).extraView.getText().toString())));
        // A rotation rebuilds the screen from the intent it holds, as Android relaunches it.
        c = TestSupport.open(Robolectric.buildActivity(YourselHimsel.class, a.getIntent()));
        // Built from the intent a holds after newIntent, so the note has to come back from the
        // database.
        YourselHimsel rebuilt = loaded(c.get());
        assertEquals("Remember this", row(rebuilt, 0).extraView.getText().toString());
        // Cleared: the note line goes, and "Copy note" with it.
        tapRow(rebuilt, 0).findViewById(R.id.zdespiQwubh).performClick();
        editor = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Saving empty text removes the note, leaving no note line on the row.
        find(editor.getWindow().getDecorView(), EditText.class).setText("");
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // c now controls rebuilt, so the new start intent goes back to that screen.
        c.newIntent(shadowOf(rebuilt).getNextStartedActivity());
        assertTrue(TestSupport.idleUntil(() -> list(rebuilt).getChildCount() > 0 && row(rebuilt, 0).extraView.getVisibility() == View.GONE));
        // Id 7777 is the row menu item that copies the note, as copiesVerseCommentaryNote shows,
        // and it must be gone once the note is empty.
        list(rebuilt).getChildAt(0).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            assertTrue(((MenuItem) menu.getListView().getAdapter().getItem(i)).getItemId() != 7777);
        }
    }

    @Test // copy the verse, its commentary and the user's note from the row menu
    public void copiesVerseCommentaryNote() throws Exception {
        db.saveNote(1, "My own note");
        YourselHimsel a = open(1, 1);
        ClipboardManager cb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts text containing the verse on the clipboard. The commentary item copies exactly
        // the "Comment: " line, and item 7777 copies the note saved for verse 1.
        contextItem(a, 0, R.id.copy);
        assertTrue(cb.getPrimaryClip().getItemAt(0).getText().toString().contains("Sample verse 1 of chapter 1."));
        contextItem(a, 0, R.id.copycom);
        assertEquals("Comment: sample commentary on verse 1 of chapter 1.", cb.getPrimaryClip().getItemAt(0).getText().toString());
        contextItem(a, 0, 7777);
        assertEquals("My own note", cb.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test // share as text, to WhatsApp, to Facebook and as an image
    public void sharesVerse() throws Exception {
        // Installs a package under the name the direct-share item targets, and grants INTERNET, so
        // those menu items start their intents.
        PackageInfo wa = new PackageInfo();
        wa.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(wa);
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        YourselHimsel a = open(1, 1);
        // Plain share wraps a text intent in a chooser. That text must contain row 1's verse,
        // which is verse 2.
        contextItem(a, 1, R.id.share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("Sample verse 2 of chapter 1."));
        // The direct item sends the text straight to the installed package, with no chooser.
        contextItem(a, 1, R.id.whats);
        Intent whats = shadowOf(a).getNextStartedActivity();
        assertEquals("com.whatsapp", whats.getPackage());
        assertTrue(whats.getStringExtra(Intent.EXTRA_TEXT).contains("Sample verse 2 of chapter 1."));
        // The second social item starts the named activity class directly. Its extras are only
        // checked to contain the verse text.
        contextItem(a, 1, R.id.face);
        Intent face = shadowOf(a).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", face.getComponent().getClassName());
        assertTrue(String.valueOf(face.getExtras()).contains("Sample verse 2 of chapter 1."));
        // The image share starts ThenceTabern with the verse text, its number, the book name, the
        // chapter and the book id, all for Genesis 1:2.
        contextItem(a, 1, R.id.share_as_img);
        Intent img = shadowOf(a).getNextStartedActivity();
        assertEquals(ThenceTabern.class.getName(), img.getComponent().getClassName());
        assertEquals("Sample verse 2 of chapter 1.", img.getStringExtra("v_text"));
        assertEquals(2, img.getIntExtra("v_number", 0));
        assertEquals("Genesis", img.getStringExtra("b_name"));
        assertEquals(1, img.getIntExtra("c_number", 0));
        assertEquals(1, img.getIntExtra("b_id", 0));
    }

    @Test // home button and the menu's screens
    public void opensOtherScreens() throws Exception {
        YourselHimsel a = open(1, 1);
        // The home button always starts ValleBesid.
        a.findViewById(R.id.home).performClick();
        assertEquals(ValleBesid.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Menu ids and the screens they start are paired by index. clickMenuItem returns true only
        // when the screen handled the item.
        int[] items = {R.id.init, R.id.favorites, R.id.notes, R.id.highlighted, R.id.menu_ads, R.id.menu_settings};
        Class<?>[] screens = {ValleBesid.class, FavoritesActivity.class, HearkenMacedon.class, IniquiLevites.class,
                FearedTrees.class, FemaleDisobed.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(a).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test // every tenth back opens the exit dialog; "no" goes back and restarts the count
    public void exitDialogEveryTenthBack() throws Exception {
        YourselHimsel a = open(1, 1);
        // Nine backs stay below the tenth press, so no dialog appears. The count lives in
        // BibleApplication and carries over to the next screen.
        for (int i = 0; i < 9; i++) {
            a.onBackPressed();
        }
        assertNull(ShadowDialog.getLatestDialog());
        YourselHimsel b = open(1, 2);
        // The first back on a second screen is the tenth overall, so it shows the exit dialog.
        b.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // "No" resets the shared count to 0 and still lets the screen go back.
        exit.findViewById(R.id.no).performClick();
        assertEquals(0, BibleApplication.backPressCount);
        assertTrue(b.isFinishing());
    }

    @Test // the row menu's mark reads the pressed row's mark, not the last row bound
    public void contextMarkReadsPressedRow() throws Exception {
        // Only verse id 1, which is row 0, carries a mark.
        db.setVerseMark("1", 5);
        YourselHimsel a = open(1, 1);
        // Long-pressing row 2 and then rebinding every row leaves row 2 as not the last one bound.
        // Its mark item must still see that row 2 is unmarked and open the colour sheet, so the
        // one highlight stays.
        list(a).getChildAt(2).performLongClick();
        list(a).invalidateViews();
        assertTrue(TestSupport.idleUntil(() -> !list(a).isLayoutRequested()));
        pick(ShadowAlertDialog.getLatestAlertDialog(), R.id.mark);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertEquals(1, db.getHighlights().getCount());
        // On row 0, which is marked, the same item clears the mark instead.
        contextItem(a, 0, R.id.mark);
        assertEquals(0, db.getHighlights().getCount());
    }

    @Test // reading settings: "en_US" gives language and country, a "female" voice is labelled female
    public void readingLanguageAndVoice() throws Exception {
        // The language string "en_US" must become Locale("en", "US"). The voice entry's name
        // contains "female", so the chosen voice must have the female feature and not the male
        // one.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_audio_lang", "en_US")
                .putString("pref_audio_voices", "en-us-x-female-local;en_US;400;200;false;[net,local]").apply();
        YourselHimsel a = open(1, 1);
        a.findViewById(R.id.sound).performClick();
        TextToSpeech tts = speakNow();
        assertEquals(new Locale("en", "US"), shadowOf(tts).getCurrentLanguage());
        assertTrue(shadowOf(tts).getCurrentVoice().getFeatures().contains("female"));
        assertFalse(shadowOf(tts).getCurrentVoice().getFeatures().contains("male"));
    }

    /** Taps the sound button; Robolectric's engine throws on the chapter's closing null text, which a device's engine turns down. */
    private static void tapSound(YourselHimsel a) {
        try {
            a.findViewById(R.id.sound).performClick();
        } catch (NullPointerException ignored) {
        }
    }

    @Test // reading goes on from the verse after the last one read, without the header again
    public void resumedReadingGoesOnFromNextVerse() throws Exception {
        YourselHimsel a = open(1, 1);
        a.findViewById(R.id.sound).performClick();
        TextToSpeech tts = speakNow();
        // Reporting these four utterance ids done marks verse 1 as read, so the next tap must
        // start at verse 2 with no header.
        for (String id : new String[] {"Header", "Silence", "Chapter", "Silence"}) {
            shadowOf(tts).getUtteranceProgressListener().onDone(id);
        }
        // The list keeps earlier output, so the first text the second tap adds is at index before.
        int before = shadowOf(tts).getSpokenTextList().size();
        tapSound(a);
        assertEquals("Sample verse 2 of chapter 1.", shadowOf(tts).getSpokenTextList().get(before));
    }

    @Test // an engine error, reported off the main thread, shows its message; the next tap shuts the old engine and makes a new one
    public void speechErrorShowsMessageAndNextTapReplacesEngine() throws Exception {
        YourselHimsel a = open(1, 1);
        a.findViewById(R.id.sound).performClick();
        TextToSpeech first = speakNow();
        // The listener runs on its own thread, as an engine's would. Any throwable it raises is
        // kept so the test can check that reporting off the main thread does not throw.
        Throwable[] thrown = new Throwable[1];
        Thread engine = new Thread(() -> {
            try {
                shadowOf(first).getUtteranceProgressListener().onError("Chapter");
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        engine.start();
        engine.join();
        assertNull(thrown[0]);
        // The message is posted to the main looper, so the toast exists only after idling. It must
        // be the first string of ratrcnTempl.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getResources().getStringArray(R.array.ratrcnTempl)[0], ShadowToast.getTextOfLatestToast());
        // After an error, the next tap builds a new engine and shuts down the old one.
        a.findViewById(R.id.sound).performClick();
        assertNotSame(first, ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(shadowOf(first).isShutdown());
    }

    @Test // back on a later chapter screen releases that screen's engine, not the one of the screen under it
    public void laterScreensBackLeavesEarlierEngine() throws Exception {
        // The first screen starts speaking and then is paused and stopped, as it would be under a
        // newly opened screen.
        ActivityController<YourselHimsel> first = TestSupport.open(Robolectric.buildActivity(YourselHimsel.class, verses(1, 1)));
        loaded(first.get()).findViewById(R.id.sound).performClick();
        TextToSpeech mine = speakNow();
        first.pause().stop();
        YourselHimsel later = loaded(Robolectric.buildActivity(YourselHimsel.class, verses(1, 2)).setup().get());
        // Back on the later screen must release only that screen's own engine and leave the first
        // screen's engine running.
        later.onBackPressed();
        assertFalse(shadowOf(mine).isShutdown());
    }
}
