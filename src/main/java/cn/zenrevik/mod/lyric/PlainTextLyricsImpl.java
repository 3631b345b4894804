/*
 * Plain lyrics that keep text lines only and no timing: the type is TXT, getStartTimes gives null,
 * updateProgress always returns false and slice returns this same instance unchanged.
 */
package cn.zenrevik.mod.lyric;

import java.util.List;

public class PlainTextLyricsImpl implements Lyrics {
    private List<String> lines;

    @Override
    public boolean updateProgress(long currentTime, LyricsDefine.LyricsTiming timing) {
        return false;
    }

    @Override
    public LyricsDefine.LyricsType getType() {
        return LyricsDefine.LyricsType.TXT;
    }

    @Override
    public Lyrics slice(int width) {
        return this;
    }

    @Override
    public List<Integer> getStartTimes() {
        return null;
    }

    @Override
    public List<String> getLines() {
        return this.lines;
    }

    public void setLines(List<String> lines) {
        this.lines = lines;
    }

}
