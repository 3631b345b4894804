/*
 * Holds the state of a song list screen. The defaults mean a first load in progress, with no list,
 * error code 0 and no paging.
 */
package cn.zenrevik.kwmusiccar.ui.fragment.songlist

import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.kwmusiccar.ui.bean.UIState

data class ListStatus(
        val status: UIState = UIState.LOADING,
        val musicKwList: KwList<Music>? = null,
        val errorCode: Int = 0,
        val isLoadMore: Boolean = false)
