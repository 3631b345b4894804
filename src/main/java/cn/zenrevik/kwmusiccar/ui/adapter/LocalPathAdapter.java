/*
 * Shows a list of MusicList entries as rows with a name, a description line, a themed arrow icon
 * and a divider. setMusicList copies the given entries into the adapter's own list and redraws
 * everything. getItemCount and getItem read that list, and onBindViewHolder fills each
 * LocalPathViewHolder and then calls applyTheme so colours follow the current skin mode. Each
 * method other than the constructors first tests one bit of SwordSwitches.switches1; when the bit
 * is set and SwordProxy reports the call as supported, the proxy's outcome is used instead of the
 * method's own body.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class LocalPathAdapter extends BaseRecyclerAdapter {
    /**
     * Owned by the adapter: setMusicList copies entries in, so later changes to the caller's list
     * are not seen until setMusicList is called again.
     */
    private List<MusicList> items = new ArrayList<>();
    private Context context;

    public LocalPathAdapter(Context context) {

            // Kept so onCreateViewHolder can inflate rows with it.
            this.context = context;

            Resources res = context.getResources();
            int radius = res.getDimensionPixelOffset(R.dimen.x12);

            ImageManager.getDefaultRequestOptions()
                    .setFallbackId(R.drawable.lyric_cover_loading)
                    .setPlaceholderId(R.drawable.lyric_cover_loading)
                    .setTransformation(new RatioRoundCornerTransformation(context, radius));

    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        // Tests bit 4 of byte 219. The row is bound locally only when that bit is clear or the
        // proxy does not handle the call.
        if (switches1 != null && ((switches1[219] >> 4) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, Integer.valueOf(position)}, this, 1757).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        LocalPathViewHolder localPathViewHolder = (LocalPathViewHolder) holder;
        MusicList item = getItem(position);
        // Stores the row's position as the view's tag, so code holding only the view can recover
        // which entry it shows.
        localPathViewHolder.itemView.setTag(Integer.valueOf(position));
        localPathViewHolder.nameView.setText(item.getDisplayName());
        localPathViewHolder.pathView.setText(item.getDescription());
        // Runs on every bind because a recycled holder may still carry colours from the other skin
        // mode.
        localPathViewHolder.applyTheme();
        // The last row gets no divider. For example, with 3 items, positions 0 and 1 show one and
        // position 2 hides it. Other rows set it VISIBLE again, since a recycled holder may have
        // been the last row before.
        if (position == getItemCount() - 1) {
            localPathViewHolder.dividerView.setVisibility(View.GONE);
        } else {
            localPathViewHolder.dividerView.setVisibility(View.VISIBLE);
            localPathViewHolder.dividerView
                    .setBackgroundResource(SkinManager.getInstance().isDeepMode() ? R.color.kw_common_cl_white_alpha_10 : R.color.kw_common_cl_black_alpha_10);

        }
    }

    @Override
    public MusicList getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[220] >> 4) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 1765);
            if (result.isSupported) {
                return (MusicList) result.result;
            }
        }
        // No bounds check: a position outside 0 to size-1 throws IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public LocalPathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[219] >> 1) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, Integer.valueOf(viewType)}, this, 1754);
            if (result.isSupported) {
                return (LocalPathViewHolder) result.result;
            }
        }
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new LocalPathViewHolder(LayoutInflater.from(context).inflate(R.layout.local_path_item, parent, false));
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[221] >> 1) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1770);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
        }
        return items.size();
    }

    public void setMusicList(List<MusicList> items) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[218] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(items, this, 1747).isSupported) {
            return;
        }
        // A null argument just empties the list. Either way the whole list is redrawn with
        // notifyDataSetChanged.
        this.items.clear();
        if(items!=null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once, so each bind reuses them instead of searching the
     * layout again.
     */
    public static class LocalPathViewHolder extends ItemViewHolder {
        protected TextView nameView;
        protected TextView pathView;
        private View dividerView;
        private ImageView deleteView;

        public LocalPathViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.local_path_name);
            pathView = (TextView) itemView.findViewById(R.id.local_path);
            dividerView = itemView.findViewById(R.id.diver);
            deleteView = (ImageView) itemView.findViewById(R.id.delete_book);
        }

        /**
         * Picks deep or shallow colours and the matching arrow drawable from
         * SkinManager.isDeepMode. The name gets the primary text colour, the path gets the c2
         * shade, and deleteView gets the arrow image.
         */
        public void applyTheme() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && ((switches1[218] >> 4) & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 1749).isSupported) {
                return;
            }
            if (SkinManager.getInstance().isDeepMode()) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), nameView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), pathView);
                ViewUtils.setImageResource(R.drawable.arrow_logo_deep, deleteView);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), nameView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), pathView);
                ViewUtils.setImageResource(R.drawable.arrow_logo, deleteView);
            }
        }
    }
}
