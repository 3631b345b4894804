package cn.zenrevik.mod.lyric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

/**
 * Reading a lyrics server response: compressed or plain bytes, UTF-8 or GBK, become the lyrics
 * text, typed word-timed (LRCX) or line-timed (LRC).
 */
public class LrcxParserTest {

    private static byte[] zlib(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(data);
        }
        return out.toByteArray();
    }

    @Test
    public void aCompressedWordTimedResponseBecomesLrcxText() throws IOException {
        String text = "[kuwo:013]\n[00:01.00]<500,-500>\u6708<1000,0>\u4eae\n";
        byte[] response = zlib(text.getBytes(StandardCharsets.UTF_8));
        LrcxParser parser = new LrcxParser();

        assertTrue(parser.parse(response));
        assertTrue(parser.hasLyrics());
        assertTrue(parser.isLrcx());
        LyricsDefine.LyricsFetchResult result = parser.getResult();
        assertEquals(text, result.content);
        assertEquals(LyricsDefine.LyricsType.LRCX, result.type);
        // kept as it came, to be cached
        assertArrayEquals(response, parser.getRawData());
    }

    @Test
    public void plainGbkTextIsLineTimedAndResponsesWithoutLyricsAreTold() throws IOException {
        String text = "[ti:\u6708\u4eae]\n[00:01.00]\u6708\u4eae\u4ee3\u8868\u6211\u7684\u5fc3\n";
        LrcxParser parser = new LrcxParser();
        assertTrue(parser.parse(text.getBytes(Charset.forName("GBK"))));
        assertEquals(text, parser.getResult().content);
        assertEquals(LyricsDefine.LyricsType.LRC, parser.getResult().type);
        assertFalse(parser.isLrcx());

        // markers alone make it word-timed, without a kuwo tag
        LrcxParser marked = new LrcxParser();
        marked.parse("[00:01.00]<0,0>ab\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(marked.isLrcx());

        LrcxParser untimed = new LrcxParser();
        assertTrue(untimed.parse("no lyrics for this song".getBytes(StandardCharsets.UTF_8)));
        assertFalse(untimed.hasLyrics());

        assertFalse(new LrcxParser().parse(new byte[0]));
        // a zlib header followed by data that does not inflate
        assertFalse(new LrcxParser().parse(new byte[]{0x78, (byte) 0x9C, 1, 2, 3, 4, 5, 6}));
    }
}
