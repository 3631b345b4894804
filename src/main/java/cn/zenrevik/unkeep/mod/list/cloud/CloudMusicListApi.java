package cn.zenrevik.unkeep.mod.list.cloud;

import android.os.Handler;

import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.base.RequestHandle;

/**
 * Cloud playlist operations. Each call returns a RequestHandle, and its result goes to the
 * DataCallback through the Handler set by setHandler.
 */
public interface CloudMusicListApi {

    /**
     * 设置回调执行的Handler
     */
    void setHandler(Handler handler);

    /**
     * 创建新歌单
     *
     * @param musicList 歌单
     */
    RequestHandle createList(CloudMusicList musicList, DataCallback<Long> callback);

    /**
     * 删除现有的歌单
     *
     * @param listId   歌单id
     * @param callback 回调
     */
    RequestHandle deleteList(long listId, DataCallback<Boolean> callback);

    /**
     * 变更云端歌单
     *
     * @param musicList 歌单
     * @param op        操作类型
     * @param rids      rids
     * @param callback  回调
     */
    RequestHandle updateMusicList(CloudMusicList musicList, String op, long[] rids, DataCallback<Boolean> callback);

}
