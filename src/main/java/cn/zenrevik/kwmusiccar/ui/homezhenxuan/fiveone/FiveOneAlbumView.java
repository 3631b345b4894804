/*
 * Calls the album presenter makes on its screen: pages of albums, one album's tracks, and error or
 * empty states given by type.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import mvpview.BaseView;

interface FiveOneAlbumView extends BaseView {
    void showError(int errorType);
    void showAlbums(KwList<AlbumInfo> kwList);
    void showTracks(KwList<Music> musicList, AlbumInfo albumInfo);
}
