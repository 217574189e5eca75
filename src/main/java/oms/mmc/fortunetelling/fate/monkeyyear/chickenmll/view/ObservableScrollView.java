/*
 * Scroll view that passes each scroll-position change to a single listener after the base class
 * handles it; the draw and range overrides only defer to the base class.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView
{

    protected interface ScrollListener
    {
        public void onScrolled(int l, int t, int oldl, int oldt);
    }

    private ScrollListener listener;

    public ObservableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null)
        {
            listener.onScrolled(l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding because onScrollChanged
     * checks for null.
     */
    public void setCallbacks(ScrollListener callback)
    {
        listener = callback;
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
    }
    
    @Override
    public int computeVerticalScrollRange()
    {
    	   return super.computeVerticalScrollRange();
    }

}
