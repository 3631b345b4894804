/*
 * Read access to the current channel id, plus the init and release lifecycle from Releasable.
 */
package cn.zenrevik.mod.fm;

import lifecycle.Releasable;

/**
 * 从节目单更新电台名兵自动切换电台
 */
public interface FmProgramMgr extends Releasable {

    String getChannelId();
}
