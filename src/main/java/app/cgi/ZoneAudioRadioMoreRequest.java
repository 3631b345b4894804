/*
 * List request logged under SONG_LIST with song-list mode ZONE_AUDIO_RADIO_MORE, using a new
 * builder on each call.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class ZoneAudioRadioMoreRequest extends BaseListRequest {
    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("SONG_LIST").setSongListMode("ZONE_AUDIO_RADIO_MORE");
    }
}
