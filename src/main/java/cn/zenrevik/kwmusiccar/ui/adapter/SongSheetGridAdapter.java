/*
 * Shows song-sheet entries in a grid and can append a placeholder entry with item type -1001 so
 * that a loading animation appears at the end of the list. getItemViewType maps that placeholder
 * to view type -1001 and every other entry to -1000. onCreateViewHolder builds a loading view for
 * the first type and an inflated cover-and-name cell for the second, and onBindViewHolder skips
 * the placeholder. appendLoadingItem and removeLoadingItem only look at the last element, so the
 * placeholder lives at the tail. setData replaces the whole list, including any placeholder.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.LoadingStyleUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.musiclib.CategoryAdapter;
import cn.zenrevik.kwmusiccar.ui.view.refresh.DefaultLoadingView;
import cn.zenrevik.kwmusiccar.ui.view.refresh.LoadingView;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class SongSheetGridAdapter extends BaseRecyclerAdapter {
    private static final String TAG = CategoryAdapter.class.getSimpleName();
    private List<SongListInfo> songs = new ArrayList<>();
    /**
     * Built once in the constructor and reused for every bind: the loading cover serves as both
     * placeholder and fallback, and corners are rounded by the x6 dimension.
     */
    private KwRequestOptions requestOptions;

    public SongSheetGridAdapter(Fragment fragment) {
        super(fragment);
        // fragment.getContext() is dereferenced directly, so the fragment must be attached when
        // the adapter is built.
        Context context = fragment.getContext();
        int coverRadius = context.getResources().getDimensionPixelOffset(R.dimen.x6);
        requestOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(fragment.getContext(),coverRadius));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, final int position) {
        byte[] swordFlags = SwordSwitches.switches1;
        if (swordFlags != null && ((swordFlags[247] >> 0) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{viewHolder, position}, this, 1977).isSupported) {
            return;
        }
        // A position of -1 returns before any lookup, so getItem and getItemViewType never receive
        // it from here.
        if (position == -1) {
            return;
        }
        super.onBindViewHolder(viewHolder, position);

        int viewType = getItemViewType(position);
        // The placeholder row has no song data to show, so binding stops after the base class
        // call.
        if (viewType == -1001) { //loading 的假条目
            return;
        }

        final SongListViewHolder holder = (SongListViewHolder) viewHolder;
        SongListInfo info = getItem(position);
        ImageView cover = holder.cover;
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), holder.name);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), holder.name);
        }

        holder.name.setText(info.getName());

        String url = info.getImageUrl();
        // Cover requests go through the manager for this fragment, with the shared rounded-corner
        // options applied to the cover view.
        ImageManager.requestManagerForFragment(fragment)
                .loadString(url)
                .apply(requestOptions).into(cover);
    }

    public void appendLoadingItem() { //添加加载项,界面会显示加载动画
        byte[] swordFlags = SwordSwitches.switches1;
        if (swordFlags != null && ((swordFlags[246] >> 0) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 1969).isSupported) {
            return;
        }
        // If the tail is already a placeholder the method returns. For example, with 10 songs the
        // first call makes 11 items and a second call changes nothing.
        if (songs != null && songs.size() > 0) {
            int type = songs.get(songs.size() - 1).getItemType();
            if (type == -1001) { //不要重复加载
                return;
            }
        }
        // The placeholder is an empty SongListInfo whose only set field is the -1001 item type;
        // the raw List cast lets the BaseQukuItem-typed variable be added to the song list.
        BaseQukuItem need_loading = new SongListInfo();
        int type = -1001;
        need_loading.setItemType(type);
        BaseQukuItem item = need_loading;

        ((List) songs).add(item);
        // Notifying only the new last index lets the view animate one insertion instead of
        // redrawing everything; for example, index 10 when the list grows from 10 to 11.
        notifyItemInserted(songs.size() - 1);
    }

    /**
     * 移除最后一项
     */
    public void removeLoadingItem() {
        byte[] swordFlags = SwordSwitches.switches1;
        if (swordFlags != null && ((swordFlags[246] >> 3) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 1972).isSupported) {
            return;
        }
        if (songs == null || songs.size() == 0) {
            return;
        }
        int loading_type = -1001;
        // Only a trailing placeholder is removed; if the last item is a real song the list is left
        // unchanged, so calling this when no loading row is present does nothing.
        if (songs.get(songs.size() - 1).getItemType() != loading_type) {
            return;
        }
        //移除loading 那一条记录
        int position = songs.size() - 1;
        songs.remove(position);
        notifyItemRemoved(position);
    }

    public boolean isLoadingItem(int position) {
        byte[] swordFlags = SwordSwitches.switches1;
        if (swordFlags != null && ((swordFlags[245] >> 5) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(position, this, 1966);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // The bounds are checked first, so any out-of-range position, including -1, yields false
        // instead of throwing.
        return songs != null && position >= 0 && position < songs.size() && songs.get(position).getItemType() == -1001; //loading 的假条目
    }

    @Override
    public SongListInfo getItem(int position) {
        byte[] swordFlags = SwordSwitches.switches1;
        if (swordFlags != null && ((swordFlags[244] >> 5) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(position, this, 1958);
            if (proxyResult.isSupported) {
                return (SongListInfo) proxyResult.result;
            }
        }
        return songs.get(position);
    }

    @Override
    public int getItemCount() {
        byte[] swordFlags = SwordSwitches.switches1;
        if (swordFlags != null && ((swordFlags[245] >> 0) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1961);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        return songs.size();
    }

    @Override
    public int getItemViewType(int position) {
        byte[] swordFlags = SwordSwitches.switches1;
        if (swordFlags != null && ((swordFlags[245] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(position, this, 1964);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        // There are two view types: -1001 for the loading placeholder and -1000 for every real
        // entry. onCreateViewHolder uses them to pick the holder's view.
        int type = songs.get(position).getItemType();
        if (type == -1001) { //loading 的假条目
            return -1001;
        }
        // 普通歌单条目
        return -1000;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] swordFlags = SwordSwitches.switches1;
        if (swordFlags != null && ((swordFlags[246] >> 6) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1975);
            if (proxyResult.isSupported) {
                return (ItemViewHolder) proxyResult.result;
            }
        }
        View view;
        if (viewType == -1001) {
            LoadingView loadingView;
            // The loading row's view style depends on LoadingStyleUtils; either kind is wrapped in
            // the same SongListViewHolder type used for real entries.
            if (LoadingStyleUtils.useRefreshLoadingView()) {
                loadingView = new cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshLoadingView(parent.getContext());
            } else {
                loadingView = new DefaultLoadingView(parent.getContext());
            }
            return new SongListViewHolder(loadingView);
        }
        view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_base_quku, parent, false);
        return new SongListViewHolder(view);
    }

    public void setData(List<SongListInfo> tabs) {
        byte[] swordFlags = SwordSwitches.switches1;
        if (swordFlags != null && ((swordFlags[247] >> 7) & 1) > 0
                && SwordProxy.proxyOneArg(tabs, this, 1984).isSupported) {
            return;
        }
        // The given list is stored as is, not copied, so later placeholder appends and removals
        // act on the caller's list.
        songs = tabs;
        KwLogger.info(TAG, "setData " + tabs.size());
        notifyDataSetChanged();
    }

    public static class SongListViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private ImageView cover;
        private TextView name;

        public SongListViewHolder(View itemView) {
            super(itemView);
            ViewGroup layoutCover = itemView.findViewById(R.id.layout_cover);
            cover = itemView.findViewById(R.id.iv_item_cover);
            name = itemView.findViewById(R.id.tv_item_name);
            ImageView iv_play1 = itemView.findViewById(R.id.iv_play1);
            ImageView iv_play2 = itemView.findViewById(R.id.iv_play2);
            // 推荐标签
            ImageView iv_lable = itemView.findViewById(R.id.iv_recom_songlist_lable);
        }
    }
}
