/*
 * Lists chapter rows from a cursor. SimpleCursorAdapter copies each mapped column into its target
 * view, and this class only chooses which row layout to inflate. Each new row gets a ChapterHolder
 * as its tag, so its child views are looked up once when the row is created.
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

import bible.audio.free.offline.R;

public class ChapterCursorAdapter extends SimpleCursorAdapter {

    /**
     * Chooses the row layout in newView: 2 picks corban_visio, any other value picks yours_first.
     */
    private final int layoutStyle;

    public static class ChapterHolder {
        public final TextView titleView;
        public final TextView detailView;
        public final TextView extraView;
        public final TextView chapterView;
        public final TextView bookView;
        public final TextView verseNumView;
        public final ImageView iconView;
        public final ImageView arrowView;

        /**
         * Any id absent from the inflated layout leaves the matching field null, since
         * findViewById returns null for it.
         */
        public ChapterHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.uoblatiHumbl);
            verseNumView = (TextView) itemView.findViewById(R.id.ver_num);
            detailView = (TextView) itemView.findViewById(R.id.zcertainQhywe);
            extraView = (TextView) itemView.findViewById(R.id.jfindsCovena);
            chapterView = (TextView) itemView.findViewById(R.id.ver_chap);
            bookView = (TextView) itemView.findViewById(R.id.ver_book);
            iconView = (ImageView) itemView.findViewById(R.id.ncorneAnswere);
            arrowView = (ImageView) itemView.findViewById(R.id.rthrustSafet);
        }
    }

    public ChapterCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags, int layoutStyle) {
        super(context, layout, c, from, to, flags);
        this.layoutStyle = layoutStyle;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Binding is left wholly to SimpleCursorAdapter, which fills the views in the to array
        // from the from columns of the current row.
        super.bindView(view, context, cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The layout given to the constructor is not what this inflates; layoutStyle decides
        // instead.
        int layout = R.layout.yours_first;
        if (layoutStyle == 2) {
            layout = R.layout.corban_visio;
        }

        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        ChapterHolder holder = new ChapterHolder(view);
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
