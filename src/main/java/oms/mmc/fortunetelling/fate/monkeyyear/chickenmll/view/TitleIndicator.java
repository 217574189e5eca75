/*
 * A horizontal tab strip tied to a ViewPager. setupTabs adds one view per TabItem, wires clicks
 * and selects the current tab. onDraw paints a background band, a cursor bar under the selected
 * tab and a scaled icon above the bar. setCurrentTab keeps child selection and the pager's page in
 * step, and setOffset slides the cursor between tabs. Bar sizes are measured on the first draw and
 * reused afterward.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view;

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

import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.util.DensityUtil;

public class TitleIndicator extends LinearLayout implements View.OnClickListener {

    /** 当前选中的tab */
    private int currentTab = 0;

    /** TAB 的总数 */
    private int tabCount = 0;

    private ViewPager viewPager;

    /** 宽高 */
    private int width, height;

    /** 光标颜色 */
    private int cursorColor;

    /** 每个tab所占宽度 */
    private int tabWidth;

    /** 背景色 */
    private int backgroundColor;

    /** 滑动到某个位置 */
    private int offset;

    private Path cursorPath = new Path(); // 画笔光标的路径

    private Path linePath = new Path(); // 分隔线的路径

    /** 光标线的高度 */
    private int lineOffset;

    /** 仅当第一初始化化时才绘制的东西作此标志 */
    private boolean initialized = false;

    private Paint cursorPaint = new Paint(); // 画笔光标的画笔

    private Paint linePaint = new Paint(); // 分隔线的画笔
    
    private int cursorResId;
    
    /** 是否需要竖线分隔*/
    private boolean needPortLine = true;
    
    private int defaultTab = 2;
    
    private LayoutInflater inflater;
    
    /**
     * The context must be an Activity, because its inflater is taken by a cast. The cursor icon
     * defaults to a built-in drawable and the cursor colour to 0.
     */
    public TitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = ((Activity)context).getLayoutInflater();
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleIndicator);
        
        // 标题背景色
        backgroundColor = a.getColor(R.styleable.TitleIndicator_titlebackground, backgroundColor);
        // 游标图标
        cursorResId = a.getResourceId(R.styleable.TitleIndicator_cursor,
        		R.drawable.mll_yan_titleindicator);
        // 游标颜色
        cursorColor = a.getColor(R.styleable.TitleIndicator_cursorColr, 0);
        a.recycle();
    }

    /** 初始化绘图数据 */
    private void initMetrics(Canvas canvas) {
        width = getWidth(); // 获取当前控件的高宽
        height = getHeight();
        tabWidth = (tabCount != 0) ? width / tabCount : width; // 每个tab对应的格子宽度
        lineOffset = DensityUtil.dip2px(getContext(), 2.0F);
        cursorPaint.setStyle(Paint.Style.FILL); // 画笔的风格
        linePaint.setStyle(Paint.Style.FILL);

    }

    public void setOffset(int offset) {
        this.offset = offset;
        invalidate();
    }

    /**
     * Must run before setCurrentTab or any draw, since both use the pager and the children. Each
     * tab view needs LinearLayout params from createView, because they are cast and given vertical
     * centring.
     */
    public void setupTabs(List<TabItem> tabs, ViewPager pager) {
        this.viewPager = pager;
        setWillNotDraw(false);
        tabCount = tabs.size();
        View tabView;

        for (int i = 0; i < tabCount; i++) {
            TabItem definedObj = tabs.get(i);
            // 获取Tab的view
            tabView = definedObj.createView(inflater, this);
            LayoutParams param = (LayoutParams) tabView.getLayoutParams();
            param.gravity = Gravity.CENTER_VERTICAL;
            tabView.setOnClickListener(this);

            addView(tabView);
        }
        setCurrentTab(currentTab);

    }

    @Override
    public void onClick(View item) {

        // The clicked view's id is used as the tab index, so each tab view's id must equal its
        // position.
        setCurrentTab(item.getId());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 只会在第一次初始化时完成
        if (!initialized) {
            initMetrics(canvas);
        }

        Paint paint = new Paint();
        paint.setColor(backgroundColor);
        DensityUtil.px2dip(getContext(), height);
        DensityUtil.dip2px(getContext(), 8);
        // The background band stops 8 dp above the bottom, which is where the cursor bar ends.
        canvas.drawRect(0, 0, width, height - DensityUtil.dip2px(getContext(), 8), paint);

        // 每次滚动位置都改变，所以光标开始位置也得改变
        float borderline = (tabCount != 0) ? (offset - currentTab * (width + viewPager.getPageMargin())) / tabCount
                : offset;
        // With width 1080, 4 tabs, current tab 1 and no page margin, an offset of 1620 gives a
        // borderline of (1620 - 1080) / 4 = 135, so the bar runs from 405 to 675, halfway between
        // tabs 1 and 2.
        cursorPath.rewind();
        float beginX = borderline + tabWidth * currentTab;
        float endX = borderline + tabWidth * (currentTab + 1);
        float beginY = height - lineOffset - DensityUtil.dip2px(getContext(), 8);
        float endY = height - DensityUtil.dip2px(getContext(), 8);
        cursorPath.moveTo(beginX, beginY);
        cursorPath.lineTo(endX, beginY);
        cursorPath.lineTo(endX, endY);
        cursorPath.lineTo(beginX, endY);
        cursorPath.close();

        cursorPaint.setColor(cursorColor);

        // The icon is scaled to 26 dp wide with its aspect ratio kept: a 60 x 40 bitmap at density
        // 3 becomes 78 x 52.
        int iconwidth = DensityUtil.dip2px(getContext(), 26);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), cursorResId);
        Bitmap scaledBm = Bitmap.createScaledBitmap(bm, iconwidth, bm.getHeight() * iconwidth
                / bm.getWidth(), true);

        canvas.drawPath(cursorPath, cursorPaint);

        // 游标图标画在光标线的中间上方
        float x = (beginX + endX) / 2 - scaledBm.getWidth() / 2;
        // Centred on the bar and lifted 1.5 bar heights above its middle.
        float y = (beginY + endY) / 2 - scaledBm.getHeight() / 2 - lineOffset * 3 / 2;
        canvas.drawBitmap(scaledBm, x, y, cursorPaint);

        initialized = true;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Moves selection from the old child to the new one and turns the pager to match; the check
     * skips setting the pager when it already shows that page.
     */
    public void setCurrentTab(int currentTab) {
        getChildAt(this.currentTab).setSelected(false);
        this.currentTab = currentTab;
        getChildAt(this.currentTab).setSelected(true);
        invalidate();

        if (viewPager.getCurrentItem() != currentTab) {
            viewPager.setCurrentItem(currentTab);
        }

    }

    public void setCursorColor(int cursorColor) {
        this.cursorColor = cursorColor;
    }

    public void setCursor(int cursorResId) {
        this.cursorResId = cursorResId;
    }

    /**
     * Only stores the index, which takes effect when setupTabs selects the current tab, so call
     * this before setupTabs.
     */
    public void setDefaultTab(int defaultTab) {
        this.currentTab = defaultTab;
    }
    
    public void setNeedPortLine(boolean needPortLine){
    	this.needPortLine = needPortLine;
    }
}
