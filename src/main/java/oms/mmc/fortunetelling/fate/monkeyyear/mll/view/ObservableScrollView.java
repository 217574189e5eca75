/*
 * A ScrollView that reports every change of scroll position to one optional listener, after
 * ScrollView has handled the change itself. The other overrides only defer to the parent.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView{
    protected interface ScrollListener {
        public void onScroll(int l, int t, int oldl, int oldt);
    }

    private ScrollListener listener;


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
        if (listener != null) {
            listener.onScroll(l, t, oldl, oldt);
        }
    }

    /**
     * Holds one listener at a time: a later call replaces it, and null stops the callbacks.
     */
    public void setCallbacks(ScrollListener listener) {
        this.listener = listener;
    }
}
