/*
 * List request logged under category MUSIC_LIST with music-list mode DAILY_DISCOVERY, using a new
 * builder on each call.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class DailyDiscoveryRequest extends BaseListRequest {

    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("MUSIC_LIST").setMusicListMode("DAILY_DISCOVERY");
    }
}
