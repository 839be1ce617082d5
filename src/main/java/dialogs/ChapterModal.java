/*
 * Shows the chapters of one book as a modal list dialog. The dialog is kept in the single enum
 * instance so that dismissChapterPicker can close it from elsewhere.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import bible.audio.free.offline.richsatisfi.AppHelper;

/**
 * The chapter picker: chapters 1..chapQuant of the book. A pick saves it as the last chapter read
 * and opens the verse screen at that chapter.
 */
public enum ChapterModal {
    INSTANCE;

    /**
     * Only the latest dialog is held, so a second show replaces the reference without closing the
     * first dialog.
     */
    private AlertDialog dialog;

    public void showChapterPicker(final Context context, final int bookNum, final int chapQuant, final String bookName) {
        String[] chapters = new String[chapQuant];
        for (int i = 0; i < chapQuant; i++) {
            // Labels start at 1: item 0 reads "1", so which + 1 is the chapter number.
            chapters[i] = String.valueOf(i + 1);
        }
        this.dialog = new AlertDialog.Builder(context)
                .setTitle(bookName)
                .setItems(chapters, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pickerDialog, int which) {
                        AppHelper.INSTANCE.getPrefs(context, "ChapterModal").edit()
                                .putString("last" + bookName, String.valueOf(which + 1)).apply();
                        AppHelper.INSTANCE.openChapter(context, bookName, which + 1, bookNum, 0, chapQuant, 0);
                    }
                })
                .create();
        this.dialog.show();
    }

    public void dismissChapterPicker() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
}
