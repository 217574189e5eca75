/*
 * Measures, builds, scrolls and draws a vertical wheel whose rows come from a WheelViewAdapter.
 * onMeasure fills itemsLayout around currentItem, then sizes the wheel with calculateLayoutWidth
 * and measureHeight. onDraw calls updateLayout/rebuildItems so that the children cover the range
 * from getItemsRange, then translates itemsLayout so the current row sits in the centre. Touch
 * events feed the WheelScroller, whose callbacks drive doScroll, which moves currentItem once the
 * drag passes half a row. currentItem, firstItem, scrollOffset and the recycler are shared by all
 * these steps, and adapter changes reach them through dataObserver and notifyDataChanged.
 */
package oms.year_2020.view;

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

import oms.mmc.widget.wheel.ItemsRange;
import oms.mmc.widget.wheel.WheelRecycle;
import oms.mmc.widget.wheel.WheelScroller;
import oms.mmc.widget.wheel.WheelScrolling;
import oms.mmc.widget.wheel.WheelViewAdapter;
import oms.year_2020.fortunetelling.hexagramssign.baitaisui.lib.R;

/**
 * Wheel picker on top of the base wheel view. It shows visibleItems rows centred on currentItem
 * and shifts them by scrollOffset pixels while a drag is in progress. Listeners are reached
 * through the notify* hooks.
 */
public class WheelView extends oms.mmc.widget.WheelView {
    private static final int[] SHADOW_COLORS = new int[]{-790288, 14342360, 14342360};
    private GradientDrawable bottomGradient;
    /**
     * Drawn over the band above the centre row by drawShadows. It is loaded lazily in
     * initResources, which runs during measuring.
     */
    Drawable bottomShadow;
    /**
     * When true, indices wrap modulo the adapter count in setCurrentItem, doScroll, getItemView
     * and isValidItemIndex.
     */
    boolean cyclic = false;
    private int currentItem = 0;
    private WheelScroller scroller;
    /**
     * Pixel shift of the rows from their centred position. drawItems adds it to the vertical
     * translation, and doScroll treats a positive value as moving toward lower indices.
     */
    private int scrollOffset;
    private GradientDrawable topGradient;
    Drawable topShadow;
    private Drawable valDrawable;
    private int visibleItems = 5;

    public interface OnItemChangedListener {
        void onChanged(oms.mmc.widget.WheelView wheelView, int oldValue, int newValue);
    }

    public interface OnItemClickListener {
        void onItemClicked(oms.mmc.widget.WheelView wheelView, int itemIndex);
    }

    public interface OnScrollingListener {
        void onScrollingStarted(oms.mmc.widget.WheelView wheelView);

        void onScrollingFinished(oms.mmc.widget.WheelView wheelView);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    /**
     * Also stores the first child's measured height in the itemHeight cache. For example,
     * itemHeight 50 and 5 visible items give 250 - 10 = 240, since (itemHeight*10)/50 is a fifth
     * of a row.
     */
    private int measureHeight(LinearLayout layout) {
        if(layout != null && layout.getChildAt(0) != null) {
            itemHeight = layout.getChildAt(0).getMeasuredHeight();
        }
        return Math.max(itemHeight * visibleItems - ((itemHeight * 10) / 50), getSuggestedMinimumHeight());
    }

    /**
     * For example, height 240 and item height 50 give topHeight 120 - 30 = 90. The shadows then
     * cover 0–90 and 150–240 and leave the same 60px band that drawCenterLines outlines.
     */
    private void drawShadows(Canvas canvas) {
        int topHeight = getHeight() / 2 - (int) (getItemHeight() / 2 * 1.2);

        topShadow.setBounds(0, 0, getWidth(), topHeight);
        topShadow.draw(canvas);


        bottomShadow.setBounds(0, getHeight() - topHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);


    }

    /**
     * With first set, the view is inserted above the existing rows, which lets callers build
     * upward from a lower index.
     */
    private boolean addItemView(int itemIndex, boolean first) {
        View view = getItemView(itemIndex);
        if(view == null) {
            return false;
        }
        if(first) {
            this.itemsLayout.addView(view, 0);
        } else {
            this.itemsLayout.addView(view);
        }
        return true;
    }

    /**
     * For example, currentItem 3, item height 50, 10 items, not cyclic, offset 0 and delta 130:
     * the offset becomes 130, itemOffset 2 and the remainder 30 is over half a row, so the item
     * moves one more to 0 and itemOffset becomes 3. After setCurrentItem the offset is 130 - 150 =
     * -20.
     */
    private void doScroll(int delta) {
        this.scrollOffset += delta;
        int itemHeight = getItemHeight();
        if(!this.cyclic) {
            // Without cycling, an offset that would pass an end of the list is limited to one item
            // (or the view height)
            int length = Math.abs(this.scrollOffset);
            int maxOffset = Math.min(itemHeight, getHeight());
            int target = this.currentItem - this.scrollOffset / itemHeight;
            if(length > maxOffset && (target < 0 || target >= this.adapter.getItemsCount())) {
                // scrollOffset / length is +1 or -1, so the clamp keeps the direction of the drag.
                this.scrollOffset = (this.scrollOffset / length) * maxOffset;
                this.scroller.stopScrolling();
            }
        }
        int itemOffset = this.scrollOffset / itemHeight;
        int newCurrentItem = this.currentItem - itemOffset;
        int itemCount = this.adapter.getItemsCount();
        int offset = this.scrollOffset % itemHeight;
        // A remainder of up to half a row is ignored, so the current item changes only once the
        // drag passes the midpoint of the next row.
        if(Math.abs(offset) <= itemHeight / 2) {
            offset = 0;
        }
        if(this.cyclic && itemCount > 0) {
            if(offset > 0) {
                newCurrentItem--;
                itemOffset++;
            } else if(offset < 0) {
                newCurrentItem++;
                itemOffset--;
            }
            while(newCurrentItem < 0) {
                newCurrentItem += itemCount;
            }
            newCurrentItem %= itemCount;
        } else if(newCurrentItem < 0) {
            itemOffset = this.currentItem;
            newCurrentItem = 0;
        } else if(newCurrentItem >= itemCount) {
            itemOffset = (this.currentItem - itemCount) + 1;
            newCurrentItem = itemCount - 1;
        } else if(newCurrentItem > 0 && offset > 0) {
            newCurrentItem--;
            itemOffset++;
        } else if(newCurrentItem < itemCount - 1 && offset < 0) {
            newCurrentItem++;
            itemOffset--;
        }
        // Saved because setCurrentItem(newCurrentItem, false) resets scrollOffset to 0.
        int offsetBefore = this.scrollOffset;
        if(newCurrentItem != this.currentItem) {
            setCurrentItem(newCurrentItem, false);
        } else {
            invalidate();
        }
        // Subtracts the whole rows already applied to currentItem, so the offset is again relative
        // to the new current row.
        this.scrollOffset = offsetBefore - (itemOffset * itemHeight);
        if(this.scrollOffset > getHeight()) {
            // Brings an offset larger than the height back into the range between one and two
            // heights; for example, height 240 and offset 500 give 260.
            this.scrollOffset = (this.scrollOffset % getHeight()) + getHeight();
        }
    }

    private void drawCenterLines(Canvas canvas) {
        int center = getHeight() / 2;
        // Half a row times 1.2, so the lines sit at the same centre ± offset edges as the shadow
        // band, for example at 90 and 150 for height 240 and row 50.
        int offset = (int) ((getItemHeight() / 2) * 1.2);
        Paint paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(getResources().getColor(R.color.mll_weel_line));
        paint.setStrokeWidth(2f);
        canvas.drawLine(0, center - offset, getWidth(), center - offset, paint);
        canvas.drawLine(0, center + offset, getWidth(), center + offset, paint);
    }

    /**
     * Indices accepted by isValidItemIndex are wrapped into 0..count-1 before the indexed adapter call. Other
     * indices use the adapter call that takes no index. Returns null with no adapter or an empty
     * one.
     */
    private View getItemView(int index) {
        if(this.adapter == null || this.adapter.getItemsCount() == 0) {
            return null;
        }
        int count = this.adapter.getItemsCount();
        View view;
        if(isValidItemIndex(index)) {
            while(index < 0) {
                index += count;
            }
            view = this.adapter.getItem(index % count, this.recycler.getItem(), this.itemsLayout);
        } else {
            view = adapter.getEmptyItem(this.recycler.getEmptyItem(), this.itemsLayout);
        }
        return view;
    }

    /**
     * Only stores the count without requesting a layout; it takes effect in the next measure and
     * in getItemHeight's fallback.
     */
    @Override
    public void setVisibleItems(int count) {
        this.visibleItems = count;
    }

    /**
     * Items are laid out 20px narrower than the wheel. Together with the 10px translate in
     * drawItems, this leaves 10px on each side. calculateLayoutWidth measures with the same 20px.
     */
    private void layoutItems(int width, int height) {
        this.itemsLayout.layout(0, 0, width - 20, height);
    }

    private int itemHeight = 0;

    /**
     * The height is cached once a child has a non-zero height, and measureHeight also writes this
     * cache. Before any child exists it falls back to height / visibleItems, for example 240 / 5 =
     * 48, without caching it.
     */
    private int getItemHeight() {
        if(this.itemHeight != 0) {
            return this.itemHeight;
        }
        if(this.itemsLayout == null || this.itemsLayout.getChildAt(0) == null) {
            return getHeight() / this.visibleItems;
        }
        this.itemHeight = this.itemsLayout.getChildAt(0).getHeight();
        return this.itemHeight;
    }

    /**
     * For example, height 240 and row 50 grow the count 1, 3, 5 until 250 >= 240, giving
     * currentItem-2 over 5 rows. An offset of 130 then adds one row above, one extra row and 2
     * emptyItems, giving currentItem-5 over 8 rows.
     */
    private ItemsRange getItemsRange() {
        if(getItemHeight() == 0) {
            return null;
        }
        int first = this.currentItem;
        int count = 1;
        while (true) {
            if(getItemHeight() * count >= getHeight()) {
                break;
            }
            first--;
            count += 2;
        }
        if(this.scrollOffset != 0) {
            if(this.scrollOffset > 0) {
                first--;
            }
            count++;
            int emptyItems = this.scrollOffset / getItemHeight();
            first -= emptyItems;
            count = (int) (((double) count) + Math.abs((double) emptyItems));
        }
        return new ItemsRange(first, count);
    }

    /**
     * Drawables are loaded only once, but the background is set again on every call, and
     * calculateLayoutWidth calls this during each measure.
     */
    private void initResources() {
        if(this.valDrawable == null) {
            this.valDrawable = getContext().getResources().getDrawable(R.drawable.oms_mmc_wheel_val);
        }
        if(this.topShadow == null) {
            this.topShadow = getContext().getResources().getDrawable(R.drawable.shadow_shang1);
        }
        if(this.bottomShadow == null) {
            this.bottomShadow = getContext().getResources().getDrawable(R.drawable.shadow_xia1);
        }
        if(this.topGradient == null) {
            this.topGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
        }
        if(this.bottomGradient == null) {
            this.bottomGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
        }
        setBackgroundResource(R.drawable.ts_item_bg);
    }

    /**
     * Re-measures at the current width and lays out only when rebuildItems reports that the shown rows
     * changed.
     */
    private void updateLayout() {
        if(rebuildItems()) {
            calculateLayoutWidth(getWidth(), MeasureSpec.EXACTLY);
            layoutItems(getWidth(), getHeight());
        }
    }

    /**
     * All current children go back to the recycler through an empty range. For example,
     * currentItem 0 with 5 visible items adds indices 2 down to -2; when not cyclic, -1 and -2
     * become empty-item views, so firstItem ends at -2.
     */
    private void fillItems() {
        if(this.itemsLayout != null) {
            this.recycler.recycleItems(this.itemsLayout, this.firstItem, new ItemsRange());
        } else {
            createItemsLayout();
        }
        // Add the visible items around the current one, from the bottom up
        int first = this.currentItem - (this.visibleItems / 2);
        int i = this.currentItem + (this.visibleItems / 2);
        while (i >= first) {
            if(addItemView(i, true)) {
                this.firstItem = i;
            }
            i--;
        }
    }

    @Override
    protected void notifyScrollingListenersAboutStart() {
        for (OnScrollingListener listener : this.scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    @Override
    protected void notifyClickListenersAboutClick(int position) {
        super.notifyClickListenersAboutClick(position);
        for (OnItemClickListener listener : this.clickListeners) {
            listener.onItemClicked(this, position);
        }
    }

    @Override
    protected void notifyChangingListeners(int oldValue, int newValue) {
        super.notifyChangingListeners(oldValue, newValue);
        for (OnItemChangedListener listener : this.changedItemListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /**
     * Does nothing without an adapter or with an empty one. An out-of-range index is dropped
     * unless the wheel is cyclic, in which case it wraps. Animated moves go through scroll and the
     * scroller. Otherwise the offset is reset and change listeners get the old and new index.
     */
    @Override
    public void setCurrentItem(int itemIndex, boolean animated) {
        if(this.adapter != null && this.adapter.getItemsCount() != 0) {
            int itemCount = this.adapter.getItemsCount();
            if(itemIndex < 0 || itemIndex >= itemCount) {
                if(!this.cyclic) {
                    return;
                }
                while (itemIndex < 0) {
                    itemIndex += itemCount;
                }
                itemIndex %= itemCount;
            }
            if(itemIndex != this.currentItem) {
                if(animated) {
                    int i = itemIndex - this.currentItem;
                    if(this.cyclic) {
                        // Scroll the shorter way round when cycling
                        int scroll = itemCount + Math.min(itemIndex, this.currentItem) - Math.max(itemIndex, this.currentItem);
                        if(scroll < Math.abs(i)) {
                            if(i >= 0) {
                                scroll = -scroll;
                            }
                            i = scroll;
                        }
                    }
                    scroll(i, 0);
                    return;
                }
                this.scrollOffset = 0;
                int old = this.currentItem;
                this.currentItem = itemIndex;
                notifyChangingListeners(old, this.currentItem);
                invalidate();
            }
        }
    }

    @Override
    protected void initData(Context context) {
        this.scroller = new WheelScroller(getContext(), this.scrollListener);
    }

    @Override
    protected void drawItems(Canvas canvas) {
        canvas.save();
        // The y shift puts the current row in the middle. For example, height 240, row 50,
        // currentItem 3 and firstItem 1 put the current row at y 100 inside itemsLayout, and the
        // shift of -5 moves it to 95 = (240-50)/2, before scrollOffset is added.
        canvas.translate(10.0F, (float) ((-(((this.currentItem - this.firstItem) * getItemHeight()) + ((getItemHeight() - getHeight()) / 2))) + this.scrollOffset));
        this.itemsLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * true drops every cached and shown view and clears the offset; false only recycles all shown
     * rows, which the next rebuildItems recreates. Neither changes currentItem.
     */
    public void notifyDataChanged(boolean invalidated) {
        if(invalidated) {
            this.recycler.clearAll();
            if(this.itemsLayout != null) {
                this.itemsLayout.removeAllViews();
            }
            this.scrollOffset = 0;
        } else if(this.itemsLayout != null) {
            this.recycler.recycleItems(this.itemsLayout, this.firstItem, new ItemsRange());
        }
        invalidate();
    }

    /**
     * Measures items unconstrained to get their natural width. The wheel is then either exact,
     * or that width plus the 20px margin, capped under AT_MOST. Items are measured again exactly
     * at width - 20 so every row fills the column.
     */
    @Override
    protected int calculateLayoutWidth(int widthSize, int mode) {
        int width;
        initResources();
        this.itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int measuredWidth = this.itemsLayout.getMeasuredWidth();
        if(mode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // For example, a natural width of 180 under AT_MOST 300 gives a wheel 200 wide, and
            // the items are then measured at exactly 180.
            width = Math.max(measuredWidth + 20, getSuggestedMinimumWidth());
            if(mode == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;
            }
        }
        this.itemsLayout.measure(MeasureSpec.makeMeasureSpec(width - 20, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return width;
    }

    @Override
    protected void notifyScrollingListenersAboutEnd() {
        for (OnScrollingListener listener : this.scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    @Override
    protected boolean isValidItemIndex(int index) {
        return this.adapter != null && this.adapter.getItemsCount() > 0 && (this.cyclic || (index >= 0 && index < this.adapter.getItemsCount()));
    }

    @Override
    public void scroll(int itemsToScroll, int time) {
        // The current offset is subtracted so the distance is measured from where the rows rest
        // now. For example, 2 items at row height 50 with offset 20 give 80.
        int distance = (itemsToScroll * getItemHeight()) - this.scrollOffset;
        this.scroller.scroll(distance, time);
    }

    @Override
    public boolean isCyclic() {
        return this.cyclic;
    }

    @Override
    protected boolean rebuildItems() {
        boolean updated;
        ItemsRange range = getItemsRange();
        if(this.itemsLayout != null) {
            int first = this.recycler.recycleItems(this.itemsLayout, this.firstItem, range);
            updated = this.firstItem != first;
            this.firstItem = first;
        } else {
            createItemsLayout();
            updated = true;
        }
        if(!(updated || (this.firstItem == range.getFirst() && this.itemsLayout.getChildCount() == range.getCount()))) {
            updated = true;
        }
        if(this.firstItem <= range.getFirst() || this.firstItem > range.getLast()) {
            this.firstItem = range.getFirst();
        } else {
            for (int i = this.firstItem - 1; i >= range.getFirst() && addItemView(i, true); i--) {
                this.firstItem = i;
            }
        }
        int first = this.firstItem;
        int i = this.itemsLayout.getChildCount();
        while (i < range.getCount()) {
            // If nothing could be added while the layout is still empty, the start index moves
            // down one, so firstItem stays on the first row actually present.
            if(!addItemView(this.firstItem + i, false) && this.itemsLayout.getChildCount() == 0) {
                first++;
            }
            i++;
        }
        this.firstItem = first;
        return updated;
    }

    @Override
    protected void createItemsLayout() {
        if(this.itemsLayout == null) {
            this.itemsLayout = new LinearLayout(getContext());
            this.itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    @Override
    public int getCurrentItem() {
        return this.currentItem;
    }

    @Override
    public WheelViewAdapter getViewAdapter() {
        return this.adapter;
    }

    @Override
    public int getVisibleItems() {
        return this.visibleItems;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(this.adapter != null && this.adapter.getItemsCount() > 0) {
            updateLayout();
            drawItems(canvas);
            drawCenterLines(canvas);
        }
        drawShadows(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutItems(right - left, bottom - top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        // height first holds the width mode for calculateLayoutWidth, and later it is reused for
        // the measured height.
        int height = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Filled before measuring so that calculateLayoutWidth and measureHeight have children to measure.
        fillItems();
        width = calculateLayoutWidth(widthSize, height);
        if(heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = measureHeight(this.itemsLayout);
            if(heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(isEnabled()) {
            if(getViewAdapter() == null) {
                return true;
            }
            switch (event.getAction()) {
                // A tap without a scroll reports the row under the finger to click listeners,
                // rounding half a row away from the centre. For example, item 50 and a tap 60px
                // below centre give (60 + 25)/50 = 1.
                // A tap on the centre row reports nothing.
                case MotionEvent.ACTION_UP:
                    if(!this.scrolling) {
                        // A tap away from the center selects the item under the finger
                        int distance = ((int) event.getY()) - (getHeight() / 2);
                        if(distance > 0) {
                            distance += getItemHeight() / 2;
                        } else {
                            distance -= getItemHeight() / 2;
                        }
                        int items = distance / getItemHeight();
                        if(items != 0 && isValidItemIndex(this.currentItem + items)) {
                            notifyClickListenersAboutClick(this.currentItem + items);
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag asks the parent not to intercept the rest of the gesture, so a
                    // scrolling container around the wheel does not take it over.
                    if(getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    }
                    break;
            }
            return this.scroller.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    @Override
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        notifyDataChanged(false);
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        this.scroller.setInterpolator(interpolator);
    }

    @Override
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if(this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.dataObserver);
        }
        this.adapter = viewAdapter;
        if(this.adapter != null) {
            this.adapter.registerDataSetObserver(this.dataObserver);
        }
        notifyDataChanged(true);
    }

    private WheelViewAdapter adapter;
    /**
     * Adapter index of itemsLayout's first child; it can be negative when empty rows pad the top.
     */
    private int firstItem;
    private LinearLayout itemsLayout;
    /**
     * Set between the scroller's onStarted and onFinished; while it is set, ACTION_UP reports no
     * click.
     */
    private boolean scrolling;
    /**
     * Scroller callbacks. onStarted marks the start, onScroll applies each step and then clamps the
     * offset to ±height, stopping the scroller. onFinished ends the scroll, and onJustify scrolls
     * away any leftover offset over 1px.
     */
    WheelScrolling.ScrollingListener scrollListener = new WheelScrolling.ScrollingListener() {
        @Override
        public void onStarted() {
            WheelView.this.scrolling = true;
            WheelView.this.notifyScrollingListenersAboutStart();
        }

        @Override
        public void onScroll(int distance) {
            WheelView.this.doScroll(distance);
            int height = WheelView.this.getHeight();
            if(WheelView.this.scrollOffset > height) {
                WheelView.this.scrollOffset = height;
                WheelView.this.scroller.stopScrolling();
            } else if(WheelView.this.scrollOffset < (-height)) {
                WheelView.this.scrollOffset = -height;
                WheelView.this.scroller.stopScrolling();
            }
        }

        @Override
        public void onFinished() {
            if(WheelView.this.scrolling) {
                WheelView.this.notifyScrollingListenersAboutEnd();
                WheelView.this.scrolling = false;
            }
            WheelView.this.scrollOffset = 0;
            WheelView.this.invalidate();
        }

        @Override
        public void onJustify() {
            if(Math.abs(WheelView.this.scrollOffset) > 1) {
                // Scrolls by the leftover offset with time 0, so the wheel settles on the nearest
                // row.
                WheelView.this.scroller.scroll(WheelView.this.scrollOffset, 0);
            }
        }
    };
    /**
     * Holds views taken out of itemsLayout by recycleItems so that getItemView can reuse them.
     */
    private WheelRecycle recycler = new WheelRecycle(this);
    private List<OnItemChangedListener> changedItemListeners = new LinkedList<>();
    private List<OnScrollingListener> scrollingListeners = new LinkedList<>();
    private List<OnItemClickListener> clickListeners = new LinkedList<>();
    /**
     * onChanged only recycles the shown rows, while onInvalidated also clears the cached views and
     * the offset.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            WheelView.this.notifyDataChanged(false);
        }

        @Override
        public void onInvalidated() {
            WheelView.this.notifyDataChanged(true);
        }
    };
}
