/*
 * Shows an artist's detail page: a header with name, alias, description and rounded cover, a child
 * song list fragment, and a follow toggle. onViewCreated restores the artist id from scheme params
 * or navigation arguments, binds the views and asks the presenter for the artist details and the
 * follow status. The presenter's callbacks write the shared fields artistInfo, collected and
 * collectReady and redraw the header and icon. collectReady blocks follow taps while a request is
 * pending. Portrait layouts add a collapsing app bar with a blurred cover backdrop, landscape
 * layouts a play control, and a login observer living from onCreate to onDestroy reloads the
 * follow status.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.QualityViewHolder;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.AppBarOffsetListener;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.presenter.ArtistPresenter;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import java.net.URLEncoder;

import org.json.JSONObject;

import app.bean.CollectState;
import listener.QukuItemListener;
import login.LoginObserver;
import cn.zenrevik.base.messagemgr.MessageIds;
import mvpview.ArtistView;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;

public class ArtistMusicFragment extends ImmerseStatusBarFragment<ArtistView, ArtistPresenter>
        implements ArtistView {

    /**
     * Starts as an empty object so restoreArtistInfo and onSchemeParamsParsed can write the id
     * into it before any data arrives; showArtistInfo and the navigation argument replace it
     * wholesale.
     */
    private ArtistInfo artistInfo = new ArtistInfo();
    private View collectView;
    /**
     * Stays false until the presenter reports a follow status or a follow/unfollow result; while
     * false, taps on collectView only show a toast instead of sending another request.
     */
    private boolean collectReady;
    /**
     * Current follow state; it picks the icon in updateCollectIcon and the state code the click
     * handler sends.
     */
    private boolean collected;

    private IconFontTextView backButton;
    private ImageView headImage;
    private TextView nameText;
    private TextView englishNameText;
    private ScrollExpandTextView descText;
    private View contentLayout;
    private RelativeLayout rootLayout;
    private IconFontTextView backIcon;
    /**
     * Read from scheme params and handed to the child list as its selectable flag; once true it
     * stays true because onSchemeParamsParsed ORs it in.
     */
    private boolean autoPlay;
    /**
     * Sent to the child list as its sort type; 0 unless the scheme params give a play position.
     */
    private int playPosition = 0;

    //竖屏
    private AppBarLayout appBarLayout;
    private View titleView;
    private View headerBgView;
    private ImageView headerBgImage;

    /**
     * Built in onCreate; bindHeader applies it, so onCreate must have run before any header is
     * bound.
     */
    private KwRequestOptions imageOptions;

    /**
     * The layout is fixed at construction from the orientation check, so the portrait-only views
     * exist only when the vertical layout was chosen.
     */
    public ArtistMusicFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.artist_music_fragment_vertical);
        } else {
            setContentLayoutId(R.layout.artist_music_fragment);
        }
    }

    /**
     * Expects restoreArtistInfo to have run first, because the child list's arguments capture the
     * artistInfo object as it is at this point.
     */
    private void initViews(View contentView) {
        backIcon = contentView.findViewById(R.id.tv_icon_back);
        collectView = contentView.findViewById(R.id.iv_collect);
        contentLayout = contentView.findViewById(R.id.ll_content);
        rootLayout = contentView.findViewById(R.id.rl);
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order (network, login, readiness), and each failing check
                // returns with a toast or dialog and leaves collectReady unchanged.
                if (!NetworkStateUtil.isNetworkAvailable()) {
                    ToastUtil.showOnMain(getString(R.string.network_error));
                    return;
                }
                if (!UserInfoHelper.isLogin()) {
                    DialogUtils.showPrivilegeDialog(MainActivity.M());
                    return;
                }
                if (collectReady) {
                    // Cleared before the request so further taps are refused until
                    // onFavoriteResult or onUnfavoriteResult sets it back to true.
                    collectReady = false;
                    // The presenter receives 1 when the artist is not yet followed and 2 when it
                    // is; for example collected=false gives 1.
                    int collectState = 2;
                    if (!collected) {
                        collectState = 1;
                    }
                    presenter.followArtist(artistInfo, collectState);
                } else {
                    ToastUtil.showOnMain(getString(R.string.search_collect_status));
                }
            }
        });
        backButton = contentView.findViewById(R.id.tv_icon_back);
        headImage = contentView.findViewById(R.id.img_head);
        nameText = contentView.findViewById(R.id.text_name);
        englishNameText = contentView.findViewById(R.id.text_english_name);
        descText = contentView.findViewById(R.id.text_desc);
        descText.setVisibility(View.VISIBLE);
        // The dialog reads name and description from artistInfo at tap time, so it shows whatever
        // showArtistInfo last stored.
        descText.setExpandClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showConfirmDialog(getContext(), artistInfo.getName(),
                        artistInfo.getDesc(), getString(R.string.dialog_close), null);
            }
        });
        FragmentManager fragmentManager = getChildFragmentManager();
        // Adds the list only when no child with this tag exists yet, so running initViews again
        // with a child manager that still holds the list does not stack a second one.
        if (fragmentManager.findFragmentByTag(BaseMusicListFragment.class.getSimpleName()) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            BaseMusicListFragment fragment = new BaseMusicListFragment();
            fragment.setSourceId("ARTIST");
            Bundle bundle = BaseKuwoFragment.createArguments(getPageName(), getSourceType());
            // The bundle keeps a reference to this artistInfo object; a later showArtistInfo
            // assigns a new object to the field and the list's argument does not follow it.
            bundle.putSerializable("keyInfo", artistInfo);
            bundle.putParcelable("KEY_ARGS", new MusicListPreferences().setSelectable(autoPlay).setSortType(playPosition));
            fragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.fragment_music, fragment, BaseMusicListFragment.class.getSimpleName()).commit();
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationManager.popBackStack();
            }
        });

        // These views exist only in the vertical layout; in landscape the fields stay null, which
        // the offset listener's null checks and the portrait-only branches allow for.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            appBarLayout = contentView.findViewById(R.id.appbar);
            appBarLayout.addOnOffsetChangedListener(new ArtistAppBarOffsetListener());
            titleView = contentView.findViewById(R.id.text_title);
            headerBgView = contentView.findViewById(R.id.header_bg);
            headerBgImage = contentView.findViewById(R.id.iv_header_bg);
        }

        // Applies the skin colours before refreshUi fills in text and starts the cover load.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
        refreshUi();
    }

    /**
     * Puts the URL-encoded id as the last path segment of a content URI and hands it to
     * NavigationManager; any exception is printed and swallowed, so a failure just means no
     * navigation.
     */
    public static void navigateToArtist(String artistInfoId) {
        try {
            String enCodeSourceIdUri = URLEncoder.encode(artistInfoId);
            final String fragmentTag = "cn.zenrevik.kwmusiccar.ui.fragment.artistMusicFragment";
            NavigationManager.navigate(Uri.parse("content://" + fragmentTag + "/" + enCodeSourceIdUri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at the end of refreshUi, so the English name set here replaces the alias refreshUi
     * wrote into the same view just before.
     */
    private void bindHeader() {
        nameText.setText(artistInfo.getName());
        englishNameText.setText(artistInfo.getEnglishName());
        descText.setText(artistInfo.getDesc());
        ImageManager.requestManagerForFragment(this).loadString(artistInfo.getCoverUrl()).apply(imageOptions).intoTarget(new QualityViewHolder<BitmapDrawable>() {
            @Override
            public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ResourceTransition<? super BitmapDrawable> transition) {
                // requireContext throws when the fragment is no longer attached; the callback then
                // returns so a late image never touches a detached fragment's views.
                try {
                    requireContext();
                } catch (Throwable ignored) {
                    return;
                }
                ViewUtils.setImageBitmap(resource.getBitmap(), headImage);
                // In portrait the same cover bitmap also feeds the blurred header backdrop.
                if (ScreenUtils.shouldUsePortraitLayout()) {
                    blurHeaderBg(resource.getBitmap());
                }
            }
        });
    }

    /**
     * Tries two sources in order: scheme params first, then the "artistInfo" navigation argument
     * if the id is still not positive; with no arguments the empty default object is kept.
     */
    private void restoreArtistInfo(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            if (artistInfo.getId() <= 0) {
                parseSchemeParams(savedInstanceState, args);
            }
            if (artistInfo.getId() <= 0) {
                try {
                    // A failed lookup is ignored, leaving the object from the scheme step in
                    // place.
                    artistInfo = (ArtistInfo) NavArguments.getValue(getArguments(), "artistInfo");
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Blurs with radius 30, trying the native blur first and falling back to the Java
     * implementation when it returns null.
     */
    private void blurHeaderBg(Bitmap bitmap) {
        Bitmap bmp = NativeBlurProcess.blur(bitmap, 30);
        if (bmp == null) {
            // Java fallback when the native blur is unavailable
            bmp = new com.enrique.stackblur.JavaBlurProcess().blur(bitmap, 30.0F);
        }
        ViewUtils.setImageBitmap(bmp, headerBgImage);
    }


    /**
     * The null check covers a null artistInfo, which can come from the navigation argument or from
     * showArtistInfo.
     */
    private void refreshUi() {
        if (artistInfo == null) {
            return;
        }
        descText.setText(artistInfo.getDesc());
        ViewUtils.setText(artistInfo.getName(), nameText);
        ViewUtils.setText(artistInfo.getAlias(), englishNameText);
        // Sets a skin-dependent placeholder backdrop, which the blurred cover replaces once the
        // image load in bindHeader finishes.
        if (ScreenUtils.shouldUsePortraitLayout()) {//竖屏状态
            ViewUtils.setBackgroundResource(SkinManager.getInstance().isDeepMode()
                    ? R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg, headerBgImage);
            ((TextView) titleView).setText(artistInfo.getName());
        }
        bindHeader();
    }

    @Override
    public ArtistPresenter createPresenter() {
        return new ArtistPresenter();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The play control is created only in landscape (see onViewCreated), hence the null check.
        if (getPlayControl() != null) {
            getPlayControl().onResume();
        }
    }

    @Override
    public void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject args) {
        super.onSchemeParamsParsed(savedInstanceState, args);
        // Missing keys fall back to the JSON defaults: an empty id, false for autoPlay and 0 for
        // playPosition; e.g. {"artistId":"7"} leaves playPosition at 0.
        artistInfo.setArtistId(args.optString("artistId"));
        autoPlay = autoPlay || args.optBoolean("key_autoS_play");
        playPosition = args.optInt("key_play_pos");
    }

    /**
     * collectView may be an ImageView or an IconFontTextView depending on the layout; each branch
     * styles one of the two and any other view type is left untouched.
     */
    public void updateCollectIcon() {
        View v = collectView;
        if (collected) {
            if (v instanceof ImageView) {
                ((ImageView) v).setImageDrawable(SkinManager.getInstance().getDrawable(
                        SkinManager.getInstance().isDeepMode() ? R.drawable.list_collect_deep : R.drawable.list_collect));
            } else if (v instanceof IconFontTextView) {
                ((IconFontTextView) v).setText(getResources().getString(R.string.collected));
                ((IconFontTextView) v).setTextColor(getResources().getColor(R.color.unfavorite)); // 已收藏颜色
            }
        } else {
            // The deep variants of drawables and colours are chosen from the current skin mode, so
            // a skin change needs this method to run again, which updateFreeModeState does.
            if (v instanceof ImageView) {
                ((ImageView) v).setImageDrawable(SkinManager.getInstance().getDrawable(
                        SkinManager.getInstance().isDeepMode() ? R.drawable.list_uncollect_deep : R.drawable.list_uncollect));
            } else if (v instanceof IconFontTextView) {
                ((IconFontTextView) v).setText(getResources().getString(R.string.lyric_like));
                if (SkinManager.getInstance().isDeepMode()) {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1),
                            (IconFontTextView) v);
                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1),
                            (IconFontTextView) v);
                }
            }
        }
    }

    @Override
    public void showArtistInfo(ArtistInfo artistInfo) {
        this.artistInfo = artistInfo;
        refreshUi();
    }

    /**
     * The loading, state and progress callbacks take no action on this page.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void onStateChanged(int errorInfo) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onCollectStatus(CollectState state) {
        // A null state only re-enables the button and keeps the previous follow flag.
        if (state == null) {
            collectReady = true;
            return;
        }
        // Only this exact string counts as not followed; any other value, including a null state
        // string, marks the artist as followed.
        if ("未收藏".equals(state.getState())) {
            collected = false;
        } else {
            collected = true;
        }
        updateCollectIcon();
        collectReady = true;
    }

    @Override
    public void onFavoriteResult(boolean result) {
        // Re-enabled whether or not the request succeeded; on failure collected keeps its old
        // value and only a toast is shown.
        collectReady = true;
        if (result) {
            collected = true;
            updateCollectIcon();
            ToastUtil.showOnMain(getString(R.string.favorite_success_tips));
            // Gives MessageManager a subscriber under QUKU_ITEM_OBSERVER whose call reports this
            // artist as changed with true, so list screens can update their follow marks.
            MessageManager.getInstance().addObserver(MessageIds.QUKU_ITEM_OBSERVER,
                    new MessageManager.TypedMessageSubscriber<QukuItemListener>() {
                        @Override
                        public void call() {
                            ob.onItemChanged(artistInfo, true);
                        }
                    });
        } else {
            ToastUtil.showOnMain(getString(R.string.favorite_fail_tips));
        }
    }

    @Override
    public void onUnfavoriteResult(boolean result) {
        // Mirror of onFavoriteResult: the button is re-enabled either way and only a successful
        // result flips collected to false and reports false to QUKU_ITEM_OBSERVER.
        collectReady = true;
        if (result) {
            collected = false;
            updateCollectIcon();
            ToastUtil.showOnMain(getString(R.string.unfavorite_success_tips));
            MessageManager.getInstance().addObserver(MessageIds.QUKU_ITEM_OBSERVER,
                    new MessageManager.TypedMessageSubscriber<QukuItemListener>() {
                        @Override
                        public void call() {
                            ob.onItemChanged(artistInfo, false);
                        }
                    });
        } else {
            ToastUtil.showOnMain(getString(R.string.unfavorite_fail_tips));
        }
    }

    @Override
    public void updateFreeModeState(boolean isFreeMode) {
        super.updateFreeModeState(isFreeMode);
        updateCollectIcon();
        if (isFreeMode) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), contentLayout);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), backIcon, englishNameText);

            // Portrait tints the header backdrop view, while landscape gives the root layout a
            // top-right-shaped background drawable.
            if (ScreenUtils.shouldUsePortraitLayout()) {//竖屏状态
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), rootLayout);
            }

            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2));
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), nameText);
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), contentLayout);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), backIcon, englishNameText);

            if (ScreenUtils.shouldUsePortraitLayout()) {//竖屏状态
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.shallow_background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right), rootLayout);
            }

            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2));
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), nameText);
        }
        descText.applyTextColor(isFreeMode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The corner radius comes from the x12 dimension, resolved once per fragment instance.
        int radius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.x12);
        imageOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading).setPlaceholderId(R.drawable.lyric_cover_loading).setTransformation(
                        new RatioRoundCornerTransformation(KwApp.getInstance(),
                                radius));
        // Registered here and removed in onDestroy, so the observer lives as long as the fragment
        // instance rather than its view.
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType, userObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeTypedObserver(MessageType.emptyType, userObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        // The order matters: the id must be restored before initViews hands artistInfo to the
        // child list and before the presenter loads by id; super runs last, after the play control
        // is set up.
        restoreArtistInfo(savedInstanceState);
        initViews(rootView);
        presenter.loadArtist(artistInfo.getId());
        presenter.loadCollectStatus(artistInfo);
        // Only the landscape layout gets a play control, and its source type matches this page's.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(rootView);
            getPlayControl().setSourceType(getSourceType());
        }
        super.onViewCreated(rootView, savedInstanceState);
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);

        // The presenter is attached to this view when the fragment first becomes visible.
        presenter.attachView(this);
    }

    // Fades the header out and the title in as the app bar collapses
    private class ArtistAppBarOffsetListener extends AppBarOffsetListener {
        /**
         * Example: progress 0.25 gives the header an alpha of 0.75 and the title 0.25, so the two
         * cross-fade as the app bar collapses.
         */
        @Override
        public void onOffsetChanged(int offset, int range, float progress) {
            if (rootLayout != null) {
                rootLayout.setAlpha(1f - progress);
            }
            if (titleView != null) {
                titleView.setAlpha(progress);
            }
        }
    }

    /**
     * Either login callback reloads the follow status for the current artistInfo, so the icon
     * follows the account.
     */
    private LoginObserver userObserver = new LoginObserver() {
        @Override
        public void onLoginStateUpdated(boolean isLogin, String items, int logintype) {
            super.onLoginStateUpdated(isLogin, items, logintype);
            presenter.loadCollectStatus(artistInfo);
        }

        @Override
        public void onLogin(boolean isLogin, String uid, String tip) {
            super.onLogin(isLogin, uid, tip);
            KwLogger.debug("ArtistMusicFragment-onLogin", "ArtistMusicFragment-IUserInfoMgrObserver_OnLogin");
            presenter.loadCollectStatus(artistInfo);
        }
    };
}
