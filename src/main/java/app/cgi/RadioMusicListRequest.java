/*
 * List request that carries a settable long time value and logs under MUSIC_LIST with music-list
 * mode RADIO_MUSIC.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class RadioMusicListRequest extends BaseListRequest {
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("MUSIC_LIST").setMusicListMode("RADIO_MUSIC");
    }
}
