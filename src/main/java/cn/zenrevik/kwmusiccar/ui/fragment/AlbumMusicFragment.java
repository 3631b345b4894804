/*
 * Shows an album's detail page: the header, artist, description, favorite state and a pay bar,
 * with the track list placed in a child AlbumMusicDetailFragment. The album is resolved from the
 * arguments or the scheme parameters and handed to AlbumPresenter. The presenter then answers
 * through the AlbumDetailView callbacks, which fill the views and keep the collect and pay state.
 * Login and buffering observers are registered in onCreate and removed in onDestroy. Portrait and
 * landscape layouts differ, so ScreenUtils.shouldUsePortraitLayout is checked again wherever
 * portrait-only views are touched.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.CircleCropTransformation;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.QualityViewHolder;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.VipBadgeHolder;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.AppBarOffsetListener;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.presenter.AlbumPresenter;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.open.OpenLogApi;
import cn.zenrevik.statistics.SourceType;
import mvpview.AlbumDetailView;
import listener.BufferListener;
import listener.QukuItemListener;
import login.LoginObserver;
import cn.zenrevik.base.messagemgr.MessageIds;
import openbean.AlbumPayInfo;
import app.bean.CollectState;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Most view fields are assigned only in initViews, so the presenter callbacks that use them
 * without null checks depend on onViewCreated having run first.
 */
public class AlbumMusicFragment extends ImmerseStatusBarFragment<AlbumDetailView, AlbumPresenter>
        implements AlbumDetailView, StatusView.RetryListener, View.OnClickListener {

    /**
     * Created in onViewCreated; the loading state it shows is hidden again by onPayInfoLoaded or
     * onUnavailable.
     */
    protected StatusView stateHelper = null;
    private AutoSplitTextView nameText;
    private AutoSplitTextView albumArtistText;
    private AutoSplitTextView soldNumText;
    private ImageView numAlbumButton;
    private TextView payText;

    private ImageView artistImage;
    private ArtistInfo artistInfo;
    private ImageView headImage;
    private ScrollExpandTextView descText;

    private VipBadgeHolder playController;
    /**
     * Starts false and becomes true when a collect status or a favorite or unfavorite result
     * arrives. A tap clears it before sending a request, so further taps while a request is
     * pending show a toast and send nothing.
     */
    private boolean collectReady;
    /**
     * Drives both the collect icon and the operation type sent on the next tap.
     */
    private boolean collected;
    private View collectView;

    /**
     * Starts as an empty object so early reads never see null; readArguments and onAlbumInfoLoaded
     * may replace it.
     */
    private AlbumInfo albumInfo = new AlbumInfo();
    /**
     * Read from the scheme parameters with -1 as the default; only the value 1 makes getSourceType
     * build its own path.
     */
    private int fromPage;
    private RelativeLayout rootLayout;
    private LinearLayout artistLayout;
    private IconFontTextView backIcon;
    private View contentView;
    private RelativeLayout payInfoLayout;
    /**
     * Last pay info from the presenter, kept so the buffer-end callback can apply the pay bar
     * again.
     */
    private AlbumPayInfo payState;
    private IconFontTextView moreArtistIcon;
    private AppBarLayout appBarLayout;
    private ImageView headerBgImage;
    private View titleView;
    private View headerBgView;
    private View albumBgView;

    private boolean autoPlay;

    /**
     * Forwarded to the child fragment's arguments in initViews.
     */
    private int playPosition;  // 播放位置

    /**
     * The whole album URI is URL-encoded and appended as one segment of the content URI. Any
     * exception during parsing or navigation is printed and swallowed, so a bad URI only fails to
     * navigate.
     */
    public static void navigateToAlbumUri(String albumUri) {
        try {
            NavigationManager.navigate(Uri.parse("content://cn.zenrevik.kwmusiccar.ui.fragment.albumMusicFragment/" + URLEncoder.encode(albumUri)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AlbumPresenter createPresenter() {
        return new AlbumPresenter();
    }

    //注册观察者，监听登录回调
    private LoginObserver loginObserver = new LoginObserver() {
        @Override
        public void onLoginResult(boolean isOk, String msg, int from) {
            super.onLoginResult(isOk, msg, from);
            presenter.loadCollectStatus(albumInfo);
        }

        @Override
        public void onLogin(boolean isOk, String msg, String from) {
            super.onLogin(isOk, msg, from);
            KwLogger.debug("AlbumMusicFragment-onLogin", "AlbumMusicFragment-IUserInfoMgrObserver_OnLogin");
            presenter.loadCollectStatus(albumInfo);
        }
    };

    /**
     * The layout is fixed once, at construction. Both image option sets are built here so they
     * exist before bindAlbumInfo loads any image. The artist image is center-cropped and then
     * circle-cropped; the cover gets rounded corners of the x12 dimension.
     */
    public AlbumMusicFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.fragment_album_music_vertical);
        } else {
            setContentLayoutId(R.layout.fragment_album_music);
        }
        artistImageOptions = ImageManager.getDefaultRequestOptions().setOverrideSize(-1)
                .setFallbackId(R.drawable.aritst_loading).setPlaceholderId(R.drawable.aritst_loading)
                .setDownsampleTransformation(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new CircleCropTransformation(KwApp.getInstance3()));
        int cornerWidth = KwApp.getInstance3().getResources().getDimensionPixelOffset(R.dimen.x12);
        albumCoverOptions = ImageManager.getDefaultRequestOptions().setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading).setTransformation(
                        new RatioRoundCornerTransformation(KwApp.getInstance3(), cornerWidth));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, with the matching removal in onDestroy, keeps both observers alive
        // across view destruction and recreation, not just while a view exists.
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType, loginObserver);
        MessageManager.getInstance().addTypedObserver(MessageIds.OBSERVER_BUFFER, purchaseObserver);
    }

    /**
     * Buffering progress goes to the badge through updatePlayStatus. Buffer end reapplies the
     * cached pay info, but only after onPayInfoLoaded has stored some.
     */
    private BufferListener purchaseObserver = new BufferListener() {
        @Override
        public void onBuffering(int percent) {
            updatePlayStatus(percent);
        }

        @Override
        public void onBufferEnd() {
            if (null != payState) {
                updatePayBar(payState);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeTypedObserver(MessageType.emptyType, loginObserver);
        MessageManager.getInstance().removeTypedObserver(MessageIds.OBSERVER_BUFFER, purchaseObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The order matters. The badge holder and status view exist before the presenter is attached.
     * readArguments runs before any load, so the presenter receives the resolved album. initViews
     * runs after readArguments because it copies albumInfo, autoPlay, playPosition and fromPage
     * into the child fragment's arguments.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playController = new VipBadgeHolder(view, "ALBUM");
        stateHelper = new StatusView(view, this);
        presenter.attachView(this);
        readArguments(savedInstanceState);
        presenter.loadAlbumData(albumInfo);
        initViews(view);

        presenter.loadAlbumDetail(albumInfo);

        //是否登陆获取收藏状态
        if (UserInfoHelper.isLogin()) {
            presenter.loadCollectStatus(albumInfo);
        }

        // The play control exists only in the landscape layout, so getPlayControl is used
        // elsewhere only behind a null check.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
    }

    @Override
    public void onSchemeParamsParsed(Bundle args, JSONObject params) {
        super.onSchemeParamsParsed(args, params);
        String albumId = params.optString("key_album_id");
        String albumName = params.optString("key_album_name");
        fromPage = params.optInt("key_from_page", -1);
        albumInfo.setId(albumId);
        albumInfo.setName(albumName);
        playPosition = params.optInt("key_play_pos");
        if (TextUtils.isEmpty(albumName)) {
            loadAlbumById(albumId);
        }
        // Non-null args always force autoPlay off; otherwise it stays on if already set or if the
        // scheme flag is true. Example: args null, autoPlay false, flag true gives true.
        autoPlay = args != null ? false : (autoPlay || params.optBoolean("key_album_autoplay"));
    }

    private void initViews(View view) {
        soldNumText = view.findViewById(R.id.tv_sold_num);
        payInfoLayout = view.findViewById(R.id.rl_pay_info);
        numAlbumButton = view.findViewById(R.id.img_num_album_btn);
        numAlbumButton.setOnClickListener(this);
        payText = view.findViewById(R.id.text_pay);
        payText.setOnClickListener(this);
        moreArtistIcon = view.findViewById(R.id.tv_more_artist);

        contentView = view.findViewById(R.id.ll_content);
        rootLayout = view.findViewById(R.id.rl);
        backIcon = view.findViewById(R.id.tv_icon_back);

        albumBgView = view.findViewById(R.id.album_bg);
        headImage = view.findViewById(R.id.img_head);
        artistImage = view.findViewById(R.id.img_artist);
        nameText = view.findViewById(R.id.text_name);
        nameText.setMovementMethod(ScrollingMovementMethod.getInstance());
        albumArtistText = view.findViewById(R.id.tv_album_artist);

        descText = view.findViewById(R.id.text_desc);
        descText.setVisibility(View.VISIBLE);
        // Opens a one-button dialog with the album name as title and the trimmed description as
        // body, so the full text can be read.
        descText.setExpandClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showOneButtonDialogWithMode(getContext(), false,
                        albumInfo.getName(), albumInfo.getDescription().trim(),
                        getString(R.string.dialog_close), null);
            }
        });
        artistLayout = view.findViewById(R.id.ll_artist);
        collectView = view.findViewById(R.id.iv_collect);
        // The checks run in order: network first, then login (a privilege dialog when logged out),
        // then readiness of the collect state.
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkStateUtil.isNetworkAvailable()) {
                    ToastUtil.showOnMain(getString(R.string.network_error));
                    return;
                }
                if (!UserInfoHelper.isLogin()) {
                    MainActivity activity = MainActivity.M();
                    if (activity != null) {
                        DialogUtils.showPrivilegeDialog(activity);
                    }
                } else {
                    // Cleared before the request so a double tap cannot send two requests; it is
                    // restored by onFavoriteResult or onUnfavoriteResult.
                    if (collectReady) {
                        collectReady = false;
                        // 1 收藏，2 取消收藏
                        int optType = 1;
                        if (collected) {
                            optType = 2;
                        }
                        presenter.subscribeAlbum(albumInfo, optType);
                    } else {
                        ToastUtil.showOnMain(getString(R.string.search_collect_status));
                    }
                }
            }
        });
        artistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // artistInfo is null until onAlbumInfoLoaded has run, so a tap before that passes
                // a null artist.
                NavigationManager.navigateWithArgs(ArtistMusicFragment.class, NavArguments.newBuilder()
                        .put("artistInfo", artistInfo).getBundle());
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationManager.popBackStack();
            }
        });
        nameText.setText(albumInfo.getName());

        // These views exist only in the portrait layout. In landscape appBarLayout, titleView,
        // headerBgView and headerBgImage stay null, and later code relies on null checks or on the
        // same orientation test.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            CollapsingToolbarLayout collapsingToolbar = view.findViewById(R.id.toolbarLayout);
            appBarLayout = view.findViewById(R.id.appbar);
            appBarLayout.addOnOffsetChangedListener(new CollapseOffsetListener());
            titleView = view.findViewById(R.id.text_title);
            headerBgView = view.findViewById(R.id.header_bg);
            ((TextView) titleView).setText(albumInfo.getName());
            headerBgImage = view.findViewById(R.id.iv_header_bg);
            headerBgImage.setBackgroundResource(SkinManager.getInstance().isDeepMode() ?
                    R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg);
        }

        // The child fragment is placed into the fragment_music container with replace, so a
        // recreated view does not stack a second copy. commit only schedules the transaction.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        AlbumMusicDetailFragment fragment = new AlbumMusicDetailFragment();
        Bundle arguments = BaseKuwoFragment.createArguments(getPageName(), getSourceType());
        arguments.putSerializable("keyPagePath", getSourceType());
        arguments.putSerializable("key_songlist_info", albumInfo);
        arguments.putBoolean("key_album_autoplay", autoPlay);
        arguments.putInt("key_album_id", playPosition);
        arguments.putInt("key_from_page", fromPage);
        fragment.setArguments(arguments);
        transaction.replace(R.id.fragment_music, fragment).commit();

        // Applies the current skin once all views are bound, which also draws the initial collect
        // icon.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    private KwRequestOptions artistImageOptions;

    private KwRequestOptions albumCoverOptions;

    /**
     * The artist section is bound only when artistInfo exists. Cover, description and sold count
     * are bound only for a positive album id, so an unresolved album leaves the placeholders.
     */
    private void bindAlbumInfo() {
        if (artistInfo != null) {
            artistLayout.setVisibility(View.VISIBLE);
            ImageManager.requestManagerForFragment(this)
                    .loadString(artistInfo.getImageUrl())
                    .apply(artistImageOptions)
                    .into(artistImage);
            albumArtistText.setText(artistInfo.getName());
        }
        if (albumInfo != null && albumInfo.getId() > 0) {
            descText.setText(albumInfo.getDescription());
            ImageManager.requestManagerForFragment(this)
                    .loadString(albumInfo.getImageUrl())
                    .apply(albumCoverOptions)
                    .intoTarget(new QualityViewHolder<BitmapDrawable>() {
                        @Override
                        public void onResourceReady(@NonNull BitmapDrawable resource,
                                                    @Nullable ResourceTransition transition) {
                            // requireContext throws when the fragment is no longer attached, so a
                            // cover that arrives after detach is dropped instead of touching
                            // views.
                            try {
                                requireContext();
                            } catch (Throwable t) {
                                return;
                            }
                            ViewUtils.setImageBitmap(resource.getBitmap(), headImage);
                            ViewUtils.setVisibility(View.VISIBLE, albumBgView);
                            if (ScreenUtils.shouldUsePortraitLayout()) {
                                // Only the portrait layout has a header background to blur.
                                blurHeaderBackground(resource.getBitmap());
                            }
                        }
                    });
            // The sold count is inserted between fixed text, for example 120 gives 已售120张.
            soldNumText.setText("已售" + albumInfo.getSoldCount() + "张");
        }

    }

    /**
     * The album is looked up first under key_songlist_info, then under album, and finally through
     * the scheme parameters; each step runs only while the album is still null or has an id of 0
     * or less. If the bundle is null, the initial empty AlbumInfo is kept.
     */
    private void readArguments(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("key_songlist_info")) {
                albumInfo = (AlbumInfo) NavArguments.getValue(getArguments(), "key_songlist_info");
            }
            // A restored instance never auto-plays, so recreating the fragment does not restart
            // playback.
            if (savedInstanceState == null) {
                autoPlay = bundle.getBoolean("autoPlay", false);
            } else {
                autoPlay = false;
            }
            if (albumInfo == null || albumInfo.getId() <= 0) {
                albumInfo = (AlbumInfo) NavArguments.getValue(getArguments(), "album");
            }
            if (albumInfo == null || albumInfo.getId() <= 0) {
                if (albumInfo == null) {
                    albumInfo = new AlbumInfo();
                }
                parseSchemeParams(savedInstanceState, bundle);
            }
            // The album lookup can return null, so a non-null album is guaranteed again before the
            // presenter reads it.
            if (albumInfo == null) {
                albumInfo = new AlbumInfo();
            }
        }
    }

    /**
     * Does nothing when the presenter is not yet set or the id is empty.
     */
    private void loadAlbumById(String loadParams) {
        if (presenter != null && !TextUtils.isEmpty(loadParams)) {
            presenter.loadAlbumById(loadParams);
        }
    }


    /**
     * The native blur is tried first with radius 30. When it returns null, the Java implementation
     * runs with the same radius, so the header still gets a blurred image.
     */
    private void blurHeaderBackground(Bitmap bitmap) {
        if (headerBgImage == null) {
            return;
        }
        Bitmap blurredBitmap = NativeBlurProcess.blur(bitmap, 30);
        if (blurredBitmap == null) {
            blurredBitmap = new com.enrique.stackblur.JavaBlurProcess().blur(bitmap, 30.0F);
        }
        ViewUtils.setImageBitmap(blurredBitmap, headerBgImage);
    }

    /**
     * Hides the loading state and the pay bar; the type argument is not consulted.
     */
    @Override
    public void onUnavailable(int type) {
        stateHelper.hideStateAndLoading();
        payInfoLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDataError(int status, String msg) {

    }

    @Override
    public void onStateChanged(int errCode) {
    }

    /**
     * Fades the header out as the title fades in, for example percentage 0.25 gives root alpha
     * 0.75 and title alpha 0.25. Both views are null-checked because they may not exist in every
     * layout.
     */
    private class CollapseOffsetListener extends AppBarOffsetListener {
        @Override
        public void onOffsetChanged(int verticalOffset, int totalRange, float percentage) {
            if (rootLayout != null) {
                rootLayout.setAlpha(1 - percentage);
            }
            if (titleView != null) {
                titleView.setAlpha(percentage);
            }
        }
    }

    /**
     * Replaces the album with the presenter's object and builds the artist from the album's own
     * fields, with the numeric artist id turned into a string. The portrait title is updated only
     * in portrait, where titleView exists.
     */
    @Override
    public void onAlbumInfoLoaded(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
        ArtistInfo artistInfo = new ArtistInfo();
        artistInfo.setId(String.valueOf(albumInfo.getArtistId()));
        artistInfo.setImageUrl(albumInfo.getArtistPic());
        artistInfo.setName(albumInfo.getArtist());
        this.artistInfo = artistInfo;
        ViewUtils.setText(albumInfo.getName(), nameText);
        if (ScreenUtils.shouldUsePortraitLayout()) {
            ViewUtils.setText(albumInfo.getName(), (TextView) titleView);
        }
        bindAlbumInfo();
    }

    /**
     * Readiness is restored on failure as well, so the user can try again after the failure toast.
     */
    @Override
    public void onUnfavoriteResult(boolean result) {
        collectReady = true;
        if (result) {
            collected = false;
            updateCollectIcon();
            ToastUtil.showOnMain(getString(R.string.unfavorite_success_tips));
            // On success, other lists learn through the quku item message that this album is no
            // longer collected.
            MessageManager.getInstance().addObserver(MessageIds.OBSERVER_QUKU_ITEM, new MessageManager.TypedMessageSubscriber<QukuItemListener>() {
                @Override
                public void call() {
                    ob.onItemChanged(albumInfo, false);
                }
            });
        } else {
            ToastUtil.showOnMain(getString(R.string.unfavorite_fail_tips));
        }
    }

    /**
     * Only the main name view is updated; the portrait title keeps its text.
     */
    @Override
    public void onAlbumNameChanged(AlbumInfo albumInfo) {
        if (albumInfo != null) {
            ViewUtils.setText(albumInfo.getName(), nameText);
        }
    }

    /**
     * The collect view's type depends on the layout. An ImageView gets a drawable picked by skin
     * mode, an IconFontTextView gets icon text and a color, and any other type is left unchanged.
     */
    public void updateCollectIcon() {
        if (collected) {
            if (collectView instanceof ImageView) {
                ViewUtils.setImageDrawable(SkinManager.getInstance().getDrawable(SkinManager.getInstance().isDeepMode()
                        ? R.drawable.list_collect_deep : R.drawable.list_collect), (ImageView) collectView);
            } else if (collectView instanceof IconFontTextView) {
                ViewUtils.setTextResource(R.string.collected, ((IconFontTextView) collectView));
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.unfavorite), (IconFontTextView) collectView);
            }
        } else {
            if (collectView instanceof ImageView) {
                ViewUtils.setImageDrawable(SkinManager.getInstance().getDrawable(SkinManager.getInstance().isDeepMode()
                        ? R.drawable.list_uncollect_deep : R.drawable.list_uncollect), (ImageView) collectView);
            } else if (collectView instanceof IconFontTextView) {
                ViewUtils.setTextResource(R.string.lyric_like, ((IconFontTextView) collectView));
                if (SkinManager.getInstance().isDeepMode()) {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), (IconFontTextView) collectView);
                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), (IconFontTextView) collectView);
                }
            }
        }
    }

    /**
     * Called from initViews with the current skin, and presumably again on skin changes through
     * the base class. The portrait layout colors headerBgView, while landscape sets a drawable on
     * rootLayout.
     */
    @Override
    public void updateFreeModeState(boolean isDeepMode) {
        super.updateFreeModeState(isDeepMode);
        updateCollectIcon();
        if (playController != null) {
            playController.applyVipSkin(isDeepMode);
        }
        if (isDeepMode) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), contentView);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), backIcon, nameText);
            if (ScreenUtils.shouldUsePortraitLayout()) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), rootLayout);
            }
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c3), albumArtistText, moreArtistIcon);
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), contentView);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), backIcon, nameText);
            if (ScreenUtils.shouldUsePortraitLayout()) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.shallow_background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right), rootLayout);
            }
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c3), albumArtistText, moreArtistIcon);
        }
        descText.applyTextColor(isDeepMode);
    }

    /**
     * A pay type of 0 hides the bar. Otherwise at least one of the SVIP or digital album switches
     * must be on. With SVIP-capable content and its switch on, the button shows, and the pay text
     * hides when the album switch is off. Without SVIP, the bar is hidden unless the album switch
     * is on. payText is only ever hidden here.
     */
    private void updatePayBar(AlbumPayInfo payInfo) {
        if (payInfo != null) {
            if (payInfo.getPayType() == 0) {
                payInfoLayout.setVisibility(View.GONE);
            } else {
                if (!PaySwitchUtil.getInstance().isSupportSVip() && !PaySwitchUtil.getInstance().isPayContentDigestAlbumSwitch()) {
                    payInfoLayout.setVisibility(View.GONE);
                    return;
                }
                payInfoLayout.setVisibility(View.VISIBLE);
                if (payInfo.isSvipSupported() && PaySwitchUtil.getInstance().isSupportSVip()) {
                    numAlbumButton.setVisibility(View.VISIBLE);
                    if (!PaySwitchUtil.getInstance().isPayContentDigestAlbumSwitch()) {
                        payText.setVisibility(View.GONE);
                    }
                } else {
                    numAlbumButton.setVisibility(View.GONE);
                    if (!PaySwitchUtil.getInstance().isPayContentDigestAlbumSwitch()) {
                        payInfoLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    // 付费栏隐藏时更新角标，否则隐藏角标
    private void updatePlayStatus(int progress) {
        // Before the view exists payInfoLayout is null, so the code takes the branch that hides
        // the count.
        if (payInfoLayout != null
                && payInfoLayout.getVisibility() == View.GONE
                && playController != null) {
            playController.onDimensionChanged(progress);
        } else if (playController != null) {
            playController.hidePayCount();
        }
    }

    @Override
    public void onCollectStatus(CollectState collectState) {
        if (collectState == null) {
            collectReady = true;
            return;
        }

        // Only an exact match of this literal counts as not collected; any other status, including
        // null, counts as collected.
        if ("未收藏".equals(collectState.getStatus())) {
            collected = false;
        } else {
            collected = true;
        }
        updateCollectIcon();
        collectReady = true;
    }

    @Override
    public void onFavoriteResult(boolean result) {
        // Set before the result is checked so a failed request leaves the button usable.
        collectReady = true;
        if (result) {
            collected = true;
            updateCollectIcon();
            ToastUtil.showOnMain(getString(R.string.favorite_success_tips));
            // On success, other lists learn through the quku item message that this album is now
            // collected.
            MessageManager.getInstance().addObserver(MessageIds.OBSERVER_QUKU_ITEM, new MessageManager.TypedMessageSubscriber<QukuItemListener>() {
                @Override
                public void call() {
                    ob.onItemChanged(albumInfo, true);
                }
            });
        } else {
            ToastUtil.showOnMain(getString(R.string.favorite_fail_tips));
        }

    }

    @Override
    public void hideArtistLayout(int statusCode) {
        artistLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPayInfoLoaded(AlbumPayInfo payInfo, List<AlbumInfo> albums) {
        stateHelper.hideStateAndLoading();
        payState = payInfo;
        updatePayBar(payInfo);
    }

    @Override
    public void showLoading() {
        stateHelper.showLoading();
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_num_album_btn) {
            JumpUtils.jumpToVipPayWithSource(MainActivity.M(), "svipcontent_digitalalbum_play", false);
        } else if (id == R.id.text_pay) {
            JumpUtils.buyDigitalAlbum(MainActivity.M(), albumInfo);
        }
    }

    @Override
    public String getPageType() {
        return "AlbumDetail";
    }

    @Override
    public SourceType getSourceType() {
        if (fromPage == 1) {
            sourceType = new SourceType(SourceType.ROOT);
            sourceType.appendChild("曲库");
            sourceType.appendChild("数字专辑");
            sourceType.appendChild(SourceType.makeNoEmptyStr(albumInfo == null ? "" : albumInfo.getName()));
        } else {
            sourceType = super.getSourceType();
        }
        return sourceType;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (getPlayControl() != null) {
            getPlayControl().onResume();
        }
    }

    @Override
    public void reportPageIn() {
        OpenLogApi.logError(getPageType());

        if (!TextUtils.isEmpty(getPageName())) {
            SourceType st = getSourceType();
            String sourcePath = null;
            if (st != null) {
                sourcePath = st.generatePath(true) + "->专辑详情页";
            }
            LogReporter.logPageExtEvent(PageLogExt.LogType.PageIn, sourcePath, getPageType(), "",
                    "", -1, getSchemeLogKey());

            LogReporter.saveCurrentPage(sourcePath);
        }
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.savePageShowTime(pageStartTime);
    }

    @Override
    public void reportPageOut() {
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType st = getSourceType();
            String sourcePath = null;
            if (st != null) {
                sourcePath = st.generatePath(true) + "->专辑详情页";
            }
            LogReporter.logPageExtEvent(PageLogExt.LogType.PageOut, sourcePath, getPageType(), "",
                    "", SystemClock.elapsedRealtime() - pageStartTime, getSchemeLogKey());
        }
        LogReporter.saveCurrentPage(null);
    }
}
