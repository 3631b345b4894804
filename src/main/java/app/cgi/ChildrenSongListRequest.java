/*
 * List request logged under category SONG_LIST with song-list mode CHILDREN, using a new builder
 * on each call.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class ChildrenSongListRequest extends BaseListRequest {
    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("SONG_LIST").setSongListMode("CHILDREN");
    }
}
