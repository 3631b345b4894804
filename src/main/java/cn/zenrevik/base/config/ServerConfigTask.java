package cn.zenrevik.base.config;

/**
 * Runnable wrapper so the blocking server-config request can run on the NET thread pool instead of
 * the caller's thread.
 */
public final class ServerConfigTask implements Runnable {

    public final ConfMgrImpl impl;


    /**
     * Creates a new {@code ServerConfigTask} instance.
     *
     * @param impl the value of {@link #impl}
     */
    public ServerConfigTask(ConfMgrImpl impl) {
        this.impl = impl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        ConfMgrImpl.refreshServerConfig(impl);
    }

}
