/*
 * Runnable wrapper that, when executed, calls VipManagerImpl.reload on the instance it was built
 * with.
 */
package cn.zenrevik.unkeep.mod.userinfo.vip;

public final class BackgroundTaskRunnable implements Runnable {
    public final VipManagerImpl task;

    public BackgroundTaskRunnable(VipManagerImpl task) {
        this.task = task;
    }

    @Override
    public final void run() {
        VipManagerImpl.reload(this.task);
    }
}
