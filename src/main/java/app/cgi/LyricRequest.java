/*
 * List request that carries a read-only long song id and logs under category LYRIC, with the
 * builder built fresh on each call.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class LyricRequest extends BaseListRequest {
    private long songId;

    public long getSongId() {
        return songId;
    }

    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("LYRIC");
    }
}
