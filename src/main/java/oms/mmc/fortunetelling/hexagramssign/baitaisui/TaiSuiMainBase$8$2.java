package oms.mmc.fortunetelling.hexagramssign.baitaisui;

import oms.mmc.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.mmc.view.PotFire;

/**
 * One tick of the burn animation, posted every 150 ms on copBurn.
 */
class TaiSuiMainBase$8$2 implements Runnable {
    PotFire change;
    final TaiSuiMainBase$8 this$0;

    TaiSuiMainBase$8$2(TaiSuiMainBase$8 listener) {
        this.this$0 = listener;
        // The fire starts visible (0 is View.VISIBLE) at scale 0.3, with a growth step of 0.06
        // that shrinks by a factor of 0.9 per tick.
        this.change = (PotFire) this.this$0.activity.copBurn.findViewById(R.id.view_pot_fire);
        this.change.setVisibility(0);
        this.change.setScale(0.3f);
        this.scale = 0.06f;
        this.bounce = 0.9f;
    }

    private float scale;
    private float bounce;

    // 火焰先变大后缩小，衣服烧成灰后结束
    @Override
    public void run() {
        // The growth steps run 0.06, 0.054, ... and sum to at most 0.6, so the fire never grows
        // past 0.9. It first exceeds 0.85 after 24 steps: 0.3 + 0.6 × (1 − 0.9^24) ≈ 0.852. At
        // that point the step's sign flips, its factor becomes 1.08, and the clothes turn to ash.
        if(this.change.getScale() > 0.85f) {
            this.scale = -this.scale;
            this.bounce = 1.08f;
            this.this$0.clothesImage.setImageResource(R.drawable.taisui_ash);
        }

        // The clothes fade as the fire grows: scale 0.3 gives alpha 178, and scale 0.85 gives
        // alpha 38.
        this.this$0.clothesImage.setAlpha(((int)(255.0f * (1.0f - this.change.getScale()))));
        this.change.setScale((this.change.getScale() + this.scale));
        // Falling below the starting 0.3 ends the burn. The alpha is restored, the fire is hidden
        // (8 is View.GONE), and the activity records the offering.
        if(this.change.getScale() < 0.3f) {
            this.this$0.clothesImage.setAlpha(255);
            this.change.setVisibility(8);
            this.this$0.activity.onBurnFinished();
        } else {
            this.scale *= this.bounce;
            this.change.invalidate();
            this.this$0.activity.copBurn.postDelayed(this, 150);
        }
    }
}
