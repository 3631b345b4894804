/*
 * List request that carries a title and a cover, exposes both only through getters, and logs under
 * category COLLECT.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class CollectRequest extends BaseListRequest {
    private String title, cover;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("COLLECT");
    }
}
