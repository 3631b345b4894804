package cn.zenrevik.mod.fm;

import cn.zenrevik.base.bean.fm.ProgramList;

/**
 * Carries the requested channel id through a schedule fetch and hands the list (null when there is
 * none) to FmProgramMgrImpl.invokeOnProgramFetched.
 */
final class ProgramFetchCallback implements FmProgramMgrImpl.ProgramCallback {
    private final FmProgramMgrImpl mgr;
    private final String channelId;

    ProgramFetchCallback(FmProgramMgrImpl mgr, String channelId) {
        this.mgr = mgr;
        this.channelId = channelId;
    }

    @Override
    public void onResult(ProgramList programList) {
        FmProgramMgrImpl.invokeOnProgramFetched(mgr, channelId, programList);
    }
}
