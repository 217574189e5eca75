/*
 * Stateless view helpers that work independently. They blend colours, size drawables named in Html
 * img tags, convert full-width characters, bind ViewClickListener callbacks to RippleView and
 * locate views below the status bar.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;

import oms.mmc.fortunetelling.fate.monkeyyear.mll.callback.ViewClickListener;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.RippleView;

public class UiUtils {

    /**
     * Blends colors[0] toward colors[1] channel by channel, index steps out of count. Index 0
     * gives the first colour and index equal to count gives the second; alpha is dropped because
     * Color.rgb is opaque. Example: red 0xFF0000 to blue 0x0000FF with count 4 and index 1 gives
     * red 255 - 255/4 = 191.25 and blue 63.75, truncated to rgb(191, 0, 63).
     */
    public static int interpolateColor(int[] colors, float count, float index) {
        final int[] sra = new int[3];
        final int[] ula = new int[3];
        final int[] wula = new int[3];
        sra[0] = Color.red(colors[0]);
        sra[1] = Color.green(colors[0]);
        sra[2] = Color.blue(colors[0]);
        ula[0] = Color.red(colors[1]);
        ula[1] = Color.green(colors[1]);
        ula[2] = Color.blue(colors[1]);
        wula[0] = (int) (sra[0] + (ula[0] - sra[0]) / count * index);
        wula[1] = (int) (sra[1] + (ula[1] - sra[1]) / count * index);
        wula[2] = (int) (sra[2] + (ula[2] - sra[2]) / count * index);
        return Color.rgb(wula[0], wula[1], wula[2]);
    }

    /**
     * Returns a getter for Html.fromHtml that treats each img source as a drawable resource name,
     * optionally ending in a one-character placement marker. It lays the images out within width
     * pixels.
     */
    public static Html.ImageGetter createImageGetter(final Context context, final float width) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable;
                // @ pins the image to the right edge above the line: horizontal bounds run from
                // width minus its intrinsic width to width, and vertical bounds from minus twice
                // its intrinsic width to minus its intrinsic width. The marker is found anywhere,
                // but only the last character is removed, so it must come last.
                if(source.contains("@")){
                    source = source.substring(0,source.length()-1);
                    // A name with no drawable resource gives id 0, and getDrawable then throws
                    // Resources.NotFoundException.
                    int drawableId = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
                    drawable = context.getResources().getDrawable(drawableId);
                    drawable.setBounds((int) (width - drawable.getIntrinsicWidth()), -(drawable.getIntrinsicWidth() *2),
                            (int)width, -drawable.getIntrinsicWidth());
                    return drawable;
                }
                int centerline = (int)width/2;
                // # keeps the default centred placement and & forces full-width placement; the
                // marker is removed from the name in both cases.
                if(source.contains("#")){
                    source = source.substring(0,source.length()-1);
                }else if(source.contains("&")){
                    source = source.substring(0,source.length()-1);
                    centerline=0;
                }

                int drawableId = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
                drawable = context.getResources().getDrawable(drawableId);
                // An image wider than the space is always shown full width.
                if ( drawable.getIntrinsicWidth() > width ) {
                    centerline=0;
                }
                // Centred images keep their intrinsic size around width/2: width 300 and a 100 by
                // 50 image give horizontal bounds 100 to 200 and a height of 50. Full-width images
                // span 0 to width with the height scaled by the aspect ratio: a 600 by 200 image
                // at width 300 gets a height of 300*200/600 = 100.
                drawable.setBounds( centerline == 0 ? 0 : (centerline - drawable.getIntrinsicWidth()/2),
                                    0,
                                    centerline == 0 ? (int)width : (drawable.getIntrinsicWidth()/2+centerline),
                                    centerline == 0? (int)width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth()  : (drawable.getIntrinsicHeight()));
                return drawable;
            }
        };
    }

    /**
     * 将全角字符转换为半角字符
     */
    public static String toHalfWidth(String origin) {
        // A null origin throws NullPointerException here.
        char[] chars = origin.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The ideographic space U+3000 becomes an ASCII space. U+FF01 to U+FF5E shift down by
            // 0xFEE0 to ASCII 0x21 to 0x7E, so full-width ！ (U+FF01) becomes !. Other characters
            // are kept.
            if (chars[i] == 0x3000) {
                chars[i] = '\u0020';
            } else if (chars[i] > 0xFF00 && chars[i] < 0xFF5F) {
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }


    /**
     * resId must name a RippleView in the activity's current layout. A missing id gives a
     * NullPointerException, and a view of another type gives a ClassCastException.
     */
    public static void setRippleClickListener(Activity activity, int resId,final ViewClickListener listener) {
        RippleView rippleView = activity.findViewById(resId);
        rippleView.setMyOnClickListener(listener);
    }

    /**
     * Same as setRippleClickListener.
     */
    public static void bindClick(Activity activity, int resId, ViewClickListener listener) {
        setRippleClickListener(activity, resId, listener);
    }

    /**
     * Returns the view's centre in window coordinates, with the status bar height subtracted from
     * y; that height is taken as the top of the visible display frame. Example: a 200 by 100 view
     * at (40, 300) with a frame top of 60 gives (140, 290). Before layout, width and height are 0,
     * so the result is the top-left corner.
     */
    public static int[] getCenterInWindow(Activity activity, View view) {
        int[] vXY = new int[2];
        view.getLocationInWindow(vXY);
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        vXY[0] += view.getWidth() / 2;
        vXY[1] += view.getHeight() / 2 - statusBarHeight;
        return vXY;
    }
    
    /**
     * Top-left counterpart of getCenterInWindow; only y is adjusted for the status bar.
     */
    public static int[] getViewLocation(Activity activity, View view) {
        int[] vXY = new int[2];
        view.getLocationInWindow(vXY);
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        vXY[1] =  vXY[1]  - statusBarHeight;
        return vXY;
    }
}
