package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import oms.mmc.fortunetelling.fate.year_2020.mll.util.XmlDataLoader;

/**
 * Reads the content records of the chicken edition from its data archive (ZipKeyLoader), in the XML
 * form of the 2020 assets.
 */
public class XmlDataReader {

	public static <T> List<T> parseList(Context context, String fileName, Class<T> type) throws Exception {
		InputStream in = ZipKeyLoader.openZipEntry(context, fileName);
		if (in == null) {
			throw new FileNotFoundException(fileName);
		}
		try {
			return XmlDataLoader.parse(in, type);
		} finally {
			in.close();
		}
	}
}
