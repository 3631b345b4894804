/*
 * Loads the songs of one catalog item (artist, album, billboard or song list) page by page and
 * publishes the list state for the UI. The item's runtime type picks one DataSource. Each
 * DataSource turns a callback request into a suspending call. load() runs in viewModelScope, asks
 * the DataSource for a page, and adds the songs to musicList. Each outcome is emitted as a
 * ListStatus through state. The companion also holds the factory and updatePayBar. updatePayBar
 * stores pay bar info in PaySwitchUtil when cacheSongList asks for it.
 */
package cn.zenrevik.kwmusiccar.ui.fragment.songlist

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.AlbumInfo
import cn.zenrevik.base.bean.quku.ArtistInfo
import cn.zenrevik.base.bean.quku.BaseQukuItem
import cn.zenrevik.base.bean.quku.BillboardInfo
import cn.zenrevik.base.bean.quku.FiveOneAlbumInfo
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.kwmusiccar.ui.bean.UIState
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil
import cn.zenrevik.mvp.presenter.BasePresenter
import cn.zenrevik.open.DataCallback
import cn.zenrevik.open.FiveOneVoiceApi
import cn.zenrevik.open.OpenApi
import cn.zenrevik.open.base.FetchSongLitMusicType
import cn.zenrevik.open.base.SortArtistAlbumType
import pay.PayBarItem
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class OnlineMusicListViewModel(private val item: BaseQukuItem, private val isFiltered: Boolean) :
    ViewModel() {

    companion object {

        /**
         * A ViewModelProvider.Factory is needed because the view model's constructor takes the
         * item and the filter flag.
         */
        class ViewModelFactoryImpl(private val item: BaseQukuItem, private val isFiltered: Boolean) :
            ViewModelProvider.Factory {
            @SuppressLint("un_safe_cast_issue")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Builds an OnlineMusicListViewModel from the item and flag it captured, whatever
                // modelClass was asked for.
                return OnlineMusicListViewModel(item, isFiltered) as T
            }
        }

        /**
         * Gives callers the factory as a plain ViewModelProvider.Factory.
         */
        fun createFactory(item: BaseQukuItem, isFiltered: Boolean): ViewModelProvider.Factory =
            ViewModelFactoryImpl(item, isFiltered)

        /**
         * Only the first PayBarItem of a successful, non-empty result is stored. A failure, a null
         * list or an empty list just logs and stores nothing.
         */
        @JvmStatic
        fun updatePayBar(result: ApiResult<List<PayBarItem>>) {
            if (result.isSuccess) {
                val data = result.data
                if (!data.isNullOrEmpty()) {
                    PaySwitchUtil.getInstance().addPayInfo(data[0])
                    return
                }
            }
            KwLogger.info("OnlineMusicListViewModel", "fetchPaySwitchPayBarInfo error")
        }
    }

    /**
     * Chosen once, on first use, from the item's runtime type. FiveOneAlbumInfo has to be tested
     * before AlbumInfo, because FiveOneAlbumDataSource takes an AlbumInfo, so a FiveOneAlbumInfo
     * would otherwise fall into the AlbumDataSource branch. An unknown item type gets
     * EmptyDataSource.
     */
    private val dataSource: DataSource by lazy {
        if (item is ArtistInfo) {
            ArtistDataSource(item)
        } else if (item is FiveOneAlbumInfo) {
            FiveOneAlbumDataSource(item)
        } else if (item is AlbumInfo) {
            AlbumDataSource(item)
        } else if (item is BillboardInfo) {
            BillboardDataSource(item)
        } else if (item is SongListInfo) {
            if (isFiltered) SongListFilterDataSource(item) else SongListDataSource(item)
        } else {
            EmptyDataSource()
        }
    }

    // The lazy property's own private getter already takes the JVM name getDataSource.
    @JvmName("obtainDataSource")
    private fun getDataSource(): DataSource {
        return dataSource
    }

    /**
     * Holds the index of the last page that loaded. A failed load leaves it unchanged, so the next
     * load-more asks for the same page again.
     */
    private var pageIndex: Int = 0

    /**
     * Holds the last launched load. load() cancels it before starting another, and checkJob reads
     * it to skip repeat loads.
     */
    private var loadJob: Job? = null

    /**
     * Collects the songs from every page loaded since the last fresh load. It is emitted as the
     * list of each successful result.
     */
    private val musicList = mutableListOf<Music>()

    private val mutableState = MutableStateFlow(ListStatus())

    /**
     * A read-only view of mutableState. It is shared eagerly in viewModelScope and starts with the
     * current (empty) ListStatus.
     */
    val state: StateFlow<ListStatus> = mutableState.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        mutableState.value
    )

    // With checkJob set, a job that is still running or already finished is not started again.
    fun load(loadMore: Boolean, checkJob: Boolean = false) {
        // Once any load has finished, a checkJob call never loads again, even after a failure.
        // Only a call without checkJob starts a new load.
        if (checkJob == true) {
            if (loadJob?.isActive == true) {
                KwLogger.info("OnlineMusicListViewModel", "load isActive or Completed")
                return
            } else if (loadJob?.isCompleted == true) {
                KwLogger.info("OnlineMusicListViewModel", "load isActive or Completed")
                return
            }
        }
        KwLogger.info("OnlineMusicListViewModel", "load")
        // Cancelling the previous job means a refresh stops a load-more that is still running, so
        // a late page cannot be added after the list is cleared.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // pageIndex belongs to this instance. A fresh load asks for page 0, and each load-more
            // asks for the page after the last one loaded. pageIndex moves only once that page
            // arrives, so pages go 0, 1, 2 and so on.
            val page = if (loadMore) pageIndex + 1 else 0
            // Only a fresh load drops the old state and shows LOADING. A load-more keeps the
            // current list on screen while it waits.
            if (!loadMore) mutableState.update { ListStatus(status = UIState.LOADING) }
            // Pages hold 100 songs. Example: page 0 returns 100 songs and page 1 returns 40, which
            // gives a list of 140.
            val result = getDataSource().fetchMusic(page, 100)
            val data = if (result?.isSuccess == true) {
                result?.data
            } else {
                null
            }
            if (data != null) {
                // The list is cleared only here, after new data has arrived, so a failed refresh
                // keeps the old songs in musicList.
                if (!loadMore) musicList.clear()
                pageIndex = page
                musicList.addAll(data.list)
                // Replaces the page's own list with the full list so far, so the UI gets every
                // loaded song and not just the newest page.
                data.list = musicList
                // The third value, 0, sits where the failure branch passes a mapped error code.
                // The loadMore flag goes with the status so the UI can tell a refreshed list from
                // a longer one.
                mutableState.update { ListStatus(status = UIState.SUCCESS, data, 0, loadMore) }
            } else {
                mutableState.update {
                    ListStatus(
                        status = UIState.FAIL,
                        null,
                        BasePresenter.mapErrorCode(result.errorInfo),
                        loadMore
                    )
                }
            }
        }
    }

    // Fetches one page of music for the list item.
    interface DataSource {
        /**
         * Suspends until the request delivers its result. A failed request comes back as an
         * ApiResult that load() checks with isSuccess.
         */
        suspend fun fetchMusic(pageIndex: Int, pageSize: Int): ApiResult<KwList<Music>>
    }

    /**
     * Asks for the artist's songs sorted by SortArtistAlbumType.Hot.
     */
    class ArtistDataSource(private val artist: ArtistInfo) : DataSource {

        override suspend fun fetchMusic(pageIndex: Int, pageSize: Int): ApiResult<KwList<Music>> {
            // The coroutine stays suspended until the callback calls deliver. It resumes with
            // whatever ApiResult arrives, success or failure.
            return suspendCancellableCoroutine { continuation ->
                OpenApi.fetchArtistMusic(
                    artist,
                    SortArtistAlbumType.Hot,
                    pageIndex,
                    pageSize,
                    ArtistResultCallback(continuation)
                )
            }
        }

        /**
         * Resumes the waiting coroutine. Resuming a continuation twice throws
         * IllegalStateException, so deliver may run only once per request.
         */
        private class ArtistResultCallback(private val continuation: CancellableContinuation<ApiResult<KwList<Music>>>) :
            DataCallback<KwList<Music>> {
            override fun deliver(result: ApiResult<KwList<Music>>) {
                continuation.resume(result)
            }
        }
    }

    /**
     * Asks for the album's songs page by page with the given paging values.
     */
    class AlbumDataSource(private val album: AlbumInfo) : DataSource {

        override suspend fun fetchMusic(pageIndex: Int, pageSize: Int): ApiResult<KwList<Music>> {
            return suspendCancellableCoroutine { continuation ->
                OpenApi.fetchAlbumMusic(
                    album,
                    pageIndex,
                    pageSize,
                    AlbumResultCallback(continuation)
                )
            }
        }

        private class AlbumResultCallback(private val continuation: CancellableContinuation<ApiResult<KwList<Music>>>) :
            DataCallback<KwList<Music>> {
            override fun deliver(result: ApiResult<KwList<Music>>) {
                continuation.resume(result)
            }
        }
    }

    /**
     * Only the billboard's id goes into the request.
     */
    class BillboardDataSource(private val billboard: BillboardInfo) : DataSource {

        override suspend fun fetchMusic(pageIndex: Int, pageSize: Int): ApiResult<KwList<Music>> {
            return suspendCancellableCoroutine { continuation ->
                OpenApi.fetchBillboardMusic(
                    billboard.id,
                    pageIndex,
                    pageSize,
                    BillboardResultCallback(continuation)
                )
            }
        }

        private class BillboardResultCallback(private val continuation: CancellableContinuation<ApiResult<KwList<Music>>>) :
            DataCallback<KwList<Music>> {
            override fun deliver(result: ApiResult<KwList<Music>>) {
                continuation.resume(result)
            }
        }
    }

    /**
     * Requests the song list with FetchSongLitMusicType.NotFilter. It is used when the view model
     * was created with isFiltered false.
     */
    class SongListDataSource(private val songList: SongListInfo) : DataSource {

        override suspend fun fetchMusic(pageIndex: Int, pageSize: Int): ApiResult<KwList<Music>> {
            return suspendCancellableCoroutine { continuation ->
                OpenApi.fetchSongListMusic(
                    songList.id,
                    pageIndex,
                    pageSize,
                    FetchSongLitMusicType.NotFilter,
                    SongListResultCallback(continuation)
                )
            }
        }

        private class SongListResultCallback(private val continuation: CancellableContinuation<ApiResult<KwList<Music>>>) :
            DataCallback<KwList<Music>> {
            override fun deliver(result: ApiResult<KwList<Music>>) {
                continuation.resume(result)
            }
        }
    }

    /**
     * The same request as SongListDataSource, but with FetchSongLitMusicType.Filter. It is used
     * when isFiltered is true.
     */
    class SongListFilterDataSource(private val songList: SongListInfo) : DataSource {

        override suspend fun fetchMusic(pageIndex: Int, pageSize: Int): ApiResult<KwList<Music>> {
            return suspendCancellableCoroutine { continuation ->
                OpenApi.fetchSongListMusic(
                    songList.id,
                    pageIndex,
                    pageSize,
                    FetchSongLitMusicType.Filter,
                    SongListFilterResultCallback(continuation)
                )
            }
        }

        private class SongListFilterResultCallback(private val continuation: CancellableContinuation<ApiResult<KwList<Music>>>) :
            DataCallback<KwList<Music>> {
            override fun deliver(result: ApiResult<KwList<Music>>) {
                continuation.resume(result)
            }
        }
    }

    /**
     * Used for item types that have no request of their own.
     */
    class EmptyDataSource : DataSource {
        override suspend fun fetchMusic(pageIndex: Int, pageSize: Int): ApiResult<KwList<Music>> {
            // Returns a default ApiResult right away, with no request and no suspension.
            return ApiResult()
        }
    }

    /**
     * Serves FiveOneAlbumInfo items through FiveOneVoiceApi instead of OpenApi.
     */
    class FiveOneAlbumDataSource(private val album: AlbumInfo) : DataSource {

        /**
         * Only the album goes to FiveOneVoiceApi.fetchMusic. The pageIndex and pageSize from
         * load() are not passed on.
         */
        override suspend fun fetchMusic(pageIndex: Int, pageSize: Int): ApiResult<KwList<Music>> {
            return suspendCancellableCoroutine { continuation ->
                FiveOneVoiceApi.fetchMusic(
                    album,
                    FiveOneAlbumResultCallback(continuation)
                )
            }
        }

        private class FiveOneAlbumResultCallback(private val continuation: CancellableContinuation<ApiResult<KwList<Music>>>) :
            DataCallback<KwList<Music>> {
            override fun deliver(result: ApiResult<KwList<Music>>) {
                continuation.resume(result)
            }
        }
    }

    // Requests the pay bar info only when none is cached for this id yet.
    fun cacheSongList(musicId: String) {
        val payInfo = PaySwitchUtil.getInstance().findPayInfo(musicId)
        if (payInfo == null) {
            // The result goes to the companion's updatePayBar. That stores the first item, so a
            // later call with the same id finds it in PaySwitchUtil and sends no request.
            OpenApi.fetchPaySwitchPayBarInfo(musicId) { result -> updatePayBar(result) }
        }
    }
}
