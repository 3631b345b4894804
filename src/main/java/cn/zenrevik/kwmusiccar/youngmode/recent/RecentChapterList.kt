/*
 * Holds a load status and the recent entries, with data null while loading.
 */
package cn.zenrevik.kwmusiccar.youngmode.recent

import cn.zenrevik.bean.RecentBean

data class RecentChapterList(val status: Int, val data: List<RecentBean>?) {

    companion object {
        const val STATUS_LOADING = 1
        const val STATUS_HAS_DATA = 2
    }
}
