/*
 * Starts the home song-list request early and keeps its result for whoever collects later:
 * prefetchHome launches a job in viewModelScope that awaits HomeDataFetcher and emits into a
 * replaying flow, which homeStateFlow exposes.
 */
package cn.zenrevik.mod.prefetch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.base.log.KwLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class HttpPrefetchViewModel : ViewModel() {
    companion object {
    }

    private val homeDataFlow = MutableSharedFlow<ApiResult<KwList<SongListInfo>>>(replay = 1)

    /**
     * Shared eagerly with replay 1, so a screen that starts collecting after the request finished
     * still gets the last result at once.
     */
    val homeStateFlow: SharedFlow<ApiResult<KwList<SongListInfo>>> = homeDataFlow
        .shareIn(viewModelScope, SharingStarted.Eagerly, replay = 1)

    private var prefetchJob: Job? = null
    /**
     * True once any job has been launched, whether it is running, finished or cancelled; false
     * only before the first prefetchHome call.
     */
    val isPrefetching: Boolean
        get() = prefetchJob?.isActive == true || prefetchJob?.isCompleted == true

    /**
     * Each call starts a new request and replaces prefetchJob, and the earlier job may still emit.
     */
    fun prefetchHome() {
        KwLogger.debug("HttpPrefetch","prefetchHome start")
        prefetchJob = viewModelScope.launch {
            KwLogger.debug("HttpPrefetch","prefetchHome start in launch")
            val result = HomeDataFetcher().fetchHomeData()
            homeDataFlow.emit(result)
            KwLogger.debug("HttpPrefetch","job complete")
        }
    }
}
