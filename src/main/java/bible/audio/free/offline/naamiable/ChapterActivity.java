/*
 * Shows the chapters of one book as a grid of numbered cells, filled in the background from the
 * content provider's chapter URI through a CursorLoader, and highlights the chapter last read.
 * onCreate reads the book number, name and daily flag from the intent, starts the loader and
 * builds the adapter; onLoadFinished swaps the cursor in and records the row count, which the
 * click handler passes on with the chosen chapter when it opens YourselHimsel. A click also stores
 * that chapter in the BiblePreferences file, and onRestart rebuilds the activity from its own
 * intent so onCreate runs again with fresh preferences. The options menu starts the screens behind
 * each item, toggles night mode, and shares or rates the app.
 */
package bible.audio.free.offline.naamiable;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.ui.ChapterListAdapter;
import ads.AdManager;
import base.BaseActivity;
import bible.audio.free.offline.BibleApplication;
import bible.audio.free.offline.R;
import bible.audio.free.offline.richsatisfi.AnalyticsTracker;
import bible.audio.free.offline.richsatisfi.AppHelper;
import bible.audio.free.offline.richsatisfi.BibleContentProvider;
import bible.audio.free.offline.richsatisfi.FemaleDisobed;
import bible.audio.free.offline.activities.FavoritesActivity;

public class ChapterActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Book id from the "Book" extra; it is passed on to the verse screen and to the ad start, and
     * onCreateLoader sends it to the provider.
     */
    private Integer bookNumber;
    private Dialog dialog;
    private GridView gridView;
    private String bookName;
    /**
     * Chapter last read, kept as text so getView can compare it directly with each cell's label,
     * for example "3".
     */
    private String lastChapter;
    private int fontSize;
    /**
     * Theme mode: 1 is day and 2 is night. It is read from preferences, flipped by the night menu
     * item and checked in onCreateOptionsMenu to relabel that item.
     */
    private int modType;
    private ChapterListAdapter adapter;
    /**
     * Row count of the loaded cursor, set in onLoadFinished and sent as "ChapQuant"; it stays null
     * until the first load finishes.
     */
    private Integer chapterCount;
    private TextView titleView;
    private TextView selectedChapterView;
    private SharedPreferences mPreferences;
    /**
     * Holder of the cell most recently built by getView; onDestroy clears it.
     */
    private ChapterListAdapter.ChapterViewHolder mHolder;
    private Context context;
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;
    /**
     * Set once the title click has started AdManager, so that onStop and onDestroy only call stop
     * after a start.
     */
    private boolean adShown;
    /**
     * Value of the "Daily" extra; when it is non-zero, picking a chapter also finishes this
     * screen.
     */
    private Integer dailyFlag;

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // swapCursor hands back the cursor it replaced, and this callback closes it because the
        // loader's data is no longer valid.
        if (adapter != null) {
            final Cursor oldCursor = adapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Unlike changeCursor, swapCursor does not close the previous cursor; the data is then
        // shown in the grid and its row count becomes the chapter count.
        adapter.swapCursor(data);
        chapterCount = data.getCount();
    }

    @Override
    public void onBackPressed() {
        // Also reached from the Up arrow through onOptionsItemSelected.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chapters);
        context = this;
        appHelper.applyWindowStyle(this, this.getWindow());

        // Resets the shared counter in BibleApplication each time this screen is created.
        BibleApplication.counter = 0;
        ActionBar actionBar = getSupportActionBar();

        if (analytics != null) {
            analytics.logScreen(this, "Chapters");
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bookNumber = extras.getInt("Book");
            bookName = extras.getString("BookName");
            dailyFlag = extras.getInt("Daily");
            // Loader id 112 links this request to onCreateLoader and onLoadFinished. The adapter
            // is built further down in this method, and onLoadFinished needs it to exist.
            LoaderManager.getInstance(this).initLoader(112, null, this);
            mPreferences = getSharedPreferences("BiblePreferences", MODE_PRIVATE);

            //Last chapter read
            lastChapter = appHelper.getLastChapter(context, bookName);
            String[] columnNames = new String[]{"capitulo"};
            // modType defaults to 1 (day) and fontSize to 0, which onResume turns into a scale of
            // 1.0.
            modType = mPreferences.getInt("modType", 1);
            fontSize = mPreferences.getInt("fontSize", 0);
            int installedShortcutVersion = mPreferences.getInt("ShorcutInstalled", 0);
            int numRun = mPreferences.getInt("numRun", 0);
            // Prompt choice by run count: 0 or 1 does nothing, an even count such as 4 shows the
            // "dial" dialog, and an odd count such as 5 adds the shortcut when the stored
            // "ShorcutInstalled" version differs from the current one and adding is allowed.
            if (numRun >= 2) {
                if (numRun % 2 == 0) {
                    dialog = appHelper.showDialog(context, "dial");
                } else if (installedShortcutVersion != appHelper.getShortcutVersion(context)) {
                    if (appHelper.canAddShortcut(context)) {
                        appHelper.addShortcut(context);
                    }
                }
            }
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                // The default title is hidden and replaced by a custom view, so the book name can
                // sit in a TextView that also takes clicks.
                actionBar.setDisplayShowTitleEnabled(false);

                LayoutInflater inflator = LayoutInflater.from(this);
                View customActionBarView = inflator.inflate(R.layout.actionbar_title, null);
                titleView = customActionBarView.findViewById(R.id.action_bar_title);
                actionBar.setCustomView(customActionBarView);
                actionBar.setDisplayShowCustomEnabled(true);

                titleView.setText(bookName);
            }
            int[] columnIds = {R.id.chapter_number};
            gridView = findViewById(R.id.chapters_grid);
            gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
            // The adapter starts with a null cursor; rows appear once onLoadFinished swaps the
            // loaded cursor in, and the content observer flag lets it react to changes in that
            // data.
            adapter = new ChapterListAdapter(this, R.layout.item_chapter, null, columnNames, columnIds, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    mHolder = (ChapterListAdapter.ChapterViewHolder) v.getTag();
                    if (mHolder != null) {
                        TextView chapterView = mHolder.label;
                        String chapterText = chapterView.getText().toString();
                        // The cell whose label matches the last chapter read is checked in the
                        // single-choice grid and drawn with the current-chapter background; every
                        // other cell gets the plain style reset, which matters because recycled
                        // views may carry the highlight from an earlier position.
                        if (chapterText.equals(lastChapter)) {
                            gridView.setItemChecked(position, true);
                            chapterView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_chapter_current));
                            chapterView.setTextColor(getResources().getColor(android.R.color.white));
                        } else {
                            chapterView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_chapter));
                            chapterView.setTextColor(getResources().getColor(R.color.chapter_text));
                        }
                    }
                    return v;
                }
            };
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    selectedChapterView = view.findViewById(R.id.chapter_number);
                    String chapterText = selectedChapterView.getText().toString();
                    // The chapter number comes from the cell's visible label rather than the
                    // adapter position, so it follows whatever the cursor's "capitulo" column
                    // holds.
                    Integer selectedChapter = Integer.valueOf(chapterText);
                    view.setSelected(true);

                    selectedChapterView.setBackgroundResource(R.drawable.bg_chapter_pressed);
                    selectedChapterView.setTextColor(getResources().getColor(android.R.color.white));

                    SharedPreferences.Editor ed = mPreferences.edit();
                    // Saved under "last" plus the book name, for example "lastGenesis" = "3";
                    // apply writes it in the background.
                    ed.putString("last" + bookName, String.valueOf(selectedChapter));
                    ed.apply();

                    Intent verseIntent = new Intent(ChapterActivity.this, YourselHimsel.class);
                    verseIntent.putExtra("Book", bookNumber);
                    verseIntent.putExtra("Chap", selectedChapter);
                    verseIntent.putExtra("ChapQuant", chapterCount);
                    verseIntent.putExtra("BookName", bookName);
                    // When this screen was opened with a non-zero daily flag it is finished before
                    // the verse screen starts, so Back from the verses does not return to this
                    // grid.
                    if (dailyFlag != 0) {
                        ChapterActivity.this.finish();
                    }
                    startActivity(verseIntent);

                }
            });
        }
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the book title starts AdManager for this book; the adShown flag makes
                // the lifecycle methods stop it later.
                AdManager.INSTANCE.start(context, bookNumber);
                adShown = true;
            }
        });
        if (lastChapter != null) {
            // Posting defers the scroll until the grid has been laid out. lastChapter must parse
            // as an integer; it is 1-based, while grid positions are 0-based.
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    gridView.setSelection(Integer.parseInt(lastChapter) - 1);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_chapters, menu);
        MenuItem nightItem = menu.findItem(R.id.menu_night);
        MenuItem storeItem = menu.findItem(R.id.menu_store);
        MenuItem videoItem = menu.findItem(R.id.menu_video);
        // The store and video items are shown only when AppHelper reports the "str" and "vid"
        // features as enabled.
        if (!appHelper.isFeatureEnabled(context, "str")) {
            storeItem.setVisible(false);
        }
        if (!appHelper.isFeatureEnabled(context, "vid")) {
            videoItem.setVisible(false);
        }
        // In night mode the same item is relabelled to offer a switch back to day mode.
        if (modType == 2) {
            nightItem.setTitle(getResources().getString(R.string.menu_day_mode));
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.swapCursor(null);
        }
        if (gridView != null) {
            gridView.setAdapter(null);
        }
        if (mHolder != null) {
            mHolder = null;
        }
        if (adShown) {
            AdManager.INSTANCE.stop();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items that open a screen or chooser assign this intent and fall through to the shared
        // startActivity at the end; items that act directly return early.
        Intent intent;

        if (item.getItemId() == R.id.menu_fav) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Favorites");
            }
            intent = new Intent(this, FavoritesActivity.class);
        } else if (item.getItemId() == R.id.menu_notes) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Notes");
            }
            intent = new Intent(this, HearkenMacedon.class);
        } else if (item.getItemId() == R.id.menu_high) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Marked");
            }
            intent = new Intent(this, IniquiLevites.class);
        } else if (item.getItemId() == R.id.menu_night) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Night");
            }
            // Flips between day (1) and night (2), saves the choice so later screens read it, and
            // recreates the activity so the new theme and menu label take effect.
            if (modType != 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                modType = 1;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                modType = 2;
            }
            mPreferences.edit().putInt("modType", modType).apply();
            recreate();
            return true;
        } else if (item.getItemId() == R.id.menu_rateus) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Rate Us");
            }
            appHelper.openRateUs(context);
            return true;
        } else if (item.getItemId() == R.id.menu_more) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "More apps");
            }
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getResources().getString(R.string.more_apps_url)));
        } else if (item.getItemId() == R.id.menu_feedback) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Feedback");
            }
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{getResources().getString(R.string.feedback_email)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getResources().getString(R.string.feedback_subject) + ": " + getPackageName());
            emailIntent.setType("message/rfc822");
            intent = Intent.createChooser(emailIntent,
                    getResources().getString(R.string.feedback_chooser_title));
        } else if (item.getItemId() == R.id.menu_settings) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Settings");
            }
            intent = new Intent(this, FemaleDisobed.class);
        } else if (item.getItemId() == R.id.menu_ads) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Remove ads");
            }
            // The purchase screen FearedTrees opens only when both remove-ads string resources
            // have content; otherwise the click is consumed and nothing happens.
            if (context.getResources().getString(R.string.remove_ads_key).equals("") || context.getResources().getString(R.string.remove_ads_id).equals("")) {
                return true;
            } else {
                intent = new Intent(this, FearedTrees.class);
            }
        } else if (item.getItemId() == R.id.menu_share) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Share app");
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getResources().getString(R.string.share_subject));
            // The share text ends with a store listing link built from this app's package name.
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    getResources().getString(R.string.share_text)
                            + "\n https://play.google.com/store/apps/details?id=" + this.getApplicationContext().getPackageName());
            sendIntent.setType("text/plain");
            intent = Intent.createChooser(sendIntent,
                    getResources().getString(R.string.share_chooser_title));
        } else if (item.getItemId() == R.id.menu_store) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Store");
            }
            appHelper.openFeature(context, "str");
            return true;
        } else if (item.getItemId() == R.id.menu_video) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Video");
            }
            appHelper.openFeature(context, "vid");
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back; the call then falls through to the superclass handler.
            onBackPressed();
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
        startActivity(intent);

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Reload the screen when the user comes back to it
    @Override
    public void onRestart() {
        super.onRestart();
        // Finishing and starting the same intent reruns onCreate, which reloads the last chapter,
        // font size and theme from preferences after returning from another screen.
        finish();
        startActivity(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the scale from the stored size digit: fontSize 0 gives "1.0f" and 1.0, fontSize 3
        // gives "1.3f" and 1.3.
        String fontScale = "1." + fontSize + "f";
        appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(fontScale));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adShown) {
            AdManager.INSTANCE.stop();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The query passes bookNumber in the sortOrder argument of CursorLoader, so the provider
        // receives the book id in that slot, with no projection or selection.
        Uri uri = BibleContentProvider.getInstance().chapsUri;

        return new CursorLoader(this, uri, null, null, null,
                String.valueOf(bookNumber));
    }
}
