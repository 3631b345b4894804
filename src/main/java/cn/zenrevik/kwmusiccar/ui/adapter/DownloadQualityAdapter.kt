/*
 * Turns a list of ListItemInfo quality entries into Item rows and shows them in
 * download_quality_sel_item rows. toItems builds the items and records the index of the last
 * enabled entry through setSelectedPosition. onBindViewHolder then marks only the row at
 * selectedPosition as selected, and a caller can also set that index directly. Icons, text colour
 * and divider images follow SkinManager's deep mode on every bind. The divider is hidden on the
 * last row.
 */
package cn.zenrevik.kwmusiccar.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.kwmusiccasvip.R
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter
import cn.zenrevik.mod.skin.SkinManager
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches
import java.util.ArrayList

class DownloadQualityAdapter(context: Context?) : GenericListAdapter<DownloadQualityAdapter.Item>(context) {
    /**
     * Starts at -1, which matches no position, so no row is drawn as selected until toItems or a
     * caller sets an index.
     */
    private var selectedPosition = -1
    override fun onBindViewHolder(
        holder: BaseRecyclerAdapter.ItemViewHolder,
        position: Int
    ) {
        // When this bit of SwordSwitches.switches1 is set and SwordProxy reports the call as
        // supported, the proxy handles the bind and the body below is skipped.
        if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1014].toInt() shr 2 and 0x1 > 0 && SwordProxy.proxyMoreArgs(
            arrayOf(
                holder,
                position
            ), this, 8115
        ).isSupported) return
        run {
            super.onBindViewHolder(holder, position)
            // This cast holds only because onCreateViewHolder always returns a SongListViewHolder.
            val viewHolder = holder as SongListViewHolder
            val item = getItem(position)
            // The selector drawable is set again on every bind, so a recycled view always picks up
            // the current skin mode.
            if (SkinManager.getInstance().isDeepMode()) {
                viewHolder.selectIcon.setImageDrawable(
                    SkinManager.getInstance().getDrawable(
                        R.drawable.select_batch_operation_deep_selector
                    )
                )
            } else {
                viewHolder.selectIcon.setImageDrawable(
                    SkinManager.getInstance().getDrawable(
                        R.drawable.select_batch_operation_selector
                    )
                )
            }
            viewHolder.nameText.setText(item.name)
            // This adapter always hides the description, while ZpQualityAdapter always shows one.
            ViewUtils.setVisibility(View.GONE, viewHolder.descText)
            if (SkinManager.getInstance().isDeepMode()) {
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.deep_text))
                viewHolder.dividerView.setImageResource(R.drawable.deep_dlg_divider)
            } else {
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.shallow_text_c1))
                viewHolder.dividerView.setImageResource(R.drawable.shallow_dlg_divider)
            }
            // The vip icon follows Item.visible, which toItems copies from ListItemInfo.checked.
            viewHolder.vipIcon.setVisibility(if (item.visible) View.VISIBLE else View.GONE)
            // Every row is set explicitly, selected or not, so a recycled view cannot keep a stale
            // selected state.
            viewHolder.selectIcon.setSelected(selectedPosition == position)
            // With 3 items, positions 0 and 1 show the divider, and position 2 hides it because 2
            // + 1 >= 3. A single row never shows one.
            if (itemCount <= 1 || position + 1 >= itemCount) {
                ViewUtils.setVisibility(View.GONE, viewHolder.dividerView)
            } else {
                ViewUtils.setVisibility(View.VISIBLE, viewHolder.dividerView)
            }
        }
    }

    /**
     * Returns null for a null list and skips null entries. Each kept entry copies type, label,
     * enabled and checked into quality, name, selected and visible. Each enabled entry moves
     * selectedPosition to its index in the output list, so the last enabled entry wins, and
     * skipped nulls do not shift that index. For [A, null, B(enabled)], B ends up at index 1, not
     * 2. If no entry is enabled, selectedPosition keeps its earlier value.
     */
    fun toItems(list: List<ListItemInfo?>?): List<Item>? {
        // Same proxy check as in onBindViewHolder: a supported proxy call supplies the returned
        // list.
        if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1019].toInt() shr 5 and 0x1 > 0) {
            val proxyOneArg = SwordProxy.proxyOneArg(list, this, 8158)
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
                item.visible = qualityData.checked
                items.add(item)
                if (qualityData.enabled) {
                    setSelectedPosition(items.size - 1)
                }
            }
            i++
        }
        return items
    }

    /**
     * Inflates the row without attaching it to parent and wraps it in the SongListViewHolder that
     * onBindViewHolder casts to.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseRecyclerAdapter.ItemViewHolder {
        if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1018].toInt() shr 3 and 0x1 > 0) {
            val proxyMoreArgs =
                SwordProxy.proxyMoreArgs(arrayOf<Any?>(parent, viewType), this, 8148)
            if (proxyMoreArgs.isSupported) {
                return proxyMoreArgs.result as BaseRecyclerAdapter.ItemViewHolder
            }
        }
        return SongListViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.download_quality_sel_item, parent, false)
        )
    }

    fun setSelectedPosition(i: Int) {
        selectedPosition = i
    }

    /**
     * Row model. Binding reads selectedPosition rather than the selected field.
     */
    class Item {
        var quality: Int = 0
        var name: String? = null
        var selected: Boolean = false
        var visible: Boolean = false
        override fun equals(other: Any?): Boolean {
            if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1009].toInt() shr 0 and 0x1 > 0) {
                val proxyOneArg = SwordProxy.proxyOneArg(other, this, 8073)
                if (proxyOneArg.isSupported) {
                    return proxyOneArg.result as Boolean
                }
            }
            if (other !is Item) return false
            // Items are equal when quality and name match, and a null name matches only a null
            // name. Quality 2 with a null name equals quality 2 with a null name, but not quality
            // 2 with the name "HQ".
            return (if (name == null) other.name == null && other.quality == quality else other.quality == quality && other.name == name)
        }
    }
}
