/*
 * Cuts a string longer than length to its first length characters followed by "...", so ("abcdef",
 * 3) gives "abc..."; shorter strings and null come back unchanged.
 */
package com.valdatro.handnear.utils;

public class StringTruncator {
    public static String truncate(String sourceString, int length) {
        if (sourceString == null)
            return null;
        if (sourceString.length() > length) {
            return sourceString.substring(0, length) + "...";
        }
        return sourceString;
    }
}
