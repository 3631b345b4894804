package cn.zenrevik.mod.lyric;

import java.util.List;

/**
 * Lyrics of one song: its lines and, for timed lyrics, when each line starts (ms).
 */
public interface Lyrics {

    /**
     * Finds where currentTime (ms) is in the lyrics and writes it into timing (startTime: the
     * line, endTime: how far into it). Returns whether there is a line to show.
     */
    boolean updateProgress(long currentTime, LyricsDefine.LyricsTiming timing);

    LyricsDefine.LyricsType getType();

    /** The same lyrics with lines wrapped to width pixels, for drawing; null when not possible. */
    Lyrics slice(int width);

    /** Start time of each line in ms; null for untimed lyrics. */
    List<Integer> getStartTimes();

    List<String> getLines();
}
