/*
 * What the presenter drives: songs for an album, an error or empty state code, or one matched
 * hi-res zone.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;

import java.util.List;

import mvpview.BaseView;

interface HiResAlbumView extends BaseView {
    void showSongs(List<Music> musics, long albumId);

    void showError(int errorState);

    void showZone(HiResZone zone);
}
