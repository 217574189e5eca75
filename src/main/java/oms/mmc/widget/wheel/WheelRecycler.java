package oms.mmc.widget.wheel;

import oms.mmc.widget.WheelView;

/** The name one wheel copy uses for {@link WheelRecycle}. */
public class WheelRecycler extends WheelRecycle {

    public WheelRecycler(WheelView wheel) {
        super(wheel);
    }
}
