/*
 * Shows a list of ListItemInfo entries as download-quality choices, one row each with a label, a
 * subtitle, an optional icon, a select mark and a divider. The context and getItem come from
 * GenericListAdapter; this class only creates rows and binds them. Rows whose type equals the
 * ordinal of MusicQuality.ZPGA501 or ZPLY get fixed colours, a fixed divider and the svip_icon_v2
 * drawable, while all other rows follow the deep or shallow skin. Both overrides first let
 * SwordProxy take the call when its switch bit is set and it reports support.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.ResourceDimens;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class DownloadQualityAdapter2 extends GenericListAdapter<ListItemInfo> {
    public DownloadQualityAdapter2(Context context) {
        super(context);
    }

    @Override
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[212] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1704);
            if (result.isSupported) {
                return (BaseRecyclerAdapter.ItemViewHolder) result.result;
            }
        }
        View view;
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        view = LayoutInflater.from(context).inflate(R.layout.download_quality_sel_item, parent, false);
        return new SongListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder viewHolder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[211] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{viewHolder, position}, this, 1694).isSupported) {
            return;
        }
        super.onBindViewHolder(viewHolder, position);
        SongListViewHolder holder = (SongListViewHolder) viewHolder;
        ListItemInfo info = getItem(position);
        holder.nameText.setText(info.label);

        // Made visible on every bind, so a reused row never keeps a hidden subtitle.
        ViewUtils.setVisibility(View.VISIBLE, holder.descText);
        holder.descText.setText(info.subtitle);

        // These stay 0 when context is null; the resize below is then skipped and the icon keeps
        // its layout size.
        int iconWidth = 0;
        int iconHeight = 0;
        // type holds an ordinal, so it is compared with the enum's ordinal values; reordering
        // MusicQuality would change which rows match.
        if (info.type == MusicQuality.ZPGA501.ordinal() || info.type == MusicQuality.ZPLY.ordinal()) {
            if (context != null) {
                iconWidth = ResourceDimens.getDimensionPixelSize(context, R.dimen.dwn_item_svip_icon_width);
                iconHeight = ResourceDimens.getDimensionPixelSize(context, R.dimen.dwn_item_svip_icon_height);
            }
            holder.vipIcon.setImageResource(R.drawable.svip_icon_v2);
            ViewUtils.setTextColor(context.getResources().getColor(R.color.quality_zp_list_text), holder.nameText, holder.descText);
            ViewUtils.setImageSkinDrawable(R.drawable.zp_dlg_divider, holder.dividerView);
            holder.selectIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector));
        } else {
            if (context != null) {
                iconWidth = ResourceDimens.getDimensionPixelSize(context, R.dimen.dwn_item_carvipicon_icon_width);
                iconHeight = ResourceDimens.getDimensionPixelSize(context, R.dimen.dwn_item_carvipicon_icon_height);
            }
            // Non-ZP rows pick text colour, divider and select drawable from the skin's deep or
            // shallow mode.
            if (SkinManager.getInstance().isDeepMode()) {
                ViewUtils.setTextColor(context.getResources().getColor(R.color.deep_text), holder.nameText, holder.descText);
                ViewUtils.setImageSkinDrawable(R.drawable.deep_dlg_divider, holder.dividerView);
                holder.selectIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_deep_selector));
            } else {
                ViewUtils.setTextColor(context.getResources().getColor(R.color.shallow_text_c1), holder.nameText, holder.descText);
                ViewUtils.setImageSkinDrawable(R.drawable.shallow_dlg_divider, holder.dividerView);
                holder.selectIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector));
            }
        }

        // Only checked rows are resized, using the sizes chosen above: the svip size for the two
        // ZP types and the carvipicon size for all others. Unchecked rows hide the icon, so their
        // size does not matter.
        if (info.checked) {
            // update vipIcon drawable size
            ViewGroup.LayoutParams layoutParams = holder.vipIcon.getLayoutParams();
            if (layoutParams != null && iconWidth > 0 && iconHeight > 0) {
                layoutParams.width = iconWidth;
                layoutParams.height = iconHeight;
                holder.vipIcon.setLayoutParams(layoutParams);
            }
        }
        // The checked flag decides whether the icon is shown, while the enabled flag below decides
        // the select mark.
        holder.vipIcon.setVisibility(info.checked ? View.VISIBLE : View.GONE);

        if (info.enabled) {
            holder.selectIcon.setSelected(true);
        } else {
            holder.selectIcon.setSelected(false);
        }

        // Hides the divider on the last row. With 3 entries, position 2 gives 2 + 1 >= 3, so its
        // divider is hidden, while positions 0 and 1 show theirs; a single entry never shows one.
        if (getItemCount() <= 1 || (position + 1 >= getItemCount())) {
            // last item
            ViewUtils.setVisibility(View.GONE, holder.dividerView);
        } else {
            ViewUtils.setVisibility(View.VISIBLE, holder.dividerView);
        }
    }
}
