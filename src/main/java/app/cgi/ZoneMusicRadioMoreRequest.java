/*
 * List request logged under SONG_LIST with song-list mode ZONE_MUSIC_RADIO_MORE, using a new
 * builder on each call.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class ZoneMusicRadioMoreRequest extends BaseListRequest {
    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("SONG_LIST").setSongListMode("ZONE_MUSIC_RADIO_MORE");
    }
}
