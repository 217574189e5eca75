/*
 * Turns inline link markup in a string into styled text. Each marker starts with $ and a
 * one-letter type key. parseLinks looks that key up among the registered ParamReader factories,
 * replaces the whole marker with its display text and attaches the span the factory returns. Only
 * ProductLinkSpanFactory is registered, under its own type key.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.HashMap;

import oms.mmc.common.ParamReader;
import oms.mmc.util.StringUtils;

public class LinkTextParser {

    ProductLinkSpanFactory linkFactory;
    HashMap<String, ParamReader> factories;

    public LinkTextParser(Context context) {
        linkFactory = new ProductLinkSpanFactory(context);
        factories = new HashMap<>();
        factories.put(linkFactory.getTypeKey(), linkFactory);
    }

    /**
     * A marker has the form $, key, data, #, text, #, then a closing $. Example: in "see
     * $M81#Shop#$ now" the key is M, the data 81 and the text Shop. Everything from the $ at 4
     * through the $ at 14 becomes "Shop", giving "see Shop now" with a span on 4 to 8. Characters
     * between the second # and the closing $ are dropped.
     */
    public SpannableStringBuilder parseLinks(String origin) {
        // Empty input gives an empty builder rather than null.
        if (StringUtils.isEmpty(origin)) {
            return new SpannableStringBuilder("");
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(origin);
        int indexStart = 0;
        while ((indexStart = origin.indexOf("$", indexStart)) != -1) {
            int indexEnd;
            // A $ as the last character cannot start a marker, so the rest of the text is left as
            // is.
            if (origin.length() <= indexStart + 1) {
                return builder;
            }
            String key = String.valueOf(origin.charAt(indexStart + 1));
            ParamReader reader = factories.get(key);
            if (reader == null) {
                // 跳过无法识别的标记
                indexStart++;
                // Moves one past this $ so the search goes on after it.
                continue;
            }
            indexEnd = origin.indexOf("#", indexStart + 1);
            if (indexEnd == -1) {
                // With no # after this point no complete marker can follow, so parsing stops.
                break;
            }
            int secondIndexStart = indexEnd + 1;
            indexEnd = origin.indexOf("#", secondIndexStart);
            // An incomplete marker ends parsing and stays in the text unchanged.
            if (indexEnd == -1) {
                return builder;
            }
            // 搜索要处理的内容
            int sevenIndexEnd = indexEnd;
            indexEnd = origin.indexOf("$", sevenIndexEnd + 1);
            if (indexEnd == -1) {
                return builder;
            }
            indexEnd = indexEnd + 1; // 要处理的原文

            String text = origin.substring(secondIndexStart, sevenIndexEnd); //内容
            // The data runs from after the one-character key to just before the first #.
            String value = origin.substring(indexStart + 1 + key.length(), secondIndexStart - 1);//数据

            builder.replace(indexStart, indexEnd, text);
            // The factory gets the data first and the display text second; a null result leaves
            // the text plain.
            Object span = reader.getValue(value, text);
            if (span != null) {
                builder.setSpan(span, indexStart, indexStart + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            
            // origin is refreshed from the builder so later indexes match the shortened text. The
            // search resumes right after the inserted text, so display text is never rescanned.
            origin = builder.toString();
            indexStart += text.length();
        }
        return builder;
    }

}
