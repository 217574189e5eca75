/*
 * A ScrollView that passes each scroll position change to one optional callback after the base
 * class has handled it. The other overrides only delegate to the base class.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动变化的 ScrollView
 */
public class ObservableScrollView extends ScrollView {

    protected interface ScrollCallbacks {

        /**
         * l and t are the new horizontal and vertical scroll offsets; oldl and oldt are the
         * previous ones.
         */
        public void onScrolled(int l, int t, int oldl, int oldt);
    }

    private ScrollCallbacks callbacks;

    /**
     * This is the only constructor, so the view must be built with an AttributeSet, as when it is
     * inflated from XML.
     */
    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            callbacks.onScrolled(l, t, oldl, oldt);
        }

    }

    /**
     * Replaces any earlier callback; passing null stops notifications.
     */
    public void setCallbacks(ScrollCallbacks callbacks) {
        this.callbacks = callbacks;
    }

}
