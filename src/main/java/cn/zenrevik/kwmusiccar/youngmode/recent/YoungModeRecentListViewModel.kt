/*
 * Loads recent entries off the main thread and exposes them as a state flow that moves from
 * loading to has-data. loadRecentChapterList resets the state to loading and reads every recent
 * from the download data store on the IO dispatcher. It then keeps the entries with category 1 and
 * publishes them. uiState is a read-only view of that state, and createFactory supplies the
 * factory a ViewModelProvider needs to build this class.
 */
package cn.zenrevik.kwmusiccar.youngmode.recent

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import download.DownloadManager

class YoungModeRecentListViewModel : ViewModel() {

    private val mutableState = MutableStateFlow(RecentChapterList(RecentChapterList.STATUS_LOADING, null))

    /**
     * The flow is shared eagerly in viewModelScope and seeded with the current value, so a new
     * collector gets the loading state at once.
     */
    val uiState: StateFlow<RecentChapterList> =
        mutableState.stateIn(viewModelScope, SharingStarted.Eagerly, mutableState.value)

    fun loadRecentChapterList() {
        val switches = SwordSwitches.switches1
        if (switches != null && ((switches[1093].toInt() shr 1) and 1) > 0 &&
            SwordProxy.proxyOneArg(null, this, 8746).isSupported
        ) {
            return
        }
        viewModelScope.launch {
            // Resetting to loading before each read means a repeated call shows loading again and
            // then replaces the earlier list instead of merging with it.
            mutableState.update { RecentChapterList(RecentChapterList.STATUS_LOADING, null) }

            // Only the data store read runs on IO, and the result comes back to viewModelScope's
            // dispatcher before it is published.
            val list = withContext(Dispatchers.IO) {
                // Only entries whose categoryId equals 1 are kept. If none match, the state still
                // becomes STATUS_HAS_DATA, with an empty list.
                DownloadManager.getDataStore().getAllRecents().filter {
                    it.categoryId == 1
                }
            }

            mutableState.update { RecentChapterList(RecentChapterList.STATUS_HAS_DATA, list) }
        }
    }

    companion object {

        fun createFactory(): ViewModelProvider.Factory {
            val switches = SwordSwitches.switches1
            if (switches != null && ((switches[1091].toInt() shr 4) and 1) > 0) {
                val result = SwordProxy.proxyOneArg(null, this, 8733)
                if (result.isSupported) {
                    return result.result as ViewModelProvider.Factory
                }
            }
            return ViewModelFactory()
        }

        private class ViewModelFactory : ViewModelProvider.Factory {

            @SuppressLint("un_safe_cast_issue")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val switches = SwordSwitches.switches1
                if (switches != null && ((switches[1090].toInt() shr 7) and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(modelClass, this, 8728)
                    if (result.isSupported) {
                        return result.result as T
                    }
                }
                // A new YoungModeRecentListViewModel is returned whatever modelClass asks for,
                // through an unchecked cast to T.
                return YoungModeRecentListViewModel() as T
            }
        }
    }
}
