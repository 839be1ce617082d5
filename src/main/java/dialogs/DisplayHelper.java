/*
 * Offers ten text sizes in a single-choice dialog that opens with the stored choice ticked. A pick
 * saves the index at once and closes the dialog. It then either recreates the calling activity, or
 * opens a fresh verse screen with the same extras and finishes the old one.
 */
package dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import bible.audio.free.offline.R;
import bible.audio.free.offline.richsatisfi.AppHelper;

/**
 * The text-size dialog. The picked digit 0..9 is stored as "fontSize" in the app preferences, and
 * every screen reads it when it is created as a font scale of 1.0 to 1.9.
 */
public enum DisplayHelper {
    INSTANCE;

    private AlertDialog dialog;

    /**
     * The verse screen passes its extras and is reopened with them, so the new size shows. The
     * settings screen passes daily 7 and is recreated instead.
     */
    public void showTextSizeDialog(final Context context, final int ver, final int book, final int chap,
                                   final int chapQuant, final String bookName, final int daily) {
        final SharedPreferences prefs = AppHelper.INSTANCE.getPrefs(context, "DisplayHelper");
        String[] sizes = new String[10];
        for (int i = 0; i < sizes.length; i++) {
            // Index i reads as 100 + 10i percent: index 3 shows "130%" and is stored as 3.
            sizes[i] = (100 + i * 10) + "%";
        }
        this.dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.text_size_title)
                .setSingleChoiceItems(sizes, prefs.getInt("fontSize", 0), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface sizeDialog, int which) {
                        prefs.edit().putInt("fontSize", which).apply();
                        sizeDialog.dismiss();
                        // The context must be an Activity, or this cast throws.
                        Activity activity = (Activity) context;
                        if (daily == 7) {
                            activity.recreate();
                            return;
                        }
                        // The new screen is started before this one finishes, so the verse screen
                        // stays on top of the stack.
                        AppHelper.INSTANCE.openChapter(context, bookName, chap, book, ver, chapQuant, daily);
                        activity.finish();
                    }
                })
                .create();
        this.dialog.show();
    }

    public void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
}
