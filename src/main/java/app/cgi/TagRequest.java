/*
 * List request keyed by a settable long tag id, logged under SONG_LIST with song-list mode TAG.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class TagRequest extends BaseListRequest {

    private long tagId;

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    @Override
    public CgiLogBuilder getCgiProperties() {
        return new CgiLogBuilder("SONG_LIST").setSongListMode("TAG");
    }
}
