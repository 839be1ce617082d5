/*
 * Each cursor row is shown through a single text view, using a fixed row layout and a TextHolder
 * tag to reach that text after binding.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import bible.audio.free.offline.BibleApplication;
import bible.audio.free.offline.R;
import bible.audio.free.offline.richsatisfi.AppHelper;

/**
 * Cursor adapter that binds text through SimpleCursorAdapter and then reformats it for the current
 * storedSetting.
 */
public class TextCursorAdapter extends SimpleCursorAdapter {

    public static class TextHolder {
        public final TextView textView;

        public TextHolder(View itemView) {
            // bindView reads this field, so the row layout must contain zposseHybvx.
            textView = (TextView) itemView.findViewById(R.id.zposseHybvx);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.mkindsPilla);
        }
    }

    public TextCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // The tag is set in newView, so this cast needs rows inflated by this adapter.
        TextHolder holder = (TextHolder) view.getTag();
        // Formatting runs on the text already bound from the cursor, so it works on the column
        // value, and storedSetting is read afresh on each bind.
        holder.textView.setText(AppHelper.INSTANCE.formatText(holder.textView.getText().toString(), BibleApplication.storedSetting));
    }

    @Override
    public long getItemId(int position) {
        // If reading the id throws, for example on a cursor that can no longer be read, the cursor
        // is dropped so the list shows zero rows, and 0 is returned instead of the exception.
        try {
            return super.getItemId(position);
        } catch (Exception e) {
            swapCursor(null);
            return 0;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Always place_shook, whatever layout the constructor received.
        int layout = R.layout.place_shook;

        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        TextHolder holder = new TextHolder(view);
        view.setTag(holder);

        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }
}
