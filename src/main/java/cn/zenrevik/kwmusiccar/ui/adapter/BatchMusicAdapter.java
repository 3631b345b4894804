/*
 * Shows songs as batch-selection rows, each with a title, artist, selection check, VIP badge and
 * divider. setItems stores the list and rebinds every row, and getItemCount and getItem read that
 * same list. onBindViewHolder uses getItem to fill each BatchViewHolder made by
 * onCreateViewHolder. Row layout and artist prefix follow ScreenUtils.shouldUsePortraitLayout(),
 * and colors and check drawables follow SkinManager's deep mode. Each overridden method first
 * tests a SwordSwitches.switches1 bit, and a supported SwordProxy result replaces its body.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class BatchMusicAdapter extends BaseRecyclerAdapter {
    /**
     * Starts empty so getItemCount returns 0 before setItems, which replaces the reference rather
     * than copying.
     */
    private List<BatchItem> items = new ArrayList<>();

    /**
     * The context is not stored; rows are inflated from KwApp.getInstance3() instead.
     */
    public BatchMusicAdapter(Context context) {}

    /**
     * Pairs a Music with its selection flag; the adapter reads the flag only to set the check
     * view's selected state.
     */
    public static class BatchItem{
        private Music music;
        private boolean selected;

        public Music getMusic() {
            return music;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setMusic(Music music) {
            this.music = music;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public static class BatchViewHolder extends ItemViewHolder{
        private TextView titleView;
        private TextView artistView;
        private ImageView checkView;
        private ImageView vipView;
        private View dividerView;
        /**
         * The title is looked up by androidx.media.R.id.text, so both row layouts need a view with
         * that id for binding to work.
         */
        public BatchViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(androidx.media.R.id.text);
            artistView = itemView.findViewById(R.id.text_artist);
            checkView = itemView.findViewById(R.id.check);
            vipView = itemView.findViewById(R.id.img_vip);
            dividerView = itemView.findViewById(R.id.diver);
        }
    }

    @Override
    public BatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        byte _hotfix_flag[] = SwordSwitches.switches1;
        if (_hotfix_flag != null && (_hotfix_flag[204] >> 3 & 1) > 0) {
            SwordProxyResult res = SwordProxy.proxyMoreArgs(new Object[]{parent, Integer.valueOf(viewType)}, (Object) this, 1636);
            if (res.isSupported) {
                return (BatchViewHolder) res.result;
            }
        }
        View view = null;
        // Portrait screens use item_batch_music_ver; all others use item_batch_music.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            view = LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_batch_music_ver, parent, false);
        } else {
            view = LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_batch_music, parent, false);
        }
        return new BatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        byte _hotfix_flag[] = SwordSwitches.switches1;
        if (_hotfix_flag != null && (_hotfix_flag[204] >> 5 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{holder, Integer.valueOf(position)}, (Object) this, 1638).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        BatchViewHolder cp = (BatchViewHolder) holder;
        BatchItem bi = getItem(position);
        if (bi.isSelected()) {
            cp.checkView.setSelected(true);
        } else {
            cp.checkView.setSelected(false);
        }
        // Landscape shows the artist after the title, so it gets a " - " prefix: artist "X" reads
        // " - X" there and "X" in portrait.
        cp.artistView.setText((ScreenUtils.shouldUsePortraitLayout() ? "" : " - ") + bi.getMusic().artist);
        cp.titleView.setText(bi.getMusic().name);
        if (SkinManager.getInstance().isDeepMode()) {
            // Both texts first get c1, then the next call gives only the artist c2, so the
            // artist's final color depends on this call order.
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), cp.artistView, cp.titleView);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), cp.artistView);
            ViewUtils.setImageSkinDrawable(R.drawable.select_batch_operation_deep_selector, cp.checkView);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), cp.artistView, cp.titleView);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), cp.artistView);
            ViewUtils.setImageSkinDrawable(R.drawable.select_batch_operation_selector, cp.checkView);
        }


        // The VIP badge shows only when the song is none of free, disabled or paid.
        if (bi.music.isFree() || bi.music.isDisabled() || bi.music.isPaid()) {
            cp.vipView.setVisibility(View.GONE);
        } else {
            cp.vipView.setVisibility(View.VISIBLE);
        }

        // The last row hides its divider: with 5 items, position 4 gets GONE and positions 0 to 3
        // show it, light-tinted in deep mode and dark-tinted otherwise.
        if (position == getItemCount() - 1) {
            cp.dividerView.setVisibility(View.GONE);
        } else {
            cp.dividerView.setVisibility(View.VISIBLE);
            cp.dividerView.setBackgroundResource(SkinManager.getInstance().isDeepMode() ? R.color.kw_common_cl_white_alpha_10 : R.color.kw_common_cl_black_alpha_10);
        }
    }

    @Override
    public int getItemCount() {
        byte _hotfix_flag[] = SwordSwitches.switches1;
        if (_hotfix_flag != null && (_hotfix_flag[205] >> 1 & 1) > 0) {
            SwordProxyResult res = SwordProxy.proxyOneArg(null, (Object) this, 1642);
            if (res.isSupported) {
                return ((Integer) res.result).intValue();
            }
        }
        return items.size();
    }

    public void setItems(List<BatchItem> newItems) {
        byte _hotfix_flag[] = SwordSwitches.switches1;
        // Unless the proxy claims the call, the caller's list becomes the adapter's list and every
        // row is rebound.
        if ((_hotfix_flag == null || (_hotfix_flag[204] >> 2 & 1) <= 0) || !SwordProxy.proxyOneArg(newItems, (Object) this, 1635).isSupported) {
            items = newItems;
            notifyDataSetChanged();
        }
    }

    @Override
    public BatchItem getItem(int position) {
        byte _hotfix_flag[] = SwordSwitches.switches1;
        if (_hotfix_flag != null && (_hotfix_flag[204] >> 7 & 1) > 0) {
            SwordProxyResult res = SwordProxy.proxyOneArg(Integer.valueOf(position), (Object) this, 1640);
            if (res.isSupported) {
                return (BatchItem) res.result;
            }
        }
        return items.get(position);
    }
}
