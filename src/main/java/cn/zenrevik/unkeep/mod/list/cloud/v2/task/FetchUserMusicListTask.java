/*
 * Fetches the user's cloud playlists and reconciles the local lists with them. run checks login
 * and calls fetchMusicLists with this task. On success, filterResult runs syncMusicLists, which
 * matches each GENERAL cloud list first by title and then by cloud id, and updates, renames or
 * creates a local user list accordingly. New lists are marked pending so FetchMusicListDetailTask
 * can later fill their songs. It then refreshes the three fixed lists and hides user-created local
 * lists that the server no longer has. Cloud fields are copied as image to showName, version to
 * playMode, song count to radioId and flag to sequence.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import cn.zenrevik.unkeep.mod.list.cloud.CloudMusicListApiImpl;
import seldatia.SeldaTiaHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取用户的创建的云音乐列表
 */
public class FetchUserMusicListTask extends AbstractCloudTask<List<CloudMusicList>> {

    private static final String TAG = "FetchUserMusicListTask";

    /**
     * Lists created during the current sync, rebuilt on each successful result; filterResult hides
     * them again if the task was aborted.
     */
    List<MusicListInner> createdLists = null;

    public FetchUserMusicListTask(long uid) {
        super(uid);
    }

    @Override
    protected boolean filterResult(ApiResult<List<CloudMusicList>> result) {
        // A failed fetch is only logged; both outcomes return true.
        if (result.isSuccess()) {
            createdLists = new ArrayList<>();
            syncMusicLists(result.getData());
            // After a cancellation, lists already inserted for this user are passed to
            // setListVisible(name, false), which deletes them without notifying.
            if (isAborted() && createdLists.size() > 0) {
                for (MusicList musicList : createdLists) {
                    SeldaTiaHolder.getSeldaTia().setListVisible(musicList.getName(), false);
                }
                KwLogger.info(TAG, "清楚插入到新登录用户列表的歌单");
            }
        } else {
            KwLogger.info(TAG, "获取用户歌单列表失败: " + result.toString());
        }
        return true;
    }

    /**
     * 跟本地的数据进行比较，本地不存在的插入新的，多的删除掉
     */
    private void syncMusicLists(List<CloudMusicList> list) {
        // Returning here also skips the deletion pass, so an empty server reply hides no local
        // lists.
        if (list == null || list.isEmpty()) {
            KwLogger.info(TAG, "list is null or empty");
            return;
        }
        boolean isCreated;
        // Keyed by title and filled only for GENERAL lists; the deletion pass uses it to decide
        // which local user lists still exist on the server. The fixed lists never enter it.
        Map<String, CloudMusicList> map = new HashMap<String, CloudMusicList>();
        for (CloudMusicList cloudMusicList : list) {
            // Aborting mid-loop returns before the deletion pass. Lists already created remain in
            // createdLists for filterResult's cleanup.
            if (isAborted()) {
                KwLogger.info(TAG, "登录用户改变或者用户取消，操作抛弃2");
                return;
            }
            // Stays true unless a local match is updated in place. The same-title-different-id
            // branch leaves it true, so a fresh list is also created there.
            isCreated = true;
            if ("GENERAL".equals(cloudMusicList.getType())) {
                String name = cloudMusicList.getTitle();
                MusicListInner musicList = (MusicListInner) SeldaTiaHolder.getSeldaTia().getListByName(name);
                // With no local list of this title, a local list with the same cloud id means the
                // server renamed it. Its songs move to the new title and its metadata is
                // refreshed.
                if (musicList == null) {
                    long listId = cloudMusicList.getListId();
                    musicList = (MusicListInner) SeldaTiaHolder.getSeldaTia().getListById(listId);
                    if (musicList != null) {
                        isCreated = false;
                        KwLogger.info(TAG, "服务端修改了名称；旧名称为 " + musicList.getName() + " 新名称为: " + cloudMusicList.getTitle());
                        SeldaTiaHolder.getSeldaTia().moveListMusic(musicList.getName(), cloudMusicList.getTitle());
                        musicList.setShowName(cloudMusicList.getImage());
                        musicList.setPlayMode(cloudMusicList.getVersion());
                        musicList.setRadioId(cloudMusicList.getMusicNum());
                        musicList.setSequence(cloudMusicList.getFlag());
                    }
                } else if (musicList.getCloudId() != cloudMusicList.getListId()) {
                    if (musicList.getCloudId() != cloudMusicList.getListId()) {
                        KwLogger.info(TAG, "本地和服务器出现同名歌单，但是id不一样；" + name + " local: " + musicList.getCloudId() + " SERVER: " + cloudMusicList.getListId());
                        // A cloud id of 0 or less marks a list never uploaded. It is renamed, for
                        // example "Road" to "Road[1]", freeing the title for the server list
                        // created below. A list holding another cloud id is hidden instead.
                        if (musicList.getCloudId() <= 0) {
                            // 生成兼容的新名称，并修改本地名称
                            String newName = name + "[1]";
                            KwLogger.info(TAG, "歌单是本地创建的，更名为: " + newName);
                            musicList.setRadioId(cloudMusicList.getMusicNum()); // 主要更新歌曲数量
                            SeldaTiaHolder.getSeldaTia().moveListMusic(name, newName);
                        } else {
                            SeldaTiaHolder.getSeldaTia().setListVisible(name, false);
                            KwLogger.info(TAG, "服务器已删除: " + name + " id: " + musicList.getCloudId());
                        }
                    }
                } else {
                    // Same title and same cloud id: the metadata is refreshed, and the local
                    // version is only logged.
                    int localVersion = musicList.getVersion();
                    KwLogger.info(TAG, name + " SERVER: " + cloudMusicList.getVersion() + " local: " + localVersion);
                    isCreated = false;
                    musicList.setShowName(cloudMusicList.getImage());
                    musicList.setPlayMode(cloudMusicList.getVersion());
                    musicList.setRadioId(cloudMusicList.getMusicNum());
                    musicList.setSequence(cloudMusicList.getFlag());
                }
                if (isCreated) {
                    // The pending flag set below is what FetchMusicListDetailTask clears once it
                    // has processed this list.
                    MusicListInner newAdd = new MusicListInner(ListType.LIST_USER_CREATE, SeldaTiaHolder.getSeldaTia().getListNameById(cloudMusicList.getTitle()));
                    newAdd.setPlayMode(cloudMusicList.getVersion());
                    newAdd.setCloudId(cloudMusicList.getListId());
                    newAdd.setShowName(cloudMusicList.getImage());
                    newAdd.setPending(true);// 表示等待被同步
                    newAdd.setRadioId(cloudMusicList.getMusicNum());
                    newAdd.setSequence(cloudMusicList.getFlag());
                    // Recorded before insertion so that abort cleanup in filterResult can find it.
                    createdLists.add(newAdd);
                    SeldaTiaHolder.getSeldaTia().updateList(newAdd, false);
                    KwLogger.info(TAG, "本地不存在歌单:" + cloudMusicList.getTitle() + " 已添加");
                }
                // The key is the server title in every branch, so a server-renamed list is matched
                // under its new name in the deletion pass.
                map.put(name, cloudMusicList);
            } else if ("MOBI_DEFAULT".equals(cloudMusicList.getType())) {
                // 默认列表
                MusicListInner musicList = (MusicListInner) SeldaTiaHolder.getSeldaTia().getListByName("默认列表");
                // Fixed lists are matched by their fixed local name. Unlike GENERAL lists, they
                // take the server's cloud id and are never created when missing.
                KwLogger.info(TAG, "musicList " + musicList);
                if (musicList != null) {
                    int localVersion = musicList.getVersion();
                    KwLogger.info(TAG, "默认列表:  SERVER: " + cloudMusicList.getVersion() + " local: " + localVersion);
                    musicList.setShowName(cloudMusicList.getImage());
                    musicList.setPlayMode(cloudMusicList.getVersion());
                    musicList.setCloudId(cloudMusicList.getListId());
                    musicList.setRadioId(cloudMusicList.getMusicNum());
                    musicList.setSequence(cloudMusicList.getFlag());
                }
            } else if ("MYFAVORITE".equals(cloudMusicList.getType())) {
                // 我喜欢听
                MusicListInner musicList = (MusicListInner)  SeldaTiaHolder.getSeldaTia().getListByName("我喜欢听");
                KwLogger.info(TAG, "musicList " + musicList);
                if (musicList != null) {
                    int localVersion = musicList.getVersion();
                    KwLogger.info(TAG, "我喜欢:  SERVER: " + cloudMusicList.getVersion() + " local: " + localVersion);
                    musicList.setShowName(cloudMusicList.getImage());
                    musicList.setPlayMode(cloudMusicList.getVersion());
                    musicList.setCloudId(cloudMusicList.getListId());
                    musicList.setRadioId(cloudMusicList.getMusicNum());
                    musicList.setSequence(cloudMusicList.getFlag());
                }
            } else if ("PC_DEFAULT".equals(cloudMusicList.getType())) {
                // PC默认列表
                MusicListInner musicList = (MusicListInner)  SeldaTiaHolder.getSeldaTia().getListByName("PC默认列表");
                KwLogger.info(TAG, "musicList " + musicList);
                if (musicList != null) {
                    int localVersion = musicList.getVersion();
                    KwLogger.info(TAG, "pc默认列表:  SERVER: " + cloudMusicList.getVersion() + " local: " + localVersion);
                    musicList.setShowName(cloudMusicList.getImage());
                    musicList.setPlayMode(cloudMusicList.getVersion());
                    musicList.setCloudId(cloudMusicList.getListId());
                    musicList.setRadioId(cloudMusicList.getMusicNum());
                    musicList.setSequence(cloudMusicList.getFlag());
                }
            }
        }
        KwLogger.info(TAG, "开始处理服务器删除的数据");
        // A final abort check before any local list is hidden.
        if (isAborted()) {
            KwLogger.info(TAG, "登录用户改变或者用户取消，操作抛弃3");
            return;
        }
        Collection<MusicList> musicLists = SeldaTiaHolder.getSeldaTia().getListsByType(ListType.LIST_USER_CREATE);
        if (musicLists != null && musicLists.size() > 0) {
            for (MusicList temp : musicLists) {
                if (isAborted()) {
                    KwLogger.info(TAG, "登录用户改变或者用户取消，操作抛弃3");
                    return;
                }
                MusicListInner musicList = (MusicListInner) temp;
                // A user-created local list missing from the server set is hidden only if it has a
                // cloud id above 0. A list with id 0 has not been uploaded yet and is kept.
                if (!map.containsKey(musicList.getName())) {
                    if (musicList.getCloudId() > 0) {
                        SeldaTiaHolder.getSeldaTia().setListVisible(musicList.getName(), false);
                        KwLogger.debug(TAG, "服务器已删除: " + musicList.getName());
                    } else {
                        KwLogger.debug(TAG, "还未提交到服务器: " + musicList.getName());
                    }
                } else {
                    CloudMusicList cloudMusicList = map.get(musicList.getName());
                    // -1 appears in the log only when the map holds a null entry; the value is not
                    // used beyond logging.
                    int verison = -1;
                    if (cloudMusicList != null) {
                        verison = cloudMusicList.getVersion();
                    }
                    KwLogger.debug(TAG, "无需删除 " + musicList.getName() + ": " + musicList.getVersion() + " SERVER: " + verison);
                    musicList.getVersion();
                }
            }
        }
    }

    @Override
    public void run() {
        // When the login check fails, the callback receives error 3006 and no fetch is made.
        if (ensureLoggedIn(TAG, "用户未登录，获取用户歌单列表不执行")) {
            CloudMusicListApiImpl cloudMusicListManager = CloudApiHolder.getCloudApi();
            cloudMusicListManager.fetchMusicLists(this);
        } else {
            notifyCallback(new ErrorResult<>(3006, "用户未登录"));
        }
    }
}
