/*
 * Shows the young-mode list of recently played chapters and opens a chapter's detail screen on
 * tap. The layout is picked when the fragment is built, and onCreate resolves the NavController
 * that the back button, handleClick and item taps all use. onViewCreated starts a load, and
 * onRetry runs it again. Each load cancels the previous job, asks the view model to load, then
 * collects uiState: status 1 shows loading, status 2 shows the list or an empty state, and any
 * other status is ignored.
 */
package cn.zenrevik.kwmusiccar.youngmode.recent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.bean.RecentBean
import cn.zenrevik.kwmusiccar.ui.StatusView
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager
import cn.zenrevik.kwmusiccasvip.R
import cn.zenrevik.statistics.SourceType
import app.transform.SpacingItemDecoration
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class RecentChapterListFragment: BaseKuwoFragment(), StatusView.RetryListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var stateUtils: StatusView
    private lateinit var navController: NavController
    /**
     * Holds the running load so that a retry cancels the earlier collector instead of adding a
     * second collector on uiState.
     */
    private var loadJob: Job? = null

    init {
        // The portrait check runs once, when the fragment is constructed, so the layout chosen
        // here stays for this instance, while showChapters repeats the check for the layout
        // manager.
        setContentLayoutId(if (ScreenUtils.shouldUsePortraitLayout()){
            R.layout.youngmode_recent_chapter_list_fragment_portrait}else {
            R.layout.youngmode_recent_chapter_list_fragment
        })
    }

    override fun onViewInflated(
        inflater: LayoutInflater,
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewInflated(inflater, view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler)!!
        // StatusView gets this fragment as its retry listener, which routes its retry action to
        // onRetry.
        stateUtils = StatusView(view, this)
        view.findViewById<View>(R.id.iv_back)!!.setOnClickListener {
            // The click can only fire once the view is shown, and by then onCreate has assigned
            // navController.
            navController.popBackStack()
        }
    }

    override fun onRetry() {
        loadChapterList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navController = NavHostFragment.findNavController(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts here because the job runs in viewLifecycleOwner's scope, which exists
        // only once the view is created and cancels the job when the view is destroyed.
        loadChapterList()
    }

    private fun loadChapterList(){
        loadJob?.cancel()
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadRecentChapterList()
            // collectLatest suspends until the view's lifecycle scope is cancelled or the next load
            // replaces this job, and a newer state cancels
            // handling of an older one still in progress.
            viewModel.uiState.collectLatest {state ->
                when (state.status) {
                    // loading
                    1 -> {
                        stateUtils.showLoading()
                    }
                    // loaded
                    2 -> {
                        stateUtils.hideStateAndLoading()
                        val list = state.data
                        // Both a null list and a list of 0 items go to the empty state.
                        if (list.isNullOrEmpty().not()) {
                            showChapters(list!!)
                        }else {
                            stateUtils.showEmptyState()
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Created on first use, which is inside loadChapterList, and scoped to the fragment, so its
     * state survives view recreation.
     */
    private val viewModel: YoungModeRecentListViewModel by lazy { ViewModelProvider(this, YoungModeRecentListViewModel.createFactory()).get(YoungModeRecentListViewModel::class.java) }

    private fun showChapters(list: List<RecentBean>){
        // If the fragment has no context or is not added, the state is dropped and nothing is
        // bound.
        context?.takeIf { isAdded }?.let { context ->
            recyclerView.layoutManager = if (ScreenUtils.shouldUsePortraitLayout())
                // Portrait mode uses a 3-column grid, and landscape uses a single horizontal row.
                KwGridLayoutManager(context, 3)
            else KwLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // showChapters runs for every loaded state, so without this check the spacing
            // decoration would stack up again on each reload.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(SpacingItemDecoration())
            }
            val adapter = RecentChapterAdapter(context, list)
            recyclerView.adapter = adapter
            adapter.setOnItemClickListener(object : RecentBeanSelectionListener{
                override fun onSelected(bean: RecentBean) {
                    try {
                        // The same tab string is passed as the argument and appended as a child of
                        // this fragment's source type path.
                        val level1Tab = SourceType.makeNoEmptyStr(bean.bookName)
                        val bundle: Bundle = BaseKuwoFragment.createArguments(level1Tab,
                            SourceType.makeSourceTypeWithRoot(sourceType).appendChild(level1Tab)
                        )
                        bundle.putLong("id", bean.bookId)
                        bundle.putString("title", bean.bookName)
                        bundle.putString("img", bean.img)
                        // Single-top plus an inclusive pop up to the detail destination replaces
                        // any existing detail entry instead of stacking detail screens.
                        val navOptions = NavOptions.Builder()
                            .setLaunchSingleTop(true)
                            .setPopUpTo(R.id.YoungModeDetailFragment, true).build()
                        navController.navigate(R.id.action_recent_to_detailFragment, bundle, navOptions)
                    }catch (e: Throwable){
                        KwLogger.error("RecentChapterListFragment", "跳转异常：${e.message}")
                    }
                }
            })
        }
    }

    companion object {
        /** For RecentChapterClickListener: the back button. */
        @JvmStatic
        fun handleClick(fragment: RecentChapterListFragment, view: View) {
            // Does the same as the iv_back click listener set in onViewInflated.
            fragment.navController.popBackStack()
        }
    }
}
