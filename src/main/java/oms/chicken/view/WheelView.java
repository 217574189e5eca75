/*
 * A vertical wheel picker built on oms.mmc.widget.WheelView, with its own measuring, scrolling,
 * item building and drawing. Item views come from a WheelViewAdapter and sit in one vertical
 * LinearLayout. That layout is drawn shifted so currentItem is centred, then offset by
 * scrollOffset pixels. A WheelScroller turns touches into onScroll distances. doScroll moves
 * currentItem whenever the offset passes half an item and keeps the remainder in scrollOffset.
 * Every draw runs rebuildLayout, which recycles item views that left the visible range and adds
 * the ones entering it. Dividers and shadows are then painted over the items.
 */
package oms.chicken.view;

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

import oms.chicken.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.mmc.widget.wheel.ItemsRange;
import oms.mmc.widget.wheel.WheelRecycler;
import oms.mmc.widget.wheel.WheelScroller;
import oms.mmc.widget.wheel.WheelScrolling;
import oms.mmc.widget.wheel.WheelViewAdapter;

public class WheelView extends oms.mmc.widget.WheelView {
	 private WheelViewAdapter adapter;
	 /**
	  * Sets the default height in measureHeight and the fallback item height in getItemHeight.
	  */
	 private int visibleItems = 5;
	 private WheelScroller scroller;
	 private boolean scrolling;
	 /**
	  * Pixel shift of the items from their centred position. A positive value moves them down and
	  * reveals lower indices.
	  */
	 private int scrollOffset;
	 boolean cyclic = false;
	 private int currentItem = 0;
	 private Drawable centerDrawable;
	 Drawable shadowTop;
	 Drawable shadowBottom;
	 /**
	  * Cached from the first child; once non-zero it is reused by getItemHeight.
	  */
	 private int itemHeight = 0;
	 private static final int[] GRADIENT_COLORS = {0xFFF3F0F0, 0xDAD8D8, 0xDAD8D8};
	 
	 public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	 }

	 public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	 }
	 
	 @Override
	 protected void initData(Context context) {
		// When called from the constructors here, it runs after this class's field initializers,
		// so scrollCallback is already set.
		scroller = new WheelScroller(getContext(), scrollCallback);
	 }
	 
	 WheelScrolling.ScrollingListener scrollCallback = new WheelScrolling.ScrollingListener() {
		 @Override
		 public void onStarted() {
			 scrolling = true;
			 notifyScrollingStarted();
		 }

		 @Override
		 public void onScroll(int distance) {
			 doScroll(distance);
			 
			 // keep the offset within one view height
			 int maxHeight = getHeight();
			 if (scrollOffset > maxHeight || scrollOffset < -maxHeight) {
				 scrollOffset = scrollOffset > maxHeight ? maxHeight : -maxHeight;
				 scroller.stopScrolling();
			 }
		 }
		 
		 @Override
		 public void onFinished() {
			 // Listeners hear of the end only if onStarted ran. Resetting the offset leaves the
			 // wheel resting exactly on currentItem.
			 if (scrolling) {
				 notifyScrollingFinished();
				 scrolling = false;
			 }
			 
			 scrollOffset = 0;
			 invalidate();
		 }
		 
		 @Override
		 public void onJustify() {
			 // Asks the scroller to move by the remaining offset so the item lines up. An offset
			 // of one pixel or less is left as it is.
			 if (Math.abs(scrollOffset) > 1) {
				 scroller.scroll(scrollOffset, 0);
			 }
		 }
	 };
	 
	 
	/**
	 * Example: item height 40 and 5 visible items give 200 - 8 = 192, which trims a fifth of an
	 * item. The result is never below the suggested minimum height.
	 */
	private int measureHeight(LinearLayout itemsLayout) {
		if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
		
		int heightSize = itemHeight * visibleItems - (itemHeight * 10 / 50);
		
		return Math.max(heightSize, getSuggestedMinimumHeight());
	}
	
	private void drawShadows(Canvas canvas) {
		// Shadows reach from each edge to 0.6 of an item from the centre. Example: height 192 and
		// item height 40 give 96 - 24 = 72, so the top shadow covers 0..72 and the bottom one
		// 120..192. This relies on initDrawables having run during measurement.
		int height = getHeight() / 2 - (int)(getItemHeight() / 2 * 1.2);
		shadowTop.setBounds(0, 0, getWidth(), height);
		shadowTop.draw(canvas);

		shadowBottom.setBounds(0, getHeight() - height,
				getWidth(), getHeight());
		shadowBottom.draw(canvas);
    }
    
    private int firstItem;
    
    private LinearLayout itemsLayout;
    
    private WheelRecycler itemRecycler = new WheelRecycler(this);
    
    /**
     * Also loads the drawables and background on every call. The 20 pixels added here match the
     * 10-pixel shift in drawItems and the width - 20 in layoutItems.
     */
    @Override
    protected int calculateLayoutWidth(int widthSize, int mode) {
    	initDrawables();
    	
    	itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = itemsLayout.getMeasuredWidth();

        if (mode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Example: items 100 wide under AT_MOST 90 give 120, capped to 90; the items are then
            // remeasured at exactly 70 wide.
            width += 20;

            // Check against our minimum width
            width = Math.max(width, getSuggestedMinimumWidth());

            if (mode == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;
            }
        }

        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width - 20, MeasureSpec.EXACTLY), 
        		MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return width;
    }
    
    private GradientDrawable topGradient;
    private GradientDrawable bottomGradient;
    
	@Override
	protected void drawItems(Canvas canvas) {
		canvas.save();
		// The vertical shift puts currentItem in the centre. Example: currentItem 5, firstItem 3,
		// item height 40, view height 192 give -(80 - 76) = -4, so item 5 spans 76..116 around the
		// centre at 96.
		canvas.translate(10, -((currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2) + scrollOffset);
        itemsLayout.draw(canvas);
        
        canvas.restore();
	}
	
	private void drawDividers(Canvas canvas) {
		// Same band as drawShadows: with the numbers there, lines are drawn at y 72 and 120.
		int eH = (int)(getItemHeight() / 2 * 1.2);
		
		int sH = getHeight() / 2 - eH;
		
		final Paint centerPaint = new Paint();
		centerPaint.setTypeface(Typeface.DEFAULT_BOLD);
		centerPaint.setColor(getResources().getColor(R.color.mll_weel_line));
		centerPaint.setStrokeWidth(2f);
		canvas.drawLine(0, sH, getWidth(), sH, centerPaint);
		
		int bH = getHeight() / 2 + eH;
		canvas.drawLine(0, bH, getWidth(), bH, centerPaint);
	}
	
	/**
	 * Example with item height 40, currentItem 5 and a new offset of 65: itemCount becomes 1 and
	 * pos 4. The remainder 25 is more than half an item, so pos becomes 3 and itemCount 2. The
	 * leftover offset is then 65 - 80 = -15.
	 */
	private void doScroll(int delta) {
        scrollOffset += delta;

        int itemHeight = getItemHeight();
        // A non-cyclic wheel caps an offset that would pass an end of the list at one item (or
        // the view height, if smaller) and stops the scroller. Dividing scrollOffset by its
        // absolute value keeps only its sign.
        if (!cyclic) {
            int scroll = Math.abs(scrollOffset);
            
            int d = Math.min(itemHeight, getHeight());
            // Index the offset would bring to the centre, used to tell whether the list end has
            // been passed.
            int target = currentItem - scrollOffset / itemHeight;
            if (scroll > d && (target < 0 || target >= adapter.getItemsCount())) {
                scrollOffset = (scrollOffset / scroll)* d;
                scroller.stopScrolling();
            }
        }

        int itemCount = (scrollOffset / itemHeight);
        int pos = currentItem - itemCount;
        int itemCount2 = adapter.getItemsCount();

        // A remainder of half an item or less is treated as zero, so pos moves on only when the
        // next item is nearer the centre.
        int fixPos = scrollOffset % itemHeight;

        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }
        if (cyclic && itemCount2 > 0) {
            if (fixPos > 0) {
                pos--;
                itemCount++;
            } else if (fixPos < 0) {
                pos++;
                itemCount--;
            }
            // fix position by rotating
            while (pos < 0) {
                pos += itemCount2;
            }
            // Example: with 10 items, pos -1 becomes 9.
            pos %= itemCount2;
        } else if (pos < 0) {
            // Clamps to item 0 while itemCount keeps the offset that lies beyond the first item.
            itemCount = currentItem;
            pos = 0;
        } else if (pos >= itemCount2) {
            itemCount = currentItem - itemCount2 + 1;
            pos = itemCount2 - 1;
        } else if (pos > 0 && fixPos > 0) {
        	pos--;
            itemCount++;
        } else if (pos < itemCount2 - 1 && fixPos < 0) {
        	pos++;
        	itemCount--;
        }

        // Saved because setCurrentItem resets scrollOffset to 0.
        int offset = scrollOffset;
		if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }

        // update offset
        scrollOffset = offset - itemCount * itemHeight;
        // An offset above the view height is reduced to its remainder plus one height. Example:
        // 400 with height 192 becomes 208.
        if (scrollOffset > getHeight()) {
            scrollOffset = scrollOffset % getHeight() + getHeight();
        }
    }
	
	/**
	 * Returns null only when there is no adapter or it has no items. Indices outside a non-cyclic
	 * list get the adapter's empty item, which pads above the first and below the last item.
	 */
	private View getItemView(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
            return null;
        }
        int count = adapter.getItemsCount();
        View view;
        if (!isValidItemIndex(index)) {
        	view = adapter.getEmptyItem(itemRecycler.getEmptyItem(), itemsLayout);
        } else {
            // Cyclic wrap. Example: -3 with 10 items becomes 7.
            while (index < 0) {
                index = count + index;
            }
            index %= count;
            view = adapter.getItem(index, itemRecycler.getItem(), itemsLayout);
        }
        return view;
    }
	
	private void layoutItems(int parentWidth, int parentHeight) {
		// Items get the view's height even though they may extend past it; drawItems shifts them
		// into place.
		itemsLayout.layout(0, 0, parentWidth - 20, parentHeight);
    }
	
	private int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        }

        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getHeight();
            return itemHeight;
        }

        // Fallback before any child has a height. Example: 200 / 5 = 40.
        return getHeight() / visibleItems;
    }
	
	/**
	 * Grows symmetrically around currentItem until the items fill the height. Example: item 40 and
	 * height 192 give count 1, 3, then 5, with first = currentItem - 2. An offset of 50 then adds
	 * one item above and one more whole item, giving first = currentItem - 4 and count 7.
	 */
	private ItemsRange getItemsRange() {
        if (getItemHeight() == 0) {
            return null;
        }

        int first = currentItem;
        int count = 1;

        while (count * getItemHeight() < getHeight()) {
            first--;
            count += 2;
        }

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
	
	private void initDrawables() {
		if (centerDrawable == null) {
			centerDrawable = getContext().getResources().getDrawable(R.drawable.oms_mmc_wheel_val);
		}
		if (shadowTop == null) {
			shadowTop = getContext().getResources().getDrawable(R.drawable.shadow_shang1);
		}
		if (shadowBottom == null) {
			shadowBottom = getContext().getResources().getDrawable(R.drawable.shadow_xia1);
		}
		if (topGradient == null) {
            topGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, GRADIENT_COLORS);
		}
		if (bottomGradient == null) {
            bottomGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, GRADIENT_COLORS);
		}
		
		setBackgroundResource(R.drawable.ts_item_bg);
	}
	
	private void rebuildLayout() {
		if (rebuildItems()) {
            calculateLayoutWidth(getWidth(), MeasureSpec.EXACTLY);
            layoutItems(getWidth(), getHeight());
        }
    }
   
   
	@Override
	protected boolean rebuildItems() {
        ItemsRange range = getItemsRange();
        
        boolean update = true;
        if (itemsLayout != null) {
            // The recycler's return value becomes the new first index of the kept children.
            int i = itemRecycler.recycleItems(itemsLayout, firstItem, range);
            update = firstItem != i;
            firstItem = i;
        } else {
            createItemsLayout();
        }
        
        if (!update) {
            // The layout also counts as changed when its first index or child count differs from
            // the range. rebuildLayout uses that to remeasure.
            update = (firstItem != range.getFirst()) || (itemsLayout.getChildCount() != range.getCount());
        }
        // Items above the kept ones are prepended one by one, stopping at the first that cannot be
        // built.
        if (firstItem > range.getFirst() && firstItem <= range.getLast()) {
            for (int i = firstItem - 1; i >= range.getFirst(); i--) {
                if (addItemView(i, true)) {
                    firstItem = i;
                } else {
                    break;
                }
            }
        } else {
            firstItem = range.getFirst();
        }

        // first moves on only while no child could be added at all, so firstItem still matches the
        // first child.
        int first = firstItem;
        for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++) {
            if (!addItemView(firstItem + i, false) && itemsLayout.getChildCount() == 0) {
                first++;
            }
        }

        firstItem = first;

        return update;
    }
	
	/**
	 * Adding downwards from currentItem + half at index 0 leaves the children in ascending order.
	 * Example: 5 visible items give currentItem - 2 .. currentItem + 2, with firstItem ending at
	 * the lowest one added.
	 */
	private void prepareItems() {
        if (itemsLayout != null) {
            itemRecycler.recycleItems(itemsLayout, firstItem, new ItemsRange());
        } else {
            createItemsLayout();
        }

        int i = visibleItems / 2;
        for (int j = currentItem + i; j >= currentItem - i; j--) {
            if (addItemView(j, true)) {
                firstItem = j;
            }
        }
    }
	
	private boolean addItemView(int index, boolean first) {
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
	
	@Override
	protected boolean isValidItemIndex(int index) {
        return adapter != null && adapter.getItemsCount() > 0 &&
                (cyclic || index >= 0 && index < adapter.getItemsCount());
    }
	
	@Override
	protected void createItemsLayout() {
        if (itemsLayout == null) {
        	itemsLayout = new LinearLayout(getContext());
        	itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public WheelViewAdapter getViewAdapter() {
        return adapter;
    }

    @Override
    public int getVisibleItems() {
        return visibleItems;
    }

    @Override
    protected void notifyItemChanged(int oldValue, int newValue) {
    	super.notifyItemChanged(oldValue, newValue);
    	for (ItemChangedListener listener : itemChangedListeners) {
    		listener.onItemChanged(this, oldValue, newValue);
    	}
    }

    @Override
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
        int itemCount = adapter.getItemsCount();
        // Out-of-range indices wrap when cyclic and are ignored otherwise.
        if (index < 0 || index >= itemCount) {
            if (cyclic) {
                while (index < 0) {
                    index += itemCount;
                }
                index %= itemCount;
            } else{
                return;
            }
        }
        if (index != currentItem) {
            if (animated) {
                int itemsToScroll = index - currentItem;
                if (cyclic) {
                    // Takes the shorter way round. Example: 10 items, current 1, target 8:
                    // itemsToScroll is 7, the other way is 10 + 1 - 8 = 3, so the wheel scrolls
                    // -3.
                    int scroll = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
                	if (scroll < Math.abs(itemsToScroll)) {
                		itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                	}
                }

                scroll(itemsToScroll, 0);
            } else {
                // Jumps without animation: the offset is cleared before listeners are told of the
                // change.
                scrollOffset = 0;

                int old = currentItem;
                currentItem = index;

                notifyItemChanged(old, currentItem);

                invalidate();
            }
       }
	}

    @Override
    protected void notifyScrollingStarted() {
    	for (ScrollListener listener : scrollListeners) {
    		listener.onScrollStart(this);
    	}
    }

    @Override
    protected void notifyScrollingFinished() {
    	for (ScrollListener listener : scrollListeners) {
    		listener.onScrollEnd(this);
    	}
    }
    
    @Override
    protected void notifyItemSelected(int index) {
    	super.notifyItemSelected(index);
    	for (ItemSelectedListener listener : itemSelectedListeners) {
    		listener.onItemSelected(this, index);
    	}
    }
    
    private List<ItemChangedListener> itemChangedListeners = new LinkedList<ItemChangedListener>();
    
    private List<ScrollListener> scrollListeners = new LinkedList<ScrollListener>();
    
    private List<ItemSelectedListener> itemSelectedListeners = new LinkedList<ItemSelectedListener>();
    

    @Override
	public void scroll(int itemsToScroll, int time) {
    	// Subtracting the current offset makes the move end aligned on an item. Example: 2 items
    	// of 40 with offset 10 give 70.
    	final int distance = (itemsToScroll * getItemHeight() - scrollOffset);
    	scroller.scroll(distance, time);
    }
    
    @Override
	public boolean isCyclic() {
		return cyclic;
	}
    
	/**
	 * true drops all children and cached views and clears the offset; false moves every child into
	 * the recycler. currentItem is kept in both cases, and the items are rebuilt on the next
	 * measure or draw.
	 */
	public void updateData(boolean keepPosition) {
    	if (keepPosition) {
    		itemRecycler.clearAll();
    		if (itemsLayout != null) {
    			itemsLayout.removeAllViews();
    		}
    		scrollOffset = 0;
    	} else {
            if (itemsLayout != null) {
                itemRecycler.recycleItems(itemsLayout, firstItem, new ItemsRange());
            }
        }
    	invalidate();
	}
    
    @Override
	public void setCurrentItem(int index) {
    	setCurrentItem(index, false);
    }
    
    @Override
	public void setCyclic(boolean cyclic) {
		// Recycles the items so the next rebuild uses the new wrap rule.
		this.cyclic = cyclic;
		
		updateData(false);
	}
    
    @Override
	public void setInterpolator(Interpolator interpolator) {
		scroller.setInterpolator(interpolator);
	}
    
    /**
     * Moves the data observer to the new adapter; the current index is not reset.
     */
    @Override
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = viewAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		
		updateData(true);
	}
    
    /**
     * A data change recycles the item views; an invalidation discards them.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
        	updateData(false);
        }

        @Override
        public void onInvalidated() {
        	updateData(true);
        }
    };
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSize;
        int height = heightSize;
        // Items are built before measuring, so measureHeight can read the first child's height.
        prepareItems();
        width = calculateLayoutWidth(widthSize, widthMode); 

        // An EXACTLY height is used as given; otherwise the height fits the visible items, capped
        // under AT_MOST.
        if (heightMode != MeasureSpec.EXACTLY) {
            height = measureHeight(itemsLayout);

            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	layoutItems(right - left, bottom - top);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	// Items and dividers are drawn only when there are items; the shadows are always drawn
    	// last, on top.
    	if (adapter != null && adapter.getItemsCount() > 0) {
            rebuildLayout();
            drawItems(canvas);
            drawDividers(canvas);
        }
    	drawShadows(canvas);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or adapter-less wheels consume the event without scrolling.
        if (!isEnabled()) {
            return true;
        }

        if (getViewAdapter() == null) return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Stops a parent such as a scrolling container from taking over a vertical drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!scrolling) {
                    // index of the tapped item relative to the centre
                    int y = (int) event.getY();
                    y = y - getHeight() / 2;
                    if (y > 0) y = y + getItemHeight() / 2;
                    else y = y - getItemHeight() / 2;
                    
                    // Rounds to the nearest item. Example: height 192, item 40, tap at y 150 gives
                    // 54 + 20 = 74, and 74 / 40 = 1, which selects currentItem + 1. A tap within
                    // half an item of the centre gives 0 and selects nothing.
                    int item = y / getItemHeight();
                    if (item != 0 && isValidItemIndex(currentItem + item)) {
                    	notifyItemSelected(currentItem + item);
                    }
                }
                break;
        }
        // Every event also goes to the scroller, and its result is returned.
        return scroller.onTouchEvent(event);
    }
    
    @Override
    public void setVisibleItems(int count) {
    	// Only stored; it takes effect at the next measure, as this does not request a layout
    	// itself.
    	visibleItems = count;
    }

    /**
     * notifyItemChanged calls each listener in the list with the old and new current index.
     */
    public interface ItemChangedListener {

        void onItemChanged(oms.mmc.widget.WheelView wheel, int oldValue, int newValue);
    }
    
    public interface ScrollListener {

        void onScrollStart(oms.mmc.widget.WheelView wheel);

        void onScrollEnd(oms.mmc.widget.WheelView wheel);
    }
    
    public interface ItemSelectedListener {

        void onItemSelected(oms.mmc.widget.WheelView wheel, int index);
    }
}
