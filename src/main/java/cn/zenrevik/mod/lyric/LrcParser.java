package cn.zenrevik.mod.lyric;

/**
 * Parses line-timed lyrics ("[mm:ss.xx]text" lines with [ti:]/[ar:]/[al:]/[by:] tags). They are
 * word-timed lyrics without word markers, so the word-timed parser reads them; each line then
 * counts as sung whole from its start time.
 */
public final class LrcParser implements LyricsParser {

    @Override
    public Lyrics parse(String lyric) {
        return new VerbatimLyricsParser().parse(lyric);
    }
}
