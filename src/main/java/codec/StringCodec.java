package codec;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Base64 text form of bytes (standard alphabet, no line breaks). Its output never holds '_', so
 * encoded values may be joined with '_' as the search history does. Decoding malformed text
 * throws IllegalArgumentException.
 */
public class StringCodec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Encodes the UTF-8 bytes of text. */
    public static String encode(String text) {
        return encode(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Encodes the first length bytes of data; the result is the Base64 text as ASCII bytes. */
    public static byte[] encodeBytes(byte[] data, int length) {
        return Base64.encode(data, 0, length, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /** Decodes text and reads the bytes in the given charset (e.g. "utf-8", "gbk"). */
    public static String decode(String text, String charset) throws UnsupportedEncodingException {
        return new String(decode(text), charset);
    }
}
