/*
 * Relays each QR login state code from QrLoginViewMgr to PersonalRecommendView.notifyQrState,
 * along with the view captured at construction. The state integer passes through unchanged.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import cn.zenrevik.mod.userinfo.login.QrLoginViewMgr;

public final class QrLoginListener implements QrLoginViewMgr.StateCallback {
    public final PersonalRecommendView view;

    public QrLoginListener(PersonalRecommendView personalRecommendView) {
        this.view = personalRecommendView;
    }

    @Override
    public final void onQrState(int state) {
        PersonalRecommendView.notifyQrState(this.view, state);
    }
}
