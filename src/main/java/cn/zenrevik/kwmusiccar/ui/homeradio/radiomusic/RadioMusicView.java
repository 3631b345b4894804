/*
 * View contract through which the presenter hands a loaded radio list to the screen.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import cn.zenrevik.base.bean.quku.RadioInfo;

import java.util.List;

import mvpview.BaseView;

interface RadioMusicView extends BaseView {
    void showRadios(List<RadioInfo> list);
}
