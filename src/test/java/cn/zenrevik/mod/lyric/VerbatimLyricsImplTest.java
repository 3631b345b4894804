package cn.zenrevik.mod.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Paint;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccasvip.R;

/**
 * Laying word-timed lyrics out for drawing (slice): a line too wide for the lyrics view becomes
 * rows, each starting when its first word is sung, so the row shown follows the song. Text is
 * measured at the app's lyric text size (plus 2) with the host's real font metrics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerbatimLyricsImplTest {

    // "hello" 0..1000 ms into the line, "world" 1000..2000, "again" 2000..3000, "and" 3000..4000
    private static final String SONG = "[kuwo:013]\n"
            + "[00:01.00]<1000,-1000>hello <2000,0>world <3000,1000>again <4000,2000>and\n"
            + "[00:09.00]next line\n";

    /** A width that holds "hello world " but not "hello world again". */
    private static int widthForTwoWords() {
        Paint paint = new Paint();
        paint.setTextSize(RuntimeEnvironment.getApplication().getResources().getDimension(R.dimen.lyric_textSize) + 2.0F);
        return (int) paint.measureText("hello world again") - 1;
    }

    private static int[] at(Lyrics lyrics, long ms) {
        LyricsDefine.LyricsTiming timing = new LyricsDefine.LyricsTiming();
        lyrics.updateProgress(ms, timing);
        return new int[]{timing.startTime, timing.endTime};
    }

    @Test
    public void aLongLineBecomesRowsThatStartWhenTheirFirstWordIsSung() {
        Lyrics lyrics = new VerbatimLyricsParser().parse(SONG);

        Lyrics rows = lyrics.slice(widthForTwoWords());

        assertEquals(Arrays.asList("hello world ", "again and", "next line"), rows.getLines());
        assertEquals(Arrays.asList(1000, 3000, 9000), rows.getStartTimes());
        // half of "world": half of the first row
        assertEquals("[0, 75]", Arrays.toString(at(rows, 2500)));
        // half of "again": a quarter of the second row
        assertEquals("[1, 25]", Arrays.toString(at(rows, 3500)));
        assertEquals("[2, 100]", Arrays.toString(at(rows, 9500)));
    }

    @Test
    public void linesThatFitStayWholeAndRowsAreNotWrappedAgain() {
        Lyrics lyrics = new VerbatimLyricsParser().parse(SONG);

        Lyrics wide = lyrics.slice(100000);
        assertEquals(lyrics.getLines(), wide.getLines());
        assertEquals(lyrics.getStartTimes(), wide.getStartTimes());
        assertNull(wide.slice(10));

        PlainTextLyricsImpl text = new PlainTextLyricsImpl();
        assertSame(text, text.slice(10));
    }
}
