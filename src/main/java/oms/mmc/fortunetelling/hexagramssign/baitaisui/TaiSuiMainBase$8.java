package oms.mmc.fortunetelling.hexagramssign.baitaisui;

import android.view.View;
import android.widget.ImageView;

import oms.mmc.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.mmc.view.AnchorOverlay;

/**
 * Click handler for the brazier container. Its constructor sets the clothes image from
 * getClothesResId and shows a touch hint anchored to it.
 */
class TaiSuiMainBase$8 implements View.OnClickListener {
    ImageView clothesImage;
    final TaiSuiMainBase activity;

    TaiSuiMainBase$8(TaiSuiMainBase base) {
        activity = base;
        this.clothesImage = (ImageView) activity.copBurn.findViewById(R.id.imv_clothes);
        this.clothesImage.setImageResource(activity.getClothesResId());
        TaiSuiMainBase$8$1 touch = new TaiSuiMainBase$8$1(this);
        ImageView img = new ImageView(activity);
        img.setImageResource(R.drawable.taisui_gently_touch);
        // The drawable id doubles as the overlay item id, so show and removeItem must use the same
        // value.
        img.setId(R.drawable.taisui_gently_touch);
        touch.setAnchorView(img);
        touch.setDirection(AnchorOverlay.AnchorItem.RIGHT);
        activity.effectController.addItem(touch);
        activity.effectController.show(R.drawable.taisui_gently_touch);
    }

    @Override
    public void onClick(View view) {
        this.activity.effectController.removeItem(R.drawable.taisui_gently_touch);
        // Dropping the listener lets the burn start only once per brazier.
        view.setOnClickListener(null);
        this.activity.copBurn.postDelayed(new TaiSuiMainBase$8$2(this), 200);
    }
}
