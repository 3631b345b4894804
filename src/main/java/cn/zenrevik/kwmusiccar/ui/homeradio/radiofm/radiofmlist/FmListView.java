/*
 * View contract with one extra call that delivers a fetched FM list for display.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist;

import cn.zenrevik.base.bean.fm.FMContent;

import java.util.List;

import mvpview.BaseView;

interface FmListView extends BaseView {
   void showFmList(List<FMContent> list);
}
