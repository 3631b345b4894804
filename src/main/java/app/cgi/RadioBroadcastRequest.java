/*
 * List request whose log properties are a new builder for category RADIO.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class RadioBroadcastRequest extends BaseListRequest {

    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("RADIO");
    }
}
