/*
 * Runs PlayHelper.initPlayerStatic on the stored PlayHelper from whatever thread executes this
 * Runnable.
 */
package cn.zenrevik.changtingkit.mgr.playcontrol;

public final class PlayManagerTask implements Runnable {
    public final PlayHelper manager;

    public PlayManagerTask(PlayHelper manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        PlayHelper.initPlayerStatic(manager);
    }
}
