/*
 * View helpers: view positions adjusted for the status bar, linear colour blending, full-width to
 * half-width text conversion, click callbacks bound to RippleView, and an Html.ImageGetter that
 * sizes drawable resources by a suffix on their name.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;

import oms.mmc.fortunetelling.fate.pigyear.mll.callback.ClickCallback;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.RippleView;

public class ViewUtils {
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the window's visible display frame is taken as the status bar height.
        int statusBarHeight = frame.top;
        return statusBarHeight;
    }

    /**
     * Moves linearly from colors[0] toward colors[1] by j out of i steps, one channel at a time,
     * and returns an opaque colour; only the first two entries are read. Example: red going from 0
     * to 200 with i 4 and j 1 gives red 50.
     */
    public static int blendColor(int[] colors, float i, float j) {
        int[] c1 = new int[3];
        int[] c2 = new int[3];
        int[] c3 = new int[3];
        c1[0] = Color.red(colors[0]);
        c1[1] = Color.green(colors[0]);
        c1[2] = Color.blue(colors[0]);
        c2[0] = Color.red(colors[1]);
        c2[1] = Color.green(colors[1]);
        c2[2] = Color.blue(colors[1]);
        c3[0] = (int) (c1[0] + (c2[0] - c1[0]) / i * j);
        c3[1] = (int) (c1[1] + (c2[1] - c1[1]) / i * j);
        c3[2] = (int) (c1[2] + (c2[2] - c1[2]) / i * j);
        int color = Color.rgb(c3[0], c3[1], c3[2]);
        return color;
    }

    public static Html.ImageGetter createImageGetter(final Context context, final float width) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                // A source containing @ loses its last character and is drawn right-aligned to
                // width, above the line, from minus twice its width to minus its width.
                if (source.contains("@")) {
                    // src尾随一个@，来区分两种图片位置
                    source = source.substring(0, source.length() - 1);
                    int id;
                    id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
                    drawable = context.getResources().getDrawable(id);
                    drawable.setBounds((int) (width - drawable.getIntrinsicWidth()), -drawable.getIntrinsicWidth() * 2, (int) width, -drawable.getIntrinsicWidth());
                } else {
                    // Otherwise the image is centred on width / 2. A # suffix is only stripped,
                    // while an & suffix also sets the offset to 0.
                    int offset = (int) width / 2;
                    // src尾随一个#，来区分两种图片位置
                    if (source.contains("#")) {
                        source = source.substring(0, source.length() - 1);
                    } else if (source.contains("&")) {
                        offset = 0;
                        // src尾随一个&，不做偏移
                        source = source.substring(0, source.length() - 1);
                    }
                    int id;
                    id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
                    drawable = context.getResources().getDrawable(id);
                    // An image wider than width also gets offset 0, which stretches it to width
                    // and keeps its height in proportion. Example: with width 300, a 100 by 50
                    // image centred spans 100 to 200 and is 50 high; with offset 0 it is 300 by
                    // 150.
                    if (drawable.getIntrinsicWidth() > width) {
                        offset = 0;
                    }
                    drawable.setBounds(offset == 0 ? 0 : offset
                            - drawable.getIntrinsicWidth() / 2, 0, offset == 0 ? (int) width : drawable.getIntrinsicWidth() / 2 + offset, offset == 0 ? (int) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth() : drawable.getIntrinsicHeight());
                }
                return drawable;
            }
        };
    }

    /**
     * 将全角转换为半角
     */
    public static String toHalfWidth(String original) {
        char[] c = original.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space and becomes an ASCII space. Characters 65281 to 65374
            // are the full-width ASCII forms and are shifted down by 65248, so 65281 becomes 33,
            // the exclamation mark.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    public static void setClickListener(Activity context,int viewId,ClickCallback callback){
        // The view with viewId must be a RippleView, or this assignment throws ClassCastException.
        RippleView view= context.findViewById(viewId);
        view.setMyOnClickListener(callback);
    }

    /**
     * Returns the view's center in window coordinates, with the status bar height
     * subtracted from y.
     * @param view A {@link android.view.View} on the screen.
     * @return An `[x, y]` array of the view's center.
     */
    public static int[] getViewCenter(Activity context, View view) {
        int[] location = getViewLocation(context, view);
        // Adds half the view's size to its adjusted top-left corner: a 100 by 40 view at 20, 300
        // gives 70, 320.
        final int centerX = location[0] + (view.getWidth() / 2);
        final int centerY = location[1] + (view.getHeight() / 2);
        return new int[] {centerX, centerY};
    }

    public static int[] getViewLocation(Activity context, View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int statusBarHeight = getStatusBarHeight(context);
        // Window coordinates include the status bar, so its height is subtracted from y.
        location[1] = location[1] - statusBarHeight;
        return location;
    }
}
