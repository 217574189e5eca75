/*
 * Shares app imagery with promotional text and records an analytics event for each share.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.util.DensityUtil;

public class ShareHelper {
	/**
	 * index selects the share text from the array; an out-of-range index throws before anything is
	 * shared.
	 */
	public static void shareImageByIndex(int index, Context context) {
		String content = context.getResources().getStringArray(R.array.mll_share_text_chicken)[index];
		content += context.getString(R.string.mll_share_hou_text_chicken);
		String name = context.getString(R.string.mml_app_name_chicken);
		// Shares the bundled welcome image as JPEG at quality 90, passing the app name for both
		// name arguments.
		DensityUtil.shareBitmap(context, 
				BitmapFactory.decodeResource(context.getResources(), R.drawable.mll_share_welcome_chicken), 
				Bitmap.CompressFormat.JPEG, 
				90,
				name,
				name, 
				content);
		// The event name is the last menu title, so it follows the order of MenuTitles.
		MobclickAgent.onEvent(context, MenuTitles.titles[7]);
	}
	
	/**
	 * Renders the given view instead of a fixed image and always uses the text at index 5.
	 */
	public static void shareView(View contentView, Context context) {
		String content = context.getResources().getStringArray(R.array.mll_share_text_chicken)[5];
		content += context.getString(R.string.mll_share_hou_text_chicken);
		String name = context.getString(R.string.mml_app_name_chicken);
		// RGB_565 drops alpha and uses two bytes per pixel, half of ARGB_8888.
		DensityUtil.shareView(context, 
				contentView, 
				Bitmap.CompressFormat.JPEG,
				90,
				Bitmap.Config.RGB_565,
				name,
				name, 
				content);
		MobclickAgent.onEvent(context, MenuTitles.titles[7]);
		// Logs a second, share-specific event after the shared menu event.
		MobclickAgent.onEvent(context, "择日分享");
	}

}
