/*
 * View contract the location presenter drives, adding showLocations for the filtered list.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation;

import cn.zenrevik.base.bean.fm.Location;

import java.util.List;

import mvpview.BaseView;

interface RadioFmLocationView extends BaseView {

    void showLocations(List<Location> list);
}
