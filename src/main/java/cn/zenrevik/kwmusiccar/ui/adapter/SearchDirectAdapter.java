/*
 * Lists direct search hits, where each SearchDirectInfo's type string (artist, playlist, album or
 * mv) picks both the row layout and how the row is filled. getItemViewType maps the type to a
 * number from 0 to 3, and onCreateViewHolder maps that number to a layout. onBindViewHolder then
 * loads the cover through the fragment's image request manager and sets the texts and their
 * colours by type. setData copies the incoming list into the adapter's own list and drops mv
 * entries when ConfigDefaults reports MV as disabled. setDarkTheme switches between deep and
 * shallow text colours and redraws. Each overridden or public method can be taken over by
 * SwordProxy when its SwordSwitches bit is set and the proxy reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import config.ConfigDefaults;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class SearchDirectAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "n0";
    /**
     * Owned by the adapter: setData clears and refills it rather than replacing the reference, so
     * no caller's list is kept.
     */
    private List<SearchDirectInfo> items = new ArrayList<>();
    /**
     * Read once from SkinManager in the constructor and afterwards changed only through
     * setDarkTheme. Binding uses this flag, not the live skin mode.
     */
    private boolean darkTheme;
    /**
     * Shared by every cover load. It uses the loading cover as both placeholder and fallback and
     * rounds corners by the songlist cover radius.
     */
    private KwRequestOptions requestOptions;

    /**
     * Must be built while the fragment is attached, because requireContext throws
     * IllegalStateException otherwise.
     */
    public SearchDirectAdapter(Fragment fragment) {
        super(fragment);
        darkTheme = SkinManager.getInstance().isDeepMode();
        int defaultRadius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        requestOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(fragment.requireContext(),
                        defaultRadius));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Hotfix hook: an installed patch may take over this call
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[239] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1918).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        SearchDirectViewHolder viewHolder = (SearchDirectViewHolder) holder;
        SearchDirectInfo searchDirectInfo = getItem(position);
        // A null item ends binding before the cover request, so the row keeps whatever its
        // previous binding showed.
        if (searchDirectInfo == null) {
            return;
        }
        KwLogger.info(TAG, StringUtils.formatSafe(" onBindViewHolder pos:%s DirectType:%s DirectName:%s",
                position, searchDirectInfo.getDirectType(), searchDirectInfo.getDirectName()));

        // The request goes through the fragment's request manager, so loading follows that
        // fragment's lifecycle.
        ImageManager.requestManagerForFragment(fragment)
                .loadString(searchDirectInfo.getImageUrl())
                .apply(requestOptions)
                .into(viewHolder.coverImage);
        // A type outside these four cases gets its cover but no text or colour changes.
        switch (searchDirectInfo.getDirectType()) {
            case "artist": {
                // Counts of zero are left out. An artist with 12 songs, 0 albums and 3 MVs gets
                // "歌曲:12  MV:3 ", and one with all counts at zero gets an empty line.
                String subText = "";
                if (searchDirectInfo.getSongCount() > 0) //歌曲
                    subText += StringUtils.formatSafe("歌曲:%s  ", searchDirectInfo.getSongCount());
                if (searchDirectInfo.getAlbumCount() > 0) //专辑
                    subText += StringUtils.formatSafe("专辑:%s  ", searchDirectInfo.getAlbumCount());
                if (searchDirectInfo.getMvCount() > 0)//MV
                    subText += StringUtils.formatSafe("MV:%s ", searchDirectInfo.getMvCount());
                ViewUtils.setText(StringUtils.formatSafe("歌手：%s", searchDirectInfo.getName()), viewHolder.nameText);
                ViewUtils.setText(subText, viewHolder.numText);
                if (darkTheme) {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), viewHolder.nameText);
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c3), viewHolder.numText);
                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), viewHolder.nameText);
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c3), viewHolder.numText);
                }
                break;
            }
            // These three types set only the name text. titleText is coloured here, but its text
            // is not set in this adapter.
            case "playlist": //歌单
            case "album": //专辑
            case "mv": { //MV
                if (darkTheme) {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), viewHolder.titleText);
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c3), viewHolder.nameText);
                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), viewHolder.titleText);
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c3), viewHolder.nameText);
                }
                ViewUtils.setText(searchDirectInfo.getName(), viewHolder.nameText);
                break;
            }
        }
    }

    /**
     * Indexes items directly, so an out-of-range position throws from the list.
     */
    @Override
    public SearchDirectInfo getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[236] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1895);
            if (result.isSupported) {
                return (SearchDirectInfo) result.result;
            }
        }
        return items.get(position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[238] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1905);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        // Mirrors getItemViewType: 0 is artist, 1 is playlist, 2 is album and 3 is mv. Any other
        // value falls back to the songlist layout, the same as type 1.
        if (viewType == 0) {
            View convertView = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_search_direct_artist, parent, false);
            return new SearchDirectViewHolder(convertView);
        } else if (viewType == 1) {//歌单
            View convertView = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_search_direct_songlist, parent, false);
            return new SearchDirectViewHolder(convertView);
        } else if (viewType == 2) {//专辑
            View convertView = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_search_direct_album, parent, false);
            return new SearchDirectViewHolder(convertView);
        } else if (viewType == 3) {//mv
            View convertView = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_search_direct_mv, parent, false);
            return new SearchDirectViewHolder(convertView);
        } else {
            View convertView = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_search_direct_songlist, parent, false);
            return new SearchDirectViewHolder(convertView);

        }
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[237] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1901);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return items.size();
    }

    /**
     * A null item or an unrecognised type string falls back to 1, so such rows share the playlist
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[239] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1914);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        if (getItem(position) != null) {
            switch (getItem(position).getDirectType()) {
                case "artist":
                    return 0;
                case "playlist":
                    return 1;
                case "album":
                    return 2;
                case "mv":
                    return 3;
            }
        }
        return 1;
    }

    /**
     * Copies entries instead of keeping list, and a null list throws at size() or addAll. With MV
     * disabled, a list of [artist, mv, album] becomes [artist, album], so positions shift and
     * getItemCount counts only the kept entries.
     */
    public void setData(List<SearchDirectInfo> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[240] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(list, this, 1928).isSupported) {
            return;
        }
        items.clear();
        if (!ConfigDefaults.isMvEnabled()) { //过滤掉mv结果
            for (int i = 0; i < list.size(); i++) {
                SearchDirectInfo directInfo = list.get(i);
                if (!"mv".equals(directInfo.getDirectType())) {
                    items.add(directInfo);
                }
            }
        } else {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws every row because the colours are applied only during binding.
     */
    public void setDarkTheme(boolean dark) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[241] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(dark, this, 1931).isSupported) {
            return;
        }
        darkTheme = dark;
        notifyDataSetChanged();
    }

    /**
     * One holder class serves all four layouts. findViewById yields null for any id a layout
     * lacks, so each branch in onBindViewHolder must only touch views that its layout contains.
     */
    public static class SearchDirectViewHolder extends ItemViewHolder {
        private TextView nameText;
        private TextView titleText;//名称
        private TextView numText;
        private ImageView coverImage;

        public SearchDirectViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            titleText = (TextView) itemView.findViewById(R.id.text_title);
            numText = (TextView) itemView.findViewById(R.id.text_num);
            coverImage = (ImageView) itemView.findViewById(R.id.img_cover);
        }

    }
}
