/*
 * Collects stateless static helpers for parsing numbers with fallbacks, splitting, formatting, URL
 * encoding, validating and joining text. Each parse helper catches any exception and returns a
 * default, often 0, so callers cannot tell bad input from a literal zero. Several decoding and
 * encoding helpers return null instead of throwing, logging through KwLogger where they catch. No
 * fields are shared, so the methods can be called in any order.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtils {
    /**
     * Any failure, including null, "12a" or a value beyond the long range such as
     * "9223372036854775808", yields defaultValue.
     */
    public static long parseLongOr(String text, long defaultValue) {
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String[] split(String text, char separator) {
        return splitInternal(text, separator, false);
    }

    /**
     * Separators before the first non-separator character are dropped. After one is seen, every
     * separator emits a token, even an empty one. For example, ",a,,b," gives a, "", b, "".
     */
    private static String[] splitInternal(String text, char separator, boolean includeEmpty) {
        // Null input gives null and empty input gives an empty array, never a one-element array.
        if (text == null) return null;
        int length = text.length();
        if (length == 0) return new String[0];
        List<String> list = new ArrayList<String>();
        int i = 0, start = 0;
        // match: a non-separator character has been seen; appendedLast: the last separator added a token
        boolean match = false;
        boolean appendedLast = false;
        while (i < length) {
            if (text.charAt(i) == separator) {
                if (match || includeEmpty) {
                    list.add(text.substring(start, i));
                    appendedLast = true;
                }
                start = ++i;
                continue;
            }
            appendedLast = false;
            match = true;
            i++;
        }
        // Adds the tail after the last separator, which may be empty. For an all-separator input
        // such as ",," with includeEmpty false, nothing is added and an empty array is returned.
        if (match || (includeEmpty && appendedLast)) {
            list.add(text.substring(start, i));
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Writes the full trace, including causes, into an in-memory writer. Any Throwable while doing
     * so, including one from a null argument, yields the fixed message instead.
     */
    public static String stackTraceToString(Throwable throwable) {
        String s;

        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            s = sw.toString();
        } catch (Throwable t) {
            s = "No Memory, throwable2String failed";
        }

        return s;
    }

    /**
     * map to json
     */
    public static String mapToJsonString(Map<String, Object> map) {
        // Keys are quoted but each value is appended as its toString with no quotes, so {a=1, b=x}
        // becomes {"a":1,"b":x}. The key "class" is skipped, and pairs follow the key set's
        // iteration order.
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        if (map.size() > 0) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                if (key.equals("class"))
                    continue;
                sb.append("\"" + key + "\"" + ":" + map.get(key) + ",");
            }

            // Needed because a map holding only "class" leaves just "{" with no comma to remove.
            if (sb.charAt(sb.length() - 1) == ',') {
                sb.deleteCharAt(sb.length() - 1);//去掉最后一个逗号
            }
        }
        sb.append("}");
        return sb.toString();
    }

    public static String decodeBytes(byte[] b, String enc) {
        // Stays null for null or empty input and for an encoding name the platform rejects.
        String result = null;

        if (b != null && b.length > 0) {
            try {
                result = new String(b, enc);
            } catch (UnsupportedEncodingException e) {
            }
        }
        return result;
    }

    /**
     * Uses form encoding, so a space becomes "+". A null value or unknown encoding is logged at
     * info level and gives null.
     */
    public static String urlEncode(String value, String encoding) {
        String encoded = null;
        try {
            encoded = URLEncoder.encode(value, encoding);
        } catch (Exception e) {
            KwLogger.info("StringUtils", "urlEncode fail: " + e);
        }
        return encoded;
    }


    public static Integer parseInteger(String text) {
        // Boxed 0 is the fallback, so the result is never null even for null or non-numeric text.
        Integer result = 0;
        try {
            result = Integer.valueOf(text);
        } catch (Exception e) {
        }
        return result;
    }

    public static int parseIntSafe(String text, int defaultValue) {
        return parseIntOr(text, defaultValue);
    }

    public static String bytesToUtf8String(byte[] b) {
        return bytesToString(b, "UTF-8");
    }

    /**
     * Null bytes give null. Any Throwable from ByteDecoder is logged and also gives null.
     */
    public static String bytesToString(byte[] b, String encode) {
        if (b == null) {
            return null;
        }
        String result = null;
        ByteDecoder decoder = new ByteDecoder();
        try {
            result = decoder.decode(b, encode);
        } catch (Throwable e) {
            KwLogger.errorWithThrowable("StringUtils", " m:bytesToString ", e);
        }
        return result;
    }

    /**
     * Form-encodes, then turns each "+" into "%20", so "a b" becomes "a%20b". A literal plus was
     * already encoded as %2B and stays intact. An unknown encoding throws to the caller.
     */
    public static String encodeUrlSpaces(String value, String enc)
            throws UnsupportedEncodingException {
        String ret = null;
        if (value == null) {
            return ret;
        }

        ret = URLEncoder.encode(value, enc);
        ret = ret.replaceAll("\\+", "%20");

        return ret;
    }

    /**
     * Two nulls count as unequal.
     */
    public static boolean equalsNonNull(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return a.equals(b);
    }

    /**
     * Only an explicit null array skips formatting. A call with no varargs passes an empty array,
     * so formatSafe("100%%") still returns "100%". A bad pattern or mismatched argument is logged
     * and fmt comes back unchanged.
     */
    public static String formatSafe(String fmt, Object... args) {
        if (args == null) {
            return fmt;
        }
        String result = fmt;
        try {
            result = String.format(fmt, args);
        } catch (Throwable e) {
            KwLogger.errorWithThrowable("StringUtils", "format exception:" + fmt, e);
        }
        return result;
    }

    /**
     * Same fallback rules as formatSafe, with loc choosing digits and separators.
     */
    public static String formatSafeLocale(Locale loc, String fmt, Object... args) {
        if (args == null) {
            return fmt;
        }
        String result = fmt;
        try {
            result = String.format(loc, fmt, args);
        } catch (Throwable e) {
            KwLogger.errorWithThrowable("StringUtils", "format exception:" + fmt, e);
        }
        return result;
    }

    public static long parseLong(String text) {
        return StringUtils.parseLongOr(text, 0l);
    }

    public static String nullToEmpty(String s) {
        if (s == null) {
            return "";
        }
        return s;
    }

    /**
     * Returns the text after the colon only when splitting yields exactly two parts. "k:v" gives
     * "v" and ":v" gives "v", but "a:b:c" gives "" and so does "k:", since split drops trailing
     * empty parts.
     */
    public static String substringAfterColon(String s) {
        String[] ss = s.split(":");
        if (ss.length == 2) {
            return ss[1];
        }
        return "";
    }

    /**
     * Also treats the exact text "null" as blank, but only untrimmed: " null " is not blank.
     */
    public static boolean isBlank(String str) {
        return str == null || "".equals(str.trim()) || "null".equals(str);
    }

    /**
     * 判断是否为ASCII字母
     */
    public static boolean isAsciiLetter(int c) {
        // 65 to 90 are A to Z and 97 to 122 are a to z.
        return (c >= 65 && c <= 90) || (c >= 97 && c <= 122);
    }

    /**
     * 判断是否为手机号码
     */
    public static boolean isPhoneNumber(String phone) {
        // Requires "1", then a digit from 3 to 9, then nine digits: eleven digits in all. The
        // anchors make find() match the whole string. The pattern is compiled on every call.
        Pattern pattern = Pattern.compile("^((13)|(14)|(15)|(16)|(18)|(17)|(19))\\d{9}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.find();
    }

    /**
     * 判断字符串是否有值（非 null 且 length > 0）
     */
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * 与 {@link StringUtils#isBlank(String)} 相同
     */
    public static boolean isNullOrEmptyString(String url) {
        return url == null || "".equals(url.trim()) || "null".equals(url);
    }

    /**
     * 简单判断是否为整数，允许开头的负号
     */
    public static boolean isInteger(String str) {
        // Scans from the end. A non-digit is allowed only as a leading '-' on text longer than one
        // character, so "-12" passes while "-", "1-2" and "+3" fail. There is no range check, so
        // "99999999999" passes, and Character.isDigit also accepts non-ASCII digits.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        final int len = str.length();
        for (int i = len; --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                if (i != 0 || str.charAt(i) != '-' || len == 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * json转成query格式
     */
    public static String jsonToQueryString(JSONObject json) {
        // Writes each pair as &key=value, so the result starts with "&": {"a":1,"b":"x y"} gives
        // "&a=1&b=x+y". Empty keys and null values are skipped, keys are not encoded, values are
        // UTF-8 form encoded, and any Throwable is logged and gives "".
        try {
            if (json == null)
                return "";

            // 读取json自身的属性
            StringBuilder queryString = new StringBuilder();
            Iterator<String> keys = json.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (TextUtils.isEmpty(key))
                        continue;

                    Object objValue = json.opt(key);
                    if (objValue == null)
                        continue;

                    String value = objValue.toString();

                    try {
                        value = urlEncode(value, "utf-8");
                    } catch (Throwable e) {
                    }

                    queryString.append("&").append(key).append("=").append(value);
                }
            }

            return queryString.toString();
        } catch (Throwable ex) {
            KwLogger.warn("StringUtils", "json2GetReq: " + ex.getMessage());
            return "";
        }
    }

    public static <T> String joinWithComma(List<T> list) {
        return joinWithSeparator(list, ", ");
    }

    /**
     * Null gives null. Null items are skipped along with their separator, so [a, null, b] gives
     * "a, b". A null last item trims the separator left behind, so [a, null] gives "a".
     */
    public static <T> String joinWithSeparator(List<T> list, String separator) {
        if (list == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        if (list.size() > 0) {
            int lastPos = list.size() - 1;
            for (int i = 0; i < lastPos; i++) {
                Object item = list.get(i);
                if (item != null) {
                    sb.append(item.toString());
                    sb.append(separator);
                }
            }
            Object last = list.get(lastPos);
            if (last != null) {
                sb.append(last.toString());
            } else if (sb.length() > 0) {
                sb.setLength(sb.length() - String.valueOf(separator).length());
            }
        }
        return sb.toString();
    }

    /**
     * "ff" with radix 16 gives 255. Null, a digit invalid for the radix, overflow, or a radix
     * outside Character.MIN_RADIX to MAX_RADIX gives 0.
     */
    public static int parseIntRadix(String text, int radix) {
        try {
            return Integer.parseInt(text, radix);
        } catch (Exception e) {
            return 0;
        }
    }

    public static double parseDouble(String text) {
        return parseDoubleOr(text, 0);
    }

    /**
     * Double.parseDouble trims whitespace and accepts "NaN" and "Infinity", so those come back as
     * values. Null and malformed text give defaultValue.
     */
    public static double parseDoubleOr(String text, double defaultValue) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String v) {
        return parseFloatOr(v, 0f);
    }

    public static float parseFloatOr(String text, float defaultValue) {
        try {
            return Float.parseFloat(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int parseInt(String text) {
        return parseIntOr(text, 0);
    }

    /**
     * Integer.parseInt accepts a leading sign but no whitespace, so " 5" and "2147483648" both
     * give defaultValue.
     */
    public static int parseIntOr(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
