package cn.zenrevik.changtingkit.api.parser.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import parser.ParseResult;

/**
 * A book's chapter list read from the server's "child" array into chapters by GsonHelper's shared
 * Gson, under the server's keys, with its tolerance for empty numbers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChapterListParserTest {

    private static ParseResult<ChapterListInfo> parse(String json) {
        return new ChapterListParser().parse(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theChildArrayBecomesTheChaptersUnderTheServersKeys() {
        ParseResult<ChapterListInfo> result = parse("{\"total\":30,\"child\":["
                + "{\"id\":1001,\"name\":\"第一章\",\"artist\":\"主播\",\"albumid\":77,\"album\":\"书\",\"pic\":\"http://p\","
                + "\"duration\":\"615\",\"index\":1,\"playcnt\":\"\",\"releasedate\":\"2020-01-01\",\"paytype\":3,"
                + "\"format\":\"aac\",\"canplay\":true,\"candownload\":false,\"playable\":true,\"downloadable\":true},"
                + "{\"id\":\"1002\",\"name\":\"第二章\",\"duration\":\"null\",\"index\":2,\"paytype\":\"\"}]}");

        assertEquals(200, result.getCode());
        assertEquals(30, result.getData().getTotal());
        List<ChapterBean> chapters = result.getData().getChapterBeans();
        assertEquals(2, chapters.size());
        ChapterBean first = chapters.get(0);
        assertEquals(1001, first.mRid);
        assertEquals("第一章", first.mName);
        assertEquals("主播", first.mArtist);
        assertEquals(77, first.mBookId);
        assertEquals("书", first.mBookName);
        assertEquals("http://p", first.mImgUrl);
        assertEquals(615, first.mDuration);
        assertEquals(1, first.mIndex);
        assertEquals(0, first.mPlayNum);
        assertEquals("2020-01-01", first.mReleaseData);
        assertEquals(3, first.mPayType);
        assertEquals("aac", first.fileFormat);
        assertTrue(first.canplay && first.playable && first.downloadable);
        assertFalse(first.candownload);

        ChapterBean second = chapters.get(1);
        assertEquals(1002, second.mRid);
        assertEquals(0, second.mDuration);
        assertEquals(0, second.mPayType);
    }

    @Test
    public void anAnswerWithoutChaptersOrWithAWrongNumberFailsWithoutData() {
        ParseResult<ChapterListInfo> noChild = parse("{\"total\":3}");
        assertEquals(20003, noChild.getCode());
        assertNull(noChild.getData());

        ParseResult<ChapterListInfo> badNumber = parse("{\"child\":[{\"id\":1,\"duration\":\"abc\"}]}");
        assertEquals(20003, badNumber.getCode());
        assertEquals(20003, parse("not json").getCode());
    }
}
