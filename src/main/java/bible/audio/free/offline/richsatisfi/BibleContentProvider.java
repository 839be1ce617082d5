/*
 * Serves read-only cursors for books, chapters, verses, favorites, notes and highlights of a local
 * Bible database through content URIs under one authority. The constructor registers each path
 * with a UriMatcher code, onCreate obtains the database, and query opens it and dispatches on the
 * matched code. Books can be listed whole or in two ranges split at an index read from a string
 * resource on every query. Insert, update, delete and getType do nothing and return 0 or null.
 */
package bible.audio.free.offline.richsatisfi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import bible.audio.free.offline.BibleApplication;
import bible.audio.free.offline.R;
import ui.gesture.BibleDatabase;

public class BibleContentProvider extends ContentProvider {

    /**
     * Static and overwritten on every query, so it holds the value parsed by the latest call.
     */
    public static int splitPoint;

    /**
     * An instance from getInstance has had only its constructor run, so its database field is set
     * only once onCreate is called on it.
     */
    private static BibleContentProvider instance = null;
    BibleDatabase database;
    public final Uri booksUri = Uri
            .parse("content://bible.audio.free.offline/books");
    public final Uri chapsUri = Uri
            .parse("content://bible.audio.free.offline/chaps");
    public final Uri versUri = Uri
            .parse("content://bible.audio.free.offline/vers");
    public final Uri favsUri = Uri
            .parse("content://bible.audio.free.offline/favs");
    public final Uri notsUri = Uri
            .parse("content://bible.audio.free.offline/nots");
    public final Uri highUri = Uri
            .parse("content://bible.audio.free.offline/high");

    public final Uri booksOldUri = Uri
            .parse("content://bible.audio.free.offline/books_old");
    public final Uri booksNewUri = Uri
            .parse("content://bible.audio.free.offline/books_new");

    /**
     * A URI whose path is not registered matches NO_MATCH, falls to the default case, and query
     * returns null.
     */
    private final UriMatcher uriMatcher;


    public static final int BOOKS = 1;
    public static final int CHAPS = 2;
    public static final int VERS = 3;
    public static final int FAVS = 4;
    public static final int NOTS = 5;
    public static final int HIGH = 8;

    public static final int BOOKS_OLD = 6;
    public static final int BOOKS_NEW = 7;

    public BibleContentProvider() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("bible.audio.free.offline", "books", BOOKS);
        uriMatcher.addURI("bible.audio.free.offline", "chaps", CHAPS);
        uriMatcher.addURI("bible.audio.free.offline", "vers", VERS);
        uriMatcher.addURI("bible.audio.free.offline", "favs", FAVS);
        uriMatcher.addURI("bible.audio.free.offline", "nots", NOTS);
        uriMatcher.addURI("bible.audio.free.offline", "high", HIGH);

        uriMatcher.addURI("bible.audio.free.offline", "books_old", BOOKS_OLD);
        uriMatcher.addURI("bible.audio.free.offline", "books_new", BOOKS_NEW);
    }

    public static synchronized BibleContentProvider getInstance() {
        if (instance == null) {
            instance = new BibleContentProvider();
        }
        return instance;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        database = BibleDatabase.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        int uriType = uriMatcher.match(uri);
        // Parsed before the match, so every query, even an unmatched one, needs the resource to be
        // a decimal integer or throws NumberFormatException.
        splitPoint = Integer.parseInt(BibleApplication
                .getInstance().getString(
                        R.string.lturniJericho));

        // The database is opened before dispatch, also for URIs that end up returning null.
        database.open();

        switch (uriType) {

            case BOOKS_OLD:
                // With split point s, the old list passes (0, s) and the new list passes (s + 1,
                // 100); for example, s = 38 gives (0, 38) and (39, 100).
                return database.getBooks(0, splitPoint);

            case BOOKS_NEW:
                return database.getBooks(splitPoint + 1, 100);

            case BOOKS:
                return database.getBooks(0, 100);
            case CHAPS:
                // The book number comes from sortOrder, not selection, so a caller must put a
                // decimal string there; null or other text throws NumberFormatException.
                return database.getChapters(Integer.parseInt(sortOrder));
            case VERS:
                // sortOrder is parsed as the first argument and selection as the second, and both
                // must be decimal strings.
                return database.getVerses(
                        Integer.parseInt(sortOrder),
                        Integer.parseInt(selection));
            case FAVS:
                return database.getFavorites();
            case NOTS:
                return database.getNotes();
            case HIGH:
                return database.getHighlights();
            default:
                break;
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

}
