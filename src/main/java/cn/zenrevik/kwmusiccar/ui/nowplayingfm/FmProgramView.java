/*
 * Lets the presenter hand the view the programs and the index to highlight, which may be -1.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import java.util.List;

import cn.zenrevik.base.bean.fm.FmProgramList;
import mvpview.BaseView;

interface FmProgramView extends BaseView {
    void showPrograms(List<FmProgramList.Program> programs, int indexOfCurrentPlay);
}
