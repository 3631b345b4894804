/*
 * Builds a young-mode list with an optional header row above one row per tab, and each tab row
 * holds its own inner RecyclerView of cards. All header views added through addHeaderView share
 * one FrameLayout, so the header takes at most position 0 and tab positions are shifted by
 * getHeaderCount. At construction, tabs whose items are null or empty are dropped from the passed
 * list. On bind, a tab row gets a single-column grid and a bottom-spacing decoration the first
 * time, plus a new SuitableCardAdapter each time, while the header row passes the stored
 * RecentChapter to its RecentChapterView. Most methods first test a SwordSwitches bit and, if
 * SwordProxy reports the call supported, return its result instead of running their own body.
 */
package cn.zenrevik.kwmusiccar.youngmode.adpter

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.OnItemClickListener
import app.adapter.SuitableCardAdapter

import app.cgi.ItemListRequest

import app.display.SwordCompat

import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.kwmusiccar.youngmode.recent.RecentChapter
import cn.zenrevik.kwmusiccar.youngmode.recent.RecentChapterView
import cn.zenrevik.kwmusiccasvip.R

import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

/**
 * 青少年模式 推荐条目 适配器
 */
class YoungModeRecommendCardAdapter(
    private var mTabList: MutableList<ItemListRequest>,
    private val mItemClickListener: OnItemClickListener<ItemListRequest.ListItem>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // 头部容器
    private var headerContainer: FrameLayout? = null

    // 选项卡
    class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are looked up once per holder, so every later bind reuses them without
         * another search.
         */
        val titleView: TextView = itemView.findViewById<View>(R.id.tv_tab_title) as TextView
        val recyclerView: RecyclerView = itemView.findViewById<View>(R.id.recyclerview) as RecyclerView

    }



    /**
     * Span count 1 makes the grid a single column, so each inner card fills the row's width.
     */
    private fun createLayoutManager(context: Context): GridLayoutManager {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1083].toInt() shr 0 and 1) > 0) {
            val result = SwordProxy.proxyOneArg(context, this, 8665)
            if (result.isSupported){
                return result.result as GridLayoutManager
            }
        }
        // The anonymous subclass adds no behaviour, so the result acts like a plain one-column
        // GridLayoutManager.
        val layoutManager = object : GridLayoutManager(context, 1) {}
        return layoutManager
    }

    /**
     * The header holder wraps the shared header container itself, not an inflated layout.
     */
    class HeaderViewHolder(itemView: FrameLayout) : RecyclerView.ViewHolder(itemView){
        val recentView: RecentChapterView?
        init {
            // recentView is set only when the container's first child is a RecentChapterView;
            // otherwise it stays null and binding the header does nothing.
            var view:RecentChapterView? = null
            try {
               val innerView = itemView.getChildAt(0)
                if (innerView is RecentChapterView){
                    view = innerView
                }
            } catch (e: Exception) {
            }
            recentView = view
        }
    }

    /**
     * Every header view goes into the same container row, which is created on the first call.
     */
    fun addHeaderView(headerView: View) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1081].toInt() shr 5 and 1) > 0) {
            val result = SwordProxy.proxyOneArg(headerView, this, 8654)
            if (result.isSupported){
                return
            }
        }
        // The container's layout params follow orientation: full width and wrapped height in
        // portrait, wrapped width and full height in landscape.
        if (headerContainer == null) {
            headerContainer = FrameLayout(headerView.context)
            headerContainer!!.layoutParams =
                if (ScreenUtils.shouldUsePortraitLayout()) FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ) else FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
        }
        headerContainer?.addView(headerView)
        // Only the first child adds a new adapter row at position 0; later headers join the row
        // that already exists, so inserting again would miscount rows.
        if (headerContainer?.childCount == 1) {
            notifyItemInserted(0)
        }
    }

    /**
     * Returns 0 while the container is missing or empty and 1 otherwise; for example, three added
     * headers still count as 1.
     */
    fun getHeaderCount(): Int {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1082].toInt() shr 6 and 1) > 0) {
            val result = SwordProxy.proxyOneArg(null, this, 8663)
            if(result.isSupported){
                return result.result as Int
            }
        }
        if (headerContainer == null) {
            return 0
        }
        // All header views share one container row, so the header count is 1 once a header is
        // added, and 0 before.
        return if ((headerContainer?.childCount ?: 0) > 0) 1 else 0
    }

    /**
     * The list passed to the constructor is cleared and refilled in place, and no change
     * notification is sent here.
     */
    fun updateTabList(tabList: List<ItemListRequest>) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1082].toInt() shr 3 and 1) > 0) {
            val result = SwordProxy.proxyOneArg(tabList, this, 8660)
            if (result.isSupported){
                return
            }
        }
        this.mTabList.clear()
        this.mTabList.addAll(tabList)
    }

    /**
     * Stays null until setRecentChapter is called, and the header binds whatever value is stored,
     * null included.
     */
    private var recentChapter: RecentChapter? = null

    fun setRecentChapter(recentChapter: RecentChapter) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1081].toInt() shr 2 and 1) > 0) {
            val result = SwordProxy.proxyOneArg(recentChapter, this, 8651)
            if (result.isSupported){
                return
            }
        }
        this.recentChapter = recentChapter
        // A full refresh makes the header row bind again with the new chapter.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1082].toInt() shr 0 and 1) > 0) {
            val result = SwordProxy.proxyOneArg(null, this, 8657)
            if (result.isSupported){
                return result.result as Int
            }
        }
        // Example: four tabs plus one header give five rows.
        return mTabList.size + getHeaderCount()
    }

    // 0: 头部, 1: 选项卡
    override fun getItemViewType(position: Int): Int {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1081].toInt() shr 6 and 1) > 0) {
            val result = SwordProxy.proxyOneArg(position, this, 8655)
            if (result.isSupported){
                return result.result as Int
            }
        }
        // With a header, position 0 is type 0 and every other position is type 1; without one, all
        // positions are type 1.
        return if (position < getHeaderCount()) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position1: Int) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1080].toInt() shr 5 and 1) > 0) {
            val result = SwordProxy.proxyMoreArgs(arrayOf<Any>(holder, position1), this, 8646)
            if (result.isSupported){
                return
            }
        }
        val position = position1
        if (holder is TabViewHolder) {
            // Removes the header offset, so with a header, adapter position 3 reads mTabList[2].
            val realPosition: Int = position - getHeaderCount()
            val tabParams: ItemListRequest = mTabList[realPosition]
            holder.titleView.text = tabParams.name

            // 检测adapter
            var bindAdapter = holder.recyclerView.adapter
            // The layout manager and spacing decoration are attached only on the first bind of a
            // holder; the adapter is set on every bind so the inner list shows this tab's items.
            // Adding the decoration on every bind would stack the bottom offsets.
            if (bindAdapter == null) {
                val context = holder.itemView.context
                val layoutManager: GridLayoutManager = createLayoutManager(context)
                holder.recyclerView.layoutManager = layoutManager

                val itemDecoration = SpaceItemDecoration()
                holder.recyclerView.addItemDecoration(itemDecoration)
            }
            // A new adapter is built on every bind, so a recycled holder shows this tab's items
            // and not the items of the tab it last held.
            bindAdapter = SuitableCardAdapter(tabParams.name, tabParams.items, mItemClickListener)
            holder.recyclerView.adapter = bindAdapter
        }else if(holder is HeaderViewHolder){
            holder.recentView?.bindChapter(recentChapter)
        }
    }

    class SpaceItemDecoration  : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1079].toInt() shr 5 and 1) > 0) {
                val result = SwordProxy.proxyMoreArgs(arrayOf<Any>(outRect, view, parent, state), this, 8638)
                if (result.isSupported){
                    return
                }
            }
            // The position is only used in the log line below and may be RecyclerView.NO_POSITION
            // for a view that has left the adapter.
            val position = parent.getChildAdapterPosition(view)

            if (ScreenUtils.shouldUsePortraitLayout()) {
                // Bottom gap under each inner card is 15 in portrait and 10 in landscape, scaled
                // by SwordCompat.intToInt.
                outRect.bottom = SwordCompat.intToInt(15)
            } else {
                outRect.bottom = SwordCompat.intToInt(10)
            }

            // Logs the parent and child widths, the scaled 25f value and the computed rect each
            // time offsets are measured.
            KwLogger.info("alex" , "parent " + parent.measuredWidth + "  view " + view.measuredWidth + "  ScreenUtility " + SwordCompat.floatToInt(25f) + " position " + position + " rect " + outRect + " SuitableDensityUtils " + SwordCompat.floatToInt(25f))
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1080].toInt() shr 2 and 1) > 0) {
            val result = SwordProxy.proxyMoreArgs(arrayOf<Any>(parent, viewType), this, 8643)
            if (result.isSupported){
                return result.result as RecyclerView.ViewHolder
            }
        }
        // A header type is served only while the container exists; otherwise a tab holder is
        // inflated. The one container view backs every header holder.
        return if (viewType == 0 && headerContainer != null) {
            HeaderViewHolder(headerContainer!!)
        } else {
            val layoutInflater = LayoutInflater.from(parent.context)
            // The portrait or landscape tab layout is chosen by the same orientation check used
            // for the header and the spacing.
            val itemLayoutRes = if (ScreenUtils.shouldUsePortraitLayout()) {
                R.layout.youngmode_layout_tab_entity_portrait
            } else {
                R.layout.youngmode_layout_tab_entity
            }
            val view = layoutInflater.inflate(itemLayoutRes, parent, false)
            TabViewHolder(view)
        }
    }

    companion object{

    }


    /**
     * Tabs with at least one item are copied into a separate list first, because updateTabList
     * clears mTabList before adding the copy back.
     */
    init {
        // 只保留有子条目的选项卡
        val support = ArrayList<ItemListRequest>()
        for (tabItem in mTabList) {
            if (tabItem.items == null || tabItem.items.isEmpty()) {
                continue
            }
            support.add(tabItem)
        }
        updateTabList(support)
    }
}
