package com.renlerio.lol.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns every "#topic#" in a text into a link to the topic's list (a TextUrlSpan).
 */
public class TextUrlHelper {
    private static final Pattern TOPIC = Pattern.compile("#[^#]+#");

    public SpannableStringBuilder toSpannable(String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text == null ? "" : text);
        Matcher m = TOPIC.matcher(ssb);
        while (m.find()) {
            ssb.setSpan(new TextUrlSpan(m.group()), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}
