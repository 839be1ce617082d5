/*
 * Edits a verse's note in a dialog whose text field is preloaded from the database. OK trims the
 * text and saves it, then reloads the list on the favourites and highlights screens. It then
 * restarts the calling screen class, chosen by code, with its current extras plus the outcome.
 * Cancel just closes the dialog.
 */
package notes;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import bible.audio.free.offline.R;
import bible.audio.free.offline.activities.FavoritesActivity;
import bible.audio.free.offline.naamiable.HearkenMacedon;
import bible.audio.free.offline.naamiable.IniquiLevites;
import bible.audio.free.offline.naamiable.YourselHimsel;

import ui.gesture.BibleDatabase;

/**
 * The note editor of a verse row. After a save it returns to the calling screen with its own
 * extras and "From": 1 when a note was saved, 2 when the text was cleared and the note removed.
 */
public enum NoteManager {
    INSTANCE;

    /**
     * Indexed by the code the callers pass: 0 verses, 1 favorites, 2 notes, 3 highlighted.
     */
    private static final Class<?>[] SCREENS = {
            YourselHimsel.class, FavoritesActivity.class, HearkenMacedon.class, IniquiLevites.class};

    private AlertDialog dialog;

    public void openNote(final Context context, final int verseId, final int code) {
        // One shared helper, whose getInstance keeps the application context.
        final BibleDatabase db = BibleDatabase.getInstance(context);
        final EditText editText = new EditText(context);
        // getNote gives "" for a verse without a note, so the field starts empty.
        editText.setText(db.getNote(verseId));
        this.dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.note_editor_title)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface noteDialog, int which) {
                        // Trimming makes whitespace-only text count as empty, which gives From 2
                        // and removes the note.
                        String text = editText.getText().toString().trim();
                        db.saveNote(verseId, text);
                        // Favorites and highlights read no "From": their list is reloaded here.
                        if (code == 1 || code == 3) {
                            // The context must be a FragmentActivity that implements the cursor
                            // LoaderCallbacks, and 112 must be the id of its list loader.
                            LoaderManager.getInstance((FragmentActivity) context).restartLoader(112, null,
                                    (LoaderManager.LoaderCallbacks<Cursor>) context);
                        }
                        // The running screen gets the extra in onNewIntent instead of a new copy; the
                        // screen's own extras stay, so a later rebuild shows the same content.
                        Intent intent = new Intent(context, SCREENS[code]);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtras(((Activity) context).getIntent());
                        // Set after putExtras, so this value overrides any From carried over from
                        // the old intent.
                        intent.putExtra("From", text.isEmpty() ? 2 : 1);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        this.dialog.show();
    }

    /**
     * Only closes the dialog: notes are saved only by the OK button.
     */
    public void commitChanges() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
}
