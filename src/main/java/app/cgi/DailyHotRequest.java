/*
 * Its log properties are a new builder for category MUSIC_LIST with music-list mode DAILY_HOT,
 * built fresh on each call.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

/**
 * 每日最热
 */
public class DailyHotRequest extends BaseListRequest {

    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("MUSIC_LIST").setMusicListMode("DAILY_HOT");
    }
}
