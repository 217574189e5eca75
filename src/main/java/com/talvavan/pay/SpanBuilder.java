/*
 * A SpannableStringBuilder whose append styles just the piece being appended.
 */
package com.talvavan.pay;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Text built from pieces, each with its own spans.
 */
public class SpanBuilder extends SpannableStringBuilder {

    public SpanBuilder(String text) {
        super(text);
    }

    public SpanBuilder append(String text, Object... spans) {
        int start = length();
        super.append(text);
        // Each span covers only the range from start to the new end, and EXCLUSIVE_EXCLUSIVE keeps
        // later appends from widening it. Passing no spans appends plain text.
        for (Object span : spans) {
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
