package cn.zenrevik.mod.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Word-timed lyrics (LRCX): each "&lt;a,b&gt;" marker times the word after it, and the part of the
 * current line sung so far follows the words. With [kuwo:013] both divisors are 1, so a marker
 * &lt;a,b&gt; starts its word (a+b)/2 ms into the line and lasts (a-b)/2 ms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerbatimLyricsParserTest {

    /** Percent of the current line sung at time ms; -1 when no line is shown. */
    private static int sungAt(Lyrics lyrics, long ms) {
        LyricsDefine.LyricsTiming timing = new LyricsDefine.LyricsTiming();
        return lyrics.updateProgress(ms, timing) ? timing.endTime : -1;
    }

    @Test
    public void theSungPartOfALineFollowsItsWords() {
        // "ab" sung from 0 to 500 ms into the line, "cd" from 500 to 1000
        Lyrics lyrics = new VerbatimLyricsParser().parse("[kuwo:013]\n[00:01.00]<500,-500>ab<1000,0>cd\n");

        assertEquals(LyricsDefine.LyricsType.LRCX, lyrics.getType());
        assertEquals(Arrays.asList("abcd"), lyrics.getLines());
        assertEquals(25, sungAt(lyrics, 1250));
        assertEquals(75, sungAt(lyrics, 1750));
        assertEquals(100, sungAt(lyrics, 2500));
    }

    @Test
    public void aPauseBetweenWordsHoldsTheEarlierWordsAndAZeroLengthWordIsSungAtOnce() {
        // "ab" 0..300, "cd" starts and ends at 400, "ef" 500..1000
        Lyrics lyrics = new VerbatimLyricsParser().parse(
                "[kuwo:013]\n[00:01.00]<300,-300>ab<400,400>cd<1000,0>ef\n");

        assertEquals(33, sungAt(lyrics, 1350));
        assertEquals(67, sungAt(lyrics, 1400));
        assertEquals(83, sungAt(lyrics, 1750));
    }

    @Test
    public void theKuwoTagSetsTheDivisorsAndABadOneDiscardsTheLyrics() {
        // octal 026 = 22: both divisors 2, so every marker number is doubled
        Lyrics doubled = new VerbatimLyricsParser().parse("[kuwo:026]\n[00:01.00]<1000,-1000>ab<2000,0>cd\n");
        assertNotNull(doubled);
        assertEquals(25, sungAt(doubled, 1250));
        assertEquals(75, sungAt(doubled, 1750));

        assertNull(new VerbatimLyricsParser().parse("[kuwo:0]\n[00:01.00]<500,-500>ab\n"));
        assertNull(new VerbatimLyricsParser().parse("[kuwo:19]\n[00:01.00]<500,-500>ab\n"));
    }

    @Test
    public void theWordsKeepTheirPlaceInTheTextOnceTheMarkersAreGone() {
        VerbatimLyricsImpl lyrics = (VerbatimLyricsImpl) new VerbatimLyricsParser().parse(
                "[kuwo:013]\n[00:01.00]<500,-500,9>ab<1000,0,9>cd<1500,500>efg\n");

        assertEquals(Arrays.asList("abcdefg"), lyrics.getLines());
        List<LyricsDefine.LyricsLayout> words = lyrics.getLineWords().get(0);
        assertEquals(3, words.size());
        int[][] ranges = new int[3][];
        for (int i = 0; i < 3; i++) {
            ranges[i] = new int[]{words.get(i).width, words.get(i).height};
        }
        assertTrue(Arrays.deepEquals(new int[][]{{0, 2}, {2, 4}, {4, 7}}, ranges));
    }

    @Test
    public void aLineWithTwoTimesKeepsItsWordsAndATenthIsAHundredMs() {
        // the line is sung at 1.5 s and again at 5 s, "ab" 0..500 ms into it and "cd" 500..1000
        VerbatimLyricsImpl lyrics = (VerbatimLyricsImpl) new VerbatimLyricsParser().parse(
                "[kuwo:013]\n[00:01.5][00:05.00]<500,-500>ab<1000,0>cd\n");

        assertEquals(25, sungAt(lyrics, 1750));
        assertEquals(75, sungAt(lyrics, 5750));
        for (List<LyricsDefine.LyricsLayout> words : lyrics.getLineWords()) {
            assertEquals(2, (int) words.get(0).height);
            assertEquals(4, (int) words.get(1).height);
        }
    }

    @Test
    public void aWordRunningIntoTheNextEndsWhereTheNextStarts() {
        // "ab" claims 0..800 ms but "cd" starts at 500
        Lyrics lyrics = new VerbatimLyricsParser().parse("[kuwo:013]\n[00:01.00]<800,-800>ab<1000,0>cd\n");

        assertEquals(25, sungAt(lyrics, 1250));
        assertEquals(75, sungAt(lyrics, 1750));
    }
}
