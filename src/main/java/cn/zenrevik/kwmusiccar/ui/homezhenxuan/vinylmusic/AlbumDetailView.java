/*
 * Screen contract for album detail, receiving the loaded detail and whether the album is
 * collected.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;

import mvpview.BaseView;

interface AlbumDetailView extends BaseView {

    void setFavoriteState(boolean favorite);

    void showAlbumDetail(VinylAlbumDetailInfo info);
}
