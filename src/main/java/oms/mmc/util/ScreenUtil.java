package oms.mmc.util;

import android.content.Context;

public class ScreenUtil {

    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dipToPx(context, dp);
    }
}
