package oms.mmc.fortunetelling.fate.year_2020.mll.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.util.DensityUtil;

/**
 * Share button of the article screens: shares the text of a section (0 年运, 1 好运风水阵, 2 生肖运程,
 * 3 个人运程, 4 投资指南) with the share picture, or a picture of a view with the 择日 text, through
 * the system share sheet.
 */
public class ClickLogger {

    public static void log(int section, Context context) {
        String text = context.getResources().getStringArray(R.array.year_2020_mll_share_text)[section]
                + context.getString(R.string.year_2020_mll_share_hou_text);
        Bitmap picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.year_2020_mll_share_welcome);
        String appName = context.getString(R.string.mml_app_name);
        DensityUtil.shareBitmap(context, picture, Bitmap.CompressFormat.JPEG, 90, appName, appName, text);
        MobclickAgent.onEvent(context, AnalyticsEvents.EVENT_IDS[7]);
    }

    public static void logClick(int section, Context context) {
        log(section, context);
    }

    public static void logView(View view, Context context) {
        String text = context.getResources().getStringArray(R.array.year_2020_mll_share_text)[5]
                + context.getString(R.string.year_2020_mll_share_hou_text);
        String appName = context.getString(R.string.mml_app_name);
        DensityUtil.shareView(context, view, Bitmap.CompressFormat.JPEG, 90, Bitmap.Config.RGB_565, appName, appName, text);
        MobclickAgent.onEvent(context, AnalyticsEvents.EVENT_IDS[7]);
    }

    public static void logClick(View view, Context context) {
        logView(view, context);
    }

    public static void logViewClick(View view, Context context) {
        logView(view, context);
    }
}
