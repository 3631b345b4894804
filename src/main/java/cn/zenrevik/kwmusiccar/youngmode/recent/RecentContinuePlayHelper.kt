/*
 * Resumes a recently played chapter. If that chapter is already playing or paused, it toggles
 * pause and resume. Otherwise it pages through the book's chapter list until the saved chapter id
 * turns up, then starts the book from that chapter at the saved progress. The callback-based
 * chapter API is wrapped in a suspending call, so the paging loop runs step by step inside one
 * coroutine. Each method first checks a bit in SwordSwitches and returns early when SwordProxy
 * reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.youngmode.recent

import app.api.ApiError
import app.api.BookApi
import app.api.ResultCallback
import cn.zenrevik.bean.ChapterBean
import cn.zenrevik.bean.RecentBean
import cn.zenrevik.bean.online.ChapterListInfo
import cn.zenrevik.changtingkit.mgr.playcontrol.PlayHelper
import cn.zenrevik.kwmusiccar.util.PlayController
import cn.zenrevik.mod.playcontrol.PlayerState
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import download.DownloadManager
import app.request.ChapterListRequest

/**
 * 最近播放的继续播放辅助类。
 * 负责拉取整本章节列表、定位到目标章节并触发播放，同时兼容暂停/继续该章节的逻辑。
 */
object RecentContinuePlayHelper {

    fun onPlayerStateChanged(chapter: RecentChapter?) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1089].toInt() shr 2 and 1) > 0 &&
            SwordProxy.proxyOneArg(chapter, this, 8715).isSupported
        ) return
        // Any other status, including a null status, falls through to loading the chapter list,
        // and a null chapter does nothing at all.
        when (chapter?.status) {
            PlayerState.Status.PLAYING -> PlayHelper.getInstance().pause()
            PlayerState.Status.PAUSE -> PlayHelper.getInstance().continuePlay()
            else -> chapter?.recentBean?.let { fetchPlayListInLoop(it) }
        }
    }

    private fun fetchPlayListInLoop(recentBean: RecentBean) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1089].toInt() shr 3 and 1) > 0 &&
            SwordProxy.proxyOneArg(recentBean, this, 8716).isSupported
        ) return
        // Runs on the main dispatcher, immediately if already on the main thread; any failed page
        // request ends the coroutine without starting playback.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            val chapters = ArrayList<ChapterBean>()
            var targetIndex = 0
            var pageIndex = 0
            var found = false
            // 逐页拉取章节，直到找到目标章节或没有更多数据
            var chapterListInfo = try { requestChapterList(pageIndex, recentBean.bookId) } catch (e: Exception) { return@launch }
            // The loop ends when the chapter is found or a page comes back null or empty. Each
            // pass rescans every accumulated chapter, so targetIndex is a position in the whole
            // list. Example with 30 per page and the target at overall position 45: page 0 adds
            // positions 0 to 29 with no match, then page 1 adds 30 to 59 and sets targetIndex to
            // 45.
            while (!found) {
                val pageData = chapterListInfo?.chapterBeans?.takeIf { it.isNotEmpty() }
                if (pageData != null) {
                    chapters.addAll(pageData)
                    val currentIndex = chapters.size
                    for (i in 0 until currentIndex) {
                        if (chapters[i].mRid == recentBean.chapterId) {
                            targetIndex = i
                            found = true
                            break
                        }
                    }
                    pageIndex++
                } else {
                    // Running out of data also counts as done; if the id never matched,
                    // targetIndex stays 0 and playback starts at the first loaded chapter.
                    found = true
                }
                if (!found) {
                    chapterListInfo = try { requestChapterList(pageIndex, recentBean.bookId) } catch (e: Exception) { return@launch }
                }
            }
            val bookInfo = DownloadManager.getDataStore().getBook(recentBean)
            // chapters holds every page loaded so far, not only the page that contained the
            // target.
            PlayController.getInstance().playBookFrom(bookInfo, chapters, targetIndex, recentBean.progress)
        }
    }

    private suspend fun requestChapterList(page: Int, bookId: Long): ChapterListInfo? {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1089].toInt() shr 4 and 1) > 0) {
            val swordProxy = SwordProxy.proxyMoreArgs(arrayOf(page, bookId), this, 8717)
            if (swordProxy.isSupported) return swordProxy.result as ChapterListInfo?
        }
        // Suspends until ChapterCallback resumes the continuation; a failure result is thrown
        // here, into the caller's try block.
        return suspendCoroutine { continuation ->
            BookApi.getChapterList(
                ChapterListRequest().apply {
                    setPage(page)
                    setPageSize(30)
                    setBookId(bookId)
                    setType(3)
                },
                ChapterCallback(continuation)
            )
        }
    }

    /**
     * Bridges the ResultCallback interface to the suspended coroutine waiting in
     * requestChapterList.
     */
    private class ChapterCallback(
        private val continuation: Continuation<ChapterListInfo?>
    ) : ResultCallback<ChapterListInfo> {
        override fun onResult(error: ApiError?, result: ChapterListInfo?) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1088].toInt() shr 3 and 1) > 0 &&
                SwordProxy.proxyMoreArgs(arrayOf(error, result), this, 8708).isSupported
            ) return
            // ApiTask always passes an error, with code 200 on success. Any other code resumes with
            // an exception, which stops the paging without starting playback. The continuation
            // must be resumed exactly once, because a second resume throws.
            if (error != null && error.code != 200) {
                continuation.resumeWith(Result.failure(Exception(error.toString())))
                return
            }
            // A success may still carry a null result, which the paging loop treats as the end of
            // the data.
            continuation.resumeWith(Result.success(result))
        }
    }
}
