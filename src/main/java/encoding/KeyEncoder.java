package encoding;

import cn.zenrevik.base.util.CryptUtils;

/**
 * Turns key text into a fixed-length key: the MD5 of its UTF-8 bytes as 32 lowercase hex digits.
 */
public class KeyEncoder {

    public static String encode(String text) {
        return CryptUtils.sign(text);
    }
}
