/*
 * Draws adapter item views stacked in one vertical LinearLayout, shifted so that the current item
 * sits in the middle, plus a pixel scrollingOffset while moving. Touches go to WheelScroller,
 * whose onScroll callbacks feed doScroll. doScroll adds the distance to the offset and, as whole
 * items pass the centre, moves currentItem through setCurrentItem, which tells the changing
 * listeners at once. Before each draw, rebuildItems keeps only the views around the current item,
 * taking spare views from WheelRecycle.
 */
package oms.mmc.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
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
import oms.mmc.widget.wheel.WheelViewAdapter;

/**
 * Vertical wheel picker: a column of adapter item views centred on the current item, moved by
 * dragging, flinging or tapping a row. Subclasses may replace any of the protected steps.
 */
public class WheelView extends View {

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    /** Horizontal space kept on each side of the items. */
    private static final int PADDING = 10;

    private int currentItem = 0;
    private int visibleItems = 5;
    /**
     * 0 until known; after that, getItemHeight and onMeasure keep the first item view's height
     * here.
     */
    private int itemHeight = 0;
    private boolean cyclic = false;
    private WheelViewAdapter viewAdapter;
    private WheelScroller scroller;
    /**
     * True from onStarted to onFinished; onTouchEvent reads it on ACTION_UP to tell a tap from the
     * end of a drag.
     */
    private boolean isScrollingPerformed;
    /**
     * Pixels the items are moved from rest, with positive values moving them down toward earlier
     * items. doScroll takes whole items out of it into currentItem, and onFinished resets it to 0.
     */
    private int scrollingOffset;
    private LinearLayout itemsLayout;
    /**
     * Adapter index of itemsLayout's first child; it can be below 0 when empty items pad the top.
     */
    private int firstItem;
    private final WheelRecycle recycle = new WheelRecycle(this);
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    private final WheelScroller.ScrollingListener scrollingListener = new WheelScroller.ScrollingListener() {
        @Override
        public void onStarted() {
            isScrollingPerformed = true;
            notifyScrollingListenersAboutStart();
        }

        @Override
        public void onScroll(int distance) {
            doScroll(distance);
            int height = getHeight();
            // After doScroll the offset is capped at one wheel height in each direction and the
            // scroller is stopped; at height 250, an offset of 300 becomes 250.
            if (scrollingOffset > height) {
                scrollingOffset = height;
                scroller.stopScrolling();
            } else if (scrollingOffset < -height) {
                scrollingOffset = -height;
                scroller.stopScrolling();
            }
        }

        @Override
        public void onFinished() {
            if (isScrollingPerformed) {
                notifyScrollingListenersAboutEnd();
                isScrollingPerformed = false;
            }
            scrollingOffset = 0;
            invalidate();
        }

        @Override
        public void onJustify() {
            // If the wheel rests more than 1 pixel off an item boundary, it is scrolled by the
            // remaining offset so that the current item ends up centred.
            if (Math.abs(scrollingOffset) > 1) {
                scroller.scroll(scrollingOffset, 0);
            }
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    protected void initData(Context context) {
        scroller = new WheelScroller(getContext(), scrollingListener);
    }

    public void setInterpolator(Interpolator interpolator) {
        scroller.setInterpolator(interpolator);
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // The old adapter is unregistered so that its changes stop redrawing this wheel, and views
        // cached from it are dropped. currentItem is kept as it was, even if it lies past the new
        // item count.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel(true);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    protected void notifyItemChanged(int oldValue, int newValue) {
        notifyChangingListeners(oldValue, newValue);
    }

    /** Called when a drag or scroll begins; the wheel itself needs nothing here. */
    protected void notifyScrollingListenersAboutStart() {
    }

    protected void notifyScrollingStarted() {
        notifyScrollingListenersAboutStart();
    }

    /** Called when a scroll has settled; the wheel itself needs nothing here. */
    protected void notifyScrollingListenersAboutEnd() {
    }

    protected void notifyScrollingFinished() {
        notifyScrollingListenersAboutEnd();
    }

    /** A tapped row scrolls to the centre. */
    protected void notifyClickListenersAboutClick(int item) {
        setCurrentItem(item, true);
    }

    protected void notifyItemSelected(int item) {
        notifyClickListenersAboutClick(item);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Selects item index, wrapping it on a cyclic wheel and ignoring it out of range otherwise.
     * Animated, the wheel scrolls there (the shorter way round when cyclic).
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int itemCount = viewAdapter.getItemsCount();
        if (index < 0 || index >= itemCount) {
            if (!cyclic) {
                return;
            }
            // Only a cyclic wheel wraps: with 12 items, -1 becomes 11 and 13 becomes 1.
            while (index < 0) {
                index += itemCount;
            }
            index %= itemCount;
        }
        if (index == currentItem) {
            return;
        }
        if (animated) {
            int itemsToScroll = index - currentItem;
            if (cyclic) {
                // The number of steps the other way round the cycle; when that is fewer, the
                // direction flips. With 12 items, current 1 and index 11, the direct route is 10
                // and the other is 12 + 1 - 11 = 2, so itemsToScroll becomes -2.
                int scroll = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
                if (scroll < Math.abs(itemsToScroll)) {
                    itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                }
            }
            // When animated, currentItem is not set here; doScroll moves it as the items pass the
            // centre.
            scroll(itemsToScroll, 0);
        } else {
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidateWheel(false);
    }

    /** Scrolls by itemsToScroll items over time ms, ending on an item boundary. */
    public void scroll(int itemsToScroll, int time) {
        // The partial offset is subtracted so that the scroll ends on a boundary: item height 50,
        // offset 20 and 2 items give 80 pixels.
        int distance = itemsToScroll * getItemHeight() - scrollingOffset;
        scroller.scroll(distance, time);
    }

    /**
     * Clearing drops the recycler cache, all shown views and the offset. Otherwise the shown views
     * go through recycleItems with a new ItemsRange and the offset stays. Either way, the next
     * draw rebuilds the views.
     */
    private void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            recycle.clearAll();
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            scrollingOffset = 0;
        } else if (itemsLayout != null) {
            recycle.recycleItems(itemsLayout, firstItem, new ItemsRange());
        }
        invalidate();
    }

    private int getItemHeight() {
        // Once found, the height is cached. It comes from the first item view, which has a height
        // only after layout. Before any view exists, it is the wheel height split by visibleItems
        // (250 / 5 = 50), and that value is not cached. A result of 0 means the wheel is not sized
        // yet, and callers check for it.
        if (itemHeight != 0) {
            return itemHeight;
        }
        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getHeight();
            return itemHeight;
        }
        return getHeight() / visibleItems;
    }

    /** Measures the items and returns the wheel width for the given width spec. */
    protected int calculateLayoutWidth(int widthSize, int mode) {
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Items are first measured with no width limit to find the widest one.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = itemsLayout.getMeasuredWidth();
        // An exact spec wins. Otherwise the width is the widest item plus padding on both sides,
        // capped under AT_MOST: with no larger minimum, a widest item of 80 gives 100, or 90 when
        // AT_MOST is 90.
        if (mode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = Math.max(width + 2 * PADDING, getSuggestedMinimumWidth());
            if (mode == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;
            }
        }
        // Items are measured again at the final width minus padding, so every row fills the inner
        // width.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width - 2 * PADDING, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Item views must exist first, because the width depends on them.
        buildViewForMeasuring();
        int width = calculateLayoutWidth(widthSize, widthMode);
        int height = heightSize;
        // Unless the height is exact, it is visibleItems rows of the first item's height: 5 x 40 =
        // 200, cut to 150 under AT_MOST 150. With no item view, the last known itemHeight is used.
        if (heightMode != MeasureSpec.EXACTLY) {
            if (itemsLayout.getChildAt(0) != null) {
                itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
            }
            height = Math.max(itemHeight * visibleItems, getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems(r - l, b - t);
    }

    private void layoutItems(int width, int height) {
        itemsLayout.layout(0, 0, width - 2 * PADDING, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            // Views just added by rebuildItems are not measured yet, so they are measured and laid
            // out at the current size before drawing.
            if (rebuildItems()) {
                calculateLayoutWidth(getWidth(), MeasureSpec.EXACTLY);
                layoutItems(getWidth(), getHeight());
            }
            drawItems(canvas);
        }
    }

    /** Draws the items with the current one in the vertical centre, shifted by the scroll offset. */
    protected void drawItems(Canvas canvas) {
        canvas.save();
        // top is the current item's position minus its centred position. Item height 50, height
        // 250, current 10 and firstItem 8 give 100 + (50 - 250) / 2 = 0, so item 10 is drawn from
        // 100 to 150, the middle row.
        int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
        canvas.translate(PADDING, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getViewAdapter() == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release with no scroll counts as a tap, and the tapped row is found by
                // rounding its distance from the centre to whole items. With height 250 and item
                // height 50, y 210 gives 85 + 25 = 110, so 2 items down. y 140 gives 40, so 0
                // items: the centre row, which does nothing. y 20 gives -130, so 2 items up.
                if (!isScrollingPerformed && getItemHeight() > 0) {
                    int distance = (int) event.getY() - getHeight() / 2;
                    distance += distance > 0 ? getItemHeight() / 2 : -getItemHeight() / 2;
                    int items = distance / getItemHeight();
                    if (items != 0 && isValidItemIndex(currentItem + items)) {
                        notifyClickListenersAboutClick(currentItem + items);
                    }
                }
                break;
            default:
                break;
        }
        // Every event, taps included, still goes to the scroller, which drives drags and flings.
        return scroller.onTouchEvent(event);
    }

    /** Moves the content by delta pixels, changing the current item as whole items pass the centre. */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int itemHeight = getItemHeight();
        if (itemHeight == 0 || viewAdapter == null) {
            return;
        }
        // count is the whole items passed, truncated toward zero. The remainder fixPos counts as
        // one more item only past half an item, so the nearest item becomes current.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int itemCount = viewAdapter.getItemsCount();
        int fixPos = scrollingOffset % itemHeight;
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }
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

        // setCurrentItem zeroes scrollingOffset, so the offset is saved first and restored minus
        // the items taken into currentItem.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }
        scrollingOffset = offset - count * itemHeight;
        if (scrollingOffset > getHeight()) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    /** The items to show: enough around the current one to cover the height, or null before sizing. */
    private ItemsRange getItemsRange() {
        if (getItemHeight() == 0) {
            return null;
        }
        int first = currentItem;
        int count = 1;
        // Items are added in pairs, one above and one below, until they cover the height: item
        // height 50 and height 250 give 5 items starting at current - 2.
        while (count * getItemHeight() < getHeight()) {
            first--;
            count += 2;
        }
        // While offset, one more item comes into view at the edge that opened up, plus the whole
        // items the offset spans: offset 70 with item height 50 adds one above and then one more,
        // giving 7 items from current - 4.
        if (scrollingOffset != 0) {
            if (scrollingOffset > 0) {
                first--;
            }
            count++;
            int emptyItems = scrollingOffset / getItemHeight();
            first -= emptyItems;
            count += Math.abs(emptyItems);
        }
        return new ItemsRange(first, count);
    }

    /** Brings the item views in line with the items to show; true when they changed. */
    protected boolean rebuildItems() {
        ItemsRange range = getItemsRange();
        if (range == null) {
            return false;
        }
        boolean updated;
        if (itemsLayout != null) {
            int first = recycle.recycleItems(itemsLayout, firstItem, range);
            updated = firstItem != first;
            firstItem = first;
        } else {
            createItemsLayout();
            updated = true;
        }
        if (!updated) {
            updated = firstItem != range.getFirst() || itemsLayout.getChildCount() != range.getCount();
        }
        // When the kept views start inside the range, the missing items above are prepended one by
        // one, stopping at the first item the adapter gives no view for; otherwise the range's
        // first index is taken.
        if (firstItem > range.getFirst() && firstItem <= range.getLast()) {
            for (int i = firstItem - 1; i >= range.getFirst(); i--) {
                if (!addViewItem(i, true)) {
                    break;
                }
                firstItem = i;
            }
        } else {
            firstItem = range.getFirst();
        }
        int first = firstItem;
        // Missing items are appended below. While the layout is still empty, each item the adapter
        // gives no view for moves firstItem on by one.
        for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++) {
            if (!addViewItem(firstItem + i, false) && itemsLayout.getChildCount() == 0) {
                first++;
            }
        }
        firstItem = first;
        return updated;
    }

    protected void createItemsLayout() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /** Fills the items around the current one so the wheel can be measured. */
    private void buildViewForMeasuring() {
        if (itemsLayout != null) {
            recycle.recycleItems(itemsLayout, firstItem, new ItemsRange());
        } else {
            createItemsLayout();
        }
        // Adds the items from current - visibleItems / 2 to current + visibleItems / 2, prepending
        // each from the highest index down, so the layout ends in ascending order; for 5 visible
        // items that is current - 2 to current + 2.
        int addItems = visibleItems / 2;
        for (int i = currentItem + addItems; i >= currentItem - addItems; i--) {
            if (addViewItem(i, true)) {
                firstItem = i;
            }
        }
    }

    private boolean addViewItem(int index, boolean first) {
        View view = getItemView(index);
        if (view == null) {
            return false;
        }
        if (first) {
            itemsLayout.addView(view, 0);
        } else {
            itemsLayout.addView(view);
        }
        return true;
    }

    /** Any index is valid on a non-empty cyclic wheel, otherwise 0 to count - 1. */
    protected boolean isValidItemIndex(int index) {
        return viewAdapter != null && viewAdapter.getItemsCount() > 0
                && (cyclic || index >= 0 && index < viewAdapter.getItemsCount());
    }

    private View getItemView(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return null;
        }
        int count = viewAdapter.getItemsCount();
        if (!isValidItemIndex(index)) {
            // Indices outside a non-cyclic list get the adapter's empty item, which fills the rows
            // beyond the ends.
            return viewAdapter.getEmptyItem(recycle.getEmptyItem(), itemsLayout);
        }
        while (index < 0) {
            index += count;
        }
        return viewAdapter.getItem(index % count, recycle.getItem(), itemsLayout);
    }
}
