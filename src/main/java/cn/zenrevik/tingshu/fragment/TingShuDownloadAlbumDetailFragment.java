/*
 * Shows the detail page of a downloaded audiobook album: a header with cover, first author, name
 * and description, a collect toggle, a VIP/pay area, and a pager with a chapter tab and a
 * similar-items tab. onViewCreated reads the book from the navigation arguments and asks the
 * presenter for charge info and subscription state. The presenter answers through the AlbumView
 * callbacks: showChargeInfo or showError builds the pager and binds the header, and setCollected
 * updates the collect icon. Collect events and login changes reach the page through observers that
 * are registered in onCreate and removed in onDestroy. ScreenUtils.shouldUsePortraitLayout picks
 * the layout. The portrait layout adds an app bar with a fading title and a blurred cover
 * background; the other layout sets up the play control instead.
 */
package cn.zenrevik.tingshu.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.imageloader.CircleCropTransformation;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.QualityViewHolder;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.ArtistBean;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.base.KuwoPagerAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.presenter.AlbumPresenter2;
import cn.zenrevik.statistics.SourceType;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import listener.QukuItemListener;

import login.LoginObserver;

import cn.zenrevik.base.messagemgr.MessageIds;

import event.ChargeEventCenter;
import event.EventType;

import playback2.BookObserver;

import app.ui.indicator.TextIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.IndicatorFactory;

import mvpview.AlbumView;

import app.navigation.NavArguments;
import app.navigation.NavigationManager;

/**
 * The fragment is also the AlbumView that the presenter calls back into, and the retry listener of
 * its own StatusView, so every load result and every retry goes through methods of this class.
 */
public class TingShuDownloadAlbumDetailFragment extends ImmerseStatusBarFragment<AlbumView, AlbumPresenter2> implements AlbumView, StatusView.RetryListener {
    /**
     * Options for the artist avatar: the image is center-cropped and then circle-cropped, and the
     * loading circle serves as both placeholder and fallback.
     */
    private KwRequestOptions circleRequestOptions;
    /**
     * Options for the album cover: a RatioRoundCornerTransformation built from the x12 dimension,
     * with the square loading drawable as placeholder and fallback.
     */
    private KwRequestOptions coverRequestOptions;

    /**
     * The layout is picked once, before any view exists. initViews, bindBookInfo and
     * updateFreeModeState repeat the same check, because the app bar, header background and title
     * exist only in the portrait layout, and the play control is set up only in the other one.
     */
    public TingShuDownloadAlbumDetailFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.tingshu_fragment_download_album_music_ver);
        } else {
            setContentLayoutId(R.layout.tingshu_fragment_download_album_music);
        }
        circleRequestOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading_circle)
                .setPlaceholderId(R.drawable.lyric_cover_loading_circle)
                .setDownsampleTransformation(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new CircleCropTransformation(KwApp.getInstance3()));

        // getDimensionPixelOffset turns the x12 dimension into whole pixels, and that value is the
        // only argument besides the context given to the corner transformation.
        final int attrIndex = KwApp.getInstance3().getResources().getDimensionPixelOffset(R.dimen.x12);
        coverRequestOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(
                        new RatioRoundCornerTransformation(
                                KwApp.getInstance3(), attrIndex));
    }

    /**
     * Set from the navigation arguments in onViewCreated and replaced by showBook. It can be null,
     * so the callers here either check it or hand it to the presenter as is.
     */
    private BookBean book;
    private View viewContent;
    private IconFontTextView backTextView, moreArtistText;
    private View collectView, albumBgView, headerBgView, titleView;
    private ImageView headImage, artistImage, vipButton, headerBgImage;
    private AutoSplitTextView nameText, artistText;
    private ScrollExpandTextView descText;
    private StatusView viewHelper;
    private RelativeLayout payInfoLayout, rootLayout;
    private List<String> tabTitles;
    private KwIndicator indicator;
    private ViewPager pager;
    /**
     * collected holds the last known collect state. collectEnabled lets only one toggle request be
     * outstanding at a time. It starts as false, so a tap before the first setCollected or collect
     * event shows the status toast instead of sending a request.
     */
    private boolean collected, collectEnabled;
    /**
     * Holds the last value passed to showChargeInfo, which may be null. It is forwarded to the
     * chapter tab each time the tabs are rebuilt.
     */
    private BookChargeInfo chargeInfo;
    private AppBarLayout mAppBarLayout;


    //创建Fragment
    private List<BaseKuwoFragment> createTabFragments() {
        // The order of the fragments must match the titles added in setupViewPager: chapters at
        // index 0, similar items at index 1.
        List fragments = new ArrayList<>();
        // 1. 节目Fragment
        Fragment fragment = new ChapterListFragment();
        // makeNoEmptyStr gets an empty string when there is no book. The source type chain is the
        // root built from this fragment's source type, with the book name appended as a child.
        String sourceType = SourceType.makeNoEmptyStr(book == null ? "" : book.mName);
        Bundle bundle = BaseKuwoFragment.createArguments(sourceType, SourceType.makeSourceTypeWithRoot(getSourceType())
                .appendChild(sourceType));
        bundle.putParcelable("bookBean", book);
        // chargeInfo is captured as it stands when the tabs are built. It may still be null here,
        // which is why showChargeInfo rebuilds the tabs.
        bundle.putSerializable("bookChargeInfo", chargeInfo);
        // Marks the chapter list as opened from the download page. The similar tab gets no such
        // flag and no charge info.
        bundle.putSerializable("isDownload", Boolean.TRUE);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        // 2. 相似推荐Fragment
        fragment = new SimilarListFragment();
        sourceType = SourceType.makeNoEmptyStr(book != null ? book.mName : "");
        bundle = BaseKuwoFragment.createArguments(sourceType, SourceType.makeSourceTypeWithRoot(getSourceType())
                .appendChild(sourceType));
        bundle.putParcelable("bookBean", book);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        return fragments;
    }

    /**
     * The order matters. viewHelper is created first because showLoading and setupViewPager use
     * it, and attachView links the presenter to this view before any request is made. The play
     * control exists only outside the portrait layout.
     */
    private void initViews(View view) {
        viewHelper = new StatusView(view, this);
        presenter.attachView(this);
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        payInfoLayout = view.findViewById(R.id.rl_pay_info);
        vipButton = view.findViewById(R.id.img_tingshu_svip_btn);
        TextView payNotVipView = view.findViewById(R.id.img_pay_not_vip);
        indicator = view.findViewById(R.id.indicator);
        pager = view.findViewById(R.id.viewpager);
        moreArtistText = view.findViewById(R.id.iv_more_artist);
        viewContent = view.findViewById(R.id.rl_content);
        rootLayout = view.findViewById(R.id.rl);
        backTextView = view.findViewById(R.id.tv_icon_back);
        albumBgView = view.findViewById(R.id.album_bg);
        headImage = view.findViewById(R.id.img_head);
        artistImage = view.findViewById(R.id.img_artist);
        nameText = view.findViewById(R.id.text_name);
        // Lets a long album name scroll inside its text view instead of being cut off.
        nameText.setMovementMethod(ScrollingMovementMethod.getInstance());
        artistText = view.findViewById(R.id.text_artist);
        descText = view.findViewById(R.id.text_desc);
        vipButton.setOnClickListener(
                v -> {
                    JumpUtils.jumpToVipAudiobook(MainActivity.M(), false);
                });
        // The expand action shows the full name and description in a confirm dialog that has only
        // a close button. Nothing happens while the book is null.
        descText.setExpandClickListener(
                v -> {
                    // 弹出对话框显示简介
                    if (book != null){
                        DialogUtils.showConfirmDialog(getContext(), book.mName, book.desc, getString(R.string.dialog_close), null);
                    }
                });
        collectView = view.findViewById(R.id.iv_collect);
        // The checks run in this order: network first, then login (which shows the privilege
        // dialog when MainActivity is available), then collectEnabled. With no network, the
        // no-network toast is shown even if the user is logged out.
        collectView.setOnClickListener(
                v -> {
                    if (!NetworkStateUtil.isNetworkAvailable()) {
                        ToastUtil.showOnMain("没有网络");
                    } else if (!UserInfoHelper.isLogin()) {
                        MainActivity mainActivity = MainActivity.M();
                        if (mainActivity != null) {
                            DialogUtils.showPrivilegeDialog(mainActivity);
                        }
                    } else if (collectEnabled) {
                        // Cleared before the request so repeated taps show the status toast
                        // instead of sending a second toggle. setCollected or the collect
                        // observer sets it back to true.
                        collectEnabled = false;
                        presenter.toggleFavorite(book);
                    } else {
                        ToastUtil.showOnMain(getString(R.string.search_collect_status));
                    }
                });
        backTextView.setOnClickListener(v -> NavigationManager.popBackStack());
        // In the other layout titleView, headerBgView, headerBgImage and mAppBarLayout stay null.
        // The offset listener and applyBlurBackground check for that.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            mAppBarLayout = view.findViewById(R.id.appbar);
            mAppBarLayout.addOnOffsetChangedListener(new TitleFadeOffsetListener());
            titleView = view.findViewById(R.id.text_title);
            headerBgView = view.findViewById(R.id.header_bg);
            // book is already set from the arguments at this point, because onViewCreated reads it
            // before calling initViews. The collapsed title shows the name from the start.
            if (book != null) {
                TextView titleTextView = (TextView) titleView;
                titleTextView.setText(book.mName);
            }
            headerBgImage = view.findViewById(R.id.iv_header_bg);
            headerBgImage.setBackgroundResource(SkinManager.getInstance().isDeepMode() ? R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg);
        }
        // Applies the current skin at once. collectView and the text views must already be
        // assigned, which is why this call comes last.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Cross-fades the header and the collapsed title as the app bar scrolls. For example,
     * scrollPercent 0.25 gives rootLayout an alpha of 0.75 and the title an alpha of 0.25. At 1
     * the root is fully transparent and the title fully opaque.
     */
    private class TitleFadeOffsetListener extends cn.zenrevik.kwmusiccar.ui.view.AppBarOffsetListener {

        @Override
        public void onOffsetChanged(int absTotalScroll, int absVerticalOffset, float scrollPercent) {
            if (rootLayout != null){
                rootLayout.setAlpha(1 - scrollPercent);
            }
            if (titleView != null){
                titleView.setAlpha(scrollPercent);
            }
        }
    }

    /**
     * Called from both showError and showChargeInfo. Each call hides the status view and installs
     * a new adapter with freshly built tabs.
     */
    private void setupViewPager() {
        // 1. 清除状态
        viewHelper.hideStateAndLoading();
        // 2. 指示器
        tabTitles = new ArrayList<>();
        tabTitles.add("节目");
        tabTitles.add("相似推荐");
        TextIndicator adapter = IndicatorFactory.create(
                getContext(), tabTitles);
        indicator.setNavigator(adapter);
        indicator.setVisibility(View.VISIBLE);
        // 3. ViewPager
        KuwoPagerAdapter pagerAdapter = new KuwoPagerAdapter(
                getChildFragmentManager(), createTabFragments());
        pager.setAdapter(pagerAdapter);
        // Records the selected tab index in pageFlag. The scroll callbacks are left empty.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pageFlag = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The limit equals the page count, 2 here, so neither tab is destroyed when the user
        // swipes between them.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        // 4. bind
        indicator.bindViewPager(pager);
        // Asks for the subscription state again, then fills the header from the current book.
        presenter.toggleSubscribe(book);
        bindBookInfo();
    }

    /**
     * Returns early when there is no book. Only the first author is shown, and the author text and
     * avatar are left unchanged when the list is null or empty.
     */
    private void bindBookInfo() {
        if (book == null) {
            return;
        }
        // 1. 头像和作者
        List<ArtistBean> authors = book.artistBeans;
        if (authors != null && authors.size() > 0) {
            ArtistBean artist = authors.get(0);
            artistText.setText(artist.name);
            ImageManager.requestManagerForFragment(this).loadString(artist.coverImg).apply(circleRequestOptions).into(artistImage);
        }
        // 2. 名称和简介
        nameText.setText(book.mName);
        descText.setText(book.desc);
        // 3. 专辑封面和背景
        ImageManager.requestManagerForFragment(this)
                .loadString(book.mImgUrl)
                .apply(coverRequestOptions)
                .intoTarget(new QualityViewHolder<BitmapDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ResourceTransition transition) {

                        // requireContext throws when the fragment is no longer attached. A cover
                        // that arrives after detach is dropped, so the views of a page that has
                        // gone are not touched.
                        try {
                            requireContext();
                        } catch (Throwable e) {
                            return;
                        }
                        ViewUtils.setImageBitmap(resource.getBitmap(), headImage);
                        ViewUtils.setVisibility(View.VISIBLE, albumBgView);
                        // Only the portrait layout has the blurred header background.
                        if (ScreenUtils.shouldUsePortraitLayout()) {
                            applyBlurBackground(resource.getBitmap());
                        }
                    }
                });
    }

    /**
     * Returns when headerBgImage is null, as it is outside the portrait layout. The native blur
     * with radius 30 is tried first. When it returns null, the Java stack blur runs with the same
     * radius.
     */
    private void applyBlurBackground(Bitmap resource) {
        if (headerBgImage == null) {
            return;
        }
        Bitmap blur = NativeBlurProcess.blur(resource, 30);
        if (blur == null) {
            blur = new com.enrique.stackblur.JavaBlurProcess().blur(resource, 30.0F);
        }
        ViewUtils.setImageBitmap(blur, headerBgImage);
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public AlbumPresenter2 createPresenter() {
        return new AlbumPresenter2();
    }

    /**
     * Reloads charge info, the book and the subscription state. Nothing is requested when the book
     * is null.
     */
    @Override
    public void onRetry() {
        if (book != null) {
            presenter.loadChargeInfo(book);
            presenter.loadBook(book.mBookId);
            presenter.toggleSubscribe(book);
        }
    }

    @Override
    public void showLoading() {
        viewHelper.showLoading();
    }

    /**
     * collectView can be an ImageView or an IconFontTextView, depending on the layout. An image
     * gets a collect or uncollect drawable in its deep or light skin variant. An icon-font view
     * gets its text and color changed instead. Any other view type is left as it is.
     */
    public void updateCollectIcon() {
        View favoriteView = collectView;
        if (collected) {
            if (favoriteView instanceof ImageView) {
                ImageView imageView = (ImageView) favoriteView;
                imageView.setImageDrawable(SkinManager.getInstance().getDrawable(SkinManager.getInstance().isDeepMode() ? R.drawable.list_collect_deep : R.drawable.list_collect));
            } else if (favoriteView instanceof IconFontTextView) {
                IconFontTextView toggle = (IconFontTextView) favoriteView;
                toggle.setText(getResources().getString(R.string.collected));
                toggle.setTextColor(getResources().getColor(R.color.unfavorite));
            }
        } else {
            if (favoriteView instanceof ImageView) {
                ImageView imageView = (ImageView) favoriteView;
                imageView.setImageDrawable(SkinManager.getInstance().getDrawable(SkinManager.getInstance().isDeepMode() ? R.drawable.list_uncollect_deep : R.drawable.list_uncollect));
            } else if (favoriteView instanceof IconFontTextView) {
                IconFontTextView toggle = (IconFontTextView) favoriteView;
                toggle.setText(getResources().getString(R.string.lyric_like));
                if (SkinManager.getInstance().isDeepMode()) {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), toggle);
                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), toggle);
                }
            }
        }
    }

    /**
     * Only stores the book. The header shows the new data the next time bindBookInfo runs from
     * setupViewPager.
     */
    @Override
    public void showBook(BookBean book) {
        this.book = book;
    }

    @Override
    public void setCollected(boolean collected) {
        this.collected = collected;
        updateCollectIcon();
        collectEnabled = true;
    }

    @Override
    public void updateFreeModeState(boolean isInFreeMode) {
        super.updateFreeModeState(isInFreeMode);
        updateCollectIcon();
        if (isInFreeMode) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance()
                    .getColor(R.color.deep_background), viewContent);
            ViewUtils.setTextColor(SkinManager.getInstance()
                    .getColor(R.color.deep_text_c1), backTextView, nameText);
            if (ScreenUtils.shouldUsePortraitLayout()) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance()
                        .getColor(R.color.background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackground(SkinManager.getInstance()
                        .getDrawable(R.drawable.shape_bg_top_right_deep), rootLayout);
            }
            ViewUtils.setTextColor(SkinManager.getInstance()
                    .getColor(R.color.deep_text_c3), artistText, moreArtistText);
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance()
                    .getColor(R.color.main_background_color), viewContent);
            ViewUtils.setTextColor(SkinManager.getInstance()
                    .getColor(R.color.shallow_text_c1), backTextView, nameText);
            if (ScreenUtils.shouldUsePortraitLayout()) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance()
                        .getColor(R.color.shallow_background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackground(SkinManager.getInstance()
                        .getDrawable(R.drawable.shape_bg_top_right), rootLayout);
            }
            ViewUtils.setTextColor(SkinManager.getInstance()
                    .getColor(R.color.shallow_text_c3), artistText, moreArtistText);
        }
        // The description view and the indicator pick up the new skin themselves. The indicator is
        // null-checked, while the other views are passed to ViewUtils as they are.
        descText.applyTextColor(isInFreeMode);
        if (indicator != null) {
            indicator.refresh();
        }
    }

    /**
     * Stores the collected flag from any book's event but redraws the icon only when the ids
     * match. It then rebroadcasts BOOK_COLLECT to QukuItemListener listeners with a null item.
     */
    final BookObserver collectChangeListener = new BookObserver() {
        @Override
        public void onBookLoaded(BookBean mBook, boolean collected) {
            // collectEnabled is set to true again on every event, even one for another book, so
            // the collect button becomes usable after any collect change.
            collectEnabled = true;
            TingShuDownloadAlbumDetailFragment.this.collected = collected;
            if (book != null && book.mBookId == mBook.mBookId) {
                updateCollectIcon();
            }

            MessageManager.getInstance().addObserver(MessageIds.BOOK_COLLECT, new MessageManager.TypedMessageSubscriber<QukuItemListener>() {
                @Override
                public void call() {
                    // collected here is the parameter of onBookLoaded, so each subscriber receives
                    // the state from this event, not from the field.
                    ob.onItemChanged(null, collected);
                }
            });
        }


        @Override
        public void onBookError() {
        }
    };

    /**
     * Both observers are tied to the fragment's lifetime, not the view's, and the matching detach
     * and remove calls are in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChargeEventCenter.getInstance().attach(EventType.COLLECT, collectChangeListener);
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType, userInfoObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChargeEventCenter.getInstance().detach(EventType.COLLECT, collectChangeListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.emptyType, userInfoObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The book is read before initViews so the portrait title can use it. The pay area stays
     * hidden until showChargeInfo decides. With no book, no request is made here.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        book = (BookBean) NavArguments.getValue(getArguments(), "bookBean");
        initViews(view);
        if (book != null) {
            presenter.loadChargeInfo(book);
            presenter.toggleSubscribe(book);
            payInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A failed load still builds the tabs and the header, using chargeInfo as it stands, and keeps
     * the pay area hidden.
     */
    @Override
    public void showError(int i) {
        payInfoLayout.setVisibility(View.GONE);
        setupViewPager();
    }

    @Override
    public void showChargeInfo(BookChargeInfo info) {
        this.chargeInfo = info;
        if (info != null) {
            if (info.isVIP) {
                vipButton.setVisibility(View.VISIBLE);
                payInfoLayout.setVisibility(View.VISIBLE);
            } else {
                payInfoLayout.setVisibility(View.GONE);
            }
        } else {
            payInfoLayout.setVisibility(View.GONE);
        }
        setupViewPager();
    }

    /**
     * After a user-info update or a login, the subscription state of the current book is requested
     * again. The book may be null when this fires.
     */
    private LoginObserver userInfoObserver = new LoginObserver() {

        @Override
        public void onUserInfoUpdated(boolean success, String msg, int neededScores) {
            super.onUserInfoUpdated(success, msg, neededScores);
            presenter.toggleSubscribe(book);
        }

        @Override
        public void onLogin(boolean isAutoLogin, String source, String key) {
            super.onLogin(isAutoLogin, source, key);
            KwLogger.debug("TingShuDownloadAlbumDetailFragment-onLogin","TingShuDownloadAlbumDetailFragment-IUserInfoMgrObserver_OnLogin");
            presenter.toggleSubscribe(book);
        }
    };
}
