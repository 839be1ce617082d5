/*
 * Home screen that shows the Bible's books in a grid, fed by a CursorLoader over one of three
 * provider URIs: all books, the old group or the new group. A tab tap or a swipe goes through
 * selectTab, which sets currentUri, highlights the tab and schedules a scroll, and then
 * restartLoader(112). onCreateLoader then queries currentUri, and onLoadFinished swaps the result
 * into the adapter. onCreate reads stored preferences, counts launches that come from the splash
 * or intro screens, and may schedule a daily verse alarm or show dialogs. onResume opens any
 * pending screen named by extraData, exactly once.
 */
package bible.audio.free.offline;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import app.ui.TextCursorAdapter;
import base.BaseActivity;
import bible.audio.free.offline.richsatisfi.AnalyticsTracker;
import bible.audio.free.offline.richsatisfi.AppHelper;
import bible.audio.free.offline.richsatisfi.BibleContentProvider;
import bible.audio.free.offline.richsatisfi.FemaleDisobed;
import bible.audio.free.offline.naamiable.ChapterActivity;
import bible.audio.free.offline.activities.FavoritesActivity;
import bible.audio.free.offline.naamiable.IniquiLevites;
import bible.audio.free.offline.naamiable.HearkenMacedon;
import bible.audio.free.offline.naamiable.FearedTrees;
import bible.audio.free.offline.naamiable.ThenceTabern;

import ui.gesture.SwipeTouchListener;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;

/**
 * Displays the list of names of the books of the Bible in a scrollable GridView
 */
public class ValleBesid extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Size of the old group, parsed from a string resource in onCreate. It splits book indices
	 * between tabs, so a book's index in the new tab is lastBook minus groupSize. Below 30 the tab
	 * row is hidden.
	 */
	public static int groupSize;
	private GridView gridView;
	private TextCursorAdapter adapter;
	private Context context;
	private AppCompatActivity activity;
	private TextView selectedBookView, booksTab, oldBooksTab, newBooksTab;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private boolean isPurchased;
	/**
	 * lastBook is the row id of the last opened book, saved under "lastBook". modType is passed
	 * straight to setDefaultNightMode, and the menu toggles it between 1 and 2.
	 */
	private int fontSize, lastBook, modType;
	private TextCursorAdapter.TextHolder selectedHolder;
	/**
	 * Always one of the three BibleContentProvider URI fields. navigate compares it by identity,
	 * and onCreateLoader queries it.
	 */
	private Uri currentUri;
	/**
	 * Name of a screen to open on resume, read from "ExtraData" in onCreate and cleared once it is
	 * used.
	 */
	private String extraData;
	/**
	 * Read from "exits", with a resource number as the default. A value above zero lets the Yes
	 * button offer an exit prompt.
	 */
	private int exitCount;
	private Dialog exitDialog, playDialog, toolDialog;
	private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
	/**
	 * Replaced by the "Ref" intent extra when present. It falls back to "nulo" so later equals
	 * checks never see null.
	 */
	private String referrer = "nulo";
	private final AppHelper appHelper = AppHelper.INSTANCE;
	private TextView headerText;
	/**
	 * Binds the cursor's "nombre" column to the text view of each grid cell.
	 */
	private final String[] fromColumns = new String[] { "nombre" };
	private final int[] toViews = new int[] { R.id.zposseHybvx };

	/**
	 * Detaches the adapter from its cursor and closes the cursor it held.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if(adapter != null) {
			Cursor oldCursor = adapter.swapCursor(null);
			if (oldCursor != null) {
				oldCursor.close();
			}
		}
	}
	
	/**
	 * Called by the swipe listener, "next" on a left swipe and "prev" on a right swipe. Using
	 * performClick runs the tab's own listener, so a swipe also saves lastTab, animates the grid
	 * and restarts the loader, just as a tap does.
	 */
	public void navigate(String which) {
		switch (which) {
		case "next": {
			// Tabs are matched by reference, which holds because currentUri is only ever assigned
			// one of these three BibleContentProvider fields. "next" cycles all → old → new → all, and
			// "prev" runs the other way. If currentUri matches none of them, nothing happens.
			if (currentUri == BibleContentProvider.getInstance().booksUri) {
				oldBooksTab.performClick();
			} else if (currentUri == BibleContentProvider.getInstance().booksOldUri) {
				newBooksTab.performClick();
			} else if (currentUri == BibleContentProvider.getInstance().booksNewUri) {
				booksTab.performClick();
			}
			break;
		}
		case "prev": {
			if (currentUri == BibleContentProvider.getInstance().booksUri) {
				newBooksTab.performClick();
			} else if (currentUri == BibleContentProvider.getInstance().booksOldUri) {
				booksTab.performClick();
			} else if (currentUri == BibleContentProvider.getInstance().booksNewUri) {
				oldBooksTab.performClick();
			}
			break;
		}
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A cursor that is already closed is ignored, and the adapter keeps its previous data.
		if(!cursor.isClosed()) {
			adapter.swapCursor(cursor);
			// The verse screen's "next" crosses into the following book up to this total.
			if (currentUri == BibleContentProvider.getInstance().booksUri) {
				prefs.edit().putInt("bookTotal", cursor.getCount()).apply();
			}
		}
	}

	/**
	 * The key matches a tab's view id name and the value saved as "lastTab". Any unknown key falls
	 * into the all-books case. The scroll target is lastBook shifted into the tab's range. Example
	 * with groupSize 39 and lastBook 45: the old tab scrolls to 0, the new tab to 45 − 39 = 6, and
	 * all books to 45. When lastBook equals groupSize, the old tab scrolls to lastBook and the new
	 * tab gets 0.
	 */
	public void selectTab(String which, GridView grid) {

		switch (which) {
		case "rdominFetters":
			oldBooksTab.setBackgroundResource(R.drawable.heave_sayings);
			newBooksTab.setBackgroundResource(Color.TRANSPARENT);
			booksTab.setBackgroundResource(Color.TRANSPARENT);
			booksTab.setTextColor(Color.WHITE);
			newBooksTab.setTextColor(Color.WHITE);
			oldBooksTab
					.setTextColor(getResources().getColor(R.color.dwheelHandm));
			currentUri = BibleContentProvider.getInstance().booksOldUri;
			if (lastBook > groupSize) {
				scrollToIndex(grid, 0);
			} else {
				scrollToIndex(grid, lastBook);
			}
			break;
		case "sxkfdWisely":
			newBooksTab.setBackgroundResource(R.drawable.heave_sayings);
			booksTab.setBackgroundResource(Color.TRANSPARENT);
			oldBooksTab.setBackgroundResource(Color.TRANSPARENT);
			booksTab.setTextColor(Color.WHITE);
			newBooksTab.setTextColor(getResources().getColor(
					R.color.dwheelHandm));
			oldBooksTab.setTextColor(Color.WHITE);
			currentUri = BibleContentProvider.getInstance().booksNewUri;
			if (lastBook < groupSize) {
				scrollToIndex(grid, 0);
			} else {
				scrollToIndex(grid, lastBook - groupSize);
			}
			break;
		case "ptzinhNsae":
		default:
			booksTab.setBackgroundResource(R.drawable.heave_sayings);
			newBooksTab.setBackgroundResource(Color.TRANSPARENT);
			oldBooksTab.setBackgroundResource(Color.TRANSPARENT);
			booksTab.setTextColor(getResources()
					.getColor(R.color.dwheelHandm));
			newBooksTab.setTextColor(Color.WHITE);
			oldBooksTab.setTextColor(Color.WHITE);
			currentUri = BibleContentProvider.getInstance().booksUri;
			scrollToIndex(grid, lastBook);
			break;
		}
	}

	/**
	 * Runs 500 ms later on the grid's message queue, and an index of 0 or less does nothing.
	 * Example with index 6: it selects position 5 and smooth-scrolls position 4 to the top over
	 * 120 ms.
	 */
	public void scrollToIndex(final GridView grid, final int index) {
		if (grid != null) {
			grid.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (index > 0) {
						grid.setSelection(index - 1);
						grid.smoothScrollToPositionFromTop(index - 2, 0, 120);
					}
				}
			}, 500);
		}
	}

	/**
	 * Back button pressed. We show a custom exit dialog
	 */
	@Override
	public void onBackPressed() {

		 // A new dialog is built on every Back press and stored in the field, so onDestroy
		 // dismisses the latest one.
		 exitDialog = new Dialog(this,
				R.style.popupRationaleStyle);
		 exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                exitDialog.setCancelable(true);
		LinearLayout content = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.bphgt_edomit, null);
		Button bYes = (Button) content.findViewById(R.id.yes);
		Button bMore = (Button) content.findViewById(R.id.more);
		Button bNo = (Button) content.findViewById(R.id.no);
		ImageView closeButton = (ImageView) content
				.findViewById(R.id.cruz_de_salir);

		 exitDialog.setContentView(content);
		// The dialog is shown only while the activity is not finishing. The listeners below are
		// attached after show, which still works because the clicks come later.
		if (activity != null) {
			if (!activity.isFinishing()) {
				 exitDialog.show();
			}
		}

		//Yes button pressed
		bYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 exitDialog.dismiss();
				 exitDialog.cancel();
				// The exit offer needs all four conditions: exits left, a prompt allowed, no
				// purchase, and more than one session. Otherwise the app is marked inactive and
				// finishAffinity closes this activity and the ones below it in the task.
				if (exitCount > 0
						&& appHelper.canShowPrompt(context)
						&& !isPurchased
						&& ((BibleApplication) getApplication()).getSessionCount() > 1){
					appHelper.showExitOffer(exitCount, context, activity);
				} else {
					appHelper.setAppActive(getApplicationContext(), false);
					finishAffinity();
				}
			}
		});
		bMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 exitDialog.dismiss();
				 exitDialog.cancel();
				if (analytics != null) {
					analytics.logEvent(context, "Exit menu", "Button", "More");
				}
				// Opens the more-apps link from resources, then exits the same way as Yes.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(getString(R.string.cgiantBhfyd)));
				startActivity(i);
				appHelper.setAppActive(getApplicationContext(), false);
				finishAffinity();
			}
		});
		// No only closes the dialog and stays on this screen. The close icon below does the same,
		// with a null check.
		bNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 exitDialog.dismiss();
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( exitDialog != null) {
					 exitDialog.dismiss();
				}
			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speaks_purpose);
		context = this;
		activity = this;
		// The BibleApplication flags limit the setup work in init and prepare to when they are
		// still unset.
		if (!BibleApplication.initDone) {
			appHelper.init(getApplicationContext());
		}
		if (!BibleApplication.prepareDone) {
			appHelper.prepare(context.getApplicationContext());
		}

		appHelper.applyWindowStyle(context, getWindow());

		booksTab = (TextView) findViewById(R.id.ptzinhNsae);
		oldBooksTab = (TextView) findViewById(R.id.rdominFetters);
		newBooksTab = (TextView) findViewById(R.id.sxkfdWisely);
		// Integer.parseInt throws if the resource is not a plain integer. This must run before
		// selectTab, which compares lastBook against it.
		groupSize = Integer.parseInt(context.getString(R.string.lturniJericho));

		LinearLayout topTabs = (LinearLayout) findViewById(R.id.twhirlwQduby);
		if (groupSize < 30) {
			topTabs.setVisibility(View.GONE);
		}

		// This local shadows the prefs field. It is the default preference file, used for verTime
		// and the permission flags. this.prefs is the app's shared "BiblePreferences" file.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		this.prefs = appHelper
				.getPrefs(context, this.getClass().getSimpleName());

		// Loaded into a static field so other screens can read the stored setting.
		BibleApplication.storedSetting = this.prefs.getString("pazkprecepFurnitu", "DEFAULT");
		fontSize = this.prefs.getInt("fontSize", 0);
		lastBook = this.prefs.getInt("lastBook", 0);
		String lastTab = this.prefs.getString("lastTab", "ptzinhNsae");
		int numRun = this.prefs.getInt("numRun", 0);
		int isAlarm = this.prefs.getInt("isAlarm", 0);
		modType = this.prefs.getInt("modType", 1);

		// Expected in "hour:minute" form. It is split on ':' further down when the alarm is
		// scheduled.
		String verTimeStr = prefs.getString("verTime", appHelper.defaultTime());

		exitCount = this.prefs.getInt("exits", Integer.parseInt(getString(R.string.rhumiliaResid)));
		isPurchased = this.prefs.getBoolean("isPurchased", false);
		extraData = this.prefs.getString("ExtraData", "");

		// The current grant state of location, phone state and overlay permissions is written to
		// the default preferences on every create. Overlay stays false below API 23, where
		// Settings.canDrawOverlays does not exist.
		boolean loc = EasyPermissions
				.hasPermissions(activity.getApplicationContext(),
						Manifest.permission.ACCESS_COARSE_LOCATION);
		boolean phoneState = EasyPermissions
				.hasPermissions(activity.getApplicationContext(),
						Manifest.permission.READ_PHONE_STATE);
		boolean hasOverlay = false;
		
		//API 23+
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			hasOverlay = Settings.canDrawOverlays(context);
		}
		prefs.edit().putBoolean("pref_perm_location", loc).apply();
		prefs.edit().putBoolean("pref_perm_state", phoneState).apply();
		prefs.edit().putBoolean("pref_perm_overlay", hasOverlay).apply();

		// With readAgain set to false, defaults from R.xml.pref are applied only the first time,
		// so existing values are never overwritten.
		PreferenceManager.setDefaultValues(this, R.xml.pref, false);
		prefsEditor = this.prefs.edit();
		
		// Applies the stored night mode for the whole app. The menu toggle changes it and then
		// calls recreate.
		AppCompatDelegate.setDefaultNightMode(modType);

		Bundle params = this.getIntent().getExtras();
		if (params != null && !params.isEmpty()) {
			referrer = params.getString("Ref");
		}
		if (referrer == null || referrer.isEmpty()) {
			referrer = "nulo";
		}
		if (analytics != null) {
			analytics.logScreen(this, "Home");
		}
		
		// Only launches arriving from the splash or intro screens are counted, so returning from
		// other screens leaves numRun unchanged.
		if (referrer.equals("Splash") || referrer.equals("IntroActivity")) {
			numRun++;
			this.prefs.edit().putInt("numRun", numRun).apply();
			// The alarm is scheduled at most once: isAlarm becomes 1 afterward, and only when the
			// resource flag is "1". Example: verTime "07:05" gives hour 7 and minute 5, passed as
			// "7:5" without leading zeros.
			if (isAlarm == 0) {
				String bVerAlarm = getResources().getString(
						R.string.vatonemKirjath);
				if (bVerAlarm.equals("1")) {
					String[] time = verTimeStr.split(":");
					int minute = Integer.parseInt(time[1]);
					int hour = Integer.parseInt(time[0]);
					appHelper.scheduleVerses(1,(hour+":"+minute), context, "day",
							"ninthetib.SilverRegard", 1, "verTime");
					this.prefs.edit().putInt("isAlarm", 1).apply();
				}
			}
			// Shows the tool dialog on every even counted run: 2, 4, 6 and so on.
			if (numRun >= 2 && numRun % 2 == 0) {
				toolDialog = appHelper.showDialog(context, "tool");
			}
			
			// The play dialog is considered only on these listed run counts, and only if a prompt
			// is currently allowed.
			if (numRun == 3 || numRun == 5 || numRun == 7 || numRun == 11 || numRun == 15
					 || numRun == 19 || numRun == 23 || numRun == 27 || numRun == 33
					|| numRun == 39 || numRun == 45) {

				if (appHelper.canShowPrompt(context)) {
					if (referrer != null && analytics != null) {
						playDialog = appHelper.showPlayDialog(context, this);
					}
				}
			}
		}

		// The header text in the custom action bar view doubles as the play button. Its click
		// listener is attached later in this method.
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			LayoutInflater inflator = LayoutInflater.from(this);
			View v = inflator.inflate(R.layout.hearts_themsel, null);
			headerText = (TextView) v.findViewById(R.id.swherebyBhxau);
			ab.setDisplayShowTitleEnabled(false);
			ab.setCustomView(v);
			ab.setDisplayShowCustomEnabled(true);
			ab.setElevation(0.0F);
			headerText.setText(getResources().getString(
					R.string.syqdijTold));
		}
		
		gridView = (GridView) findViewById(R.id.preportDiscip);
		gridView.setTextFilterEnabled(true);
		gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

		// Must come before initLoader so currentUri is already set when onCreateLoader runs.
		selectTab(lastTab, gridView);

		// Prepare the loader. Either re-connect with an existing one or start a
		// new one.
		LoaderManager.getInstance(activity).initLoader(112, null, this);

		// The adapter starts with no cursor, and rows appear once onLoadFinished swaps one in.
		// With FLAG_REGISTER_CONTENT_OBSERVER, the adapter watches the cursor for changes.
		adapter = new TextCursorAdapter(context, R.layout.place_shook, null,
				fromColumns, toViews, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {
		};

		// the GridView with the books list
		gridView.setAdapter(adapter);

		// Each tab listener does the same four steps: animate, save its key as "lastTab", select,
		// and restart loader 112. The restart is what makes onCreateLoader query the new
		// currentUri.
		booksTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				appHelper.animateView(gridView, 1000);
				prefsEditor.putString("lastTab", "ptzinhNsae").apply();
				selectTab("ptzinhNsae", gridView);
				LoaderManager
						.getInstance(activity).restartLoader(
								112, null,
								ValleBesid.this);
			}
		});

		oldBooksTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				appHelper.animateView(gridView, 1000);
				prefsEditor.putString("lastTab", "rdominFetters").apply();
				selectTab("rdominFetters", gridView);
				LoaderManager
						.getInstance(activity).restartLoader(
								112, null,
								ValleBesid.this);
			}
		});

		newBooksTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appHelper.animateView(gridView, 1000);
				prefsEditor.putString("lastTab", "sxkfdWisely").apply();
				selectTab("sxkfdWisely", gridView);
				LoaderManager
						.getInstance(activity).restartLoader(
								112, null,
								ValleBesid.this);
			}
		});

		// Proceed to chapter view with the selected book
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				// The book name comes from the tapped cell's text. The id is the adapter's row id,
				// which is saved as lastBook and passed as "Book".
				selectedBookView = (TextView) view
						.findViewById(R.id.zposseHybvx);
				String selectedBookName = selectedBookView.getText().toString();
				prefsEditor.putInt("lastBook", (int) id);
				prefsEditor.apply();
				lastBook = (int) id;

				view.setSelected(true);
				
				Intent intent = new Intent(ValleBesid.this,
						ChapterActivity.class);
				intent.putExtra("Book", (int) id);
				intent.putExtra("BookName", selectedBookName);
				startActivity(intent);
			}
		});

		// On play button pressed
		headerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (analytics != null) {
					analytics.logEvent(context, "Home title", "Click", "Play");

					playDialog = appHelper.showPlayDialog(context, ValleBesid.this);
				}
			}
		});

		// Swipe to change tabs
		gridView.setOnTouchListener(new SwipeTouchListener(ValleBesid.this) {
			@Override
			public void onSwipeRight() {
				navigate("prev");
			}

			@Override
			public void onSwipeLeft() {
				navigate("next");
			}
		});

		appHelper.register(BibleApplication.getInstance());
	}

	/**
	 * The store and video items are hidden unless their feature keys are enabled. The night item
	 * gets a different title while modType is 2.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuCompat.setGroupDividerEnabled(menu, true);
		getMenuInflater().inflate(R.menu.netopha_sparrow, menu);

		MenuItem nightItem = menu.findItem(R.id.menu_night);
		MenuItem storeItem = menu.findItem(R.id.menu_store);
		MenuItem videoItem = menu.findItem(R.id.menu_video);
		boolean canShowMenuStore = appHelper.isFeatureEnabled(context, "str");
		boolean canShowMenuVideo = appHelper.isFeatureEnabled(context, "vid");

		if (!canShowMenuStore) {
			storeItem.setVisible(false);
		}
		if (!canShowMenuVideo) {
			videoItem.setVisible(false);
		}
		if (modType == 2) {
			nightItem.setTitle(getResources().getString(R.string.uforbiSurroun));
		}
		return true;
	}

	/**
	 * Releases the grid's adapter, the cursor reference and any open dialogs, then clears the
	 * pending ExtraData so a stale destination is not replayed on the next launch.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		appHelper.updateActivityState(false, this);
		extraData = null;
		if (gridView != null) {
			gridView.setAdapter(null);
		}
		if (adapter != null) {
			adapter.swapCursor(null);
		}
		if (selectedHolder != null) {
			selectedHolder = null;
		}
		if(exitDialog != null){
			exitDialog.dismiss();
			exitDialog.cancel();
		}
		if(playDialog != null){
			playDialog.dismiss();
			playDialog.cancel();
		}
		if(toolDialog != null){
			toolDialog.dismiss();
			toolDialog.cancel();
		}
		
		// ExtraData is cleared in the "BiblePreferences" file.
		getApplicationContext().getSharedPreferences("BiblePreferences", Context.MODE_MULTI_PROCESS)
				.edit().putString("ExtraData", "").apply();
	}

	/**
	 * Branches either set targetIntent and fall through to the single startActivity at the end, or
	 * return early after handling the item themselves. Unknown items return true and do nothing.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent targetIntent = null;
		int itemId = item.getItemId();
		
		if (itemId == R.id.menu_fav) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Favorites");
			}
			targetIntent = new Intent(this, FavoritesActivity.class);

		} else if (itemId == R.id.menu_notes) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Notes");
			}
			targetIntent = new Intent(this, HearkenMacedon.class);

		} else if (itemId == R.id.menu_high) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Marked");
			}
			targetIntent = new Intent(this, IniquiLevites.class);
		} else if (itemId == R.id.menu_night) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Night");
			}

			// The values match AppCompatDelegate's constants, where 1 is MODE_NIGHT_NO and 2 is
			// MODE_NIGHT_YES. 2 turns into 1, 1 turns into 2, and any other value resets to 1. The
			// new value is saved and the activity is recreated to apply it.
			if (modType == 2) {
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
				modType = 1;
			} else if (modType == 1) {
				modType = 2;

				AppCompatDelegate.setDefaultNightMode(modType);
			} else {
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
				modType = 1;
			}

			prefs.edit().putInt("modType", modType).apply();

			recreate();

			return true;
		} else if (itemId == R.id.menu_rateus) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Rate Us");
			}

			appHelper.openRateUs(context);
			return true;

		} else if (itemId == R.id.menu_more) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "More apps");
			}
			targetIntent = new Intent(Intent.ACTION_VIEW);
			targetIntent.setData(Uri.parse(getResources().getString(R.string.cgiantBhfyd)));

		} else if (itemId == R.id.menu_feedback) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Feedback");
			}
			Intent email = new Intent(Intent.ACTION_SEND);
			email.putExtra(Intent.EXTRA_EMAIL,
					new String[] { getResources().getString(
							R.string.sgiveFell) });
			email.putExtra(
					Intent.EXTRA_SUBJECT,
					(getResources().getString(
							R.string.oscatteCourteo)
							+ ": " + getPackageName()));

			// The message/rfc822 type narrows the chooser to apps that handle email. The subject
			// ends with the package name.
			email.setType("message/rfc822");

			targetIntent = Intent.createChooser(
					email,
					getResources().getString(
							R.string.lpassResurr));

		} else if (itemId == R.id.menu_settings) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Settings");
			}
			targetIntent = new Intent(this, FemaleDisobed.class);

		} else if (itemId == R.id.menu_ads) {
			if (analytics != null) {
				analytics
						.logEvent(context, "Home menu", "Click", "Remove ads");
			}

			// The ads screen opens only when both resource strings are non-empty. Otherwise the
			// item does nothing.
			boolean ibs = !getResources().getString(R.string.tcatcheLamen).equals("");
			boolean xps = !getResources().getString(R.string.ediscoveCompar).equals("");

			if(!ibs || !xps){
				return true;
			}
			
			targetIntent = new Intent(this, FearedTrees.class);
		} else if (itemId == R.id.menu_share) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Share app");
			}
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources()
					.getString(R.string.xdisciplKissed));
			// The shared text ends with a Play Store link built from this app's package name.
			sendIntent.putExtra(
					Intent.EXTRA_TEXT,
					getResources().getString(R.string.ghereIllyr)
							+ "\n https://play.google.com/store/apps/details?id="
							+ getApplicationContext().getPackageName());
			sendIntent.setType("text/plain");
			targetIntent = Intent.createChooser(
					sendIntent,
					getResources().getString(
							R.string.hpiubvJacob));
		} else if (itemId == R.id.menu_store) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Store");
			}
			appHelper.openFeature(context, "str");
			return true;
		} else if (itemId == R.id.menu_video) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Video");
			}
			appHelper.openFeature(context, "vid");
			return true;
		} else {
			return true;
		}

		startActivity(targetIntent);

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// finish() does not return early, so the rest of onResume still runs when the screen is
		// closing.
		if(appHelper.shouldClose(this)){
			finish();
		}
		
		fontSize = this.prefs.getInt("fontSize", 0);
		// Builds the scale as text before parsing it. Example: fontSize 2 gives "1.2f", which
		// parses to 1.2. The default 0 gives 1.0.
		String fontScale = "1." + fontSize + "f";
		
		appHelper.applyFontScale(this, getResources().getConfiguration(), 
				Float.parseFloat(fontScale));

		Intent intent = null;

		// Only the listed names open a screen. Any other value leaves intent null, so nothing
		// opens and extraData is kept.
		if (extraData != null && !extraData.equals("")) {

			
			switch (extraData) {
			case "Favorites":
				intent = new Intent(context, FavoritesActivity.class);			
				break;
			case "Settings":
				intent = new Intent(context, FemaleDisobed.class);			
				break;
			case "Notes":
				intent = new Intent(context, HearkenMacedon.class);			
				break;
			case "Random":
				intent = new Intent(context, ThenceTabern.class);			
				break;
			case "Daily":
				intent = new Intent(context, ThenceTabern.class);			
				ArrayList<String> dailyData = appHelper.getDailyVerse(context);
				// getDailyVerse must return at least eight entries in this fixed order. If the
				// list is empty, ThenceTabern opens without the daily extras.
				if (dailyData.size() > 0) {
					// Indices 0 to 7 follow the order of getDailyVerse's list. Index 6 is parsed
					// but not passed on.
					int chapQuant = Integer.parseInt(dailyData.get(0));
					String verseText = dailyData.get(1);
					int bookId = Integer.parseInt(dailyData.get(2));
					String bookName = dailyData.get(3);
					int verseNumber = Integer.parseInt(dailyData.get(4));
					int chapNumber = Integer.parseInt(dailyData.get(5));
					@SuppressWarnings("unused")
					int lastBook = Integer.parseInt(dailyData.get(6));
					int randomImage = Integer.parseInt(dailyData.get(7));
					intent.putExtra("ChapQuant", chapQuant);
					intent.putExtra("v_text", verseText);
					intent.putExtra("b_name", bookName);
					intent.putExtra("v_number", verseNumber);
					intent.putExtra("c_number", chapNumber);
					intent.putExtra("b_id", bookId);
					intent.putExtra("imgBg", randomImage);
					intent.putExtra("from", "daily");			
				}
				break;
			}
		}
		
		// Both the field and the stored value are cleared before starting, so the route fires only
		// once. FLAG_ACTIVITY_NEW_TASK is added because the activity is started from the context
		// field.
		if (intent != null) {
			extraData = null;
			prefs.edit().putString("ExtraData", "").apply();
			startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Closes the screen each time it starts if appHelper says it should close.
		if(appHelper.shouldClose(this)){
			finish();
		}
	}
	@Override
    public void onStop() {
        super.onStop();
    }

	/**
	 * A null currentUri defaults to all books. The query passes no projection, selection or sort
	 * order, so it returns every column and row of that URI.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		if (currentUri == null) {
			currentUri = BibleContentProvider.getInstance().booksUri;
		}
		CursorLoader mCursorLoader = new CursorLoader(activity, currentUri, null,
				null, null, null);

		return mCursorLoader;
	}
}
