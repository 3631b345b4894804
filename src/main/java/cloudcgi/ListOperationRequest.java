package cloudcgi;

import app.cgi.BaseListRequest;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

/**
 * An operation on one cloud playlist as a whole: the operation code (CloudMusicListApiImpl uses 4
 * to create and 2 to delete) and the list it applies to.
 */
public class ListOperationRequest extends BaseListRequest {
    private int operation;
    private CloudMusicList musicList;

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public CloudMusicList getMusicList() {
        return musicList;
    }

    public void setMusicList(CloudMusicList musicList) {
        this.musicList = musicList;
    }
}
