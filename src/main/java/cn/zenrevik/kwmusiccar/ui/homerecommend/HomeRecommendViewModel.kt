/*
 * Loads the home recommendation song lists and passes the ApiResult to a callback. It prefers data
 * that HttpPrefetchViewModel is already prefetching. That view model is taken from a
 * ViewModelProvider built on the owner returned by KwApp.getInstance3. All loading runs in this
 * view model's viewModelScope.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.mod.prefetch.HomeDataFetcher
import cn.zenrevik.mod.prefetch.HttpPrefetchViewModel
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches
import kotlinx.coroutines.launch

class HomeRecommendViewModel : ViewModel() {
    companion object

    fun fetchHomeData(refresh: Boolean, callback: (ApiResult<KwList<SongListInfo>>?) -> Unit) {
        val switches1 = SwordSwitches.switches1
        // If the switch bit is set and the proxy supports the call, the method returns at once and
        // never invokes callback.
        if (switches1 != null && (switches1[1051].toInt() shr 1 and 1) > 0
                && SwordProxy.proxyMoreArgs(arrayOf<Any?>(refresh, callback), this, 8410).isSupported) return
        KwLogger.debug("HttpPrefetch", "fetchHomeData start")
        val activity = KwApp.getInstance3()
        val viewModel = ViewModelProvider(activity).get(HttpPrefetchViewModel::class.java)
        // A refresh always bypasses prefetched data and fetches directly.
        val isPrefetch = viewModel.isPrefetching && !refresh
        if (isPrefetch) {
            viewModelScope.launch {
                // collect keeps running, so callback fires again for every value homeStateFlow
                // emits until viewModelScope is cancelled. A null, failed or data-less value
                // triggers a direct fetch instead.
                viewModel.homeStateFlow.collect {
                    KwLogger.debug("HttpPrefetch", "prefetchHomeData collect")
                    val result = if (it?.data != null && it.isSuccess) {
                        it
                    } else {
                        KwLogger.debug("HttpPrefetch", "prefetchHomeData collect not success, reload list")
                        HomeDataFetcher().fetchHomeData()
                    }
                    callback(result)
                }
            }
        } else {
            viewModelScope.launch {
                KwLogger.debug("HttpPrefetch", "fetchHomeData isReload")
                val result = HomeDataFetcher().fetchHomeData()
                callback(result)
            }
        }
    }
}
