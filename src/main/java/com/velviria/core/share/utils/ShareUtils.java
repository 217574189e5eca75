/*
 * Builds URIs for local files that other apps can open, and launches a chooser aimed at the Sina
 * Weibo composer with an image stream, subject and text. getFileUri and getUri choose between a
 * content URI and a plain file URI by API level. shareToWeibo uses that choice for any path that
 * is not a web address.
 */
package com.velviria.core.share.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.velviria.core.share.R;

import java.io.File;

public class ShareUtils {

    /**
     * 通过File 获取到 可用的Uri地址
     * @param context
     * @param file
     * @return
     */
    public static Uri getFileUri(Context context , File file) {
        // The authority is the package name plus ".mmc.sdk.share.provider", so it must match a
        // FileProvider declared with that authority.
        return getUri(context, context.getPackageName() + ".mmc.sdk.share.provider", file);
    }

    public static Uri getUri(Context context ,String authorities , File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = getFileProviderUri(context, authorities, file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 浮动窗口分享 分享到新浪微博
     *  path 文件路径 或者 网络地址
     *  msg 分享的文字内容
     */
    public static boolean shareToWeibo(Context context , String path ,String subject , String msg  ){
        Intent intent = new Intent(Intent.ACTION_SEND);

        // A path beginning with "http" is passed as a web URI; anything else is treated as a local
        // file path.
        Uri uri = path.startsWith("http")? Uri.parse(path) : getFileUri(context, new File(path));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        ComponentName cn = new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
        intent.setComponent(cn);
        intent.setType("image/*");

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, msg);

        intent.putExtra("Kdescription", msg);
        intent.putExtra("sms_body", msg);
        // NEW_TASK on both the intent and the chooser lets this run from a non-Activity context,
        // such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try{
            Intent chooser = Intent.createChooser(intent, subject);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);

            return true;
        }catch (Exception e){
            // Any failure to launch, including ActivityNotFoundException, logs a warning, shows a
            // toast and makes the method return false.
            Log.w("ShareUtils", "没有找到可分享的应用", e);
            Toast.makeText(context, R.string.oms_mmc_share_nofound, Toast.LENGTH_LONG).show();
        }
        return false;
    }

    private static Uri getFileProviderUri(Context context ,String authorities ,  File file) {
        return FileProvider.getUriForFile(context , authorities , file);
    }



}
