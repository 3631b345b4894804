/*
 * Watches recent-chapter state held in view models from a caller-supplied ViewModelStore and
 * passes each state that has a recentBean to the listener. Each fetch launches on the main scope,
 * gets or creates the view model, then collects in that view model's own scope. Collection ends
 * when the store clears the view model, not with this delegate. Repeated calls each start another
 * collector.
 */
package cn.zenrevik.kwmusiccar.youngmode.delegate

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import cn.zenrevik.kwmusiccar.youngmode.recent.RecentChapterInBookViewModel
import cn.zenrevik.kwmusiccar.youngmode.recent.YoungModeRecentChapterViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 少儿推荐页数据层委托，负责观察最近章节
 */
class YoungModeRecommendRepositoryDelegate {

    /**
     * Main.immediate runs each launch at once when already on the main thread, where
     * ViewModelProvider must be used; SupervisorJob keeps one failed launch from cancelling
     * the others.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    /**
     * 监听最近章节变化，有最近章节时回调 listener
     */
    fun fetchRecentChapter(viewModelStore: ViewModelStore, recentSelectionListener: RecentSelectionListener) {
        scope.launch {
            val selection = ViewModelProvider(viewModelStore, YoungModeRecentChapterViewModel.factory)
                .get(YoungModeRecentChapterViewModel::class.java)
            // The outer launch ends at once; this inner collector lives as long as the view model,
            // and the listener is called on the main thread.
            selection.viewModelScope.launch {
                // collectLatest drops an unfinished callback when a newer state arrives; states
                // with a null recentBean are skipped.
                selection.state.collectLatest { state ->
                    state.recentBean?.let { bean ->
                        recentSelectionListener.onSelected(state)
                    }
                }
            }
        }
    }

    /**
     * 获取指定书籍的最近章节
     */
    fun fetchRecentChapterByBookId(bookId:Long ,viewModelStore: ViewModelStore, recentSelectionListener: RecentSelectionListener) {
        scope.launch {
            // The factory runs only when the store has no instance under this class's key, so a
            // later bookId on the same store gets the view model made for the first one.
            val selection = ViewModelProvider(viewModelStore, RecentChapterInBookViewModel.factory(bookId))
                .get(RecentChapterInBookViewModel::class.java)
            selection.viewModelScope.launch {
                selection.chapterFlow.collectLatest { state ->
                    state.recentBean?.let { bean ->
                        recentSelectionListener.onSelected(state)
                    }
                }
            }
        }
    }

}
