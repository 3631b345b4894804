/*
 * A request type with no fields of its own. It overrides getCgiProperties to return null rather
 * than a CGI log builder.
 */
package cn.zenrevik.commercialization.api.params;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender;

import app.cgi.BaseListRequest;

public class FreeModeLastCountParam extends BaseListRequest {
    @Override
    public CgiLogSender.CgiLogBuilder getCgiProperties() {
        return null;
    }
}
