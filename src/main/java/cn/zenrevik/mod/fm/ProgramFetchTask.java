package cn.zenrevik.mod.fm;

/**
 * The schedule request of one channel, run as a network job on the thread pool.
 */
final class ProgramFetchTask implements Runnable {
    private final String channelId;
    private final FmProgramMgrImpl.ProgramCallback callback;

    ProgramFetchTask(String channelId, FmProgramMgrImpl.ProgramCallback callback) {
        this.channelId = channelId;
        this.callback = callback;
    }

    @Override
    public void run() {
        FmProgramMgrImpl.invokeRequestPrograms(channelId, callback);
    }
}
