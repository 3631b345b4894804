/*
 * Callbacks the daily recommendation presenter uses to deliver loaded songs and mark the first
 * completed load.
 */
package cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.dailyrec.DailyRecInfo;

import java.util.List;

import mvpview.BaseView;

interface DailyRecommendView extends BaseView {
    void onFirstLoadComplete();

    void showDailyRecommend(DailyRecInfo dailyRecInfo, List<Music> list);
}
