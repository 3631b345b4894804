package cn.zenrevik.mod.lyric;

/**
 * Turns the text of lyrics into {@link Lyrics}; null when the text holds none.
 */
public interface LyricsParser {
    Lyrics parse(String lyric);
}
