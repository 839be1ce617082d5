/*
 * Shows a scrolling list of verse rows that a CursorLoader queries from the provider's highUri and
 * binds through a subclassed ChapterCursorAdapter. getView reformats each row: it sets the
 * background from the row's mark, italics from its bis flag, and, when resource flags allow,
 * commentary and reference lines read from BibleDatabase. A context menu on a row shares, copies,
 * favourites or unmarks the verse, or opens its note. Actions that change data restart loader 112
 * so the list reloads. onCreate wires the loader, the database session and the list, and onDestroy
 * releases the cursor, commits notes and ends the database session.
 */
package bible.audio.free.offline.naamiable;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.ui.ChapterCursorAdapter;

import base.BaseActivity;

import bible.audio.free.offline.R;
import bible.audio.free.offline.BibleApplication;
import bible.audio.free.offline.ValleBesid;
import bible.audio.free.offline.activities.FavoritesActivity;
import bible.audio.free.offline.richsatisfi.AnalyticsTracker;
import bible.audio.free.offline.richsatisfi.AppHelper;
import bible.audio.free.offline.richsatisfi.BibleContentProvider;
import bible.audio.free.offline.richsatisfi.FemaleDisobed;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import notes.NoteManager;

import ui.gesture.BibleDatabase;

public class IniquiLevites extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Column names read straight from the loaded cursor in getView and in the share-as-image
     * action; getColumnIndexOrThrow throws if the provider's rows lack any of them.
     */
    private static final String COLUMN_MARK = "mark";
    private static final String COLUMN_ITALIC = "bis";
    private static final String COLUMN_BOOK_ID = "libro";

    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;
    /**
     * The same URI is queried by onCreateLoader and notified after a mark is cleared, so both must
     * point at the provider's highUri.
     */
    private final Uri contentUri = BibleContentProvider.getInstance().highUri;

    /**
     * fromColumns and toViews pair up by index, so texto fills uoblatiHumbl, numero fills ver_num
     * and capitulo fills ver_chap; getView later parses the ver_num and ver_chap text as integers.
     */
    String[] fromColumns = {"texto", "numero", "capitulo"};
    int[] toViews = {R.id.uoblatiHumbl, R.id.ver_num,
            R.id.ver_chap};
    /**
     * Set to this in onCreate and null before that; adapter callbacks and menu handlers use it as
     * their Context.
     */
    public Context context;
    private TextView  titleView;
    private ViewGroup rootView;
    /**
     * Shared cursor reference, overwritten on every getView and on every context item selection,
     * and closed in onDestroy.
     */
    private Cursor    currentCursor;

    private ChapterCursorAdapter adapter;
    private RelativeLayout       loadingLayout;
    private BibleDatabase        bibleDatabase;
    /**
     * List position to scroll to after layout, taken from the "Ver" extra; 0 means no scroll.
     */
    private int                  initialVerse;
    private SharedPreferences    prefs;
    private AppCompatActivity    loaderOwner;
    private int                  fontSize;
    private int                  backgroundColor;
    /**
     * Becomes true once a note is opened from the context menu, so onDestroy knows to call
     * commitChanges.
     */
    private boolean              noteAdded;
    /**
     * Holder of whichever row getView bound last; it is only written here and cleared in
     * onDestroy.
     */
    private ChapterCursorAdapter.ChapterHolder viewHolder;
    private ListView verseList;

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // swapCursor(null) detaches the adapter and hands back the old cursor without closing it,
        // so it is closed here once the loader is reset.
        final SimpleCursorAdapter adapter = this.adapter;
        if (adapter != null) {
            final Cursor cursor = adapter.swapCursor(null);
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Hides the overlay built in onCreate. The new cursor goes to the adapter, and an empty
        // result leaves a long message on screen instead of a list.
        loadingLayout.setVisibility(View.INVISIBLE);
        adapter.swapCursor(cursor);
        if (cursor.getCount() == 0) {
            appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.nsavourPenny)), "LONG", 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The context menu info carries the list position and row id of the row that was pressed.
        final AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int position = contextMenuInfo.position;

        currentCursor = adapter.getCursor();
        if (currentCursor != null && currentCursor.getCount() != 0) {
            // The list has a header view at position 0, so list position p maps to cursor row p -
            // 1; pressing the first verse (position 1) moves the cursor to row 0.
            currentCursor.moveToPosition(position - 1);
            // The row root is a LinearLayout whose tag is the ChapterHolder set up by the adapter,
            // so each field is read back from the views that getView filled.
            final ChapterCursorAdapter.ChapterHolder groupHolder = (ChapterCursorAdapter.ChapterHolder) ((LinearLayout) contextMenuInfo.targetView).getTag();

            final TextView verseNumTextView = groupHolder.verseNumView;
            final TextView verseTextView = groupHolder.titleView;
            final TextView commentsTextView = groupHolder.detailView;
            final TextView referencesTextView = groupHolder.extraView;
            final TextView chapterTextView = groupHolder.chapterView;
            final TextView bookNameTextView = groupHolder.bookView;

            // The adapter's row id identifies the verse for the favourite, mark and note actions
            // below.
            final String id = String.valueOf(contextMenuInfo.id);
            final String verseNumber = String.valueOf(verseNumTextView.getText());
            final String commentsText = String.valueOf(commentsTextView.getText());
            final String referencesText = String.valueOf(referencesTextView.getText());
            String chapter = String.valueOf(chapterTextView.getText());
            // getView shows the chapter as "N:", so the colon is stripped to get the bare number;
            // "3:" becomes "3".
            chapter = chapter.replace(":", "");
            final String verseText = String.valueOf(verseTextView.getText());
            String bookName = String.valueOf(bookNameTextView.getText());

            // All three share texts are built from the row's displayed book, chapter, verse number
            // and text before the switch runs, whichever item was picked.
            final String fbText = appHelper.buildShareText(context, "FB", bookName, chapter, verseNumber, verseText);
            final String otherText = appHelper.buildShareText(context, "Other", bookName, chapter, verseNumber, verseText);
            final String waText = appHelper.buildShareText(context, "WA", bookName, chapter, verseNumber, verseText);

            final Context ctx = context;

            switch (item.getItemId()) {
                case R.id.share:
                    // Plain-text send intent wrapped in a chooser, so the user picks the receiving
                    // app.
                    final Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.asecretlWorkin));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, otherText);
                    shareIntent.setType("text/plain");
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.sbabylHammed)));
                    return true;
                case R.id.face:
                    if (analytics != null) analytics.logEvent(ctx, "Chapter", "Menu", "Facebook");

                    // The quote carries the verse text, and the link points to this package's
                    // store page with referrer parameters that carry the package name.
                    final ShareLinkContent content = new ShareLinkContent.Builder()
                            .setQuote(fbText)
                            .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName() + "&referrer=" + "utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + this.getPackageName()))
                            .build();
                    new ShareDialog(IniquiLevites.this).show(content);
                    return true;
                case R.id.whats:
                    // When WhatsApp is not installed nothing happens. A missing activity is
                    // swallowed, and both cases still report the item as handled.
                    if (appHelper.isWhatsAppInstalled(ctx)) {
                        try {
                            if (analytics != null) analytics.logEvent(ctx, "Chapter", "Menu", "Whatsapp");
                            final Intent whatsappIntent = new Intent();
                            whatsappIntent.setAction(Intent.ACTION_SEND);
                            whatsappIntent.setPackage("com.whatsapp");
                            whatsappIntent.putExtra(Intent.EXTRA_TEXT, waText);
                            whatsappIntent.setType("text/plain");
                            startActivity(whatsappIntent);
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                    return true;
                case R.id.fav:

                    // toggleFavorite's result picks which of the two messages is shown; the loader
                    // restart below then rebinds the list so row state matches the database.
                    if (bibleDatabase.toggleFavorite(id)) {
                        appHelper.showMessage(ctx, rootView, String.valueOf(getResources().getText(R.string.zlandYwoen)), "SHORT", 1);
                    } else {
                        appHelper.showMessage(ctx, rootView, String.valueOf(getResources().getText(R.string.xstillAnatho)), "SHORT", 1);
                    }

                    // Refresh
                    LoaderManager.getInstance(loaderOwner).restartLoader(112, null, this);
                    return true;
                case R.id.share_as_img:
                    if (analytics != null) analytics.logEvent(ctx, "Chapter", "Menu", "Share with img");

                    // currentCursor was moved to position - 1 above, so the book id read here
                    // belongs to the pressed row.
                    final Cursor cursor = currentCursor;
                    final int book = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BOOK_ID)));
                    // The chapter count for the book goes to the image screen as "ChapQuant".
                    final int maxChapter = bibleDatabase.getChapterCount(book);

                    final Intent viewIntent = new Intent(ctx, ThenceTabern.class);
                    viewIntent.putExtra("ChapQuant", maxChapter);
                    viewIntent.putExtra("v_text", verseText);
                    viewIntent.putExtra("b_name", bookName);
                    // verseNumber holds the text of the verse number view, and chapter holds the
                    // chapter view's text with its colon removed. Both must be plain digits, or
                    // parseInt throws.
                    viewIntent.putExtra("v_number", Integer.parseInt(verseNumber));
                    viewIntent.putExtra("c_number", Integer.parseInt(chapter));
                    viewIntent.putExtra("b_id", book);
                    viewIntent.putExtra("imgBg", appHelper.getImageBackground(ctx));
                    viewIntent.putExtra("ref", "Verses");
                    viewIntent.putExtra("from", "verse");
                    // A current-time action string gives each launch intent a distinct action.
                    viewIntent.setAction(Long.toString(System.currentTimeMillis()));
                    startActivity(viewIntent);
                    return true;

                case R.id.mark:
                    // Mark 0 makes getView paint the row with the default background on the next
                    // bind. The change notification and the loader restart both make the list
                    // reload.
                    bibleDatabase.setVerseMark(id, 0);
                    appHelper.showMessage(ctx, rootView, String.valueOf(getResources().getText(R.string.rordainBegge)), "SHORT", 0);
                    ctx.getContentResolver().notifyChange(contentUri, null);
                    LoaderManager.getInstance(loaderOwner).restartLoader(112, null, this);
                    return true;
                case R.id.note:
                    // The row id is parsed to an int to address the note; noteAdded makes
                    // onDestroy commit the note changes.
                    NoteManager.INSTANCE.openNote(ctx, Integer.parseInt(id), 3);
                    noteAdded = true;
                    return true;
                case R.id.copy:
                    final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        final ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), otherText);
                        clipboard.setPrimaryClip(clip);
                        appHelper.showMessage(ctx, rootView, String.valueOf(getResources().getText(R.string.ecrownThroug)), "SHORT", 0);
                    }
                    return true;
                case R.id.copycom:
                    // Only copies when the commentary view holds text; getView clears it to ""
                    // when there is no commentary, so an empty row copies nothing.
                    if (!commentsText.equals("")) {
                        final ClipboardManager clipboard2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard2 != null) {
                            final ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), commentsText);
                            clipboard2.setPrimaryClip(clip);
                            appHelper.showMessage(ctx, rootView, String.valueOf(getResources().getText(R.string.ecrownThroug)), "SHORT", 0);
                        }
                    }
                    return true;
                // 7777 is the item onCreateContextMenu adds when the row shows cross references.
                case 7777:
                    // Copy the cross references
                    final ClipboardManager clipboard3 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard3 != null) {
                        final ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), referencesText);
                        clipboard3.setPrimaryClip(clip);
                        appHelper.showMessage(ctx, rootView, String.valueOf(getResources().getText(R.string.ecrownThroug)), "SHORT", 0);
                    }
                    return true;

                default:
                    // Menu ids not handled above go to the superclass.
                    return super.onContextItemSelected(item);
            }
        }
        // With no cursor or an empty one, the selection is left to the superclass and no action
        // runs.
        return super.onContextItemSelected(item);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kwban_bread);

        // Both fields refer to this activity: context serves adapter and menu code, and
        // loaderOwner scopes the loader restarts and names the database session closed in
        // onDestroy.
        context = this;
        loaderOwner = this;

        appHelper.applyWindowStyle(this, getWindow());

        final ActionBar actionbar = getSupportActionBar();

        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowHomeEnabled(true);
            actionbar.setDisplayShowTitleEnabled(false);

            final LayoutInflater inflater = LayoutInflater.from(this);
            final View headerView = inflater.inflate(R.layout.hearts_themsel, null);
            // The custom action-bar header supplies the title view set below.
            titleView = headerView.findViewById(R.id.swherebyBhxau);

            actionbar.setCustomView(headerView);
            actionbar.setDisplayShowCustomEnabled(true);
        }

        BibleApplication.lastPage = 0;
        if (analytics != null) analytics.logScreen(this, "Highlighted");
        titleView.setText(getResources().getString(R.string.bfzgjFrequen));

        prefs = getSharedPreferences("BiblePreferences", MODE_PRIVATE);
        // fontSize defaults to 0. onResume reads it again and turns it into a font scale.
        fontSize = prefs.getInt("fontSize", 0);
        // Stored setting passed to formatText for every verse and book name that getView renders.
        BibleApplication.storedSetting = prefs.getString("pazkprecepFurnitu", "DEFAULT");

        // Loader id 112 is the same id that every restartLoader call uses. onLoadFinished
        // dereferences adapter and loadingLayout, both created further down in this method.
        LoaderManager.getInstance(this).initLoader(112, null, this);
        // Kept so getView paints unmarked rows with it and onCreateContextMenu can tell a marked
        // row from an unmarked one by comparing backgrounds.
        backgroundColor = getResources().getColor(R.color.tjahleelFgkd);
        rootView = findViewById(android.R.id.content);
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when "Ver" is missing, which leaves the list unscrolled.
            initialVerse = extras.getInt("Ver");
        }

        bibleDatabase = BibleDatabase.getInstance(context);
        // The session opened here is closed in onDestroy through closeSession.
        bibleDatabase.open();

        verseList = findViewById(R.id.gphiliHittit);
        verseList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        ProgressBar loadingProgress;
        // Loading overlay: a full-screen layout in the background colour with a centred spinner,
        // laid over the content root until onLoadFinished makes it invisible.
        loadingLayout = new RelativeLayout(this);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.tjahleelFgkd));

        loadingProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        loadingProgress.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingProgress.setIndeterminate(true);
        // The spinner is also the list's empty view, so the list toggles its visibility while the
        // adapter has no rows.
        verseList.setEmptyView(loadingProgress);

        // Spinner size is 100 by 100 raw pixels, not dp.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        loadingLayout.addView(loadingProgress, params);

        rootView.addView(loadingLayout);

        // Big header
        final TextView textView = new TextView(this);
        textView.setText(getResources().getString(R.string.bfzgjFrequen));
        textView.setTextSize(34);
        textView.setTextColor(getResources().getColor(R.color.zcenturFull));
        textView.setPadding(appHelper.dpToPx(context, 15.0F), appHelper.dpToPx(context, 15.0F), 0, appHelper.dpToPx(context, 15.0F));
        textView.setGravity(Gravity.START);

        // A freshly constructed TextView has no layout params yet, so the else branch is the one
        // that supplies them here.
        AbsListView.LayoutParams headerParams = (AbsListView.LayoutParams) textView.getLayoutParams();
        if (headerParams != null) {
            headerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            headerParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        textView.setLayoutParams(headerParams);

        // The header is added as not selectable, and it shifts every adapter position by one; that
        // is why the context handler uses position - 1 and why initialVerse counts the header.
        verseList.addHeaderView(textView, null, false);

        // The adapter starts with no cursor; onLoadFinished supplies one. The content-observer
        // flag lets the adapter react to changes in its cursor.
        adapter = new ChapterCursorAdapter(this, R.layout.yours_first, null, fromColumns, toViews, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, 1) {
            @Override
            public View getView(int pos, View inView, ViewGroup parent) {
                // super.getView rebinds the mapped columns from the cursor, so the views hold raw
                // column text that the code below reads and reformats.
                final View v = super.getView(pos, inView, parent);

                viewHolder = (ChapterCursorAdapter.ChapterHolder) v.getTag();
                // CursorAdapter moves its cursor to pos before binding, so the mark, bis and libro
                // reads below come from this row.
                currentCursor = getCursor();

                final TextView verseTextView = viewHolder.titleView;
                final TextView verseNumTextView = viewHolder.verseNumView;
                final TextView chapterTextView = viewHolder.chapterView;
                final TextView bookNameTextView = viewHolder.bookView;
                final TextView commentsTextView = viewHolder.detailView;
                final TextView referencesTextView = viewHolder.extraView;
                final ImageView contextMenuButton = viewHolder.iconView;
                final ImageView shareButton = viewHolder.arrowView;

                // Because the base binding rewrote capitulo, this text has no colon yet even when
                // the view is a recycled one that showed "N:".
                final String chapterText = String.valueOf(chapterTextView.getText());
                final String verseNumberText = String.valueOf(verseNumTextView.getText());
                final String verseText = appHelper.formatText(String.valueOf(verseTextView.getText()), BibleApplication.storedSetting);
                // Mark "0" means unmarked; any other value is parsed and mapped to a colour name
                // and then to a colour.
                final String mark = currentCursor.getString(currentCursor.getColumnIndexOrThrow(COLUMN_MARK));
                final String bis = currentCursor.getString(currentCursor.getColumnIndexOrThrow(COLUMN_ITALIC));
                final int chapterPos = Integer.parseInt(chapterText);
                final int verseNumber = Integer.parseInt(verseNumberText);
                final int book = Integer.parseInt(currentCursor.getString(currentCursor.getColumnIndexOrThrow(COLUMN_BOOK_ID)));
                // bookIndex (from the book id) is what the commentary and reference lookups are
                // keyed on, while book itself is used for the name and the chapter count.
                final int bookIndex = bibleDatabase.getBookIndex(book);
                final String bookName = appHelper.formatText((bibleDatabase.getBookName(book)), BibleApplication.storedSetting);

                verseTextView.setText(Html.fromHtml(verseText));
                bookNameTextView.setText(bookName);
                chapterTextView.setText(String.format("%s:", chapterText));
                if (!mark.equals("0")) {
                    v.setBackgroundColor(appHelper.getColorByName(context, appHelper.getColorName(Integer.parseInt(mark))));
                    // Text and icon colours change for a marked row only when the modType
                    // preference is 2; it defaults to 1.
                    if (prefs.getInt("modType", 1) == 2) {
                        chapterTextView.setTextColor(context.getResources().getColor(R.color.dwheelHandm));
                        verseNumTextView.setTextColor(context.getResources().getColor(R.color.dwheelHandm));
                        bookNameTextView.setTextColor(context.getResources().getColor(R.color.dwheelHandm));
                        contextMenuButton.setColorFilter(context.getResources().getColor(R.color.dwheelHandm));
                        shareButton.setColorFilter(context.getResources().getColor(R.color.yhooksIsaiah));
                    }
                } else {

                    // Unmarked rows get the stored background and default tints.
                    // onCreateContextMenu relies on this exact colour to detect an unmarked row.
                    v.setBackgroundColor(backgroundColor);
                    contextMenuButton.setColorFilter(context.getResources().getColor(R.color.zcenturFull));
                    shareButton.setColorFilter(context.getResources().getColor(R.color.vbornRent));
                    chapterTextView.setTextColor(context.getResources().getColor(R.color.yhooksIsaiah));
                    verseNumTextView.setTextColor(context.getResources().getColor(R.color.yhooksIsaiah));
                    bookNameTextView.setTextColor(context.getResources().getColor(R.color.yhooksIsaiah));
                }

                // Typeface is set on every bind because views are recycled; only bis "1" gives
                // italic.
                verseTextView.setTypeface(null, bis.equals("1") ? Typeface.ITALIC : Typeface.NORMAL);

                String comment = null;
                String reference = null;
                // Read comment
                if (getResources().getString(R.string.nforgetSaviour).equals("1")) {
                    comment = bibleDatabase.getCommentary(bookIndex, chapterPos, verseNumber);
                    if (comment != null) {
                        commentsTextView.setVisibility(View.VISIBLE);
                        commentsTextView.setText(Html.fromHtml(comment));
                    } else {
                        commentsTextView.setVisibility(View.GONE);
                        commentsTextView.setText("");
                    }
                } else {
                    commentsTextView.setVisibility(View.GONE);
                    commentsTextView.setText("");

                }
                // read reference
                if (getResources().getString(R.string.nguiltlElbet).equals("1")) {
                    // With the references resource set to "1", each verse's annex is fetched by
                    // book index, chapter and verse.
                    reference = bibleDatabase.getVerseAnnex(bookIndex, chapterPos, verseNumber);
                    if (reference != null) {
                        referencesTextView.setVisibility(View.VISIBLE);
                        // Split on a literal "|" with limit -1, keeping trailing empty parts. Only
                        // the first part is shown, so "see 3:16|x" displays "see 3:16".
                        String[] myStrings = reference.split("\\|", -1);
                        String realtext = myStrings[0];
                        referencesTextView.setText(realtext);
                    } else {
                        referencesTextView.setVisibility(View.GONE);
                        referencesTextView.setText("");
                    }
                } else {
                    referencesTextView.setVisibility(View.GONE);
                    referencesTextView.setText("");
                }

                // Listeners are set again on every bind so each captures this row's book, chapter
                // and verse; the row click opens the chapter at this verse.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appHelper.openChapter(context, bookName, chapterPos, book, verseNumber, bibleDatabase.getChapterCount(book), 0);
                    }
                });
                contextMenuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the context menu from the row's icon as well as by long press;
                        // onCreateContextMenu reads the target row from the menu info.
                        openContextMenu(view);
                    }
                });
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds the Facebook quote from the raw chapter text, which has no colon,
                        // and the formatted verse text.
                        final String fbTextSpec = appHelper.buildShareText(context, "FB", bookName, chapterText, verseNumberText, verseText);

                        if (analytics != null) analytics.logEvent(context, "Verse", "Menu", "Facebook");

                        final ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(fbTextSpec)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=" + "utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                .build();
                        new ShareDialog(IniquiLevites.this).show(content);
                    }
                });

                return v;
            }
        };

        verseList.setAdapter(adapter);
        // Registering the list makes a long press on a row call onCreateContextMenu with that
        // row's AdapterContextMenuInfo.
        registerForContextMenu(verseList);

        verseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Marks the tapped row selected under single-choice mode, then reloads the list
                // through the shared loader.
                view.setSelected(true);

                // Refresh
                LoaderManager.getInstance(loaderOwner).restartLoader(112, null, IniquiLevites.this);
            }
        });

        if (initialVerse != 0) {
            // Posted so the selection is applied after the list has been laid out; because of the
            // header, initialVerse 5 selects cursor row 4.
            verseList.post(new Runnable() {
                @Override
                public void run() {
                    verseList.setSelection(initialVerse);
                }
            });
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Decides which context items to show, and with what titles, from the pressed row's
        // displayed text and background.
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.people_flocks, menu);
        MenuItem mark = menu.findItem(R.id.fav);
        MenuItem bookMark = menu.findItem(R.id.mark);
        MenuItem whats = menu.findItem(R.id.whats);
        MenuItem note = menu.findItem(R.id.note);
        MenuItem copyCommentary = menu.findItem(R.id.copycom);
        MenuItem listen = menu.findItem(R.id.listen);

        final AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final LinearLayout row = (LinearLayout) contextMenuInfo.targetView;
        final ChapterCursorAdapter.ChapterHolder groupHolder = (ChapterCursorAdapter.ChapterHolder) row.getTag();
        final TextView commentsTextView = groupHolder.detailView;
        final TextView referencesTextView = groupHolder.extraView;
        final String id = String.valueOf(contextMenuInfo.id);
        final String comments = String.valueOf(commentsTextView.getText());
        final String references = String.valueOf(referencesTextView.getText());

        // The listen item is always hidden on this screen.
        listen.setVisible(false);

        if (getResources().getString(R.string.nforgetSaviour).equals("0")) {
            copyCommentary.setVisible(false);
        }
        // Copy-commentary is hidden when the row has no commentary text or its text equals the
        // ecrownThroug string.
        if (comments.equals("") || comments.contentEquals(context.getResources().getText(R.string.ecrownThroug))) {
            copyCommentary.setVisible(false);
        }

        // With references disabled the note item is hidden. With visible reference text, other
        // than the adpijoViolent string, the note item is retitled and item 7777 is added at order
        // 9 to copy the references.
        if (getResources().getString(R.string.nguiltlElbet).equals("0")) {
            note.setVisible(false);
        } else if (!references.equals("") && !references.contentEquals(context.getResources().getText(R.string.adpijoViolent))) {
            note.setTitle(getResources().getText(R.string.nbeardForgave));
            menu.add(0, 7777, 9, context.getResources().getText(R.string.dfeebleBhfko));
        }

        // WhatsApp shows only when the app is installed, the same check that onContextItemSelected
        // makes before sending.
        whats.setVisible(appHelper.isWhatsAppInstalled(context));

        // When the verse is already a favourite, the favourite item gets the alternate title.
        if (bibleDatabase.isFavorite(id)) {
            mark.setTitle(getResources().getText(R.string.jgoawShishak));
        }

        // setBackgroundColor leaves a ColorDrawable, so the row colour can be read back. A match
        // with backgroundColor means getView saw mark "0", and the mark item gets the unmarked
        // title.
        final int currentBackgroundColor = ((ColorDrawable) row.getBackground()).getColor();
        if (currentBackgroundColor == backgroundColor) {
            bookMark.setTitle(getResources().getText(R.string.xbenjamiXgqjk));
        } else {
            bookMark.setTitle(getResources().getText(R.string.xbriganAhasue));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Dividers are enabled between menu groups before the menu is inflated.
        MenuCompat.setGroupDividerEnabled(menu, true);
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.anchors_appear, menu);

        final MenuItem miHigh = menu.findItem(R.id.menu_high);
        final MenuItem miStore = menu.findItem(R.id.menu_store);
        final MenuItem miVideo = menu.findItem(R.id.menu_video);

        // Store and video entries are shown only when their feature keys are enabled; the
        // highlight entry is always hidden on this screen.
        if (!appHelper.isFeatureEnabled(context, "str")) miStore.setVisible(false);
        if (!appHelper.isFeatureEnabled(context, "vid")) miVideo.setVisible(false);

        miHigh.setVisible(false);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter's cursor before the list's adapter is cleared below.
        if (adapter != null) adapter.swapCursor(null);
        // currentCursor is the adapter's cursor captured in getView or the context menu;
        // swapCursor(null) above leaves it open. The loader hands it to a screen rebuilt for a
        // configuration change, so it stays open then.
        if (currentCursor != null && !isChangingConfigurations()) currentCursor.close();
        if (verseList != null) verseList.setAdapter(null);

        if (viewHolder != null) {
            viewHolder = null;
        }

        // Notes opened from the context menu are committed only if at least one was opened during
        // this screen's life.
        if (noteAdded) NoteManager.INSTANCE.commitChanges();

        // The session name is this activity's simple class name, since loaderOwner is this.
        if (bibleDatabase != null) bibleDatabase.closeSession(loaderOwner.getClass().getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Cases that assign intent break to the shared startActivity at the end; store, video and
        // the ads guards return early without starting anything.
        switch (item.getItemId()) {
            case R.id.menu_fav:
                if (analytics != null) analytics.logEvent(context, "High menu", "Click", "Favorites");
                intent = new Intent(IniquiLevites.this, FavoritesActivity.class);
                break;
            case R.id.menu_notes:
                if (analytics != null) analytics.logEvent(context, "High menu", "Click", "Notes");
                intent = new Intent(IniquiLevites.this, HearkenMacedon.class);
                break;
            case R.id.menu_feedback:
                if (analytics != null) analytics.logEvent(context, "High menu", "Click", "Feedback");
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // Feedback goes to the address in the sgiveFell resource, with the package name
                // appended to the subject, through an email-type chooser.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.sgiveFell)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.oscatteCourteo) + ": " + getPackageName());
                emailIntent.setType("message/rfc822");
                intent = Intent.createChooser(emailIntent, getResources().getString(R.string.lpassResurr));
                break;
            case R.id.menu_settings:
                if (analytics != null) analytics.logEvent(context, "High menu", "Click", "Settings");
                intent = new Intent(IniquiLevites.this, FemaleDisobed.class);
                break;
            case R.id.menu_store:
                if (analytics != null) analytics.logEvent(context, "High menu", "Click", "Store");
                appHelper.openFeature(context, "str");
                return true;
            case R.id.menu_video:
                if (analytics != null) analytics.logEvent(context, "High menu", "Click", "Video");
                appHelper.openFeature(context, "vid");
                return true;
            case R.id.menu_ads:
                if (analytics != null) analytics.logEvent(context, "High menu", "Click", "Remove ads");
                // Remove-ads opens FearedTrees only when both resource strings are non-empty;
                // otherwise the click is consumed with no navigation.
                if (context.getResources().getString(R.string.tcatcheLamen).equals("")) {
                    return true;
                }
                if (context.getResources().getString(R.string.ediscoveCompar).equals("")) {
                    return true;
                }
                intent = new Intent(IniquiLevites.this, FearedTrees.class);
                break;
            case R.id.menu_home:
                if (analytics != null) analytics.logEvent(context, "High menu", "Click", "Home");
                intent = new Intent(IniquiLevites.this, ValleBesid.class);
                break;
            case android.R.id.home:
                // No break follows, so after onBackPressed control falls into default and the
                // superclass also handles the home item.
                onBackPressed();
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scale is the string "1." + fontSize + "f" parsed as a float: 0 gives 1.0, 2 gives
        // 1.2, and 15 gives 1.15, while 10 gives 1.1.
        fontSize = prefs.getInt("fontSize", 0);
        final String fontScale = "1." + this.fontSize + "f";
        appHelper.applyFontScale(IniquiLevites.this, getResources().getConfiguration(), Float.parseFloat(fontScale));
        // Each resume clears the ExtraData preference to an empty string.
        prefs.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No projection, selection, arguments or sort order, so every row and column at contentUri
        // is loaded; id and args are ignored.
        return new androidx.loader.content.CursorLoader(context, contentUri, null, null, null, null);
    }
}
