package oms.mmc.util;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

    /**
     * The library's folder on external storage.
     */
    public static String rootDir = new File(Environment.getExternalStorageDirectory(), "oms.mmc").getAbsolutePath();
}
