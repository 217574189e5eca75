/*
 * A ViewPager that paints an optional bitmap behind its pages and slides the visible slice of that
 * bitmap as the pager scrolls. The bitmap is drawn first in dispatchDraw, so the pages render on
 * top of it.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GuideViewPager extends ViewPager {

    public GuideViewPager(Context context) {
        super(context);
    }

    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Bitmap background;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void dispatchDraw(Canvas canvas) {


        if (background != null) {
            int bitmapWidth = background.getWidth();//获得图片的宽度
            int bitmapHeight = background.getHeight();

            // getAdapter() is called without a null check, so a background should be set only once
            // an adapter is attached.
            int pageCount = getAdapter().getCount();
            // Despite its name, this holds the scroll offset in pixels, which is one viewWidth per
            // page.
            int currentPageIndex = getScrollX();

            int viewWidth = getWidth();
            int viewHeight = getHeight();

            // The width of the bitmap slice that matches the view's aspect ratio at the bitmap's
            // full height.
            int zoomWidth = viewWidth * bitmapHeight / viewHeight;

            int leftBitmapWidth = bitmapWidth - zoomWidth;//获得图片左右滚动移动的距离

            // 只有一页时背景不滚动
            int pageBitmapLeft = pageCount > 1 ? leftBitmapWidth / (pageCount - 1) : 0;
            // Example: a 1080x1920 view, a 2000x1920 bitmap and 3 pages give zoomWidth 1080 and
            // 920 spare pixels, which is 460 per page. At scrollX 1620 the slice starts at 690.
            int bitmapLeft = pageBitmapLeft * currentPageIndex / viewWidth;
            Rect src = new Rect(bitmapLeft, 0, bitmapLeft + zoomWidth, bitmapHeight);
            // The destination starts at scrollX because the canvas is already translated by the
            // scroll. This keeps the background fixed on screen.
            Rect dst = new Rect(currentPageIndex, 0, currentPageIndex + viewWidth, viewHeight);
            canvas.drawBitmap(background, src, dst, paint);
        }

        super.dispatchDraw(canvas);
    }

    public void setBackGroud(Bitmap backGroud) {
        this.background = backGroud;
        // Filtering smooths the bitmap when its slice is scaled to the view.
        paint.setFilterBitmap(true);
    }


}
