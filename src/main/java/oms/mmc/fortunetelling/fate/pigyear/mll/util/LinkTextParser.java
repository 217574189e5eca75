/*
 * Turns marker text such as $M21#shop#$ into styled text, where each marker is replaced by its
 * display text and that text carries a span. The character after $ picks a provider from
 * spanProviders, which the constructor fills with ProductSpanFactory under key M. The provider
 * builds the span from the marker's value and text.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.HashMap;

import oms.mmc.common.ParamReader;
import oms.mmc.util.StringUtils;

public class LinkTextParser {
    ProductSpanFactory spanFactory;
    HashMap<String, ParamReader> spanProviders;

    public LinkTextParser(Context context) {
        spanFactory = new ProductSpanFactory(context);
        spanProviders = new HashMap<>();
        spanProviders.put(spanFactory.getKey(), spanFactory);
    }

    /**
     * 解析形如 $M123#文字#$ 的标记：$后一个字符为key，到第一个#为value，两个#之间为显示的文字
     */
    public SpannableStringBuilder parseLinkTags(String origString) {
        if (StringUtils.isEmpty(origString)) {
            return new SpannableStringBuilder("");
        }
        SpannableStringBuilder output = new SpannableStringBuilder(origString);
        String newString = origString;
        int last = 0;
        while (true) {
            int start;
            String key;
            String value;
            start = newString.indexOf("$", last);
            if (start == -1) break;
            if (newString.length() <= start + 1) break;
            char keyChar = newString.charAt(start + 1);
            key = String.valueOf(keyChar);
            ParamReader provider = spanProviders.get(key);
            if (provider == null) {
                // 跳过无法识别的标记
                last = start + 1;
                continue;
            }

            // Example: in ab$M21#shop#$cd, start is 2 and the value 21 ends at the # at 6. The
            // text then runs from 7 to 11 and ruleEnd becomes 13, giving abshopcd with a span from
            // 2 to 6.
            int valueEnd = newString.indexOf("#", start + 1);
            // A missing # or closing $ stops parsing and leaves the rest of the string untouched.
            if (valueEnd == -1) break;
            int textStart = valueEnd + 1;
            int textEnd = newString.indexOf("#", textStart);
            if (textEnd == -1) break;
            // The closing $ is the next one after the second #, so any characters between them are
            // removed along with the marker.
            int ruleEnd = newString.indexOf("$", textEnd + 1);
            if (ruleEnd == -1) break;
            ruleEnd++;
            String text = newString.substring(textStart, textEnd);
            value = newString.substring(key.length() + start + 1, valueEnd);

            output.replace(start, ruleEnd, text);// 将标记替换为#xxx#中间的文字
            Object span = provider.getValue(value, text);
            if (span != null) {
                output.setSpan(span, start, text.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Indices shift after each replace, so the string is read again. Scanning resumes
            // after the inserted text, so that text is never parsed again.
            newString = output.toString();
            last = start + text.length();
        }

        return output;
    }
}
