/*
 * Publishes, for one book, its most recent chapter together with a play status, and refreshes it
 * when the shared player reports a change. The constructor registers a player-state listener and
 * runs a first lookup, and onCleared removes that listener again. Each lookup cancels the one
 * before it, reads the book's recents on the IO dispatcher and compares the first entry with the
 * chapter now playing. It then emits a RecentChapter into a flow that replays its latest value.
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
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import download.DownloadManager

class RecentChapterInBookViewModel(val bookId: Long) : ViewModel() {
    
    private val chapterState = MutableSharedFlow<RecentChapter>(1)
    /**
     * Because sharing starts eagerly with a replay of one, a collector that joins late still gets
     * the latest RecentChapter at once.
     */
    val chapterFlow: SharedFlow<RecentChapter> = chapterState.shareIn(viewModelScope, SharingStarted.Eagerly, 1)
    
    private val playerListener = PlayerStateManager.StateListener { onPlayerStateChanged(this, it) }
    
    /**
     * The lookup in flight, so that a newer status replaces an older one still running.
     */
    private var fetchJob: Job? = null
    
    init {
        PlayerStateManager.getInstance().addPlayerStateListener(playerListener)
        fetchChapterListByBookId(PlayerStateManager.getInstance().playerState.status)
    }
    
    private fun fetchChapterListByBookId(playStatus: PlayerState.Status) {
        // Cancelling first keeps a slower, older lookup from emitting after a newer one, so the
        // last value emitted matches the latest status.
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            val lastChapter = withContext(Dispatchers.IO) {
                DownloadManager.getDataStore().getRecents(bookId).firstOrNull()
            }
            val playChapter = PlayHelper.getInstance().getCurrentChapter()
            // Only the chapter currently playing from this book reports the live play status
            val status = run {
                if (playChapter == null) {
                    return@run null
                }
                val currentRid = playChapter.mRid
                val currentPlayerState = PlayerStateManager.getInstance().playerState
                // For example, in play mode 4 with current rid 7 and a first recent whose
                // chapterId is 7, a PAUSE status passes through; with rid 8 the result is null.
                if (currentPlayerState.playMode == 4 && lastChapter != null && currentRid == lastChapter.chapterId) {
                    return@run playStatus
                }
                return@run null
            } ?: PlayerState.Status.INIT
            chapterState.emit(
                RecentChapter(
                    status = status,
                    recentBean = lastChapter,
                )
            )
        }
    }
    
    override fun onCleared() {
        super.onCleared()
        // Without this, the manager keeps the listener, and with it this cleared model,
        // registered.
        PlayerStateManager.getInstance().removePlayerStateListener(playerListener)
    }
    
    companion object {
        /**
         * The factory supplies bookId because this model has no no-argument constructor. It
         * returns that model for any requested class, whatever modelClass is.
         */
        class BookIdFactory(private val bookId: Long) : ViewModelProvider.Factory {
            @SuppressLint("un_safe_cast_issue")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return RecentChapterInBookViewModel(bookId) as T
            }
        }
        
        fun factory(bookId: Long): ViewModelProvider.Factory = BookIdFactory(bookId)
        
        @JvmStatic
        fun onPlayerStateChanged(
            model: RecentChapterInBookViewModel,
            state: PlayerState
        ) {
            // States for any other content type never trigger a lookup.
            if (4 != state.playContent.contentType) {
                return
            }
            val playStatus = state.status ?: return
            // Only PLAYING, PAUSE and STOP refresh the chapter; a null status or any other status
            // is ignored.
            when (playStatus) {
                PlayerState.Status.PLAYING -> {
                    model.fetchChapterListByBookId(playStatus)
                }
                PlayerState.Status.PAUSE -> {
                    model.fetchChapterListByBookId(playStatus)
                }
                PlayerState.Status.STOP -> {
                    model.fetchChapterListByBookId(playStatus)
                }
                else -> {}
            }
        }
    }
}
