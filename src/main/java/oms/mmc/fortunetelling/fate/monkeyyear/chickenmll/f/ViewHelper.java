/*
 * Small view utilities: linear colour blending, an image loader for Html text that sizes drawables
 * from marker characters, full-width to half-width text conversion, ripple click wiring and window
 * coordinate helpers that subtract the status bar height.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.d.ItemClickListener;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.RippleView;

public class ViewHelper {
	/**
	 * Interpolates each RGB channel from color[0] to color[1] by value/max; for example red 0 to
	 * 200 with max 10 and value 5 gives 100. Alpha is dropped and max should be non-zero.
	 */
	public static int blendColor(int[] color, float max, float value) {
		int[] start = new int[3];
		int[] end = new int[3];
		int[] fin = new int[3];
		start[0] = Color.red(color[0]);
		start[1] = Color.green(color[0]);
		start[2] = Color.blue(color[0]);
		end[0] = Color.red(color[1]);
		end[1] = Color.green(color[1]);
		end[2] = Color.blue(color[1]);
		fin[0] = (int) (start[0] + (end[0] - start[0]) / max * value);
		fin[1] = (int) (start[1] + (end[1] - start[1]) / max * value);
		fin[2] = (int) (start[2] + (end[2] - start[2]) / max * value);
		return Color.rgb(fin[0], fin[1], fin[2]);
	}

	/**
	 * The marker is taken as the last character and stripped before lookup: '@' places the image
	 * at the right edge above the line, '&' stretches it to width max, and '#' or no marker
	 * centres it at max/2 at its own size.
	 */
	public static Html.ImageGetter createImageGetter(final Context context, final float max) {
		return new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				Drawable d;
				if(source.contains("@")){
					 String scrout = source.substring(0, source.length() - 1);
					 // getIdentifier returns 0 for an unknown name, and getDrawable then throws
					 // Resources.NotFoundException.
					 int resourceId = context.getResources().getIdentifier(scrout,  "drawable", context.getPackageName());
					 d = context.getResources().getDrawable(resourceId);
		             d.setBounds((int) (max-d.getIntrinsicWidth()), -d.getIntrinsicWidth() * 2, (int) max, -d.getIntrinsicWidth());
		             return d;
				} else {
					int width = 0;
					if (source.contains("#")) {
						source = source.substring(0, source.length() - 1);
						width = (int)max / 2;
					} else if (source.contains("&")) {
						source = source.substring(0, source.length() - 1);
					} else {
						width = (int)max / 2;
					}
					int resourceId = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
					d = context.getResources().getDrawable(resourceId);
					// Images wider than max fall back to full-width scaling; for example max 600
					// with an 800x400 image gives bounds 0, 0, 600, 300.
					if (d.getIntrinsicWidth() > max) {
						width = 0;
					}
					d.setBounds(width == 0 ? 0 : width - d.getIntrinsicWidth() / 2, 0, width == 0 ? (int) max : d.getIntrinsicWidth() / 2 + width, width == 0 ? (int) max * d.getIntrinsicHeight() / d.getIntrinsicWidth() : d.getIntrinsicHeight());
					return d;
				}
			}
		};
	}

	/**
	 * Maps the ideographic space to an ASCII space and U+FF01..U+FF5E down by 65248 (0xFEE0); for
	 * example U+FF21 becomes 'A'.
	 */
	public static String toFullWidthFreeHalf(String src) {
		char c[] = src.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				//全角转半角
				c[i] = (char)(c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * The view with this id must be a RippleView: findViewById's generic return fails with
	 * ClassCastException on another type and leads to NullPointerException when the id is missing.
	 */
	public static void setClickListener(Activity activity, int id, final ItemClickListener clickListener) {
		RippleView ripple = activity.findViewById(id);
		ripple.setMyOnClickListener(clickListener);
	}

	/**
	 * 获取控件相对于窗口的真实位置
	 */
	public static int[] getCenterInWindow(Activity activity, View v) {
		// Returns the centre of v with the top of the visible frame subtracted; a 100x40 view at
		// (20, 300) under a 60 px bar gives (70, 260).
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		xy[0] += v.getWidth() / 2;
		xy[1] += v.getHeight() / 2 - statusBarHeight;
		return xy;
	}

	/**
	 * Same status bar offset as getCenterInWindow, but returns the top-left corner.
	 */
	public static int[] getLocationInWindow(Activity activity, View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		xy[1] -= statusBarHeight;
		return xy;
	}
}
