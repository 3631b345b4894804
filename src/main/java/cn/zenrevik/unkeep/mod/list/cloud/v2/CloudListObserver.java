/*
 * Translates local playlist change events into cloud sync tasks handed to a CloudTaskController.
 * Each event looks the list up by name in the SeldaTia holder and keeps only the list types and
 * cloud ids the sync supports. It then enqueues a TaskBean carrying an op code plus a cloud id,
 * rids or a list name. Songs with a nonzero excludeFlag never reach a cloud task.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2;

import app.cloud.TaskBean;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.CloudTaskController;
import listener.ListChangeListener;
import seldatia.SeldaTiaHolder;

import java.util.ArrayList;
import java.util.List;

public class CloudListObserver extends ListChangeListener {

    private CloudTaskController taskManager;

    public CloudListObserver(CloudTaskController controller) {
        taskManager = controller;
    }

    /**
     * Collects the rids of songs whose excludeFlag is 0, in list order. For three songs where the
     * second has excludeFlag 1, the result holds the first and third rids.
     */
    private Long[] getMusicIds(List<Music> musics) {
        List<Long> musicIds = new ArrayList<>();
        for (int i = 0; i < musics.size(); i++) {
            Music music = musics.get(i);
            if (music.excludeFlag == 0) {
                musicIds.add(music.rid);
            }
        }
        return musicIds.toArray(new Long[musicIds.size()]);
    }


    @Override
    public void onMusicUpdated(String listId, List<Music> removeList, List<Music> addList) {
        super.onMusicUpdated(listId, removeList, addList);

        KwLogger.info("CloudListObserver", "IListObserver_updateMusic " + listId + ", deleteSize " + (removeList == null ? 0 : removeList.size()) + ", insertSize " + (addList == null ? 0 : addList.size()));
        MusicListInner list = (MusicListInner) SeldaTiaHolder.getSeldaTia().getListByName(listId);

        if (list == null) {
            KwLogger.info("CloudListObserver", "IListObserver_updateMusic musicList is null");
            return;
        }

        // Only the favourites list and user-created lists are synced. The two empty branches let
        // those types fall through, and every other type stops here.
        if (list.getListType() == ListType.LIST_MY_FAVORITE) { // 我喜欢的歌曲
            // nothing to do
        } else if (list.getListType() == ListType.LIST_USER_CREATE) {
            // nothing to do
        } else {
            KwLogger.info("CloudListObserver", "IListObserver_updateMusic unsupport listtype:" + list.getListType());
            return;
        }
        long cloudId = list.getCloudId();
        // Removal needs an existing cloud id, since the task addresses the list by bean.id; a list
        // with cloudId 0 produces no delete task.
        if (cloudId > 0 && removeList != null && removeList.size() > 0) {   //删除
            KwLogger.info("CloudListObserver", "deleteMusic: " + removeList.size());
            TaskBean bean = new TaskBean();
            bean.id = cloudId;
            bean.op = 4; // 删除
            bean.setRids(getMusicIds(removeList));
            // If every removed song is excluded, the rid array is empty and nothing is enqueued.
            if (bean.rids != null && bean.rids.length > 0) {
                taskManager.enqueue(bean);
            } else {
                KwLogger.info("CloudListObserver", "deleteMusic empty");
            }
        }
        // This branch does not test cloudId, so the add task carries whatever id the list holds.
        if (addList != null && addList.size() > 0) {    //添加
            KwLogger.info("CloudListObserver", "insertMusic: " + addList.size());
            TaskBean bean = new TaskBean();
            bean.id = cloudId;
            bean.op = 3; // 添加
            bean.setRids(getMusicIds(addList));
            if (bean.rids != null && bean.rids.length > 0) {
                taskManager.enqueue(bean);
            } else {
                KwLogger.info("CloudListObserver", "insertMusic empty");
            }
        }
    }

    @Override
    public void onListChanged(String parent, String subList) {
        super.onListChanged(parent, subList);
    }

    @Override
    public void onListInserted(String name) {
        super.onListInserted(name);
        CloudMusicList musicList = new CloudMusicList();
        musicList.setTitle(name);
        MusicListInner list = (MusicListInner) SeldaTiaHolder.getSeldaTia().getListByName(name);
        if (list == null) {
            KwLogger.info("CloudListObserver", "IListObserver_insertList： " + name + " list: " + list);
            return;
        }
        KwLogger.info("CloudListObserver", "IListObserver_insertList： " + name + " listType: " + list.getListType() + " id: " + list.getCloudId());

        // Only user-created lists without a cloud id get a create task, keyed by name because no
        // cloud id exists yet; lists with cloudId > 0 are skipped.
        if (list.getListType() != ListType.LIST_USER_CREATE) {
            return;
        }

        if (list.getCloudId() > 0) {
            return;
        }

        TaskBean bean = new TaskBean();
        bean.name = name;
        bean.op = 1; // 添加
        taskManager.enqueue(bean);
    }

    @Override
    public void onListDeleted(MusicList musicList) {
        // The list is cast to MusicListInner to read its cloud id. A delete task is only enqueued
        // for user-created lists that already have a cloud id, so purely local lists never reach
        // the cloud.
        long listId = ((MusicListInner) musicList).getCloudId();
        KwLogger.info("CloudListObserver", "IListObserver_deleteListV2： " + musicList + " listId:" + listId);


        if (listId > 0 && musicList.getListType() == ListType.LIST_USER_CREATE) {
            TaskBean bean = new TaskBean();
            bean.id = listId;
            bean.op = 2; //删除
            taskManager.enqueue(bean);
        } else {
            KwLogger.info("CloudListObserver", "歌单类型不是LIST_USER_CREATE 或者是本地歌单不要云同步");
        }
    }

}
