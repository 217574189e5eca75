/*
 * A ViewPager that draws one shared bitmap behind all its pages and shifts it more slowly than the
 * pages scroll, giving a parallax effect. The pages are drawn on top of the bitmap.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GuideViewPager extends ViewPager {

	private Paint paint;
	private Bitmap background;

	public GuideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (background != null) {
			int width = background.getWidth();
			int height = background.getHeight();
			int count = this.getAdapter().getCount();
			int x = getScrollX();
			// 背景图中与视图等比例的可见宽度，按页数平移形成视差
			int src_width = getWidth() * height / getHeight();
			int src_x = (width - src_width) / (count - 1) * x / getWidth();
			Rect src = new Rect(src_x, 0, src_width + src_x, height);
			// The destination rectangle moves with the scroll, so the slice stays on screen while
			// the pages slide over it.
			Rect dst = new Rect(x, 0, getWidth() + x, getHeight());
			canvas.drawBitmap(background, src, dst, paint);
		}
		// Called after the background so the pages paint over it.
		super.dispatchDraw(canvas);
	}

	public void setBackGroud(Bitmap back) {
		background = back;
		// Filtering smooths the bitmap when it is scaled from src to dst.
		paint.setFilterBitmap(true);
	}
}
