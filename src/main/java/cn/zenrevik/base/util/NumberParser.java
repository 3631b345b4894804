package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Lenient parsing of numbers from server text, and a few string helpers that go with it. Text that
 * is not a number gives 0 (or the caller's default) instead of an exception.
 */
public final class NumberParser {
    private NumberParser() {
    }

    /** The int in text (surrounding blanks ignored), or 0. */
    public static int parseInt(String text) {
        return parseIntOr(text, 0);
    }

    /** The int in text, or defaultValue when text is empty or not an int. */
    public static int parseIntOr(String text, int defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseIntSafe(String text, int defaultValue) {
        return parseIntOr(text, defaultValue);
    }

    /** The long in text, or 0. */
    public static long parseLong(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** Whether text is a whole number (optional sign, digits only). */
    public static boolean isInteger(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String s = text.trim();
        int start = (s.startsWith("-") || s.startsWith("+")) ? 1 : 0;
        if (start >= s.length()) {
            return false;
        }
        for (int i = start; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Whether text has a character other than blanks. */
    public static boolean isNotEmpty(String text) {
        return text != null && text.trim().length() > 0;
    }

    /** String.format that gives fmt back unchanged when the arguments do not fit. */
    public static String formatSafe(String fmt, Object... args) {
        return StringUtils.formatSafe(fmt, args);
    }

    /**
     * The object's fields as query parameters to append to a query: "&key=value" for each, the
     * values URL-encoded (UTF-8). Empty for null or an empty object.
     */
    public static String jsonToQueryString(JSONObject json) {
        if (json == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = json.optString(key, "");
            try {
                sb.append('&').append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                KwLogger.error("NumberParser", "encode " + key + ": " + e.getMessage());
            }
        }
        return sb.toString();
    }
}
