package oms.mmc.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Small checks on text, platform level, storage and files.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Honeycomb (API 11) or later: views have layer types and property animations.
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isHighVersion() { return hasHoneycomb(); }
    public static boolean isLayerTypeSupported() { return hasHoneycomb(); }
    public static boolean needSoftwareLayer() { return hasHoneycomb(); }
    public static boolean needsSoftwareLayer() { return hasHoneycomb(); }

    /**
     * Before Honeycomb, when animations don't move a view's real bounds.
     */
    public static boolean isCompactMode() {
        return !hasHoneycomb();
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String readFile(File file) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        } finally {
            reader.close();
        }
    }

    public static String getDeviceSn(Context context) {
        return DeviceUtil.getDeviceSn(context);
    }
}
