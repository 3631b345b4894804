/*
 * List request that exposes a page number and a page size through getters only and logs under
 * category COLLECTED.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class CollectedRequest extends BaseListRequest {
    private int page, pageSize;

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("COLLECTED");
    }
}
