/*
 * Search request that extends SearchRequestBase with a second keyword, a singer and an album, each
 * with a getter and a setter.
 */
package app.cgi;

import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class SearchAllRequest extends SearchRequestBase {
    private String keyword2, singer, album;

    public String getKeyword2() {
        return keyword2;
    }

    /**
     * The mode string is the name of the SearchMode.ALL constant, so renaming that constant
     * changes the value that gets logged.
     */
    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("SEARCH").setSearchMode(SearchMode.ALL.name());
    }

    public String getSinger() {
        return singer;
    }

    public String getAlbum() {
        return album;
    }

    public void setKeyword2(String keyword2) {
        this.keyword2 = keyword2;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setAlbum(String album) {
        this.album = album;
    }
}
