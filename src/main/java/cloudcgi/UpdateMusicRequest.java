package cloudcgi;

import app.cgi.BaseListRequest;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

/**
 * Adds songs to or removes them from a cloud playlist: op names the change, rids the songs. The
 * JSON body CloudMusicListApiImpl posts is built from these values.
 */
public class UpdateMusicRequest extends BaseListRequest {
    private final String op;
    private CloudMusicList musicList;
    private long[] rids;

    public UpdateMusicRequest(String op) {
        this.op = op;
    }

    public String getOp() {
        return op;
    }

    public CloudMusicList getMusicList() {
        return musicList;
    }

    public void setMusicList(CloudMusicList musicList) {
        this.musicList = musicList;
    }

    public long[] getRids() {
        return rids;
    }

    public void setRids(long[] rids) {
        this.rids = rids;
    }
}
