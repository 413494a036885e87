/*
 * Finds and replaces literal ${...} placeholder tokens in strings. Both helpers return a null
 * source as it is instead of throwing.
 */
package com.lorsavia.webreader.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Placeholders in link texts and addresses: the folio of a page, the u1 value and the tracking
 * value.
 */
public class StringPattern {

    public static final Pattern folioPattern = Pattern.compile("\\$\\{folio\\}");
    public static final Pattern u1Pattern = Pattern.compile("\\$\\{u1\\}");
    public static final Pattern trackingPattern = Pattern.compile("\\$\\{tracking\\}");

    public static boolean isPatternMatched(Pattern pattern, String source) {
        return source != null && pattern.matcher(source).find();
    }

    public static String replaceWithPattern(Pattern pattern, String source, String replacement) {
        // A null replacement also leaves the source untouched rather than removing the
        // placeholder.
        if (source == null || replacement == null) {
            return source;
        }
        // quoteReplacement makes $ and backslash literal; without it a value like a$1 would be
        // read as a group reference.
        return pattern.matcher(source).replaceAll(Matcher.quoteReplacement(replacement));
    }
}
