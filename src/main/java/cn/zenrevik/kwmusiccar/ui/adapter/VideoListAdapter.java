/*
 * Shows videos as one thumbnail and title per row, all using a single view type. The constructor
 * builds shared image options whose placeholder and fallback is a rounded loading drawable sized
 * to the search-result video cell. setData swaps in the caller's list and refreshes everything.
 * Binding colors the title for the skin mode and loads the thumbnail through the fragment's
 * request manager. Each method first defers to the sword proxy when its switch bit is set and the
 * proxy reports support.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.RoundedImageDrawable;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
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

public class VideoListAdapter extends BaseRecyclerAdapter {
    private static final String TAG = SongSheetAdapter.class.getSimpleName();
    private List<Video> videos = new ArrayList<>();
    private KwRequestOptions requestOptions;

    public VideoListAdapter(Fragment fragment) {
        super(fragment);
        Context context = fragment.getContext();
        // Falls back to the application context when the fragment has no context, so the resource
        // lookups below still resolve.
        if (context == null) {
            context = KwApp.getInstance();
        }
        int coverRadius = context.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        int width = context.getResources().getDimensionPixelSize(R.dimen.search_result_mv_w);
        int height = context.getResources().getDimensionPixelSize(R.dimen.search_result_mv_h);
        // The placeholder drawable is sized from the mv width and height dimensions and rounded
        // with the same radius as the transformation, so the loading image and the loaded
        // thumbnail share one shape.
        RoundedImageDrawable rid = new RoundedImageDrawable(context, R.drawable.rect_cover_loading,
                width,height);
        rid.setCornerRadius(coverRadius);

        requestOptions = ImageManager.getDefaultRequestOptions()
                .setFallback(rid)
                .setPlaceholder(rid)
                .setTransformation(new RatioRoundCornerTransformation(context, coverRadius,false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, final int position) {
        byte[] swordFlags = SwordSwitches.switches1;
        if (swordFlags != null && ((swordFlags[251] >> 5) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{viewHolder, position}, this, 2014).isSupported) {
            return;
        }
        super.onBindViewHolder(viewHolder, position);

        VideoViewHolder holder = (VideoViewHolder) viewHolder;
        Video video = getItem(position);
        // The title color is reapplied on every bind, so a recycled holder always shows the
        // current skin mode's color.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), holder.name);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), holder.name);
        }
        holder.name.setText(video.getTitle());
        String url = video.getThumbnail();
        // Thumbnail requests are scoped to the fragment and use the shared options, so every row
        // shows the rounded loading drawable until its image is loaded.
        ImageManager.requestManagerForFragment(fragment).loadString(url).apply(requestOptions).into(holder.cover);
        Log.e("kuwolog","url:"+url);
    }

    @Override
    public Video getItem(int position) {
        byte[] swordFlags = SwordSwitches.switches1;
        if (swordFlags != null && ((swordFlags[244] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(position, this, 1956);
            if (proxyResult.isSupported) {
                return (Video) proxyResult.result;
            }
        }
        return videos.get(position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] swordFlags = SwordSwitches.switches1;
        if (swordFlags != null && ((swordFlags[250] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 2005);
            if (proxyResult.isSupported) {
                return (ItemViewHolder) proxyResult.result;
            }
        }
        View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        byte[] swordFlags = SwordSwitches.switches1;
        if (swordFlags != null && ((swordFlags[244] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1960);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        return videos.size();
    }

    public void setData(List<Video> songs) {
        byte[] swordFlags = SwordSwitches.switches1;
        if (swordFlags != null && ((swordFlags[252] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(songs, this, 2022).isSupported) {
            return;
        }
        // The list reference is stored directly, so later changes by the caller show up after the
        // next notify; getItem and getItemCount read it without null checks.
        this.videos = songs;
        KwLogger.info(TAG, "setData " + songs.size());
        notifyDataSetChanged();
    }

    public static class VideoViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private ImageView cover;
        private TextView name;

        public VideoViewHolder(View itemView) {
            super(itemView);
            // Holds the two views that onBindViewHolder fills: the title text and the cover image.
            name = itemView.findViewById(R.id.text_name);
            cover = itemView.findViewById(R.id.img_cover);
        }
    }
}
