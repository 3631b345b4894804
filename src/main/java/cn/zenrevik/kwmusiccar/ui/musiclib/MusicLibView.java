/*
 * Declares the display calls MusicLibPresenter makes on its view. These cover the library data or
 * a shared error after loadData, and paired show and error methods for albums, album tracks,
 * billboard tracks, song list tracks, and ads keyed by AdType.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.commercialization.AdType;

import app.ads.SongRecord;

import java.util.List;

import mvpview.BaseView;

interface MusicLibView extends BaseView {
    void showLibraryData(List<KwList<CategoryListInfo>> sheets,
                         List<BillboardInfoV2> billboards,
                         KwList<ArtistCategoryInfo> artistList);
    void showError(int errorCode);
    void showAlbumsError(int errorCode);
    void showAlbums(List<AlbumInfo> albums);
    /**
     * Used for category and song list failures, including empty results.
     */
    void showSongListError(int errorCode);
    void showBillboardMusic(KwList<Music> billboardMusic);
    void showSongListMusic(KwList<Music> songListMusic);
    /**
     * Used for billboard track failures, including empty results.
     */
    void showMusicError(int errorCode);
    void showAlbumMusic(KwList<Music> musics);
    void showAlbumMusicError(int errCode);
    void showAds(List<SongRecord> list, AdType type);
    void showAdError(AdType type);
}
