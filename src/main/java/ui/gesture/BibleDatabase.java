/*
 * Opens one SQLiteOpenHelper for the whole process and fills a new database by running the SQL
 * statements of an asset file. Screens read books, chapters and verse lists through methods that
 * return open cursors, which the caller must close. The single-value lookups close their own
 * cursors. All writes go to the verse rows (mark, fav, and notas with date), while anexos is only
 * read, through getAnnex.
 */
package ui.gesture;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The app's one Bible database: books (libros), verses (versiculos, which also hold the user's
 * mark, favourite flag and note) and per-verse commentary and heading (anexos).
 * It is created from assets/bible.sql the first time it is opened.
 */
public class BibleDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "bible.db";
    private static final int DB_VERSION = 1;
    /**
     * Read from the app's assets by onCreate.
     */
    private static final String SEED_FILE = "bible.sql";

    /**
     * Columns of every verse list; the list screens read them by name.
     */
    private static final String VERSE_COLUMNS =
            "_id, libro, capitulo, numero, texto, mark, bis, notas, date";

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static BibleDatabase instance = null;

    /**
     * Always the application context, so holding it keeps no screen alive.
     */
    private final Context context;
    private String lastScreen;

    private BibleDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Synchronized so that two threads cannot build two helpers; the contexts of later callers are
     * ignored.
     */
    public static synchronized BibleDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BibleDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction, so a thrown exception leaves no half-filled
     * database and the next open tries again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Lines starting with "--" are comments; a statement ends with ";" at the end of a line.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(SEED_FILE), "UTF-8"))) {
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // The line is trimmed, so indented comment lines are skipped too; a "--" after
                // code on the same line stays in the statement.
                if (line.trim().startsWith("--")) {
                    continue;
                }
                // The newline stops the last word of one line from running into the first word of
                // the next.
                statement.append(line).append('\n');
                // Two lines ending in "VALUES" and "(...);" run as one statement, and any text
                // after the last ";" is never run.
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + SEED_FILE, e);
        }
    }

    /**
     * DB_VERSION is 1, so this is never called.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * Opens the database, creating it on first use.
     */
    public void open() {
        // The first call runs onCreate, and later calls return the open database.
        getWritableDatabase();
    }

    /**
     * Called by a screen as it is destroyed. The database stays open, since the content provider
     * and the other screens share this instance; only the screen's name is kept.
     */
    public void closeSession(String screen) {
        lastScreen = screen;
    }

    /**
     * Books whose number lies between from and to, both included.
     */
    public Cursor getBooks(int from, int to) {
        // from 1 and to 5 give books 1 to 5, while a from greater than to gives an empty cursor.
        return getReadableDatabase().rawQuery(
                "SELECT _id, nombre FROM libros WHERE _id BETWEEN ? AND ? ORDER BY _id",
                new String[]{String.valueOf(from), String.valueOf(to)});
    }

    public Cursor getChapters(int book) {
        // The chapter is also returned as _id, which CursorAdapter needs.
        return getReadableDatabase().rawQuery(
                "SELECT capitulo AS _id, capitulo FROM versiculos WHERE libro = ?"
                        + " GROUP BY capitulo ORDER BY capitulo",
                new String[]{String.valueOf(book)});
    }

    public Cursor getVerses(int book, int chapter) {
        return getReadableDatabase().rawQuery(
                "SELECT " + VERSE_COLUMNS + " FROM versiculos WHERE libro = ? AND capitulo = ?"
                        + " ORDER BY numero",
                new String[]{String.valueOf(book), String.valueOf(chapter)});
    }

    /**
     * Verses of one chapter whose text contains the query.
     */
    public Cursor searchVerses(int book, int chapter, String query) {
        // A % or _ typed in the query acts as a LIKE wildcard, and SQLite matches ASCII letters
        // regardless of case.
        return getReadableDatabase().rawQuery(
                "SELECT " + VERSE_COLUMNS + " FROM versiculos WHERE libro = ? AND capitulo = ?"
                        + " AND texto LIKE ? ORDER BY numero",
                new String[]{String.valueOf(book), String.valueOf(chapter), "%" + query + "%"});
    }

    public Cursor getFavorites() {
        // Only fav = 1 is listed; rows whose fav is 0 or NULL are left out.
        return getReadableDatabase().rawQuery(
                "SELECT " + VERSE_COLUMNS + " FROM versiculos WHERE fav = 1"
                        + " ORDER BY libro, capitulo, numero", null);
    }

    public Cursor getNotes() {
        // Both NULL and "" count as no note, which matches getNote and saveNote.
        return getReadableDatabase().rawQuery(
                "SELECT " + VERSE_COLUMNS + " FROM versiculos WHERE notas IS NOT NULL AND notas <> ''"
                        + " ORDER BY libro, capitulo, numero", null);
    }

    public Cursor getHighlights() {
        // A NULL mark fails <> 0 as well, so only rows with a colour code set are listed.
        return getReadableDatabase().rawQuery(
                "SELECT " + VERSE_COLUMNS + " FROM versiculos WHERE mark <> 0"
                        + " ORDER BY libro, capitulo, numero", null);
    }

    public int getChapterCount(int book) {
        // 0 for a book with no verses.
        return queryInt("SELECT COUNT(DISTINCT capitulo) FROM versiculos WHERE libro = ?", book);
    }

    /**
     * The index under which the book's commentary, references and headings are kept.
     */
    public int getBookIndex(int book) {
        // 0 when the book does not exist, through queryInt.
        return queryInt("SELECT indice FROM libros WHERE _id = ?", book);
    }

    /**
     * The book's name, or "" when there is no such book.
     */
    public String getBookName(int book) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT nombre FROM libros WHERE _id = ?", new String[]{String.valueOf(book)});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * A random verse: [0] verse number, [1] book number, [2] chapter, [3] book name, [4] text.
     * Empty when there are no verses.
     */
    public ArrayList<String> getVerseOfTheDay() {
        ArrayList<String> verse = new ArrayList<>();
        // RANDOM() orders the whole joined table on every call, and a verse whose book is missing
        // from libros is never picked.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT v.numero, v.libro, v.capitulo, l.nombre, v.texto"
                        + " FROM versiculos v JOIN libros l ON l._id = v.libro"
                        + " ORDER BY RANDOM() LIMIT 1", null);
        try {
            if (cursor.moveToFirst()) {
                // All five columns are read as text, so numbers arrive as strings such as "3".
                for (int i = 0; i < 5; i++) {
                    verse.add(cursor.getString(i));
                }
            }
        } finally {
            cursor.close();
        }
        return verse;
    }

    /**
     * Commentary (HTML) of a verse, or null.
     */
    public String getCommentary(int bookIndex, int chapter, int verse) {
        return getAnnex("comentario", bookIndex, chapter, verse);
    }

    /**
     * The user's note on a verse, shown under it in the verse and list screens, or null.
     */
    public String getVerseAnnex(int bookIndex, int chapter, int verse) {
        // The lookup goes through libros.indice, so the caller passes the index from getBookIndex,
        // not the book number; NULL notes fail <> '' too.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT v.notas FROM versiculos v JOIN libros l ON l._id = v.libro"
                        + " WHERE l.indice = ? AND v.capitulo = ? AND v.numero = ? AND v.notas <> ''",
                new String[]{String.valueOf(bookIndex), String.valueOf(chapter), String.valueOf(verse)});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Heading shown before a verse, or null.
     */
    public String getVerseExtra(int bookIndex, int chapter, int verse) {
        return getAnnex("titulo", bookIndex, chapter, verse);
    }

    /**
     * Sets the verse's mark colour code; 0 clears it. True when a colour was applied.
     */
    public boolean setVerseMark(String verseId, int code) {
        ContentValues values = new ContentValues();
        values.put("mark", code);
        int rows = getWritableDatabase().update("versiculos", values, "_id = ?", new String[]{verseId});
        // code 0 returns false even though the row was updated, and an unknown id returns false
        // for any code.
        return code != 0 && rows > 0;
    }

    /**
     * Adds the verse to the favourites, or removes it. True when it is now a favourite.
     */
    public boolean toggleFavorite(String verseId) {
        // 1 - fav flips between 0 and 1, while a NULL fav stays NULL and reads as not a favourite.
        getWritableDatabase().execSQL("UPDATE versiculos SET fav = 1 - fav WHERE _id = ?",
                new Object[]{verseId});
        // The flag is read back after the update, so an unknown id gives false.
        return isFavorite(verseId);
    }

    public boolean isFavorite(String verseId) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT fav FROM versiculos WHERE _id = ?", new String[]{verseId});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }

    /**
     * The user's note on a verse, or "" when it has none.
     */
    public String getNote(int verseId) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT notas FROM versiculos WHERE _id = ?", new String[]{String.valueOf(verseId)});
        try {
            // getString of a NULL column gives null, hence the isNull check.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores the note with today's date; an empty text removes it.
     */
    public void saveNote(int verseId, String text) {
        ContentValues values = new ContentValues();
        // Whitespace-only text removes the note, and the date is cleared along with it.
        if (text == null || text.trim().isEmpty()) {
            values.putNull("notas");
            values.putNull("date");
        } else {
            values.put("notas", text);
            // The date is kept to the minute, and Locale.US keeps the digits ASCII whatever the
            // device language.
            values.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        }
        // An unknown id updates no row and reports nothing.
        getWritableDatabase().update("versiculos", values, "_id = ?",
                new String[]{String.valueOf(verseId)});
    }

    private String getAnnex(String column, int bookIndex, int chapter, int verse) {
        // column is put into the SQL text itself, and the callers pass only "comentario" and
        // "titulo".
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT " + column + " FROM anexos WHERE libro = ? AND capitulo = ? AND numero = ?",
                new String[]{String.valueOf(bookIndex), String.valueOf(chapter), String.valueOf(verse)});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private int queryInt(String sql, int arg) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(arg)});
        try {
            // Gives 0 both for no row and for a NULL value, since getInt of NULL gives 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
