/*
 * Shows an online song list or album as a scrolling list, loads its pages through
 * OnlineMusicListViewModel and starts playback from a chosen row. onCreate reads the arguments and
 * builds the view model. onViewCreated then builds the views, registers three MessageManager
 * observers and collects the view model's ListStatus flow into StateCollector. StateCollector
 * sends each status to onDataLoaded or handleLoadStatus, which update the adapter, the status view
 * and the paging flags loading and hasMore. ScrollListener reads those flags to ask for the next
 * page. Clicks and play-all log an event and then go through onPageStateChanged into
 * PlayController. Almost every method first checks a SwordSwitches bit and returns early when
 * SwordProxy reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui.fragment.songlist

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.AlbumInfo
import cn.zenrevik.base.bean.quku.BaseQukuItem
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.base.config.ConfMgr
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.log.sevicelevel.LogReporter
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.core.messagemgr.MessageManager
import cn.zenrevik.core.messagemgr.MessageType
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.ui.StatusView
import cn.zenrevik.kwmusiccar.ui.VipBadgeHolder
import cn.zenrevik.kwmusiccar.ui.adapter.MusicListAdapter
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences
import cn.zenrevik.kwmusiccar.ui.bean.UIState
import cn.zenrevik.kwmusiccar.ui.dialog.PlayPermissionChecker
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager
import cn.zenrevik.kwmusiccar.util.EmptyPlayerListener
import cn.zenrevik.kwmusiccar.util.MusicActionUtils
import cn.zenrevik.kwmusiccar.util.PlayController
import cn.zenrevik.kwmusiccar.util.ToastUtil
import cn.zenrevik.mod.download.DownloadState
import cn.zenrevik.mod.skin.SkinManager
import cn.zenrevik.service.PlayDelegate
import cn.zenrevik.statistics.SourceType

import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

import download.DownloadTask

import java.util.HashMap

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import listener.MusicDetailListener
import listener.PlayerListener

import stats.StatsReporter.StatisticsLogger

import listener.ListChangeListener
import listener.MusicChangeListener

import mvpview.AdAwareView

import decoration.SpaceItemDecoration2

import cn.zenrevik.kwmusiccasvip.R

/**
 * Takes retry clicks from StatusView through RetryListener. The parent-scoped view model, the
 * paging flags and the adapter are the state that all loading paths share.
 */
class OnlineMusicListFragment : BaseKuwoFragment(),
    StatusView.RetryListener,
    AdAwareView {

    /**
     * Chosen by resolveTabIndex from the source-type path. FIVEONE and HIRES switch the analytics
     * names and the page type to album variants, and the other values use the song-list variants.
     */
    enum class TabIndex {
        VINYL, //黑胶
        FIVEONE, // 5.1
        HIRES,
        VIPSONG
    }

    /**
     * Assigned in initViews. Any status emitted before onViewCreated would touch it before it is
     * initialised, so initViews has to run before initData starts collecting.
     */
    private lateinit var stateUtils: StatusView

    /**
     * Obtained in onCreate from the parent fragment's ViewModelStore when there is a parent, so
     * fragments under the same parent can get the same instance.
     */
    private lateinit var viewModel: OnlineMusicListViewModel

    /**
     * Read from arguments in onCreate, falling back to a default MusicListPreferences. Its flags
     * control header visibility, auto-play, the permission check, reloading on list changes and
     * the start index.
     */
    private lateinit var fragmentArgs: MusicListPreferences

    /**
     * Created only when searchKeyword is non-empty at initViews time, so every use of it goes
     * through a safe call.
     */
    private var vipDialog: VipBadgeHolder? = null

    /**
     * Used only in onPageStateChanged when fragmentArgs.isCollapsed is true, to ask whether the
     * user may play before playback replaces the queue.
     */
    private val playPermissionChecker = PlayPermissionChecker()

    //播放全部TextView
    private var playAllText: TextView? = null

    /**
     * Kept together with playAllText so that updateFreeModeState can recolour all three header
     * texts at once.
     */
    private var operationIcon: TextView? = null

    private var operationText: TextView? = null

    /**
     * Built on first access, with the fragment passed to MusicListAdapter. When the switch bit is
     * set and the proxy supports the call, the proxy's adapter is used instead. getMusicAdapter is
     * the normal way to reach it.
     */
    private val adapterLazy = lazy {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1038].toInt() shr 7 and 1) > 0) {
            val result = SwordProxy.proxyOneArg(null, this, 8312)
            if (result.isSupported) {
                return@lazy result.result as MusicListAdapter
            }
        }
        MusicListAdapter(this)
    }

    //播放索引跳转
    private var playIndex = 0

    /**
     * Assigned at the end of setupRecyclerView. Until then the player callbacks pass null to
     * refreshAndScroll.
     */
    private var recyclerView: RecyclerView? = null //播放列表

    //自动播放标志
    private var autoPlay = false

    /**
     * Set to true by ScrollListener before a next-page request so that later scroll events don't
     * send a duplicate request. It is cleared when the page arrives or fails.
     */
    private var loading = false // 正在加载标志

    /**
     * Cleared when a page is shorter than the total or adds nothing, or when a load-more reports
     * code 3. While it is false, ScrollListener asks for no more pages.
     */
    private var hasMore = true // 是否有更多的数据

    //可播放歌曲数
    private var playableCount = 0

    /**
     * Stays null until resolveTabIndex runs at the end of onCreate. A null value falls into the
     * else branches of the event-name methods.
     */
    private var tabIndex: TabIndex? = null

    private var searchKeyword: String? = null

    /**
     * Stays at -1 when no KEY_INFO item was passed. It is sent as the id to startPageLoadWithTime.
     */
    private var listId: Long = -1L

    /**
     * Holds listInfo's id as a string, or stays empty when no info was passed. The click reports
     * send it as list_id.
     */
    private var listIdText: String? = ""

    private var listClass: String? = ""

    private var listInfo: BaseQukuItem? = null


    /**
     * Applies the fragment's sourceType to each Music of a freshly loaded page. The result is a
     * flag passed as true, and the call runs after onDataLoaded has handed the items to the
     * adapter.
     */
    private fun markMusicList(list: List<Music>) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1059].toInt() shr 0 and 1) > 0
            && SwordProxy.proxyOneArg(list, this, 8473).isSupported
        ) {
            return
        }
        MusicActionUtils.applySourceTypeToMusics(
            list,
            sourceType,
            true
        )
    }

    /**
     * Every adapter access in this file goes through here, so a proxied adapter can replace the
     * lazy one for a single call.
     */
    private fun getMusicAdapter(): MusicListAdapter {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1050].toInt() shr 4 and 1) > 0) {
            val result = SwordProxy.proxyOneArg(null, this, 8405)
            if (result.isSupported) {
                return result.result as MusicListAdapter
            }
        }
        return adapterLazy.value
    }

    /**
     * Registered in initData. With isHideEmpty set, any list change reloads from the first page.
     * Otherwise only a change to the list named "我喜欢听" redraws the rows, and changes to other
     * lists are ignored.
     */
    private val listChangeListener: ListChangeListener = object : ListChangeListener() {
        override fun onListChanged(listName: String?, removed: MutableList<Music>?, inserted: MutableList<Music>?) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1038].toInt() shr 0 and 1) > 0
                && SwordProxy.proxyMoreArgs(arrayOf<Any?>(listName, removed, inserted), this, 8305).isSupported
            ) {
                return
            }
            if (this@OnlineMusicListFragment.fragmentArgs.isHideEmpty) {
                loadData(false)
            } else {
                if (listName == "我喜欢听") {
                    getMusicAdapter().notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Each playback event redraws the rows and scrolls through refreshAndScroll, passing the
     * fragment's isKeepAlive, so the highlighted row follows the music that is playing.
     */
    private val playObserver: PlayerListener = object : MusicChangeListener() {
        override fun onMusicStart(music: Music?) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1039].toInt() shr 3 and 1) > 0
                && SwordProxy.proxyOneArg(music, this, 8316).isSupported
            ) {
                return
            }

            getMusicAdapter().refreshAndScroll(recyclerView, isKeepAlive)
        }

        override fun onPlayBegin() {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1041].toInt() shr 1 and 1) > 0
                && SwordProxy.proxyOneArg(null, this, 8330).isSupported
            ) {
                return
            }

            getMusicAdapter().refreshAndScroll(recyclerView, isKeepAlive)
        }

        override fun onMusicPlayed(music: Music?) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1040].toInt() shr 7 and 1) > 0
                && SwordProxy.proxyOneArg(music, this, 8328).isSupported
            ) {
                return
            }

            getMusicAdapter().refreshAndScroll(recyclerView, isKeepAlive)
        }

        override fun onPlayResume() {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1041].toInt() shr 4 and 1) > 0
                && SwordProxy.proxyOneArg(null, this, 8333).isSupported
            ) {
                return
            }

            getMusicAdapter().refreshAndScroll(recyclerView, isKeepAlive)
        }

        override fun onError(errorCode: PlayDelegate.ErrorCode?) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1041].toInt() shr 6 and 1) > 0
                && SwordProxy.proxyOneArg(errorCode, this, 8335).isSupported
            ) {
                return
            }

            getMusicAdapter().refreshAndScroll(recyclerView, isKeepAlive)
        }
    }

    /**
     * Redraws the list only when the reported task's state is DownloadState.Finished. Every
     * callback is logged, including those with a null task or another state.
     */
    private val downloadObserver: MusicDetailListener = object : EmptyPlayerListener() {
        override fun onLyricsSaved(task: DownloadTask?) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1034].toInt() shr 2 and 1) > 0
                && SwordProxy.proxyOneArg(task, this, 8275).isSupported
            ) {
                return
            }

            Log.e("IDownloadMgrObserver", "${task?.music?.name} ${task?.state}")
            if (task?.state == DownloadState.Finished) {
                getMusicAdapter().notifyDataSetChanged()
            }
        }
    }

    /**
     * The layout is chosen once, when the fragment is constructed, from
     * ScreenUtils.shouldUsePortraitLayout. A later change of orientation does not switch the
     * layout of an existing instance.
     */
    init {
        if (ScreenUtils.shouldUsePortraitLayout()) { //竖屏
            setLayoutId(R.layout.fragment_base_music_list_ver)
        } else { //横屏
            setLayoutId(R.layout.fragment_base_music_list)
        }
    }

    /**
     * Runs on every onViewCreated, after initViews, because StateCollector uses stateUtils. The
     * observers added here are removed in both onDestroyView and onDestroy.
     */
    private fun initData() {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1057].toInt() shr 7 and 1) > 0
            && SwordProxy.proxyOneArg(null, this, 8464).isSupported
        ) {
            return
        }

        //注册监听器
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, playObserver)
        MessageManager.getInstance().addTypedObserver(MessageType.pauseType, downloadObserver)
        MessageManager.getInstance().addTypedObserver(MessageType.errorType, listChangeListener)

        // Called with a stage label right after registration, in the same way that onDataLoaded
        // uses REQUEST_COST and DATA_RENDER_COST.
        markPageLoadFailed("INFLATE_COST")

        // 请求数据
        lifecycleScope.launch {
            // Runs only when setSearchKeyword gave a keyword before the view was created. It uses
            // the fragment's lifecycleScope, not the view's.
            searchKeyword?.let { viewModel.cacheSongList(it) }
        }


        // Collecting in the view lifecycle's scope cancels collection when the view is destroyed,
        // so StateCollector never touches views that are gone. A new view starts a new collection.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect(StateCollector())
        }

    }

    /**
     * Attaches a single-column vertical grid, the spacing decoration, the adapter, the paging
     * scroll listener and the click handler to R.id.recycle_view. The adapter receives
     * fragmentArgs before it is attached.
     */
    private fun setupRecyclerView(view: View) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1059].toInt() shr 7 and 1) > 0
            && SwordProxy.proxyOneArg(view, this, 8480).isSupported
        ) {
            return
        }

        view.findViewById<RecyclerView>(R.id.recycle_view)!!.apply {

            // The span count is 1, so the grid lays out as a plain vertical list. ScrollListener
            // still casts the layout manager to GridLayoutManager, which this manager must
            // satisfy.
            val gridLayoutManager = KwGridLayoutManager(this@OnlineMusicListFragment.context, 1, RecyclerView.VERTICAL, false)
            //设置Item布局
            val spaceItemDecoration = SpaceItemDecoration2(
                RecyclerView.VERTICAL,
                this@OnlineMusicListFragment.resources.getDimension(R.dimen.x1).toInt()
            )
            layoutManager = gridLayoutManager
            addItemDecoration(spaceItemDecoration)

            // Called before the adapter and scroll listener are attached.
            onRecyclerViewReady(this)
            getMusicAdapter().also {
                it.setPreferences(fragmentArgs)
                adapter = getMusicAdapter()
            }
            addOnScrollListener(ScrollListener(this@OnlineMusicListFragment))
            getMusicAdapter().setOnItemClickListener { adapter, position ->
                reportItemClick(this@OnlineMusicListFragment, adapter, position)
            }
            // Stored last, so the player callbacks see a RecyclerView only once it is fully set
            // up.
            recyclerView = this
        }
    }

    /**
     * Maps a failure code to feedback. For a next page, code 3 ends paging, code 2 shows a toast,
     * and every code clears loading and removes the footer. For a first page, 2 shows the network
     * error, 3 the empty state and any other code the server error. Example: a first-page code 5
     * shows the server error.
     */
    private fun handleLoadStatus(errorCode: Int, isLoadMore: Boolean) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1061].toInt() shr 4 and 1) > 0
            && SwordProxy.proxyMoreArgs(arrayOf<Any?>(errorCode, isLoadMore), this, 8493).isSupported
        ) {
            return
        }


        // A failed next page keeps the rows already shown, so it never replaces the list with a
        // full-screen state.
        if (isLoadMore) {
            if (errorCode == 3) {
                hasMore = false
            }
            loading = false
            getMusicAdapter().removeLoadingFooter()
            if (2 == errorCode) {
                ToastUtil.showOnMain("网络异常")
            }

            return
        }

        when (errorCode) {
            2 -> stateUtils.showNetworkError()
            3 -> stateUtils.showEmptyState()
            else -> stateUtils.showServerError()
        }

    }

    /**
     * Applies a successful page. The isLoading parameter carries ListStatus.isLoadMore. The whole
     * adapter list is replaced with data.items, so each result is expected to hold all rows loaded
     * so far.
     */
    private fun onDataLoaded(data: KwList<Music>, isLoading: Boolean) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1062].toInt() shr 0 and 1) > 0
            && SwordProxy.proxyMoreArgs(arrayOf<Any?>(data, isLoading), this, 8497).isSupported
        ) {
            return
        }

        // 请求结束
        markPageLoadFailed("REQUEST_COST")
        stateUtils.hideStateAndLoading()

        val size = data.items.size
        // Paging stops once the page holds the whole total, or when a next page came back no
        // larger than the list already shown. Example: total 120 with 120 items, or a load-more
        // returning 60 items while the adapter already has 60, both set hasMore to false.
        if (data.total <= size || isLoading && size == getMusicAdapter().items.size) {
            hasMore = false
        }
        loading = false


        getMusicAdapter().removeLoadingFooter()
        // Counts only items that are not disabled, not try-listen and not restricted. Example: 20
        // items with 3 restricted give 17 for the header.
        playableCount = 0
        data.items.forEach {
            if (!it.isDisabled && !it.isTryListen && !it.isRestricted) {
                playableCount++
            }
        }
        updateHeader(playableCount)

        // The render-cost mark and the page-load start with listId are recorded only when
        // isShowCount is set.
        if (this@OnlineMusicListFragment.fragmentArgs.isShowCount) {
            markPageLoadFailed("DATA_RENDER_COST")
            startPageLoadWithTime("SONGLIST_DETAIL_NEW", listId)
        }
        getMusicAdapter().items = data.items

        // Auto-play happens once, on the first page that is not a load-more, at playIndex.
        // Clearing the flag first keeps later reloads from starting playback again.
        if (!isLoading && autoPlay) {
            autoPlay = false
            onPageStateChanged(playIndex)
        }
    }

    /**
     * Passes the count to vipDialog only when it is positive, and always hides the pay count. Both
     * are skipped when no vipDialog was created.
     */
    private fun updateHeader(playableCount: Int) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1062].toInt() shr 7 and 1) > 0
            && SwordProxy.proxyOneArg(playableCount, this, 8504).isSupported
        ) {
            return
        }

        if (playableCount > 0) {
            vipDialog?.onDimensionChanged(playableCount)
        }
        vipDialog?.hidePayCount()
    }

    /**
     * Takes effect only if called before onViewCreated, because initViews and initData read the
     * keyword there.
     */
    fun setSearchKeyword(keyword: String?) {
        this.searchKeyword = keyword
    }


    /**
     * Launches the view model load on the fragment's lifecycleScope. Results arrive only through
     * the state flow that StateCollector collects.
     */
    private fun loadData(reload: Boolean) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1061].toInt() shr 2 and 1) > 0
            && SwordProxy.proxyOneArg(reload, this, 8491).isSupported
        ) {
            return
        }

        lifecycleScope.launch {
            viewModel.load(reload)
        }
    }

    /**
     * Requests the next page when scrolling stops or changes while the last row is visible. It
     * reads and sets the fragment's private paging flags directly.
     */
    class ScrollListener internal constructor(
        private val fragment: OnlineMusicListFragment,
    ) : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1120].toInt() shr 6 and 1) > 0
                && SwordProxy.proxyMoreArgs(arrayOf<Any?>(recyclerView, newState), this, 8967).isSupported
            ) {
                return
            }

            super.onScrollStateChanged(recyclerView, newState)
            // The scroll state is logged only when fragmentArgs.isDescending is true, and this
            // happens regardless of paging.
            if (fragment.fragmentArgs.isDescending()) {
                StatisticsLogger.logScrollState(2, "MUSICLIST", newState)
            }
            if (fragment.hasMore) {
                val layoutManager = recyclerView.layoutManager as GridLayoutManager?
                val lastVisibleItemPosition = layoutManager!!.findLastVisibleItemPosition()
                val itemCount = layoutManager.itemCount
                // All three conditions are needed: the last adapter row is visible, no request is
                // already running, and the list is not empty. Example: itemCount 30 with the last
                // visible position 29 and loading false sends a request.
                if (lastVisibleItemPosition == itemCount - 1
                    && !fragment.loading
                    && itemCount > 0
                ) {
                    fragment.loading = true
                    // Posting delays adding the footer until after this scroll callback, so the
                    // adapter is not changed while the RecyclerView is still handling the event.
                    recyclerView.post { notifyScrollEnd(fragment) }
                    fragment.loadData(true)
                }
            }
        }

        companion object {

            @JvmStatic
            fun notifyScrollEnd(fragment: OnlineMusicListFragment) {
                val switches1 = SwordSwitches.switches1
                if (switches1 != null && (switches1[1120].toInt() shr 7 and 1) > 0
                    && SwordProxy.proxyOneArg(fragment, null, 8968).isSupported
                ) {
                    return
                }

                fragment.getMusicAdapter().addLoadingFooter()
            }
        }
    }

    /**
     * Called from StatusView's retry. It ends the current page-load measurement and then reloads
     * from the first page.
     */
    override fun onRetry() {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1062].toInt() shr 6 and 1) > 0
            && SwordProxy.proxyOneArg(null, this, 8503).isSupported
        ) {
            return
        }

        finishPageLoad()
        loadData(false)
    }


    fun getClickEventName(): String {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1063].toInt() shr 5 and 1) > 0) {
            val result = SwordProxy.proxyOneArg(null, this, 8510)
            if (result.isSupported) {
                return result.result as String
            }
        }
        // Chooses the analytics event name that reportItemClick sends. A null tabIndex gives the
        // song-list name.
        return when (tabIndex) {
            TabIndex.FIVEONE, TabIndex.HIRES -> {
                "click_AlbumDetail_Music"
            }

            else -> "click_MusicListDetail_Music"
        }
    }

    fun getPlayAllEventName(): String {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1064].toInt() shr 0 and 1) > 0) {
            val result = SwordProxy.proxyOneArg(null, this, 8513)
            if (result.isSupported) {
                return result.result as String
            }
        }
        return when (tabIndex) {
            TabIndex.FIVEONE, TabIndex.HIRES -> {
                "click_AlbumDetail_PlayAll"
            }

            else -> "click_MusicListDetail_PlayAll"
        }
    }

    /**
     * Sent as page_id in both click reports. FIVEONE and HIRES count as album pages.
     */
    override fun getPageType(): String {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1064].toInt() shr 2 and 1) > 0) {
            val result = SwordProxy.proxyOneArg(null, this, 8515)
            if (result.isSupported) {
                return result.result as String
            }
        }
        return when (tabIndex) {
            TabIndex.FIVEONE, TabIndex.HIRES -> {
                "AlbumDetail"
            }

            else -> "MusicListDetail"
        }
    }

    /**
     * True selects the deep text colour and false the shallow one. The same flag is passed to the
     * adapter's dark theme and to vipDialog, and all rows are redrawn so they pick up the theme.
     */
    override fun updateFreeModeState(world: Boolean) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1060].toInt() shr 7 and 1) > 0
            && SwordProxy.proxyOneArg(world, this, 8488).isSupported
        ) {
            return
        }

        super.updateFreeModeState(world)
        if (world) {
            ViewUtils.setTextColor(
                SkinManager.getInstance().getColor(R.color.deep_text_c1),
                playAllText,
                operationIcon,
                operationText)
        } else {
            ViewUtils.setTextColor(
                SkinManager.getInstance().getColor(R.color.shallow_text_c1),
                playAllText,
                operationIcon,
                operationText)
        }
        stateUtils.refreshTextColors()

        getMusicAdapter().setDarkTheme(world)
        getMusicAdapter().notifyDataSetChanged()

        vipDialog?.applyVipSkin(world)

    }


    //根据sourcetype确定tab
    private fun resolveTabIndex() {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1063].toInt() shr 3 and 1) > 0
            && SwordProxy.proxyOneArg(null, this, 8508).isSupported
        ) {
            return
        }

        // The checks run in order, so a path containing several titles takes the first match. A
        // path with none of them falls back to VINYL.
        val path = getSourceType().generatePath(true)
        if (path.contains(KwApp.getInstance().getString(R.string.home_vinyl_music_title))) {
            tabIndex = TabIndex.VINYL
        } else if (path.contains(KwApp.getInstance().getString(R.string.home_surround_title))) {
            tabIndex = TabIndex.FIVEONE
        } else if (path.contains(KwApp.getInstance().getString(R.string.home_hires_title))) {
            tabIndex = TabIndex.HIRES
        } else if (path.contains(KwApp.getInstance().getString(R.string.home_songlist_title))) {
            tabIndex = TabIndex.VIPSONG
        } else {
            tabIndex = TabIndex.VINYL // default val
        }
    }

    override fun reportPageIn() {}

    /**
     * The order matters: the arguments must be read before the view model factory, and the tab
     * index must be resolved last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1051].toInt() shr 3 and 1) > 0
            && SwordProxy.proxyOneArg(savedInstanceState, this, 8412).isSupported
        ) {
            return
        }

        super.onCreate(savedInstanceState)

        getPageLoadReporter(savedInstanceState)

        fragmentArgs = arguments?.getParcelable(KEY_ARGS) ?: MusicListPreferences()
        // Auto-play is allowed only on first creation. A fragment restored from saved state never
        // starts playback by itself.
        autoPlay = if (savedInstanceState == null) {
            arguments?.getBoolean(KEY_AUTO_PLAY) == true || fragmentArgs.isSelectable
        } else {
            false
        }
        listInfo = arguments?.getSerializable(KEY_INFO) as? BaseQukuItem
        if (listInfo != null) {
            listId = listInfo!!.id
            listIdText = listInfo?.id.toString()
            listClass = listInfo!!.digest
        }

        // The start index for auto-play is taken from getSortType on the arguments.
        playIndex = fragmentArgs.getSortType()
        val store = parentFragment?.viewModelStore ?: viewModelStore
        // With no list info, an empty BaseQukuItem is passed to the factory. isPinned is the
        // second factory input.
        val factory = OnlineMusicListViewModel.createFactory(listInfo ?: BaseQukuItem(), fragmentArgs.isPinned)
        viewModel = ViewModelProvider(
            store,
            factory
        )[OnlineMusicListViewModel::class.java]
        KwLogger.info(TAG, "mViewModel " + viewModel.hashCode())
        // Starts the first load during onCreate, before any view exists. Its status reaches the
        // screen only once initData begins collecting.
        viewModel.load(false, true)

        resolveTabIndex()
    }

    /**
     * Removes the same three observers as onDestroyView, so they are removed even when this path
     * runs alone.
     */
    override fun onDestroy() {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1059].toInt() shr 5 and 1) > 0
            && SwordProxy.proxyOneArg(null, this, 8478).isSupported
        ) {
            return
        }

        super.onDestroy()
        //注销监听器
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, playObserver)
        MessageManager.getInstance().removeTypedObserver(MessageType.pauseType, downloadObserver)
        MessageManager.getInstance().removeTypedObserver(MessageType.errorType, listChangeListener)
    }

    /**
     * Removing the observers here means no callback reaches the adapter or recyclerView after the
     * view is gone. initData adds them again if a new view is created.
     */
    override fun onDestroyView() {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1059].toInt() shr 3 and 1) > 0
            && SwordProxy.proxyOneArg(null, this, 8476).isSupported
        ) {
            return
        }

        super.onDestroyView()
        //注销监听器
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, playObserver)
        MessageManager.getInstance().removeTypedObserver(MessageType.pauseType, downloadObserver)
        MessageManager.getInstance().removeTypedObserver(MessageType.errorType, listChangeListener)
    }

    /**
     * initViews must come before initData, because the state collection started in initData uses
     * views and stateUtils set up in initViews.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1054].toInt() shr 4 and 1) > 0
            && SwordProxy.proxyMoreArgs(arrayOf<Any?>(view, savedInstanceState), this, 8437).isSupported
        ) {
            return
        }

        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initData()
    }

    //确认页面上播放按钮和图标处理
    private fun initViews(view: View) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1055].toInt() shr 2 and 1) > 0
            && SwordProxy.proxyOneArg(view, this, 8443).isSupported
        ) {
            return
        }

        // The fragment is its own retry listener, so a retry click lands in onRetry.
        stateUtils = StatusView(view, this)
        if (StringUtils.isNotEmpty(searchKeyword)) {
            vipDialog = VipBadgeHolder(view, searchKeyword)
        }
        val rootView = view.findViewById<RelativeLayout>(R.id.root_search_music)!!
        // The left margin is applied only when it is non-zero. The cast needs the root's parent to
        // be a FrameLayout.
        if (fragmentArgs.getMarginLeft() != 0) {
            val params = rootView.layoutParams as FrameLayout.LayoutParams
            params.leftMargin = fragmentArgs.getMarginLeft()
        }
        rootView.fitsSystemWindows = false
        playAllText = view.findViewById(R.id.text_play_all)
        val layoutPlayAll = view.findViewById<View>(R.id.layout_play_all)!!
        val llPlay = view.findViewById<LinearLayout>(R.id.ll_play)!!
        val imgPlayAll = view.findViewById<ImageView>(R.id.img_play_all)!!
        operationIcon = view.findViewById(R.id.iv_operation)

        operationText = view.findViewById(R.id.text_operation)
        val llBatch = view.findViewById<View>(R.id.ll_batch)!!

        llPlay.setOnClickListener { reportPlayAll(this, it) }
        imgPlayAll.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall))
        // Visibility of the play-all row follows fragmentArgs.isVisible, and the batch row follows
        // isShowDuration.
        layoutPlayAll.visibility = if (fragmentArgs.isVisible) View.VISIBLE else View.GONE
        llBatch.visibility = if (fragmentArgs.isShowDuration) View.VISIBLE else View.GONE

        setupRecyclerView(view)
        // Applies the current skin mode once the views exist, since updateFreeModeState colours
        // views that are only found here.
        updateFreeModeState(SkinManager.getInstance().isDeepMode)
    }

    /**
     * Turns each ListStatus into screen changes: a spinner for LOADING, rows or an empty state for
     * SUCCESS, and error handling for FAIL. Any other status is ignored.
     */
    private inner class StateCollector : FlowCollector<ListStatus> {
        override suspend fun emit(value: ListStatus) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1036].toInt() shr 7 and 1) > 0) {
                val result = SwordProxy.proxyMoreArgs(arrayOf<Any?>(value, null), this, 8296)
                if (result.isSupported) {
                    return
                }
            }

            KwLogger.info(
                TAG,
                "request collect " + value.status + " isLoadMore = " + value.isLoadMore
            )
            when (value.status) {
                UIState.LOADING -> {
                    stateUtils.showLoading()
                }

                UIState.SUCCESS -> {
                    // A success with a null or empty list is treated as failure code 3, which
                    // shows the empty state for a first page and ends paging for a next page.
                    val musicList =
                        value.musicKwList?.takeIf { !it.isEmpty }
                    if (musicList != null) {
                        onDataLoaded(musicList, value.isLoadMore)
                        markMusicList(musicList.items)
                    } else {
                        handleLoadStatus(
                            3,
                            value.isLoadMore
                        )
                    }
                }

                UIState.FAIL -> {
                    handleLoadStatus(value.errorCode, value.isLoadMore)
                }

                else -> {}
            }

        }
    }

    override fun reportPageOut() {}


    companion object {
        private const val KEY_ARGS = "KEY_ARGS"
        private const val KEY_AUTO_PLAY = "key_autoS_play"
        private const val KEY_INFO: String = "keyInfo"
        private const val TAG = "OnlineMusicListFragment"

        /**
         * Logs a row click and then plays from that row. A row whose view type is -1001 returns
         * before any logging or playback.
         */
        @JvmStatic
        fun reportItemClick(
            fragment: OnlineMusicListFragment,
            adapter: BaseRecyclerAdapter,
            position: Int,
        ) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1067].toInt() shr 1 and 1) > 0) {
                val result = SwordProxy.proxyMoreArgs(arrayOf<Any?>(fragment, adapter, position), null, 8538)
                if (result.isSupported) {
                    return
                }
            }

            val musicRootType = SourceType.makeSourceTypeWithRoot(fragment.sourceType)
            val music = adapter.getItem(position) as? Music
            if (fragment.getMusicAdapter().getItemViewType(position) == -1001) {
                return
            }

            val name = music?.name
            val musicId = music?.id.toString()

            val map: MutableMap<String, String> = HashMap()

            val pathPrefix = musicRootType.generatePath(true)
            // A path prefix containing "VIP歌单" is logged as a song-list detail page, and any other
            // prefix as an album detail page.
            val path: String = if (pathPrefix.contains("VIP歌单")) {
                pathPrefix + "->" + "歌单详情页->" + name
            } else {
                pathPrefix + "->" + "专辑详情页->" + name
            }
            map["EVENT_NAME"] = fragment.getClickEventName()
            map["page_id"] = fragment.getPageType()
            map["elem_id"] = musicId
            map["elem_name"] = SourceType.makeNoEmptyStr(name)
            // A missing list id or class is sent as an empty string, so every map value is
            // non-null.
            map["list_id"] = fragment.listIdText ?: "" //歌单或专辑ID
            map["list_class"] = fragment.listClass ?: ""
            LogReporter.logClickEventWithExtras(path, "PLAY", map)
            fragment.onPageStateChanged(position)

        }

        /**
         * Logs the play-all click with the same path rule as row clicks, then starts playback from
         * index 0.
         */
        @JvmStatic
        fun reportPlayAll(fragment: OnlineMusicListFragment, v: View) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1064].toInt() shr 3 and 1) > 0) {
                val result = SwordProxy.proxyMoreArgs(arrayOf<Any?>(fragment, v), null, 8516)
                if (result.isSupported) {
                    return
                }
            }

            val musicRootType = SourceType.makeSourceTypeWithRoot(fragment.sourceType)
            val map: MutableMap<String, String> = HashMap()

            val eventName = fragment.getPlayAllEventName()
            map["EVENT_NAME"] = eventName
            map["page_id"] = fragment.getPageType()
            map["elem_name"] = "全部播放"
            map["list_id"] = fragment.listIdText ?: "" //歌单或专辑ID
            map["list_class"] = fragment.listClass ?: ""
            val pathPrefix = musicRootType.generatePath(true)
            val path: String = if (pathPrefix.contains("VIP歌单")) {
                "$pathPrefix->歌单详情页->全部播放按钮"
            } else {
                "$pathPrefix->专辑详情页->全部播放按钮"
            }
            LogReporter.logClickEventWithExtras(path, "PLAY", map)

            fragment.onPageStateChanged(0)
        }
    }

    /**
     * Plays the whole adapter list starting at position. An index outside the list returns
     * silently. Example: position 5 in a 3-item list does nothing.
     */
    override fun onPageStateChanged(position: Int) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1060].toInt() shr 5 and 1) > 0
            && SwordProxy.proxyOneArg(position, this, 8486).isSupported
        ) {
            return
        }

        val items = getMusicAdapter().items
        items.getOrNull(position) ?: return

        // When isCollapsed is set, playback stops here unless checkUserCanPlay allows it.
        if (fragmentArgs.isCollapsed) {
            if (!playPermissionChecker.checkUserCanPlay(
                    requireActivity(), true,
                    R.string.dialog_vip_open_listen_quality_tips, false, "vipcontent_vipsong_play"
                )
            ) {
                return
            }
        }

        PlayController.getInstance().replaceAndPlay(items, position)

        val info = listInfo
        // Stores the list id only when listInfo is a SongListInfo or an AlbumInfo. Any other item
        // type, or none, stores an empty string.
        val value = if (info is SongListInfo || info is AlbumInfo) info?.id.toString() else ""
        ConfMgr.putString("appconfig", "key_pre_play_list_from", value, true)
    }
}
