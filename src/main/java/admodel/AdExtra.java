package admodel;

import cn.zenrevik.mod.lyric.LyricsDefine;

/**
 * Extra data of an audio ad: where its lyrics are and in which form (plain text or timed).
 */
public class AdExtra {
    /** Address of the ad's lyrics. */
    public String url;
    public LyricsDefine.LyricsType lyricsType;
}
