/*
 * Shows the user's favorite verses in a list, fed by a CursorLoader (id 112) that queries the
 * content provider's favorites URI, below a non-selectable header row. The anonymous adapter's
 * getView restyles each row from its cursor: mark color, book name, commentary and annex text, and
 * click handlers that open the chapter, open the context menu or share to Facebook. A long-press
 * menu offers favorite, share, copy, note and mark actions. Choosing mark on an unmarked verse
 * stores a snapshot of that verse under "ver_*" keys in SharedPreferences and opens a bottom
 * sheet; onColorClicked later reads that snapshot back. Nearly every action ends by restarting
 * loader 112 so the list re-reads marks and favorites, and onDestroy releases the cursor, commits
 * notes if one was opened and closes the database session.
 */
package bible.audio.free.offline.activities;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.ui.ChapterCursorAdapter;

import base.BaseActivity;

import bible.audio.free.offline.BibleApplication;
import bible.audio.free.offline.ValleBesid;
import bible.audio.free.offline.R;
import bible.audio.free.offline.richsatisfi.AnalyticsTracker;
import bible.audio.free.offline.richsatisfi.AppHelper;
import bible.audio.free.offline.naamiable.FearedTrees;
import bible.audio.free.offline.naamiable.HearkenMacedon;
import bible.audio.free.offline.naamiable.IniquiLevites;
import bible.audio.free.offline.naamiable.ThenceTabern;
import bible.audio.free.offline.richsatisfi.BibleContentProvider;
import bible.audio.free.offline.richsatisfi.FemaleDisobed;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import ui.gesture.BibleDatabase;

import notes.NoteManager;

public class FavoritesActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Set to this activity in onCreate and passed wherever a Context is needed.
     */
    public Context context;
    /**
     * Same object as context, kept typed for LoaderManager.getInstance and the isFinishing check
     * before showing the bottom sheet.
     */
    private AppCompatActivity activity;
    private ListView listView;
    private SharedPreferences prefs;
    /**
     * Taken from the "Ver" intent extra; when non-zero the list scrolls to that position, which
     * counts the header row as position 0.
     */
    private int verseIndex;
    private ViewGroup rootView;
    /**
     * Set whenever a note editor is opened from this screen, so onDestroy knows to call
     * NoteManager.commitChanges.
     */
    private boolean notesChanged;
    private TextView headerText;
    /**
     * Full-screen layer holding the spinner, laid over the content root in onCreate and made
     * invisible once the first load arrives.
     */
    private RelativeLayout loadingOverlay;
    /**
     * The adapter's cursor, refreshed in getView and onContextItemSelected; onDestroy closes it
     * unless a configuration change is under way.
     */
    private Cursor currentCursor;

    /**
     * At most one sheet is tracked; onPause, onDestroy and onColorClicked dismiss it and set it
     * back to null.
     */
    private BottomSheetDialog bottomSheet;
    private int fontSize;

    private final AppHelper appHelper = AppHelper.INSTANCE;
    private BibleDatabase bibleDb;
    private final AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;

    private ChapterCursorAdapter cursorAdapter;
    /**
     * fromColumns and toViews are parallel: column i is bound to view i, so "texto" fills the
     * verse text view, "numero" the verse number and "capitulo" the chapter; reordering one array
     * without the other swaps the texts.
     */
    String[] fromColumns = {"texto", "numero", "capitulo"};
    int[] toViews = {R.id.uoblatiHumbl, R.id.ver_num, R.id.ver_chap};
    /**
     * Background given to unmarked rows; onCreateContextMenu compares a row's background with it
     * to tell marked from unmarked, so both must use exactly this value.
     */
    private int defaultColor;
    /**
     * Holder of the most recently bound row, set in getView and dropped in onDestroy.
     */
    private ChapterCursorAdapter.ChapterHolder currentHolder;

    /**
     * Swaps null into the adapter and closes the cursor it returns, so the list stops reading data
     * the loader is releasing.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (cursorAdapter != null) {
            Cursor oldCursor = cursorAdapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }
    /**
     * Handles a click on a view whose id picks the action. It never receives the verse directly:
     * it reads back the snapshot saveAndShowSheet stored under the "ver_*" keys, so that method
     * must have run first, or else the defaults ("1", empty text, position 0) are used. Ten ids
     * set a mark color; the others toggle the favorite, open the note, share the text, share as an
     * image or copy.
     */
    public void onColorClicked(View view) {
        // The sheet closes first on any choice; null is what onPause and onDestroy check to know
        // no sheet is open.
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        final String id_v = prefs.getString("ver_id_color", "1");
        String verse_n = prefs.getString("ver_number", "1");
        String verse_t = prefs.getString("ver_text", "");
        String book_n = prefs.getString("ver_nombre_libro", "");
        final int listPosition = prefs.getInt("ver_position_color", 0);
        final int prior_color = prefs.getInt("ver_prior_color", defaultColor);
        final int chaNum = prefs.getInt("ver_capitulo", 0);
        final int booNum = prefs.getInt("ver_id_libro", 0);
        // listPosition is the list position including the header, as stored from rawPosition.
        final View v = appHelper.getRowView(listPosition, listView);

        // Built for every click, but only the share branch sends it; it carries the book, chapter
        // and verse reference with the verse text.
        String message_body = appHelper.buildShareText(context, "Other", book_n, String.valueOf(chaNum), verse_n, verse_t);

        int selectedId = view.getId();
        if (selectedId == R.id.gray) {
            // When setVerseMark returns true, the row animates from its prior color to the new one
            // over 300 ms. Otherwise it animates from the new color back to the prior one.
            if (bibleDb.setVerseMark(id_v, appHelper.getColorCode("SoftGray"))) {
                appHelper.animateBackground(context,v, prior_color, appHelper.getColorByName(context,"SoftGray"), 300, 0);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.myabtoPreac)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,v, appHelper.getColorByName(context,"SoftGray"), prior_color, 300, 0);
            }
        } else if (selectedId == R.id.blue) {
            // Same pattern as the gray branch. Each color branch differs only in the name string,
            // which must be passed unchanged to both getColorCode (stored value) and
            // getColorByName (displayed color).
            if (bibleDb.setVerseMark(id_v, appHelper.getColorCode("SoftBlue"))) {
                appHelper.animateBackground(context,v, prior_color, appHelper.getColorByName(context,"SoftBlue"), 300, 0);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.myabtoPreac)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,v, appHelper.getColorByName(context,"SoftBlue"), prior_color, 300, 0);
            }
        } else if (selectedId == R.id.pink) {
            if (bibleDb.setVerseMark(id_v, appHelper.getColorCode("SoftPink"))) {
                appHelper.animateBackground(context,v, prior_color, appHelper.getColorByName(context,"SoftPink"), 300, 0);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.myabtoPreac)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,v, appHelper.getColorByName(context,"SoftPink"), prior_color, 300, 0);
            }
        } else if (selectedId == R.id.skyblue) {
            if (bibleDb.setVerseMark(id_v, appHelper.getColorCode("SoftSkyblue"))) {
                appHelper.animateBackground(context,v, prior_color, appHelper.getColorByName(context,"SoftSkyblue"), 300, 0);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.myabtoPreac)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,v, appHelper.getColorByName(context,"SoftSkyblue"), prior_color, 300, 0);
            }
        } else if (selectedId == R.id.marineblue) {
            if (bibleDb.setVerseMark(id_v, appHelper.getColorCode("SoftMarineblue"))) {
                appHelper.animateBackground(context,v, prior_color, appHelper.getColorByName(context,"SoftMarineblue"), 300, 0);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.myabtoPreac)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,v, appHelper.getColorByName(context,"SoftMarineblue"), prior_color, 300, 0);
            }
        } else if (selectedId == R.id.yellow) {
            if (bibleDb.setVerseMark(id_v, appHelper.getColorCode("SoftYellow"))) {
                appHelper.animateBackground(context,v, prior_color, appHelper.getColorByName(context,"SoftYellow"), 300, 0);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.myabtoPreac)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,v, appHelper.getColorByName(context,"SoftYellow"), prior_color, 300, 0);
            }
        } else if (selectedId == R.id.orange) {
            if (bibleDb.setVerseMark(id_v, appHelper.getColorCode("SoftOrange"))) {
                appHelper.animateBackground(context,v, prior_color, appHelper.getColorByName(context,"SoftOrange"), 300, 0);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.myabtoPreac)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,v, appHelper.getColorByName(context,"SoftOrange"), prior_color, 300, 0);
            }
        } else if (selectedId == R.id.violet) {
            if (bibleDb.setVerseMark(id_v, appHelper.getColorCode("SoftViolet"))) {
                appHelper.animateBackground(context,v, prior_color, appHelper.getColorByName(context,"SoftViolet"), 300, 0);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.myabtoPreac)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,v, appHelper.getColorByName(context,"SoftViolet"), prior_color, 300, 0);
            }
        } else if (selectedId == R.id.green) {
            if (bibleDb.setVerseMark(id_v, appHelper.getColorCode("SoftGreen"))) {
                appHelper.animateBackground(context,v, prior_color, appHelper.getColorByName(context,"SoftGreen"), 300, 0);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.myabtoPreac)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,v, appHelper.getColorByName(context,"SoftGreen"), prior_color, 300, 0);
            }
        } else if (selectedId == R.id.brown) {
            if (bibleDb.setVerseMark(id_v, appHelper.getColorCode("SoftBrown"))) {
                appHelper.animateBackground(context,v, prior_color, appHelper.getColorByName(context,"SoftBrown"), 300, 0);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.myabtoPreac)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,v, appHelper.getColorByName(context,"SoftBrown"), prior_color, 300, 0);
            }
        } else if (selectedId == R.id.preckonMagicia) {
            if (tracker != null) {
                tracker.logEvent(context, "Chapter", "Bottom menu", "Favorites");
            }
            // The boolean returned by toggleFavorite picks which of the two messages is shown.
            if (bibleDb.toggleFavorite(id_v)) {
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.zlandYwoen)), "SHORT", 1);
            } else {
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.xstillAnatho)), "SHORT", 1);
            }
        } else if (selectedId == R.id.zdespiQwubh) {
            if (tracker != null) {
                tracker.logEvent(context, "Chapter", "Bottom menu", "Notes");
            }
            // id_v is the verse id saved from the row's adapter id; a non-numeric value would
            // throw NumberFormatException here.
            NoteManager.INSTANCE.openNote(context, Integer.parseInt(id_v), 1);
            // Tells onDestroy that note changes must be committed.
            notesChanged = true;
        } else if (selectedId == R.id.ofodbJosia) {
            Intent sendIntent;
            if (tracker != null) {
                tracker.logEvent(context, "Chapter", "Menu", "Share");
            }
            sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.asecretlWorkin));
            sendIntent.putExtra(Intent.EXTRA_TEXT, message_body);
            sendIntent.setType("text/plain");
            // createChooser asks the user for a target app on every share instead of reusing a
            // default.
            Intent shareIntent = Intent.createChooser(sendIntent, getResources().getString(R.string.sbabylHammed));
            startActivity(shareIntent);
        } else if (selectedId == R.id.ddieZsphc) {
            if (tracker != null) {
                tracker.logEvent(context, "Chapter", "Menu", "Share as img");
            }
            Intent intentImg = new Intent(context, ThenceTabern.class);
            // Book number comes from the snapshot, which saveAndShowSheet filled from the cursor's
            // "libro" column.
            intentImg.putExtra("ChapQuant", bibleDb.getChapterCount(booNum));
            intentImg.putExtra("v_text", verse_t);
            intentImg.putExtra("b_name", book_n);
            // verse_n defaults to "1" when no snapshot was saved, so the parse succeeds even then.
            intentImg.putExtra("v_number", Integer.parseInt(verse_n));
            intentImg.putExtra("c_number", chaNum);
            intentImg.putExtra("b_id", booNum);
            intentImg.putExtra("imgBg", appHelper.getImageBackground(context));
            intentImg.putExtra("ref", "Verses");
            intentImg.putExtra("from", "verse");
            // The action is the current time in milliseconds, so each launch gets a different
            // action value.
            intentImg.setAction(Long.toString(System.currentTimeMillis()));
            startActivity(intentImg);
        } else if (selectedId == R.id.jjezebelGate) {
            if (tracker != null) {
                tracker.logEvent(context, "Chapter", "Menu", "Copy");
            }
            // This copies only the verse text, whereas the context-menu copy action copies the
            // full share text with its reference.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), verse_t);
                clipboard.setPrimaryClip(clip);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ecrownThroug)), "SHORT", 0);
            }
        }
        // Whatever branch ran, the clicked view is marked selected and loader 112 is restarted, so
        // the rows are rebound with the new mark or favorite state from the database.
        view.setSelected(true);
        LoaderManager.getInstance(activity).restartLoader(112, null, this);
    }

    /**
     * Persists a snapshot of the long-pressed verse and opens the bottom sheet whose choices
     * onColorClicked later handles. apply() writes to disk in the background, but the values are
     * in memory at once, so a click read through getString sees them. runOnUiThread runs the body
     * at once when called on the UI thread, as from onContextItemSelected. position is the list
     * position including the header.
     */
    public void saveAndShowSheet(final String id_v, final int position, final int priorColor, final String verse_n, final String verse_t, final String book_n, int chaNum, int booNum) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Save preferences
                SharedPreferences.Editor editor = prefs.edit();
                // These keys must match the ones onColorClicked reads; renaming one side silently
                // falls back to that method's defaults.
                editor.putString("ver_id_color", id_v);
                editor.putInt("ver_position_color", position);
                editor.putInt("ver_prior_color", priorColor);
                editor.putInt("ver_capitulo", chaNum);
                editor.putInt("ver_id_libro", booNum);
                editor.putString("ver_number", verse_n);
                editor.putString("ver_text", verse_t);
                editor.putString("ver_nombre_libro", book_n);
                editor.apply();

                // Choose layout based on API level
                int layout = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        ? R.layout.thousan_naugh
                        : R.layout.handmai_israe;

                // Inflated with a null parent because the BottomSheetDialog supplies the container
                // in setContentView.
                View modalbottom = getLayoutInflater().inflate(layout, null);

                bottomSheet = new BottomSheetDialog(FavoritesActivity.this);
                bottomSheet.setContentView(modalbottom);

                // Showing a dialog for a finishing activity would attach it to a window that is
                // going away, so the sheet is only shown while the activity is live.
                if (activity != null && !activity.isFinishing()) {
                    bottomSheet.show();
                }
            }
        });
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // INVISIBLE hides the overlay and its spinner after the first result, empty or not.
        loadingOverlay.setVisibility(View.INVISIBLE);
        if (data != null) {
            // swapCursor hands the new cursor to the adapter without closing the old one, since
            // the loader owns and closes the cursors it delivers. A null result leaves the current
            // list as it is.
            cursorAdapter.swapCursor(data);
            // An empty favorites result keeps an empty list and shows a long message.
            if (data.getCount() == 0) {
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.krnuowUtterl)), "LONG",  0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs the chosen long-press action on the verse row. Values are read from the row's visible
     * TextViews through its holder, so they match what getView rendered, while "mark" and "libro"
     * come from the cursor moved to the row.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // info.position counts the header row, so the first verse has position 1.
        int rawPosition = info.position;



        currentCursor = cursorAdapter.getCursor();
        if (currentCursor == null) return super.onContextItemSelected(item);
        // Header offset: list position 1 becomes cursor row 0, position 5 becomes row 4.
        currentCursor.moveToPosition(rawPosition - 1); // Adjust for header




        if (currentCursor.getCount() == 0) return super.onContextItemSelected(item);
        final String id_v;
        final String v_verse;
        final String v_chapter ;
        final String v_title;
        final String v_book ;
        final String v_notes ;
        final String v_path ;
        final String shareMessagebookF;
        final String shareMessagebook;
        final String shareMessagebookW;

        LinearLayout lay = (LinearLayout) info.targetView;
        // The holder was stored as the row's tag by the adapter; its TextViews carry the text
        // getView last set.
        ChapterCursorAdapter.ChapterHolder holder = (ChapterCursorAdapter.ChapterHolder) lay.getTag();
        TextView verse, title, notes, path, chapter, b;
        verse = holder.verseNumView;
        title = holder.titleView;
        notes = holder.detailView;
        path = holder.extraView;
        chapter = holder.chapterView;
        b = holder.bookView;
        // The adapter's item id for the row, used as the verse id in every database call.
        id_v = String.valueOf(info.id);
        v_verse = String.valueOf(verse.getText());
        // getView shows the chapter as "N:", so "3:" becomes "3" before being parsed or shared.
        v_chapter = String.valueOf(chapter.getText()).replace(":", "");
        v_title = String.valueOf(title.getText());
        v_book = String.valueOf(b.getText());
        v_notes = String.valueOf(notes.getText());
        v_path = String.valueOf(path.getText());
        // Three variants of the same share text, keyed "FB", "Other" and "WA", one per target used
        // below.
        shareMessagebookF = appHelper.buildShareText(context, "FB", v_book, v_chapter, v_verse, v_title);
        shareMessagebook = appHelper.buildShareText(context, "Other", v_book, v_chapter, v_verse, v_title);
        shareMessagebookW = appHelper.buildShareText(context, "WA", v_book, v_chapter, v_verse, v_title);
        // Entscheiden, was getan werden soll, basierend auf der Auswahl der ID von
        // dem ausgewählten Elementen
        int selectedId = item.getItemId();
        if (selectedId == R.id.fav) {
            if (bibleDb.toggleFavorite(id_v)) {
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.zlandYwoen)), "SHORT", 1);
            } else {
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.xstillAnatho)), "SHORT", 1);
            }
            // Re-query so the list reflects the new favorite state at once.
            LoaderManager.getInstance(activity).restartLoader(112, null, this);
            return true;
        } else if (selectedId == R.id.share) {
            Intent sendIntent;
            sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.asecretlWorkin));
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessagebook);
            sendIntent.setType("text/plain");
            Intent shareIntent = Intent.createChooser(sendIntent, getResources().getString(R.string.sbabylHammed));
            startActivity(shareIntent);

            return true;

        } else if (selectedId == R.id.whats) {
            // Nothing happens when the app is not installed; an ActivityNotFoundException during
            // launch is swallowed, and the item reports handled either way.
            if (appHelper.isWhatsAppInstalled(context)) {
                try {
                    if (tracker != null) {
                        tracker.logEvent(context, "Chapter", "Menu", "Whatsapp");
                    }
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // setPackage sends the intent straight to that app, skipping the chooser.
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessagebookW);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {

                }
            }

            return true;

        } else if (selectedId == R.id.face) {
            if (tracker != null) {
                tracker.logEvent(context, "Chapter", "Menu", "Facebook");
            }
            // The Facebook share carries the formatted verse as a quote plus a store-listing URL
            // for this package, with percent-encoded referrer parameters built from the package
            // name.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setQuote(shareMessagebookF)
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                    .build();
            new ShareDialog(this).show(content);

            return true;

        } else if (selectedId == R.id.note) {
            // Same note editor as in onColorClicked; notesChanged makes onDestroy commit the
            // edits.
            NoteManager.INSTANCE.openNote(context, Integer.parseInt(id_v), 1);
            notesChanged = true;
            return true;

        } else if (selectedId == R.id.copy) {

            // Copies the full share text, reference included, not just the verse.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), shareMessagebook);
                clipboard.setPrimaryClip(clip);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ecrownThroug)), "SHORT",  0);
            }
            return true;

        } else if (selectedId == R.id.copycom) {

            // Copies the commentary text only when the row shows some; otherwise the item does
            // nothing yet still reports handled.
            if (!v_notes.equals("")) {

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), v_notes);
                    clipboard.setPrimaryClip(clip);
                    appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ecrownThroug)), "SHORT",  0);
                }
            }
            return true;

        } else if (selectedId == 7777) {

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), v_path);
                clipboard.setPrimaryClip(clip);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ecrownThroug)), "SHORT",  0);
            }
            return true;

        } else if (selectedId == R.id.mark) {

            // The cast holds because getView always sets the row background with
            // setBackgroundColor, which yields a ColorDrawable.
            ColorDrawable cd = (ColorDrawable) lay.getBackground();
            final int prior_color = cd.getColor();

            // A mark of "0" means unmarked, the same rule getView uses to choose the background.
            String mark = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
            int booNum = Integer.parseInt(currentCursor.getString(currentCursor.getColumnIndexOrThrow("libro")));

            // Unmarked verses get the color sheet; marked ones are cleared to 0 and the row fades
            // from its current color to defaultColor.
            if (mark.equals("0")) {
                // rawPosition, with the header included, is stored so onColorClicked can find the
                // same row view later.
                saveAndShowSheet(id_v, rawPosition, prior_color, v_verse, v_title, v_book, Integer.parseInt(v_chapter), booNum);
            } else {
                bibleDb.setVerseMark(id_v, 0);
                appHelper.animateBackground(context,lay, prior_color, defaultColor, 300, 0);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.rordainBegge)), "SHORT", 3);
            }

            // Restarted even when only the sheet was opened, so the rows are rebound from current
            // data.
            LoaderManager.getInstance(activity).restartLoader(112, null, this);

            return true;

        } else if (selectedId == R.id.share_as_img) {

            if (tracker != null) {
                tracker.logEvent(context, "Chapter", "Menu", "Share with img");
            }
            int booNum = Integer.parseInt(currentCursor.getString(currentCursor.getColumnIndexOrThrow("libro")));
            Intent intentImg = new Intent(context, ThenceTabern.class);
            intentImg.putExtra("ChapQuant", bibleDb.getChapterCount(booNum));
            intentImg.putExtra("v_text", v_title);
            intentImg.putExtra("b_name", v_book);
            // Verse and chapter numbers are parsed from the displayed text, which is numeric once
            // the colon is stripped.
            intentImg.putExtra("v_number", Integer.parseInt(v_verse));
            intentImg.putExtra("c_number", Integer.parseInt(v_chapter));
            intentImg.putExtra("b_id", booNum);
            intentImg.putExtra("imgBg", appHelper.getImageBackground(context));
            intentImg.putExtra("ref", "Verses");
            intentImg.putExtra("from", "verse");
            intentImg.setAction(Long.toString(System.currentTimeMillis()));
            startActivity(intentImg);

            return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Builds the screen in order: action-bar header, preferences, loader start, database, list,
     * loading overlay, header row, adapter and listeners. Loader 112 queries the favorites URI
     * (see onCreateLoader); its results go to onLoadFinished, which uses cursorAdapter and
     * loadingOverlay, both created further down in this method.
     */
    @Override
    protected void onCreate(Bundle instance) {

        super.onCreate(instance);
        setContentView(R.layout.moistur_person);

        BibleApplication.counter = 0;

        context = this;
        activity = this;

        appHelper.applyWindowStyle(this, getWindow());

        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            // Inflate your custom layout
            LayoutInflater inflater = LayoutInflater.from(this);
            View headerView = inflater.inflate(R.layout.hearts_themsel, null);
            // Get references to your TextViews
            headerText = headerView.findViewById(R.id.swherebyBhxau);

            ab.setCustomView(headerView);
            ab.setDisplayShowCustomEnabled(true);
        }

        if (tracker != null) {
            tracker.logScreen(this, "Favorites");
        }
        headerText.setText(getResources().getString(R.string.mshepheVdaxq));

        // Every preference this screen reads or writes lives in this one private file.
        prefs = getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
        fontSize = prefs.getInt("fontSize", 0);

        // Cached globally and passed to formatText for each verse and book name in getView.
        BibleApplication.storedSetting = prefs.getString("pazkprecepFurnitu", "DEFAULT");

        LoaderManager.getInstance(this).initLoader(112, null, this);
        defaultColor = getResources().getColor(R.color.tjahleelFgkd);



        rootView = findViewById(android.R.id.content);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            verseIndex = extras.getInt("Ver");
        }
        // Opened here and released through closeSession in onDestroy with this class's simple
        // name.
        bibleDb = BibleDatabase.getInstance(context);
        bibleDb.open();
        listView = findViewById(R.id.gphiliHittit);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        loadingOverlay = new RelativeLayout(this);
        // The overlay uses the same color as unmarked rows.
        loadingOverlay.setBackgroundColor(getResources().getColor(R.color.tjahleelFgkd));
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressBar.setLayoutParams(params);
        progressBar.setIndeterminate(true);
        // setEmptyView only toggles the bar's visibility while the adapter is empty; adding it to
        // the overlay below is what places it on screen.
        listView.setEmptyView(progressBar);

        // Add ProgressBar to the overlay
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(100, 100);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingOverlay.addView(progressBar, progressParams);

        // Add overlay to the root view
        rootView.addView(loadingOverlay);

        // Create a new TextView
        TextView textView = new TextView(this);
        textView.setText(getResources().getString(R.string.mshepheVdaxq)); // Change the text
        textView.setTextSize(34); // Set text size
        textView.setTextColor(getResources().getColor(R.color.zcenturFull)); // Set text color
        textView.setPadding(appHelper.dpToPx(context, 15),appHelper.dpToPx(context, 15), 0, appHelper.dpToPx(context, 15));
        textView.setGravity(Gravity.START);
        // A newly built TextView has no layout params yet, so the else branch is the one normally
        // taken; a list header needs AbsListView.LayoutParams.
        AbsListView.LayoutParams param = (AbsListView.LayoutParams) textView.getLayoutParams();
        // Set custom width and height
        if (param != null) {
            // Update existing params
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // Create new params if null
            param = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }

        // Apply the params
        textView.setLayoutParams(param);

        // Add the TextView as a header
        listView.addHeaderView(textView, null, false);


        // Created with no cursor; the loader supplies one through onLoadFinished. The anonymous
        // subclass restyles each bound row.
        cursorAdapter = new ChapterCursorAdapter(
                this,
                R.layout.yours_first,
                null,
                fromColumns,
                toViews,
                0,0) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView moves the cursor to this position and binds the mapped columns, so
                // the "mark" and "libro" reads below refer to this row.
                currentCursor = this.getCursor();
                View rowView = super.getView(position, convertView, parent);
                currentHolder = (ChapterCursorAdapter.ChapterHolder) rowView.getTag();

                TextView verse_t = currentHolder.titleView;
                TextView verse_n = currentHolder.verseNumView;
                TextView chapter_n = currentHolder.chapterView;
                TextView book_n = currentHolder.bookView;
                TextView notes = currentHolder.detailView;
                TextView annexe = currentHolder.extraView;
                ImageView note_icon = currentHolder.iconView;
                ImageView arrFb = currentHolder.arrowView;
                // Read before the chapter text is rewritten below as "N:"; because super rebinds
                // each recycled row, this text is the bare number again.
                final String chaNum = chapter_n.getText().toString();
                final String verNum = verse_n.getText().toString();
                final String verTit = appHelper.formatText(verse_t.getText().toString(), BibleApplication.storedSetting);
                String mark = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                // Both parses throw NumberFormatException if the bound text is not a plain
                // integer.
                final int c_n = Integer.parseInt(chaNum);
                final int v_n = Integer.parseInt(verNum);
                final int b_id = Integer.parseInt(currentCursor.getString(currentCursor.getColumnIndexOrThrow("libro")));
                // Commentary and annex lookups take this derived book index, while the book name
                // and chapter count take b_id itself.
                int bookIndex = bibleDb.getBookIndex(b_id);
                final String v_book = appHelper.formatText(bibleDb.getBookName(b_id), BibleApplication.storedSetting);
                verse_t.setText(Html.fromHtml(verTit));
                book_n.setText(v_book);
                chapter_n.setText(String.format("%s:", chaNum));
                // A non-zero mark is the color code stored by setVerseMark and mapped back to a
                // color through getColorName.
                int color = Integer.parseInt(mark);
                if (!mark.equals("0")) {
                    rowView.setBackgroundColor(appHelper.getColorByName(context, appHelper.getColorName(color)));
                    // A "modType" of 2 (default 1) switches marked rows to the alternate icon and
                    // text colors.
                    int darkMode = prefs.getInt("modType", 1);
                    if (darkMode == 2) {
                        arrFb.setColorFilter(context.getResources().getColor(R.color.yhooksIsaiah));
                        note_icon.setColorFilter(context.getResources().getColor(R.color.dwheelHandm));

                        chapter_n.setTextColor(context.getResources().getColor(R.color.dwheelHandm));
                        verse_n.setTextColor(context.getResources().getColor(R.color.dwheelHandm));
                        book_n.setTextColor(context.getResources().getColor(R.color.dwheelHandm));

                    }
                } else {
                    // Recycled rows may still carry a marked row's styling, so unmarked rows reset
                    // background, tints and text colors every time.
                    rowView.setBackgroundColor(defaultColor);
                    arrFb.setColorFilter(context.getResources().getColor(R.color.vbornRent));
                    note_icon.setColorFilter(context.getResources().getColor(R.color.zcenturFull));
                    chapter_n.setTextColor(context.getResources().getColor(R.color.yhooksIsaiah));
                    verse_n.setTextColor(context.getResources().getColor(R.color.yhooksIsaiah));
                    book_n.setTextColor(context.getResources().getColor(R.color.yhooksIsaiah));
                }
                // A resource flag of "1" enables commentary; a null lookup hides the view and
                // clears its text so a recycled row shows no stale note.
                if (getResources().getString(R.string.nforgetSaviour).equals("1")) {
                    String notes_text = bibleDb.getCommentary(bookIndex, c_n, v_n);
                    if (notes_text != null) {
                        notes.setVisibility(View.VISIBLE);
                        notes.setText(Html.fromHtml(notes_text));
                    } else {
                        notes.setVisibility(View.GONE);
                        notes.setText("");
                    }
                } else {
                    notes.setVisibility(View.GONE);
                    notes.setText("");
                }

                if (getResources().getString(R.string.nguiltlElbet).equals("1")) {
                    String annexe_t = bibleDb.getVerseAnnex(bookIndex, c_n, v_n);
                    if (annexe_t != null) {
                        // Only the text before the first "|" is shown: "abc|def" shows "abc", and
                        // a value with no "|" shows whole. The limit of -1 keeps trailing empty
                        // segments.
                        String[] notaParts = annexe_t.split("\\|", -1);
                        annexe.setVisibility(View.VISIBLE);
                        annexe.setText(notaParts[0]);
                    } else {
                        annexe.setVisibility(View.GONE);
                        annexe.setText("");
                    }
                } else {
                    annexe.setVisibility(View.GONE);
                    annexe.setText("");
                }

                // Listeners are set on every bind so the captured book, chapter and verse belong
                // to the row's current data, not to an earlier row that used the same view.
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Open the verse in its chapter
                        appHelper.openChapter(context, v_book, c_n, b_id, v_n, bibleDb.getChapterCount(b_id),0);
                    }
                });

                note_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When a click is detected, show the context menu
                        openContextMenu(view);
                    }
                });

                arrFb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Built at click time from the values captured for this row, with the "FB"
                        // format used by the context-menu Facebook share.
                        final String shareMessagebookFb = appHelper.buildShareText(context, "FB", v_book, chaNum, verNum, verTit);
                        if (tracker != null) {
                            tracker.logEvent(context, "Verse", "Menu", "Facebook");
                        }
                        ShareLinkContent cont = new ShareLinkContent.Builder()
                                .setQuote(shareMessagebookFb)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                .build();
                        new ShareDialog(FavoritesActivity.this).show(cont);
                    }
                });

                return rowView;
            }
        };
        // registerForContextMenu makes a long press on a row call onCreateContextMenu with an
        // AdapterContextMenuInfo for that row.
        listView.setAdapter(cursorAdapter);
        registerForContextMenu(listView);



        // Click on subheader
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                // Marks the row selected and re-queries the favorites.
                v.setSelected(true);
                LoaderManager.getInstance(activity).restartLoader(112, null, FavoritesActivity.this);
            }
        });

        // Posted so the selection is applied after the list has been laid out.
        if (verseIndex != 0) listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(verseIndex);
            }
        });
    }

    /**
     * Adapts the inflated menu to the pressed row: the listen item is always hidden, the
     * comment-copy item shows only when commentary is enabled and the row's commentary text is
     * neither empty nor equal to a given resource string, the note item follows the annex flag,
     * WhatsApp shows only when installed, and the favorite and mark titles reflect the row's
     * current state.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.people_flocks, menu);

        MenuItem item;
        item = menu.findItem(R.id.fav);
        MenuItem item1 = menu.findItem(R.id.mark);
        MenuItem item3 = menu.findItem(R.id.whats);
        MenuItem item4 = menu.findItem(R.id.note);
        MenuItem item5 = menu.findItem(R.id.copycom);
        MenuItem item6 = menu.findItem(R.id.listen);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        LinearLayout lay = (LinearLayout) info.targetView;
        ChapterCursorAdapter.ChapterHolder holder = (ChapterCursorAdapter.ChapterHolder) lay.getTag();
        TextView notes, path;
        notes = holder.detailView;
        path = holder.extraView;
        String id = String.valueOf(info.id);
        String v_notes = String.valueOf(notes.getText());
        String v_path = String.valueOf(path.getText());

        item6.setVisible(false);

        if (getResources().getString(R.string.nforgetSaviour).equals("0")) {
            item5.setVisible(false);
        }

        // contentEquals compares the shown text with a resource string's characters, since getText
        // returns a CharSequence.
        if (v_notes.equals("") || v_notes.contentEquals(context.getResources().getText(R.string.ecrownThroug))) {
            item5.setVisible(false);
        }

        if (getResources().getString(R.string.nguiltlElbet).equals("0")) {
            item4.setVisible(false);
        } else {
            // When the row's annex text is non-empty and differs from a given resource string, the
            // note item is retitled and an extra item with id 7777 is added in group 0 at order 9;
            // onContextItemSelected copies the annex text for it.
            if (!v_path.equals("") && !v_path.contentEquals(context.getResources().getText(R.string.adpijoViolent))) {
                item4.setTitle(getResources().getText(R.string.nbeardForgave));
                menu.add(0, 7777, 9, context.getResources().getText(R.string.dfeebleBhfko));
            }
        }

        if (appHelper.isWhatsAppInstalled(context)) {
            item3.setVisible(true);
        } else {
            item3.setVisible(false);
        }

        // Favorites get the alternate title for the favorite item; others keep the inflated title.
        if (bibleDb.isFavorite(id)) {
            item.setTitle(getResources().getText(R.string.jgoawShishak));
        }

        ColorDrawable cd = (ColorDrawable) lay.getBackground();
        int priorColor = cd.getColor();

        // A row whose background equals defaultColor counts as unmarked; any other color,
        // including one mid-animation, counts as marked.
        if (priorColor == defaultColor) item1.setTitle(getResources().getText(R.string.xbenjamiXgqjk));
        else item1.setTitle(getResources().getText(R.string.xbriganAhasue));

    }


    /**
     * Store and video entries show only when their feature flags ("str", "vid") are on; the
     * favorites entry is hidden unconditionally here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.anchors_appear, menu);
        MenuItem item = menu.findItem(R.id.menu_fav);
        MenuItem item2 = menu.findItem(R.id.menu_store);
        MenuItem item3= menu.findItem(R.id.menu_video);

        if (!appHelper.isFeatureEnabled(context, "str")) {
            item2.setVisible(false);
        }
        if (!appHelper.isFeatureEnabled(context, "vid")) {
            item3.setVisible(false);
        }

        item.setVisible(false);
        return true;
    }

    /**
     * Tears down in order: the adapter drops its cursor, the cursor is closed, the list drops the
     * adapter, pending note edits are committed, the sheet is closed and the database session is
     * released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clean adapter
        if (cursorAdapter != null) {
            cursorAdapter.swapCursor(null);
        }

        // Clean cursor, unless the loader hands it to the screen rebuilt for a configuration change
        if (currentCursor != null && !isChangingConfigurations()) {
            currentCursor.close();
        }

        // Remove references
        if (listView != null) {
            listView.setAdapter(null);
        }

        if (currentHolder != null) {

            currentHolder = null;
        }
        if (notesChanged) NoteManager.INSTANCE.commitChanges();
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
        // The session name is this activity's simple class name, matching the screen that called
        // open() in onCreate.
        if (bibleDb != null) bibleDb.closeSession(activity.getClass().getSimpleName());
    }

    /**
     * Each entry logs a "Fav menu" event and starts its screen, opens a feature, or sends mail;
     * anything unmatched goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        Intent in;

        if (itemId == R.id.menu_notes) {
            if (tracker != null) {
                tracker.logEvent(context, "Fav menu", "Click", "Notes");
            }
            in = new Intent(this, HearkenMacedon.class);
            startActivity(in);
            return true;

        } else if (itemId == R.id.menu_high) {
            if (tracker != null) {
                tracker.logEvent(context, "Fav menu", "Click", "Marked");
            }
            in = new Intent(this, IniquiLevites.class);
            startActivity(in);
            return true;

        } else if (itemId == R.id.menu_feedback) {
            if (tracker != null) {
                tracker.logEvent(context, "Fav menu", "Click", "Feedback");
            }
            // The message/rfc822 type limits the chooser to mail apps, and the subject ends with
            // this app's package name.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{getResources().getString(R.string.sgiveFell)});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.oscatteCourteo) + ": " + getPackageName());
            sendIntent.setType("message/rfc822");
            Intent sharingIntent = Intent.createChooser(sendIntent, getResources().getString(R.string.lpassResurr));
            startActivity(sharingIntent);
            return true;

        } else if (itemId == R.id.menu_settings) {

            if (tracker != null) {
                tracker.logEvent(context, "Fav menu", "Click", "Settings");
            }
            in = new Intent(this, FemaleDisobed.class);
            startActivity(in);
            return true;

        } else if (itemId == R.id.menu_store) {
            if (tracker != null) {
                tracker.logEvent(context, "Fav menu", "Click", "Store");
            }
            appHelper.openFeature(context, "str");
            return true;
        } else if (itemId == R.id.menu_video) {
            if (tracker != null) {
                tracker.logEvent(context, "Fav menu", "Click", "Video");
            }
            appHelper.openFeature(context, "vid");
            return true;

        } else if (itemId == R.id.menu_ads) {
            if (tracker != null) {
                tracker.logEvent(context, "Fav menu", "Click", "Remove ads");
            }
            // When either of the two billing-related strings is empty, the item is consumed
            // without opening anything.
            if (context.getResources().getString(R.string.tcatcheLamen).equals("") || context.getResources().getString(R.string.ediscoveCompar).equals(""))
                return true;
            in = new Intent(this, FearedTrees.class);
            startActivity(in);
            return true;

        } else if (itemId == R.id.menu_home) {
            if (tracker != null) {
                tracker.logEvent(context, "Fav menu", "Click", "Home");
            }
            in = new Intent(this, ValleBesid.class);
            startActivity(in);
            return true;

        } else if (itemId == android.R.id.home) {
            // The up button behaves like back, then the superclass also sees the item.
            onBackPressed();
            return super.onOptionsItemSelected(item);

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The sheet is dismissed on every pause so it never outlives the visible activity; the verse
     * snapshot in preferences remains.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }


    /**
     * Reads the font size again on every resume, so a value changed elsewhere applies on return,
     * and clears the "ExtraData" preference.
     */
    @Override
    public void onResume() {
        super.onResume();

        // update font
        fontSize = prefs.getInt("fontSize", 0);
        // The stored size becomes the scale's fractional digits: 0 gives "1.0f", i.e. 1.0; 2 gives
        // 1.2; 15 gives 1.15. parseFloat accepts the trailing "f".
        String fontScale = "1." + fontSize + "f";
        appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(fontScale) );
        prefs.edit().putString("ExtraData", "").apply();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Ignores id and args; queries every column of the favorites URI with no selection or sort.
     * The rows must supply "texto", "numero", "capitulo", "mark" and "libro", and the "_id" column
     * a CursorAdapter needs.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri baseUri = BibleContentProvider.getInstance().favsUri;
        return new CursorLoader(context, baseUri, null, null, null, null);
    }



}
