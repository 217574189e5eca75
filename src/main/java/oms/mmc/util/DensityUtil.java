/*
 * A set of static helpers. It converts between dp and px, builds a pay description string, opens
 * store pages, and checks whether an Activity is still alive. It also reads assets/app.properties
 * and manifest meta-data, keeps a launch counter in the default shared preferences, opens URLs and
 * shares images. Most public names are aliases that forward to one method each, so a change in
 * behavior belongs in that target. Every launch goes through IntentUtil.start or
 * IntentUtil.openUrl.
 */
package oms.mmc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Screen units, store pages, app settings, launch count and sharing.
 */
public class DensityUtil {
    /**
     * Package name of the Google Play store app, used both to detect it and to pin market intents
     * to it.
     */
    private static final String GOOGLE_PLAY = "com.android.vending";
    /**
     * Key in the default shared preferences, so any other code using the same key shares this
     * count.
     */
    private static final String KEY_LAUNCH_COUNT = "oms_mmc_launch_count";

    public static int dipToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest integer: 10 dp at
        // density 1.5 is 15.0 + 0.5, which gives 15, and 11 dp is 16.5 + 0.5, which gives 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Aliases of dipToPx with identical results.
     */
    public static int dip2px(Context context, float dp) { return dipToPx(context, dp); }
    public static int dp2px(Context context, float dp) { return dipToPx(context, dp); }
    public static int dpToPx(Context context, float dp) { return dipToPx(context, dp); }

    public static int pxToDip(Context context, float px) {
        // Same rounding: 15 px at density 1.5 is 10.0 + 0.5, which gives 10.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Aliases of pxToDip.
     */
    public static int px2dip(Context context, float px) { return pxToDip(context, px); }
    public static int px2dp(Context context, float px) { return pxToDip(context, px); }

    /**
     * Text for a pay order: the prefix, or the app's name when it is null, then " - " and the
     * name.
     */
    public static String buildPayDesc(Context context, String prefix, String name) {
        // Only null selects the app label; an empty prefix is kept, which gives " - name".
        String head = prefix != null ? prefix
                : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return head + " - " + name;
    }

    /**
     * Aliases of buildPayDesc; ellipsize does not shorten anything.
     */
    public static String buildSubject(Context context, String prefix, String name) { return buildPayDesc(context, prefix, name); }
    public static String buildTitle(Context context, String prefix, String name) { return buildPayDesc(context, prefix, name); }
    public static String ellipsize(Context context, String prefix, String name) { return buildPayDesc(context, prefix, name); }
    public static String formatAppName(Context context, String prefix, String name) { return buildPayDesc(context, prefix, name); }

    /**
     * Opens the app's page in the phone's app store.
     */
    public static void goMarket(Context context, String packageName) {
        IntentUtil.start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static void goMarketDetail(Context context, String packageName) { goMarket(context, packageName); }
    public static void openMarketDetail(Context context, String packageName) { goMarket(context, packageName); }
    public static void rateOnMarket(Context context, String packageName) { goMarket(context, packageName); }
    public static void openRating(Context context, String packageName) { goMarket(context, packageName); }
    /**
     * These variants open the store page of this app itself.
     */
    public static void goMarketComment(Context context) { goMarket(context, context.getPackageName()); }
    public static void openMarketComment(Context context) { goMarket(context, context.getPackageName()); }
    public static void launchMarket(Context context) { goMarket(context, context.getPackageName()); }
    public static void openStore(Context context) { goMarket(context, context.getPackageName()); }

    /**
     * Opens the app's page in Google Play, or on the Google Play website when the store app is
     * missing.
     */
    public static void goGooglePlay(Context context, String packageName) {
        Intent intent;
        // When the store app is present the intent is pinned to it, so no other store can take the
        // market link.
        if (hasGooglePlay(context)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.setPackage(GOOGLE_PLAY);
        } else {
            // Without the store app, the same page opens as a web address in whatever handles
            // https links.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        IntentUtil.start(context, intent);
    }

    public static void goGmDetail(Context context, String packageName) { goGooglePlay(context, packageName); }
    public static void openGooglePlayDetail(Context context, String packageName) { goGooglePlay(context, packageName); }
    public static void rateOnGooglePlay(Context context, String packageName) { goGooglePlay(context, packageName); }
    public static void openGmRating(Context context, String packageName) { goGooglePlay(context, packageName); }
    public static void goGooglePlayComment(Context context) { goGooglePlay(context, context.getPackageName()); }
    public static void goGmComment(Context context) { goGooglePlay(context, context.getPackageName()); }
    public static void openGooglePlayComment(Context context) { goGooglePlay(context, context.getPackageName()); }
    public static void launchGooglePlay(Context context) { goGooglePlay(context, context.getPackageName()); }
    public static void openGmStore(Context context) { goGooglePlay(context, context.getPackageName()); }

    /**
     * Finding the package at all counts as having Google Play.
     */
    public static boolean hasGooglePlay(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when there is no context, or it is an activity that is finishing or destroyed.
     */
    public static boolean isFinishing(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            return activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
        }
        // Contexts that are not activities, such as the application, count as alive.
        return false;
    }

    public static boolean isActivityFinishing(Context context) { return isFinishing(context); }
    public static boolean isContextDestroyed(Context context) { return isFinishing(context); }

    /**
     * A value of assets/app.properties, or null.
     */
    public static String getProperty(Context context, String key) {
        try {
            // The file is read again on every call; a missing file or key gives null.
            InputStream in = context.getAssets().open("app.properties");
            Properties properties = new Properties();
            properties.load(in);
            in.close();
            String value = properties.getProperty(key);
            // Trailing spaces are removed, so "abc " is returned as "abc".
            return value == null ? null : value.trim();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A meta-data value of the manifest's application, or null.
     */
    public static String getMetaData(Context context, String key) {
        return oms.mmc.pay.util.AppConfig.getMetaDataValue(context, key);
    }

    /**
     * Counts one more launch.
     */
    public static void markLaunch(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously; the count starts at 0, so the first call stores 1.
        prefs.edit().putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1).commit();
    }

    public static void markFirstLaunch(Context context) { markLaunch(context); }

    /**
     * True until a second launch has been counted.
     */
    public static boolean isFirstLaunch(Context context) {
        // The count is 0 before any launch is recorded and 1 after the first, so this turns false
        // only after the second markLaunch.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_LAUNCH_COUNT, 0) <= 1;
    }

    /**
     * The pay parameters are kept as plain text, so no flag is set.
     */
    public static int getEncryptFlag(Context context) {
        return 0;
    }

    public static void openUrl(Context context, String url) {
        IntentUtil.openUrl(context, url, false);
    }

    /**
     * Unlike openActionLimited, any content is passed on to openUrl.
     */
    public static void openAction(Context context, String content) {
        IntentUtil.openUrl(context, content, false);
    }

    /**
     * Limited mode: only web addresses are opened.
     */
    public static void openActionLimited(Context context, String content) {
        if (content != null && (content.startsWith("http://") || content.startsWith("https://"))) {
            openAction(context, content);
        }
    }

    /**
     * Appends the text with the given spans over it.
     */
    public static void appendSpans(SpannableStringBuilder builder, CharSequence text, Object[] spans) {
        // start is taken before the append, so each span covers exactly the new text: appending
        // "ab" to "xyz" spans 3 to 5.
        int start = builder.length();
        builder.append(text);
        for (Object span : spans) {
            // EXCLUSIVE_EXCLUSIVE: text inserted later at either edge does not take on these
            // spans.
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Shares the image with the text through the system share sheet. The image is written to the
     * cache and handed out through the FileProvider "<package>.mmc.sdk.share.provider".
     */
    public static void shareBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format, int quality,
                                   String title, String subject, String text) {
        // The file names are fixed, so each share overwrites the previous image of that format.
        File dir = new File(context.getCacheDir(), "share");
        dir.mkdirs();
        // Any format other than PNG, such as WEBP, is saved under a .jpg name.
        File file = new File(dir, format == Bitmap.CompressFormat.PNG ? "share.png" : "share.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.close();
        } catch (IOException e) {
            Logger.error(e.getMessage(), e);
            // If writing fails, nothing is shared.
            return;
        }
        // The authority must match a FileProvider declared in the manifest whose paths cover
        // cache/share, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".mmc.sdk.share.provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Lets the receiving app read the content URI without needing access of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        IntentUtil.start(context, Intent.createChooser(intent, title));
    }

    /**
     * Shares a picture of the view as drawn now.
     */
    public static void shareView(Context context, View view, Bitmap.CompressFormat format, int quality,
                                 Bitmap.Config config, String title, String subject, String text) {
        // A view not yet laid out has width or height 0, and createBitmap throws
        // IllegalArgumentException for that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), config);
        view.draw(new Canvas(bitmap));
        shareBitmap(context, bitmap, format, quality, title, subject, text);
    }
}
