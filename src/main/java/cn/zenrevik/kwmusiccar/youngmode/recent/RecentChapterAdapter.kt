/*
 * Shows a fixed list of recent entries as rows with a name and a rounded cover, and passes row
 * taps to one selection listener. onCreateViewHolder inflates a portrait or landscape row layout.
 * onBindViewHolder fills the row and sets a click listener that goes through dispatchItemClick,
 * which handleItemClick also reaches from outside. Each method first checks a switch bit. When
 * that bit is set and the proxy reports the call supported, the method returns early or returns
 * the proxy's result, and its own body does not run.
 */
package cn.zenrevik.kwmusiccar.youngmode.recent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.base.imageloader.ImageManager
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.bean.RecentBean
import cn.zenrevik.kwmusiccasvip.R
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches
import app.transform.RoundedCornerTransformation

class RecentChapterAdapter(val context: Context, private val list: List<RecentBean>) :
    RecyclerView.Adapter<RecentChapterViewHolder>() {

    /**
     * The corner radius is read once per adapter and passed to the rounded-corner transformation
     * below.
     */
    private val radius = context.resources.getDimensionPixelOffset(R.dimen.songlist_cover_radius)
    /**
     * These options are built once and reused for every bind. Placeholder and fallback use the
     * same loading drawable, so a pending load and a missing cover look alike.
     */
    private val requestOptions: KwRequestOptions = ImageManager.newRequestOptions()
        .setPlaceholderId(R.drawable.youngmode_list_loading)
        .setFallbackId(R.drawable.youngmode_list_loading)
        .setTransformation(RoundedCornerTransformation(context, radius))

    /**
     * This stays null until a listener is set, and taps before that are ignored.
     */
    private var onItemClickListener: RecentBeanSelectionListener? = null

    /**
     * Only the latest listener is kept, and a later call replaces it.
     */
    fun setOnItemClickListener(onItemClickListener: RecentBeanSelectionListener) {
        val switches = SwordSwitches.switches1
        if (switches != null && ((switches[1086].toInt() shr 7) and 1) > 0 &&
            SwordProxy.proxyOneArg(onItemClickListener, this, 8696).isSupported
        ) {
            return
        }
        this.onItemClickListener = onItemClickListener
    }

    private fun dispatchItemClick(item: RecentBean, view: View) {
        val switches = SwordSwitches.switches1
        if (switches != null && ((switches[1087].toInt() shr 1) and 1) > 0 &&
            SwordProxy.proxyMoreArgs(arrayOf(this, item, view), null, 8698).isSupported
        ) {
            return
        }
        // The safe call makes a tap a no-op when no listener is registered.
        onItemClickListener?.onSelected(item)
    }

    override fun onBindViewHolder(holder: RecentChapterViewHolder, position: Int) {
        val switches = SwordSwitches.switches1
        if (switches != null && ((switches[1086].toInt() shr 0) and 1) > 0 &&
            SwordProxy.proxyMoreArgs(arrayOf(holder, position), this, 8689).isSupported
        ) {
            return
        }

        // position comes from RecyclerView, which bounds it by getItemCount, that is list.size.
        val item = list[position]
        holder.nameText.text = item.bookName

        val cover = item.img
        // Only http and https covers are loaded. For any other value null is loaded, so the
        // fallback shows.
        ImageManager.requestManagerForContext(context)
            .loadString(if (URLUtil.isNetworkUrl(cover)) cover else null)
            .apply(requestOptions)
            .into(holder.coverImage);

        // A new listener is set on every bind. A recycled row therefore reports the item it shows
        // now, not the one it first showed.
        holder.rootLayout.setOnClickListener(View.OnClickListener { dispatchItemClick(item, it) })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentChapterViewHolder {
        val switches = SwordSwitches.switches1
        if (switches != null && ((switches[1085].toInt() shr 6) and 1) > 0) {
            val result = SwordProxy.proxyMoreArgs(arrayOf(parent, viewType), this, 8687)
            if (result.isSupported) {
                return result.result as RecentChapterViewHolder
            }
        }
        // The layout is chosen again for each new holder, so rows created at different times can
        // use different layouts if the screen check changes.
        val layout = if (ScreenUtils.shouldUsePortraitLayout()) {
            R.layout.youngmode_layout_list_item_portrait
        } else {
            R.layout.youngmode_layout_list_item
        }

        // attachToRoot is false because RecyclerView adds the row to the parent itself; parent is
        // passed only for layout params.
        val view = LayoutInflater.from(context).inflate(layout, parent, false)
        return RecentChapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        val switches = SwordSwitches.switches1
        if (switches != null && ((switches[1085].toInt() shr 7) and 1) > 0) {
            val result = SwordProxy.proxyOneArg(null, this, 8688)
            if (result.isSupported) {
                return result.result as Int
            }
        }
        // The list is never changed here, so the count is fixed for this adapter instance.
        return list.size
    }

    companion object {
        /** For RecentItemClickListener: the same as a tap on the row. */
        @JvmStatic
        fun handleItemClick(adapter: RecentChapterAdapter, item: RecentBean, view: View) {
            adapter.dispatchItemClick(item, view)
        }
    }
}
