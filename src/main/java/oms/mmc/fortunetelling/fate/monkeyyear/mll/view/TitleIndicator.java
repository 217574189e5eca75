/*
 * Tab strip above a ViewPager. It inflates one child per TabItemView, keeps the selected child and
 * the pager's page in sync, and draws a background band plus a sliding cursor bar with a small
 * bitmap on it. setTabs must be called before any drawing or tab switch, since both use the pager
 * and the children. A tap selects the tab whose index equals the tapped view's id. The cursor
 * position follows setScrollOffset, so it slides between tabs while the pager scrolls.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.util.DensityUtil;

/**
 * 顶部导航view
 *
 */
public class TitleIndicator extends LinearLayout implements View.OnClickListener {
    /**
     * Index into both the child list and the pager's pages.
     */
    private int currentTab = 0;
    private int tabCount = 0;
    private Path cursorPath = new Path();
    private Path underlinePath = new Path();
    private LayoutInflater inflater;
    private int backgroundColor;
    /**
     * Scroll position compared in onDraw against currentTab*(width+pageMargin) to shift the
     * cursor.
     */
    private int scrollOffset;
    private ViewPager viewPager;
    private int width;
    private int height;
    private int tabWidth;
    private int indicatorPadding;
    /**
     * Set after the first draw, so prepareLayout runs only once and its sizes are reused
     * afterwards.
     */
    private boolean measured = false;
    private Paint cursorPaint = new Paint();
    private Paint linePaint = new Paint();
    private int defaultCount = 2;

    private int cursorColor;
    private boolean needPortLine = true;
    private int cursorRes;
    public TitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, since it is cast to obtain the inflater.
        this.inflater = ((Activity) context).getLayoutInflater();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleIndicator);
        backgroundColor = a.getColor(R.styleable.TitleIndicator_titlebackground, backgroundColor);
        cursorRes = a.getResourceId(R.styleable.TitleIndicator_cursor, R.drawable.mll_yan_titleindicator);
        cursorColor = a.getColor(R.styleable.TitleIndicator_cursorColr, 0);
        a.recycle();
    }

    private void prepareLayout(Canvas canvas) {
        width = getWidth();
        height = getHeight();
        // Per-tab width; with no tabs the cursor spans the full width.
        tabWidth = tabCount != 0 ? width / tabCount : width;
        // Thickness of the cursor bar.
        indicatorPadding = DensityUtil.dipToPx(getContext(), 2);

        cursorPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.FILL);
    }

    public void setScrollOffset(int offset) {
        scrollOffset = offset;
        invalidate();
    }

    public void setTabs(List<TabItemView> tabViews, ViewPager viewPager) {
        this.viewPager = viewPager;
        setWillNotDraw(false);
        tabCount = tabViews.size();
        for (int i = 0; i < tabCount; i++) {
            TabItemView tabView = tabViews.get(i);

            View item = tabView.createView(inflater, this);
            // The cast requires the created view to carry LinearLayout layout params already.
            LayoutParams p1 = (LayoutParams) item.getLayoutParams();
            p1.gravity = Gravity.CENTER_VERTICAL;
            // Every tab shares this click handler, which maps the view's id to a tab index.
            item.setOnClickListener(this);
            addView(item);
        }
        // Re-applies currentTab, so a value set through setDefaultTab selects its child and moves
        // the pager.
        setCurrentTab(currentTab);
    }

    public void onClick(View v) {
        // Tab views need ids 0..n-1 matching their positions.
        setCurrentTab(v.getId());
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!measured) {
            prepareLayout(canvas);
        }
        Paint paint = new Paint();
        paint.setColor(backgroundColor);
        int unchecked_height = DensityUtil.pxToDip(getContext(), height);
        unchecked_height = height;
        DensityUtil.dipToPx(getContext(), 8);
        // The background band stops 8dp above the bottom, leaving that strip uncovered.
        canvas.drawRect(
                0, 0,
                width,
                height-DensityUtil.dipToPx(getContext(),8),
                paint);
        int offsetX = 0;
        if (tabCount != 0) {
            // Distance from the current page, scaled down to one tab per page. With width 600, 3
            // tabs, no margin, currentTab 1 and offset 900: (900-600)/3 = 100, so left = 300,
            // halfway between tabs 1 and 2.
            offsetX = (scrollOffset - currentTab * (width + viewPager.getPageMargin())) / tabCount;
        } else {
            offsetX = scrollOffset;
        }
        cursorPath.rewind();
        float left = offsetX + tabWidth * currentTab;
        float right = offsetX + tabWidth * (currentTab + 1);
        // The bar is indicatorPadding tall and sits directly on top of the 8dp strip.
        float top = height-indicatorPadding-DensityUtil.dipToPx(getContext(),8);
        float bottom = height-DensityUtil.dipToPx(getContext(),8);
        cursorPath.moveTo(left, top);
        cursorPath.lineTo(right, top);
        cursorPath.lineTo(right, bottom);
        cursorPath.lineTo(left, bottom);
        cursorPath.close();
        cursorPaint.setColor(cursorColor);
        int bottomWidth = DensityUtil.dipToPx(getContext(),26);
        Bitmap bmp00 = BitmapFactory.decodeResource(getResources(),cursorRes);
        // Scaled to 26dp wide with the aspect kept by integer division. A 100x40 source at 52 px
        // wide becomes 52x20, since 2080/100 truncates to 20.
        Bitmap bottomBmp = Bitmap.createScaledBitmap(bmp00,
                bottomWidth,
                bmp00.getHeight() * bottomWidth / bmp00.getWidth(),
                true);
        canvas.drawPath(cursorPath, cursorPaint);
        // The bitmap is centred on the bar horizontally, and lifted by 1.5 × indicatorPadding
        // above the bar's centre.
        canvas.drawBitmap(bottomBmp,
                (left + right) / 2 - bottomBmp.getWidth() / 2,
                (top + bottom) / 2 - bottomBmp.getHeight() / 2 - indicatorPadding * 3 / 2,
                cursorPaint
        );
        measured = true;
    }

    @Override
    public void setBackgroundColor(int color) {
        // The platform method is not called, and nothing is invalidated. The colour only feeds the
        // band drawn in onDraw, from the next redraw on.
        backgroundColor = color;
    }

    public void setCurrentTab(int newTab) {
        // newTab must be a valid child index and setTabs must have run. The old child is
        // deselected before currentTab changes.
        getChildAt(currentTab).setSelected(false);
        currentTab = newTab;
        getChildAt(currentTab).setSelected(true);
        invalidate();
        // The pager is moved only when it is not already on that page.
        if (viewPager.getCurrentItem() != currentTab) viewPager.setCurrentItem(newTab);
    }

    public void setCursor(int cursor) {
        cursorRes = cursor;
    }

    public void setCursorColor(int color) {
        cursorColor = color;
    }

    @SuppressWarnings("unused")
    public void setDefaultTab(int index) {
        // Only stores the index; called before setTabs it picks the initial tab.
        currentTab = index;
    }

    public void setNeedPortLine(boolean needPortLine) {
        this.needPortLine = needPortLine;
    }
}
