/*
 * Search request that adds a third keyword field and logs category SEARCH, using the constant name
 * of SearchMode.PLAYLIST as its mode.
 */
package app.cgi;

import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class SearchPlaylistRequest extends SearchRequestBase {
    private String keyword3;

    public String getKeyword3() {
        return keyword3;
    }

    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("SEARCH").setSearchMode(SearchMode.PLAYLIST.name());
    }

    public void setKeyword3(String keyword3) {
        this.keyword3 = keyword3;
    }
}
