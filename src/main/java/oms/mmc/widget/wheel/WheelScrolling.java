package oms.mmc.widget.wheel;

/**
 * Callbacks of a {@link WheelScroller}.
 */
public interface WheelScrolling {

    interface ScrollingListener {

        /** A drag or scroll begins. */
        void onStarted();

        /** The content moves by distance pixels, positive downwards. */
        void onScroll(int distance);

        /** The movement has ended. */
        void onFinished();

        /** The finger is lifted or a fling has stopped: the wheel may settle on an item. */
        void onJustify();
    }
}
