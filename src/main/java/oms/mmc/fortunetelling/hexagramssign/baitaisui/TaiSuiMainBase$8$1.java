package oms.mmc.fortunetelling.hexagramssign.baitaisui;

import android.widget.FrameLayout;

import oms.mmc.view.AnchorOverlay;

/**
 * Overlay item that follows the clothes image.
 */
class TaiSuiMainBase$8$1 extends AnchorOverlay.AnchorItem {
    final TaiSuiMainBase$8 this$0;

    TaiSuiMainBase$8$1(TaiSuiMainBase$8 listener) {
        this.this$0 = listener;
    }

    @Override
    public void updatePosition(FrameLayout layout) {
        // The position is computed from the clothes image before the base update, so the hint
        // moves with it.
        this.computePosition(this.this$0.clothesImage, layout);
        super.updatePosition(layout);
    }
}
