/*
 * Shows an album's detail page: a header with the cover, name and artist above a child music-list
 * fragment that receives the album and list preferences. onCreate reads the album argument and
 * builds the image options. onViewCreated then sets up play controls (landscape only) and runs
 * initViews, which binds views, loads the cover asynchronously, adds the child list once and
 * applies the current skin colours. Portrait and landscape use different layouts, chosen by
 * ScreenUtils.shouldUsePortraitLayout() in the constructor and checked again in several methods,
 * so the portrait-only views stay null in landscape. reportPageIn records a start time that
 * reportPageOut uses to compute how long the page was shown.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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

import app.navigation.NavArguments;
import app.navigation.NavigationManager;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.QualityViewHolder;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.fragment.BaseMusicListFragment;
import cn.zenrevik.kwmusiccar.ui.view.AppBarOffsetListener;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.open.OpenLogApi;
import cn.zenrevik.statistics.SourceType;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import mvpview.BaseView;

public class FiveOneMusicsFragment extends ImmerseStatusBarFragment<BaseView, FiveOneMusicsPresenter> implements BaseView {
    private IconFontTextView backIcon;
    private AutoSplitTextView nameText;
    private TextView artistText;
    private ImageView headImage;

    /**
     * Built in onCreate and read by initViews when the cover loads; the fragment lifecycle runs
     * onCreate before onViewCreated, so it is set by then.
     */
    private KwRequestOptions requestOptions;
    /**
     * Read from the "album" argument in onCreate; the cover, titles, child list arguments and page
     * logs all come from it.
     */
    @NonNull
    private AlbumInfo albumInfo;

    private View contentView;

    /**
     * Stays hidden until the cover bitmap arrives, then is made visible in the image callback.
     */
    private View albumBg;

    private RelativeLayout rootLayout;

    private AppBarLayout appBar;

    /**
     * Portrait only; updateFreeModeState colours it, where landscape recolours rootLayout's
     * background instead.
     */
    private View headerBg;

    private View titleView;

    /**
     * Portrait only; it first gets a deep-mode drawable as background, then holds the blurred
     * cover once the image loads.
     */
    private ImageView headBgImage;

    /**
     * Cross-fades the header as the app bar collapses: with relativeOffset 0.25 the root layout's
     * alpha becomes 0.75 and the title's 0.25, so the two always sum to 1.
     */
    private class OffsetChangedListener extends AppBarOffsetListener {
        @Override
        public void onOffsetChanged(int verticalOffset, int maxOffset, float relativeOffset) {
            if (rootLayout != null) {
                rootLayout.setAlpha(1 - relativeOffset);
            }
            if (titleView != null) {
                titleView.setAlpha(relativeOffset);
            }
        }
    }

    /**
     * The layout id is chosen once per instance, before any view exists, from the portrait check.
     */
    public FiveOneMusicsFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.fragment_vip_songlist_detail_music_vertical);
        } else {
            setContentLayoutId(R.layout.fragment_five_one_detail_music);
        }
    }

    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.rl);
        contentView = view.findViewById(R.id.ll_content);
        backIcon = view.findViewById(R.id.tv_icon_back);
        // Shared stateless listener; it pops the navigation back stack whichever view was clicked.
        backIcon.setOnClickListener(BackClickListener.INSTANCE);
        view.findViewById(R.id.iv_collect).setVisibility(View.INVISIBLE);
        albumBg = view.findViewById(R.id.album_bg);
        //这里不管是横屏和竖屏，都需要
        headImage = view.findViewById(R.id.img_head);
        nameText = view.findViewById(R.id.text_name);
        artistText = view.findViewById(R.id.tv_album_artist);
        if (albumInfo != null) {
            nameText.setText(albumInfo.getName());
            ViewUtils.setText(albumInfo.getArtist(), artistText);
            String logo = albumInfo.getImageUrl();
            // Loads asynchronously with the rounded-corner options from onCreate, so the callback
            // may run after the fragment has left its host.
            ImageManager.requestManagerForContext(KwApp.getInstance()).loadString(logo).apply(requestOptions).intoTarget(new QualityViewHolder<BitmapDrawable>() {

                @Override
                public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ResourceTransition transition) {
                    // throws only when detached; the views are then left untouched
                    try {
                        FiveOneMusicsFragment.this.requireContext();
                    } catch (Throwable ignored) {
                        return;
                    }
                    // The same bitmap feeds both the rounded cover and, in portrait, the blurred
                    // header background.
                    ViewUtils.setImageBitmap(resource.getBitmap(), headImage);
                    ViewUtils.setVisibility(View.VISIBLE,albumBg);
                    if (ScreenUtils.shouldUsePortraitLayout()) {
                        applyBlur(resource.getBitmap());
                    }
                }
            });
        }
        // The portrait layout has a collapsing app bar with its own title; landscape has none, so
        // these fields stay null there.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            appBar = view.findViewById(R.id.appbar);
            appBar.addOnOffsetChangedListener(new OffsetChangedListener());
            titleView = view.findViewById(R.id.text_title);
            if (albumInfo != null) {
                ((TextView) titleView).setText(albumInfo.getName());
            }
            headerBg = view.findViewById(R.id.header_bg);
            headBgImage = view.findViewById(R.id.iv_header_bg);
            headBgImage.setBackgroundResource(R.drawable.music_list_header_bg_deep);
        }


        //Step3 Fragment的事务管理，用来展示音乐列表
        FragmentManager fgManager = getChildFragmentManager();
        // Looking up by tag first keeps a restored child list from being added a second time when
        // the view is rebuilt.
        Fragment musicListFragment = fgManager.findFragmentByTag(BaseMusicListFragment.class.getSimpleName());
        if (musicListFragment == null) {
            FragmentTransaction ft = fgManager.beginTransaction();
            musicListFragment = new BaseMusicListFragment();
            Bundle args = BaseKuwoFragment.createArguments(getPageName(), getSourceType());
            args.putSerializable("keyInfo", albumInfo);
            // The list starts collapsed and pinned and hides title and artist, which the header
            // already shows.
            MusicListPreferences preferences = new MusicListPreferences()
                    .setCollapsed(true)
                    .setShowTitle(false)
                    .setShowArtist(false)
                    .setPinned(true);
            args.putParcelable("KEY_ARGS", preferences);
            musicListFragment.setArguments(args);
            ft.replace(R.id.fragment_music, musicListFragment, BaseMusicListFragment.class.getSimpleName())
                    .commit();
        }
        // Runs last so every view it recolours has already been bound.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * The view argument is not used; the pop goes through the navigation manager.
     */
    private static void goBack(View view) {
        NavigationManager.popBackStack();
    }

    private void applyBlur(Bitmap bitmap) {
        // Native stack blur with radius 30; when it returns null, the Java implementation blurs
        // the same bitmap with the same radius instead.
        Bitmap result = NativeBlurProcess.blur(bitmap, 30);
        if (result==null){
            com.enrique.stackblur.JavaBlurProcess stackBlur = new com.enrique.stackblur.JavaBlurProcess();
            result = stackBlur.blur(bitmap,30.0F);
        }

        ViewUtils.setImageBitmap(result, headBgImage);
    }

    /**
     * Public entry point for BackClickListener, which cannot reach the private goBack.
     */
    public static void onBackClicked(View v) {
        goBack(v);
    }

    @Override
    public void hideStatusView() {

    }

    @Override
    public FiveOneMusicsPresenter createPresenter() {
        // The presenter made here is attached to this view later, in onFragmentFirstVisible.
        return new FiveOneMusicsPresenter();
    }

    @Override
    public String getPageType() {
        return "AlbumDetail";
    }

    @Override
    public void reportPageIn() {
        OpenLogApi.logError(getPageType());
        // Page events are only logged when the fragment has a page name, but the start time below
        // is recorded either way.
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType st = getSourceType();
            String src = (st != null) ? st.generatePath(true) : null;
            // The title is the source path from the SourceType plus a fixed page suffix; PageIn
            // passes -1L where PageOut passes the elapsed time.
            String pageTitle = src + "->\u4e13\u8f91\u8be6\u60c5\u9875";
            String pageType = getPageType();
            String pageId = Long.toString(albumInfo.getId());
            String pageName = albumInfo.getName();
            LogReporter.logPageExtEvent(PageLogExt.LogType.PageIn, pageTitle, pageType, pageId, pageName, -1L, getSchemeLogKey());
            LogReporter.saveCurrentPage(src);
        }
        // elapsedRealtime is monotonic, so the duration measured at page-out is not affected by
        // wall-clock changes.
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.savePageShowTime(pageStartTime);
    }

    @Override
    public void reportPageOut() {
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType st = getSourceType();
            String src = (st != null) ? st.generatePath(true) : null;
            src += "->\u4e13\u8f91\u8be6\u60c5\u9875";
            String pageType = getPageType();
            String pageId = Long.toString(albumInfo.getId());
            String pageName = albumInfo.getName();
            // For example, entering at 10000 ms and leaving at 14500 ms gives a duration of 4500
            // ms.
            long during = SystemClock.elapsedRealtime() - pageStartTime;
            LogReporter.logPageExtEvent(PageLogExt.LogType.PageOut, src, pageType, pageId, pageName, during, getSchemeLogKey());
        }
        // Cleared even when no page-out event was logged.
        LogReporter.saveCurrentPage(null);
    }

    @Override
    public void updateFreeModeState(boolean isDeepMode) {
        super.updateFreeModeState(isDeepMode);
        // Each colour pair picks a deep or shallow resource from the skin manager, depending on
        // isDeepMode.
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(isDeepMode ? R.color.deep_background : R.color.shallow_background), contentView);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(isDeepMode ? R.color.deep_text : R.color.shallow_text), backIcon, nameText);
        // Portrait tints the header view, while landscape swaps the root layout's rounded
        // background drawable.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance()
                            .getColor(isDeepMode ? R.color.background_color_detailpage : R.color.shallow_background_color_detailpage),
                    headerBg);
        } else {
            ViewUtils.setBackground(SkinManager.getInstance().getDrawable(
                            isDeepMode ? R.drawable.shape_bg_top_right_deep : R.drawable.shape_bg_top_right),
                    rootLayout);
        }
        ViewUtils.setTextColor(SkinManager.getInstance()
                        .getColor(isDeepMode ? R.color.deep_text_c2 : R.color.shallow_text_c2),
                artistText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the "album" argument to hold an AlbumInfo.
        albumInfo = (AlbumInfo) NavArguments.getValue(getArguments(), "album");
        // Corner radius in pixels for the cover's rounded transformation.
        int radius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.x12);
        // The loading drawable serves both while the image loads and when there is nothing to
        // load.
        requestOptions = ImageManager.getDefaultRequestOptions()
                .setOverrideSize(-1)
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(KwApp.getInstance(), radius));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Step1 PlayControl获取与初始化
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        initViews(view);
    }

    @Override
    public void onStateChanged(int newState) {

    }

    @Override
    public void onFragmentFirstVisible(Bundle args) {
        super.onFragmentFirstVisible(args);
        // Attaching here ties the presenter to this view only once the page is first shown.
        FiveOneMusicsPresenter presenter = this.presenter;
        presenter.attachView(this);
    }
}
