/*
 * List request whose getCgiProperties returns a new CgiLogBuilder for category CLASSIFY_RECOMMEND
 * on every call.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class ClassifyRecommendRequest extends BaseListRequest {

    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("CLASSIFY_RECOMMEND");
    }
}
