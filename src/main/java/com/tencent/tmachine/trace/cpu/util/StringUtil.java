/*
 * Splits a string on one separator character, either dropping empty tokens or keeping them.
 */
package com.tencent.tmachine.trace.cpu.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

    public static String[] splitWorker(String str, char separatorChar) {
        return splitWorker(str, separatorChar, false);
    }

    /**
     * Null input returns null and empty input an empty array. Example with ',': "a,,b" gives
     * ["a","b"], but with preserveAllTokens the second separator adds substring(2,2), giving
     * ["a","","b"].
     */
    public static String[] splitWorker(String str, char separatorChar, boolean preserveAllTokens) {
        if (str == null) {
            return null;
        }
        int length = str.length();
        if (length == 0) {
            return new String[0];
        }
        List<String> list = new ArrayList<>();
        int index = 0;
        // true while the current token has content
        boolean inToken = false;
        // true if the last character handled was a separator that closed a token
        boolean lastWasSeparator = false;
        int start = 0;
        while (index < length) {
            if (str.charAt(index) == separatorChar) {
                if (inToken || preserveAllTokens) {
                    list.add(str.substring(start, index));
                    inToken = false;
                    lastWasSeparator = true;
                }
                start = index + 1;
                index = start;
                continue;
            }
            index++;
            inToken = true;
            lastWasSeparator = false;
        }
        // Emits the last token; with preserveAllTokens a trailing separator adds an empty one, so
        // "a," gives ["a",""] instead of ["a"].
        if (inToken || preserveAllTokens && lastWasSeparator) {
            list.add(str.substring(start, index));
        }
        return list.toArray(new String[list.size()]);
    }
}
