/*
 * Looks up the row's root, cover and name views once, so binds do not repeat the lookups.
 */
package cn.zenrevik.kwmusiccar.youngmode.recent

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.kwmusiccasvip.R

class RecentChapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val coverImage: ImageView
    val nameText: TextView
    val rootLayout: View

    /**
     * Each lookup uses !!, so an item layout missing any of the three ids throws when the holder
     * is built.
     */
    init {
        rootLayout = itemView.findViewById(R.id.layout_item_root)!!
        coverImage = itemView.findViewById(R.id.iv_item_background)!!
        nameText = itemView.findViewById(R.id.tv_item_name)!!
    }
}
