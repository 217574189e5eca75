package oms.mmc.fortunetelling.fate.monkeyyear.mll.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import oms.mmc.fortunetelling.fate.year_2020.mll.util.XmlDataLoader;

/**
 * Reads the content records of this edition from its data archive (AssetDataLoader), in the XML
 * form of the 2020 assets: one element per record, one child element per property.
 */
public class XmlBeanLoader {

    public static <T> List<T> loadList(Context context, String fileName, Class<T> type) throws Exception {
        InputStream in = AssetDataLoader.openEntry(context, fileName);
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
