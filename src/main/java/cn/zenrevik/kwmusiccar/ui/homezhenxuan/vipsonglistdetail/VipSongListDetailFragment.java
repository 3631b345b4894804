/*
 * Shows the detail page of one song list: a cover and name header above an embedded
 * BaseMusicListFragment that receives the list info. onCreate reads the SongListInfo argument and
 * builds the image request options, then onViewCreated wires the views, loads the cover, adds the
 * child list once and applies the deep or shallow skin colours. The portrait layout adds a
 * collapsing app bar whose offset cross-fades the title bar and a small title, plus a blurred copy
 * of the cover behind the header; the landscape layout sets up the play control instead. Page
 * entry and exit are logged with the list's id, name and stay time.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail;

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

import cn.zenrevik.base.bean.quku.SongListInfo;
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
import cn.zenrevik.base.util.StringUtils;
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
import com.enrique.stackblur.JavaBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import mvpview.BaseView;

public class VipSongListDetailFragment extends ImmerseStatusBarFragment<BaseView, VipSongListPresenter>
        implements BaseView {

    /**
     * Song list shown on this page, read from the "songlist" argument in onCreate; when it is
     * null, the name and cover are not set and the logged id is empty.
     */
    private SongListInfo songListInfo;
    private ImageView headImage;
    private ImageView headerBackgroundImage;
    private AutoSplitTextView nameText;
    private IconFontTextView backIcon;
    /**
     * Built in onCreate, so it exists before initViews loads the cover: placeholder and fallback
     * images plus rounded corners sized from dimen x12.
     */
    private KwRequestOptions requestOptions;
    private View contentView;//内容
    private RelativeLayout titleLayout;//标题
    /**
     * Set only in the portrait layout, like titleText, headerBackground and headerBackgroundImage;
     * these stay null in landscape.
     */
    private AppBarLayout appBarLayout;
    private View titleText;//title
    private View headerBackground;//header

    /**
     * The layout is picked once, at construction, from the portrait check, so the portrait-only
     * view lookups in initViews must follow that same check.
     */
    public VipSongListDetailFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.fragment_vip_songlist_detail_music_vertical);
        } else {
            setContentLayoutId(R.layout.fragment_vip_songlist_detail_music);
        }
    }

    private class ScrollOffsetListener extends AppBarOffsetListener {

        @Override
        public void onOffsetChanged(int verticalOffset, int range, float percent) {
            // The two alphas always add up to 1, so one fades out as the other fades in; for
            // example, percent 0.25 gives the bar 0.75 and the title 0.25. The null checks matter
            // because the listener is registered before titleText is looked up.
            if (titleLayout != null) {
                titleLayout.setAlpha(1.0f - percent);
            }
            if (titleText != null) {
                titleText.setAlpha(percent);
            }
        }
    }

    private void initViews(View view) {
        titleLayout = view.findViewById(R.id.rl);
        contentView = view.findViewById(R.id.ll_content);
        backIcon = view.findViewById(R.id.tv_icon_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationManager.popBackStack();
            }
        });
        // INVISIBLE hides the collect button but keeps its space in the layout.
        ViewUtils.setVisibility(View.INVISIBLE, view.findViewById(R.id.iv_collect));

        headImage = view.findViewById(R.id.img_head);
        nameText = view.findViewById(R.id.text_name);
        if (songListInfo != null) {
            nameText.setText(songListInfo.getName());
            // Prefers the big cover URL and falls back to the normal one when the big one is
            // blank.
            String img = StringUtils.isBlank(songListInfo.getBigImgUrl()) ? songListInfo.getImageUrl() : songListInfo.getBigImgUrl();
            ImageManager
                    .requestManagerForFragment(this)
                    .loadString(img)
                    .apply(requestOptions)
                    .intoTarget(new QualityViewHolder<BitmapDrawable>() {
                        @Override
                        public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ResourceTransition transition) {
                            // requireContext throws once the fragment is detached, so a cover that
                            // arrives after the page has closed is dropped instead of touching
                            // dead views.
                            try {
                                requireContext();
                            } catch (Throwable ignored) {
                                return;
                            }
                            ViewUtils.setImageBitmap(resource.getBitmap(), headImage);
                            // Only the portrait layout has a header background image to put the
                            // blurred cover into.
                            if (ScreenUtils.shouldUsePortraitLayout()) {
                                blurHeaderBackground(resource.getBitmap());
                            }
                        }
                    });
        }

        if (ScreenUtils.shouldUsePortraitLayout()) {
            appBarLayout = view.findViewById(R.id.appbar);
            appBarLayout.addOnOffsetChangedListener(new ScrollOffsetListener());
            titleText = view.findViewById(R.id.text_title);
            if (songListInfo != null) {
                ((TextView) titleText).setText(songListInfo.getName());
            }
            headerBackground = view.findViewById(R.id.header_bg);
            headerBackgroundImage = view.findViewById(R.id.iv_header_bg);
            // The blurred cover is later set as this view's image, which is drawn over this
            // background resource.
            headerBackgroundImage.setBackgroundResource(R.drawable.music_list_header_bg_deep);
        }

        FragmentManager childFragmentManager = getChildFragmentManager();
        // The child fragment manager restores the list fragment after recreation, so this tag
        // lookup keeps a second copy from being added.
        Fragment musicListFragment = childFragmentManager.findFragmentByTag(BaseMusicListFragment.class.getSimpleName());
        if (musicListFragment == null) {
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            musicListFragment = new BaseMusicListFragment();
            Bundle arguments = BaseKuwoFragment.createArguments(getPageName(), getSourceType());
            // The list fragment gets the song list under "keyInfo" and its display preferences
            // under "KEY_ARGS": no title, collapsed and pinned.
            arguments.putSerializable("keyInfo", songListInfo);
            arguments.putParcelable(
                    "KEY_ARGS",
                    new MusicListPreferences().setShowTitle(false).setCollapsed(true).setPinned(true)
            );
            musicListFragment.setArguments(arguments);
            transaction.replace(R.id.fragment_music, musicListFragment, BaseMusicListFragment.class.getSimpleName()).commit();
        }
        // Runs last, so the skin colours reach every view found above.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    // Falls back to the Java blur when the native blur returns nothing
    private void blurHeaderBackground(Bitmap bitmap) {
        // Both the native and the Java pass use a radius of 30.
        Bitmap blur = NativeBlurProcess.blur(bitmap, 30);
        if (blur == null) {
            blur = new JavaBlurProcess().blur(bitmap, 30.0F);
        }
        ViewUtils.setImageBitmap(blur, this.headerBackgroundImage);
    }

    @Override
    public VipSongListPresenter createPresenter() {
        return new VipSongListPresenter();
    }

    /**
     * 上报页面退出日志
     */
    @Override
    public void reportPageOut() {
        // Exit events are sent only for a named page. The path is the source path plus "->" and
        // either the list's type name followed by 详情页, or 歌单详情页 when there is no type name.
        if (!TextUtils.isEmpty(getPageName())) {
            String Pg = null;
            SourceType sourceType = getSourceType();
            if (sourceType != null) {
                Pg = sourceType.generatePath(true);
            }
            String extar = songListInfo != null ? songListInfo.getTypeName() : null;
            if (extar != null && !extar.isEmpty())
                Pg += "->" + extar + "详情页";
            else
                Pg += "->歌单详情页";
            String opType = getPageType();
            String opId = songListInfo != null ? String.valueOf(songListInfo.getId()) : "";
            String opName = songListInfo != null ? songListInfo.getName() : null;
            // Stay time counts from pageStartTime, which reportPageIn sets, so an exit report is
            // only meaningful after an entry report.
            long stayTime = SystemClock.elapsedRealtime() - this.pageStartTime;
            LogReporter.logPageExtEvent(PageLogExt.LogType.PageOut, Pg, opType, opId, SourceType.makeNoEmptyStr(opName), stayTime, getSchemeLogKey());
        }
        // The current page is cleared even when nothing was logged.
        LogReporter.saveCurrentPage(null);
    }

    @Override
    public void onPause2() {

    }

    /**
     * 返回当前Fragment的页面类型
     */
    @Override
    public String getPageType() {
        return "MusicListDetail";
    }

    /**
     * 上报页面进入日志
     */
    @Override
    public void reportPageIn() {
        String girth = getPageType();
        OpenLogApi.logError(girth);

        if (!TextUtils.isEmpty(getPageName())) {
            String refer = null;
            SourceType sourceType = getSourceType();
            if (sourceType != null) {
                refer = sourceType.generatePath(true);
            }
            String extar = songListInfo != null ? songListInfo.getTypeName() : null;
            if (extar != null && !extar.isEmpty())
                refer = refer + "->" + extar + "详情页";
            else
                refer = refer + "->歌单详情页";

            String opType = getPageType();
            String opId = songListInfo != null ? String.valueOf(songListInfo.getId()) : "";
            String opName = songListInfo != null ? songListInfo.getName() : null;
            // -1 is sent as the stay time for an entry event, since the page has only just been
            // shown.
            long stayTime = -1;
            LogReporter.logPageExtEvent(PageLogExt.LogType.PageIn, refer, opType, opId, SourceType.makeNoEmptyStr(opName), stayTime, getSchemeLogKey());
            // The path is saved as the current page only when a page name exists, but the start
            // time below is reset every time.
            LogReporter.saveCurrentPage(refer);
        }
        this.pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.savePageShowTime(this.pageStartTime);
    }

    @Override
    public void updateFreeModeState(boolean deepMode) {
        super.updateFreeModeState(deepMode);
        // The content background, the back icon and the name text switch between deep and shallow
        // colour resources.
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(
                deepMode ? R.color.deep_background : R.color.shallow_background), contentView);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(
                deepMode ? R.color.deep_text : R.color.shallow_text), backIcon, nameText);

        // Portrait tints the header background; landscape instead swaps the title bar's rounded
        // top-right drawable.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(
                    deepMode ? R.color.background_color_detailpage : R.color.shallow_background_color_detailpage), headerBackground);
        } else {
            ViewUtils.setBackground(SkinManager.getInstance().getDrawable(
                    deepMode ? R.drawable.shape_bg_top_right_deep : R.drawable.shape_bg_top_right), titleLayout);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        songListInfo = (SongListInfo) NavArguments.getValue(getArguments(), "songlist");
        // Corner radius in pixels from dimen x12, read from the application's resources.
        int radius = KwApp.getInstance3().getResources().getDimensionPixelOffset(R.dimen.x12);
        requestOptions = ImageManager.getDefaultRequestOptions().
                setOverrideSize(-1).
                setFallbackId(R.drawable.lyric_cover_loading).
                setPlaceholderId(R.drawable.lyric_cover_loading).
                setTransformation(new RatioRoundCornerTransformation(KwApp.getInstance3(), radius));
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
        // The play control exists only in landscape; its source type is set right after
        // initPlayControl creates it.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        initViews(view);
    }

    @Override
    public void onTabSelected(int position) {
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // The presenter is attached to this view when the fragment first becomes visible, not when
        // it is created.
        presenter.attachView(this);
    }
}
