/*
 * Extends BaseListRequest rather than SearchRequestBase, holds a read-only keyword, and logs
 * SEARCH with the name of SearchMode.RADIO as its mode.
 */
package app.cgi;

import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class SearchRadioRequest extends BaseListRequest {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("SEARCH").setSearchMode(SearchMode.RADIO.name());
    }
}
