/*
 * Contract through which the album list presenter hands loaded albums to its screen.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;

import java.util.List;

import mvpview.BaseView;

interface AlbumListView extends BaseView {

    void displayAlbums(List<VinylAlbumInfo> items);
}
