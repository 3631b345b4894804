/*
 * Display callbacks the presenter drives: featured albums, VIP song lists, hi-res zones and vinyl
 * albums each have loading, data and error methods, while songs have only data and error. Error
 * methods receive codes mapped by the presenter, or for songs sometimes an unmapped state.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;

import java.util.List;
import mvpview.BaseView;

interface HomeZhenxuanView extends BaseView {

    void showVipSongListsError(int errorCode);

    void showFeaturedAlbumsError(int errorCode);

    void showHiResZonesLoading();

    void showFeaturedAlbums(KwList<AlbumInfo> albumInfoKwList);

    void showVinylAlbumsLoading();

    void showVipSongListsLoading();

    void showFeaturedAlbumsLoading();


    void showHiResZones(List<HiResZone> hiResZoneList);

    void showVinylAlbums(List<VinylAlbumInfo> vinylAlbumInfos);

    void showVipSongLists(KwList<VipSongListInfo> vipSongListInfoKwList);

    void showSongsError(int errorCode);

    /**
     * tagId is the album, song-list or source id the songs were requested for.
     */
    void showSongs(List<Music> musics, long tagId);

    void showHiResZonesError(int errorCode);

    void showVinylAlbumsError(int errorCode);
}
