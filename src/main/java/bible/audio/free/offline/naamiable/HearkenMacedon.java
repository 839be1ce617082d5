/*
 * Shows a list of verse rows loaded from the provider's notsUri through a CursorLoader with id
 * 112, and handles the actions offered on each row. The adapter built in onCreate rebinds each row
 * from the current cursor row: the mark code sets the background color, the "bis" flag sets
 * italics, and commentary and annex text from noteStore are shown when resource flags allow them.
 * Long-pressing a row, or tapping its icon, opens a context menu whose handler reads the row's
 * displayed text to favourite, share, copy, open a note or mark the verse. Marking an unmarked
 * verse takes two steps: saveVerseAndShowSheet writes the verse details to SharedPreferences and
 * opens a bottom sheet, then onColorClicked reads them back when a sheet button is tapped. Most
 * actions that change stored data restart loader 112, so onLoadFinished swaps in a fresh cursor.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import bible.audio.free.offline.R;
import bible.audio.free.offline.BibleApplication;
import bible.audio.free.offline.ValleBesid;
import bible.audio.free.offline.activities.FavoritesActivity;
import bible.audio.free.offline.richsatisfi.AnalyticsTracker;
import bible.audio.free.offline.richsatisfi.AppHelper;
import bible.audio.free.offline.richsatisfi.FemaleDisobed;
import bible.audio.free.offline.richsatisfi.BibleContentProvider;
import base.BaseActivity;
import notes.NoteManager;
import app.ui.ChapterCursorAdapter;
import ui.gesture.BibleDatabase;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.ref.WeakReference;

/**
 * Acts as its own loader callback: onCreateLoader builds the query, and onLoadFinished and
 * onLoaderReset move cursors in and out of notesAdapter.
 */
public class HearkenMacedon extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>
{
	/**
	 * A shared singleton, but each use still checks it for null first.
	 */
	private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
	final private AppHelper appHelper = AppHelper.INSTANCE;
	/**
	 * Assigned in onCreate. Besides settings, it carries the "ver_*" keys that pass a verse from
	 * saveVerseAndShowSheet to onColorClicked.
	 */
	private SharedPreferences prefs;
	/**
	 * Comes from the "Ver" extra and is 0 when that extra is absent. A nonzero value is passed to
	 * ListView.setSelection, where position 0 is the header, so 3 lands on the third verse row.
	 */
	private int startVerse;
	/**
	 * Opened in onCreate, used by getView and the menus for lookups and writes, and released in
	 * onDestroy with closeSession.
	 */
	private BibleDatabase noteStore;
	/**
	 * Non-null only between building the sheet and one of the three places that dismiss it and set
	 * it back to null.
	 */
	private BottomSheetDialog colorSheet;
	/**
	 * The cursor last taken from notesAdapter. It is reassigned in getView and
	 * onContextItemSelected and closed in onDestroy unless the screen is only being rebuilt.
	 */
	private Cursor listCursor;
	private int fontSize;
	/**
	 * Set whenever a note editor is opened from here, so that onDestroy calls commitChanges.
	 */
	private boolean noteListChanged = false;
	/**
	 * The title inside the action bar's custom view. The list header built in onCreate uses a
	 * local variable with the same name.
	 */
	private TextView headerTitle;
	/**
	 * Full-screen overlay holding the spinner. onLoadFinished hides it.
	 */
	private RelativeLayout loadingLayout;
	private ViewGroup rootView;
	private AppCompatActivity activity;
	public Context context;
	private ListView listView;
	/**
	 * Background of an unmarked row. onCreateContextMenu compares the row's background with it to
	 * choose the mark item's title.
	 */
	private int defaultBackgroundColor;
	private ChapterCursorAdapter notesAdapter;
	/**
	 * Holder of the row most recently built by getView. onDestroy drops it.
	 */
	private ChapterCursorAdapter.ChapterHolder chapterHolder;
	/**
	 * The delayed message queued by onNewIntent, kept so onPause and onDestroy can remove it from
	 * handler.
	 */
	private Runnable pendingRunnable;
	/**
	 * Used only to post and cancel pendingRunnable.
	 */
	private final WeakHandler handler = new WeakHandler(this);

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates it, which
	 * is the thread that constructs the activity.
	 */
	private static class WeakHandler extends Handler {
		public WeakHandler(HearkenMacedon activityReference) {
			super();
			new WeakReference<>(activityReference);
		}
	}

	/**
	 * Runs when a button in the color sheet is tapped, and v's id picks the action. Verse details
	 * come from the "ver_*" preference keys, not from the list, so this still works after the list
	 * reloads. Ten ids only choose a color name, which is written after the chain. The other ids
	 * favourite, open a note, copy, share, or share as an image. Every path ends by selecting v
	 * and restarting loader 112.
	 */
	public void onColorClicked(View v) {
		// The sheet is closed first, whichever action follows.
		if (colorSheet != null) {
			colorSheet.dismiss();
			colorSheet.cancel();
			colorSheet = null;
		}
		// When nothing was saved, id and number fall back to "1", text and book name to empty,
		// position, chapter and book to 0, and the prior color to the unmarked background.
		String verseId = prefs.getString("ver_id_color", "1");
		String verseNumber = prefs.getString("ver_number", "1");
		String verseText= prefs.getString("ver_text", "");
		String bookName= prefs.getString("ver_nombre_libro", "");
		int listPosition = prefs.getInt("ver_position_color", 0);
		int priorColor = prefs.getInt("ver_prior_color", defaultBackgroundColor);

		int chapter = prefs.getInt("ver_capitulo", 0);
		int bookId = prefs.getInt("ver_id_libro", 0);

		// listPosition is the list position with the header row counted, as saved from
		// onContextItemSelected.
		View row = appHelper.getRowView (listPosition, listView);
		// Built once, in the "Other" style, before the branch. Only the share branch uses it.
		String shareText= appHelper.buildShareText(context, "Other", bookName, String.valueOf(chapter), verseNumber, verseText);

		int id = v.getId();
		String newColor = null;

		// The color names set here are converted by getColorCode for storage and by getColorByName
		// for display.
		if (id == R.id.gray)
		{
			newColor = "SoftGray";
		}
		else if (id == R.id.blue)
		{
			newColor = "SoftBlue";
		}
		else if (id == R.id.pink)
		{
			newColor = "SoftPink";
		}
		else if (id == R.id.skyblue)
		{
			newColor = "SoftSkyblue";
		}
		else if (id == R.id.marineblue)
		{
			newColor = "SoftMarineblue";
		}
		else if (id == R.id.yellow)
		{
			newColor = "SoftYellow";
		}
		else if (id == R.id.orange)
		{
			newColor = "SoftOrange";
		}
		else if (id == R.id.violet)
		{
			newColor = "SoftViolet";
		}
		else if (id == R.id.green)
		{
			newColor = "SoftGreen";
		}
		else if (id == R.id.brown)
		{
			newColor = "SoftBrown";
		}
		else if (id == R.id.preckonMagicia)
		{
			// Same favourite toggle and messages as the context menu's fav item.
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Bottom menu", "Favorites");
			}//end if

			// Toggles the favourite and shows one of two toasts for the new state.
			if (noteStore.toggleFavorite(verseId))
			{
				String messageText = String.valueOf(getResources().getText(R.string.zlandYwoen));
				appHelper.showMessage(context, rootView, messageText, "SHORT", 1);
			}
			else
			{
				String messageText = String.valueOf(getResources().getText(R.string.xstillAnatho));
				appHelper.showMessage(context, rootView, messageText, "SHORT", 1);
			}//end if
		}
		else if (id == R.id.zdespiQwubh)
		{
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Bottom menu", "Notes");
			}//end if
			// verseId falls back to "1" when no verse was saved.
			NoteManager.INSTANCE.openNote(context, Integer.parseInt(verseId), 2);
			// Makes onDestroy commit note changes.
			noteListChanged = true;
		}
		else if (id == R.id.jjezebelGate)
		{
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Menu", "Copy");
			}//end if

			// Copies the bare verse text from preferences. The context menu's copy item copies the
			// formatted share text instead.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null)
			{
				ClipData clip = ClipData.newPlainText(	getResources().getText(R.string.app_name), verseText);
				clipboard.setPrimaryClip(clip);
				String messageText = String.valueOf(getResources().getText(R.string.ecrownThroug));
				appHelper.showMessage(context, rootView, messageText, "SHORT", 0);
			}//end if
		}
		else if (id == R.id.ofodbJosia)
		{
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Menu", "Share");
			}//end if

			// A plain-text ACTION_SEND wrapped in a chooser, with the subject and chooser title
			// taken from resources.
			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.asecretlWorkin));
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			sharingIntent.setType("text/plain");
			startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.sbabylHammed)));
		}
		else if (id == R.id.ddieZsphc)
		{
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Menu", "Share as img");
			}//end if

			// Opens ThenceTabern with the verse, the book's chapter count and the image
			// background. Integer.parseInt needs verseNumber to be numeric; the "1" default
			// satisfies it.
			Intent intent = new Intent(context, ThenceTabern.class);
			intent.putExtra("ChapQuant", noteStore.getChapterCount(bookId));
			intent.putExtra("v_text", verseText);
			intent.putExtra("b_name", bookName);
			intent.putExtra("v_number", Integer.parseInt(verseNumber));
			intent.putExtra("c_number", chapter);
			intent.putExtra("b_id", bookId);
			intent.putExtra("imgBg", appHelper.getImageBackground(context));
			intent.putExtra("ref", "Verses");
			intent.putExtra("from", "verse");
			// A new millisecond timestamp as the action means no two of these intents are equal
			// under Intent.filterEquals.
			intent.setAction(Long.toString(System.currentTimeMillis()));
			startActivity(intent);
		}

		// Save the picked color for the verse and animate the row according to the result
		if (newColor != null)
		{
			// The result of setVerseMark decides the direction of the fade. On true the row goes from
			// its prior color to the picked one and a toast confirms it. On false it runs the
			// other way and ends on the prior color.
			if (noteStore.setVerseMark(verseId, appHelper.getColorCode(newColor)))
			{
				// Fades the row from its prior color to the picked color, with the same 300 and 0
				// arguments as every other animateBackground call here.
				appHelper.animateBackground(context, row, priorColor, appHelper.getColorByName(context, newColor), 300, 0);

				String messageText= String.valueOf(getResources().getText(R.string.myabtoPreac));
				appHelper.showMessage(context, rootView, messageText, "SHORT", 3);
			}
			else
			{
				// Runs the same fade in reverse, so the row ends on the color it had before.
				appHelper.animateBackground(context, row, appHelper.getColorByName(context, newColor), priorColor, 300, 0);
			}
		}

        // Leaves the tapped button selected. The sheet itself was already dismissed at the top.
        v.setSelected(true);
        // Reloads the list so marks and favourites written above are redrawn from the database.
        LoaderManager.getInstance(activity).restartLoader(112, null, this);
	}

	/**
	 * Stores everything onColorClicked needs, then opens the color sheet. It is called from
	 * onContextItemSelected when the row's mark is "0".
	 */
	public void saveVerseAndShowSheet(String verseId, int listPosition,
										 int priorColor, String verseNumber, String verseText,
										 String bookName, int chapter, int bookId) {
		// runOnUiThread runs the block at once when already on the main thread and posts it
		// otherwise. The sheet has to be built on the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// onColorClicked reads these keys back when a sheet button is tapped, so they
				// are written before the sheet is shown.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("ver_id_color", verseId);
				editor.putInt("ver_position_color", listPosition);
				editor.putInt("ver_prior_color", priorColor);
				editor.putInt("ver_capitulo", chapter);
				editor.putInt("ver_id_libro", bookId);
				editor.putString("ver_number", verseNumber);
				editor.putString("ver_text", verseText);
				editor.putString("ver_nombre_libro", bookName);
				// apply writes to disk in the background, but the in-memory values are visible at
				// once, so onColorClicked reads these values even if the write has not finished.
				editor.apply();

				// Construir y mostrar el BottomSheetDialog
				int idLayout = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						? R.layout.thousan_naugh
						: R.layout.handmai_israe);

                // The sheet layout is chosen by SDK level: one layout from Lollipop on, another
                // below it.
                LayoutInflater inflater = getLayoutInflater();
                // Inflated with no parent, so the sheet supplies the container when setContentView
                // is called.
                View dialogView = inflater.inflate(idLayout, null);

				// Crear y configurar el diálogo
				colorSheet = new BottomSheetDialog(HearkenMacedon.this);
				// The buttons of this layout are what reach onColorClicked.
				colorSheet.setContentView(dialogView);

				// If the activity is finishing, the sheet is built but not shown. It stays
				// assigned until onPause or onDestroy clears it.
				if (activity != null && !activity.isFinishing()) {
					colorSheet.show();
				}

			}
		});
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Handles a context-menu choice for one list row. info.position counts the header row as 0, so
	 * the cursor is moved to position - 1; a long-press on the first verse gives 1 and cursor row
	 * 0. Texts are read from the row's views, so shared and copied text matches what getView
	 * displayed. info.id is the adapter's row id, which CursorAdapter takes from the cursor's _id
	 * column.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;
		// Before the loader has delivered its first result the adapter has no cursor, and the
		// choice goes to the superclass.
		listCursor = notesAdapter.getCursor();
		if (listCursor == null) {
			return super.onContextItemSelected(item);
		}//end if
		listCursor.moveToPosition(position - 1);

		// An empty result also goes to the superclass.
		if (listCursor.getCount() == 0) {
			return super.onContextItemSelected(item);
		}//end if

		// The row view must be a LinearLayout whose tag is the holder set by the adapter, or these
		// casts fail.
		LinearLayout targetView =  (LinearLayout) info.targetView;
        ChapterCursorAdapter.ChapterHolder rowHolder = (ChapterCursorAdapter.ChapterHolder) targetView.getTag();

		TextView verse_num = rowHolder.verseNumView;
		TextView verseTextView = rowHolder.titleView;
		TextView commentsTextView = rowHolder.detailView;
		TextView referencesTextView = rowHolder.extraView;
		TextView ver_chap = rowHolder.chapterView;
		TextView nomlibro = rowHolder.bookView;

		String verseId = String.valueOf(info.id);
		String verseNumber = String.valueOf(verse_num.getText());
		// getView shows the chapter as "3:", and stripping the colon recovers "3" for the share
		// texts and parseInt.
		String chapter = String.valueOf(ver_chap.getText()).replace(":", "");
		String verseText = String.valueOf(verseTextView.getText());
		String bookName = String.valueOf(nomlibro.getText());
		String commentsText = String.valueOf(commentsTextView.getText());
		String referencesText = String.valueOf(referencesTextView.getText());
		// Three variants of the same reference text: "FB" for the link share, "Other" for plain
		// share and copy, and "WA" for the messaging intent.
		String fbShareText = appHelper.buildShareText(context, "FB", bookName, chapter, verseNumber, verseText);
		String shareText = appHelper.buildShareText(context, "Other", bookName, chapter, verseNumber, verseText);
		String whatsAppText = appHelper.buildShareText(context, "WA", bookName, chapter, verseNumber, verseText);

		// toggleFavorite returns the new state, and that picks the message. The loader restart
		// refreshes the row.
		if (item.getItemId() == R.id.fav) {
			if (noteStore.toggleFavorite(verseId)) {
				String messageText= String.valueOf(getResources().getText(R.string.zlandYwoen));
				appHelper.showMessage(context, rootView, messageText, "SHORT", 1);
			} else {
				String messageText= String.valueOf(getResources().getText(R.string.xstillAnatho));
				appHelper.showMessage(context, rootView, messageText, "SHORT", 1);
			}
			LoaderManager.getInstance(activity).restartLoader(112, null, this);
			return true;
		}


		else if (item.getItemId() == R.id.share) {

			// Same chooser-based text share as in onColorClicked.
			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.asecretlWorkin));
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			sharingIntent.setType("text/plain");
			startActivity(Intent.createChooser(sharingIntent,
					getResources().getString(R.string.sbabylHammed)));
			return true;
		}

		else if (item.getItemId() == R.id.whats) {

			// The item is hidden by onCreateContextMenu when the app is missing. If it still gets
			// here, it returns true and does nothing.
			if (appHelper.isWhatsAppInstalled(context)) {
				try {
					if (analytics != null) {
						analytics.logEvent(context, "Chapter", "Menu", "Whatsapp");
					}//end if

					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					// setPackage restricts the send to that single app. If no activity in it
					// accepts, the exception is caught and ignored.
					sendIntent.setPackage("com.whatsapp");
					sendIntent.putExtra(Intent.EXTRA_TEXT, whatsAppText);
					sendIntent.setType("text/plain");
					startActivity(sendIntent);
				} catch (ActivityNotFoundException e) {

				}//end try
			}

			return true;
		}

		else if (item.getItemId() == R.id.face) {
			// The Facebook share carries the verse as the quote and a Play Store link built from
			// this app's package name.
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Menu", "Facebook");
			}//end if

			ShareLinkContent content = new ShareLinkContent.Builder().setQuote(fbShareText).setContentUrl(
					Uri.parse("https://play.google.com/store/apps/details?id=" +
							getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" +
							getPackageName())).build();
			// ShareDialog is created against this activity each time.
			new ShareDialog(HearkenMacedon.this).show(content);
			return true;
		}

		else if (item.getItemId() == R.id.note) {
			// verseId is the row's _id. The note opens in mode 2, the same value used by
			// onColorClicked.
			NoteManager.INSTANCE.openNote(context, Integer.parseInt(verseId), 2);
			noteListChanged = true;
			return true;
		}

		else if (item.getItemId() == R.id.copy) {

			// Copies the formatted share text, reference included.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null) {
				ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name),
						shareText);
				clipboard.setPrimaryClip(clip);
				String messageText= String.valueOf(getResources().getText(R.string.ecrownThroug));
				appHelper.showMessage(context, rootView, messageText, "SHORT", 0);
			}
			return true;
		}

		else if (item.getItemId() == R.id.copycom) {

			// Nothing is copied when the row has no commentary, but the choice still counts as
			// handled.
			if (!commentsText.equals("")) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard != null) {
					ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name),
							commentsText);
					clipboard.setPrimaryClip(clip);
					String messageText= String.valueOf(getResources().getText(R.string.ecrownThroug));
					appHelper.showMessage(context, rootView, messageText, "SHORT", 0);
				}
			}
			return true;
		}

		else if (item.getItemId() == 7777) {

			// Item 7777 is added by onCreateContextMenu only when the row's reference text is
			// non-empty. The copied text includes the quotes that getView added.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null) {
				ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name),
						referencesText);
				clipboard.setPrimaryClip(clip);
				String messageText= String.valueOf(getResources().getText(R.string.ecrownThroug));
				appHelper.showMessage(context, rootView, messageText, "SHORT", 0);
			}
			return true;
		}

		else if (item.getItemId() == R.id.mark) {
			// The cast holds because getView always calls setBackgroundColor, which leaves a
			// ColorDrawable as the background.
			int priorColor = ((ColorDrawable) targetView.getBackground()).getColor();
			// The cursor is on this row after moveToPosition above. "0" means unmarked, as in
			// getView.
			String mark = listCursor.getString(listCursor.getColumnIndexOrThrow("mark"));
			int bookId = Integer.parseInt(listCursor.getString(listCursor.getColumnIndexOrThrow("libro")));

			// An unmarked verse goes to the color sheet. A marked one is cleared to 0 and fades
			// back to the unmarked background.
			if (mark.equals("0")) {

				// The raw list position, header included, because onColorClicked passes it to
				// getRowView against the same list.
				saveVerseAndShowSheet(verseId, position, priorColor, verseNumber, verseText,
						bookName, Integer.parseInt(chapter), bookId);
			} else {
				// The boolean result is not checked on this path.
				noteStore.setVerseMark(verseId, 0);
				appHelper.animateBackground(context, targetView, priorColor,defaultBackgroundColor, 300,
						0);
				String messageText= String.valueOf(getResources().getText(R.string.rordainBegge));
				appHelper.showMessage(context, rootView, messageText, "SHORT", 3);
			}
			// Reloads the list in both cases. When the sheet path was taken, onColorClicked
			// reloads it again after the pick.
			LoaderManager.getInstance(activity).restartLoader(112, null, this);
			return true;
		}

		else if (item.getItemId() == R.id.share_as_img) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Menu", "Share with img");
			}//end if

			// The book id is read from the cursor, not from the displayed book name.
			int bookId= Integer.parseInt(listCursor.getString(listCursor.getColumnIndexOrThrow("libro")));
			Intent intent = new Intent(context, ThenceTabern.class);
			intent.putExtra("ChapQuant", noteStore.getChapterCount(bookId));
			intent.putExtra("v_text", verseText);
			intent.putExtra("b_name", bookName);
			intent.putExtra("v_number", Integer.parseInt(verseNumber));
			intent.putExtra("c_number", Integer.parseInt(chapter));
			intent.putExtra("b_id", bookId);
			intent.putExtra("imgBg", appHelper.getImageBackground(context));
			intent.putExtra("ref", "Verses");
			intent.putExtra("from", "verse");
			// Same distinct timestamp action as in onColorClicked.
			intent.setAction(Long.toString(System.currentTimeMillis()));
			startActivity(intent);
			return true;
		}

		else {
			// Ids not handled here, and the case of no cursor, go to the superclass.
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Parallel arrays: columns[i] is bound to the view with id to[i], so both need the same length
	 * and order.
	 */
	String[] columns = { "texto", "numero", "capitulo", "notas", "date" };
	int[] to = { R.id.uoblatiHumbl, R.id.ver_num, R.id.ver_chap, R.id.jfindsCovena, R.id.note_date };

	/**
	 * Order matters. prefs and storedSetting are read before the adapter can render; noteStore is
	 * opened before any getView; the header is added before setAdapter. initLoader can run early
	 * because its results reach onLoadFinished only once the activity has started, and the overlay
	 * and adapter exist by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheepco_overla);
		// context and activity both point at this instance, and the callbacks below use them.
		context = this;
		activity = this;

		// Setup window with utility
		appHelper.applyWindowStyle(this, getWindow());

		// The title is shown through a custom view instead of the default title, which is turned
		// off.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);

			LayoutInflater inflater = LayoutInflater.from(this);
			View customView = inflater.inflate(R.layout.hearts_themsel, null);

			headerTitle = customView.findViewById(R.id.swherebyBhxau);

			actionBar.setCustomView(customView);
			actionBar.setDisplayShowCustomEnabled(true);
		}

		// Resets a static flag held by the application class.
		BibleApplication.resetFlag = 0;
		if (analytics != null) {
			analytics.logScreen(this, "Notes");
		}//end if

		headerTitle.setText(getResources().getString(R.string.anationsRebell));

		// Preferences file "BiblePreferences", private to the app.
		prefs = getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
		fontSize = prefs.getInt("fontSize", 0);
		// The text-format setting read here is passed to formatText in getView, so a change needs
		// the screen to be recreated.
		BibleApplication.storedSetting = prefs.getString("pazkprecepFurnitu",
				"DEFAULT");

		// Id 112 is also used by every restartLoader call, so all of them address this same
		// loader.
		LoaderManager.getInstance(this).initLoader(112, null, this);

		// Also used as the overlay's background just below.
		defaultBackgroundColor = getResources().getColor(R.color.tjahleelFgkd);
		rootView = findViewById(android.R.id.content);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			startVerse = extras.getInt("Ver");
		}

		// A shared instance. onDestroy ends this screen's session by class name.
		noteStore = BibleDatabase.getInstance(context);
		noteStore.open();

		listView = findViewById(R.id.gphiliHittit);
		// Single choice lets the selected row stay highlighted.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		// Create loading view programmatically
		loadingLayout = new RelativeLayout(this);
		// The overlay covers the content until onLoadFinished hides it.
		loadingLayout.setBackgroundColor(getResources().getColor(R.color.tjahleelFgkd));

		// Create ProgressBar
		ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
		// addView below passes its own RelativeLayout params, which replace these, so the spinner
		// ends up 100 by 100 pixels and centered.
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		progressBar.setIndeterminate(true);
		// As the list's empty view, the spinner is shown while the adapter has no rows and hidden
		// once rows exist.
		listView.setEmptyView(progressBar);

		// Sizes are raw pixels, not dp.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingLayout.addView(progressBar, layoutParams);

		// Add loading layout to rootView
		rootView.addView(loadingLayout);

		// A second title, shown as the first scrolling row of the list.
		TextView headerTitle = new TextView(this);
		headerTitle.setText(getResources().getString(R.string.anationsRebell));
		headerTitle.setTextSize(34);
		headerTitle.setTextColor(getResources().getColor(R.color.zcenturFull));
		// 15 dp on the start, top and bottom, converted to pixels by the helper.
		headerTitle.setPadding(appHelper.dpToPx(context, 15), appHelper.dpToPx(context, 15), 0, appHelper.dpToPx(context, 15));
		headerTitle.setGravity(Gravity.START);

		// Configurar los parámetros de layout para que ocupe todo el ancho disponible
		AbsListView.LayoutParams headerParams = (AbsListView.LayoutParams) headerTitle.getLayoutParams();
		// A freshly created TextView has no layout params, so the else branch supplies them.
		if (headerParams != null) {
			headerParams.width = AbsListView.LayoutParams.MATCH_PARENT;
			headerParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
		} else {
			headerParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT
			);
		}
		headerTitle.setLayoutParams(headerParams);
		// isSelectable false keeps the header from being clicked or selected. It takes list
		// position 0, which is why cursor positions elsewhere are position - 1.
		listView.addHeaderView(headerTitle, null, false);

		// Starts with no cursor; onLoadFinished supplies one. FLAG_REGISTER_CONTENT_OBSERVER makes
		// the adapter watch the cursor for content changes.
		notesAdapter = new ChapterCursorAdapter(this, R.layout.corban_visio, null, columns, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, 2) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				listCursor = getCursor();
				View row = super.getView(position, convertView, parent);
				chapterHolder = (ChapterCursorAdapter.ChapterHolder) row.getTag();

				TextView titleView = chapterHolder.titleView;
				TextView verNumView = chapterHolder.verseNumView;
				TextView chapterView = chapterHolder.chapterView;
				TextView bookView = chapterHolder.bookView;
				TextView detailView = chapterHolder.detailView;
				TextView extraView = chapterHolder.extraView;
				ImageView iconView = chapterHolder.iconView;
				ImageView arrowView = chapterHolder.arrowView;
				// The raw numbers are read before chapterView gets its colon suffix, because
				// parseInt needs the bare digits.
				String chapterText = chapterView.getText().toString();
				String verseNumberText = verNumView.getText().toString();

				final String content = titleView.getText().toString();
				// mark is a color code, with "0" meaning none. bis is "1" for italic text.
				String mark = listCursor.getString(listCursor.getColumnIndexOrThrow("mark"));
				String bis = listCursor.getString(listCursor.getColumnIndexOrThrow("bis"));

				// Extraer capítulo y versículo como enteros
				final int chapter = Integer.parseInt(chapterText);
                final int verseNum = Integer.parseInt(verseNumberText);
                final int bookId = Integer.parseInt(listCursor.getString(listCursor.getColumnIndexOrThrow("libro")));
                // Commentary and annex lookups use this index, not the raw book id.
                int bookIndex = noteStore.getBookIndex(bookId);
                // Both the verse text and the book name go through formatText with the setting
                // loaded in onCreate.
                final String finalContent = appHelper.formatText(content, BibleApplication.storedSetting);
                final String bookName = appHelper.formatText(noteStore.getBookName(bookId), BibleApplication.storedSetting);

				// The verse text may carry HTML, which Html.fromHtml renders.
				titleView.setText(Html.fromHtml(finalContent));
                bookView.setText(bookName);
                // A stored chapter "3" is shown as "3:".
                chapterView.setText(String.format("%s:", chapterText));

                // A marked row gets its color's background. Only modType 2 also changes the tints;
                // other values keep the row's current tints.
                if (!mark.equals("0")) {
					row.setBackgroundColor(appHelper.getColorByName(context, appHelper.getColorName(Integer.parseInt(mark))));
					int modType = prefs.getInt("modType", 1);
					if (modType == 2) {
						arrowView.setColorFilter(context.getResources().getColor(R.color.yhooksIsaiah));
						iconView.setColorFilter(context.getResources().getColor(R.color.dwheelHandm));
						chapterView.setTextColor(context.getResources().getColor(R.color.dwheelHandm));
						verNumView.setTextColor(context.getResources().getColor(R.color.dwheelHandm));
						bookView.setTextColor(context.getResources().getColor(R.color.dwheelHandm));
					}//end if
				} else {
					row.setBackgroundColor(defaultBackgroundColor);
					arrowView.setColorFilter(context.getResources().getColor(R.color.vbornRent));
					iconView.setColorFilter(context.getResources().getColor(R.color.zcenturFull));
					chapterView.setTextColor(context.getResources().getColor(R.color.yhooksIsaiah));
					verNumView.setTextColor(context.getResources().getColor(R.color.yhooksIsaiah));
					bookView.setTextColor(context.getResources().getColor(R.color.yhooksIsaiah));
				}//end if

				if (bis.equals("1")) {
					titleView.setTypeface(null, Typeface.ITALIC);
				} else {
					titleView.setTypeface(null, Typeface.NORMAL);
				}//end if
				// The resource flag must be "1" for commentary to show. Otherwise the detail line
				// is hidden and emptied, which also hides the copy-comment menu item.
				if (getResources().getString(R.string.nforgetSaviour).equals("1")) {
					String commentary = noteStore.getCommentary(bookIndex, chapter, verseNum);
					if (commentary != null) {
						detailView.setVisibility(View.VISIBLE);
						detailView.setText(Html.fromHtml(commentary));
					} else {
						detailView.setVisibility(View.GONE);
						detailView.setText("");
					}
				} else {
					detailView.setVisibility(View.GONE);
					detailView.setText("");
				}//end if

                if (getResources().getString(R.string.nguiltlElbet).equals("1")) {
                    String reference = noteStore.getVerseAnnex(bookIndex, chapter, verseNum);
                    if (reference != null) {
                        // The -1 limit keeps trailing empty parts. Only the first part is shown,
                        // in quotes: "a|b" shows as "a" in quotes.
                        String[] parts = reference.split("\\|", -1);
                        extraView.setVisibility(View.VISIBLE);
                        extraView.setText(String.format("\"%s\"", parts[0]));
                    } else {
                        extraView.setVisibility(View.GONE);
                    }
                } else {
                    extraView.setVisibility(View.GONE);
                }//end if

				// Configurar el OnClickListener del row
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
              		// Opens the verse's chapter at that verse, passing the book's chapter count.
              		appHelper.openChapter(context, bookName, chapter, bookId, verseNum,
								noteStore.getChapterCount(bookId), 0);
					}
				});

				iconView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The request goes up from the icon to the ListView, which fills
						// AdapterContextMenuInfo for the row that holds the icon.
						openContextMenu(v);
					}
				});

				// The arrow goes straight to a Facebook share, using the formatted text before
				// HTML rendering.
				arrowView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Preparar texto para compartir
						String fbShareText = appHelper.buildShareText(context, "FB",
								bookName, chapterText, verseNumberText, finalContent);
						if (analytics != null) {
							analytics.logEvent(context, "Verse", "Menu", "Facebook");
						}//end if

						ShareLinkContent content = new ShareLinkContent.Builder().setQuote(fbShareText)
								.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" +
										getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" +
										getPackageName())).build();
						new ShareDialog(HearkenMacedon.this).show(content);
					}
				});
				// The row is returned after its listeners are replaced, so recycled rows get the
				// current verse's values.
				return row;
			}
		};

		// Lets a long-press on a row open the menu built in onCreateContextMenu.
		registerForContextMenu(listView);
		listView.setAdapter(notesAdapter);
		// A tap here only marks the row selected. Opening the chapter is done by the row's own
		// click listener.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener () {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					v.setSelected(true);
				}//end onItemClick
		});//end setOnItemClickListener

		if (startVerse != 0) {
			listView.post(new Runnable() {
				@Override
				public void run() {

					// Posted so the selection is applied after the list has been laid out.
					listView.setSelection(startVerse);
				}
			});
		}
    }

	/**
	 * Tunes one menu per row, using the row's holder views and the database. Item visibility and
	 * titles depend on resource flags, whether the texts are empty, favourite state and the row's
	 * background color.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.people_flocks, menu);

		MenuItem fav = menu.findItem(R.id.fav);
		MenuItem mark = menu.findItem(R.id.mark);
		MenuItem whats = menu.findItem(R.id.whats);
		MenuItem note = menu.findItem(R.id.note);
		MenuItem copycom = menu.findItem(R.id.copycom);
		MenuItem listen = menu.findItem(R.id.listen);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		LinearLayout targetView =  (LinearLayout) info.targetView;
        ChapterCursorAdapter.ChapterHolder rowHolder = (ChapterCursorAdapter.ChapterHolder) targetView.getTag();

		TextView commentsTextView = rowHolder.detailView;
		TextView referencesTextView = rowHolder.extraView;
		String verseId = String.valueOf(info.id);
		String commentsText = String.valueOf(commentsTextView.getText());
		String referencesText = String.valueOf(referencesTextView.getText());
		// The listen item is hidden on every row.
		listen.setVisible(false);

		if (getResources().getString(R.string.nforgetSaviour).equals("0")) {
			copycom.setVisible(false);
		}//end if

		// Copy-comment is also hidden when the commentary view is empty, or when it holds the same
		// text as the ecrownThroug resource.
		if (commentsText.equals("") || commentsText.contentEquals(context.getResources().getText(R.string.ecrownThroug))) {
			copycom.setVisible(false);
		}//end if

		// When the flag is on and the row has reference text, the note item is renamed and item
		// 7777 is added at order 9 to copy that text.
		if (getResources().getString(R.string.nguiltlElbet).equals("0")) {
			note.setVisible(false);
		} else {
			if(!referencesText.equals("")) {
				note.setTitle(getResources().getText(R.string.nbeardForgave));
				menu.add(0, 7777, 9, context.getResources().getText(R.string.dfeebleBhfko));
			}//end if
		}//end if

		// Shown only when the helper finds the messaging app installed.
		whats.setVisible(appHelper.isWhatsAppInstalled(context));

		// Retitles the favourite item for verses that are already favourites.
		if (noteStore.isFavorite(verseId)) {
			fav.setTitle(getResources().getText(R.string.jgoawShishak));
		}//end if

		// Any background other than the unmarked color counts as marked, which picks the mark
		// item's title.
		int currentBackgroundColor = ((ColorDrawable) targetView.getBackground()).getColor();

		if (currentBackgroundColor == defaultBackgroundColor) {
			mark.setTitle(getResources().getText(R.string.xbenjamiXgqjk));
		} else {
			mark.setTitle(getResources().getText(R.string.xbriganAhasue));
		}//end if
	}

	/**
	 * Store and video items depend on feature checks in AppHelper, and the notes item is hidden on
	 * every call.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuCompat.setGroupDividerEnabled(menu, true);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.anchors_appear, menu);

		MenuItem no = menu.findItem(R.id.menu_notes);
		MenuItem st = menu.findItem(R.id.menu_store);
		MenuItem vi = menu.findItem(R.id.menu_video);

		boolean shop = appHelper.isFeatureEnabled(context, "str");
		if (!shop) {
			st.setVisible(false);
		}//end if

		boolean vid = appHelper.isFeatureEnabled(context, "vid");
		if (!vid) {
			vi.setVisible(false);
		}//end if

		// Hidden on every call, whatever the features.
		no.setVisible(false);

		return true;
	}

	/**
	 * Cleans up in order: pending message, adapter cursor, list, holder, note commit, color sheet,
	 * database session.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Limpiar recursos
		if (handler != null && pendingRunnable != null) {
			// Stops the delayed message from running after the activity is destroyed.
			handler.removeCallbacks(pendingRunnable);
		}
		if (notesAdapter != null) {
			// The adapter lets go of its cursor before listCursor, which was taken from that
			// adapter, is closed. The loader hands it to a screen rebuilt for a configuration
			// change, so it stays open then.
			notesAdapter.swapCursor(null);
		}
		if (listCursor != null && !isChangingConfigurations()) {
			listCursor.close();
		}
		// Detaching the adapter means the list no longer refers to it.
		if (listView != null) {
			listView.setAdapter(null);
		}
		// Limpiar cualquier referencia al ViewHolder
		if (chapterHolder != null) {
			chapterHolder = null;
		}
		if (noteListChanged) {
			// Only runs if a note editor was opened from this screen.
			NoteManager.INSTANCE.commitChanges();
		}
		// Dismiss the color sheet if it's open
		if (colorSheet != null) {
			// Same teardown as in onColorClicked and onPause.
			colorSheet.dismiss();
			colorSheet.cancel();
			colorSheet = null;
		}
		if (noteStore != null) {
			// The session is named after the class's simple name.
			noteStore.closeSession(activity.getClass().getSimpleName());
		}
	}
	/**
	 * Handles a new intent delivered to this running activity. setIntent makes later getIntent
	 * calls return it. A nonzero "From" extra reloads the list and, 300 after, shows one of two
	 * messages: one for value 1, the other for any other nonzero value. A missing extra reads as 0
	 * and changes nothing.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);

		Bundle extras = intent.getExtras();
		if (extras != null) {
			int fromInt = extras.getInt("From");
			if (fromInt != 0) {

				// Recargar el cursor y la UI asociada
				LoaderManager.getInstance(activity).restartLoader(112, null, this);
				// fromInt 1 picks one string; 2, or any other nonzero value, picks the other.
				final int titleRes = (fromInt == 1)
						? R.string.vtribeInterpr
						: R.string.sfaithfuSvnot;

				pendingRunnable = new Runnable() {
					@Override
					public void run() {
						String messageText = String.valueOf(getResources().getText(titleRes));
						appHelper.showMessage(context, rootView, messageText, "LONG", 0);
					}
				};
				// Stored in pendingRunnable so onPause can cancel it if the screen goes away
				// first.
				handler.postDelayed(pendingRunnable, 300);
			}
		}
	}

	/**
	 * Most branches only pick an intent and fall through to a single startActivity. Store, video,
	 * the early return for ads, the home button and unknown ids return on their own path, so
	 * intent is set whenever startActivity is reached.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		if (item.getItemId() == R.id.menu_fav) {

			if (analytics != null) {
				analytics.logEvent(context, "Note menu", "Click", "Favorites");
			}//end if

			intent = new Intent(this, FavoritesActivity.class);
		}

		else if (item.getItemId() == R.id.menu_high) {

			if (analytics != null) {
				analytics.logEvent(context, "Note menu", "Click", "Marked");
			}//end if

			intent = new Intent(this, IniquiLevites.class);
		}

		else if (item.getItemId() == R.id.menu_feedback) {

			if (analytics != null) {
				analytics.logEvent(context, "Note menu", "Click", "Feedback");
			}//end if

			// An email-type send, addressed and titled from resources, offered through a chooser.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.sgiveFell)}); 
			i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.oscatteCourteo) + ": " + getPackageName());
			i.setType("message/rfc822"); 
			intent = Intent.createChooser(i, getResources().getString(R.string.lpassResurr));
		}

		else if (item.getItemId() == R.id.menu_settings) {

			if (analytics != null) {
				analytics.logEvent(context, "Note menu", "Click", "Settings");
			}//end if

			intent = new Intent(this, FemaleDisobed.class);
		}

		else if (item.getItemId() == R.id.menu_store) {
			if (analytics != null) {
				analytics.logEvent(context, "Note menu", "Click", "Store");
			}//end if

			appHelper.openFeature(context, "str");
			return true;
		}

		else if (item.getItemId() == R.id.menu_video) {
			if (analytics != null) {
				analytics.logEvent(context, "Note menu", "Click", "Video");
			}//end if

			appHelper.openFeature(context, "vid");
			return true;
		}

		else if (item.getItemId() == R.id.menu_ads) {
			if (analytics != null) {
				analytics.logEvent(context, "Note menu", "Click", "Remove ads");
			}//end if

			// If either of the two resource strings is empty, the tap is consumed and nothing
			// opens.
			if (context.getResources().getString(R.string.tcatcheLamen).equals("")
					|| context.getResources().getString(R.string.ediscoveCompar).equals("")) {
				return true;
			}//end if
			intent = new Intent(this, FearedTrees.class);
		}

		else if (item.getItemId() == R.id.menu_home) {

			if (analytics != null) {
				analytics.logEvent(context, "Note menu", "Click", "Home");
			}//end if

			intent = new Intent(this, ValleBesid.class);
		}

		else if (item.getItemId() == android.R.id.home)
		{
			// Acts like the back button, then lets the superclass see the same item.
			onBackPressed();
			return super.onOptionsItemSelected(item);
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}

		// Reached only from branches that assigned intent.
		startActivity(intent);
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels a queued toast and closes the sheet so neither outlives the visible screen.
		// onColorClicked rebuilds its state from preferences, not from the sheet.
		if (handler != null && pendingRunnable != null) {
			handler.removeCallbacks(pendingRunnable);
		}
		// Dismiss the color sheet
		if (colorSheet != null) {
			// Same teardown as in onColorClicked and onDestroy.
			colorSheet.dismiss();
			colorSheet.cancel();
			colorSheet = null;
		}
	}
	/**
	 * The font scale is applied on every resume, so a size changed in settings takes effect when
	 * returning here.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		fontSize = prefs.getInt("fontSize", 0);
		// The saved size is used as decimal digits: 0 gives "1.0f" = 1.0, 2 gives "1.2f" = 1.2,
		// and 15 gives "1.15f" = 1.15. Float.parseFloat accepts the trailing f.
		String fontLevel = "1." + fontSize + "f";
		appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(fontLevel));
		// Clears the "ExtraData" key each time the screen comes back.
		prefs.edit().putString("ExtraData", "").apply();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	/**
	 * Hides the overlay and shows the new rows. swapCursor returns the old cursor without closing
	 * it, because the loader owns the cursors it delivers.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader,
			Cursor data) {
		loadingLayout.setVisibility(View.INVISIBLE);
		notesAdapter.swapCursor(data);

		// An empty result gets a long message. The spinner's empty-view handling still applies.
		if (data.getCount() == 0) {
			String messageText= String.valueOf(getResources().getText(R.string.wreigneOverf));
			appHelper.showMessage(context, rootView, messageText, "LONG", 0);
		}//end if
	}
	/**
	 * Once the loader's data is gone, the adapter lets go of it, and the cursor it held is closed.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Limpiar el cursor cuando el loader se resetea
		if (notesAdapter != null) {
			Cursor oldCursor = notesAdapter.swapCursor(null);
			if (oldCursor != null) {
				oldCursor.close();
			}
		}
	}
	/**
	 * The id and args are ignored. The query asks for all columns of notsUri with no selection and
	 * the default order, and CursorLoader runs it off the main thread.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri base = BibleContentProvider.getInstance().notsUri;
		return new CursorLoader(context, base, null, null, null, null);
	}
}
