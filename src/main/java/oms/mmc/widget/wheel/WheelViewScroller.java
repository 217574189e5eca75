package oms.mmc.widget.wheel;

import android.content.Context;

/** The name one wheel copy uses for {@link WheelScroller}. */
public class WheelViewScroller extends WheelScroller {

    public WheelViewScroller(Context context, WheelScrolling.ScrollingListener listener) {
        super(context, listener);
    }
}
