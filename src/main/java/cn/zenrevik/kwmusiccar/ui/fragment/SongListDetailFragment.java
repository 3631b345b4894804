/*
 * Shows one song list's detail page: its cover, its name, a favorite toggle and an embedded child
 * fragment that lists the tracks. onCreate first resolves which song list to show from the
 * navigation arguments or scheme parameters, then builds the image options, registers the login
 * observer and starts the track list view model loading. onViewCreated then binds the views, adds
 * the child list fragment once, loads the cover and asks the presenter for the favorite state. The
 * presenter answers through the view callbacks, which update the shared fields songListInfo,
 * collected and collectEnabled and redraw the favorite button. The portrait layout adds a
 * collapsing header with a blurred copy of the cover, the landscape layout adds a play control,
 * and reportPageIn and reportPageOut log page analytics.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.navigation.NavArguments;
import app.navigation.NavigationManager;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.QualityViewHolder;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.fragment.songlist.OnlineMusicListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.songlist.OnlineMusicListViewModel;
import cn.zenrevik.kwmusiccar.ui.view.AppBarOffsetListener;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.presenter.SongListCollectPresenter;
import cn.zenrevik.open.OpenLogApi;
import cn.zenrevik.statistics.SourceType;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import app.bean.CollectState;

import java.net.URLEncoder;

import login.LoginObserver;

import listener.QukuItemListener;

import mvpview.SongListDetailView;

import org.json.JSONObject;

import cn.zenrevik.base.messagemgr.MessageIds;

/**
 * The fragment is its own SongListDetailView, so the presenter created by createPresenter calls
 * back into the on... methods below.
 */
public class SongListDetailFragment extends ImmerseStatusBarFragment<SongListDetailView, SongListCollectPresenter>
        implements SongListDetailView {
    private View collectView;
    private View contentView;
    private AppBarLayout appBarLayout;
    private IconFontTextView backIcon;
    private ImageView headImage;
    private AutoSplitTextView nameText;
    private RelativeLayout rootLayout;
    private TextView titleText;
    /**
     * Starts as an empty, non-null object, and parseArguments and onSongListInfoLoaded replace it.
     * Most methods use it without a null check, so every path that assigns it keeps it non-null.
     */
    private SongListInfo songListInfo = new SongListInfo();
    /**
     * autoPlay and playPosition come from scheme parameters only on a fresh start. They are passed
     * to the child list as its selectable flag and its sort type.
     */
    private boolean autoPlay;
    private int playPosition;
    private View headerBgView;
    private ImageView headerBgImage;
    private KwRequestOptions imageOptions;
    /**
     * Blocks a second favorite request while one is running. It is false by default, so a tap that
     * comes before the first state answer only shows the "checking status" toast.
     */
    private boolean collectEnabled;
    /**
     * Mirrors the last known favorite state. It picks the button's look and the operation code
     * sent on a tap.
     */
    private boolean collected;
    /**
     * A favorite state belongs to an account, so a login or a user info change queries it again.
     * The observer is added in onCreate and removed in onDestroy.
     */
    private LoginObserver userObserver = new LoginObserver() {
        @Override
        public void onLogin(boolean isBackground, String from, String msg) {
            super.onLogin(isBackground, from, msg);
            KwLogger.debug("SongListDetailFragment-onLogin", "SongListDetailFragment-IUserInfoMgrObserver_OnLogin");
            presenter.loadCollectStatus(songListInfo);
        }

        @Override
        public void onUserInfoUpdated(boolean isVipUser, String vipInfo, int vipLevel) {
            super.onUserInfoUpdated(isVipUser, vipInfo, vipLevel);
            presenter.loadCollectStatus(songListInfo);
        }
    };

    /**
     * The layout is chosen once, at construction. The views that only the portrait layout has
     * (appBarLayout, titleText, headerBgView, headerBgImage) stay null in landscape.
     */
    public SongListDetailFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.fragment_songlist_detail_music_vertical);
        } else {
            setContentLayoutId(R.layout.fragment_songlist_detail_music);
        }
    }

    private void initViews(View v) {
        rootLayout = v.findViewById(R.id.rl);
        contentView = v.findViewById(R.id.ll_content);
        backIcon = v.findViewById(R.id.tv_icon_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationManager.popBackStack();
            }
        });
        collectView = v.findViewById(R.id.iv_collect);
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: network, then login, then the in-flight gate. Each failed
                // check shows feedback and sends no request.
                if (!NetworkStateUtil.isNetworkAvailable()) {
                    ToastUtil.showOnMain(getString(R.string.network_error));
                    return;
                }
                if (!UserInfoHelper.isLogin()) {
                    // A guest gets the privilege dialog, and only when a MainActivity instance
                    // exists.
                    MainActivity instance = MainActivity.M();
                    if (instance != null) {
                        DialogUtils.showPrivilegeDialog(instance);
                    }
                    return;
                }
                if (collectEnabled) {
                    // The gate closes before the request goes out. onFavoriteResult or
                    // onUnfavoriteResult opens it again, whether the request succeeded or not.
                    collectEnabled = false;
                    // 2 removes the song list from favorites, 1 adds it
                    int op = collected ? 2 : 1;
                    presenter.updateFavoriteStatus(songListInfo, op);
                } else {
                    ToastUtil.showOnMain(getString(R.string.search_collect_status));
                }
            }
        });

        headImage = v.findViewById(R.id.img_head);

        nameText = v.findViewById(R.id.text_name);
        if (ScreenUtils.shouldUsePortraitLayout()) {
            CollapsingToolbarLayout topToolBarLayout = v.findViewById(R.id.toolbarLayout);
            appBarLayout = v.findViewById(R.id.appbar);
            // Fades the header as the app bar collapses. See CollapseOffsetListener.
            appBarLayout.addOnOffsetChangedListener(new CollapseOffsetListener());
            titleText = v.findViewById(R.id.text_title);
            headerBgView = v.findViewById(R.id.header_bg);

            headerBgImage = v.findViewById(R.id.iv_header_bg);
            headerBgImage.setBackgroundResource(SkinManager.getInstance().isDeepMode() ?
                    R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg);
        }


        // The child fragment manager restores the list fragment after recreation, so the lookup by
        // tag keeps a second list from being added on top of it.
        FragmentManager fgManager = getChildFragmentManager();
        Fragment contentFragment = fgManager.findFragmentByTag(BaseMusicListFragment.class.getSimpleName());
        if (contentFragment == null) {
            FragmentTransaction transaction = fgManager.beginTransaction();
            OnlineMusicListFragment musicListFragment = new OnlineMusicListFragment();
            musicListFragment.setSearchKeyword("PLAYLIST");
            Bundle args = BaseKuwoFragment.createArguments(getPageName(), getSourceType());
            args.putSerializable("keyInfo", songListInfo);
            args.putParcelable("KEY_ARGS",
                    new MusicListPreferences().setSelectable(autoPlay).setSortType(playPosition).setDescending(true).setShowCount(true));
            musicListFragment.setArguments(args);
            transaction.replace(R.id.fragment_music, musicListFragment, BaseMusicListFragment.class.getSimpleName()).commit();
        }
        // loadCover relies on imageOptions, which onCreate sets, and on nameText, which is found
        // above.
        loadCover();

        // Applies the current skin and also draws the favorite button. The button shows "not
        // collected" until onCollectStateChanged arrives.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * The raw uri string is URL-encoded into the last path segment of a content URI for this
     * fragment and handed to navigation. Any exception is printed and then dropped.
     */
    public static void openByUri(String uri) {
        try {
            String songListInfoId = uri;
            NavigationManager.navigate(Uri.parse("content://cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment/"
                    + URLEncoder.encode(songListInfoId)));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Resolves the song list in priority order: the "key_songlist_info" argument, then the scheme
     * parameters when no positive id was found, then the older "songlist" argument. For example,
     * arguments with only scheme parameters skip the first step and give parseSchemeParams a fresh
     * object to fill.
     */
    private void parseArguments(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        if (args.containsKey("key_songlist_info")) {
            songListInfo = (SongListInfo) NavArguments.getValue(args, "key_songlist_info");
        }

        // An id of zero or below counts as missing. The inner null check gives the scheme path a
        // non-null object, which onSchemeParamsParsed calls setId on.
        if ((songListInfo == null || songListInfo.getId() <= 0)) {
            if (songListInfo == null) {
                songListInfo = new SongListInfo();
            }
            parseSchemeParams(savedInstanceState, args);
        }

        // Fall back to the older "songlist" argument when no valid id was found
        if ((songListInfo == null || songListInfo.getId() <= 0)) {
            // If the lookup throws, the exception is ignored and songListInfo keeps its earlier
            // value. If the lookup returns null, the check below repairs it.
            try {
                songListInfo = (SongListInfo) NavArguments.getValue(args, "songlist");
            } catch (Exception e) {
            }
        }

        // Restores the non-null rule that the rest of the fragment depends on.
        if (songListInfo == null) {
            songListInfo = new SongListInfo();
        }
    }

    /**
     * Cross-fades the header as progress grows: the root layout fades out while the title fades
     * in. For example, progress 0.25 gives the root an alpha of 0.75 and the title an alpha of
     * 0.25.
     */
    private class CollapseOffsetListener extends AppBarOffsetListener {

        @Override
        public void onOffsetChanged(int offset, int maxOffset, float progress) {
            if (rootLayout != null) {
                rootLayout.setAlpha(1.0f - progress);
            }
            if (null != titleText) {
                titleText.setAlpha(progress);
            }
        }
    }

    /**
     * Runs only in portrait, where headerBgImage exists. It blurs with radius 30 natively and
     * falls back to the Java blur when the native call returns null.
     */
    private void blurHeaderBg(final Bitmap bitmap) {
        if (null == headerBgImage) {
            return;
        }

        Bitmap mBitmap = NativeBlurProcess.blur(bitmap, 30);
        if (mBitmap == null) {
            mBitmap = new com.enrique.stackblur.JavaBlurProcess().blur(bitmap, 30.0F);
        }
        ViewUtils.setImageBitmap(mBitmap, headerBgImage);
    }

    /**
     * Cover options: corners rounded by the x12 dimension, a white background, and the loading
     * image used as both placeholder and fallback.
     */
    private KwRequestOptions getImageOption() {
        int radius = KwApp.getInstance3().getResources().getDimensionPixelOffset(R.dimen.x12);
        return ImageManager.getDefaultRequestOptions()
                .backgroundColor(Color.WHITE)
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(KwApp.getInstance3(), radius));
    }

    /**
     * Uses coverUrl, or imageUrl when coverUrl is blank. The name is set at once, while the bitmap
     * arrives later through the callback.
     */
    private void loadCover() {
        String url = StringUtils.isBlank(songListInfo.getCoverUrl()) ? songListInfo.getImageUrl() : songListInfo.getCoverUrl();

        ImageManager.requestManagerForFragment(SongListDetailFragment.this).loadString(url).apply(imageOptions).intoTarget(new QualityViewHolder<BitmapDrawable>() {
            @Override
            public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ResourceTransition transition) {
                try {
                    // requireContext throws once the fragment is detached, so a late image load is
                    // dropped and no detached view is touched.
                    requireContext();
                } catch (Throwable e) {
                    return;
                }
                ViewUtils.setImageBitmap(resource.getBitmap(), headImage);
                if (ScreenUtils.shouldUsePortraitLayout()) {
                    blurHeaderBg(resource.getBitmap());
                }
            }
        });
        nameText.setText(songListInfo.getName());
        ViewUtils.setText(songListInfo.getName(), titleText);
    }

    @Override
    public void onSongListInfoLoaded(SongListInfo songListInfo) {
        this.songListInfo = songListInfo;
        loadCover();
    }

    @Override
    public SongListCollectPresenter createPresenter() {
        return new SongListCollectPresenter();
    }

    @Override
    public void onFavoriteResult(boolean result) {
        collectEnabled = true;
        if (result) {
            collected = true;
            updateCollectState();
            ToastUtil.showOnMain(getString(R.string.favorite_success_tips));
            // Both favorite and unfavorite results post to MSG_ADD_SONG_LIST_FAVOR; the boolean
            // passed to onItemChanged carries the new state.
            MessageManager.getInstance().addObserver(MessageIds.MSG_ADD_SONG_LIST_FAVOR, new MessageManager.TypedMessageSubscriber<QukuItemListener>() {
                @Override
                public void call() {
                    ob.onItemChanged(songListInfo, true);
                }
            });
        } else {
            ToastUtil.showOnMain(getString(R.string.favorite_fail_tips));
        }
    }

    @Override
    public void onUnfavoriteResult(boolean result) {
        collectEnabled = true;
        if (result) {
            collected = false;
            updateCollectState();
            ToastUtil.showOnMain(getString(R.string.unfavorite_success_tips));
            MessageManager.getInstance().addObserver(MessageIds.MSG_ADD_SONG_LIST_FAVOR, new MessageManager.TypedMessageSubscriber<QukuItemListener>() {
                @Override
                public void call() {
                    ob.onItemChanged(songListInfo, false);
                }
            });
        } else {
            ToastUtil.showOnMain(getString(R.string.unfavorite_fail_tips));
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (getPlayControl() != null) {
            getPlayControl().onResume();
        }
    }

    @Override
    public void onCollectStateChanged(CollectState collectState) {
        if (collectState == null) {
            collectEnabled = true;
            return;
        }
        if ("未收藏".equals(collectState.getStatus())) {
            collected = false;
        } else {
            collected = true;
        }
        updateCollectState();
        collectEnabled = true;
    }

    /**
     * The favorite view is either an ImageView, which gets an icon, or an IconFontTextView, which
     * gets text and a color. Each has a deep and a shallow skin variant. A view of any other type
     * is left unchanged.
     */
    public void updateCollectState() {
        View view = collectView;
        if (collected) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(SkinManager.getInstance()
                        .getDrawable(SkinManager.getInstance().isDeepMode() ? R.drawable.list_collect_deep : R.drawable.list_collect));
            } else if (view instanceof IconFontTextView) {
                IconFontTextView fontTextView = (IconFontTextView) view;
                fontTextView.setText(getResources().getString(R.string.collected));
                fontTextView.setTextColor(getResources().getColor(R.color.unfavorite));
            }
        } else {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(SkinManager.getInstance()
                        .getDrawable(SkinManager.getInstance().isDeepMode() ? R.drawable.list_uncollect_deep : R.drawable.list_uncollect));
            } else if (view instanceof IconFontTextView) {
                IconFontTextView fontTextView = (IconFontTextView) view;
                fontTextView.setText(getResources().getString(R.string.lyric_like));
                if (SkinManager.getInstance().isDeepMode()) {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), fontTextView);
                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), fontTextView);
                }

            }
        }
    }

    @Override
    public void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject params) {
        super.onSchemeParamsParsed(savedInstanceState, params);
        songListInfo.setId(params.optString("key_songlist_id"));
        if (savedInstanceState == null) {
            autoPlay = autoPlay || params.optBoolean("key_autoS_play");
            playPosition = params.optInt("key_play_pos");
        } else {
            autoPlay = false;
        }
        presenter.loadSongListInfo(songListInfo);
    }

    @Override
    public void onItemCountChanged(int count) {
    }

    @Override
    public void onPageEnd() {
    }

    @Override
    public void updateFreeModeState(boolean isFreeMode) {
        super.updateFreeModeState(isFreeMode);
        updateCollectState();
        if (isFreeMode) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), contentView);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), backIcon, nameText);
            if (ScreenUtils.shouldUsePortraitLayout()) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), rootLayout);
            }
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2));
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), contentView);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), backIcon, nameText);
            if (ScreenUtils.shouldUsePortraitLayout()) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.shallow_background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right), rootLayout);
            }
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments(savedInstanceState);
        imageOptions = getImageOption();
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType, userObserver);
        // The view model is scoped to this fragment's store and built from the resolved song list.
        // load starts fetching the tracks before the view exists.
        OnlineMusicListViewModel mViewModel = new ViewModelProvider(getViewModelStore(), OnlineMusicListViewModel.Companion.createFactory(songListInfo, false)).get(OnlineMusicListViewModel.class);
        KwLogger.info("SongListDetailFragment", "mViewModel " + mViewModel.hashCode());
        mViewModel.load(false, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate, so a destroyed fragment gets no login
        // callbacks.
        MessageManager.getInstance().removeTypedObserver(MessageType.emptyType, userObserver);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        initViews(view);
        presenter.loadCollectStatus(songListInfo);
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        presenter.attachView(this);
    }

    @Override
    public void reportPageIn() {
        // 错误日志
        OpenLogApi.logError(getPageType());

        if (!TextUtils.isEmpty(getPageName())) {
            SourceType st = getSourceType();
            String fatherPage = st != null ? st.generatePath(true) : null;
            String currPageStr;
            String inAlbum = songListInfo.getTypeName();
            if (inAlbum != null && !inAlbum.isEmpty()) {
                currPageStr = fatherPage + "->" + songListInfo.getTypeName() + "详情页";
            } else {
                currPageStr = fatherPage + "->专辑详情页";
            }

            LogReporter.logPageExtEvent(PageLogExt.LogType.PageIn, currPageStr, getPageType()
                    , String.valueOf(songListInfo.getId())
                    , SourceType.makeNoEmptyStr(songListInfo.getName()), -1, getSchemeLogKey());
            LogReporter.saveCurrentPage(currPageStr);
        }

        long currTime = SystemClock.elapsedRealtime();
        pageStartTime = currTime;
        LogReporter.savePageShowTime(currTime);
    }

    @Override
    public String getPageType() {
        SourceType source = getSourceType();
        String ret;
        if (source.generatePath(true).contains("->榜单")) {
            ret = "MusicListDetail";
        } else {
            ret = "AlbumDetail";
        }

        return ret;
    }

    @Override
    public void reportPageOut() {
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType st = getSourceType();
            String fatherPage = st != null ? st.generatePath(true) : null;
            String currPageStr;
            String inAlbum = songListInfo.getTypeName();
            if (inAlbum != null && !inAlbum.isEmpty()) {
                currPageStr = fatherPage + "->" + songListInfo.getTypeName() + "详情页";
            } else {
                currPageStr = fatherPage + "->专辑详情页";
            }

            LogReporter.logPageExtEvent(PageLogExt.LogType.PageOut, currPageStr, getPageType()
                    , String.valueOf(songListInfo.getId())
                    , SourceType.makeNoEmptyStr(songListInfo.getName()), SystemClock.elapsedRealtime() - pageStartTime, getSchemeLogKey());
        }
        LogReporter.saveCurrentPage(null);
    }
}
