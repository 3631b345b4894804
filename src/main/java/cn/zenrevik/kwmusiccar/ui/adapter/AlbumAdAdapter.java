/*
 * Feeds a RecyclerView with album rows that can be preceded by one ad banner row. When hasHeader
 * is set, position 0 is reserved for a BannerRecyclerView and every album index shifts by one in
 * getItem and getItemCount. setAlbums supplies the albums and decides whether that slot exists,
 * setAdData supplies the ad records that fill it, and both rebind every row. The first header bind
 * wires the banner and notifies OnAdBoundListener; banner clicks return through dispatchAdClick to
 * onAdClick. Most methods first let SwordProxy take the call when a SwordSwitches bit is set.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.ads.SongRecord;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.RoundedImageDrawable;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.commercialization.BannerRecyclerViewHolderCreator;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ad.AdReporter;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import adevent.AdEventBuilder;
import cn.zenrevik.base.log.KwLogger;

public class AlbumAdAdapter extends BaseRecyclerAdapter {
    private static final String TAG = AlbumAdAdapter.class.getSimpleName();
    /**
     * Starts empty so getItemCount works before setAlbums; setAlbums then replaces this reference
     * with the caller's list, without copying it.
     */
    private List<AlbumInfo> albums = new ArrayList<>();
    private KwRequestOptions requestOptions;
    /**
     * When true, position 0 is the banner slot and album i sits at position i + 1; setAlbums sets
     * it from its showMoreButton argument.
     */
    private boolean hasHeader;
    /**
     * Stays null until a header row is first bound while ad data exists, so setBannerVisible has
     * no effect before that.
     */
    private BannerRecyclerView bannerView; // Banner视图
    private List<SongRecord> adInfoList; // 广告数据列表
    private AdType adType; // 广告类型
    private OnAdBoundListener adBoundListener;

    public AlbumAdAdapter(Fragment fragment) {
        super(fragment);

        // Pixel radius passed both to the fallback drawable and to the round-corner transform, so
        // the loading image and loaded covers share one corner setting; the drawable is used as
        // fallback and placeholder alike.
        int radius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        RoundedImageDrawable fallbackDrawable = new RoundedImageDrawable(fragment.requireContext(), R.drawable.lyric_cover_loading);
        fallbackDrawable.setRadiusPercent(radius);
        requestOptions = ImageManager.getDefaultRequestOptions()
                .setFallback(fallbackDrawable)
                .setPlaceholder(fallbackDrawable)
                .setTransformation(new RatioRoundCornerTransformation(fragment.requireContext(), radius));

    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // When this bit is set and SwordProxy reports the call as supported, the proxy handles the
        // bind and the rest of the body is skipped; the same guard opens most methods here.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[239] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1920).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        AlbumAdViewHolder albumAdViewHolder = (AlbumAdViewHolder) holder;
        // Header slot: with ad data the banner is shown; with none, every view in the row is
        // hidden, leaving an empty row at position 0.
        if (hasHeader && position == 0) {
            if (adInfoList != null) {
                // 设置Banner视图
                if (bannerView == null) {
                    // Wiring happens once: the first header holder's banner is kept and given the
                    // click forwarder and data, while later header binds only call showBanner and
                    // do not call setData again.
                    bannerView = albumAdViewHolder.bannerView;
                    bannerView.setItemClickListener(new ListenerForwarder(AlbumAdAdapter.this));
                    bannerView.setData(new BannerRecyclerViewHolderCreator(fragment.requireContext(), adInfoList, adType), adInfoList);
                    hasHeader = true;
                    showBanner(albumAdViewHolder, position);
                    // The listener fires only on this first wiring, with position 0 and isInfinite
                    // true.
                    OnAdBoundListener listener = adBoundListener;
                    if (listener != null) {
                        listener.onAdBound(this, position, true);
                    }
                } else {
                    showBanner(albumAdViewHolder, position);
                }
            } else {
                albumAdViewHolder.bannerView.setVisibility(View.GONE);
                albumAdViewHolder.nameView.setVisibility(View.GONE);
                albumAdViewHolder.coverView.setVisibility(View.GONE);
            }
        } else {
            // Every non-header position, including position 0 when hasHeader is false.
            showAlbumItem(albumAdViewHolder, position);
        }

    }

    /**
     * Holders are recycled between the header and album rows, so the banner is hidden and the name
     * and cover made visible before filling them; the name color follows SkinManager's deep or
     * shallow mode.
     */
    private void showAlbumItem(AlbumAdViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[245] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1962).isSupported) {
            return;
        }
        holder.bannerView.setVisibility(View.GONE);
        holder.nameView.setVisibility(View.VISIBLE);
        holder.coverView.setVisibility(View.VISIBLE);
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), holder.nameView);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), holder.nameView);
        }
        // getItem already applies the header offset, so the adapter position is passed unchanged;
        // with a header, position 3 shows albums.get(2).
        BaseQukuItem item = getItem(position);
        holder.nameView.setText(item.getName());
        String url = item.getImageUrl();
        ImageManager.requestManagerForFragment(fragment).loadString(url)
                .apply(requestOptions)
                .into(holder.coverView);
    }

    /**
     * Mirror of showAlbumItem's visibility settings, needed because a recycled holder may last
     * have shown an album.
     */
    private void showBanner(AlbumAdViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[240] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1924).isSupported) {
            return;
        }
        holder.bannerView.setVisibility(View.VISIBLE);
        holder.nameView.setVisibility(View.GONE);
        holder.coverView.setVisibility(View.GONE);
    }

    @Override
    public AlbumInfo getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[235] >> 1 & 1) > 0) {
            SwordProxyResult _tmp = SwordProxy.proxyOneArg(position, this, 1882);
            if (_tmp.isSupported) {
                return (AlbumInfo) _tmp.result;
            }
        }
        // with a header, position 0 is the ad banner
        if (hasHeader) {
            // Example: header on and 5 albums gives 6 rows; positions 1 to 5 map to indices 0 to
            // 4, and position 0 returns null.
            if (position > 0) {
                return albums.get(position - 1);
            } else {
                return null;
            }
        } else return albums.get(position);

    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[236] >> 0 & 1) > 0) {
            SwordProxyResult _tmp = SwordProxy.proxyOneArg(null, this, 1889);
            if (_tmp.isSupported) {
                return ((Integer) _tmp.result).intValue();
            }
        }
        // One row is added for the banner slot even before ad data arrives; that row is then bound
        // with all its views hidden.
        return hasHeader ? albums.size() + 1 : albums.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[239] >> 4 & 1) > 0) {
            SwordProxyResult _tmp = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1917);
            if (_tmp.isSupported) {
                return (ItemViewHolder) _tmp.result;
            }
        }
        // Inflated with the context from KwApp.getInstance3(); one layout serves both banner and
        // album rows, so each holder carries all three views.
        return new AlbumAdViewHolder(LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_album, parent, false));
    }

    public void setAdType(AdType adType) {
        // no-op
    }

    /**
     * Stores the records and type and rebinds everything; the banner only appears if setAlbums has
     * turned hasHeader on.
     */
    public void setAdData(List<SongRecord> data, AdType type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[247] >> 3 & 1) > 0) {
            int shifted = 1 >> 2;
            if (SwordProxy.proxyMoreArgs(new Object[]{data, type}, this, 1980).isSupported) {
                return;
            }
        }
        adType = type;
        this.adInfoList = data;
        notifyDataSetChanged();
    }

    /**
     * showMoreButton decides whether position 0 is reserved for the banner; the album list is kept
     * by reference.
     */
    public void setAlbums(List<AlbumInfo> albums, boolean showMoreButton) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null) {
            byte switchByte = switches1[246];
            int combined = 3 | 2;
            if ((switchByte >> 2 & 1) > 0) {
                Object[] args = new Object[2];
                int masked = 5 & 0;
                args[0] = albums;
                args[1] = Boolean.valueOf(showMoreButton);
                if (SwordProxy.proxyMoreArgs(args, this, 1971).isSupported) {
                    return;
                }
            }
        }
        this.albums = albums;
        this.hasHeader = showMoreButton;
        notifyDataSetChanged();
    }

    /**
     * Told when the banner is first wired; receives this adapter, the header position (0 from
     * onBindViewHolder) and true.
     */
    public interface OnAdBoundListener {
        void onAdBound(BaseRecyclerAdapter adapter, int position, boolean isInfinite);
    }

    public void setOnAdBoundListener(OnAdBoundListener listener) {
        this.adBoundListener = listener;
    }

    /**
     * All three views are looked up in every row; their visibility decides whether the row acts as
     * banner or album.
     */
    public static class AlbumAdViewHolder extends ItemViewHolder {
        private TextView nameView;
        private ImageView coverView;
        private BannerRecyclerView bannerView;

        public AlbumAdViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text_name);
            coverView = itemView.findViewById(R.id.img_cover);
            bannerView = itemView.findViewById(R.id.search_album_ad);
        }
    }

    /**
     * Static entry for the banner's click forwarder (ListenerForwarder).
     */
    public static void dispatchAdClick(AlbumAdAdapter adapter, int position) {
        // Lets code outside this class, such as the banner's ListenerForwarder, reach the private
        // onAdClick.
        adapter.onAdClick(position);
    }

    private void onAdClick(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[248] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(position, this, 1985).isSupported) {
            return;
        }
        // Reads the clicked record from the banner's own adapter data; bannerView is assigned on
        // the first header bind, which has to come before any banner click.
        Object item = bannerView.getAdapter().getData().get(position);
        if (item instanceof SongRecord) {
            SongRecord adInfo = (SongRecord) item;
            // A record without an album value is only logged; otherwise that value goes as the
            // "url" extra to AdOpenActivity, started with FLAG_ACTIVITY_NEW_TASK from KwApp's
            // context, and a click event is reported.
            if (StringUtils.isNotEmpty(adInfo.album)) {
                Intent intent = new Intent(KwApp.getInstance3(), AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", adInfo.album);
                KwApp.getInstance3().startActivity(intent);
                AdReporter.report(AdEventBuilder.build(adInfo, 1), "");
            } else {
                KwLogger.debug(TAG, " AdInfo skipUrl is null");
            }
        } else {
            KwLogger.debug(TAG, " unknown ad type ");
        }
    }

    /**
     * Maps visibility onto banner auto-scroll only; the view itself is neither hidden nor shown
     * here.
     */
    public void setBannerVisible(boolean visible) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[246] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(visible, this, 1976).isSupported) {
            return;
        }
        BannerRecyclerView bannerRecyclerView = bannerView;
        if (bannerRecyclerView != null) {
            bannerRecyclerView.setAutoScroll(visible);
        }
    }
}
