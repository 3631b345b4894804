package cn.zenrevik.base.util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * 文本解码：把网络返回的字节按字符集转成字符串，以及修正、检查从音乐文件标签里读出的文字。
 * Tags written in UTF-8 or GBK often come out of a tag reader as one char per byte (ISO-8859-1);
 * decodeText turns such text back into what was written.
 */
public class ByteDecoder {
    private static final Charset GBK = Charset.forName("GBK");

    /**
     * Decodes data in charset (UTF-8 when charset is null).
     */
    public String decode(byte[] data, String charset) throws UnsupportedEncodingException {
        if (data == null) {
            return null;
        }
        return new String(data, charset == null ? "UTF-8" : charset);
    }

    /**
     * 修正标签文字：text whose chars all fit in one byte, and that has at least one non-ASCII
     * char, is decoded again from those bytes: as UTF-8 when they are valid UTF-8, otherwise as
     * GBK. Any other text is returned as it is.
     */
    public static String decodeText(String text) {
        if (text == null || !isSingleByteText(text)) {
            return text;
        }
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        try {
            return StandardCharsets.UTF_8.newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes))
                    .toString();
        } catch (CharacterCodingException notUtf8) {
            return new String(bytes, GBK);
        }
    }

    /**
     * 是否是乱码：the text holds a replacement char (U+FFFD), a control char other than tab and line
     * breaks, or a private-use char; such text came out of a wrong decoding.
     */
    public static boolean isGarbled(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\uFFFD') {
                return true;
            }
            if (Character.isISOControl(c) && c != '\t' && c != '\n' && c != '\r') {
                return true;
            }
            if (Character.getType(c) == Character.PRIVATE_USE) {
                return true;
            }
        }
        return false;
    }

    /** Empty or garbled text, which a tag should not show. */
    public static boolean isInvalidText(String text) {
        return text == null || text.trim().isEmpty() || isGarbled(text);
    }

    /** Text that can be shown as it is. */
    public static boolean isReadableText(String text) {
        return !isInvalidText(text);
    }

    private static boolean isSingleByteText(String text) {
        boolean nonAscii = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > 0xFF) {
                return false;
            }
            if (c >= 0x80) {
                nonAscii = true;
            }
        }
        return nonAscii;
    }
}
