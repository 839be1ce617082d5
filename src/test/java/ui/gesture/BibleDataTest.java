/*
 * Checks, under Robolectric, that the content provider's book, chapter and verse lists come back
 * split and ordered as expected, and that marks, favourites and notes written through
 * BibleDatabase appear in the provider's lists and vanish again when undone. Reads go through the
 * resolver and writes through db, so each test shows both sides see the same rows. The column
 * helper turns one integer column of a query into a list in cursor order.
 */
package ui.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bible.audio.free.offline.R;
import bible.audio.free.offline.TestSupport;
import bible.audio.free.offline.richsatisfi.BibleContentProvider;

@RunWith(RobolectricTestRunner.class)
public class BibleDataTest {

    private final BibleContentProvider uris = BibleContentProvider.getInstance();
    private ContentResolver resolver;
    private BibleDatabase db;

    @Before
    public void setUp() throws Exception {
        // The database is fetched only after resetProcess, and markFavouriteAndNoteShowInTheLists
        // asserts the highlights list starts empty, so no test may see rows written by an earlier
        // one.
        TestSupport.resetProcess();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        db = BibleDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Queries with no projection or selection arguments and reads the named column as an int from
     * every row, in provider order; getColumnIndexOrThrow fails on a missing column, and the
     * cursor is closed even if a read throws.
     */
    private List<Integer> column(Uri uri, String selection, String sortOrder, String name) {
        List<Integer> values = new ArrayList<>();
        try (Cursor c = resolver.query(uri, null, selection, null, sortOrder)) {
            while (c.moveToNext()) {
                values.add(c.getInt(c.getColumnIndexOrThrow(name)));
            }
        }
        return values;
    }

    /**
     * The provider takes the chapter as selection and the book as sort order, so firstVerseId(40,
     * 2) returns the first _id of chapter 2 of book 40; no rows makes get(0) throw.
     */
    private int firstVerseId(int book, int chapter) {
        return column(uris.versUri, String.valueOf(chapter), String.valueOf(book), "_id").get(0);
    }

    // Job: the three book tabs list different books, split at R.string.lturniJericho with no overlap.
    @Test
    public void bookTabsSplitTheBooks() {
        // With a split of 10, the old list must end with id 10 and the new list start with 11.
        int split = Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.lturniJericho));
        List<Integer> all = column(uris.booksUri, null, null, "_id");
        List<Integer> old = column(uris.booksOldUri, null, null, "_id");
        List<Integer> neu = column(uris.booksNewUri, null, null, "_id");
        // Checked first so an empty tab fails here rather than throwing on the index reads below.
        assertFalse(old.isEmpty() || neu.isEmpty());
        assertEquals(split, (int) old.get(old.size() - 1));
        assertEquals(split + 1, (int) neu.get(0));
        // Old followed by new equalling the full list proves there is no gap, no overlap and no
        // reordering.
        List<Integer> joined = new ArrayList<>(old);
        joined.addAll(neu);
        assertEquals(all, joined);
        try (Cursor c = resolver.query(uris.booksNewUri, null, null, null, null)) {
            c.moveToFirst();
            assertEquals(db.getBookName(split + 1), c.getString(c.getColumnIndexOrThrow("nombre")));
        }
    }

    // Job: a book lists its chapters (book in sortOrder), a chapter its verses in order (chapter in selection).
    @Test
    public void bookListsChaptersAndChapterListsVersesInOrder() {
        List<Integer> chapters = column(uris.chapsUri, null, "2", "capitulo");
        assertEquals(db.getChapterCount(2), chapters.size());
        for (int i = 0; i < chapters.size(); i++) {
            assertEquals(i + 1, (int) chapters.get(i));
        }
        // Book 1 must give a different list, showing the sort-order argument really picks the
        // book.
        assertFalse(column(uris.chapsUri, null, "1", "capitulo").equals(chapters));
        List<Integer> verses = column(uris.versUri, "2", "1", "numero");
        assertTrue(verses.size() > 2);
        for (int i = 0; i < verses.size(); i++) {
            assertEquals(i + 1, (int) verses.get(i));
        }
        // Each row must also carry the chapter and book that were asked for.
        assertTrue(column(uris.versUri, "2", "1", "capitulo").stream().allMatch(c -> c == 2));
        assertTrue(column(uris.versUri, "2", "1", "libro").stream().allMatch(b -> b == 1));
    }

    // Job: marking, favouring and noting a verse show it in the highlights, favourites and notes lists.
    @Test
    public void markFavouriteAndNoteShowInTheLists() {
        int id = firstVerseId(40, 2);
        // Starting empty makes the single-element comparisons below prove this verse is the only
        // one added.
        assertTrue(column(uris.highUri, null, null, "_id").isEmpty());
        // Both calls report true when they turn the mark or favourite on.
        assertTrue(db.setVerseMark(String.valueOf(id), 4));
        assertTrue(db.toggleFavorite(String.valueOf(id)));
        db.saveNote(id, "My note");
        assertEquals(List.of(id), column(uris.highUri, null, null, "_id"));
        assertEquals(List.of(4), column(uris.highUri, null, null, "mark"));
        assertEquals(List.of(id), column(uris.favsUri, null, null, "_id"));
        try (Cursor c = resolver.query(uris.notsUri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(id, c.getInt(c.getColumnIndexOrThrow("_id")));
            assertEquals("My note", c.getString(c.getColumnIndexOrThrow("notas")));
            assertFalse(c.isNull(c.getColumnIndexOrThrow("date")));
        }
    }

    // Rules: mark 0 clears, the favourite toggles back, a blank note deletes the note.
    @Test
    public void writesUndo() {
        String id = String.valueOf(firstVerseId(1, 1));
        db.setVerseMark(id, 2);
        db.toggleFavorite(id);
        db.saveNote(Integer.parseInt(id), "text");
        // Mark 0 reports false, and the second toggle reports false as it turns the favourite off.
        assertFalse(db.setVerseMark(id, 0));
        assertFalse(db.toggleFavorite(id));
        assertFalse(db.isFavorite(id));
        // A note of only spaces counts as blank and deletes the row; getNote then gives an empty
        // string, not null.
        db.saveNote(Integer.parseInt(id), "   ");
        assertTrue(column(uris.highUri, null, null, "_id").isEmpty());
        assertTrue(column(uris.favsUri, null, null, "_id").isEmpty());
        assertTrue(column(uris.notsUri, null, null, "_id").isEmpty());
        assertEquals("", db.getNote(Integer.parseInt(id)));
    }

    // Job: the verse of the day is a verse that exists, with its book's name.
    @Test
    public void verseOfTheDayExists() {
        ArrayList<String> day = db.getVerseOfTheDay();
        // By index: 0 verse number, 1 book, 2 chapter, 3 book name, 4 verse text.
        assertEquals(5, day.size());
        int book = Integer.parseInt(day.get(1));
        assertEquals(db.getBookName(book), day.get(3));
        try (Cursor c = db.getVerses(book, Integer.parseInt(day.get(2)))) {
            // Cursor positions start at 0, so verse 3 sits at position 2; this relies on getVerses
            // listing verses from 1 in order.
            assertTrue(c.moveToPosition(Integer.parseInt(day.get(0)) - 1));
            assertEquals(day.get(4), c.getString(c.getColumnIndexOrThrow("texto")));
        }
    }

    // Rule: the search query is a parameter; a quote in it finds nothing instead of breaking the SQL.
    @Test
    public void searchTakesTheQueryAsParameter() {
        try (Cursor c = db.searchVerses(1, 1, "verse 2 ")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow("numero")));
        }
        // Spliced into the SQL, the lone apostrophe would end the string literal and the query
        // would throw.
        try (Cursor c = db.searchVerses(1, 1, "it's")) {
            assertEquals(0, c.getCount());
        }
    }
}
