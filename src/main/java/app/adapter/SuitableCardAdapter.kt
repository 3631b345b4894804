/*
 * Shows a fixed list of ItemListRequest.ListItem entries as cards, each with a subtitle label and
 * a cover image. Taps are reported to a listener together with the tab name given at construction.
 * The list is only read here, so positions and getItemCount stay tied to the list passed in.
 * onCreateViewHolder picks a portrait or landscape card layout. onBindViewHolder sets the text,
 * loads the cover with the shared requestOptions built in init, and installs a click listener
 * built from this adapter, the item and its position.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cgi.ItemListRequest
import app.util.dp2px
import cn.zenrevik.application.App
import cn.zenrevik.base.imageloader.ImageManager
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.kwmusiccasvip.R

class SuitableCardAdapter (
    private val tabName: String, private val tabList: List<ItemListRequest.ListItem>,
    private val itemClickListener: OnItemClickListener<ItemListRequest.ListItem>
) : RecyclerView.Adapter<SuitableCardAdapter.TabViewHolder>() {

    /**
     * Shared by every bound card: the loading drawable serves as both placeholder and fallback,
     * with rounded corners of 9 dp.
     */
    private val requestOptions: KwRequestOptions

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TabViewHolder {
        // The layout depends on orientation and is checked on each creation, not once per adapter.
        val layoutId: Int =
            if (ScreenUtils.shouldUsePortraitLayout()) R.layout.youngmode_item_tab_entity_portrait else R.layout.youngmode_item_tab_entity
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return TabViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: TabViewHolder,
        position: Int
    ) {
        val tabParams = tabList[position]
        // Logs every bind. measuredWidth reads 0 if the row has not been measured yet.
        KwLogger.info(
            "SuitableCardAdapter",
            "position " + position + " name " + tabParams.subtitle + " view " + holder.itemView.measuredWidth
        )
        // The subtitle is the visible text, while the cover address comes from the title field
        // below.
        holder.nameView.text = tabParams.subtitle
        val requestManager =
            ImageManager.requestManagerForContext(holder.itemView.context)

        requestManager.loadString(tabParams.title)
            .apply(requestOptions)
            .into(holder.coverView)
        // A new listener is set on every bind, so a recycled view reports its current item and
        // position.
        holder.itemView.setOnClickListener(ItemClickListener(this, tabParams, position))
    }

    override fun getItemCount(): Int {
        return tabList.size
    }

    class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView
        val coverView: ImageView

        /**
         * The !! makes a missing tv_item_name or iv_item_cover throw when the holder is built.
         */
        init {
            nameView = itemView.findViewById<TextView>(R.id.tv_item_name)!!
            coverView = itemView.findViewById<ImageView>(R.id.iv_item_cover)!!
        }
    }

    companion object {
        /**
         * A tap on the row of item: tells the listener, with this adapter's tab name.
         */
        @JvmStatic
        fun onTabClick(adapter: SuitableCardAdapter, item: ItemListRequest.ListItem, position: Int, view: View) {
            // The view argument is not used.
            adapter.itemClickListener.onItemClick(adapter.tabName, item, position)
        }
    }

    init {
        // 9f.dp2px converts 9 dp to pixels. The transform uses the application instance rather
        // than a view context.
        requestOptions = ImageManager.getDefaultRequestOptions()
            .setFallbackId(R.drawable.lyric_cover_loading)
            .setPlaceholderId(R.drawable.lyric_cover_loading)
            .setTransformation(
                RatioRoundCornerTransformation(
                    App.getInstance(),
                    9f.dp2px
                )
            )
    }


}
