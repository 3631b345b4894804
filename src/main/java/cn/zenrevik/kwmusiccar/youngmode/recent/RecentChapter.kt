/*
 * Pairs a player status with a recent entry that may be null.
 */
package cn.zenrevik.kwmusiccar.youngmode.recent

import cn.zenrevik.bean.RecentBean
import cn.zenrevik.mod.playcontrol.PlayerState

data class RecentChapter(val status: PlayerState.Status, val recentBean: RecentBean?) {
}
