/*
 * Captures a name and a RecentBean and passes both to PlayHelper.recordRecent when run, which
 * moves that recording off the calling thread.
 */
package cn.zenrevik.changtingkit.mgr.playcontrol;

import cn.zenrevik.bean.RecentBean;

public final class RecentPlayTask implements Runnable {
    public final String name;
    public final RecentBean recent;

    public RecentPlayTask(String name, RecentBean recent) {
        this.name = name;
        this.recent = recent;
    }

    @Override
    public final void run() {
        PlayHelper.recordRecent(name, recent);
    }
}
