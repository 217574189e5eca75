/*
 * Turns an XML asset into a list of objects of a given class. load opens the file under year_2020/
 * and closes it once parse returns or throws. parse walks the pull-parser events while counting
 * depth. It creates one instance, by the no-argument constructor, for each second-level element,
 * and hands each third-level element's text to setProperty, which finds a matching public setter
 * by reflection.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.util;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the content records of the 2020 almanac from the plain XML assets under year_2020/. A file
 * holds one element per record under its root; each child element of a record is a property, set
 * through set&lt;Name&gt; in document order.
 */
public class XmlDataLoader {
    private static final String ASSET_DIR = "year_2020/";

    public static <T> List<T> load(Context context, String fileName, Class<T> type) throws Exception {
        InputStream in = context.getAssets().open(ASSET_DIR + fileName);
        try {
            return parse(in, type);
        } finally {
            in.close();
        }
    }

    public static <T> List<T> parseList(Context context, String fileName, Class<T> type) throws Exception {
        return load(context, fileName, type);
    }

    public static <T> List<T> parse(InputStream in, Class<T> type) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        List<T> records = new ArrayList<T>();
        T record = null;
        int depth = 0;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                depth++;
                // For a root holding item elements with a name child, the root is depth 1. Each
                // item is depth 2 and starts a new record, and each name is depth 3 and becomes a
                // setName call.
                if (depth == 2) {
                    record = type.newInstance();
                    records.add(record);
                } else if (depth == 3) {
                    setProperty(record, parser.getName(), parser.nextText());
                    // nextText leaves the parser on the property's END_TAG, and the loop's next()
                    // steps past it. The END_TAG branch never sees that tag, so the depth is
                    // lowered here instead.
                    depth--;
                }
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            }
        }
        return records;
    }

    private static void setProperty(Object record, String name, String value) throws Exception {
        // The element name gets its first letter upper-cased, so price maps to setPrice. An
        // element with no one-argument public setter of that name is skipped without error.
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : record.getClass().getMethods()) {
            if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                Class<?> param = method.getParameterTypes()[0];
                // The first matching setter wins. int, long and boolean parameters get the trimmed
                // text parsed, and any other parameter gets the raw, untrimmed text.
                if (param == int.class) {
                    method.invoke(record, Integer.parseInt(value.trim()));
                } else if (param == long.class) {
                    method.invoke(record, Long.parseLong(value.trim()));
                } else if (param == boolean.class) {
                    method.invoke(record, Boolean.parseBoolean(value.trim()));
                } else {
                    method.invoke(record, value);
                }
                return;
            }
        }
    }
}
