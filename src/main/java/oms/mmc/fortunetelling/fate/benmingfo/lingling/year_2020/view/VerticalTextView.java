/*
 * Draws the text one char at a time in vertical columns. It draws the text itself and does not
 * call super.onDraw.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 竖排文字：自上而下成列，列从右往左排；换行符或到底时换到左边一列。
 */
public class VerticalTextView extends TextView {

    public VerticalTextView(Context context) {
        super(context);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so this is the full glyph height. Example: ascent -30 and descent 10
        // give 40, with columns 48 wide.
        float lineHeight = metrics.descent - metrics.ascent;
        float columnWidth = lineHeight * 1.2f;
        // The baseline of a column's first char, set so its top touches the top padding.
        float top = getPaddingTop() - metrics.ascent;
        float bottom = getHeight() - getPaddingBottom();
        // The first column's left edge; each new column moves left by one column width.
        float x = getWidth() - getPaddingRight() - columnWidth;
        float y = top;
        CharSequence text = getText();
        for (int i = 0; i < text.length(); i++) {
            String c = String.valueOf(text.charAt(i));
            boolean newLine = "\n".equals(c);
            // A new column starts when this char's descent would pass the bottom padding. The y >
            // top check means the first char of a column is always drawn, even in a view too short
            // for one char.
            if (newLine || (y + metrics.descent > bottom && y > top)) {
                x -= columnWidth;
                y = top;
                if (newLine) {
                    continue;
                }
            }
            // Centres each char across the column width, whatever its own width.
            canvas.drawText(c, x + (columnWidth - paint.measureText(c)) / 2, y, paint);
            y += lineHeight;
        }
    }
}
