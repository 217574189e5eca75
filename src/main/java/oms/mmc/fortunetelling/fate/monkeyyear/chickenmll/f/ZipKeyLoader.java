/*
 * Opens one named entry from an encrypted zip in the app's assets. openZipEntry picks the asset by
 * whether the app is the free build. openZipEntryFromAsset decrypts it with the key from readKey
 * and scans entries until the name matches. readKey fetches the key from KeyProvider once and
 * caches it in a static field. The caller gets a stream positioned at the entry and must close it;
 * null means not found or error.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import config.AppConfig;
import oms.mmc.crypto.DecryptInputStream;
import oms.mmc.crypto.KeyProvider;

public class ZipKeyLoader {
	static byte[] cachedKey;
	
	public static InputStream openZipEntry(Context context, String entryName) {
		boolean isPro = !AppConfig.isFreeVersion(context);
		String keyFileName = isPro ? "data/chickendatat.dat" : "data/chickendatac.dat";
		return openZipEntryFromAsset(context, entryName, keyFileName);
	}
	
	private static InputStream openZipEntryFromAsset(Context context, String entryName, String keyFileName) {
		AssetManager assetManager = context.getAssets();
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open(keyFileName);
			InputStream wrapperInputStream = new DecryptInputStream(readKey(context), inputStream);
			ZipInputStream zipInputStream = new ZipInputStream(wrapperInputStream);
			ZipEntry zipEntry;
			// The returned ZipInputStream stays positioned at the entry, so reads yield only that
			// entry's bytes.
			while ((zipEntry=zipInputStream.getNextEntry()) != null) {
				if (entryName.equals(zipEntry.getName())) {
					return zipInputStream;
				}
			}
		} catch (IOException ie) {
			oms.mmc.util.Logger.error(ie.getMessage(), ie);
		} catch (Exception e) {
			oms.mmc.util.Logger.error(e.getMessage(), e);
		}
		// Reached when no entry matched or an exception occurred; only the raw asset stream is
		// closed here.
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException ignored) {
			}
		}
		return null;
	}
	
	public static byte[] readKey(Context context) {
		// A failed fetch leaves cachedKey null, so the next call tries KeyProvider again.
		if (cachedKey != null) {
			return cachedKey;
		}

		try {
			cachedKey = KeyProvider.getKey(context);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cachedKey;
	}
}
