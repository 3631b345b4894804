/*
 * Declares the view contract through which VipSongListPresenter returns results to the screen,
 * covering successful loads of lists, songs and ads as well as empty and error outcomes.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.VipSongListInfo;
import app.ads.SongRecord;

import java.util.List;

import mvpview.BaseView;

interface VipSongListView extends BaseView {
    void onSongsLoaded(KwList<Music> data, VipSongListInfo songListInfo);
    void onSongListsLoaded(KwList<VipSongListInfo> data);
    /**
     * Called when the ad response is null, has no data or has an empty list.
     */
    void onEmpty();
    /**
     * Receives 3 for a song list with no music, or a code mapped by BasePresenter.mapErrorCode for
     * a failed song request.
     */
    void showError(int errCode);

    void onAdsLoaded(List<SongRecord> data);
}
