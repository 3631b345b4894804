/*
 * Contract that the presenter drives: a loading state, the zone list or its error, and a song page
 * or its error.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;

import java.util.List;

import mvpview.BaseView;

interface HiResZoneView extends BaseView {
    void showLoading();

    void showSongs(List<Music> songs, long id);

    void showSongsError(int errorType);

    void showZonesError(int errorType);

    void showZones(List<HiResZone> zones);
}
