/*
 * Generates random strings of letters and digits of a requested length.
 */
package cn.zenrevik.base.util;

import java.util.Random;

public class RandomStringUtil {
    static {
        new Random(System.currentTimeMillis());
    }

    public static String generateRandomString(int numberFlag) {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < numberFlag; i++) {
            // nextInt(62) picks an index from 0 to 61, one per alphabet character; a length of
            // zero or less yields an empty string.
            char num = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(random.nextInt(62));
            sb.append(num);
        }
        return sb.toString();
    }
}
