/*
 * Lays out a row of tab views built from TabItem objects and keeps the selected tab in step with a
 * ViewPager. Under the selected tab it paints a coloured band with a cursor bar and bitmap.
 * setTabs must run before any drawing or click, since setCurrentTab and onDraw read the pager and
 * the child views. Tab widths are measured only on the first draw; after that, setPositionOffset
 * shifts the cursor in proportion to the pager's scroll, and a click uses the tab view's id as its
 * index.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.view;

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

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.util.DensityUtil;

public class TitleIndicator extends LinearLayout implements View.OnClickListener {
    private LayoutInflater layoutInflater;
    private int currentTab = 0;
    private int tabCount = 0;
    private Path indicatorPath = new Path();
    private Path linePath = new Path();
    private boolean drawn = false;
    private int tabWidth;
    private Paint cursorPaint = new Paint();
    private Paint linePaint = new Paint();
    private int viewWidth;
    private int viewHeight;
    private int backgroundColor;
    private ViewPager viewPager;
    /**
     * A scroll position in pixels set by setPositionOffset; onDraw measures it against the start
     * of currentTab's page.
     */
    private int positionOffset;
    private boolean needPortLine = true;
    private int cursorColor;
    private int cursorResId;
    private int lineOffset;
    private int tabSpacing = 2;

    public TitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, or this cast throws ClassCastException.
        layoutInflater = ((Activity) context).getLayoutInflater();
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TitleIndicator);
        // backgroundColor is still 0 here, so without the attribute the band colour is 0.
        backgroundColor = arr.getColor(R.styleable.TitleIndicator_titlebackground, backgroundColor);
        cursorResId = arr.getResourceId(R.styleable.TitleIndicator_cursor, R.drawable.mll_yan_titleindicator);
        cursorColor = arr.getColor(R.styleable.TitleIndicator_cursorColr, 0);
        arr.recycle();
    }

    /**
     * Runs only until the first onDraw completes, so later size or tab-count changes keep the old
     * widths. For example, width 720 with 3 tabs gives tabWidth 240, and with no tabs one tab
     * spans the whole view.
     */
    private void measureIndicator(Canvas canvas) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        if (tabCount != 0) {
            tabWidth = viewWidth / tabCount;
        } else {
            tabWidth = viewWidth;
        }
        lineOffset = DensityUtil.dp2px(getContext(), 2);

        cursorPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.FILL);
    }

    public void setPositionOffset(int positionOffset) {
        this.positionOffset = positionOffset;
        invalidate();
    }

    public void setTabs(List<TabItem> tabItems, ViewPager viewPager) {
        this.viewPager = viewPager;
        setWillNotDraw(false);
        tabCount = tabItems.size();
        //添加 Item
        for (int i = 0; i < tabCount; i++) {
            View view = tabItems.get(i).createView(layoutInflater, this);
            // Each TabItem's view must carry LinearLayout.LayoutParams, or this cast throws.
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.gravity = Gravity.CENTER_VERTICAL;
            view.setOnClickListener(this);
            addView(view);
        }

        // Selects currentTab, which is 0 unless setDefaultTab ran first, and moves the pager to
        // it.
        setCurrentTab(currentTab);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is used as the tab index, so each tab view's id must equal its
        // position.
        int id = v.getId();
        setCurrentTab(id);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Measurement happens once, because drawn is set at the end of the first draw.
        if (!drawn) {
            measureIndicator(canvas);
        }
        Paint bgPaint = new Paint();
        bgPaint.setColor(backgroundColor);
        DensityUtil.px2dp(getContext(), viewHeight);
        DensityUtil.dp2px(getContext(), 8);
        // The background band stops 8dp above the bottom, and the cursor bar sits just above that
        // gap.
        canvas.drawRect(0, 0, viewWidth, viewHeight - DensityUtil.dp2px(getContext(), 8), bgPaint);//title背景颜色

        float offset;
        // For example, viewWidth 300, 3 tabs, page margin 0, currentTab 1 and positionOffset 450
        // give (450 - 300) / 3 = 50, moving the cursor half of a 100px tab to the right.
        if (tabCount != 0) {
            // integer division, as the offset is applied in whole pixels
            offset = (positionOffset - (currentTab * (viewWidth + viewPager.getPageMargin()))) / tabCount;
        } else {
            offset = positionOffset;
        }

        indicatorPath.rewind();
        float start = currentTab * tabWidth + offset;
        float end = (currentTab + 1) * tabWidth + offset;
        // The cursor bar is lineOffset (2dp) tall and ends where the bottom 8dp strip begins.
        float top = viewHeight - lineOffset - DensityUtil.dp2px(getContext(), 8);//下拉线的位置
        float bottom = viewHeight - DensityUtil.dp2px(getContext(), 8);//下拉线的位置
        indicatorPath.moveTo(start, top);
        indicatorPath.lineTo(end, top);
        indicatorPath.lineTo(end, bottom);
        indicatorPath.lineTo(start, bottom);
        indicatorPath.close();
        cursorPaint.setColor(cursorColor);

        // 画游标
        int width = 26;
        int iconWidth = DensityUtil.dp2px(getContext(), width);

        // The cursor bitmap is decoded and scaled on every draw, keeping the source aspect: a
        // 52x40 source scaled to 78px wide gets a height of 40 * 78 / 52 = 60px.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), cursorResId);
        int iconHeigth = bitmap.getHeight() * iconWidth / bitmap.getWidth();

        Bitmap temp = Bitmap.createScaledBitmap(bitmap, iconWidth, iconHeigth, true);
        canvas.drawPath(indicatorPath, cursorPaint);

        // The bitmap is centred on the bar horizontally and raised 1.5 lineOffset above the bar's
        // vertical centre.
        canvas.drawBitmap(temp, (start + end) / 2 - temp.getWidth() / 2, (top + bottom) / 2 - temp.getHeight() / 2 - lineOffset * 3 / 2, cursorPaint);
        drawn = true;

    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /**
     * tab must be a valid child index, or getChildAt returns null and setSelected throws. The
     * pager is moved only when its current item differs.
     */
    public void setCurrentTab(int tab) {
        this.getChildAt(currentTab).setSelected(false);
        currentTab = tab;
        this.getChildAt(currentTab).setSelected(true);
        invalidate();

        if (viewPager.getCurrentItem() != tab) {
            viewPager.setCurrentItem(tab);
        }
    }

    /**
     * Takes effect on the next redraw, since no invalidate is called.
     */
    public void setCursor(int resId) {
        this.cursorResId = resId;
    }

    public void setCursorColor(int color) {
        this.cursorColor = color;
    }

    /**
     * Only stores the index; it takes effect when setTabs calls setCurrentTab.
     */
    public void setDefaultTab(int tab) {
        currentTab = tab;
    }

    public void setNeedPortLine(boolean isPortLine) {
        needPortLine = isPortLine;
    }
}
