/*
 * List request that carries a read-only long date and logs under SONG_LIST with song-list mode
 * HOLIDAY.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class HolidaySongListRequest extends BaseListRequest {
    private long date;

    public long getDate(){
        return date;
    }

    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("SONG_LIST").setSongListMode("HOLIDAY");
    }
}
