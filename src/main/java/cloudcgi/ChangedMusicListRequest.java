package cloudcgi;

import app.cgi.BaseListRequest;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

/**
 * Asks for the songs of a cloud playlist that changed since the list's modify time, one page (pn,
 * rn) at a time.
 */
public class ChangedMusicListRequest extends BaseListRequest {
    private CloudMusicList musicList;

    public CloudMusicList getMusicList() {
        return musicList;
    }

    public void setMusicList(CloudMusicList musicList) {
        this.musicList = musicList;
    }
}
