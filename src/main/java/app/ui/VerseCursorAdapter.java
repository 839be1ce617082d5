/*
 * Shows verse rows from a cursor in the gedalia_offerin layout and leaves all column binding to
 * SimpleCursorAdapter. Each row carries a VerseHolder tag whose child views are looked up once at
 * creation. An item id lookup that throws clears the cursor instead of passing the exception on.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import bible.audio.free.offline.R;

public class VerseCursorAdapter extends SimpleCursorAdapter {

    public static class VerseHolder {
        public final TextView titleView;
        public final TextView subtitleView;
        public final TextView detailView;
        public final TextView extraView;
        public final TextView footerView;
        public final ImageView iconView;
        public final ImageView arrowView;

        /**
         * Any id missing from the layout leaves its field null.
         */
        public VerseHolder(View itemView) {
            titleView = itemView.findViewById(R.id.uoblatiHumbl);
            subtitleView = itemView.findViewById(R.id.bbelieBride);
            detailView = itemView.findViewById(R.id.zcertainQhywe);
            extraView = itemView.findViewById(R.id.jfindsCovena);
            footerView = itemView.findViewById(R.id.hbreasDescrib);
            iconView = itemView.findViewById(R.id.ncorneAnswere);
            arrowView = itemView.findViewById(R.id.rthrustSafet);
            LinearLayout verHolder = itemView.findViewById(R.id.ver_holder);
        }
    }

    public VerseCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // No extra formatting: views show exactly what SimpleCursorAdapter copies from the from
        // columns into the to ids.
        super.bindView(view, context, cursor);
    }

    @Override
    public long getItemId(int position) {
        try {
            // Any failure while reading the id swaps in a null cursor, so the count drops to zero
            // and 0 is returned.
            return super.getItemId(position);
        } catch (Exception e) {
            swapCursor(null);
            return 0;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated against the parent for its layout params but not attached, since the list view
        // adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.gedalia_offerin, parent, false);
        VerseHolder holder = new VerseHolder(view);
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
