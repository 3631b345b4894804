/*
 * Turns a comma-separated string of song ids into a music request and plays the songs that come
 * back. handleArguments parses the ids and passes them, with a QukuResultCallback, to
 * MusicRequests. handleRequestState maps a request state to onLoading, onError or onMusicsLoaded.
 * While something is playing, a single song may be inserted into the temporary list at the current
 * position; otherwise the whole result replaces the play list from index 0. clearCallback nulls
 * the callback, and after that loaded songs are neither reported nor played.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying

import app.core.ServiceLocator
import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.kwmusiccar.util.PlayController
import cn.zenrevik.mod.playcontrol.PlayerState
import cn.zenrevik.mod.playcontrol.PlayerStateManager
import cn.zenrevik.mod.quku.QukuRequestState
import cn.zenrevik.open.MusicRequests
import cn.zenrevik.unkeep.base.bean.PlayFrom

class NowPlayingSchemeHelper(private var callback: PlayCallback?) {

    interface PlayCallback {
        fun onLoading()
        fun onSuccess()
        fun onError(message: String)
    }

    /**
     * Any exception from parsing or from starting the request is logged and swallowed, so the
     * callback never receives an error for it.
     */
    fun handleArguments(ids: String, autoPlay: Boolean) {
        try {
            KwLogger.debug(TAG, "handlerArguments: ids = $ids, autoPlay=$autoPlay")

            val parsedIds = parseIds(ids)
            if (parsedIds.isNotEmpty()) {
                loadMusicsByIds(parsedIds, autoPlay)
            } else {
                KwLogger.info(TAG, "handlerArguments ids is invalid")
            }
        } catch (e: Exception) {
            KwLogger.error(TAG, "handlerArguments exception: ${e.message}")
        }
    }

    fun clearCallback() {
        callback = null
    }

    /**
     * Every part whose parsed value is 0 is dropped, including parts that fall back to the 0L
     * default given to parseLongOr; for example "12,0,34" gives [12, 34].
     */
    private fun parseIds(ids: String): List<Long> {
        if (ids.isEmpty()) {
            return emptyList()
        }

        return ids.split(",")
            .mapNotNull { str ->
                StringUtils.parseLongOr(str, 0L).takeIf { valueLong -> valueLong != 0L }
            }
    }

    private fun loadMusicsByIds(ids: List<Long>, autoPlay: Boolean) {
        MusicRequests.requestMusics(ids, QukuResultCallback(this, autoPlay))
    }

    /**
     * Songs play only while a callback is set, so a request that finishes after clearCallback has
     * no effect.
     */
    private fun onMusicsLoaded(songs: List<Music>, autoPlay: Boolean) {
        if (songs.isEmpty()) {
            callback?.onError("没有找到歌曲")
            return
        }

        callback?.let {
            it.onSuccess()
            playMusics(songs, autoPlay)
        }
    }

    private fun playMusics(songs: List<Music>, autoPlay: Boolean) {
        when {
            songs.size == 1 -> playSingle(songs, autoPlay)
            else -> enqueueAndPlay(songs)
        }
    }

    /**
     * 单首歌曲：正在播放临时列表时插入到当前位置（不自动播放时插到下一首），
     * 否则直接替换列表播放
     */
    private fun playSingle(songs: List<Music>, autoPlay: Boolean) {
        val music = songs.first()

        // When the player is not playing, the temporary-list insert is skipped and the song
        // replaces the list.
        if (PlayerStateManager.getInstance().playerState.status != PlayerState.Status.PLAYING) {
            enqueueAndPlay(songs)
            return
        }

        val playControl = ServiceLocator.getPlayer()
        val info = playControl.nowPlayList
        if (info != null && info.listType == ListType.LIST_TEMPORARY) {
            val curMusic = playControl.nowPlayMusic
            // When the current song has sourceType 1, the insert path is skipped and the list is
            // replaced instead.
            if (curMusic == null || curMusic.sourceType != 1) {
                val seldaTia = ServiceLocator.getSeldaTia()
                // When deleteMusicAt does not return -1, the song is also removed with removeMusic
                // before it is inserted again.
                if (seldaTia.deleteMusicAt(ListType.LIST_TEMPORARY.key, music) != -1) {
                    seldaTia.removeMusic(ListType.LIST_TEMPORARY.key, music)
                }
                var curIndex = ServiceLocator.getPlayer().nowPlayIndex
                // Without autoPlay the song goes one slot after the current index: index 3 inserts
                // at 4 and is left to play next. With autoPlay it takes index 3 and is played
                // there at once.
                if (!autoPlay) {
                    curIndex++
                }
                singlePlay(seldaTia.insertMusic(ListType.LIST_TEMPORARY.key, music, curIndex), curIndex, autoPlay)
                return
            }
        }
        enqueueAndPlay(songs)
    }

    /**
     * result is the return of insertMusic. -2 reports a full list and -1 a failed insert. Any
     * other value plays the temporary list from position, but only when autoPlay is set.
     */
    private fun singlePlay(result: Int, position: Int, autoPlay: Boolean){
        if (result == -2) {
            callback?.onError("播放列表已满，插入列表失败")
        } else if (result == -1) {
            callback?.onError("插入播放列表失败:${result}")
        } else {
            val list = ServiceLocator.getSeldaTia().getListByName(ListType.LIST_TEMPORARY.key)
            if(list == null){
                KwLogger.error(TAG, "singlePlay: temp musicList is null")
                callback?.onError("插入歌曲播放失败")
            }else{
                if (autoPlay) {
                    PlayController.getInstance().playMusicListAt(list.toList(), position, PlayFrom.H5.value)
                }
            }
        }
    }

    private fun enqueueAndPlay(songs: List<Music>) {
        PlayController.getInstance().replaceAndPlayWith(songs, 0, PlayFrom.H5.value)
    }

    companion object {
        private const val TAG = "NowPlayingSchemeHelper"

        /**
         * Sitting in the companion lets this read the private callback and onMusicsLoaded; a null
         * state, or any state other than LOADING and SUCCESS, reports msg as the error.
         */
        fun handleRequestState(
            schemeHelper: NowPlayingSchemeHelper,
            autoPlay: Boolean,
            state: QukuRequestState?,
            msg: String,
            songs: List<Music>
        ) {
            when (state) {
                QukuRequestState.LOADING -> {
                    schemeHelper.callback?.onLoading()
                }

                QukuRequestState.SUCCESS -> {
                    schemeHelper.onMusicsLoaded(songs, autoPlay)
                }

                else -> {
                    schemeHelper.callback?.onError(msg)
                }
            }
        }
    }

}
