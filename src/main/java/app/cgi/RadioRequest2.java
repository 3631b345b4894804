/*
 * List request logged under category RADIO, the same category that RadioBroadcastRequest uses.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class RadioRequest2 extends BaseListRequest {

    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("RADIO");
    }
}
