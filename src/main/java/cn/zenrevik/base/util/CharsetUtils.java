package cn.zenrevik.base.util;

import java.nio.charset.Charset;

/**
 * 字符编码工具类：判断文本能否按某个编码无损表示，以及解码结果里是否有无法识别的字符。
 */
public class CharsetUtils {

    /** The character a decoder puts where the bytes are not valid in the charset. */
    private static final char REPLACEMENT_CHAR = '\uFFFD';

    /**
     * True when every character of text survives a round trip through charsetName (encode, then
     * decode gives the same text). An unknown charset name gives false.
     */
    public static boolean isEncoding(String text, String charsetName) {
        if (text == null || charsetName == null) {
            return false;
        }
        try {
            Charset charset = Charset.forName(charsetName);
            return text.equals(new String(text.getBytes(charset), charset));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when text holds a replacement character, i.e. it came from bytes the decoder could not
     * read.
     */
    public static boolean containsInvalidChars(String text) {
        return text != null && text.indexOf(REPLACEMENT_CHAR) >= 0;
    }
}
