package oms.mmc.fortunetelling.fate.pigyear.mll.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.util.DensityUtil;

/**
 * Share button of the pig screens: shares the pig text of a section (0 年运, 1 好运风水阵, 2 生肖运程,
 * 3 个人运程, 4 投资指南) with the share picture, or a picture of a view with the 择日 text, through
 * the system share sheet.
 */
public class ActivityNavigator {

    public static void open(int section, Context context) {
        String text = context.getResources().getStringArray(R.array.mll_share_text_pig)[section]
                + context.getString(R.string.mll_share_hou_text_pig);
        Bitmap picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.mll_share_welcome);
        String appName = context.getString(R.string.mml_app_name);
        DensityUtil.shareBitmap(context, picture, Bitmap.CompressFormat.JPEG, 90, appName, appName, text);
        MobclickAgent.onEvent(context, TabTitles.tabNames[7]);
    }

    public static void openFromView(View view, Context context) {
        String text = context.getResources().getStringArray(R.array.mll_share_text_pig)[5]
                + context.getString(R.string.mll_share_hou_text_pig);
        String appName = context.getString(R.string.mml_app_name);
        DensityUtil.shareView(context, view, Bitmap.CompressFormat.JPEG, 90, Bitmap.Config.RGB_565, appName, appName, text);
        MobclickAgent.onEvent(context, TabTitles.tabNames[7]);
    }

    public static void navigate(View view, Context context) {
        openFromView(view, context);
    }

    public static void animateOpen(View view, Context context) {
        openFromView(view, context);
    }
}
