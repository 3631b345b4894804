/*
 * Holds a growing list of FMContent items and shows each one as a round cover with a title in a
 * RecyclerView grid cell, styled for the dark or light skin. The fragment adds pages through
 * appendItems and switches the look through setDarkMode, and both redraw every row with
 * notifyDataSetChanged. All holders share the one request-options object built in the constructor.
 * getItems returns the live list, so callers see later appends.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmsublist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.imageloader.CircleCropTransformation;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import java.util.LinkedList;
import java.util.List;

class FmSublistAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "a";
    private boolean darkMode;
    private LinkedList<FMContent> items = new LinkedList<>();
    private KwRequestOptions requestOptions;

    public FmSublistAdapter(@NonNull Fragment fragment) {
        super(fragment);
        // Built once per adapter. The loading drawable serves as both placeholder and fallback,
        // and a circle crop is applied, so every cover comes out round.
        requestOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new CircleCropTransformation(fragment.requireContext()));

    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder only ever creates ItemHolder.
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.bind(getItem(position), darkMode);
    }

    @Override
    public FMContent getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public LinkedList<FMContent> getItems() {
        return items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself, and the shared
        // options are passed into each holder.
        return new ItemHolder(LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_fm_small, parent, false), requestOptions);
    }

    public void appendItems(List<FMContent> data) {
        // Items are added after the current ones and never replace them: two items appended to a
        // list of five leave seven rows.
        items.addAll(data);
        KwLogger.debug(TAG, "setBaseQukuItems " + data.size());
        notifyDataSetChanged();
    }

    public void setDarkMode(boolean darkMode) {
        // Redraws only when the mode actually changes, so repeated calls with the same value cost
        // nothing.
        if (this.darkMode != darkMode) {
            this.darkMode = darkMode;
            notifyDataSetChanged();
        }
    }

    public class ItemHolder extends ItemViewHolder {
        private ImageView coverView;
        private TextView titleView;
        private KwRequestOptions requestOptions;
        public ItemHolder(View itemView, KwRequestOptions requestOptions) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_item_cover);
            titleView = itemView.findViewById(R.id.tv_item_name);
            this.requestOptions = requestOptions;
        }

        public void bind(FMContent item, boolean darkMode) {
            String name = item.getName();
            titleView.setText(name);
            String cover = item.getImageUrl();
            // The image load is tied to the adapter's fragment and uses the shared round-crop
            // options.
            ImageManager.requestManagerForFragment(fragment).loadString(cover)
                    .apply(requestOptions)
                    .into(coverView);
            //背景适配
            ViewUtils.setBackground(SkinManager.getInstance().getDrawable(darkMode ? R.drawable.home_background_tab_deep : R.drawable.home_background_tab), itemView);
            //文字颜色适配
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(darkMode ? R.color.deep_text_c1 : R.color.shallow_text_c1), titleView);
        }
    }
}
