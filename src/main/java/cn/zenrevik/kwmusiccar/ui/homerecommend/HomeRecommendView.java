/*
 * Screen contract driven by the home recommend presenter. Song lists and music lists come from
 * list loads. Focus pictures, popup records and ad errors come from ad loads, and the
 * focus-picture and ad-error calls are keyed by AdType.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import app.ads.SongRecord;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.commercialization.AdType;
import mvpview.BaseView;

import java.util.List;

interface HomeRecommendView extends BaseView {
    void showAdError(AdType adType);

    void showFocusPics(List<SongRecord> list, AdType adType);

    void showMusicList(List<Music> list, BaseQukuItem baseQukuItem);

    void showPopupAd(SongRecord songRecord);

    void showSongLists(KwList<SongListInfo> kwList);
}
