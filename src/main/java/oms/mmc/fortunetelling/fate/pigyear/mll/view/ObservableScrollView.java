/*
 * ScrollView that forwards every change in scroll position to one registered callback.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Describe：带滚动事件的scrollview
 */
public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The callback runs after the scroll has been applied, with the new and old left and top
        // offsets; with no callback set, nothing is forwarded.
        if (callbacks != null) {
            callbacks.onScroll(l, t, oldl, oldt);
        }
    }

    protected interface ScrollCallbacks {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    private ScrollCallbacks callbacks;

    /**
     * Holds a single callback; a new one replaces the old, and null stops forwarding.
     */
    public void setCallbacks(ScrollCallbacks l) {
        callbacks = l;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }


    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }
}
