/*
 * Division and remainder helpers that return 0 when the divisor is zero, so the integer versions
 * never throw ArithmeticException and the floating-point versions never yield Infinity or NaN. The
 * parsing helpers either strip non-digits themselves or delegate to NumberParser.
 */
package cn.zenrevik.base.util;

/**
 * 数值计算工具类，提供安全的数学运算、除零保护、数值解析等功能。
 */
public class NumberUtils {

    public static double safeDivideDouble(double dividend, double divisor) {
        // -0.0 compares equal to 0.0, so a negative-zero divisor also yields 0.0.
        if (divisor == 0.0) return 0.0;
        return dividend / divisor;
    }

    public static float safeDivideFloat(float dividend, float divisor) {
        if (divisor == 0.0f) return 0.0f;
        return dividend / divisor;
    }

    public static int safeDivideInt(int dividend, int divisor) {
        // Only a zero divisor is guarded; Integer.MIN_VALUE / -1 still wraps around to
        // Integer.MIN_VALUE.
        if (divisor == 0) return 0;
        return dividend / divisor;
    }

    public static long safeDivideLong(long dividend, long divisor) {
        if (divisor == 0L) return 0L;
        return dividend / divisor;
    }

    public static float safeRemainderFloat(float dividend, float divisor) {
        if (divisor == 0.0f) return 0.0f;
        return dividend % divisor;
    }

    public static int safeRemainderInt(int dividend, int divisor) {
        if (divisor == 0) return 0;
        return dividend % divisor;
    }

    public static long safeRemainderLong(long dividend, long divisor) {
        if (divisor == 0L) return 0L;
        return dividend % divisor;
    }

    /**
     * Drops every non-digit character and parses what is left, so a1-2b gives 12 and any sign is
     * lost. Null input, text with no digits, or more digits than an int can hold all give 0.
     */
    public static int parseDigitsInt(String text) {
        try {
            String digitsOnly = text.replaceAll("[^0-9]", "");
            return Integer.parseInt(digitsOnly);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int parseIntValue(String text) {
        return NumberParser.parseInt(text);
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        return NumberParser.parseIntOr(text, defaultValue);
    }

    public static long parseLongValue(String text) {
        return NumberParser.parseLong(text);
    }
}
