/*
 * Lets the presenter signal that loaded songs are stored and ready to show.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import mvpview.BaseView;

interface HiResMusicView extends BaseView {
    void onSuccess();
}
