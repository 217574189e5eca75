/*
 * Stand-in for Umeng feedback's com.umeng.fb.util.Res: the package whose R holds its resources.
 */
package com.umeng.fb.util;

public class Res {
    private static String packageName;

    public static void setPackageName(String name) {
        packageName = name;
    }
}
