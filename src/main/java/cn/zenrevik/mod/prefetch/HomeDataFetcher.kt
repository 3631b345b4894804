/*
 * Turns OpenApi's callback-based request for the home song list into a suspend call: fetchHomeData
 * suspends its coroutine until HomeDataCallback resumes it with the delivered result.
 */
package cn.zenrevik.mod.prefetch

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.open.DataCallback
import cn.zenrevik.open.OpenApi
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 首页数据获取：负责对接数据层，请求首页歌单数据。
 */
class HomeDataFetcher {
    /**
     * 发起接口请求并返回首页数据。
     */
    suspend fun fetchHomeData(): ApiResult<KwList<SongListInfo>> = suspendCoroutine { continuation ->
        OpenApi.requestHomeSongList(HomeDataCallback(continuation))
    }

    /**
     * Links one request to one continuation, so deliver must be called exactly once: a second
     * resume throws, and no call leaves the caller suspended.
     */
    private class HomeDataCallback(
        private val continuation: Continuation<ApiResult<KwList<SongListInfo>>>
    ) : DataCallback<KwList<SongListInfo>> {
        override fun deliver(result: ApiResult<KwList<SongListInfo>>) {
           continuation.resume(result)
        }

    }
}
