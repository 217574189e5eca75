/*
 * Reads named files out of an encrypted zip stored in the app's assets. openEntry picks one of two
 * archives by AppConfig.isDomestic. openZipEntry decrypts that archive with key bytes from
 * getCachedData and scans the zip for the requested entry. The key bytes are read once and kept in
 * a static field for later calls.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.util;

import android.content.Context;
import android.content.res.AssetManager;

import config.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import oms.mmc.crypto.AssetBytesReader;
import oms.mmc.crypto.DecryptInputStream;
import oms.mmc.util.Logger;

public class AssetDataLoader {

    /**
     * Null until AssetBytesReader.read succeeds; a failed read leaves it null, so the next call
     * tries again.
     */
    static byte[] cachedData;

    public static InputStream openEntry(Context context, String filename) {
        // When isDomestic is false the datat.dat archive is used, otherwise datac.dat.
        final String fileResArasString = !AppConfig.isDomestic(context) ?
                "data/datat.dat" : "data/datac.dat";
        return openZipEntry(context, filename, fileResArasString);
    }

    /**
     * Returns the ZipInputStream positioned at the start of the matching entry, so the caller
     * reads only that entry's bytes and must close the stream. Returns null, after closing the
     * streams, when no entry matches or any exception occurs.
     */
    private static InputStream openZipEntry(Context context, String filename, String fileResArasString) {
        final AssetManager assets = context.getAssets();
        InputStream in = null;
        ZipInputStream zin = null;
        try {
            in = assets.open(fileResArasString);
            final DecryptInputStream dis = new DecryptInputStream(getCachedData(context), in);
            zin = new ZipInputStream(dis);
            // Entries are compared by exact name, and the first match wins.
            while (true) {
                ZipEntry ze = zin.getNextEntry();
                if (ze == null)
                    break;
                if (filename.equals(ze.getName()))
                    return zin;
            }
        } catch (IOException e) {
            Logger.error(e.getMessage(), e);
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }
        // Reached only when nothing matched or a read failed; both streams are closed here because
        // no caller receives them.
        closeQuietly(zin);
        closeQuietly(in);
        return null;
    }

    private static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * If the read fails, the exception is printed and null is returned, and that null is then
     * handed to DecryptInputStream.
     */
    public static byte[] getCachedData(Context context) {
        if (cachedData != null) {
            return cachedData;
        }
        try {
            cachedData = AssetBytesReader.read(context);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedData;
    }
}
