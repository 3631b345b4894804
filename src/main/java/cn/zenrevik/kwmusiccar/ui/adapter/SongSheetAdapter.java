/*
 * Shows a capped number of chart entries as cover tiles, each with a play or pause button, and
 * marks at most one position as playing. The owner fills the list with setItems and marks the
 * playing row with setPlayingPosition. Taps on a tile's button reach the owner through
 * OnItemPlayClickListener. The row count is the smaller of the list size and maxItemCount.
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

import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;

import java.util.ArrayList;
import java.util.List;

public class SongSheetAdapter extends BaseRecyclerAdapter {

    private List<BillboardInfo> items = new ArrayList<>();
    /**
     * -1 means no row shows the pause icon, and any index outside the shown rows has the same
     * effect.
     */
    private int playingPosition = -1;
    private KwRequestOptions requestOptions;
    private int maxItemCount;

    public SongSheetAdapter(Fragment fragment,int maxItemCount){
        super(fragment);
        this.maxItemCount = maxItemCount;
        // getContext is used directly here, so the fragment has to be attached when the adapter is
        // built.
        int coverMask = fragment.getContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        KwRequestOptions requestOptions = ImageManager.getDefaultRequestOptions();
        this.requestOptions = requestOptions.setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(fragment.getContext(),coverMask));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SongSheetViewHolder itemViewHolder = (SongSheetViewHolder)holder;
        BillboardInfo info = getItem(position);
        ImageView iconView = itemViewHolder.coverView;
        itemViewHolder.nameView.setText(info.getName());
        // The name is set but hidden, so a tile shows only its cover and button.
        itemViewHolder.nameView.setVisibility(View.GONE);
        String url = info.getImageUrl();

        ImageManager.requestManagerForFragment(fragment)
                .loadString(url)
                .apply(requestOptions)
                .into(iconView);

        // The play icon is set first on every bind so that a recycled holder which showed pause is
        // reset; only the playing row is then switched back to pause.
        itemViewHolder.playView.setImageResource(R.mipmap.play_icon);
        if(position == playingPosition){
            itemViewHolder.playView.setImageResource(R.mipmap.pause_icon);

        }

        // A new listener is attached on every bind. It reports the button view and the position
        // this bind received.
        itemViewHolder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemPlayClickListener.onItemPlayClick(SongSheetAdapter.this,itemViewHolder.playView,position);
            }
        });

    }

    /**
     * The whole list is redrawn because both the old and the new playing rows need their icons
     * swapped.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // Worked example: 12 items with maxItemCount 8 show 8 rows, while 5 items show 5.
        return Math.min(items.size(),maxItemCount);
    }

    @Override
    public BillboardInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = KwApp.getInstance3();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v;
        if (ScreenUtils.shouldUsePortraitLayout()) {
            v = inflater.inflate(R.layout.item_song_sheet_bg_vertical, parent, false);
        } else {
            v = inflater.inflate(R.layout.item_song_sheet_bg, parent, false);
        }
        return new SongSheetViewHolder(v);
    }

    public void setItems(List<BillboardInfo> items) {
        this.items.clear();
        // Copies into the adapter's own list; a null argument throws at addAll.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list by itself. The new cap applies on the next getItemCount call, for
     * example after setItems or setPlayingPosition.
     */
    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
    }

    public static class SongSheetViewHolder extends ItemViewHolder {

        private ImageView coverView;
        private TextView nameView;
        private ImageView playView;

        public SongSheetViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_item_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            playView = itemView.findViewById(R.id.iv_play);
        }
    }

    private OnItemPlayClickListener itemPlayClickListener;

    public void setOnItemPlayClickListener(OnItemPlayClickListener itemListener){
        this.itemPlayClickListener = itemListener;
    }

    public interface OnItemPlayClickListener{
        void onItemPlayClick(SongSheetAdapter adapter, View v, int position);

    }

}
