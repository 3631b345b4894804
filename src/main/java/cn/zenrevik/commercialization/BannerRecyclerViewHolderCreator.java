/*
 * Supplies banner item views for ads. getItemViewType reports the creator's ad type for every
 * position. createViewHolder inflates one of two layouts and wraps it in one of six holder
 * classes, chosen by that ad type. Each holder builds its image request options once in its
 * constructor, finds its image view in initViews, and in bind loads the record's title string into
 * that view. Every method first checks a bit in SwordSwitches.switches1; when the bit is set and
 * SwordProxy reports the call as supported, the proxied result replaces the method's own body.
 */
package cn.zenrevik.commercialization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ads.SongRecord;
import app.hooks.CustomizerHolder;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

/**
 * Desc:实现广告tab bannner或者广告图片
 */
public class BannerRecyclerViewHolderCreator implements BannerItemFactory {
    /**
     * Used to inflate every layout, and passed to each holder so it can read dimension resources
     * for image size and corner radius.
     */
    private Context context;

    /**
     * Fixed for the life of the creator; it decides both the view type reported for every position
     * and which holder class createViewHolder builds.
     */
    private AdType adType;

    public BannerRecyclerViewHolderCreator(Context context, List<SongRecord> infoes, AdType adType) {
        this.context = context;
        this.adType = adType;
    }

    /**
     * Gives the same view type for every position, so one creator never mixes holder kinds within
     * a list unless the proxy branch supplies a different value.
     */
    @Override
    public int getItemViewType(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        // A null switches1 skips the proxy check entirely; otherwise a set bit plus a supported
        // proxy result short-circuits with the proxied value.
        if (switches1 != null && (switches1[166] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1336);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }

        return adType.getViewType();
    }

    @Override
    public BannerViewHolder<SongRecord> createViewHolder(ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[165] >> 3 & 1) > 0) {
            // The view type is boxed into the argument array alongside the parent, and the proxied
            // result is cast back to a banner holder.
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, Integer.valueOf(viewType)}, this, 1324);
            if (result.isSupported) {
                return (BannerViewHolder) result.result;
            }
        }
        // Several ad types share a holder. Both search types use SearchBannerHolder, VIP and
        // billboard share VipBannerHolder, the two vertical banner types share LibBannerHolder,
        // and any unlisted type falls to DefaultBannerHolder.
        switch (adType) {
            case HOME_BANNER:
                // Inflated with attachToRoot false, leaving attachment to the list container. The
                // home tab layout is also used by the VIP, search ad and vertical holders; only
                // the search banner and default holders use adapter_banner_item.
                View homeBannerView = LayoutInflater.from(context).inflate(R.layout.adapter_banner_home_tab, parent, false);
                return new HomeBannerHolder(context, homeBannerView);
            case SEARCH_MUSIC_AD:
            case SEARCH_ALBUM_BANNER:

                View view = LayoutInflater.from(context).inflate(R.layout.adapter_banner_item, parent, false);
                return new SearchBannerHolder(context, view);
            case VIP_BANNER:
            case BILLBOARD_BANNER:
                View vipBannerView = LayoutInflater.from(context).inflate(R.layout.adapter_banner_home_tab, parent, false);
                return new VipBannerHolder(context, vipBannerView);
            case SEARCH_AD:
                View searchAdView = LayoutInflater.from(context).inflate(R.layout.adapter_banner_home_tab, parent, false);
                return new SearchAdHolder(context, searchAdView);
            case RECOMMAND_VER_BANNER:
            case LIB_VER_BANNER:
                View curView = LayoutInflater.from(context).inflate(R.layout.adapter_banner_home_tab, parent, false);
                return new LibBannerHolder(context, curView);
            default:
                View defaultView = LayoutInflater.from(context).inflate(R.layout.adapter_banner_item, parent, false);
                return new DefaultBannerHolder(context, defaultView);
        }
    }

    /**
     * Holder for the home tab banner. The image width is overridden to the x400 dimension, -1 is
     * passed for the other side, and corners use the x32 offset.
     */
    private static class HomeBannerHolder extends BannerViewHolder<SongRecord> {
        private ImageView imageView;
        private KwRequestOptions requestOptions;

        public HomeBannerHolder(Context context, View itemView) {
            super(itemView);
            // Corner radius in pixels, handed to the theme provider's loader, which becomes the
            // transformation applied to every image.
            int rectCornor = context.getResources().getDimensionPixelOffset(R.dimen.x32);
            // Built once per holder and reused for every bind. Caching is disabled, and the same
            // loading drawable serves as both placeholder and fallback.
            requestOptions = ImageManager.getDefaultRequestOptions()
                    .setOverrideDimensions(context.getResources().getDimensionPixelSize(R.dimen.x400), -1)
                    .setFallbackId(R.drawable.lyric_cover_loading)
                    .setPlaceholderId(R.drawable.lyric_cover_loading)
                    .disableCache()
                    .setTransformation(CustomizerHolder.customizer.getThemeProvider().createGlideLoader(rectCornor));
        }

        @Override
        public void initViews(View itemView) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[160] >> 4 & 1) > 0
                    && SwordProxy.proxyOneArg(itemView, this, 1285).isSupported) {
                return;
            }
            // Must run before bind, because loadImage writes to imageView without checking it for
            // null.
            imageView = (ImageView) itemView.findViewById(R.id.adapter_banner_item_img);
        }

        @Override
        public void bind(SongRecord adInfo) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[161] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(adInfo, this, 1296).isSupported) {
                return;
            }
            loadImage(adInfo);
        }

        private void loadImage(SongRecord adInfo) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[162] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(adInfo, this, 1302).isSupported) {
                return;
            }
            // The record must be non-null here, since its title is read without a check. The view
            // is forced visible on every load.
            imageView.setVisibility(View.VISIBLE);
            // Loads the title string into imageView with the prebuilt options. The request manager
            // is taken from the KwApp instance, not the holder's context.
            ImageManager.requestManagerForContext(KwApp.getInstance3()).loadString(adInfo.title).apply(requestOptions).into(imageView);
        }
    }

    /**
     * Holder for VIP and billboard banners. Both sides are overridden, x410 by x257, with x12
     * corners.
     */
    private static class VipBannerHolder extends BannerViewHolder<SongRecord> {
        private ImageView imageView;
        private KwRequestOptions requestOptions;


        public VipBannerHolder(Context context, View itemView) {
            super(itemView);
            int rectCornor = context.getResources().getDimensionPixelOffset(R.dimen.x12);
            requestOptions = ImageManager.getDefaultRequestOptions()
                    .setOverrideDimensions(context.getResources().getDimensionPixelSize(R.dimen.x410), context.getResources().getDimensionPixelSize(R.dimen.x257))
                    .setFallbackId(R.drawable.lyric_cover_loading)
                    .setPlaceholderId(R.drawable.lyric_cover_loading)
                    .disableCache()
                    .setTransformation(CustomizerHolder.customizer.getThemeProvider().createGlideLoader(rectCornor));
        }

        @Override
        public void initViews(View itemView) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[164] >> 3 & 1) > 0
                    && SwordProxy.proxyOneArg(itemView, this, 1316).isSupported) {
                return;
            }
            // Same view id as every other holder, so all six rely on both layouts containing
            // adapter_banner_item_img.
            imageView = (ImageView) itemView.findViewById(R.id.adapter_banner_item_img);
        }

        @Override
        public void bind(SongRecord adInfo) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[165] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(adInfo, this, 1323).isSupported) {
                return;
            }
            loadImage(adInfo);
        }

        private void loadImage(SongRecord adInfo) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[166] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(adInfo, this, 1329).isSupported) {
                return;
            }
            imageView.setVisibility(View.VISIBLE);
            // No null or empty check on the record, unlike the two search holders; loading is
            // identical to the home holder apart from its options.
            ImageManager.requestManagerForContext(KwApp.getInstance3()).loadString(adInfo.title).apply(requestOptions).into(imageView);
        }
    }

    /**
     * Holder for search ads. The height is overridden to x91, -1 is passed for the width, and
     * corners use x12.
     */
    private static class SearchAdHolder extends BannerViewHolder<SongRecord> {
        private ImageView imageView;
        private KwRequestOptions requestOptions;


        public SearchAdHolder(Context context, View itemView) {
            super(itemView);
            int rectCornor = context.getResources().getDimensionPixelOffset(R.dimen.x12);
            requestOptions = ImageManager.getDefaultRequestOptions()
                    .setOverrideDimensions(-1, context.getResources().getDimensionPixelSize(R.dimen.x91))
                    .setFallbackId(R.drawable.lyric_cover_loading)
                    .setPlaceholderId(R.drawable.lyric_cover_loading)
                    .disableCache()
                    .setTransformation(CustomizerHolder.customizer.getThemeProvider().createGlideLoader(rectCornor));
        }

        @Override
        public void initViews(View itemView) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[163] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(itemView, this, 1312).isSupported) {
                return;
            }
            imageView = (ImageView) itemView.findViewById(R.id.adapter_banner_item_img);
        }

        @Override
        public void bind(SongRecord adInfo) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[164] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(adInfo, this, 1318).isSupported) {
                return;
            }
            loadImage(adInfo);
        }

        private void loadImage(SongRecord adInfo) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[165] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(adInfo, this, 1326).isSupported) {
                return;
            }
            // A null record or an empty title only logs an error. The image view keeps whatever it
            // showed before, and its visibility is left unchanged.
            if (adInfo != null && StringUtils.isNotEmpty(adInfo.title)) {
                imageView.setVisibility(View.VISIBLE);
                ImageManager.requestManagerForContext(KwApp.getInstance3()).loadString(adInfo.title).apply(requestOptions).into(imageView);
            } else {
                KwLogger.error("BannerRecyclerViewHolderCreator", " banner adInfo is null or pic is null");
            }
        }
    }

    /**
     * Holder for the recommend and library vertical banners. The width is overridden to x368 with
     * x32 corners; otherwise it works like the home holder.
     */
    private static class LibBannerHolder extends BannerViewHolder<SongRecord> {
        private ImageView imageView;
        private KwRequestOptions requestOptions;


        public LibBannerHolder(Context context, View itemView) {
            super(itemView);
            int rectCornor = context.getResources().getDimensionPixelOffset(R.dimen.x32);
            requestOptions = ImageManager.getDefaultRequestOptions()
                    .setOverrideDimensions(context.getResources().getDimensionPixelSize(R.dimen.x368), -1)
                    .setFallbackId(R.drawable.lyric_cover_loading)
                    .setPlaceholderId(R.drawable.lyric_cover_loading)
                    .disableCache()
                    .setTransformation(CustomizerHolder.customizer.getThemeProvider().createGlideLoader(rectCornor));
        }

        @Override
        public void initViews(View itemView) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[162] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(itemView, this, 1298).isSupported) {
                return;
            }
            imageView = (ImageView) itemView.findViewById(R.id.adapter_banner_item_img);
        }

        @Override
        public void bind(SongRecord adInfo) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[163] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(adInfo, this, 1305).isSupported) {
                return;
            }
            loadImage(adInfo);
        }

        private void loadImage(SongRecord adInfo) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[163] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(adInfo, this, 1310).isSupported) {
                return;
            }
            imageView.setVisibility(View.VISIBLE);
            // The record must be non-null, as the title is dereferenced directly.
            ImageManager.requestManagerForContext(KwApp.getInstance3()).loadString(adInfo.title).apply(requestOptions).into(imageView);
        }
    }

    /**
     * Holder for both search banner types. It makes the same null and empty check as
     * SearchAdHolder, but with an x120 height.
     */
    private static class SearchBannerHolder extends BannerViewHolder<SongRecord> {
        private ImageView imageView;
        private KwRequestOptions requestOptions;


        public SearchBannerHolder(Context context, View itemView) {
            super(itemView);
            int rectCornor = context.getResources().getDimensionPixelOffset(R.dimen.x12);
            requestOptions = ImageManager.getDefaultRequestOptions()
                    .setOverrideDimensions(-1, context.getResources().getDimensionPixelSize(R.dimen.x120))
                    .setFallbackId(R.drawable.lyric_cover_loading)
                    .setPlaceholderId(R.drawable.lyric_cover_loading)
                    .disableCache()
                    .setTransformation(CustomizerHolder.customizer.getThemeProvider().createGlideLoader(rectCornor));
        }

        @Override
        public void initViews(View itemView) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[162] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(itemView, this, 1299).isSupported) {
                return;
            }
            imageView = (ImageView) itemView.findViewById(R.id.adapter_banner_item_img);
        }

        @Override
        public void bind(SongRecord adInfo) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[163] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(adInfo, this, 1307).isSupported) {
                return;
            }
            loadImage(adInfo);
        }

        private void loadImage(SongRecord adInfo) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[163] >> 6 & 1) > 0
                    && SwordProxy.proxyOneArg(adInfo, this, 1311).isSupported) {
                return;
            }
            // For example, a record whose title is the empty string takes the logging branch and
            // never reaches the image loader.
            if (adInfo != null && StringUtils.isNotEmpty(adInfo.title)) {
                imageView.setVisibility(View.VISIBLE);
                ImageManager.requestManagerForContext(KwApp.getInstance3()).loadString(adInfo.title).apply(requestOptions).into(imageView);
            } else {
                KwLogger.error("BannerRecyclerViewHolderCreator", " banner adInfo is null or pic is null");
            }
        }
    }

    /**
     * Fallback holder for any ad type without a dedicated case. It sets no size override, and
     * rounding comes from a RatioRoundCornerTransformation built from the context rather than from
     * the theme provider.
     */
    private static class DefaultBannerHolder extends BannerViewHolder<SongRecord> {
        private ImageView imageView;
        private KwRequestOptions requestOptions;

        public DefaultBannerHolder(Context context, View itemView) {
            super(itemView);
            int rectCornor = context.getResources().getDimensionPixelOffset(R.dimen.x12);
            requestOptions = ImageManager.getDefaultRequestOptions()
                    .setFallbackId(R.drawable.lyric_cover_loading)
                    .setPlaceholderId(R.drawable.lyric_cover_loading)
                    .disableCache()
                    .setTransformation(new RatioRoundCornerTransformation(context, rectCornor));
        }

        @Override
        public void initViews(View itemView) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[159] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(itemView, this, 1280).isSupported) {
                return;
            }
            imageView = (ImageView) itemView.findViewById(R.id.adapter_banner_item_img);
        }

        @Override
        public void bind(SongRecord adInfo) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[160] >> 6 & 1) > 0
                    && SwordProxy.proxyOneArg(adInfo, this, 1287).isSupported) {
                return;
            }
            loadImage(adInfo);
        }

        private void loadImage(SongRecord adInfo) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[161] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(adInfo, this, 1294).isSupported) {
                return;
            }
            imageView.setVisibility(View.VISIBLE);
            // Requires a non-null record, since the title is read without a check.
            ImageManager.requestManagerForContext(KwApp.getInstance3()).loadString(adInfo.title).apply(requestOptions).into(imageView);
        }
    }
}
