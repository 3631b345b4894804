/*
 * Lets the presenter hand the screen a non-empty list of FM contents to show.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmsublist;

import cn.zenrevik.base.bean.fm.FMContent;

import java.util.List;

import mvpview.BaseView;

interface RadioFmSublistView extends BaseView {

    void showFmList(List<FMContent> items);
}
