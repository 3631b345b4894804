/*
 * Supplies rows for a list adapter backed by a mutable list of items, and picks a portrait or
 * landscape layout each time a view holder is created. Callers feed data through addItems or
 * replaceItems, and both redraw the whole list. getItem and getItemCount read the same backing
 * list. Row holders expose a name label and a cover image. The shared requestOptions, built once
 * in init, carry the loading drawable and the rounded-corner transform used for covers.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.transform.RoundedCornerTransformation
import cn.zenrevik.base.imageloader.ImageManager
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter
import cn.zenrevik.kwmusiccar.ui.view.refresh.DefaultLoadingView
import cn.zenrevik.kwmusiccar.ui.view.refresh.LoadingView
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshLoadingView
import cn.zenrevik.kwmusiccasvip.R

open class ItemListAdapter<T> (
    val context: Context,
    list: MutableList<T>?
) : BaseRecyclerAdapter() {

    /**
     * When the constructor gets null, a new ArrayList is used, so items is never null. A non-null
     * list is kept by reference, so changes made here also show in the caller's list.
     */
    val items: MutableList<T> = list ?: ArrayList<T>()

    val requestOptions: KwRequestOptions

    /**
     * A null list is ignored and nothing is redrawn. Otherwise every row is redrawn, not only the
     * appended range.
     */
    fun addItems(list: List<T>?) {
        list?.let {
            items.addAll(it)
            notifyDataSetChanged()
        }
    }

    /**
     * Clears and refills the same list object, so items keeps its identity. Null leaves the
     * contents untouched.
     */
    fun replaceItems(list: List<T>?) {
        list?.let {
            items.clear()
            items.addAll(it)
            notifyDataSetChanged()
        }
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 until getItemCount().
     */
    override fun getItem(position: Int): T {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseRecyclerAdapter.ItemViewHolder {
        val viewHolder: BaseRecyclerAdapter.ItemViewHolder
        // -1001 is the view type of the refresh row
        if (viewType == -1001) {
            // Portrait screens get a RefreshLoadingView and other screens a DefaultLoadingView.
            val refreshView: LoadingView =
                if (ScreenUtils.shouldUsePortraitLayout()) RefreshLoadingView(
                    context
                ) else DefaultLoadingView(context)
            viewHolder = RefreshViewHolder(refreshView)
        } else {
            // Every other view type shares one item layout, chosen by orientation. Inflating with
            // attachToRoot false applies the parent's layout params without attaching the row.
            val layout: Int =
                if (ScreenUtils.shouldUsePortraitLayout()) R.layout.youngmode_layout_list_item_portrait else R.layout.youngmode_layout_list_item
            val view: View =
                LayoutInflater.from(context).inflate(layout, parent, false)
            viewHolder = ItemViewHolder(view)
        }
        return viewHolder
    }

    open class RefreshViewHolder(view: View) :
        BaseRecyclerAdapter.ItemViewHolder(view)

    open class ItemViewHolder(view: View) :
        BaseRecyclerAdapter.ItemViewHolder(view) {
        /**
         * The !! makes a layout without tv_item_name throw when the holder is created.
         */
        val nameView: TextView = itemView.findViewById<TextView>(R.id.tv_item_name)!!

        private val backgroundView: ImageView =
            itemView.findViewById<ImageView>(R.id.iv_item_background)!!

        /**
         * Exposes the private background image as coverView, so covers are drawn into
         * iv_item_background.
         */
        val coverView: ImageView
            get() = backgroundView
    }

    init {
        // The radius is in pixels, taken from a dimension resource. requestOptions has no
        // initializer, so it must be assigned here.
        var radius =
            context.resources.getDimensionPixelOffset(R.dimen.songlist_cover_radius)
        requestOptions = ImageManager.getDefaultRequestOptions()
            .setFallbackId(R.drawable.youngmode_list_loading)
            .setPlaceholderId(R.drawable.youngmode_list_loading)
            .setTransformation(RoundedCornerTransformation(context, radius))
    }

}
