/*
 * Opens one named entry from an encrypted zip in the assets, choosing the archive by
 * AppConfig.isTraditional. The asset stream is wrapped in a DecryptInputStream keyed by
 * readDataBytes, then read as a zip until an entry name matches. The returned ZipInputStream is
 * positioned at that entry, and the caller must close it. Null means no entry matched or opening
 * failed.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import config.AppConfig;
import oms.mmc.crypto.DataBytesLoader;
import oms.mmc.crypto.DecryptInputStream;
import oms.mmc.util.Logger;

public class PigDataLoader {

    public static InputStream openDataEntry(Context mContext, String entryName) {
        String zipName;
        // When isTraditional is false, pigdatat.dat is used; when it is true, pigdatac.dat is
        // used.
        if (!AppConfig.isTraditional(mContext))
            zipName = "data/pigdatat.dat";
        else
            zipName = "data/pigdatac.dat";
        return openZipEntry(mContext, entryName, zipName);
    }

    private static InputStream openZipEntry(Context mContext, String entryName, String zipName) {
        AssetManager assetManager = mContext.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(zipName);
            DecryptInputStream decryptStream = new DecryptInputStream(readDataBytes(mContext), inputStream);
            ZipInputStream zipInputStream = new ZipInputStream(decryptStream);

            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (entryName.equals(zipEntry.getName())) {
                    return zipInputStream;
                }
            }
            // If no entry matches, the zip stream is closed and the method falls through to return
            // null.
            zipInputStream.close();
        } catch (IOException e) {
            Logger.error(e.getMessage(), e);
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    static byte[] cachedBytes;

    public static byte[] readDataBytes(Context mContext) {
        // The bytes are loaded once and cached. If loading fails, the cache stays null and the
        // next call tries again.
        if (cachedBytes != null) return cachedBytes;
        try {
            cachedBytes = DataBytesLoader.load(mContext);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedBytes;
    }
}
