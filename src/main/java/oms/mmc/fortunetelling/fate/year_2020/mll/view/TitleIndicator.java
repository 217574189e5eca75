/*
 * Draws a tab strip tied to a ViewPager. setTabs inflates one child per MllTabItem, and selecting
 * a tab marks its child selected and moves the pager to the same index. onDraw paints a background
 * band ending 8 dp above the bottom and a lineWidth-tall cursor bar under the current tab, shifted
 * by offset. Above that bar it centres a cursor bitmap scaled to 26 dp wide. setTabs must be
 * called before setCurrentTab or any draw, since both read pager and the children.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.view;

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

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.util.DensityUtil;

public class TitleIndicator extends LinearLayout implements View.OnClickListener {

    private int width;
    private int height;
    private LayoutInflater inflater;
    private ViewPager pager;
    private int offset;

    private int currentTab = 0; // 当前Tab页面索引
    private int tabCount = 0; // Tab总数
    private Path cursorPath = new Path();
    private Path path = new Path();

    private int tabWidth; // Tab页的宽度
    private int lineWidth; // 边线宽度
    private boolean initialized = false; // 初始化标记

    private Paint cursorPaint = new Paint();
    private Paint linePaint = new Paint();
    private boolean needPortLine = true; // 是否绘制端口线
    private int backgroundColor; // 背景颜色
    private int maxVisibleTabs = 2;
    private int cursorRes; // 游标图片资源
    private int cursorColor;

    public TitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity; any other Context fails this cast.
        inflater = ((Activity) context).getLayoutInflater();
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.TitleIndicator);
        backgroundColor = array.getColor(R.styleable.TitleIndicator_titlebackground,
                backgroundColor);
        cursorRes = array.getResourceId(R.styleable.TitleIndicator_cursor,
                R.drawable.mll_yan_titleindicator);
        cursorColor = array.getColor(R.styleable.TitleIndicator_cursorColr, 0x00000000);
        array.recycle();
    }

    /**
     * tabWidth uses integer division, so 1080 px over 2 tabs gives 540; with no tabs it is the
     * full width. This runs only on the first draw, so later size changes are not picked up.
     */
    private void updateSize(Canvas canvas) {
        width = getWidth();
        height = getHeight();
        tabWidth = tabCount != 0 ? width / tabCount : width;
        lineWidth = DensityUtil.dipToPx(getContext(), 2);
        cursorPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置下划线偏移位置
     *
     * @param offset
     */
    public void setOffset(int offset) {
        this.offset = offset;
        invalidate();
    }

    /**
     * 为Tab控件添加Tab页
     *
     * @param tabs 待添加的Tab页集合
     */
    public void setTabs(List<MllTabItem> tabs, ViewPager pager) {
        this.pager = pager;
        // Without this, the LinearLayout would skip onDraw and no cursor would appear.
        setWillNotDraw(false);
        tabCount = tabs.size();
        // 加载Tab列表
        for (int i = 0; i < tabCount; i++) {
            View title = tabs.get(i).inflate(inflater, this);
            // The cast requires the inflated tab to carry non-null LinearLayout parameters so that
            // gravity can be set on them.
            LayoutParams layoutParams = (LayoutParams) title
                    .getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            title.setOnClickListener(this);
            addView(title);
        }
        // Applies any index set through setDefaultTab, selecting that child and syncing the pager.
        setCurrentTab(currentTab);
    }

    @Override
    public void onClick(View v) {
        // Uses the clicked child's id as its tab index, so each tab view needs an id equal to its
        // position.
        setCurrentTab(v.getId());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!initialized) {
            updateSize(canvas);
        }
        Paint mPaint = new Paint();
        mPaint.setColor(backgroundColor); // 设置背景颜色
        DensityUtil.pxToDip(getContext(), height);
        DensityUtil.dipToPx(getContext(), 8);
        canvas.drawRect(0, 0, 0 + width, 0
                + height - DensityUtil.dipToPx(getContext(), 8), mPaint); // 绘制背景

        // The offset is measured from the current page and scaled down by the tab count. With 1080
        // px width, two tabs, no page margin, currentTab 0 and offset 540, the result is 270,
        // moving the cursor across half of a 540-px tab.
        float newoffset = (tabCount != 0) ? (offset - currentTab
                * (width + pager.getPageMargin()))
                / tabCount : offset;
        cursorPath.rewind(); // 重置路径
        float currentLeft = currentTab * tabWidth + newoffset; // 当前Tab条左上x坐标
        float currentRight = (currentTab + 1) * tabWidth + newoffset; // 当前Tab条右下x坐标
        float currentTop = height - lineWidth - DensityUtil.dipToPx(getContext(), 8); // 当前Tab条左上y坐标
        float currentBottom = height - DensityUtil.dipToPx(getContext(), 8); // 当前Tab条右下y坐标
        cursorPath.moveTo(currentLeft, currentTop);
        cursorPath.lineTo(currentRight, currentTop);
        cursorPath.lineTo(currentRight, currentBottom);
        cursorPath.lineTo(currentLeft, currentBottom);
        cursorPath.close();
        cursorPaint.setColor(cursorColor);
        int px = DensityUtil.dipToPx(getContext(), 26);
        // The bitmap is decoded and scaled on each draw. The height keeps the aspect ratio using
        // integer math, so a 100×50 image at 78 px wide becomes 78×39.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), cursorRes);
        bitmap = Bitmap.createScaledBitmap(bitmap, px, px * bitmap.getHeight() / bitmap.getWidth(),
                true);

        canvas.drawPath(cursorPath, cursorPaint); // 绘制当前Tab条底边线
        // Centred on the tab horizontally and on the bar vertically, then raised by one and a half
        // bar heights.
        canvas.drawBitmap(
                bitmap,
                (currentLeft + currentRight) / 2 - bitmap.getWidth() / 2,
                (currentTop + currentBottom) / 2 - bitmap.getHeight() / 2 - lineWidth
                        * 3 / 2, cursorPaint);

        initialized = true; // 修改初始化标记
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /**
     * 设置当前选中的Tab页
     *
     * @param index Tab索引
     */
    public void setCurrentTab(int index) {
        // The old child is cleared before the index changes, and setCurrentItem is skipped when
        // the pager already shows that page.
        getChildAt(currentTab).setSelected(false);
        currentTab = index;
        getChildAt(currentTab).setSelected(true);
        invalidate(); // 一定要使Tab重绘,否则无法更新线的位置
        if (pager.getCurrentItem() != index)
            pager.setCurrentItem(index);
    }

    public void setCursor(int cursorRes) {
        this.cursorRes = cursorRes;
    }

    /**
     * 设置游标颜色
     *
     * @param color 游标颜色
     */
    public void setCursorColor(int color) {
        cursorColor = color;
    }


    /**
     * 设置默认选中的Tab页
     *
     * @param index Tab索引
     */
    public void setDefaultTab(int index) {
        // Only stores the index; setTabs applies it, so call this before setTabs.
        this.currentTab = index;
    }

    public void setNeedPortLine(boolean need_line) {
        needPortLine = need_line;
    }
}
