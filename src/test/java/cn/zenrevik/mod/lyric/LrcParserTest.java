package cn.zenrevik.mod.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Line-timed lyrics: the text becomes lines in time order, and the player's position finds the
 * line to show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LrcParserTest {

    private static final String SONG = "[ti:Song]\n"
            + "[ar:Singer]\n"
            + "[00:01.00]first\n"
            + "[00:03.00]second\n"
            + "[00:05.00]third\n";

    /** Which line is shown at time ms, or -1 when none is. */
    private static int lineAt(Lyrics lyrics, long ms) {
        LyricsDefine.LyricsTiming timing = new LyricsDefine.LyricsTiming();
        return lyrics.updateProgress(ms, timing) ? timing.startTime : -1;
    }

    @Test
    public void theLineShownFollowsThePlayPosition() {
        Lyrics lyrics = new LrcParser().parse(SONG);

        assertEquals(Arrays.asList("first", "second", "third"), lyrics.getLines());
        assertEquals(Arrays.asList(1000, 3000, 5000), lyrics.getStartTimes());
        assertEquals(-1, lineAt(lyrics, 500));
        assertEquals(0, lineAt(lyrics, 1000));
        assertEquals(0, lineAt(lyrics, 2999));
        assertEquals(1, lineAt(lyrics, 3000));
        assertEquals(2, lineAt(lyrics, 5000));
        assertEquals(2, lineAt(lyrics, 600000));
    }

    @Test
    public void seekingBackFindsTheEarlierLineAgain() {
        Lyrics lyrics = new LrcParser().parse(SONG);
        assertEquals(2, lineAt(lyrics, 6000));

        assertEquals(0, lineAt(lyrics, 2000));
        assertEquals(1, lineAt(lyrics, 4000));
        assertEquals(-1, lineAt(lyrics, 100));
        // jumping forward over a line lands on the right one
        assertEquals(2, lineAt(lyrics, 5500));
    }

    @Test
    public void aLineIsWholeOnceStartedAndEqualTimesKeepFileOrder() {
        Lyrics lyrics = new LrcParser().parse("[00:02.00]a\n[00:02.00]b\n[00:04.00]c\n");
        LyricsDefine.LyricsTiming timing = new LyricsDefine.LyricsTiming();

        assertEquals(Arrays.asList("a", "b", "c"), lyrics.getLines());
        assertTrue(lyrics.updateProgress(3000, timing));
        assertEquals(1, timing.startTime);
        // an LRC line has no word times: it counts as sung whole from its start
        assertEquals(100, timing.endTime);
    }

    @Test
    public void timeTagsAreSplitSortedAndReadToTheMillisecond() {
        Lyrics lyrics = new LrcParser().parse(
                "[01:30.00][00:10.25]chorus\n"
                        + "[00:20.123]exact\n"
                        + "[00:15]whole seconds\n"
                        + "[00:40.00]\n"
                        + "[0:7]\n"
                        + "[0:8]y\n");

        // "[0:7]" is too short to be a lyric line; "[0:8]y" is not
        assertEquals(Arrays.asList(8000, 10250, 15000, 20123, 40000, 90000), lyrics.getStartTimes());
        assertEquals(Arrays.asList("y", "chorus", "whole seconds", "exact", "", "chorus"), lyrics.getLines());
    }

    @Test
    public void theSongTagsAreReadAndTextWithoutLyricsGivesNone() {
        VerbatimLyricsImpl lyrics = (VerbatimLyricsImpl) new LrcParser().parse("[ti:Song]\n[ar:Singer]\n[al:Album]\n[by:Maker]\n[00:01.00]x1\n");
        assertEquals("Song", lyrics.getTitle());
        assertEquals("Singer", lyrics.getArtist());
        assertEquals("Album", lyrics.getAlbum());
        assertEquals("Maker", lyrics.getCreator());

        assertNull(new LrcParser().parse(""));
        assertNull(new LrcParser().parse(null));
        Lyrics untimed = new LrcParser().parse("just some words\nno times here\n");
        assertTrue(untimed.getLines().isEmpty());
        assertFalse(untimed.updateProgress(1000, new LyricsDefine.LyricsTiming()));
    }
}
