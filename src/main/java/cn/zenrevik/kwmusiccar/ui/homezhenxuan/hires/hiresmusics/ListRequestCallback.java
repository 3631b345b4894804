/*
 * Adapts the open-API list callback to HiResMusicPresenter, passing state, message and list
 * unchanged to onListResult so the presenter's private handler processes module results.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

public final class ListRequestCallback implements cn.zenrevik.open.ListRequestCallback {
    public final HiResMusicPresenter presenter;

    public ListRequestCallback(HiResMusicPresenter hiResMusicPresenter) {
        this.presenter = hiResMusicPresenter;
    }

    @Override
    public final void onResult(QukuRequestState qukuRequestState, String message, List list) {
        HiResMusicPresenter.onListResult(this.presenter, qukuRequestState, message, list);
    }
}
