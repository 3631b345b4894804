/*
 * Follows the same flow as DownloadQualityAdapter for download_zp_quality_sel_item rows. toItems
 * converts ListItemInfo entries and records the last enabled index, and onBindViewHolder fills in
 * the name, a description chosen by quality, the selected state and the divider. It applies no
 * skin colours, and its Item has no visibility flag, so an entry's checked value is handed to
 * setFlagIgnored.
 */
package cn.zenrevik.kwmusiccar.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.kwmusiccasvip.R
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches
import java.util.ArrayList

class ZpQualityAdapter(context: Context?) : GenericListAdapter<ZpQualityAdapter.Item>(context) {
    /**
     * Starts at -1, which matches no row, until toItems or setSelectedPosition assigns an index.
     */
    private var selectedPosition = -1
    override fun onBindViewHolder(
        holder: BaseRecyclerAdapter.ItemViewHolder,
        position: Int
    ) {
        // With this switch bit set and a supported SwordProxy call, the proxy takes over the bind
        // and the body is skipped.
        if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1020].toInt() shr 2 and 0x1 > 0 && SwordProxy.proxyMoreArgs(
            arrayOf(
                holder,
                position
            ), this, 8163
        ).isSupported) return
        run {
            super.onBindViewHolder(holder, position)
            // The cast depends on onCreateViewHolder returning a SongListViewHolder.
            val viewHolder = holder as SongListViewHolder
            val item = getItem(position)
            viewHolder.nameText.setText(item.name)
            ViewUtils.setVisibility(View.VISIBLE, viewHolder.descText)
            // The quality is compared with MusicQuality ordinals. ZPLY and ZPGA501 each get their
            // own text, and any other value falls through to the third text.
            if (item.quality == MusicQuality.ZPLY.ordinal) viewHolder.descText.setText("还原声音细节") else if (item.quality == MusicQuality.ZPGA501.ordinal) viewHolder.descText.setText(
                "自研空间音频"
            ) else viewHolder.descText.setText("音乐品质增强")
            // Each bind sets the state explicitly, so only the row equal to selectedPosition shows
            // as selected, even in recycled views.
            viewHolder.selectIcon.setSelected(selectedPosition == position)
            // The last row, or a lone row, hides its divider. With 4 items, only position 3 hides
            // it.
            if (itemCount <= 1 || position + 1 >= itemCount) {
                ViewUtils.setVisibility(View.GONE, viewHolder.dividerView)
            } else {
                ViewUtils.setVisibility(View.VISIBLE, viewHolder.dividerView)
            }
        }
    }

    /**
     * Returns null for a null list and drops null entries. The last enabled entry's index in the
     * output becomes selectedPosition, and the position is left unchanged if no entry is enabled.
     */
    fun toItems(list: List<ListItemInfo?>?): List<Item>? {
        if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1025].toInt() shr 5 and 0x1 > 0) {
            val proxyOneArg = SwordProxy.proxyOneArg(list, this, 8206)
            if (proxyOneArg.isSupported) {
                return proxyOneArg.result as List<Item>?
            }
        }
        if (list == null) return null
        val items: MutableList<Item> = ArrayList<Item>()
        var i = 0
        val size = list.size
        while (i < size) {
            val qualityData = list.get(i)
            if (qualityData != null) {
                val item = Item()
                item.quality = qualityData.type
                item.name = qualityData.label
                item.selected = qualityData.enabled
                // The checked value goes into setFlagIgnored, which stores nothing, so it has no
                // effect on binding.
                item.setFlagIgnored(qualityData.checked)
                items.add(item)
                if (qualityData.enabled) {
                    setSelectedPosition(items.size - 1)
                }
            }
            i++
        }
        return items
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseRecyclerAdapter.ItemViewHolder {
        if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1023].toInt() shr 3 and 0x1 > 0) {
            val proxyMoreArgs =
                SwordProxy.proxyMoreArgs(arrayOf<Any?>(parent, viewType), this, 8188)
            if (proxyMoreArgs.isSupported) {
                return proxyMoreArgs.result as BaseRecyclerAdapter.ItemViewHolder
            }
        }
        // The inflated row is not attached to parent, and its holder type is the one
        // onBindViewHolder casts to.
        return SongListViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.download_zp_quality_sel_item, parent, false)
        )
    }

    fun setSelectedPosition(i: Int) {
        selectedPosition = i
    }

    class Item {
        var quality: Int = 0
        var name: String? = null
        var selected: Boolean = false
        fun setFlagIgnored(isChecked: Boolean) {
            // Does nothing for this item type
        }

        override fun equals(other: Any?): Boolean {
            if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1012].toInt() shr 1 and 0x1 > 0) {
                val proxyOneArg = SwordProxy.proxyOneArg(other, this, 8098)
                if (proxyOneArg.isSupported) {
                    return proxyOneArg.result as Boolean
                }
            }
            if (other !is Item) return false
            // Equality needs the same quality and the same name, where a null name equals only
            // another null name.
            return (if (name == null) other.name == null && other.quality == quality else other.quality == quality && other.name == name)
        }
    }
}
