/*
 * Adapts FmApi's untyped ApiCallback to the presenter by casting data to FmProgramList. A null
 * passes through and, with code 0, ends in the empty state; any other type throws
 * ClassCastException.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import cn.zenrevik.base.bean.fm.FmProgramList;
import cn.zenrevik.open.ApiCallback;

public final class ProgramLoadCallback implements ApiCallback {
    public final FmProgramPresenter presenter;

    public ProgramLoadCallback(FmProgramPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResult(int code, String message, Object data) {
        FmProgramPresenter.dispatchResult(this.presenter, code, message, (FmProgramList) data);
    }
}
