/*
 * List request with a settable keyword; although it deals with search, it logs under MUSIC_LIST
 * with mode SEARCH_DIRECT rather than under SEARCH.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class SearchDirectRequest extends BaseListRequest {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("MUSIC_LIST").setMusicListMode("SEARCH_DIRECT");
    }
}
