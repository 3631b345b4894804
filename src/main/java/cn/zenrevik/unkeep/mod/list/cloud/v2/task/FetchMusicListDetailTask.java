/*
 * Downloads one cloud playlist's songs in pages of 100 and syncs them into the local list with the
 * same title. setMusicList must supply the list before run. run calls fetchPage, which checks
 * login and abort state and asks CloudMusicListApiImpl.fetchChangedMusicList for the current page,
 * passing this task along. filterResult handles each reply: it appends songs to musics and
 * requests the next page, returning false, while fewer than the reported total are held; otherwise
 * it updates the local list and returns true. Errors go to notifyCallback as code 3006 when
 * ensureLoggedIn fails or no list is set, and 3010 when aborted.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.mod.list.cloud.bean.ChangedCloudMusicList;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import cn.zenrevik.unkeep.mod.list.cloud.CloudMusicListApiImpl;
import seldatia.SeldaTiaHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取云歌单详情并加载到本地
 */
public class FetchMusicListDetailTask extends AbstractCloudTask<ChangedCloudMusicList> implements ListIdProvider {

    private static final String TAG = "FetchMusicListDetailTask";

    /**
     * Zero-based page index, advanced in filterResult each time another page is requested.
     */
    private int page = 0;
    private CloudMusicList musicList;
    /**
     * Accumulates songs across all pages; this class never clears it, so one instance serves one
     * fetch.
     */
    private List<Music> musics = new ArrayList<>();
    private CloudMusicListApiImpl cloudMusicListManager = CloudApiHolder.getCloudApi();
    private boolean forceRefresh = false;

    public FetchMusicListDetailTask(long uid) {
        super(uid);
    }

    @Override
    protected boolean filterResult(ApiResult<ChangedCloudMusicList> result) {
        ChangedCloudMusicList changedCloudMusicList = result.getData();
        if (changedCloudMusicList == null) {
            KwLogger.warn(TAG, "changedCloudMusicList is null");
            return true;
        }
        // An unchecked result means the list has not changed. The local list's play-mode field
        // holds the server version set by FetchUserMusicListTask, so updateVersion adopts that
        // version and the pending flag is cleared without syncing any songs.
        if (!changedCloudMusicList.isChecked()) {
            MusicListInner mli = (MusicListInner) SeldaTiaHolder.getSeldaTia().getListByName(musicList.getTitle());
            if (mli != null) {
                mli.updateVersion(mli.getPlayMode());
                mli.setPending(false); // 标记一下
            }
            KwLogger.warn(TAG, musicList.getTitle() + " 歌单数据没有变化");
            return true;
        }
        KwList<Music> tempMusic = changedCloudMusicList.getMusics();
        KwLogger.warn(TAG, musicList.getTitle() + "   spage:" + page + " result：" + result);
        // A failed result or a null music list falls through to return true and leaves the local
        // list untouched.
        if (result.isSuccess() && tempMusic != null) {
            if (!tempMusic.isEmpty()) {
                musics.addAll(tempMusic.getItems());
                // Example with total 250: page 0 holds 100, and 100 < 250 fetches page 1; 200 <
                // 250 fetches page 2; 250 is not below 250, so the sync runs. An empty page also
                // ends paging.
                if (!musics.isEmpty() && musics.size() < tempMusic.getTotal()) {
                    page++;
                    fetchPage();
                    return false;
                }
            } else {
                KwLogger.info(TAG, musicList.getTitle() + " page: " + page + " no data");
            }
            KwLogger.info(TAG, musicList.getTitle() + " musics: " + musics.size());
            MusicListInner existedMusicList = (MusicListInner) SeldaTiaHolder.getSeldaTia().getListByName(musicList.getTitle());
            if (existedMusicList != null) {
                existedMusicList.updateVersion(existedMusicList.getPlayMode());
                existedMusicList.setPending(false);
                // The whole accumulated song list is synced in one call after the last page, never
                // page by page.
                SeldaTiaHolder.getSeldaTia().syncListMusic(musics, existedMusicList, true);
            } else {
                KwLogger.warn(TAG, musicList.getTitle() + musicList.getTitle() + " 被删除了，不处理");
            }
        }
        return true;
    }

    @Override
    public void run() {
        fetchPage();
    }

    private void fetchPage() {
        if (ensureLoggedIn(TAG, "用户未登录，获取用户歌单歌曲不执行")) {
            // A null musicList reaches the same 3006 "not logged in" error as a failed login
            // check.
            if (musicList != null) {
                KwLogger.info(TAG, StringUtils.formatSafe("cloudMusicListName:%s 开始获取  page:%s count:%s", musicList.getTitle(), page, 100));
                // Checked before every page request, so a cancel or user change stops paging
                // between pages.
                if (isAborted()) {
                    KwLogger.info(TAG, "登录用户改变或者用户取消，操作抛弃1");
                    notifyCallback(new ErrorResult<>(3010, "用户取消"));
                    return;
                }
                KwLogger.warn(TAG, musicList.getTitle() + "   id:" + musicList.getListId());
                cloudMusicListManager.fetchChangedMusicList(musicList, page, 100, this, isForceRefresh());
                return;
            }
        }
        notifyCallback(new ErrorResult<>(3006, "用户未登录"));
    }

    public CloudMusicList getMusicList() {
        return musicList;
    }

    /**
     * 获取总页数
     */
    public int getPageCount() {
        if (musicList == null) {
            return 0;
        }
        int total = musicList.getMusicNum();
        // Ceiling division by the page size: 250 gives 2 plus 1 for the remainder, so 3; 200 gives
        // 2; 0 gives 0.
        int count = total / 100;
        if (total % 100 != 0) {
            count++;
        }
        return count;
    }

    public void setMusicList(CloudMusicList musicList) {
        this.musicList = musicList;
    }

    @Override
    public long getListId() {
        final CloudMusicList musicList = getMusicList();
        // Falls back to 0 when no list has been set.
        return musicList != null ? musicList.getListId() : 0;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }
}
