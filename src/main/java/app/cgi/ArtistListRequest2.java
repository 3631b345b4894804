/*
 * List request whose log properties are a fresh CgiLogBuilder for category ARTIST_LIST.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class ArtistListRequest2 extends BaseListRequest {

    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("ARTIST_LIST");
    }
}
