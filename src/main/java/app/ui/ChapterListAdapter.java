/*
 * Builds the chapter grid rows from a cursor through SimpleCursorAdapter's column-to-view binding,
 * and tags each new row with a holder that points at its chapter number view, so code that gets
 * the row later can reach the label without another lookup.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import bible.audio.free.offline.R;

/**
 * Cursor adapter for the chapter grid. Each row carries a ChapterViewHolder tag whose label is the
 * chapter number view.
 */
public class ChapterListAdapter extends SimpleCursorAdapter {

    public static class ChapterViewHolder {
        public TextView label;
    }

    public ChapterListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Only newly inflated rows get a holder; reused rows keep the tag set here, because
        // bindView is not overridden.
        View view = super.newView(context, cursor, parent);
        ChapterViewHolder holder = new ChapterViewHolder();
        holder.label = (TextView) view.findViewById(R.id.chapter_number);
        view.setTag(holder);
        return view;
    }
}
