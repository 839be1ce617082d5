package bible.audio.free.offline.richsatisfi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

// Draws a translucent black box behind each line of text.
public class LineBackgroundTextView extends AppCompatTextView {

    /**
     * PADDING widens each box by 10 pixels on both sides of the line's text.
     */
    private static final int PADDING = 10;

    public LineBackgroundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            Rect bgRect = new Rect();
            // Black at alpha 200 of 255 leaves the boxes partly see-through.
            Paint bgPaint = new Paint();
            bgPaint.setColor(Color.BLACK);
            bgPaint.setAlpha(200);
            for (int i = 0; i < lineCount; i++) {
                // Layout coordinates start inside the view's padding, where the text is drawn.
                bgRect.top = getLayout().getLineTop(i) + getTotalPaddingTop();
                bgRect.left = (int) (getLayout().getLineLeft(i) - PADDING) + getTotalPaddingLeft();
                bgRect.right = (int) getLayout().getLineRight(i) + PADDING + getTotalPaddingLeft();
                // The extra line spacing is left out except below the last line.
                bgRect.bottom = (int) (getLayout().getLineBottom(i) - ((i + 1) == lineCount ? 0.0f : getLayout().getSpacingAdd())) + getTotalPaddingTop();
                canvas.drawRect(bgRect, bgPaint);
            }
        }
        // Called after the boxes are drawn so the text is painted over them.
        super.draw(canvas);
    }
}
