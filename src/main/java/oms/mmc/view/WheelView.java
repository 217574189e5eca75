/*
 * Shows a vertical picker wheel whose rows are views from a WheelViewAdapter, laid out in an inner
 * vertical LinearLayout and drawn so the current item sits in the middle. Touches go to a
 * WheelViewScroller, which calls back scrollListener. doScroll adds each pixel step to
 * scrollOffset and moves currentItem whenever the offset passes half a row; the offset returns to
 * zero when scrolling finishes. onMeasure fills rows around the current item and sizes the view.
 * onDraw rebuilds the rows for the visible range through WheelRecycle, draws them shifted by
 * scrollOffset, then draws the selection lines and shadows. Change, click and scroll events go to
 * the base class first and then to this class's own listener lists.
 */
package oms.mmc.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

import oms.mmc.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.mmc.widget.wheel.ItemsRange;
import oms.mmc.widget.wheel.WheelRecycle;
import oms.mmc.widget.wheel.WheelScroller;
import oms.mmc.widget.wheel.WheelViewAdapter;
import oms.mmc.widget.wheel.WheelViewScroller;

/**
 * 卷轴控件.
 *
 */
public class WheelView extends oms.mmc.widget.WheelView {

    public static interface OnWheelChangedListener {

        /**
         * 更改时调用
         *
         * @param wheel
         * @param oldValue
         * @param newValue
         */
        void onChanged(oms.mmc.widget.WheelView wheel, int oldValue, int newValue);
    }

    public static interface OnWheelScrollListener {

        /**
         * 滚动开始
         *
         * @param wheel
         */
        void onScrollingStarted(oms.mmc.widget.WheelView wheel);

        /**
         * 滚动结束
         *
         * @param wheel
         */
        void onScrollingFinished(oms.mmc.widget.WheelView wheel);
    }

    public static interface OnWheelClickListener {

        /**
         * 点击
         * @param wheel
         * @param itemIndex
         */
        void onClicked(oms.mmc.widget.WheelView wheel, int itemIndex);
    }

    /**
     * 上下渐变的颜色
     */
    private static final int[] SHADOW_COLORS = new int[]{0xFFF3F0F0, 0x00DAD8D8, 0x00DAD8D8};
    /**
     * 上下渐变的用户绘制的Drawable
     */
    private GradientDrawable topGradient, bottomGradient;
    /**
     * 可现实的条目个数
     */
    private int visibleItems = 5;

    // 卷轴是否循环滚动
    boolean cyclic = false;

    // 卷轴适配器
    private WheelViewAdapter adapter;

    // 当前选择的条目
    private int currentItem = 0;

    // 每一个条目的高
    private int itemHeight = 0;

    // 中间选择框的Drawable
    private Drawable centerDrawable;

    //滚动
    private WheelViewScroller scroller;
    private boolean isScrolling;

    //滚动偏移量
    private int scrollOffset;
    
    /**
     * Callbacks from the scroller that drive all touch and animated movement.
     */
    WheelScroller.ScrollingListener scrollListener = new WheelScroller.ScrollingListener() {

        @Override
        public void onStarted() {
            isScrolling = true;
            notifyScrollingListenersAboutStart();
        }

        @Override
        public void onScroll(int distance) {
            doScroll(distance);

            // 滚动偏移量超出控件高度时停止滚动
            int height = getHeight();
            // Caps the offset at one view height in either direction and stops the scroller there.
            if (scrollOffset > height) {
                scrollOffset = height;
                scroller.stopScrolling();
            } else if (scrollOffset < -height) {
                scrollOffset = -height;
                scroller.stopScrolling();
            }
        }

        @Override
        public void onFinished() {
            // The end event fires once per scroll; clearing the offset afterwards snaps the rows
            // back to rest on the next draw.
            if (isScrolling) {
                notifyScrollingListenersAboutEnd();
                isScrolling = false;
            }

            scrollOffset = 0;
            invalidate();
        }

        @Override
        public void onJustify() {
            // Hands any remainder beyond 1 px back to the scroller as a distance with time 0;
            // offsets of -1, 0 or 1 are left as they are.
            if (Math.abs(scrollOffset) > 1) {
                scroller.scroll(scrollOffset, 0);
            }
        }
    };

    /**
     * 复用类
     */
    private WheelRecycle recycler = new WheelRecycle(this);

    /**
     * 监听卷轴移动
     */
    private List<OnWheelChangedListener> changeListeners = new LinkedList<OnWheelChangedListener>();

    /**
     * 监听卷轴滚动开始与结束
     */
    private List<OnWheelScrollListener> scrollListeners = new LinkedList<OnWheelScrollListener>();

    // 点击监听
    private List<OnWheelClickListener> clickListeners = new LinkedList<OnWheelClickListener>();

    /**
     * Holds the row views currently built; child 0 shows adapter index firstItem and each
     * following child shows the next index.
     */
    private LinearLayout itemsLayout;

    private int firstItem;

    /**
     * Constructor
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    /**
     * Constructor
     */
    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    /**
     * Gets view adapter
     *
     * @return the view adapter
     */
    @Override
    public WheelViewAdapter getViewAdapter() {
        return adapter;
    }

    /**
     * Sets view adapter.
     *
     * @param adapter the view adapter
     */
    @Override
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering first keeps the old adapter's data changes from refreshing this wheel.
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataObserver);
        }

        // Clears cached and shown rows so the next draw builds them from the new adapter.
        refreshItems(true);
    }

    /**
     * Set the the specified scrolling interpolator
     *
     * @param interpolator the interpolator
     */
    @Override
    public void setInterpolator(Interpolator interpolator) {
        scroller.setInterpolator(interpolator);
    }

    /**
     * Gets count of visible items.
     *
     * @return the count of visible items
     */
    @Override
    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * Sets count of visible items.
     *
     * @param count the new count
     */
    @Override
    public void setVisibleItems(int count) {
        // Takes effect at the next measure; the count must be above 0 because getItemHeight
        // divides by it.
        visibleItems = count;
    }

    @Override
    public boolean isCyclic() {
        return cyclic;
    }

    /**
     * 设置Wheel是否循环滚动
     *
     * @param cyclic
     */
    @Override
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Rows are recycled so the next draw rebuilds them under the new wrap-around rule.
        refreshItems(false);
    }

    /**
     * Returns height of wheel item.
     *
     * @return the item height
     */
    private int getItemHeight() {
        // The height is cached once a row has one; until then height / visibleItems is returned
        // without caching, e.g. 250 / 5 = 50.
        if (itemHeight != 0) {
            return itemHeight;
        }

        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getHeight();

            return itemHeight;
        }

        return getHeight() / visibleItems;
    }

    /**
     * Returns current value
     *
     * @return the current value
     */
    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前选择的条目
     *
     * @param index
     */
    @Override
    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * 设置当前选择的条目
     *
     * @param index
     * @param animated
     */
    @Override
    public void setCurrentItem(int index, boolean animated) {
        // Without items nothing changes and no listener is told.
        if (adapter == null || adapter.getItemsCount() == 0)
            return;

        int itemCount = adapter.getItemsCount();

        // 判断如果是循环模式,超过itemcount的条目,按照从新排列的index来计算.
        if (index < 0 || index >= itemCount) {
            if (cyclic) {
                while (index < 0) {
                    index += itemCount;
                }
                index %= itemCount;
            } else {
                // 查看是否超过范围
                return;
            }
        }
        if (index != currentItem) {
            if (animated) {
                int itemsToScroll = index - currentItem;
                if (cyclic) { // 循环
                    // scroll is the length of the other way round the wheel. Example with 10
                    // items, current 1 and index 9: the direct way is 8 and the other way is 10 +
                    // 1 - 9 = 2, so the wheel scrolls -2 items.
                    int scroll = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
                    if (scroll < Math.abs(itemsToScroll)) {
                        itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                    }
                }
                // This path leaves currentItem alone; doScroll changes it as the rows pass the
                // centre.
                scroll(itemsToScroll, 0);
            } else {
                // Jumps straight to the index with no scroll, so any partial drag offset is
                // dropped.
                scrollOffset = 0;

                int old = currentItem;
                currentItem = index;

                notifyChangingListeners(old, currentItem);

                invalidate();
            }
        }
    }

    /**
     * Notifies changing listeners
     *
     * @param oldValue the old wheel value
     * @param newValue the new wheel value
     */
    @Override
    protected void notifyChangingListeners(int oldValue, int newValue) {
        // The base class is told first, then each listener here in the order it was added; the
        // other notify methods follow the same pattern.
        super.notifyChangingListeners(oldValue, newValue);
        for (OnWheelChangedListener listener : changeListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /**
     * Notifies listeners about clicking
     *
     * @param item the item position
     */
    @Override
    protected void notifyClickListenersAboutClick(int item) {
        super.notifyClickListenersAboutClick(item);
        for (OnWheelClickListener listener : clickListeners) {
            listener.onClicked(this, item);
        }
    }
    
    /**
     * Notifies listeners about starting scrolling
     */
    @Override
    protected void notifyScrollingListenersAboutStart() {
        super.notifyScrollingListenersAboutStart();
        for (OnWheelScrollListener listener : scrollListeners) {
            listener.onScrollingStarted(this);
        }
    }

    /**
     * Notifies listeners about ending scrolling
     */
    @Override
    protected void notifyScrollingListenersAboutEnd() {
        super.notifyScrollingListenersAboutEnd();
        for (OnWheelScrollListener listener : scrollListeners) {
            listener.onScrollingFinished(this);
        }
    }

    /**
     * Initializes class data
     *
     * @param context the context
     */
    @Override
    protected void initData(Context context) {
        // Called from both constructors; the scroller reports its movement to scrollListener.
        scroller = new WheelViewScroller(getContext(), scrollListener); 
    }

    /**
     * Sets layouts width
     *
     * @param width the layout width
     * @param mode  the layout mode (exact, atmost, etc.)
     * @return current width
     */
    @Override
    protected int calculateLayoutWidth(int width, int mode) {
        // Loading the drawables here, during measuring, gives drawShadows its drawables before the
        // first draw.
        loadResources();

        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The first pass measures the rows with no limit to learn their natural width.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int w = itemsLayout.getMeasuredWidth();

        // Example: a natural width of 100 with AT_MOST 80 gives 120, capped to 80; with EXACTLY
        // the given width is used as is.
        if (mode != MeasureSpec.EXACTLY) {
            int width2 = w + 20;
            if (width2 < getSuggestedMinimumWidth())
                width2 = getSuggestedMinimumWidth();
            if (mode == MeasureSpec.AT_MOST && width < width2)
                width2 = width;
            w = width2;
        } else {
            w = width;
        }

        // The second pass fixes the rows 20 px narrower than the view, matching layoutItems and
        // the 10 px shift in drawItems.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(w - 20, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        return w;
    }

    @SuppressWarnings("rawtypes")
    public void refreshItems(boolean clearAll) {
        // clearAll drops every cached and shown row and the offset. Otherwise all shown rows move
        // to the cache through an empty range and the offset is kept. In both cases the next draw
        // rebuilds the rows.
        if (clearAll) {
        	recycler.clearAll();
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            scrollOffset = 0;
        } else if (itemsLayout != null) {
            // 在上一次移动结束后,复位滚动偏移量
        	recycler.recycleItems(itemsLayout, firstItem, new ItemsRange());
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled wheel, or one without an adapter, still consumes the event but does nothing
        // with it.
        if (isEnabled()) {
            if (getViewAdapter() == null)
                return true;

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (getParent() != null) {
                        // Keeps a scrolling parent from taking over the drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 如果没有滑动，就触发点击事件
                    if (!isScrolling) {
                        // A tap becomes a row count from the centre, rounded half away from it.
                        // Example with height 250 and rows of 50: y 190 gives 65 + 25 = 90, so 1
                        // row down; y 140 gives 15 + 25 = 40, so 0 and no click.
                        int delta = (int)event.getY() - getHeight() / 2;
                        if(delta>0) {
                        	delta += getItemHeight()/2;
                        }else {
                        	delta -= getItemHeight()/2;
                        }
                        delta = delta / getItemHeight();
                        if (delta != 0 && isValidItemIndex(currentItem + delta)) {
                            notifyClickListenersAboutClick(currentItem + delta);
                        }
                    }
                    break;
            }

            // Every enabled event, taps included, also goes to the scroller, whose result is
            // returned.
            return scroller.onTouchEvent(event);
        }

        return true;
    }

    
    /**
     * Scroll the wheel
     *
     * @param items to scroll
     * @param time  scrolling duration
     */
    @Override
    public void scroll(int items, int time) {
    	 // Distance in pixels less the current offset. Example: 2 items of 50 with offset 10 gives
    	 // 90.
    	 int distance = items * getItemHeight() - scrollOffset;
         scroller.scroll(distance, time);
    }

    /**
     * 按偏移量滚动卷轴,必要时切换当前条目
     *
     * @param delta 滚动距离
     */
    private void doScroll(int delta) {
        // Needs an adapter, since the item count is read below.
        scrollOffset += delta;

        int itemHeight = getItemHeight();
        if (!cyclic) {
            // 非循环时偏移量不超过一个条目高
            int absOffset = Math.abs(scrollOffset);
            // Without cycling, the drag may overshoot an end of the list by at most one item, or
            // by the view height if that is smaller. Dividing by absOffset keeps only the sign,
            // e.g. -70 becomes -50 for items of 50.
            int maxOffset = Math.min(itemHeight, getHeight());
            // target is the index that would sit in the centre at this offset; the clamp applies
            // only when that index is off the list.
            int target = currentItem - scrollOffset / itemHeight;
            if (absOffset > maxOffset && (target < 0 || target >= adapter.getItemsCount())) {
                scrollOffset = scrollOffset / absOffset * maxOffset;
                scroller.stopScrolling();
            }
        }

        // count is the whole rows passed and fixPos the rest, treated as 0 when it is at most half
        // a row. Example, non-cyclic, rows of 50, currentItem 5, offset 130: count 2, pos 3 and
        // fixPos 30 > 25, so pos becomes 2 and count 3; the offset left is 130 - 150 = -20.
        int count = scrollOffset / itemHeight;
        int pos = currentItem - count;
        int itemCount = adapter.getItemsCount();

        int fixPos = scrollOffset % itemHeight;
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }
        // With cycling, pos wraps into range: 10 items with pos -2 gives 8.
        if (cyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
        } else if (pos > 0 && fixPos > 0) {
            pos--;
            count++;
        } else if (pos < itemCount - 1 && fixPos < 0) {
            pos++;
            count--;
        }

        // Saved because setCurrentItem(pos, false) resets scrollOffset to 0.
        int offset = scrollOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }

        // 扣除已切换条目所占的偏移量
        scrollOffset = offset - count * itemHeight;
        // An offset past the view height is folded to at least one and below two view heights.
        if (scrollOffset > getHeight()) {
            scrollOffset = scrollOffset % getHeight() + getHeight();
        }
    }

    /**
     * Calculates desired height for layout
     *
     * @param layout the linear layout
     * @return the desired height
     */
    private int computeHeight(LinearLayout layout) {
        // Also caches itemHeight from the first row's measured height. Example: rows of 50 with 5
        // visible give 250 - 10 = 240 px, or the suggested minimum if that is larger.
        if (layout != null && layout.getChildAt(0) != null) {
            itemHeight = layout.getChildAt(0).getMeasuredHeight();
        }

        int height = itemHeight * visibleItems - (itemHeight * 10 / 50);
        return Math.max(height, getSuggestedMinimumHeight());
    }

    /**
     * 加载作为中间选择的卷轴Drawable,以及上下两个阴影
     */
    private void loadResources() {
        // Each drawable is loaded once; the background resource is set on every call.
        if (centerDrawable == null) {
            // 中心View的Drawable
            centerDrawable = getContext().getResources().getDrawable(R.drawable.oms_mmc_wheel_val);
        }

        if (topShadow == null) {
            // 上阴影
            topShadow = getContext().getResources().getDrawable(R.drawable.shadow_shang1);
        }

        if (bottomShadow == null) {
            // 底部阴影
            bottomShadow = getContext().getResources().getDrawable(R.drawable.shadow_xia1);
        }
        if (topGradient == null) {
            topGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
        }
        if (bottomGradient == null) {
            bottomGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
        }
        
        /** 设置背景*/
        setBackgroundResource(R.drawable.ts_item_bg);
    }

    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems(r - l, b - t);
    }

    /**
     * Sets layouts width and height
     *
     * @param w      the layout width
     * @param h      the layout height
     */
    private void layoutItems(int w, int h) {
        // The rows are placed 20 px narrower than the view, matching the second measure pass in
        // calculateLayoutWidth.
        itemsLayout.layout(0, 0, w - 20, h);
    }

    /**
     * 条目有变化时重新测量并布局
     */
    private void layoutItemsIfNeeded() {
        // Runs on each draw; measuring and layout are repeated only when rebuildItems reports a
        // change.
        if (rebuildItems()) {
            calculateLayoutWidth(getWidth(), MeasureSpec.EXACTLY);
            layoutItems(getWidth(), getHeight());
        }
    }

    /**
     * Creates item layouts if necessary
     */
    @Override
    protected void createItemsLayout() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Calculates range for wheel items
     *
     * @return the items range
     */
    private ItemsRange getItemsRange() {
        // Returns null while no row height is known.
        if (getItemHeight() == 0) {
            return null;
        }

        int first = currentItem;
        int count = 1;

        // Grows the range by one row above and one below at a time until it covers the height.
        // Example with height 250 and rows of 50: the count goes 1, 3, 5, giving first =
        // currentItem - 2.
        while (count * getItemHeight() < getHeight()) {
            first--;
            count += 2; // top + bottom items
        }

        // A partial offset needs one extra row, added on top when the rows moved down, and each
        // whole row of offset adds one more on that side.
        if (scrollOffset != 0) {
            if (scrollOffset > 0) {
                first--;
            }
            count++;

            // process empty items above the first or below the second
            int emptyItems = scrollOffset / getItemHeight();
            first -= emptyItems;
            count = (int) (count + Math.abs(emptyItems));
        }
        return new ItemsRange(first, count);
    }

    /**
     * Rebuilds wheel items if necessary. Caches all views, which are outside.
     *
     * @return true if wheel was changed and layout needed
     */
    @Override
    @SuppressWarnings("unchecked")
	protected boolean rebuildItems() {
        boolean recalculate = false;

        ItemsRange range = getItemsRange();
        
        if (itemsLayout != null) {
            // 滚动改变范围
            int index = recycler.recycleItems(itemsLayout, firstItem, range);
            recalculate = (firstItem != index);
            firstItem = index;
        } else {
            // no views attached to wheel
            createItemsLayout();
            recalculate = true;
        }

        if (!recalculate) {
            // Also rebuild when the shown rows no longer match the range's first index or size.
            recalculate = (firstItem != range.getFirst()
            		|| itemsLayout.getChildCount() != range.getCount());
        }

        // If the range starts above the current first row, rows are prepended one by one up to the
        // range start; otherwise firstItem jumps to the range start.
        if (firstItem > range.getFirst() && firstItem <= range.getLast()) {
            for (int i = firstItem - 1; i >= range.getFirst(); i--) {
                if (!addItemView(i, true)) {
                    break;
                }
                firstItem = i;
            }
        } else {
            firstItem = range.getFirst();
        }
        int iFirst = firstItem;
        // Fills the rest of the range below. When a row can't be made and none exist yet, iFirst
        // moves down so firstItem names the first row actually shown.
        for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++) {
            if (!addItemView(firstItem + i, false) && itemsLayout.getChildCount() == 0) {
                iFirst++;
            }
        }
        firstItem = iFirst;
        return recalculate;
    }

    /**
     * Adds view for item to items layout
     *
     * @param index the item index
     * @param first the flag indicates if view should be first
     * @return true if corresponding item exists and is added
     */
    private boolean addItemView(int index, boolean first) {
        // Returns false only when getItemView gives null, which ends the prepend loop in
        // rebuildItems.
        View view = getItemView(index);
        if (view != null) {
            if (first) {
                itemsLayout.addView(view, 0);
            } else {
                itemsLayout.addView(view);
            }

            return true;
        }

        return false;
    }

    /**
     * 判断指定Index的条目是否有效
     * 循环滚动时任何Index都有效
     */
    @Override
    protected boolean isValidItemIndex(int index) {
        return adapter != null && adapter.getItemsCount() > 0 && (cyclic ||
                index >= 0 && index < adapter.getItemsCount());
    }

    /*
     * 卷轴初始化填充步骤
     * 1.在recycler的缓存中寻找可复用的View传入适配器中,将数据放到View中并返回该值.
     * 2.如果适配器中获取View对象为空,则说明缓存中没有可复用的View,则生成新的View,并在adapter中将
     * 数据填充到View上并返回.
     * 3.拿到View对象后,赋值给Adapter的TtemsLayout
     */
    private View getItemView(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return null;
        }
        int count = adapter.getItemsCount();
        View convertView = null;
        if (!isValidItemIndex(index)) {
        	// Invalid indices get a blank row from the adapter, so the ends of a non-cyclic list
        	// still fill the view.
        	convertView = adapter.getEmptyItem(recycler.getEmptyItem(), itemsLayout);
        } else {
            // In cyclic mode any index maps into range: with 10 items, -3 gives 7 and 13 gives 3.
            // The recycler offers a cached view for reuse.
            while (index < 0) {
                index = count + index;
            }
            int modelIndex = index % count;
            convertView = adapter.getItem(modelIndex, recycler.getItem(), itemsLayout);
        }
        return convertView;
    }

    @Override
    protected void drawItems(Canvas canvas) {
        canvas.save();
        // 设置绘画的起始位置
        int x = 10;
        // Shifts the rows so the current row is centred. Example with rows of 50 in a 250 px view,
        // currentItem 5 and firstItem 3: y = -(100 - 100) = 0, so row 5 spans 100 to 150 around
        // the middle at 125. x = 10 centres rows that are 20 px narrower than the view.
        int y = -((currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2);
        canvas.translate(x, y + scrollOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }
    
    private void drawSelectionLines(Canvas canvas) {
        // Vertical middle of the view; the two lines sit 0.6 row heights above and below it.
        // Example with rows of 50 in 250 px: 25 * 1.2 = 30, so the lines are at y 95 and 155.
        int centerX = getHeight() / 2;
        int h = (int) (getItemHeight() / 2 * 1.2);
        Paint p = new Paint();
        p.setTypeface(Typeface.DEFAULT_BOLD);
        int color = getResources().getColor(R.color.mll_weel_line);
        p.setColor(color);
        p.setStrokeWidth(2);
        canvas.drawLine(0, centerX - h, getWidth() , centerX - h, p);
        canvas.drawLine(0, centerX + h, getWidth() , centerX + h, p);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Rows and selection lines need items; shadows are drawn even with no adapter.
        if (adapter != null && adapter.getItemsCount() > 0) {
            layoutItemsIfNeeded();// 计算需要重绘的View
            drawItems(canvas);// 滚动重绘
            drawSelectionLines(canvas);
        }
        drawShadows(canvas);
    }
    
    
    Drawable topShadow;
    Drawable bottomShadow;
    
    private void drawShadows(Canvas canvas) {
        // The shadows cover exactly the area outside the selection lines: with the example above h
        // is 95, giving 0 to 95 and 155 to 250.
        int h = getHeight() / 2 - (int) (getItemHeight() / 2 * 1.2);
        topShadow.setBounds(0, 0, getWidth(), h);
        topShadow.draw(canvas);

        bottomShadow.setBounds(0, getHeight() - h, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Rows must exist before calculateLayoutWidth measures them, and computeHeight reads the
        // first row's measured height, so this order matters.
        fillItems();
        // 获取宽
        int measuredWidth = calculateLayoutWidth(widthSize, widthMode);
        // 获取高
        int measuredHeight = heightSize;
        if (heightMode != MeasureSpec.EXACTLY) {
            int height = computeHeight(itemsLayout);
            // AT_MOST takes the smaller of the wanted and the allowed height; UNSPECIFIED takes
            // the wanted one.
            measuredHeight = heightMode == MeasureSpec.AT_MOST ? Math.min(height, heightSize) : height;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private void fillItems() {
        if (itemsLayout != null) {
        	recycler.recycleItems(itemsLayout, firstItem, new ItemsRange());
        } else {
            createItemsLayout();
        }
        // 以当前条目为中心,上下各填充visibleItems/2个条目
        int start = currentItem - (visibleItems/2);
        int end = currentItem + (visibleItems/2);
        // Each row is added at index 0 going upwards, so the rows end in top-to-bottom order and
        // firstItem ends at the topmost index added. Example: currentItem 5 with 5 visible adds 7
        // down to 3; an even count such as 4 also gives 3 to 7.
        for (int i = end; i >= start; i--) {
            if (addItemView(i, true)) {
            	firstItem = i;
            }
        }
    }

    /**
     * The simple Observer pattern used for the view adapter
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A data change recycles the rows; invalidation drops them along with the offset.
            refreshItems(false);
        }
        @Override
        public void onInvalidated() {
            refreshItems(true);
        }
    };

}
