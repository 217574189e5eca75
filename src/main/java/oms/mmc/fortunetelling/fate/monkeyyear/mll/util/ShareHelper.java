/*
 * Shares an image with a text through DensityUtil and records a Umeng event for each share, using
 * menu title 7 as the event name. shareWelcomeImage sends a bundled picture with the share text
 * chosen by position. shareViewImage captures a view as an RGB_565 image, always uses share text 5
 * and logs a second, fixed event.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.util.DensityUtil;

public class ShareHelper {

    public static void shareWelcomeImage(int position, Context context) {
        // position must be a valid index of the mll_share_text array; the common suffix is
        // appended to each text.
        String text = context.getResources().getStringArray(
                R.array.mll_share_text)[position]
                + context.getString(R.string.mll_share_hou_text);
        Bitmap fbitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.mll_share_welcome);
        String appName = context.getString(R.string.mml_app_name);
        // Sent as JPEG at quality 90, with the app name as both title arguments.
        DensityUtil.shareBitmap(context, 
        		fbitmap, 
        		Bitmap.CompressFormat.JPEG, 
        		90, appName, appName, 
        		text);
        MobclickAgent.onEvent(context, MenuTitles.menuTitles[7]);
    }

    public static void shareViewImage(View view, Context context) {
        String text = context.getResources().getStringArray(
                R.array.mll_share_text)[5]
                + context.getString(R.string.mll_share_hou_text);
        String appName = context.getString(R.string.mml_app_name);
        DensityUtil.shareView(context, 
        		view, 
        		Bitmap.CompressFormat.JPEG, 
        		90, 
        		Bitmap.Config.RGB_565, appName, appName, 
        		text);
        MobclickAgent.onEvent(context, MenuTitles.menuTitles[7]);
        MobclickAgent.onEvent(context, "择日分享");
    }
}
