package cn.zenrevik.mod.lyric;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import cn.zenrevik.base.log.KwLogger;

/**
 * Reads a lyrics response: the raw bytes (zlib-compressed or plain) become the lyrics text, which
 * is word-timed (LRCX: a [kuwo:] tag or &lt;start,length&gt; word markers) or line-timed (LRC).
 * The raw bytes are kept so that word-timed lyrics can be cached as they came and decoded again.
 */
public final class LrcxParser {
    private static final String TAG = "LrcxParser";
    private static final Pattern TIME_TAG = Pattern.compile("\\[\\d{1,2}:\\d{1,2}");
    private static final Pattern WORD_MARK = Pattern.compile("<-?\\d+,-?\\d+(,-?\\d+)?>");

    private byte[] rawData;
    private String text;
    private boolean lrcx;

    /** Reads data; false when it holds no text. */
    public boolean parse(byte[] data) {
        rawData = data;
        text = decode(data, null);
        if (text == null) {
            return false;
        }
        lrcx = text.contains("[kuwo:") || WORD_MARK.matcher(text).find();
        return true;
    }

    /** Whether the text has timed lines. */
    public boolean hasLyrics() {
        return text != null && TIME_TAG.matcher(text).find();
    }

    public boolean isLrcx() {
        return lrcx;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public LyricsDefine.LyricsFetchResult getResult() {
        LyricsDefine.LyricsFetchResult result = new LyricsDefine.LyricsFetchResult();
        result.content = text;
        result.type = lrcx ? LyricsDefine.LyricsType.LRCX : LyricsDefine.LyricsType.LRC;
        result.fromCache = false;
        return result;
    }

    /**
     * The lyrics text of data (of the given type; null when not known): inflated first when it is
     * zlib-compressed, then read as UTF-8, or as GBK when it is not valid UTF-8. Null for no data.
     */
    public String decode(byte[] data, LyricsDefine.LyricsType type) {
        if (data == null || data.length == 0) {
            return null;
        }
        byte[] bytes = isZlib(data) ? inflate(data) : data;
        if (bytes == null) {
            KwLogger.warn(TAG, "could not inflate " + data.length + " bytes of " + type);
            return null;
        }
        try {
            return StandardCharsets.UTF_8.newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, Charset.forName("GBK"));
        }
    }

    /** A zlib stream starts with 0x78 and a header whose 16-bit value is a multiple of 31. */
    private static boolean isZlib(byte[] data) {
        return data.length > 2 && (data[0] & 0xFF) == 0x78 && (((data[0] & 0xFF) << 8) | (data[1] & 0xFF)) % 31 == 0;
    }

    private static byte[] inflate(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 3);
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
    }
}
