/*
 * Shows the detail page of one book album (a BookBean). The page has a header with the cover,
 * name, first artist, rank, type and description, plus a favorite button, a VIP banner and a
 * two-tab pager with the chapter list and similar recommendations. onViewCreated reads the book
 * from the arguments, binds the views, then asks AlbumPresenter2 for charge info, subscription
 * state and the full book. The presenter answers through the AlbumView callbacks, and the pager is
 * built only after both showBook and showChargeInfo have set their flags. Favorite state is shared
 * between the collect button, setCollected and a BookObserver, and the collectable flag blocks a
 * second toggle while one is pending.
 */
package cn.zenrevik.tingshu.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.ArtistBean;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.base.KuwoPagerAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.presenter.AlbumPresenter2;
import cn.zenrevik.statistics.SourceType;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.navigation.NavArguments;
import app.navigation.NavigationManager;

import app.ui.indicator.TextIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.IndicatorFactory;

import java.util.ArrayList;
import java.util.List;

import listener.BufferListener;
import listener.QukuItemListener;

import login.LoginObserver;

import cn.zenrevik.base.messagemgr.MessageIds;

import org.json.JSONObject;

import playback2.BookObserver;

import mvpview.AlbumView;

import event.ChargeEventCenter;
import event.EventType;

/**
 * Acts both as the AlbumView that AlbumPresenter2 drives and as the RetryListener of its
 * StatusView, so presenter results and the retry button both land in this fragment.
 * createPresenter supplies the presenter instance that the inherited presenter field refers to.
 */
public class TingShuAlbumDetailFragment extends ImmerseStatusBarFragment<AlbumView, AlbumPresenter2>
        implements AlbumView, StatusView.RetryListener {
    /**
     * Avatar options: a center crop followed by a circular crop, with a loading-circle placeholder
     * and fallback. Used only for the first artist's image in bindBookData.
     */
    private KwRequestOptions imageOptions;
    /**
     * Cover options: rounded corners whose radius comes from dimen x12, with a loading-cover
     * placeholder and fallback. Used for the book cover that also feeds the portrait blur.
     */
    private KwRequestOptions coverOptions;

    private IconFontTextView backIcon;
    private AutoSplitTextView nameText;
    private AutoSplitTextView artistText;
    private ImageView headImage;
    private ImageView artistImage;
    private ImageView svipButton;
    private RelativeLayout rankLayout;
    private View collectView;
    private ScrollExpandTextView descText;
    /**
     * The book on the page. It starts as the argument or scheme-built book, which may hold only an
     * id, and showBook replaces it with the presenter's copy.
     */
    private BookBean currentBook;
    /**
     * True when the favorite button may send a new toggle. A tap clears it, and setCollected or
     * onBookLoaded sets it again.
     */
    private boolean collectable;
    /**
     * Last known favorite state. updateCollectIcon reads it to choose the drawable or the text and
     * colour.
     */
    private boolean collected;
    private View coordinatorLayout;
    private View contentLayout;
    private View titleText;
    private View headerBg;
    private RelativeLayout rootLayout;
    private AppBarLayout appBarLayout;
    private ImageView headerBgImage;
    private RelativeLayout payInfoLayout;
    private TextView rankText;
    private TextView rankInfoText;
    private TextView typeText;
    private KwIndicator indicator;
    private ViewPager viewPager;
    private List<String> tabTitles;
    /**
     * Charge info from showChargeInfo, which may be null. It is passed to the chapter tab and
     * reused by the buffering listener.
     */
    private BookChargeInfo chargeInfo;
    /**
     * Together with hasChargeData, gates setupViewPager and tells onRetry which requests to
     * repeat. Both flags are only ever set to true.
     */
    private boolean hasBookData;
    private boolean hasChargeData;
    private IconFontTextView moreArtistIcon;
    private StatusView loadingHelper;
    /**
     * Set only by onSchemeParamsParsed and handed to the chapter tab in its arguments. It stays
     * false otherwise.
     */
    private boolean autoPlay;
    private View albumBg;

    /**
     * Picks the layout once, at construction, from shouldUsePortraitLayout. Later methods ask the
     * same question to decide which views exist, so views found in only one layout stay null in
     * the other.
     */
    public TingShuAlbumDetailFragment() {
        if(ScreenUtils.shouldUsePortraitLayout()){
            setContentLayoutId(R.layout.tingshu_fragment_album_music_ver);
        }else {
            setContentLayoutId(R.layout.tingshu_fragment_album_music);
        }
        imageOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading_circle)
                .setPlaceholderId(R.drawable.lyric_cover_loading_circle)
                .setDownsampleTransformation(new CenterCrop(), new CircleCropTransformation(KwApp.getInstance3()));
        int round = KwApp.getInstance3().getResources().getDimensionPixelOffset(R.dimen.x12);
        coverOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(KwApp.getInstance3(), round));
    }

    /**
     * Returns the name of the first artist in the book's list. It returns null when the book, its
     * artist list or that first entry is missing, and an empty list also yields null. For example,
     * a book with artists [A, B] yields A's name, so later artists are ignored. The expand-click
     * handler turns a null result into "-".
     */
    private String getArtistName(BookBean bookBean) {
        // Most methods here open with this guard. It tests one bit of the shared
        // SwordSwitches.switches1 array, and only when the array exists and the bit is set does it
        // call SwordProxy. If the proxy reports isSupported, its result, or a plain return for
        // void methods, replaces the rest of the method. With the array null or the bit clear, the
        // body below runs as written.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[895] >> 7 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(bookBean, this, 7168);
            if (proxyOneArg.isSupported) {
                return (String) proxyOneArg.result;
            }
        }
        if (bookBean == null) {
            return null;
        }
        List<ArtistBean> artistBeans = bookBean.artistBeans;
        if (artistBeans == null || artistBeans.isEmpty()) {
            return null;
        }
        ArtistBean artistBean = artistBeans.get(0);
        if (artistBean == null) {
            return null;
        } else {
            return artistBean.name;
        }
    }

    /**
     * Builds the two pager pages in the same order as tabTitles in setupViewPager: the chapter
     * list first, then the similar recommendations. Each page gets arguments from createArguments
     * with a title and a SourceType child of this page's source type, named after the book. It is
     * reached only from setupViewPager, after showBook.
     */
    private List<BaseKuwoFragment> createTabFragments() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[897] >> 0 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 7177);
            if (proxyOneArg.isSupported) {
                return (List<BaseKuwoFragment>) proxyOneArg.result;
            }
        }
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        BaseKuwoFragment chapterListFragment = new ChapterListFragment();
        Bundle bundle;
        String title = currentBook == null ? "" : currentBook.mName;
        title = SourceType.makeNoEmptyStr(title);
        SourceType sourceChild = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title);
        bundle = BaseKuwoFragment.createArguments(title, sourceChild);
        // The generated source path is written back onto currentBook as lsrc, and also as psrc
        // unless the path contains 收藏. This changes the book before it is put into either bundle
        // below.
        String lsrc = sourceChild.generatePath();
        currentBook.lsrc = lsrc;
        if (!lsrc.contains("收藏")) {
            currentBook.psrc = lsrc;
        }
        // The chapter list receives the book, the charge info from showChargeInfo, an isDownload
        // flag of false and the autoPlay flag from onSchemeParamsParsed.
        bundle.putParcelable("bookBean", currentBook);
        bundle.putSerializable("bookChargeInfo", chargeInfo);
        bundle.putSerializable("isDownload", false);
        bundle.putBoolean("autoPlay", autoPlay);
        chapterListFragment.setArguments(bundle);
        fragments.add(chapterListFragment);
        // The similar tab gets only the book and its own SourceType arguments, with no charge info
        // or autoPlay.
        BaseKuwoFragment similarListFragment = new SimilarListFragment();
        String similarTitle = currentBook != null ? currentBook.mName : "";
        similarTitle = SourceType.makeNoEmptyStr(similarTitle);
        bundle = BaseKuwoFragment.createArguments(similarTitle, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(similarTitle));
        bundle.putParcelable("bookBean", currentBook);
        similarListFragment.setArguments(bundle);
        fragments.add(similarListFragment);
        return fragments;
    }

    /**
     * Looks up the view references, wires the click handlers and applies the current skin. It must
     * run before any presenter callback, since those callbacks write into these views.
     */
    private void initViews(View rootView) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[894] >> 7 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(rootView, this, 7160);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        // The StatusView wraps the root view and reports its retry action back to onRetry in this
        // fragment.
        loadingHelper = new StatusView(rootView, this);
        // Attaching here lets presenter callbacks reach this view; onViewCreated relies on it
        // before it issues the first requests.
        presenter.attachView(this);
        // Landscape builds the play control inside this page and tags it with the page's source
        // type; portrait skips both steps.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(rootView);
            getPlayControl().setSourceType(getSourceType());
        }
        rankLayout = rootView.findViewById(R.id.rl_rank);
        LinearLayout llRank = rootView.findViewById(R.id.ll_rank);
        rankText = rootView.findViewById(R.id.text_rank);
        rankInfoText = rootView.findViewById(R.id.text_rankinfo);
        typeText = rootView.findViewById(R.id.text_type);
        payInfoLayout = rootView.findViewById(R.id.rl_pay_info);
        svipButton = rootView.findViewById(R.id.img_tingshu_svip_btn);
        TextView img_pay_not_vip = rootView.findViewById(R.id.img_pay_not_vip);
        indicator = rootView.findViewById(R.id.indicator);
        viewPager = rootView.findViewById(R.id.viewpager);
        moreArtistIcon = rootView.findViewById(R.id.iv_more_artist);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        contentLayout = rootView.findViewById(R.id.rl_content);
        rootLayout = rootView.findViewById(R.id.rl);
        backIcon = rootView.findViewById(R.id.tv_icon_back);
        albumBg = rootView.findViewById(R.id.album_bg);
        headImage = rootView.findViewById(R.id.img_head);
        artistImage = rootView.findViewById(R.id.img_artist);
        nameText = rootView.findViewById(R.id.text_name);
        // The more-artist icon starts hidden, and nothing in this class makes it visible again;
        // updateFreeModeState only recolours it.
        ViewUtils.setVisibility(View.GONE, moreArtistIcon);
        nameText.setMovementMethod(ScrollingMovementMethod.getInstance());
        artistText = rootView.findViewById(R.id.text_artist);
        descText = rootView.findViewById(R.id.text_desc);
        svipButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[876] >> 6 & 1) > 0) {
                    SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(view, this, 7015);
                    if (proxyOneArg.isSupported) {
                        return;
                    }
                }
                JumpUtils.jumpToVipAudiobook(MainActivity.M(), false);
            }
        });
        descText.setExpandClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[877] >> 6 & 1) > 0) {
                    SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(view, this, 7023);
                    if (proxyOneArg.isSupported) {
                        return;
                    }
                }
                // The expand action shows the full description in a confirm dialog titled with the
                // first artist's name, or "-" when there is none. A missing book gives a null
                // description. Only a close-button label is passed, with null as the last
                // argument.
                String artistName = getArtistName(currentBook);
                artistName = artistName == null ? "-" : artistName;
                String desc = currentBook != null ? currentBook.desc : null;
                DialogUtils.showConfirmDialog(getContext(), artistName, desc, getString(R.string.dialog_close), null);
            }
        });
        rankLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[877] >> 7 & 1) > 0) {
                    SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(view, this, 7024);
                    if (proxyOneArg.isSupported) {
                        return;
                    }
                }
                // The rank page title comes from the ts_rank string. The book's rankId and
                // rankChildId choose which list and sub-tab open there; without a book the bundle
                // carries neither key.
                String title = SourceType.makeNoEmptyStr(KwApp.getInstance3().getResources().getString(R.string.ts_rank));
                Bundle bundle = BaseKuwoFragment.createArguments(title, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title));
                if (currentBook != null) {
                    bundle.putInt("index", currentBook.rankId);
                    bundle.putInt("selecttabid", currentBook.rankChildId);
                }
                NavigationManager.navigateWithArgs(TSRankFragment.class, bundle);
            }
        });
        LinearLayout llArtist = rootView.findViewById(R.id.ll_artist);
        collectView = rootView.findViewById(R.id.iv_collect);
        collectView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[879] >> 2 & 1) > 0) {
                    SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(view, this, 7035);
                    if (proxyOneArg.isSupported) {
                        return;
                    }
                }
                // Checks run in a fixed order: network first, then a cached login, then whether a
                // previous toggle has finished. With no login, the privilege dialog appears only
                // when MainActivity.M() returns an instance.
                if (!NetworkStateUtil.isNetworkAvailable()) {
                    ToastUtil.showOnMain("没有网络");
                } else if (!UserInfoHelper.isLogin()) {
                    MainActivity mainActivity = MainActivity.M();
                    if (mainActivity != null) {
                        DialogUtils.showPrivilegeDialog(mainActivity);
                    }
                } else if (collectable) {
                    // Clearing the flag before the toggle means a second tap while the request is
                    // pending falls into the toast branch below. setCollected or the
                    // BookObserver's onBookLoaded sets it back to true.
                    collectable = false;
                    presenter.toggleFavorite(currentBook);
                } else {
                    ToastUtil.showOnMain(getString(R.string.search_collect_status));
                }
            }
        });
        backIcon.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[879] >> 4 & 1) > 0) {
                    SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(v, this, 7037);
                    if (proxyOneArg.isSupported) {
                        return;
                    }
                }
                NavigationManager.popBackStack();
            }
        });
        // Only the portrait layout has the collapsing app bar, the title and the header
        // background. In landscape these fields stay null, which is why applyBlurBackground checks
        // headerBgImage.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            appBarLayout = rootView.findViewById(R.id.appbar);
            appBarLayout.addOnOffsetChangedListener(new HeaderOffsetListener());
            titleText = rootView.findViewById(R.id.text_title);
            headerBg = rootView.findViewById(R.id.header_bg);
            // The portrait title is set from whatever book parseArguments produced, which may have
            // no name yet. showBook does not set this title again.
            if (currentBook != null) {
                ((TextView) titleText).setText(currentBook.mName);
            }
            headerBgImage = rootView.findViewById(R.id.iv_header_bg);
            // The header drawable follows the skin mode at view creation. updateFreeModeState
            // later recolours headerBg but does not swap this drawable.
            headerBgImage.setBackgroundResource(SkinManager.getInstance().isDeepMode() ?
                    R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg);
        }
        // Applies the current skin once, so colours are right before any data arrives. It also
        // draws the first collect icon through updateCollectIcon.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Called from both showBook and showChargeInfo, so whichever of the two responses arrives
     * second passes the check and builds the pager. If either callback fires again later, the
     * block runs again, creating a new adapter and adding another page listener.
     */
    private void setupViewPager() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[896] >> 3 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 7172);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        // Tabs are built only once both the book and its charge info have arrived.
        if (!(!hasBookData || !hasChargeData)) {
            // Hiding the status view reveals the content once both responses are in.
            loadingHelper.hideStateAndLoading();
            // The two titles match the fragments from createTabFragments by index: position 0 is
            // the chapter list and position 1 is the similar list.
            tabTitles = new ArrayList<>();
            tabTitles.add("节目");
            tabTitles.add("相似推荐");
            TextIndicator adapter = IndicatorFactory.create(getContext(), tabTitles);
            adapter.setTextSizes(getResources().getDimension(R.dimen.x28), getResources().getDimension(R.dimen.x27));
            indicator.setNavigator(adapter);
            indicator.setVisibility(View.VISIBLE);
            KuwoPagerAdapter pagerAdapter = new KuwoPagerAdapter(getChildFragmentManager(), createTabFragments());
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[980] >> 6 & 1) > 0) {
                        SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(position, this, 7847);
                        if (proxyOneArg.isSupported) {
                            return;
                        }
                    }
                    // Stores the selected tab index in pageFlag: 0 for chapters, 1 for similar.
                    pageFlag = position;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // With the limit equal to the page count, 2 here, the pager keeps both tab fragments
            // alive instead of recreating them on tab switches.
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            indicator.bindViewPager(viewPager);
            presenter.toggleSubscribe(currentBook);
        }
    }

    /**
     * Fills currentBook from the arguments. When parseSchemeParams returns false, the book comes
     * from the "bookBean" navigation argument. Any exception there is only logged and leaves
     * currentBook as it was, null on a first creation, so onViewCreated issues no requests. With
     * no arguments bundle nothing happens.
     */
    private void parseArguments(Bundle savedState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[894] >> 0 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(savedState, this, 7153);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (!parseSchemeParams(savedState, bundle)) {
                try {
                    currentBook = (BookBean) NavArguments.getValue(getArguments(), "bookBean");
                } catch (Exception e) {
                    KwLogger.error("TingShuAlbumDetailFragm", "parseArguments error:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Copies the book into the header: the first artist's name and round avatar, the name, the
     * description, the cover and, in portrait, a blurred backdrop. The rank and type rows show
     * only when their text is non-empty. Without a book it does nothing.
     */
    private void bindBookData() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[896] >> 0 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 7169);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        if (currentBook == null) {
            return;
        }
        List<ArtistBean> tempArtilist = currentBook.artistBeans;
        if (tempArtilist != null && tempArtilist.size() > 0) {
            ArtistBean artist = tempArtilist.get(0);
            artistText.setText(artist.name);
            ImageManager.requestManagerForFragment(this)
                    .loadString(artist.coverImg)
                    .apply(imageOptions)
                    .into(artistImage);
        }

        nameText.setText(currentBook.mName);
        descText.setText(currentBook.desc);
        // The cover loads into a custom target instead of straight into an ImageView, so one
        // bitmap can fill headImage and also feed the portrait blur.
        ImageManager.requestManagerForFragment(this)
                .loadString(currentBook.mImgUrl)
                .apply(coverOptions)
                .intoTarget(new QualityViewHolder<BitmapDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ResourceTransition transition) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[923] >> 0 & 1) > 0) {
                            SwordProxyResult proxyOneArg = SwordProxy.proxyMoreArgs(new Object[]{resource, transition}, this, 7385);
                            if (proxyOneArg.isSupported) {
                                return;
                            }
                        }
                        // requireContext throws while the fragment is detached. The throwable is
                        // caught and the callback returns, so a detached page draws nothing.
                        try {
                            requireContext();
                        } catch (Throwable e) {
                            return;
                        }
                        ViewUtils.setImageBitmap(resource.getBitmap(), headImage);
                        // The album background view becomes visible only once a cover bitmap has
                        // been delivered.
                        ViewUtils.setVisibility(View.VISIBLE, albumBg);
                        if (ScreenUtils.shouldUsePortraitLayout()) {
                            applyBlurBackground(resource.getBitmap());
                        }
                    }

                });
        // A null or empty rankInfo hides both the rank row and its label; otherwise the row shows
        // rankInfo. For example, "" gives GONE and "Top 3" gives VISIBLE with that text.
        if (TextUtils.isEmpty(currentBook.rankInfo)) {
            rankLayout.setVisibility(View.GONE);
            rankText.setVisibility(View.GONE);
        } else {
            rankLayout.setVisibility(View.VISIBLE);
            rankInfoText.setText(currentBook.rankInfo);
            rankText.setVisibility(View.VISIBLE);
        }
        // The type label follows the same rule: a null or empty tpCy hides it.
        if (TextUtils.isEmpty(currentBook.tpCy)) {
            typeText.setVisibility(View.GONE);
        } else {
            typeText.setVisibility(View.VISIBLE);
            typeText.setText(currentBook.tpCy);
        }
    }

    /**
     * Blurs with radius 30 using the native routine first. If that returns null, it blurs again
     * through JavaBlurProcess with the same radius.
     */
    private void applyBlurBackground(Bitmap bitmap) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[902] >> 4 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(bitmap, this, 7221);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        // headerBgImage is assigned only in the portrait branch of initViews, so in landscape
        // there is nothing to blur into.
        if (headerBgImage == null) {
            return;
        }
        Bitmap blurBp = NativeBlurProcess.blur(bitmap, 30);
        if (blurBp == null) {
            blurBp = (new com.enrique.stackblur.JavaBlurProcess()).blur(bitmap, 30.0F);
        }
        ViewUtils.setImageBitmap(blurBp, headerBgImage);
    }

    /**
     * The VIP banner shows only when charge info exists, marks the book as VIP, and PaySwitchUtil
     * reports SVip support; every other combination hides it. For example, isVIP true with SVip
     * unsupported gives GONE.
     */
    private void updateVipVisibility(BookChargeInfo chargeInfo) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[902] >> 0 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(chargeInfo, this, 7217);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        if (chargeInfo != null) {
            if (chargeInfo.isVIP && PaySwitchUtil.getInstance().isSupportSVip()) {
                payInfoLayout.setVisibility(View.VISIBLE);
            } else {
                payInfoLayout.setVisibility(View.GONE);
            }
        } else {
            payInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStateChanged(int errorCode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[899] >> 4 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(errorCode, this, 7197);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        if (errorCode != 30000) {
            loadingHelper.showServerError();
        } else {
            loadingHelper.showNetworkError();
        }
    }

    @Override
    public void onSchemeParamsParsed(Bundle arguments, JSONObject params) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[894] >> 2 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyMoreArgs(new Object[]{arguments, params}, this, 7155);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        super.onSchemeParamsParsed(arguments, params);
        int bookId = StringUtils.parseInt(params.optString("album_id"));
        currentBook = new BookBean();
        currentBook.mBookId = bookId;
        if (arguments == null) {
            autoPlay = params.optBoolean("key_autoS_play", false);
        } else {
            autoPlay = false;
        }
    }

    @Override
    public void onRetry() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[902] >> 2 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 7219);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        if (currentBook != null) {
            if (!hasChargeData) {
                presenter.loadChargeInfo(currentBook);
            }
            presenter.toggleSubscribe(currentBook);
            if (!hasBookData) {
                presenter.loadBook(currentBook.mBookId);
            }
        }
    }

    @Override
    public void showLoading() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[899] >> 6 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 7199);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        loadingHelper.showLoading();
    }

    @Override
    public AlbumPresenter2 createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[897] >> 4 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 7181);
            if (proxyOneArg.isSupported) {
                return (AlbumPresenter2) proxyOneArg.result;
            }
        }
        return new AlbumPresenter2();
    }

    @Override
    public void showBook(BookBean bookBean) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[899] >> 1 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(bookBean, this, 7194);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        currentBook = bookBean;
        hasBookData = true;
        bindBookData();
        setupViewPager();
    }

    /**
     * Draws the favorite button from the collected flag. An ImageView gets a collected or
     * uncollected drawable chosen by skin mode. An IconFontTextView gets the collected text in the
     * unfavorite colour, or the like text in the skin's c1 colour. Any other view type is left
     * unchanged.
     */
    public void updateCollectIcon() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[900] >> 1 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 7202);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        View view = collectView;
        if (collected) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(SkinManager.getInstance().getDrawable(
                        SkinManager.getInstance().isDeepMode() ? R.drawable.list_collect_deep : R.drawable.list_collect));
            } else if (view instanceof IconFontTextView) {
                TextView tx = (IconFontTextView) view;
                tx.setText(getResources().getString(R.string.collected));
                tx.setTextColor(getResources().getColor(R.color.unfavorite));
            }
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(SkinManager.getInstance().getDrawable(
                    SkinManager.getInstance().isDeepMode() ? R.drawable.list_uncollect_deep : R.drawable.list_uncollect));
        } else if (view instanceof IconFontTextView) {
            TextView tx = (IconFontTextView) view;
            tx.setText(getResources().getString(R.string.lyric_like));
            if (SkinManager.getInstance().isDeepMode()) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), tx);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), tx);
            }
        }
    }

    @Override
    public void setCollected(boolean collected) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[898] >> 6 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(collected, this, 7191);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        this.collected = collected;
        updateCollectIcon();
        collectable = true;
    }

    @Override
    public String getPageType() {
        return "TingshuAlbumDetail";
    }

    @Override
    public void updateFreeModeState(boolean deep) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[900] >> 4 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(deep, this, 7205);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        super.updateFreeModeState(deep);
        updateCollectIcon();
        if (deep) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance()
                            .getColor(R.color.deep_background),
                    coordinatorLayout, contentLayout);
            ViewUtils.setTextColor(SkinManager.getInstance()
                            .getColor(R.color.deep_text_c1),
                    backIcon, nameText);
            if (ScreenUtils.shouldUsePortraitLayout()) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance()
                        .getColor(R.color.background_color_detailpage), headerBg);
            } else {
                ViewUtils.setBackground(SkinManager.getInstance()
                        .getDrawable(R.drawable.shape_bg_top_right_deep), rootLayout);
            }
            ViewUtils.setTextColor(SkinManager.getInstance()
                            .getColor(R.color.deep_text_c3),
                    artistText, moreArtistIcon);
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance()
                            .getColor(R.color.main_background_color),
                    coordinatorLayout, contentLayout);
            ViewUtils.setTextColor(SkinManager.getInstance()
                            .getColor(R.color.shallow_text_c1),
                    backIcon, nameText);
            if (ScreenUtils.shouldUsePortraitLayout()) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance()
                        .getColor(R.color.shallow_background_color_detailpage), headerBg);
            } else {
                ViewUtils.setBackground(SkinManager.getInstance()
                        .getDrawable(R.drawable.shape_bg_top_right), rootLayout);
            }
            ViewUtils.setTextColor(SkinManager.getInstance()
                            .getColor(R.color.shallow_text_c3),
                    artistText, moreArtistIcon);
        }
        descText.applyTextColor(deep);
        if (indicator != null) {
            indicator.refresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[893] >> 0 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(savedInstanceState, this, 7145);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        super.onCreate(savedInstanceState);
        ChargeEventCenter.getInstance().attach(EventType.BOOK_COLLECT, purchaseListener);
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType, loginObserver);
        MessageManager.getInstance().addTypedObserver(MessageIds.BUFFERING, sessionListener);
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[893] >> 2 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 7147);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        super.onDestroy();
        // Removes each listener with the same key used in onCreate. A mismatched key would leave
        // that listener registered after the fragment is destroyed.
        MessageManager.getInstance().removeTypedObserver(MessageIds.BUFFERING, sessionListener);
        ChargeEventCenter.getInstance().detach(EventType.BOOK_COLLECT, purchaseListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.emptyType, loginObserver);
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[894] >> 6 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 7159);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[893] >> 5 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 7150);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        super.onViewCreated(view, savedInstanceState);
        parseArguments(savedInstanceState);
        initViews(view);
        // Charge info, subscription state and the full book are requested together. setupViewPager
        // accepts showChargeInfo and showBook in either order.
        if (currentBook != null) {
            presenter.loadChargeInfo(currentBook);
            presenter.toggleSubscribe(currentBook);
            presenter.loadBook(currentBook.mBookId);
        }
    }

    @Override
    public void showError(int code) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[899] >> 7 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(code, this, 7200);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        payInfoLayout.setVisibility(View.GONE);
        ToastUtil.showOnMain("获取书籍付费信息失败");
    }

    @Override
    public void showChargeInfo(BookChargeInfo chargeInfo) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[901] >> 4 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(chargeInfo, this, 7213);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        this.chargeInfo = chargeInfo;
        updateVipVisibility(this.chargeInfo);
        this.hasChargeData = true;
        setupViewPager();
    }

    /**
     * Re-checks the VIP banner each time buffering ends, using the last charge info; before
     * showChargeInfo has run it does nothing. onBuffering ignores progress.
     */
    BufferListener sessionListener = new BufferListener() {
        @Override
        public void onBuffering(int pos) {
        }

        @Override
        public void onBufferEnd() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[976] >> 3 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 7812);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            if (chargeInfo != null) {
                updateVipVisibility(chargeInfo);
            }
        }
    };

    /**
     * Reacts to BOOK_COLLECT events from ChargeEventCenter. Any loaded book re-enables taps and
     * overwrites collected. Each call also registers a new FAVORITE_CHANGED subscriber that passes
     * this event's collected value, with a null item, to onItemChanged.
     */
    BookObserver purchaseListener = new BookObserver() {
        @Override
        public void onBookLoaded(BookBean book, boolean collected) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[877] >> 0 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyMoreArgs(new Object[]{book, collected}, this, 7017);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            collectable = true;
            TingShuAlbumDetailFragment.this.collected = collected;
            // Events about other books still change collected and collectable above, but the icon
            // is redrawn only when the ids match.
            if (currentBook != null && currentBook.mBookId == book.mBookId) {
                updateCollectIcon();
            }
            MessageManager.getInstance().addObserver(MessageIds.FAVORITE_CHANGED, new MessageManager.TypedMessageSubscriber<QukuItemListener>() {
                @Override
                public void call() {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[875] >> 5 & 1) > 0) {
                        SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 7006);
                        if (proxyOneArg.isSupported) {
                            return;
                        }
                    }
                    ob.onItemChanged(null, collected);
                }
            });
        }

        @Override
        public void onBookError() {
        }

    };

    /**
     * Both login callbacks run the base behaviour and then ask for the subscription state of the
     * current book again, whether or not the attempt succeeded.
     */
    private LoginObserver loginObserver = new LoginObserver() {
        @Override
        public void onLogin(boolean isSuccess, String resion, String encryptmsisdn) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[875] >> 7 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyMoreArgs(new Object[]{Boolean.valueOf(isSuccess), resion, encryptmsisdn}, this, 7008);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            super.onLogin(isSuccess, resion, encryptmsisdn);
            KwLogger.debug("TingShuAlbumDetailFragm-onLogin", "TingShuAlbumDetailFragment-IUserInfoMgrObserver_OnLogin");
            presenter.toggleSubscribe(currentBook);
        }

        @Override
        public void onLoginResult(boolean isSuccess, String message, int code) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[876] >> 3 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyMoreArgs(new Object[]{Boolean.valueOf(isSuccess), message, Integer.valueOf(code)}, this, 7012);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            super.onLoginResult(isSuccess, message, code);
            presenter.toggleSubscribe(currentBook);
        }
    };

    /**
     * AppBarLayout offset change listener
     */
    private class HeaderOffsetListener extends cn.zenrevik.kwmusiccar.ui.view.AppBarOffsetListener {

        /**
         * Cross-fades the header as the app bar collapses: rootLayout fades out while the title
         * fades in, and their alphas add up to 1. At offsetPercent 0.25 the content is at 0.75
         * alpha and the title at 0.25. Fully collapsed at 1.0, only the title shows.
         */
        @Override
        public void onOffsetChanged(int verticalOffset, int maxOffset, float offsetPercent) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[881] >> 2 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyMoreArgs(new Object[]{verticalOffset, maxOffset, offsetPercent}, this, 7051);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            if (rootLayout != null) {
                rootLayout.setAlpha(1.0f - offsetPercent);
            }
            if (titleText != null) {
                titleText.setAlpha(offsetPercent);
            }
        }
    }
}
