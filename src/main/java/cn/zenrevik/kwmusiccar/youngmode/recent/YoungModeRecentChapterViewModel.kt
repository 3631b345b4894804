/*
 * Publishes the latest recent-download record, the first one with categoryId 1, paired with a
 * player status, and refreshes it when the player reports a matching state change. Construction
 * registers a listener with PlayerStateManager and runs one lookup using the current status. Each
 * lookup reads the recents on the IO dispatcher and then emits into updates, which state re-shares
 * with a replay of one. onCleared removes the listener.
 */
package cn.zenrevik.kwmusiccar.youngmode.recent

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cn.zenrevik.changtingkit.mgr.playcontrol.PlayHelper
import cn.zenrevik.mod.playcontrol.PlayerState
import cn.zenrevik.mod.playcontrol.PlayerStateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import download.DownloadManager
class YoungModeRecentChapterViewModel : ViewModel() {

    private val updates = MutableSharedFlow<RecentChapter>(replay = 1)
    /**
     * Eagerly starts sharing at once in viewModelScope, so the value from the initial lookup is
     * kept for a collector that subscribes later.
     */
    val state = updates.shareIn(viewModelScope, SharingStarted.Eagerly, 1)

    private val playerStateObserver = PlayerStateManager.StateListener {
        // 只处理 contentType 为 4 的播放内容
        if (4 != it.playContent.contentType) {
            return@StateListener
        }
        // 播放状态改变时，重新获取最近章节
        when (it.status) {
            PlayerState.Status.INIT, PlayerState.Status.PLAYING,
            PlayerState.Status.PAUSE,
            PlayerState.Status.STOP -> {
                fetchChapterList(it.status)
            }

            else -> Unit
        }
    }

    /**
     * The lookup in flight, so that a newer status replaces an older one still running.
     */
    private var fetchJob: Job? = null

    init {
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateObserver)
        // This initial lookup gives state a value before any player event arrives.
        fetchChapterList(PlayerStateManager.getInstance().playerState.status)
    }

    private fun fetchChapterList(status: PlayerState.Status) {
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            // 取最近记录中第一条 categoryId 为 1 的记录
            val downloadCourse = withContext(Dispatchers.IO) {
                val downloads = DownloadManager.getDataStore().getAllRecents()
                downloads.find {
                    it.categoryId == 1
                }
            }

            // The current chapter's mRid is matched against the recent record's chapterId below.
            val chapterId = PlayHelper.getInstance().currentChapter?.mRid
            // 当前播放的章节与最近记录的章节一致时沿用传入的播放状态
            val isPlaying = chapterId != null &&
                PlayerStateManager.getInstance().playerState.playMode == 4 &&
                downloadCourse != null && chapterId == downloadCourse.chapterId

            updates.emit(
                RecentChapter(
                    if (isPlaying) {
                        status
                    } else {
                        PlayerState.Status.INIT
                    },
                    downloadCourse
                )
            )
        }
    }

    companion object {
        /** For RecentChapterPlayerListener: the same handling as this model's own listener. */
        @JvmStatic
        fun onPlayerStateChanged(viewModel: YoungModeRecentChapterViewModel, state: PlayerState) {
            viewModel.playerStateObserver.onStateChanged(state)
        }

        val factory: ViewModelProvider.Factory
            get() {
                return object : ViewModelProvider.Factory {
                    @SuppressLint("un_safe_cast_issue")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        // modelClass is ignored, so this factory only works when callers request
                        // this class.
                        return YoungModeRecentChapterViewModel() as T
                    }
                }
            }
    }

    public override fun onCleared() {
        super.onCleared()
        // Without this call, the manager would keep the listener, which calls back into this
        // cleared ViewModel.
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateObserver)
    }
}
