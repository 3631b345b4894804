/*
 * Builds a titled home-page tab from one inflated layout: an ad banner, a grid of image items and
 * a status overlay. A Builder collects settings into a TabParams object. build() creates the view
 * and passes those settings to bindParams, which finds the child views, wires the click listeners,
 * sets up the layout manager and GenericImageAdapter, and applies the light or dark theme. After
 * that, callers feed grid items with setData, banner ads with setBannerAds and load results with
 * updateTabState. Banner clicks return through HomeRadioCommercialCallback into
 * performBannerClick, which opens the ad's link. Most methods first test one bit of
 * SwordSwitches.switches1; when SwordProxy reports the call as supported, they return early or
 * return the proxy's result instead of running the body.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.imageloader.glide.KuwoBitmapTransformation;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.commercialization.BannerRecyclerViewHolderCreator;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ad.AdReporter;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import app.ads.SongRecord;
import app.hooks.CustomizerHolder;
import adevent.AdEventBuilder;
import decoration.SpacingItemDecoration;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

/**
 * T is the grid item type; it is only passed through to GenericImageAdapter and setData.
 */
public class HomeRadioTabView<T> extends LinearLayout {
    private RecyclerView recyclerView;
    private GenericImageAdapter<T> adapter;

    private ImageView titleMoreIcon;
    private TextView titleText;
    private TextView moreText;

    private View rootView;
    private BannerRecyclerView bannerView;
    private ViewGroup backgroundLayout;
    private View titleLayout;
    private View moreButton;
    private View moreLayout;

    /**
     * Light-theme background drawable for the tab; 0 means applyTheme uses the default tab
     * drawable.
     */
    private int tabBgRes;
    /**
     * Set in bindParams from params.itemWidth, because params.deepBgRes is used there as the
     * layout to inflate; applyTheme reads 0 here as "use the default deep drawable".
     */
    private int deepBgRes;
    private TextView moreTextView;
    /**
     * Kept after bindParams because applyTheme reads deepTheme, useMoreText and showRecommendMore
     * from it on every theme change, so applyTheme must not run before bindParams has set it.
     */
    private TabParams params;

    /**
     * Shows the loading, empty and error overlays; it is null until bindParams runs, so the public
     * state methods check it first.
     */
    private StatusView tabHelper;
    /**
     * Cleared by detach(); bindParams inflates with this field, and setBannerAds hands it to the
     * banner holder creator.
     */
    private Context context;

    public HomeRadioTabView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The style value is neither stored nor forwarded, so the view is set up exactly as with the
     * one-argument constructor; buildWithType is the caller that uses this form.
     */
    public HomeRadioTabView(@NonNull Context context, int style) {
        this(context, null);
    }

    public HomeRadioTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRadioTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Static entry point that lets the banner click callback, which holds only the view, reach the
     * private openAdItem; position indexes the banner adapter's data list.
     */
    public static void performBannerClick(HomeRadioTabView<?> view, int position) {
        view.openAdItem(position);
    }

    /**
     * Returns this so Builder.build can chain the call; when bit 1 of switches1[442] is set and
     * the proxy supports the call, its result is returned and nothing is inflated.
     */
    private HomeRadioTabView<T> bindParams(TabParams params) {
        ViewGroup group;
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[442] >> 1 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(params, this, 3538);
            if (proxyOneArg.isSupported) {
                return (HomeRadioTabView<T>) proxyOneArg.result;
            }
        }

        // With no container the layout is inflated into this LinearLayout; otherwise it goes into
        // the given container, and every findViewById below then searches that container.
        if (params.container == null)
            group = this;
        else
            group = params.container;

        this.params = params;
        // attachToRoot is true, so inflate returns the parent group itself rather than the
        // layout's own root; params.deepBgRes holds a layout resource here, picked by screen
        // orientation in TabParams.
        rootView = LayoutInflater.from(context).inflate(params.deepBgRes, group, true);
        bannerView = rootView.findViewById(R.id.home_tab_banner);

        backgroundLayout = rootView.findViewById(R.id.ll_tab_background);
        titleLayout = rootView.findViewById(R.id.fl_title);
        moreButton = rootView.findViewById(R.id.re_tab_more);
        titleMoreIcon = rootView.findViewById(R.id.iv_tab_title_more);
        titleText = rootView.findViewById(R.id.tv_tab_title);
        moreText = rootView.findViewById(R.id.tv_tab_more);
        moreLayout = rootView.findViewById(R.id.rl_more);
        moreTextView = rootView.findViewById(R.id.itv_more);
        recyclerView = rootView.findViewById(R.id.recyclerview);

        // The title row stays hidden unless setTitleVisible(true) was called, since titleVisible
        // defaults to false.
        titleLayout.setVisibility(params.titleVisible ? VISIBLE : GONE);
        titleText.setText(params.title);
        tabBgRes = params.tabBgRes;
        deepBgRes = params.itemWidth;

        tabHelper = new StatusView(rootView, params.retryListener);

        if (params.forceDark)
            tabHelper.setFixedTheme(true);

        // With no more-listener nothing becomes clickable, and moreText keeps its layout text even
        // if useMoreText is true. Otherwise useMoreText picks the target: false makes the whole
        // title row the button, true uses the moreText view and also sets its text.
        if (params.moreClickListener != null) {
            if (!params.useMoreText) {
                titleLayout.setClickable(true);
                titleLayout.setOnClickListener(params.moreClickListener);
            } else {
                moreText.setOnClickListener(params.moreClickListener);
                moreText.setText(params.moreText);
            }
        }

        // A layout manager supplied by the caller wins; the default is a grid with spanCount
        // columns (2 unless set) whose vertical scrolling is turned off.
        RecyclerView.LayoutManager layoutManager = this.params.layoutManager;
        if (layoutManager == null) {
            layoutManager = new KwGridLayoutManager(getContext(), params.spanCount) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
        }
        recyclerView.setLayoutManager(layoutManager);

        // Every adapter setting comes from params: columnSpacing (default 4) goes in as the max
        // count, loop as the circle flag and animated as the enabled flag.
        adapter = new GenericImageAdapter<T>().setItemLayoutRes(params.itemLayout)
                .setImageStyle(params.tabStyle)
                .setTransformation(params.imageOptions)
                .setUseCircle(params.loop)
                .setMaxCount(params.columnSpacing)
                .setEnabled(params.animated);
        // The adapter gets two listeners: itemClickListener through setOnItemClickListener and
        // itemSelectListener through setItemClickListener.
        adapter.setOnItemClickListener(params.itemClickListener);
        adapter.setItemClickListener(params.itemSelectListener);
        recyclerView.setAdapter(adapter);

        // The decoration is a single object held in params, so two views built from one Builder
        // share the same decoration instance.
        recyclerView.addItemDecoration(params.itemDecoration);
        // Dark styling is used when the tab is forced dark or the skin manager is in deep mode.
        applyTheme(params.forceDark || SkinManager.getInstance().isDeepMode());
        return this;
    }

    /**
     * Rebinds every item with notifyDataSetChanged; it does nothing before bindParams has created
     * the adapter.
     */
    public void refresh() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[447] >> 5 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 3582);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Puts the status view back into its loading state; no views or data are dropped.
     */
    public void release() {
        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[448] >> 0 & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 3585).isSupported) {
            if (tabHelper != null) tabHelper.showLoading();
        }
    }

    /**
     * Hides any current overlay, then picks one by code: 3 shows the empty state, 2 the network
     * error, and any other value, such as 0 or 1, the server error. isHaveData is passed unchanged
     * to whichever state is shown.
     */
    public void updateTabState(int netcode, boolean isHaveData) {
        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[448] >> 5 & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(netcode), Boolean.valueOf(isHaveData)}, this, 3590).isSupported) {

            if (tabHelper != null) {
                tabHelper.hideStateAndLoading();
                if (netcode == 3) {
                    tabHelper.showNoData(isHaveData);
                } else if (netcode == 2) {
                    tabHelper.showNetworkErrorState(isHaveData);
                } else {
                    tabHelper.showServerErrorState(isHaveData);
                }
            }
        }
    }

    /**
     * Only drops the stored context; the views, adapter and listeners stay in place.
     */
    public void detach() {
        context = null;
    }


    /**
     * The same list goes to the banner twice, once inside the holder creator and once as its data,
     * and openAdItem later reads items back by position from that data. Each call installs a new
     * click callback bound to this view. bannerView is read without a check, so bindParams must
     * have run.
     */
    public void setBannerAds(List<SongRecord> list, AdType type) {
        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[447] >> 3 & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{list, type}, this, 3580).isSupported) {

            bannerView.setData(new BannerRecyclerViewHolderCreator(context, list, type), list);
            bannerView.setItemClickListener(new HomeRadioCommercialCallback(this));
        }
    }


    private void openAdItem(int position) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[450] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(Integer.valueOf(position), this, 3601).isSupported) {
            return;
        }
        // The position is used as given; an index outside the banner data makes List.get throw.
        Object item = bannerView.getAdapter().getData().get(position);
        if (item instanceof SongRecord) {
            SongRecord ad = (SongRecord) item;
            // Only ads with a non-empty album string open, with that string sent as the "url"
            // extra; any other ad only writes a log line.
            if (StringUtils.isNotEmpty(ad.album)) {
                // The activity is started from the application object rather than an Activity,
                // which is why FLAG_ACTIVITY_NEW_TASK is added.
                Intent intent = new Intent(KwApp.getInstance3(), AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", ad.album);
                KwApp.getInstance3().startActivity(intent);
                // The click is reported only after the activity is started, so skipped ads are
                // never reported.
                AdReporter.report(AdEventBuilder.build(ad, 1), "");
            } else {
                KwLogger.info("TabEntity", " AdInfo skipUrl is null");
            }
        } else {
            KwLogger.info("TabEntity", " unknown ad type ");
        }
    }


    /**
     * Clears the loading or error overlay, then hands the list to the adapter's addItems; before
     * bindParams both steps are skipped.
     */
    public void setData(List<T> data) {
        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[446] >> 6 & 1) <= 0 || !SwordProxy.proxyOneArg(data, this, 3575).isSupported) {
            if (tabHelper != null) tabHelper.hideStateAndLoading();
            if (adapter != null)
                adapter.addItems(data);
        }
    }


    /**
     * Null-checked because only bindParams sets bannerView.
     */
    public void setBannerAutoScroll(boolean scroll) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[449] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(scroll), this, 3595).isSupported) {
            return;
        }
        if (bannerView != null)
            bannerView.setAutoScroll(scroll);
    }

    /**
     * forceDark picks the dark or light resources for this call only and does not change
     * params.forceDark. params and the adapter are read without null checks, so bindParams must
     * have run first.
     */
    public void applyTheme(boolean forceDark) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[444] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(forceDark), this, 3558).isSupported) {
            return;
        }

        // With deepTheme (true by default) the themed drawable goes on backgroundLayout and the
        // more area is made transparent; with it off the two swap roles.
        if (params.deepTheme) {
            // A zero field means unset; for example, tabBgRes 0 with forceDark false gives
            // R.drawable.home_background_tab.
            int deepBgRes = this.deepBgRes == 0 ? R.drawable.home_background_tab_deep : this.deepBgRes;
            int tabBgRes = this.tabBgRes == 0 ? R.drawable.home_background_tab : this.tabBgRes;
            ViewUtils.setBackground(SkinManager.getInstance().getDrawable(forceDark ? deepBgRes : tabBgRes), backgroundLayout);
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_transparent), moreLayout);
        } else {
            ViewUtils.setBackground(SkinManager.getInstance().getDrawable(forceDark ? R.drawable.background_tab_more_deep : R.drawable.home_background_tab), moreLayout);
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_transparent), backgroundLayout);
        }

        // The more-text and recommend-more backgrounds are themed only when those options are on,
        // and showRecommendMore also needs the button to exist in the inflated layout.
        if (params.useMoreText)
            ViewUtils.setBackground(SkinManager.getInstance().getDrawable(forceDark ? R.drawable.bg_radio_more_deep : R.drawable.bg_radio_more), moreText);

        if (params.showRecommendMore && moreButton != null)
            ViewUtils.setBackground(SkinManager.getInstance().getDrawable(forceDark ? R.drawable.bg_radio_more_deep : R.drawable.bg_recommend_more), moreButton);

        // The title icon, the title text and both more texts are restyled in either mode; the
        // status view and the adapter are told about the new mode last.
        ViewUtils.setImageResource(forceDark ? R.drawable.zhenxuan_more_bg_deep : R.drawable.zhenxuan_more_bg, titleMoreIcon);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(forceDark ? R.color.deep_text : R.color.shallow_text_c1), titleText);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(forceDark ? R.color.deep_text_c1 : R.color.shallow_text_c2), moreText, moreTextView);
        if (tabHelper != null) tabHelper.refreshTextColors();
        adapter.setSelectionMode(forceDark);
    }

    /**
     * Gathers options into one TabParams. Each setter writes one field and returns this so calls
     * can chain, and build or buildWithType hands that same params object to the new view.
     */
    public static class Builder<T> {
        private final TabParams params;
        private final Context context;

        /**
         * Creating TabParams here runs its field defaults, including the layout picked by the
         * current screen orientation, the default item decoration and the default image
         * transformation.
         */
        public Builder(Context context) {
            this.context = context;
            this.params = new TabParams();
        }

        public Builder<T> setContainer(ViewGroup container) {
            this.params.container = container;
            return this;
        }

        public Builder<T> setTitle(String title) {
            this.params.title = title;
            return this;
        }

        public Builder<T> setItemSelectListener(BaseRecyclerAdapter.OnItemClickListener listener) {
            this.params.itemSelectListener = listener;
            return this;
        }

        public Builder<T> setItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
            this.params.itemClickListener = listener;
            return this;
        }

        /**
         * Stores the listener that StatusView gets for retries, not an item listener.
         */
        public Builder<T> setItemListener(StatusView.RetryListener listener) {
            this.params.retryListener = listener;
            return this;
        }

        public Builder<T> setMoreClickListener(View.OnClickListener listener) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[440] >> 5 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(listener, this, 3526);
                if (proxyOneArg.isSupported) {
                    return (Builder<T>) proxyOneArg.result;
                }
            }
            this.params.moreClickListener = listener;
            return this;
        }

        public Builder<T> setUseMoreText(boolean useMoreText) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[443] >> 1 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Boolean.valueOf(useMoreText), this, 3546);
                if (proxyOneArg.isSupported) {
                    return (Builder<T>) proxyOneArg.result;
                }
            }
            this.params.useMoreText = useMoreText;
            return this;
        }

        public Builder<T> setMoreText(String moreText) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[443] >> 6 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(moreText, this, 3551);
                if (proxyOneArg.isSupported) {
                    return (Builder<T>) proxyOneArg.result;
                }
            }
            this.params.moreText = moreText;
            return this;
        }


        /**
         * The value reaches the adapter through setMaxCount.
         */
        public Builder<T> setColumnSpacing(int columnSpacing) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[441] >> 7 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Integer.valueOf(columnSpacing), this, 3536);
                if (proxyOneArg.isSupported) {
                    return (Builder<T>) proxyOneArg.result;
                }
            }
            this.params.columnSpacing = columnSpacing;
            return this;
        }

        /**
         * Has no effect when setLayoutManager supplied a manager, because the grid is built only
         * when none was given.
         */
        public Builder<T> setSpanCount(int spanCount) {
            this.params.spanCount = spanCount;
            return this;
        }

        public Builder<T> setImageOptions(KuwoBitmapTransformation imageOptions) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[441] >> 5 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(imageOptions, this, 3534);
                if (proxyOneArg.isSupported) {
                    return (Builder<T>) proxyOneArg.result;
                }
            }
            this.params.imageOptions = imageOptions;
            return this;
        }

        public Builder<T> setLayoutManager(RecyclerView.LayoutManager layoutManager) {
            this.params.layoutManager = layoutManager;
            return this;
        }

        public Builder<T> setAnimated(boolean animated) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[450] >> 3 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Boolean.valueOf(animated), this, 3604);
                if (proxyOneArg.isSupported) {
                    return (Builder<T>) proxyOneArg.result;
                }
            }
            this.params.animated = animated;
            return this;
        }


        /**
         * Stored as itemWidth, but bindParams copies it into the deepBgRes field, so applyTheme
         * uses it as the dark background drawable.
         */
        public Builder<T> setItemWidth(int itemWidth) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[448] >> 6 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Integer.valueOf(itemWidth), this, 3591);
                if (proxyOneArg.isSupported) {
                    return (Builder<T>) proxyOneArg.result;
                }
            }
            this.params.itemWidth = itemWidth;
            return this;
        }

        /**
         * Layout resource that bindParams inflates; it replaces the default picked by orientation.
         */
        public Builder<T> setDeepBgRes(int deepBgRes) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[447] >> 6 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Integer.valueOf(deepBgRes), this, 3583);
                if (proxyOneArg.isSupported) {
                    return (Builder<T>) proxyOneArg.result;
                }
            }
            this.params.deepBgRes = deepBgRes;
            return this;
        }

        /**
         * Replaces the default SpacingItemDecoration that bindParams adds to the grid.
         */
        public Builder<T> setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[449] >> 6 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(itemDecoration, this, 3599);
                if (proxyOneArg.isSupported) {
                    return (Builder<T>) proxyOneArg.result;
                }
            }
            this.params.itemDecoration = itemDecoration;
            return this;
        }

        public Builder<T> setItemLayout(int itemLayout) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[449] >> 1 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Integer.valueOf(itemLayout), this, 3594);
                if (proxyOneArg.isSupported) {
                    return (Builder<T>) proxyOneArg.result;
                }
            }
            this.params.itemLayout = itemLayout;
            return this;
        }

        /**
         * Light-theme background drawable; leaving it at 0 keeps the default.
         */
        public Builder<T> setTabBgRes(int tabBgRes) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[448] >> 1 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Integer.valueOf(tabBgRes), this, 3586);
                if (proxyOneArg.isSupported) {
                    return (Builder<T>) proxyOneArg.result;
                }
            }
            this.params.tabBgRes = tabBgRes;
            return this;
        }

        public Builder<T> setTitleVisible(boolean visible) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[439] >> 4 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Boolean.valueOf(visible), this, 3517);
                if (proxyOneArg.isSupported) {
                    return (Builder<T>) proxyOneArg.result;
                }
            }
            this.params.titleVisible = visible;
            return this;
        }

        /**
         * Defaults to true; it decides whether applyTheme themes backgroundLayout or the more
         * area.
         */
        public Builder<T> setDeepTheme(boolean deepTheme) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[444] >> 0 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Boolean.valueOf(deepTheme), this, 3553);
                if (proxyOneArg.isSupported) {
                    return (Builder<T>) proxyOneArg.result;
                }
            }
            this.params.deepTheme = deepTheme;
            return this;
        }

        public Builder<T> setShowRecommendMore(boolean show) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[444] >> 7 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Boolean.valueOf(show), this, 3560);
                if (proxyOneArg.isSupported) {
                    return (Builder<T>) proxyOneArg.result;
                }
            }
            this.params.showRecommendMore = show;
            return this;
        }

        /**
         * Passed to the adapter as setUseCircle; defaults to true.
         */
        public Builder<T> setLoop(boolean loop) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[442] >> 4 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Boolean.valueOf(loop), this, 3541);
                if (proxyOneArg.isSupported) {
                    return (Builder<T>) proxyOneArg.result;
                }
            }
            this.params.loop = loop;
            return this;
        }

        public Builder<T> setTabStyle(int tabStyle) {
            this.params.tabStyle = tabStyle;
            return this;
        }

        /**
         * The proxy may return a ready view; otherwise a new view is created and bound with the
         * collected params.
         */
        public HomeRadioTabView<T> build() {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[450] >> 6 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 3607);
                if (proxyOneArg.isSupported) {
                    return (HomeRadioTabView) proxyOneArg.result;
                }
            }
            return new HomeRadioTabView<T>(context).bindParams(params);
        }

        /**
         * type reaches only the two-argument constructor, which does not keep it, so the result is
         * set up like build().
         */
        public HomeRadioTabView<T> buildWithType(int type) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[451] >> 1 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Integer.valueOf(type), this, 3610);
                if (proxyOneArg.isSupported) {
                    return (HomeRadioTabView) proxyOneArg.result;
                }

            }
            return new HomeRadioTabView<T>(context, type).bindParams(params);
        }
    }

    /**
     * Holds the builder settings. Its field initializers run when a Builder is created, so KwApp's
     * instance must be ready by then, and the orientation is read at that moment.
     */
    static class TabParams {
        String title;
        public RecyclerView.LayoutManager layoutManager;
        public int tabStyle = 0;
        public BaseRecyclerAdapter.OnItemClickListener itemClickListener;
        public BaseRecyclerAdapter.OnItemClickListener itemSelectListener;
        public int spanCount = 2;
        public StatusView.RetryListener retryListener;
        public ViewGroup container;
        private int columnSpacing = 4;
        private View.OnClickListener moreClickListener;
        private boolean titleVisible = false;
        private boolean loop = true;
        private int tabBgRes;
        private int itemWidth;
        private String moreText;
        private boolean deepTheme = true;
        private boolean showRecommendMore = false;
        private boolean forceDark = false;
        private boolean useMoreText;
        private int itemLayout = R.layout.item_tab_entity;
        /**
         * The layout is picked once from the orientation; a later rotation does not change the
         * layout a built tab inflates.
         */
        private int deepBgRes = ScreenUtils.isVertical() ? R.layout.layout_tab_vertical_entity : R.layout.layout_tab_entity;
        /**
         * Horizontal and vertical spacing come from the x15 and y11 dimensions, each cut to int.
         */
        private RecyclerView.ItemDecoration itemDecoration = new SpacingItemDecoration((int) KwApp.getInstance3().getResources().getDimension(R.dimen.x15), (int) KwApp.getInstance3().getResources().getDimension(R.dimen.y11));
        /**
         * Image transformation from the theme provider, using home_rec_item_image_radius as its
         * corner radius in pixels.
         */
        private KuwoBitmapTransformation imageOptions = CustomizerHolder.customizer.getThemeProvider().createGlideLoader(KwApp.getInstance3().getResources().getDimensionPixelOffset(R.dimen.home_rec_item_image_radius));
        private boolean animated = false;
    }
}
