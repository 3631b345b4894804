package cn.zenrevik.mod.fm;

import cn.zenrevik.base.bean.fm.FmDetail;
import cn.zenrevik.open.ApiCallback;

/**
 * Turns the FM detail answer into a schedule result: FmProgramMgrImpl.invokeNotifyResult passes a
 * non-empty list on for code 0 and null for any error.
 */
final class ProgramCallbackAdapter implements ApiCallback<FmDetail> {
    private final FmProgramMgrImpl.ProgramCallback callback;

    ProgramCallbackAdapter(FmProgramMgrImpl.ProgramCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int code, String message, FmDetail result) {
        // The answer does not name its channel; notifyResult does not read it.
        FmProgramMgrImpl.invokeNotifyResult(callback, code, null, result);
    }
}
