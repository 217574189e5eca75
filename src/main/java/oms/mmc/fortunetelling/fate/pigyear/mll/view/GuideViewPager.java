/*
 * Draws one wide background bitmap behind the pages and pans it as the pager scrolls. A slice of
 * the bitmap with the pager's aspect ratio slides from the bitmap's left edge on the first page to
 * its right edge on the last.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 欢迎界面滑动
 */
public class GuideViewPager extends ViewPager {
    private Paint paint;
    private Bitmap backgroundBitmap;

    public GuideViewPager(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (backgroundBitmap != null) {
            int width = backgroundBitmap.getWidth();
            int height = backgroundBitmap.getHeight();

            Rect src;

            int departCount = getAdapter().getCount();//V4
            int scrollX = getScrollX();
            // Slice width at full bitmap height; a 2000x1000 bitmap in a 1080x1920 pager gives
            // 562.
            int screenScaleWidth = height * getWidth() / getHeight();
            // Spare width per page step times scroll in pages; with 4 pages, (2000-562)/3 = 479,
            // so at scrollX 2160 left is 958. An adapter with at least two pages is required,
            // since count - 1 is a divisor.
            int left = ((width - screenScaleWidth) / (departCount - 1)) * scrollX / getWidth();

            src = new Rect(left, 0, left + screenScaleWidth, height);
            // The destination is offset by scrollX because the canvas is in scrolled coordinates,
            // which keeps the image fixed on screen.
            Rect dst = new Rect(scrollX, 0, scrollX + getWidth(), getHeight());

            canvas.drawBitmap(backgroundBitmap, src, dst, paint);
        }
        // Drawn after the background so the pages appear on top of it.
        super.dispatchDraw(canvas);
    }

    /**
     * 设置背景
     *
     * @param backgroundBitmap
     */
    public void setBackGroud(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
        paint.setFilterBitmap(true);
    }
}
