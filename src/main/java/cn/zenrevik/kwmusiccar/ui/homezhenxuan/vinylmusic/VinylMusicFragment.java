/*
 * Shows one vinyl album's detail page. The page has a header with the album name, artist and
 * cover, an expandable description, a collect toggle, a play-all button and the album's track
 * list. onCreate reads the album from the navigation arguments, hands it to the presenter and
 * registers three message observers, which onDestroy removes again. onViewCreated binds the views
 * and the adapter, and onFragmentFirstVisible attaches the presenter and starts the detail,
 * favorite and collect loads. Most methods first test a bit in SwordSwitches.switches1 and, when
 * SwordProxy reports the call as supported, return early or return the proxy's result instead of
 * running their own body.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.base.imageloader.CircleCropTransformation;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.QualityViewHolder;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.ItemDecorations;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.PlayPermissionChecker;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.EmptyPlayerListener;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.Vinyl.VinylCollectManager;
import cn.zenrevik.mod.Vinyl.VinylCollectObserver;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.OpenLogApi;
import cn.zenrevik.statistics.SourceType;

import com.enrique.stackblur.JavaBlurProcess;
import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import download.DownloadTask;

import listener.MusicDetailListener;
import listener.PlayerListener;

import mvpview.AdAwareView;
import mvpview.ViewHelper;

import app.navigation.NavArguments;
import app.navigation.NavigationManager;

import listener.MusicChangeListener;

/**
 * Acts both as the AlbumDetailView that the presenter drives and as the page host. Its public
 * static call* helpers forward to private handlers so that the separate listener classes can
 * invoke them.
 */
public class VinylMusicFragment extends ImmerseStatusBarFragment<AlbumDetailView, AlbumDetailPresenter> implements AlbumDetailView, AdAwareView {

    /**
     * Created in initAdapter during onViewCreated and null before that, which is why
     * onPageStateChanged and updateFreeModeState check it.
     */
    private VinylMusicAdapter adapter;

    /**
     * Set in onCreate from the "vinylItem" navigation argument. loadAlbumDetail, showDescDialog
     * and onViewCreated skip their album work when it is null.
     */
    @Nullable
    private VinylAlbumInfo albumInfo;

    /**
     * Built in the field initializer with a reference back to this fragment. It is registered
     * under VinylCollectManager.messageTag in onCreate and removed in onDestroy.
     */
    private VinylCollectObserver collectObserver = new VinylMusicEventListener(this);
    /**
     * Created in the constructor and registered under MessageType.pauseType, so finished downloads
     * refresh the list.
     */
    private MusicDetailListener downloadObserver;
    /**
     * Created in the constructor and registered under MessageType.connectType. Any change it
     * receives redraws the whole list.
     */
    private PlayerListener musicChangeObserver;
    /**
     * Bound in onViewCreated. Portrait setFavoriteState replaces its drawable only when the bound
     * view is an ImageView.
     */
    private View collectIcon;
    private View collectLayout;
    private TextView collectText;
    private View contentLayout;
    private ScrollExpandTextView describeView;
    private IconFontTextView likeIcon;
    private TextView nameView;
    private TextView artistView;
    private View playAllLayout;
    private TextView playAllText;
    private RecyclerView recyclerView;
    private CommonScrollBar scrollBar;
    private CommonRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    private View titleView;
    private ImageView headerBgImage;
    private RelativeLayout rootLayout;
    private View leftHeader;
    private View headerBgLayout;

    /**
     * Only exists once onFragmentFirstVisible has found a root view, so every status method
     * returns quietly while it is null.
     */
    @Nullable
    private StatusView statusView;

    /**
     * Bound in onViewCreated and themed by updateFreeModeState together with the other header
     * texts.
     */
    @Nullable
    private TextView tvIconBack;

    /**
     * The layout id is fixed once here from the screen orientation rule, so a rotation does not
     * switch layouts on an existing instance.
     */
    public VinylMusicFragment() {
        new PlayPermissionChecker();
        // Only onLyricsSaved is overridden. Every download event is logged, but the list is
        // redrawn only for tasks in the Finished state.
        downloadObserver = new EmptyPlayerListener() {
            @Override
            public void onLyricsSaved(DownloadTask task) {
                // Same guard as in the other methods: when the switch bit is set and the proxy
                // reports the call as supported, the handler stops here.
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[497] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(task, this, 3977).isSupported) {
                    return;
                }
                Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
                if (task.state == DownloadState.Finished) {
                    VinylMusicFragment.this.adapter.notifyDataSetChanged();
                }
            }
        };
        // onMusicChanged, onPlayListChanged and onMusicUpdated all redraw the full adapter rather
        // than a single row. They dereference adapter, so they rely on onViewCreated having
        // created it before any event arrives.
        musicChangeObserver = new MusicChangeListener() {
            @Override
            public void onMusicChanged(Music music) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[497] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(music, this, 3983).isSupported) {
                    return;
                }
                VinylMusicFragment.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onPlayListChanged() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[499] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 3993).isSupported) {
                    return;
                }
                VinylMusicFragment.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onMusicUpdated(Music music) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[498] >> 2 & 1) > 0
                        && SwordProxy.proxyOneArg(music, this, 3987).isSupported) {
                    return;
                }
                VinylMusicFragment.this.adapter.notifyDataSetChanged();
            }
        };
        // Portrait and landscape layouts carry different view sets. The portrait one provides the
        // app bar, title and blurred header used later in onViewCreated.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setLayoutId(R.layout.fragment_vinylmusic_vertical);
        } else {
            setLayoutId(R.layout.fragment_vinylmusic);
        }
    }

    /**
     * Public static bridge that lets an outside listener reach the private playAll handler.
     */
    public static void callPlayAll(VinylMusicFragment fragment, View view) {
        fragment.playAll(view);
    }

    /**
     * Bridge to onCollectStatusChanged, which maps a numeric collect state onto setFavoriteState.
     */
    public static void callCollectStatusChanged(VinylMusicFragment fragment, int state) {
        fragment.onCollectStatusChanged(state);
    }

    /**
     * Bridge to loadData, which asks the presenter to reload the album detail.
     */
    public static void callLoadData(VinylMusicFragment fragment) {
        fragment.loadData();
    }

    public static void callShowDescDialog(VinylMusicFragment fragment, View view) {
        fragment.showDescDialog(view);
    }

    /**
     * Static bridge, because exitPage needs no fragment instance and only pops the navigation back
     * stack.
     */
    public static void callExitPage(View view) {
        exitPage(view);
    }

    /**
     * Bridge used for track clicks. It passes the clicked position through unchanged to
     * onMusicClicked.
     */
    public static void callMusicClicked(VinylMusicFragment fragment, BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        fragment.onMusicClicked(baseRecyclerAdapter, position);
    }

    public static void callRefreshCollectState(VinylMusicFragment fragment) {
        fragment.refreshCollectState();
    }

    public static void callToggleLike(VinylMusicFragment fragment, View view) {
        fragment.toggleLike(view);
    }

    /**
     * Builds the track adapter. It must run before recyclerView.setAdapter in onViewCreated, and
     * getSourceType must already be available here.
     */
    private void initAdapter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[514] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4116).isSupported) {
            return;
        }
        this.adapter = new VinylMusicAdapter();
        // The keyword is the source path rooted at this page's source type, so rows know where
        // their plays come from.
        this.adapter.setKeyword(SourceType.makeSourceTypeWithRoot(getSourceType()).generatePath());
        this.adapter.setOnItemClickListener(new VinylMusicItemClickListener(this));
    }

    /**
     * Plays the clicked track within the whole list, redraws the list, then reports the click when
     * the position maps to a track that has a name.
     */
    private void onMusicClicked(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[528] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{baseRecyclerAdapter, position}, this, 4230).isSupported) {
            return;
        }
        List<Music> musicList = this.adapter.getMusicList();
        // Playback is started before the bounds check below. Only the click report depends on the
        // position being valid.
        PlayController.getInstance().replaceAndPlay(musicList, position);
        this.adapter.notifyDataSetChanged();
        // Ends the report for bad input. With three tracks, position 3 or -1 returns here and
        // nothing is logged.
        if (musicList == null || position < 0 || position >= musicList.size()) {
            return;
        }
        Music music = musicList.get(position);
        if (music == null || TextUtils.isEmpty(music.name)) {
            return;
        }
        // The reported path is the page source type with the track name appended as a child node.
        // elem_id carries the track rid and list_id the album id.
        SourceType makeSourceTypeWithRoot = SourceType.makeSourceTypeWithRoot(getSourceType());
        SourceType appendChild = makeSourceTypeWithRoot.appendChild(music.name);
        HashMap hashMap = new HashMap();
        hashMap.put("EVENT_NAME", "click_AlbumDetail_Music");
        hashMap.put("page_id", getPageType());
        hashMap.put("elem_name", music.name);
        hashMap.put("elem_id", Long.toString(music.rid));
        hashMap.put("list_id", Long.toString(this.albumInfo.getAlbumId()));
        LogReporter.logClickEventWithExtras(appendChild.generatePath(true), "PLAY", hashMap);
    }

    /**
     * Re-queries the album's collected state through loadAlbumDetail.
     */
    private void refreshCollectState() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[535] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4281).isSupported) {
            return;
        }
        loadAlbumDetail();
    }

    /**
     * Reloads the album detail through the presenter. It is reachable through callLoadData.
     */
    private void loadData() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[527] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4224).isSupported) {
            return;
        }
        this.presenter.loadDetail();
    }

    /**
     * Leaves the page by popping the navigation back stack. It is static because no fragment state
     * is needed.
     */
    private static void exitPage(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[534] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(view, null, 4278).isSupported) {
            return;
        }
        NavigationManager.popBackStack();
    }

    /**
     * Despite the name, this only asks VinylCollectManager whether the current album is collected.
     * The answer goes to a VinylMusicStateListener bound to this fragment.
     */
    private void loadAlbumDetail() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[520] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4161).isSupported) {
            return;
        }
        VinylAlbumInfo vinylAlbumInfo = this.albumInfo;
        // Does nothing until an album has been read from the arguments in onCreate.
        if (vinylAlbumInfo == null) {
            return;
        }
        VinylCollectManager.getInstance().checkCollected(vinylAlbumInfo.getAlbumId(), new VinylMusicStateListener(this));
    }

    /**
     * Reports the play-all click, then replaces the play queue with the adapter's full list
     * starting at index 0 and redraws the list.
     */
    private void playAll(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[533] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 4266).isSupported) {
            return;
        }
        SourceType makeSourceTypeWithRoot = SourceType.makeSourceTypeWithRoot(getSourceType());
        HashMap hashMap = new HashMap();
        hashMap.put("EVENT_NAME", "click_AlbumDetail_PlayAll");
        hashMap.put("page_id", getPageType());
        hashMap.put("elem_name", "全部播放");
        hashMap.put("list_id", Long.toString(this.albumInfo.getAlbumId()));
        LogReporter.logClickEventWithExtras(makeSourceTypeWithRoot.generatePath(true) + "->专辑详情页->全部播放按钮", "PLAY", hashMap);
        PlayController.getInstance().replaceAndPlay(this.adapter.getMusicList(), 0);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Reports the collect click first, so the click is logged even when the user is not logged in.
     */
    private void toggleLike(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[531] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 4255).isSupported) {
            return;
        }
        SourceType makeSourceTypeWithRoot = SourceType.makeSourceTypeWithRoot(getSourceType());
        HashMap hashMap = new HashMap();
        hashMap.put("EVENT_NAME", "click_AlbumDetail_Like");
        hashMap.put("page_id", getPageType());
        hashMap.put("elem_name", "收藏");
        hashMap.put("list_id", Long.toString(this.albumInfo.getAlbumId()));
        LogReporter.logClickEventWithExtras(makeSourceTypeWithRoot.generatePath(true) + "->收藏", "", hashMap);
        // Logged-out users only get a login prompt. The collect views stay enabled and the
        // presenter is not called.
        if (!UserInfoHelper.isLogin()) {
            DialogUtils.showLoginPrompt(getActivity(), getResources().getString(R.string.login_tip_dialog1));
            return;
        }
        // Disables and dims the collect controls while the request is in flight. setFavoriteState
        // re-enables them and restores the colors when the result is applied.
        ViewUtils.setViewsEnabledChecked(false, this.collectLayout, this.collectIcon);
        ViewUtils.setTextColor(getResources().getColor(R.color.kw_common_cl_white_alpha_15), this.likeIcon, this.collectText);
        this.presenter.collectAlbum();
    }

    /**
     * Shows the album name as the title and the description view's current text as the body, so
     * the text shown is whatever showAlbumDetail last set.
     */
    private void showDescDialog(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[530] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 4243).isSupported) {
            return;
        }
        VinylAlbumInfo vinylAlbumInfo = this.albumInfo;
        if (vinylAlbumInfo != null) {
            DialogUtils.showOneButtonDialogWithMode(getContext(), false, vinylAlbumInfo.getAlbumName(), this.describeView.getText(), getString(R.string.dialog_close), null);
        }
    }

    // Only state 3 means the album is collected.
    private void onCollectStatusChanged(int state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[526] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 4215).isSupported) {
            return;
        }
        // Both state 1 and state 2 leave collected false, as does any state other than 3. For
        // example, 2 gives an uncollected icon and 3 a collected one.
        boolean collected = false;
        if (state != 1) {
            if (state != 2 && state == 3) {
                collected = true;
            }
        }
        setFavoriteState(collected);
    }

    /**
     * Blurs the cover bitmap with radius 30 into headerBgImage. It is called only from the
     * portrait branch of the cover load, where headerBgImage is bound.
     */
    private void applyBlurBackground(Bitmap bitmap) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[512] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(bitmap, this, 4102).isSupported) {
            return;
        }
        Bitmap blurred = NativeBlurProcess.blur(bitmap, 30);
        // Fall back to the Java implementation when the native blur is unavailable
        ViewUtils.setImageBitmap(blurred == null ? new JavaBlurProcess().blur(bitmap, 30.0F) : blurred, this.headerBgImage);
    }

    /**
     * Delegates back handling to ViewHelper.
     */
    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    /**
     * Returns the proxy's layout manager when it is supported, otherwise a single-line grid layout
     * for the given orientation.
     */
    @Override
    @NonNull
    public GridLayoutManager createLayoutManager(boolean screenPortrait) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[515] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(screenPortrait, this, 4126);
            if (result.isSupported) {
                return (GridLayoutManager) result.result;
            }
        }
        return GridLayoutFactory.createSingleLineLayoutManager(getActivity(), screenPortrait);
    }

    /**
     * Creates the presenter lazily, so repeated calls return the same instance.
     */
    @Override
    @NonNull
    public AlbumDetailPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[508] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 4066);
            if (result.isSupported) {
                return (AlbumDetailPresenter) result.result;
            }
        }
        AlbumDetailPresenter albumDetailPresenter;
        if (this.presenter == null) {
            this.presenter = new AlbumDetailPresenter();
        }
        albumDetailPresenter = this.presenter;
        return albumDetailPresenter;
    }

    /**
     * Treats the page index as a track position and starts playback there. It is ignored before
     * the adapter exists, when the list is null, or when the index is out of range; for example,
     * index 3 of a three-track list is ignored.
     */
    @Override
    public void onPageStateChanged(int index) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[514] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(index, this, 4113).isSupported) {
            return;
        }
        List<Music> musicList;
        VinylMusicAdapter musicAdapter = this.adapter;
        if (musicAdapter == null || (musicList = musicAdapter.getMusicList()) == null || index < 0 || index >= musicList.size()) {
            return;
        }
        PlayController.getInstance().replaceAndPlay(musicList, index);
    }

    /**
     * Reports time spent on the page, then clears the saved current page even when nothing was
     * logged.
     */
    @Override
    public void reportPageOut() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[525] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4204).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String path = (sourceType != null ? sourceType.generatePath(true) : null) + "->专辑详情页";
            String pageType = getPageType();
            // The duration is measured from pageStartTime, which reportPageIn stored. Entering at
            // 10,000 ms and leaving at 25,000 ms of elapsed realtime reports 15,000.
            LogReporter.logPageExtEvent(PageLogExt.LogType.PageOut, path, pageType, Long.toString(this.albumInfo.getAlbumId()), this.albumInfo.getAlbumName(),
                    SystemClock.elapsedRealtime() - this.pageStartTime, getSchemeLogKey());
        }
        LogReporter.saveCurrentPage(null);
    }

    /**
     * Shows the status view's loading state when the status view exists.
     */
    @Override
    public void showLoading() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[517] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4142).isSupported) {
            return;
        }
        StatusView statusView = this.statusView;
        if (statusView != null) {
            statusView.showLoading();
        }
    }

    /**
     * Applies a collected or uncollected look and re-enables the collect controls that toggleLike
     * disabled.
     */
    @Override
    public void setFavoriteState(boolean favorite) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[521] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(favorite, this, 4169).isSupported) {
            return;
        }
        int textRes;
        ViewUtils.setViewsEnabledChecked(true, this.collectLayout, this.collectIcon);
        // The portrait layout only swaps the collect icon between the deep collect and uncollect
        // drawables. The text-based views below are not touched there.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            View view = this.collectIcon;
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(SkinManager.getInstance().getDrawable(favorite ? R.drawable.list_collect_deep : R.drawable.list_uncollect_deep));
                return;
            }
            return;
        }
        IconFontTextView iconFontTextView = this.likeIcon;
        TextView textView = this.collectText;
        // The base text color follows the skin's deep mode. A favorite like icon switches to the
        // unfavorite color, while collectText always keeps the base color.
        int textColorRes = SkinManager.getInstance().isDeepMode() ? R.color.deep_text_c1 : R.color.shallow_text_c1;
        if (iconFontTextView != null) {
            this.likeIcon.setTextColor(getResources().getColor(favorite ? R.color.unfavorite : textColorRes));
            this.likeIcon.setText(getResources().getString(favorite ? R.string.unfavorite : R.string.favorite));
        }
        if (textView != null) {
            this.collectText.setTextColor(getResources().getColor(textColorRes));
            TextView collectTextView = this.collectText;
            Resources resources = getResources();
            if (favorite) {
                textRes = R.string.uncollect;
            } else {
                textRes = R.string.mine_collect;
            }
            collectTextView.setText(resources.getString(textRes));
        }
    }

    /**
     * A fixed page type, used as page_id in every click report and in the page-in and page-out
     * logs.
     */
    @Override
    public String getPageType() {
        return "AlbumDetail";
    }

    /**
     * Logs page entry and starts the timer that reportPageOut reads.
     */
    @Override
    public void reportPageIn() {
        byte[] switches1 = SwordSwitches.switches1;
        String sourcePath = null;
        if (switches1 != null && (switches1[524] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4193).isSupported) {
            return;
        }
        // This call runs on every page-in, even when the page name is empty and the detailed log
        // below is skipped.
        OpenLogApi.logError(getPageType());
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            if (sourceType != null) {
                sourcePath = sourceType.generatePath(true);
            }
            // A duration of -1 marks the entry event, which has no duration yet. The source path
            // is saved as the current page.
            LogReporter.logPageExtEvent(PageLogExt.LogType.PageIn, sourcePath + "->专辑详情页", getPageType(), Long.toString(this.albumInfo.getAlbumId()), this.albumInfo.getAlbumName(), -1L, getSchemeLogKey());
            LogReporter.saveCurrentPage(sourcePath);
        }
        // The start time is recorded even when no page name exists, so reportPageOut always has a
        // baseline.
        this.pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.savePageShowTime(this.pageStartTime);
    }

    /**
     * Re-themes the page from the flag: true picks the deep colors and drawables, false the
     * shallow ones. onViewCreated passes the skin's deep-mode state.
     */
    @Override
    public void updateFreeModeState(boolean z) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[511] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(z, this, 4094).isSupported) {
            return;
        }
        // Lets the base class apply its own changes before the page-specific views are recolored.
        super.updateFreeModeState(z);
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(z ? R.color.deep_background : R.color.main_background_color), getRootView(), this.contentLayout);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(z ? R.color.deep_text : R.color.shallow_text), this.tvIconBack, this.nameView, this.artistView, this.playAllText);
        // Portrait colors the header background layout, while landscape sets a rounded background
        // drawable on the left header, because each layout has only one of these views.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(z ? R.color.background_color_detailpage : R.color.shallow_background_color_detailpage), this.headerBgLayout);
        } else {
            ViewUtils.setBackground(SkinManager.getInstance().getDrawable(z ? R.drawable.shape_bg_top_right_deep : R.drawable.shape_bg_top_right), this.leftHeader);
        }
        // describeView is dereferenced without a check, so this method must only run after
        // onViewCreated has bound it.
        this.describeView.applyTextColor(z);
        VinylMusicAdapter vinylBlurHeaderImpl = this.adapter;
        if (vinylBlurHeaderImpl != null) {
            vinylBlurHeaderImpl.setHighlighted(z);
        }
        // Each theme change also re-queries the collect state through loadAlbumDetail.
        loadAlbumDetail();
    }

    /**
     * Fills the page from a loaded album detail. The loading indicator is hidden even when the
     * data turns out to be null.
     */
    @Override
    public void showAlbumDetail(@Nullable VinylAlbumDetailInfo vinylAlbumDetailInfo) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[518] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(vinylAlbumDetailInfo, this, 4152).isSupported) {
            return;
        }
        StatusView statusView = this.statusView;
        if (statusView != null) {
            statusView.hideStateAndLoading();
        }
        // Null data only logs. The track list, description and action buttons stay as they were.
        if (vinylAlbumDetailInfo == null) {
            Log.e("onSuccess", "vinyl album data is null");
            return;
        }
        // Each non-null track is converted to a Music and given the page's source path as its
        // source and play-source path.
        List<VinylMusicInfo> tracks = vinylAlbumDetailInfo.getTracks();
        if (tracks != null) {
            SourceType makeSourceTypeWithRoot = SourceType.makeSourceTypeWithRoot(getSourceType());
            String generatePath = makeSourceTypeWithRoot.generatePath();
            for (VinylMusicInfo vinylMusicInfo : tracks) {
                if (vinylMusicInfo != null) {
                    Music music = vinylMusicInfo.toMusic();
                    if (music != null) {
                        music.sourcePath = generatePath;
                        music.playSourcePath = generatePath;
                    }
                }
            }
        }
        // The adapter receives the original track list.
        this.adapter.addItems(tracks);
        if (vinylAlbumDetailInfo.getInfo() != null) {
            String description = vinylAlbumDetailInfo.getInfo().getDescription();
            Log.e("onSuccess", "recommend: " + description);
            this.describeView.setText(description);
        }
        // The collect button, play-all button and description are made visible only once detail
        // data has arrived.
        ViewUtils.setVisibility(View.VISIBLE, this.collectLayout, this.playAllLayout, this.describeView);
    }

    /**
     * Replaces any loading or state view with an error or empty view. It does nothing before the
     * status view exists.
     */
    @Override
    public void onStateChanged(int state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[518] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 4145).isSupported) {
            return;
        }
        StatusView statusView = this.statusView;
        if (statusView == null) {
            return;
        }
        statusView.hideStateAndLoading();
        // Only STATE_EMPTY and STATE_NO_NETWORK have their own views. Any other state shows the
        // server error.
        if (state == BasePresenter.STATE_EMPTY) {
            this.statusView.showEmptyState();
        } else if (state == BasePresenter.STATE_NO_NETWORK) {
            this.statusView.showNetworkError();
        } else {
            this.statusView.showServerError();
        }
    }

    /**
     * Starts loading only on the first visibility, after the views exist.
     */
    @Override
    public void onFragmentFirstVisible(Bundle bundle) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[516] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(bundle, this, 4136).isSupported) {
            return;
        }
        super.onFragmentFirstVisible(bundle);
        View view = getRootView();
        if (view != null) {
            // The retry listener holds this fragment so that a retry can reload the detail.
            this.statusView = new StatusView(view, new VinylMusicRetryListener(this));
        }
        // The view is attached before loading so the presenter's callbacks have a target. The
        // detail load and the favorite refresh are then started together.
        this.presenter.attachView(this);
        this.presenter.loadDetail();
        this.presenter.refreshFavoriteStatus();
    }

    /**
     * Returns the proxy's decoration when supported, otherwise a linear item decoration for the
     * given orientation.
     */
    @Override
    public RecyclerView.ItemDecoration createItemDecoration(boolean screenPortrait) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[516] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(screenPortrait, this, 4130);
            if (result.isSupported) {
                return (RecyclerView.ItemDecoration) result.result;
            }
        }
        return ItemDecorations.createLinearDecoration(screenPortrait);
    }

    /**
     * Prepares data and subscriptions before any view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[505] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(bundle, this, 4047).isSupported) {
            return;
        }
        super.onCreate(bundle);
        // The album comes from the "vinylItem" navigation argument. It must reach the presenter
        // before onFragmentFirstVisible starts loading.
        this.albumInfo = (VinylAlbumInfo) NavArguments.getValue(getArguments(), "vinylItem");
        this.presenter.setAlbum(this.albumInfo);
        // The three observers are registered under the same keys that onDestroy uses to remove
        // them. Changing a key in one place requires the same change in the other.
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, this.musicChangeObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.pauseType, this.downloadObserver);
        MessageManager.getInstance().addTypedObserver(VinylCollectManager.messageTag, this.collectObserver);
    }

    /**
     * Unregisters the observers added in onCreate, so no list refresh reaches the fragment after
     * it is destroyed.
     */
    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[507] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4059).isSupported) {
            return;
        }
        super.onDestroy();
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, this.musicChangeObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.pauseType, this.downloadObserver);
        MessageManager.getInstance().removeTypedObserver(VinylCollectManager.messageTag, this.collectObserver);
    }

    /**
     * Releases the refresh layout with the view, because onViewCreated rebinds it whenever the
     * view is rebuilt.
     */
    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[506] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4053).isSupported) {
            return;
        }
        super.onDestroyView();
        CommonRefreshLayout commonRefreshLayout = this.refreshLayout;
        if (commonRefreshLayout != null) {
            commonRefreshLayout.release();
        }
    }

    /**
     * Binds every view, wires the click listeners, starts the cover load and finally applies the
     * current theme.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[508] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, bundle}, this, 4072).isSupported) {
            return;
        }
        super.onViewCreated(view, bundle);
        this.tvIconBack = (TextView) view.findViewById(R.id.tv_icon_back);
        this.tvIconBack.setOnClickListener(VinylMusicStaticClickListener.INSTANCE);
        // The adapter is created right before it is attached, because initAdapter needs the source
        // type and the RecyclerView needs a non-null adapter.
        this.recyclerView = super.findRecyclerView(view, R.id.rv_content);
        initAdapter();
        this.recyclerView.setAdapter(this.adapter);
        // The play control bar exists only in the landscape layout and takes the page's source
        // type.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        this.rootLayout = (RelativeLayout) view.findViewById(R.id.rl);
        this.contentLayout = view.findViewById(R.id.fl_content);
        this.leftHeader = view.findViewById(R.id.left_header);
        this.playAllLayout = view.findViewById(R.id.ll_play);
        this.playAllText = (TextView) view.findViewById(R.id.tv_play_all);
        this.collectLayout = view.findViewById(R.id.ll_collect);
        this.likeIcon = (IconFontTextView) view.findViewById(R.id.iv_like);
        this.collectIcon = view.findViewById(R.id.iv_collect);
        this.collectText = (TextView) view.findViewById(R.id.tv_collect);
        // Play-all, collect, and description-expand clicks each go through their own listener
        // class holding this fragment, which reaches the private handlers through the static call*
        // bridges.
        this.playAllLayout.setOnClickListener(new VinylMusicSecondClickListener(this));
        ViewUtils.setOnClickListener(new VinylMusicFirstClickListener(this), this.collectLayout, this.collectIcon);
        this.scrollBar = (CommonScrollBar) view.findViewById(R.id.scrollBar);
        final ImageView imageView = (ImageView) view.findViewById(R.id.album_pic);
        this.describeView = (ScrollExpandTextView) view.findViewById(R.id.album_describe);
        this.describeView.setExpandClickListener(new VinylMusicThirdClickListener(this));
        this.nameView = (TextView) view.findViewById(R.id.text_name);
        this.artistView = (TextView) view.findViewById(R.id.tv_album_artist);
        // Header text and the cover load are skipped when no album was passed, so the views keep
        // their layout defaults.
        VinylAlbumInfo vinylAlbumInfo = this.albumInfo;
        if (vinylAlbumInfo != null) {
            ViewUtils.setText(vinylAlbumInfo.getAlbumName(), this.nameView);
            ViewUtils.setText(this.albumInfo.getArtistName(), this.artistView);
            String picUrl = this.albumInfo.getPicUrl();
            // The options use the loading drawable as placeholder and fallback and down-sample
            // with a center crop followed by a circle crop.
            final KwRequestOptions requestOptions = ImageManager.getDefaultRequestOptions().setFallbackId(R.drawable.lyric_cover_loading_circle).setPlaceholderId(R.drawable.lyric_cover_loading_circle).setDownsampleTransformation(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new CircleCropTransformation(KwApp.getInstance()));
            ImageManager.requestManagerForFragment(this).loadString(picUrl).intoTarget(new QualityViewHolder<BitmapDrawable>() {
                @Override
                public void onResourceReady(@NonNull BitmapDrawable bitmapDrawable, @Nullable ResourceTransition resourceTransition) {
                    byte[] switches11 = SwordSwitches.switches1;
                    if (switches11 != null && (switches11[496] >> 7 & 1) > 0
                            && SwordProxy.proxyMoreArgs(new Object[]{bitmapDrawable, resourceTransition}, this, 3976).isSupported) {
                        return;
                    }
                    // requireContext throws when the fragment is no longer attached, so a cover
                    // that arrives after the page has closed is dropped here.
                    try {
                        VinylMusicFragment.this.requireContext();
                    } catch (Throwable unused) {
                        return;
                    }
                    // The loaded bitmap is loaded again through the circle-crop options into the
                    // cover view and is also set on that view directly.
                    ImageManager.requestManagerForContext(KwApp.getInstance()).loadBitmap(bitmapDrawable.getBitmap()).apply(requestOptions).into(imageView);
                    ViewUtils.setImageBitmap(bitmapDrawable.getBitmap(), imageView);
                    // Only the portrait layout has the blurred header image, so only there is the
                    // cover blurred.
                    if (ScreenUtils.shouldUsePortraitLayout()) {
                        VinylMusicFragment.this.applyBlurBackground(bitmapDrawable.getBitmap());
                    }
                }
            });
        }
        // These views exist only in the portrait layout. The app bar listener fades between header
        // and title, and the title shows the album name.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            this.appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
            this.appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
            this.titleView = view.findViewById(R.id.text_title);
            View titleView = this.titleView;
            VinylAlbumInfo albumInfo = this.albumInfo;
            if (albumInfo != null) {
                ((TextView) titleView).setText(albumInfo.getAlbumName());
            }
            this.headerBgLayout = view.findViewById(R.id.header_bg);
            this.headerBgImage = (ImageView) view.findViewById(R.id.iv_header_bg);
            // The header starts with a theme-matching drawable until applyBlurBackground replaces
            // its image with the blurred cover.
            this.headerBgImage.setBackgroundResource(SkinManager.getInstance().isDeepMode()
                    ? R.drawable.music_list_header_bg_deep
                    : R.drawable.music_list_header_bg);
        }
        // The scroll bar is bound only when both the refresh layout and the scroll bar exist in
        // the inflated layout.
        CommonRefreshLayout commonRefreshLayout = (CommonRefreshLayout) view.findViewById(R.id.refreshLayout);
        this.refreshLayout = commonRefreshLayout;
        if (commonRefreshLayout != null) {
            CommonScrollBar commonScrollBar = this.scrollBar;
            if (commonScrollBar != null) {
                commonRefreshLayout.bindScrollBar(commonScrollBar);
            }
        }
        ((ImageView) view.findViewById(R.id.img_play_all)).setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall));
        // Runs last because it recolors views bound above, including describeView, which it
        // dereferences without a check.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    // Fades the header out and the title in as the app bar collapses
    private class AppBarOffsetListener extends cn.zenrevik.kwmusiccar.ui.view.AppBarOffsetListener {
        /**
         * Both views are null-checked because the root and title views may not be bound when an
         * offset arrives.
         */
        @Override
        public void onOffsetChanged(int offset, int range, float percent) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[498] >> 7 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{offset, range, percent}, this, 3992).isSupported) {
                return;
            }
            if (VinylMusicFragment.this.rootLayout != null) {
                // The two alphas always add up to 1. At percent = 0.25 the root layout is at 0.75 and
                // the title at 0.25.
                VinylMusicFragment.this.rootLayout.setAlpha(1.0F - percent);
            }
            // The title alpha follows the collapse percent directly, so the title is fully opaque
            // once the app bar is fully collapsed at percent 1.
            if (VinylMusicFragment.this.titleView != null) {
                VinylMusicFragment.this.titleView.setAlpha(percent);
            }
        }
    }
}
