/*
 * List request that carries a long song id, readable only through its getter, and logs under
 * category COLLECT_STATUS.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class CollectStatusRequest extends BaseListRequest {
    private long songId;

    public long getSongId() {
        return songId;
    }

    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("COLLECT_STATUS");
    }
}
