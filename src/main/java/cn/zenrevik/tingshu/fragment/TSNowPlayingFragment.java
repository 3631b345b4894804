/*
 * Drives the full-screen now-playing page for audiobook chapters. It inflates a portrait or
 * landscape layout, wires the controls, cover, progress bar and slide-in chapter list, and hands
 * user actions to a TSNowPlayingPresenter that it creates in onViewCreated. The presenter is
 * attached with this fragment as its TSNowPlayingView and reports back through the view callbacks
 * such as onBookChanged, onProgressUpdate and onChapterListLoaded, while a PlayerStateManager
 * listener and a theme message observer repaint the play button and seek bar on their own. Most
 * methods first test a bit in SwordSwitches.switches1 and, when SwordProxy reports the call as
 * supported, return early or return the proxy's result instead of running the body. The
 * userSeeking and touching flags are shared by the seek bar and the player callbacks, so that
 * playback updates do not overwrite a drag in progress.
 */
package cn.zenrevik.tingshu.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.navigation.Navigation;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.QualityViewHolder;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.KwRangeSeekBar;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.ColorFilterHelper;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ResourceDimens;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.FullScreenFragment;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccar.util.TouchExpandUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.skin.SkinPack;
import cn.zenrevik.mod.skin.SkinTinter;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.adapter.TingShuPlayListAdapter;
import cn.zenrevik.tingshu.mvp.model.TSNowPlayingModelImpl;
import cn.zenrevik.tingshu.mvp.presenter.AbsNowPlayingPresenter;
import cn.zenrevik.tingshu.mvp.presenter.NowPlayingModel;
import cn.zenrevik.tingshu.mvp.presenter.TSNowPlayingPresenter;
import cn.zenrevik.tingshu.mvp.presenter.TSNowPlayingView;
import cn.zenrevik.tingshu.view.DimensionUtils;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import com.enrique.stackblur.NativeBlurProcess;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import mvpview.AdAwareView;
import mvpview.ViewHelper;

import app.api.ApiError;
import app.api.BookApi;
import app.api.ResultCallback;

import event.ChargeEventCenter;
import event.EventType;

import cn.zenrevik.base.messagemgr.MessageIds;

import decoration.SpaceItemDecoration2;

import download2.DownloadTask;

import download.DownloadManager;
import imageutil.ImageUtils;

import listener.ReadyListener;

import app.core.ModuleRegistry;

import app.navigation.NavigationManager;

import playback2.ChapterObserver;

import app.request.BookChargeRequest;

public class TSNowPlayingFragment extends FullScreenFragment
        implements TSNowPlayingView, View.OnClickListener, AdAwareView
{

    /**
     * Shared by every instance and used for each play/pause icon load, with caching disabled; each
     * load in updatePlayButton sets its fallback to the buffer drawable built in that same call.
     */
    private static final KwRequestOptions statusRequestOptions = ImageManager.getRequestOptions(3)
            .disableCache();

    private ImageView blurBgImage;
    private ImageView holidayImage;
    private ImageView bookBgImage;
    /**
     * Shows the SVIP prompt image; its visibility and its click handler are both set by
     * updateChargeInfo.
     */
    private ImageView adCoverImage;

    private TextView playSetText;

    private TextView bookNameText;
    private TextView updatedChapterText;
    private TextView subscribeText;

    private IconFontTextView nextButton;
    private ImageView playPauseButton;
    private IconFontTextView preButton;
    private TextView progressText, durationText;
    /**
     * Created, and re-created if needed, by initPresenter and released in onDestroy; most click
     * handlers test it for null before forwarding, but updateDownloadButton and the seek-bar
     * release handler use it without that test.
     */
    private AbsNowPlayingPresenter<NowPlayingModel, TSNowPlayingView> presenter;
    private KwRangeSeekBar progressSeekBar;
    private RecyclerView playListView;
    private TextView speedText, playlistSwitcher, downloadText;
    private View playingListView;
    /**
     * Current blurred cover shown in blurBgImage; applyCoverBackground recycles it before building
     * the next one.
     */
    private Bitmap blurBitmap = null;
    private TingShuPlayListAdapter playListAdapter;
    /**
     * Set at the start of showPlaylist, before the slide animation finishes, so it reports the
     * requested state rather than what is fully on screen.
     */
    private boolean playlistShown = false;
    protected CommonRefreshLayout refreshLayout;
    private List<AlbumInfo> albumInfos;
    private int payState = 0;//0 免费  1 付费  2 vip
    /**
     * Static, so the last cover-derived color outlives this instance; initViews applies it with
     * 70% alpha to the mask of the next instance until a new cover replaces it. Zero is treated as
     * no color derived yet.
     */
    private static int pageBgColor;
    private View maskView;
    /**
     * True from the moment a drag starts until the player reports the seek (onSeek), or fails,
     * resets or returns to INIT while no finger is down. While it is true, onProgressUpdate leaves
     * the thumb and elapsed text alone and onProgressChanged shows the dragged time instead.
     */
    private boolean userSeeking = false;
    /**
     * True only while a finger is on the seek bar; it keeps state callbacks from clearing
     * userSeeking in the middle of a drag.
     */
    private boolean touching = false;
    /**
     * Listens to the global player state for the view's lifetime: it is added in onViewCreated and
     * removed in onDestroyView.
     */
    private final PlayerStateManager.StateListener playerListener = new PlayerStateManager.StateListener() {

        @Override
        public void onSeek(int pos) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[889] >> 5) & 1) > 0
                    && SwordProxy.proxyOneArg(pos, this, 7118).isSupported) {
                return;
            }
            // The requested position has been applied, so playback progress may drive the seek bar
            // again.
            userSeeking = false;
        }

        @Override
        public void onStateChanged(PlayerState state) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[888] >> 7) & 1) > 0
                    && SwordProxy.proxyOneArg(state, this, 7112).isSupported) {
                return;
            }
            // Events from non-book playback are only logged, so other kinds of playback do not
            // change this page's button.
            if (isPlayingBookType(false)) {
                // A failed or freshly initialised player will not report the pending seek, so the
                // flag is released here unless the user is still dragging.
                if ((state.getStatus() == PlayerState.Status.FAILED || state.getStatus() == PlayerState.Status.INIT)
                        && !touching) {
                    userSeeking = false;
                }
                // FAILED, STOP and INIT all display as PAUSE, so the user sees the play icon after
                // a failure as well as after a stop.
                switch (state.getStatus()) {

                    case FAILED:
                    case STOP:
                    case INIT:
                    case PAUSE:
                        updatePlayButton(PlayProxy.Status.PAUSE);
                        break;
                    case PLAYING:
                        updatePlayButton(PlayProxy.Status.PLAYING);
                        break;
                    case BUFFERING:
                        updatePlayButton(PlayProxy.Status.BUFFERING);
                        break;
                }
            } else {
                KwLogger.debug("TSNowPlayingFragment", "onPlayerStateChange-isPlayBook-false");
            }
        }

        @Override
        public void onStateReset() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[889] >> 3) & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 7116).isSupported) {
                return;
            }
            boolean isPlayBook = isPlayingBookType(false);
            KwLogger.debug("TSNowPlayingFragment", "onPlayContentChanged-isPlayBook:" + isPlayBook);
            // When playback has moved away from a book, the button falls back to the paused look
            // and the chapter list is rebound against the new player state.
            if (!isPlayBook) {
                updatePlayButton(PlayProxy.Status.PAUSE);
                if (playListAdapter != null) {
                    playListAdapter.notifyDataSetChanged();
                }
            }
            if (!touching) {
                userSeeking = false;
            }
        }

    };

    /**
     * The layout is chosen once, at construction time, from ScreenUtils.shouldUsePortraitLayout.
     */
    public TSNowPlayingFragment()
    {
        if (ScreenUtils.shouldUsePortraitLayout())
        {
            setContentLayoutId(R.layout.fragment_ts_now_playing_vertical);
        } else
        {
            setContentLayoutId(R.layout.fragment_ts_now_playing);
        }
    }

    // 主题色为0时使用皮肤默认颜色
    private int[] getProgressColors(boolean useDefault) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[918] >> 5) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(useDefault, this, 7350);
            if (result.isSupported) {
                return (int[]) result.result;
            }
        }
        // The value from getHolidayIndex is used as a color here. A non-zero value gives both
        // gradient ends that color, making a flat bar, while zero selects the skin's start and end
        // colors. The array always has exactly two entries, read as start and end by
        // updateSeekBarStyle.
        int color = ModuleRegistry.getHolidayMgr().getHolidayIndex(ScreenUtils.getOrientationFlag(),useDefault);
        if(color==0) {
            int start = SkinManager.getInstance().getColor(R.color.seekbar_start_color);
            int end = SkinManager.getInstance().getColor(R.color.seekbar_end_color);
            return new int[]{start, end};
        }else{
            return new int[]{
                    color,color
            };
        }
    }


    private int getProgressColor(boolean useDefault) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[918] >> 6) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(useDefault, this, 7351);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // Single accent color for the seek bar, chosen by the same rule as getProgressColors: the
        // holiday value when it is non-zero, otherwise the skin's progressbar_color.
        int color = ModuleRegistry.getHolidayMgr().getHolidayIndex(ScreenUtils.getOrientationFlag(),useDefault);
        if(color==0) {
            return SkinManager.getInstance().getColor(R.color.progressbar_color);
        }
        return color;
    }

    private Drawable getThumbDrawable(boolean useDefault) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[918] >> 2) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(useDefault, this, 7347);
            if (result.isSupported) {
                return (Drawable) result.result;
            }
        }
        // Gives the skin's seekbar_thumb_new drawable when there is no holiday color, otherwise a
        // filled 10 dp oval in that color. A new GradientDrawable is made on each call, so
        // repeated theme updates never share thumb state.
        int color = ModuleRegistry.getHolidayMgr().getHolidayIndex(ScreenUtils.getOrientationFlag(),useDefault);

        if(color==0) {
            return SkinManager.getInstance().getDrawable(R.drawable.seekbar_thumb_new);
        }else{
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            int sizePx = DimensionUtils.dpToPx(KwApp.getInstance(), 10.0F);
            gradientDrawable.setSize(sizePx, sizePx);
            gradientDrawable.setColor(color);
            return gradientDrawable;
        }
    }

    /**
     * formatTime reuses this Date and the two formats below instead of allocating on each call;
     * SimpleDateFormat keeps internal state, so formatTime has to stay on one thread.
     */
    private final Date nowDate = new Date();

    private final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm:ss");

    private final SimpleDateFormat minuteFormat = new SimpleDateFormat("mm:ss");

    /**
     * Formats a millisecond offset as elapsed time by treating it as a date in GMT. From one hour
     * it uses HH:mm:ss, so 3,725,000 ms gives "01:02:05". Otherwise it uses mm:ss, so 65,000 ms
     * gives "01:05". The result always carries three leading spaces.
     */
    private String formatTime(int time)
    {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[917] >> 4) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(time, this, 7341);
            if (result.isSupported) {
                return (String) result.result;
            }
        }

        nowDate.setTime(time);
        SimpleDateFormat format;
        if (time >= 3600000)
        {
            format = hourFormat;
        } else
        {
            format = minuteFormat;
        }
        // Formatting in GMT keeps the device zone from shifting the offset; in a zone such as
        // GMT+8 the hour field of a short duration would otherwise start at 08.
        format.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        return "   " + format.format(nowDate);
    }

    private void initPresenter()
    {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[904] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 7235).isSupported) {
            return;
        }
        // An earlier presenter is released first, so a re-created view does not leave two
        // presenters loading and calling back into this fragment. attach runs before load so the
        // model and this view are in place when loading begins.
        if (presenter != null) {
            presenter.release();
        }
        presenter = new TSNowPlayingPresenter();
        presenter.attach(new TSNowPlayingModelImpl(), this);
        presenter.load();
    }

    /**
     * Always true, so every holiday lookup in this class that goes through it is made with the
     * default-skin flag set.
     */
    private static boolean isDefaultSkin() {
        return true;
    }

    private LinearLayout toAlbumLayout;

    /**
     * Finds every view, wires the click and seek listeners, sets up the chapter list and registers
     * the theme observer. It has to run before initPresenter, because the view callbacks the
     * presenter drives write into these fields.
     */
    private void initViews(View view)
    {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[904] >> 4) & 1) > 0
                && SwordProxy.proxyOneArg(view, this, 7237).isSupported) {
            return;
        }
        toAlbumLayout = (LinearLayout) view.findViewById(R.id.ll_toalbum);
        adCoverImage = (ImageView) view.findViewById(R.id.img_ad_cover);
        blurBgImage = (ImageView) view.findViewById(R.id.iv_blur_gb);
        blurBgImage.setOnClickListener(this);
        holidayImage = (ImageView) view.findViewById(R.id.iv_holiday_sk_gb);
        playingListView = view.findViewById(R.id.playing_list);
        downloadText = (TextView) view.findViewById(R.id.play_download_tv);
        speedText = (TextView) view.findViewById(R.id.play_times_speed_tv);
        progressText = (TextView) view.findViewById(R.id.play_progress_txt);
        durationText = (TextView) view.findViewById(R.id.play_during_txt);
        maskView = view.findViewById(R.id.v_mask_gb);
        // The page starts with the previous cover's tint instead of the layout's default mask
        // while the new cover loads.
        if (pageBgColor != 0){
            // 255 × 0.7 = 178.5, which the int cast truncates to an alpha of 178.
            maskView.setBackgroundColor(ColorUtils.setAlphaComponent(pageBgColor, (int) (255*0.7f)));
        }

        toAlbumLayout.setOnClickListener(this);
        view.findViewById(R.id.page_back).setOnClickListener(this);
        playlistSwitcher = (TextView) view.findViewById(R.id.playlist_swither);
        playlistSwitcher.setOnClickListener(this);
        view.findViewById(R.id.playlist_close).setOnClickListener(this);
        // Reads the current speed into speedText, which was already looked up above.
        updateSpeedText();

        playSetText = (TextView) view.findViewById(R.id.play_set);
        // When restrictions are disabled, the download entry is hidden and never gets a click
        // listener.
        if (MusicActionUtils.isRestrictionDisabled()) {
            downloadText.setVisibility(View.GONE);
        } else {
            downloadText.setVisibility(View.VISIBLE);
            downloadText.setOnClickListener(this);
        }

        speedText.setOnClickListener(this);
        playSetText.setOnClickListener(this);


        refreshLayout = (CommonRefreshLayout) view.findViewById(R.id.refreshLayout);

        nextButton = (IconFontTextView) view.findViewById(R.id.play_next_iv);
        playPauseButton = (ImageView) view.findViewById(R.id.iv_play_pause);
        preButton = (IconFontTextView) view.findViewById(R.id.play_pre_iv);


        nextButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        preButton.setOnClickListener(this);


        bookBgImage = (ImageView) view.findViewById(R.id.book_bg_iv);
        bookNameText = (TextView) view.findViewById(R.id.book_name_tv);
        updatedChapterText = (TextView) view.findViewById(R.id.updated_chapter_info_tv);
        subscribeText = (TextView) view.findViewById(R.id.subscribe_tv);
        subscribeText.setOnClickListener(this);
        loadView = (LoadView) view.findViewById(R.id.lv_loading);
        // Only an AnimationDrawable can be tinted and started as the buffering spinner; with any
        // other drawable bufferAnimation stays null and updatePlayButton just shows loadView
        // without animating it.
        if (loadView != null && loadView.getDrawable() != null && loadView.getDrawable() instanceof AnimationDrawable) {
            bufferAnimation = (AnimationDrawable) loadView.getDrawable();
            if (bufferAnimation != null) {
                AppCompatActivity activity = MainActivity.M();
                if (activity != null) {
                    // Tinting needs the activity's resources; without an activity the animation
                    // keeps its own colors.
                    int color = activity.getResources().getColor(R.color.player_buffer_amin_color);
                    ColorFilterHelper.getInstance().applyColorFilter(bufferAnimation, color);
                }
            }
        }

        progressSeekBar = (KwRangeSeekBar) view.findViewById(R.id.seekbar_play_progress);
        updateSeekBarStyle();
        // 1000 is only a starting maximum. onDurationChanged and onProgressUpdate replace it with
        // the chapter duration, so progress values are positions in the same unit as the duration.
        progressSeekBar.setMax(1000);
        progressSeekBar.setLineWidth(ResourceDimens.getDimensionPixelOffset(KwApp.getInstance(), R.dimen.lyric_progress_bar_height));
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[893] >> 4) & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{seekBar, progress, fromUser}, this, 7149).isSupported) {
                    return;
                }
                // While dragging, the elapsed text follows the thumb, and progress is passed to
                // formatTime as milliseconds, e.g. 65,000 shows as 01:05. The context check skips
                // this once the fragment is detached.
                if (userSeeking && getContext()!=null) {
                    progressText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[893] >> 6) & 1) > 0
                        && SwordProxy.proxyOneArg(seekBar, this, 7151).isSupported) {
                    return;
                }
                // Both flags are set together. touching drops on release, while userSeeking stays
                // set until the player confirms the seek or fails.
                userSeeking = true;
                touching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[894] >> 1) & 1) > 0
                        && SwordProxy.proxyOneArg(seekBar, this, 7154).isSupported) {
                    return;
                }
                KwLogger.info("ts_seek","onStopTrackingTouch : " + seekBar.getProgress());

                // In the INIT state nothing is loaded to seek in. The current chapter is started
                // again at the dropped position instead, and userSeeking is
                // cleared at once because no onSeek will follow.
                touching = false;
                if (PlayProxy.Status.INIT == TingShuPlayHelper.getInstance().getStatus()) {
                    userSeeking = false;
                    PlayController.getInstance().playBookFrom(TingShuPlayHelper.getInstance().getCurBook(),
                            TingShuPlayHelper.getInstance().getChapterList(),
                            TingShuPlayHelper.getInstance().getCurrentIndex(),
                            seekBar.getProgress());
                } else {
                    presenter.seek(seekBar.getProgress());
                }
                // Runs after both branches, so progress is synced whether the chapter was seeked
                // or restarted.
                presenter.syncProgress();

            }
        });
        // Extends the thin bar's touch area by 60 through TouchExpandUtil.
        TouchExpandUtil.expandTouchArea(progressSeekBar, 60);

        playListView = (RecyclerView) view.findViewById(R.id.play_list_rv);
        // A one-column grid gives a vertical list, and the x1 dimension sets the gap between rows.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(),1,KwGridLayoutManager.VERTICAL,false);
        SpaceItemDecoration2 spaceDividerItemDecoration = new SpaceItemDecoration2(RecyclerView.VERTICAL, (int) getResources().getDimension(R.dimen.x1));
        playListView.setLayoutManager(layoutManager);
        playListView.addItemDecoration(spaceDividerItemDecoration);

        playListAdapter = new TingShuPlayListAdapter(this);
        playListView.setAdapter(playListAdapter);

        // Registers the list with the base class; onScrollNextPage below forwards paging only
        // while the playlist is shown.
        onRecyclerViewReady(playListView);

        playListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position)
            {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[893] >> 7) & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 7152).isSupported) {
                    return;
                }
                if (presenter != null)
                {
                    // The adapter position goes straight to the presenter as the chapter to play,
                    // so the adapter's order has to match the presenter's chapter list.
                    presenter.playChapterAt(position);
                }

            }
        });
        refreshLayout.setRefreshListener(new RefreshListener()
        {
            @Override
            public void onLoadMore()
            {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[894] >> 4) & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 7157).isSupported) {
                    return;
                }
                if (presenter != null)
                {
                    // Load-more asks the presenter to append (true), while pull-to-refresh reloads
                    // the list (false).
                    presenter.loadChapters(true);
                }
            }

            @Override
            public void onRefresh()
            {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[894] >> 3) & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 7156).isSupported) {
                    return;
                }
                if (presenter != null)
                {
                    presenter.loadChapters(false);
                }
            }
        });

        // Removed again in onDestroyView, so the theme observer lives exactly as long as the view.
        MessageManager.getInstance().addTypedObserver(MessageIds.OBSERVER_THEME, messageListener);
    }
    /**
     * When a theme message is ready, it queues a subscriber that repaints the play button, the
     * holiday poster and the seek-bar colors for the new skin or holiday.
     */
    private MessageObserver messageListener = new ReadyListener()
    {
        @Override
        public void onReady()
        {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[892] >> 5) & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 7142).isSupported) {
                return;
            }
            MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber()
            {
                @Override
                public void call()
                {
                    byte[] switches = SwordSwitches.switches1;
                    if (switches != null && ((switches[892] >> 4) & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 7141).isSupported) {
                        return;
                    }
                    //skin/holiday 更新
                    PlayProxy.Status status = TingShuPlayHelper.getInstance().getStatus();
                    updatePlayButton(status);
                    loadHolidayImage();
                    // The call is skipped when the seek bar has not been set up.
                    if (progressSeekBar != null)
                    {
                        updateSeekBarStyle();
                    }
                }
            });


        }
    };

    /**
     * Tells whether the player's current play mode is the book mode, 4. With showToast set it also
     * tells the user when it is not. A null player state counts as not a book.
     */
    private boolean isPlayingBookType(boolean showToast) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[907] >> 5) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(showToast, this, 7262);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        PlayerState playerState;
        int nowPlayType = 0;
        try {
            playerState = PlayerStateManager.getInstance().getPlayerState();
            if (playerState == null) {
                KwLogger.debug("TSNowPlayingFragment", "isPlayBook-playerState-null");
            } else {
                nowPlayType = playerState.getPlayMode();
                KwLogger.debug("TSNowPlayingFragment", "isPlayBook-nowPlayType:" + nowPlayType);
            }
        } catch (Throwable e) {
            // If reading the state throws, the toast is still shown and the exception then
            // propagates to the caller.
            if (showToast) {
                ToastUtil.showOnMain("当前未播放有声节目");
            }
            throw e;
        }
        if (playerState == null) {
            if (showToast) {
                ToastUtil.showOnMain("当前未播放有声节目");
            }
            return false;
        }
        // 4 为有声书播放类型
        boolean isBook = nowPlayType == 4;
        if (!isBook && showToast) {
            ToastUtil.showOnMain("当前未播放有声节目");
        }
        return isBook;
    }

    /**
     * Static entry point that opens this page; it refuses with a toast when no chapter is current.
     */
    public static void openNowPlaying(){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[903] & 1) > 0
                && SwordProxy.proxyOneArg(null, null, 7225).isSupported) {
            return;
        }
        if (TingShuPlayHelper.getInstance().getCurChapter() == null)
        {
            ToastUtil.showOnMain("请选择书籍章节播放");
            return;
        }
        NavigationManager.navigateTo(TSNowPlayingFragment.class);
    }

    /**
     * Posted 100 ms after the playlist starts sliding in, so the list is visible when it jumps to
     * the current chapter; onDestroyView removes it if it is still pending.
     */
    private Runnable scrollRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[892] & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 7137).isSupported) {
                return;
            }
            KwLogger.info("TSNowPlayingFragment"," showOrHidePlayList scroll2TingshuList ");
            scrollToCurrentChapter();
        }
    };

    /**
     * Charge-event listener attached in onCreate and detached in onDestroy, so it stays active
     * even while the view is destroyed; only its error and selection callbacks do anything.
     */
    ChapterObserver chapterListener = new ChapterObserver() {
        @Override
        public void onChapterList(List<DownloadTask> chapters) {

        }

        @Override
        public void onChapterChanged(DownloadTask chapter) {

        }

        @Override
        public void onChapterError(ChapterBean curChapter, int error, String url) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[891] >> 2) & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{curChapter, error, url}, this, 7131).isSupported) {
                return;
            }
            updateDownloadButton(TingShuPlayHelper.getInstance().getCurChapter());
            // Acts only when this page is the current destination and the failing chapter has pay
            // type 0. For error codes -5, -6 or -7 it asks the server for the book's charge info
            // to decide how to prompt.
            if (NavigationManager.isCurrent(TSNowPlayingFragment.class) && curChapter.mPayType == 0) {
                if (error == -5 || error == -6 || error == -7) {
                    //获取 bookcharge
                    BookChargeRequest request = new BookChargeRequest();
                    request.setBookId(curChapter.mBookId);
                    BookApi.getBookCharge(request, new ResultCallback<BookChargeInfo>() {
                        @Override
                        public void onResult(ApiError error, BookChargeInfo result) {
                            byte[] switches = SwordSwitches.switches1;
                            if (switches != null && ((switches[890] >> 2) & 1) > 0
                                    && SwordProxy.proxyMoreArgs(new Object[]{error, result}, this, 7123).isSupported) {
                                return;
                            }
                            // A null result shows nothing. A VIP book opens the VIP audiobook
                            // page, and any other book shows the must-buy message.
                            if (result != null) {
                                if (result.isVIP) {
                                    JumpUtils.jumpToVipAudiobook(MainActivity.M(),false);
                                }else{
                                    ToastUtil.showOnMain(getResources().getString(R.string.tips_need_buy_book));
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onChapterDownloaded(DownloadTask task) {

        }

        @Override
        public void onChapterSelected(DownloadTask task) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[891] >> 5) & 1) > 0
                    && SwordProxy.proxyOneArg(task, this, 7134).isSupported) {
                return;
            }
            // A newly selected chapter may already be downloaded, so its label is recomputed.
            updateDownloadButton(TingShuPlayHelper.getInstance().getCurChapter());
        }
    };
    private void scrollToCurrentChapter()
    {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[913] >> 6) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 7311).isSupported) {
            return;
        }
        // Jumps without animation so that the current index is visible; this relies on list
        // positions matching TingShuPlayHelper's chapter indices.
        playListView.scrollToPosition(TingShuPlayHelper.getInstance().getCurrentIndex());
    }

    /**
     * Recycled in onDestroyView. After applyCoverBackground it refers to the same bitmap as
     * blurBitmap.
     */
    private Bitmap lastBlurBitmap;
    private void applyCoverBackground(Bitmap coverBitmap)
    {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[905] >> 4) & 1) > 0
                && SwordProxy.proxyOneArg(coverBitmap, this, 7245).isSupported) {
            return;
        }

        // A holiday poster takes priority and ends the method, so neither the mask nor the blur is
        // updated while a poster is shown.
        if (loadHolidayImage()) return;

        SkinPack skin = SkinManager.getInstance().getCurrentSkin();
        // Skin type 1, or no skin at all, counts as the default skin here. This is separate from
        // isDefaultSkin, which does not look at the current skin.
        boolean useDefaultSkin = skin==null|| (skin.getType() == 1);
        // An invalid cover only resets the mask to the skin's background color; the previous blur
        // stays in place.
        if (ImageUtils.isBitmapInvalid(coverBitmap))
        {
            maskView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bg_now_playing));
            return;
        }
        if (!useDefaultSkin) {
            maskView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bg_now_playing));
        } else {
            // Swatches are tried in order: muted first, then vibrant, then the first non-null
            // swatch. If the palette yields none, the mask keeps its previous color.
            Palette palette = Palette.from(coverBitmap).generate();
            Palette.Swatch swatch = palette.getMutedSwatch();
            if (swatch == null) {
                swatch = palette.getVibrantSwatch();
                if (swatch == null) {
                    for (Palette.Swatch candidate : palette.getSwatches()) {
                        if (candidate != null) {
                            swatch = candidate;
                            break;
                        }
                    }
                }
            }
            if (swatch != null) {
                try {
                    int color;
                    float[] hsl = swatch.getHsl();
                    // Saturation below 0.618 moves 38.2% of the way toward 0.618, e.g. 0.2 becomes
                    // 0.2 + 0.418 × 0.382 ≈ 0.36.
                    if (hsl[1] < 0.618f) {
                        hsl[1] += (0.618f - hsl[1]) * 0.38200003f;
                    }
                    // Lightness above 0.2 is scaled by 0.4, so 0.5 becomes 0.2 and even 1.0
                    // becomes 0.4; the result never goes above 0.4.
                    if (hsl[2] > 0.2f) {
                        hsl[2] = (float) (hsl[2] * 0.4);
                    }
                    color = ColorUtils.HSLToColor(hsl);
                    maskView.setBackgroundColor(ColorUtils.setAlphaComponent(color, (int) (255*0.7f)));
                    // Stored without alpha; both the line above and initViews apply the 70% alpha
                    // themselves.
                    pageBgColor = color;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // The previous blur is recycled before the new one replaces it in the ImageView; a radius
        // of 30 is passed to NativeBlurProcess.
        if (blurBitmap != null && !blurBitmap.isRecycled()){
            blurBitmap.recycle();
        }
        blurBitmap = NativeBlurProcess
                .blur(coverBitmap, 30);

        blurBgImage.setImageBitmap(blurBitmap);

        ImageUtils.recycleBitmap(lastBlurBitmap);
        lastBlurBitmap = blurBitmap;
    }
    
    private boolean loadHolidayImage() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[918] & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 7345);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }

        // Returns false without touching visibility when the poster view has not been found. It
        // hides the view and returns false when there is no poster URL for the current
        // orientation, and otherwise shows and loads it and returns true.
        if (holidayImage==null){
            return false;
        }
        String url = ModuleRegistry.getHolidayMgr().getHolidayPoster(ScreenUtils.getOrientationFlag(),isDefaultSkin());
        if (TextUtils.isEmpty(url)) {
            ViewUtils.setVisibility(View.GONE, holidayImage);
            return false;
        }
        // The options are built once, taking the target size from blurBgImage's size at that first
        // call; later size changes do not update them.
        if (holidayRequestOptions == null) {
            holidayRequestOptions = ImageManager
                    .getDefaultRequestOptions()
                    .setOverrideSize(-1)
                    .setOverrideDimensions(blurBgImage.getWidth(), blurBgImage.getHeight())
                    .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                    .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                    ;
        }
        ViewUtils.setVisibility(View.VISIBLE, holidayImage);
        ImageManager.requestManagerForFragment(this).loadString(url).apply(holidayRequestOptions).into(
                holidayImage);
        return true;
    }

    private KwRequestOptions holidayRequestOptions;

    private void updateSeekBarStyle(){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[918] >> 7) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 7352).isSupported) {
            return;
        }
        if(progressSeekBar==null){
            return;
        }
        // Thumb, gradient and accent are applied together, so all three follow the same
        // holiday-or-skin choice.
        boolean useDefaultSkin = isDefaultSkin();
        progressSeekBar.setThumb(getThumbDrawable(useDefaultSkin));
        int[] colors = getProgressColors(useDefaultSkin);
        progressSeekBar.setGradientColors(colors[0],colors[1]);
        progressSeekBar.setAccentColor(getProgressColor(useDefaultSkin));
    }

    private void showPlaylist(boolean show)
    {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[913] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(show, this, 7307).isSupported) {
            return;
        }

        // Portrait layouts slide the list vertically, and landscape layouts slide it horizontally
        // and toggle the switcher button as well.
        playlistShown = show;
        boolean portrait = ScreenUtils.shouldUsePortraitLayout();
        // One ViewPropertyAnimator serves both directions, and its listener stays in place across
        // animations, so each branch installs its own listener to replace the other's.
        ViewPropertyAnimator viewPropertyAnimator = playingListView.animate();
        if (show)
        {
            if (portrait){
                // Shown means zero offset; hidden means shifted by the panel's full height in
                // portrait or full width in landscape.
                viewPropertyAnimator.translationY(0);
            }else{
                // In landscape the switcher button is hidden while the panel is open and shown
                // again when it closes.
                ImageUtils.hideView(playlistSwitcher);
                viewPropertyAnimator.translationX(0);
            }
            viewPropertyAnimator.setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    byte[] switches = SwordSwitches.switches1;
                    if (switches != null && ((switches[895] >> 5) & 1) > 0
                            && SwordProxy.proxyOneArg(animation, this, 7166).isSupported) {
                        return;
                    }
                    // Made visible at the start so the slide-in is seen; the hide branch sets it
                    // invisible only at the end, after it has slid out.
                    playingListView.setVisibility(View.VISIBLE);
                    playingListView.postDelayed(scrollRunnable, 100);
                }
            }).start();
        } else
        {
            if (portrait){
                viewPropertyAnimator.translationY(playingListView.getHeight());
            }else{
                ImageUtils.showView(playlistSwitcher);
                viewPropertyAnimator.translationX(playingListView.getWidth());
            }
            viewPropertyAnimator.setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    byte[] switches = SwordSwitches.switches1;
                    if (switches != null && ((switches[896] >> 1) & 1) > 0
                            && SwordProxy.proxyOneArg(animation, this, 7170).isSupported) {
                        return;
                    }
                    playingListView.setVisibility(View.INVISIBLE);
                }
            }).start();
        }
    }

    private void updateChargeInfo(final BookChargeInfo bookChargeInfo) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[908] >> 3) & 1) > 0
                && SwordProxy.proxyOneArg(bookChargeInfo, this, 7268).isSupported) {
            return;
        }

        // bookChargeInfo must not be null, since this log line reads its fields. When SVIP is not
        // supported, the cover is hidden and the method returns before payState or the click
        // handler change.
        KwLogger.info("TSNowPlayingFragment","BookChargeInfo bookId:"+bookChargeInfo.bookId+",isVip:" + bookChargeInfo.isVIP + ",payType:" + bookChargeInfo.payType);
        if (!PaySwitchUtil.getInstance().isSupportSVip()) {
            adCoverImage.setVisibility(View.GONE);
            return;
        }
        if (bookChargeInfo.isVIP) {
            payState = 2;

            // Asynchronous: the SVIP prompt is decided only when the album list arrives, and a
            // null result or null list leaves the cover as it was.
            OpenApi.queryAlbums(new DataCallback<List<AlbumInfo>>() {
                @Override
                public void deliver(ApiResult<List<AlbumInfo>> apiResult) {
                    byte[] switches = SwordSwitches.switches1;
                    if (switches != null && (switches[895] & 1) > 0
                            && SwordProxy.proxyOneArg(apiResult, this, 7161).isSupported) {
                        return;
                    }
                    if (apiResult == null){
                        return ;
                    }
                    albumInfos = apiResult.getData();
                    if (albumInfos == null) {
                        return ;
                    }
                    // 书籍不在列表中时显示 SVIP 提示
                    boolean isVipBook = true;
                    // A matching book id clears isVipBook. For example, with albums for books 10
                    // and 20, book 20 hides the prompt, while book 30 shows it to a user who is
                    // not a super VIP.
                    for (int i=0;i<albumInfos.size();i++){
                        if (albumInfos.get(i).getBookId() == bookChargeInfo.bookId){
                            isVipBook = false;
                            break;
                        }
                    }
                    if (!UserInfoHelper.isSuperVip() && isVipBook) {
                        adCoverImage.setVisibility(View.VISIBLE);
                        adCoverImage.setImageResource(R.drawable.ts_svip_toast);
                    } else {
                        adCoverImage.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            if (bookChargeInfo.payType == 1 || bookChargeInfo.payType == 2) {
                payState = 1;
                adCoverImage.setVisibility(View.GONE);
            } else {
                adCoverImage.setVisibility(View.GONE);
                payState = 0;
            }
        }


        adCoverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[895] >> 2) & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 7163).isSupported) {
                    return;
                }
                if (UserInfoHelper.isLogin()) {
                    // For a logged-in user only payState 2 opens the VIP audiobook page, and other
                    // states do nothing. Logged-out users get the privilege dialog whatever the
                    // state.
                    if (payState != 1 && payState == 2) {
                        JumpUtils.jumpToVipAudiobook(MainActivity.M(),false);
                    }

                } else {
                    MainActivity activity = MainActivity.M();
                    if (activity != null) {
                        DialogUtils.showPrivilegeDialog(activity);
                    }
                }
            }
        });
    }

    @Override

    public void onChapterListLoaded(List<ChapterBean> chapterBeans, boolean append, int chapterToPlay, int resultCode)
    {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[912] >> 2) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{chapterBeans, append, chapterToPlay, resultCode}, this, 7299).isSupported) {
            return;
        }

        // Only a 200 result with chapterToPlay of 0 or more updates the list. With a negative index
        // or a failure code the adapter keeps its old data.
        if (resultCode == 200 && chapterToPlay >= 0)
        {
            playListAdapter.setData(chapterBeans);
            // Appended pages keep the current scroll position, while a full reload puts
            // chapterToPlay at the top, e.g. index 25 becomes the first visible row.
            if (!append)
            {
                LinearLayoutManager layoutManager = (LinearLayoutManager) playListView.getLayoutManager();
                if (layoutManager != null)
                {
                    layoutManager.scrollToPositionWithOffset(chapterToPlay, 0);
                }
            }
        }

    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public void onPlayListChanged()
    {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[911] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 7291).isSupported) {
            return;
        }

        // Every row is rebound, then the list jumps to TingShuPlayHelper's current index, which
        // may have changed along with the list.
        playListAdapter.notifyDataSetChanged();

        scrollToCurrentChapter();
    }

    @Override
    public void onDurationChanged(int duration)
    {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[911] & 1) > 0
                && SwordProxy.proxyOneArg(duration, this, 7289).isSupported) {
            return;
        }

        // The duration becomes the seek bar's maximum, so progress and max share one unit; a
        // 30-minute chapter of 1,800,000 shows as "   30:00".
        progressSeekBar.setMax(duration);
        durationText.setText(formatTime(duration));

    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event)
    {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[915] >> 4) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{keyCode, event}, this, 7325);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }

        // Back first closes an open playlist and consumes the key; only with the list hidden does
        // back reach the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && playingListView.getVisibility() == View.VISIBLE){
            showPlaylist(false);
            return true;
        }
        return super.onKeyEvent(keyCode, event);
    }

    @Override
    public void updateDownloadButton(ChapterBean chapterBean)
    {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[910] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(chapterBean, this, 7283).isSupported) {
            return;
        }
        // A null chapter leaves the label unchanged. Without a download task, the label shows
        // download or pay-to-download according to presenter.canDownload, so presenter must exist.
        // A finished task shows the success text, and any other task state shows the
        // lyric_download text.
        if (chapterBean != null)
        {
            DownloadTask task = DownloadManager.getDownloadMgr().findTask(chapterBean.mRid);
            if (task == null)
            {
                if (presenter.canDownload(chapterBean)){
                    downloadText.setText(R.string.play_download);
                }else{
                    downloadText.setText(R.string.play_download_pay);
                }
            } else if (task.state == DownloadState.Finished){
                downloadText.setText(R.string.play_download_success);
            } else{
                downloadText.setText(R.string.lyric_download);
            }
        }
    }

    @Override
    public void onPageStateChanged(int index)
    {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[903] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(index, this, 7227).isSupported) {
            return;
        }

        // Negative indices are ignored. Another index starts that chapter from position 0 if it
        // lies inside the list: with current index 3 and 10 chapters, index 5 plays chapter 5
        // while index 12 does nothing. The current index resumes playback only when it is not
        // already playing or buffering.
        if (index < 0) {
            return;
        }
        List<ChapterBean> chapterList = TingShuPlayHelper.getInstance().getChapterList();
        if (TingShuPlayHelper.getInstance().getCurrentIndex() != index) {
            if (chapterList != null && chapterList.size() > index) {
                //播放目标章节
                PlayController.getInstance().playBookFrom(TingShuPlayHelper.getInstance().getCurBook(), chapterList, index, 0);
            }
        }else {
            PlayProxy.Status status = TingShuPlayHelper.getInstance().getStatus();
            if (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING) {
                PlayController.getInstance().continuePlay(4, ContinuePlayFrom.TS_PLAYING_FRG);
            }
        }
    }

    public boolean isPlaylistShown(){
        return playlistShown;
    }

    /**
     * Buffering spinner; bufferAnimation holds its AnimationDrawable when the drawable is one, and
     * is null otherwise.
     */
    private LoadView loadView;
    private AnimationDrawable bufferAnimation;

    public void updatePlayButton(PlayProxy.Status status) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[906] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(status, this, 7254).isSupported) {
            return;
        }

        // A buffering drawable is built first: either the skin's play_buffer tinted with
        // player_buffer_amin_color, or an oval in the holiday color as wide as the button. PLAYING
        // shows the pause icon and the paused-like states show the play icon, each taken from a
        // holiday URL when one exists (with the buffering drawable as fallback) or else from the
        // skin. BUFFERING shows that drawable and starts the tinted spinner, and statuses not
        // listed leave the button as it is.
        int orientationFlag = ScreenUtils.getOrientationFlag();
        boolean useDefaultSkin = isDefaultSkin();
        Drawable bufferImageDrawable;
        int color = ModuleRegistry.getHolidayMgr().getHolidayIndex(ScreenUtils.getOrientationFlag(),useDefaultSkin);
        if(color==0){
            int buffColor = SkinManager.getInstance().getColor(R.color.player_buffer_amin_color);
            bufferImageDrawable = SkinManager.getInstance().getDrawable(R.drawable.play_buffer);
            SkinTinter.getInstance().applyTint(bufferImageDrawable, buffColor);
        }else{
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            // Sized to the button's current width.
            int size = playPauseButton.getWidth();
            gradientDrawable.setSize(size,size);
            gradientDrawable.setColor(color);
            bufferImageDrawable = gradientDrawable;
        }

        switch (status)
        {
            case PLAYING:
                loadView.setVisibility(View.GONE);

                String pauseIconUrl = ModuleRegistry.getHolidayMgr().getHolidayTheme(orientationFlag,useDefaultSkin);
                if (TextUtils.isEmpty(pauseIconUrl)){
                    playPauseButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.btn_pause));
                } else {
                    ImageManager.requestManagerForFragment(this).loadString(pauseIconUrl).apply(statusRequestOptions
                            .setFallback(bufferImageDrawable))
                            .into(playPauseButton);
                }
                break;
            case INIT:
            case PAUSE:
            case STOP:
                loadView.setVisibility(View.GONE);

                String playIconUrl = ModuleRegistry.getHolidayMgr().getHolidayName(orientationFlag,useDefaultSkin);
                if (TextUtils.isEmpty(playIconUrl)){
                    playPauseButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.btn_play));
                } else {
                    ImageManager.requestManagerForFragment(this).loadString(playIconUrl).apply(statusRequestOptions
                            .setFallback(bufferImageDrawable)).into(playPauseButton);
                }
                break;

            case BUFFERING:
                ImageManager.requestManagerForFragment(this).loadDrawable(bufferImageDrawable).apply(statusRequestOptions.setFallback(bufferImageDrawable)).into(playPauseButton);
                loadView.setVisibility(View.VISIBLE);
                int bufferColor = SkinManager.getInstance().getColor(R.color.player_buffer_amin_color);
                if (bufferAnimation != null) {
                    SkinTinter.getInstance().applyTint(bufferAnimation, bufferColor);
                    bufferAnimation.start();
                }
                break;
        }
    }

    @Override
    public void onDataRefresh(boolean appendData)
    {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[909] >> 6) & 1) > 0
                && SwordProxy.proxyOneArg(appendData, this, 7279).isSupported) {
            return;
        }

        // The button is redrawn from the helper's live status, then every chapter row is rebound.
        PlayProxy.Status status = TingShuPlayHelper.getInstance().getStatus();
        updatePlayButton(status);
        playListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollNextPage(boolean extend)
    {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[912] >> 6) & 1) > 0
                && SwordProxy.proxyOneArg(extend, this, 7303).isSupported) {
            return;
        }

        // Paging is ignored while the playlist is hidden.
        if (!isPlaylistShown())
        {
            return;
        }
        super.onScrollNextPage(extend);
    }

    @Override
    public void updateSpeedText() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[916] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 7334).isSupported) {
            return;
        }
        // speed == 1f unboxes the Float. Exactly 1 shows the speed label, and any other value
        // shows the number itself, e.g. 1.5 as "1.5".
        Float speed = TingShuPlayHelper.getInstance().getSpeed();
        if (speed == 1f) {
            Log.e("sblbs","倍速为1");
            speedText.setText("倍速");
        } else {
            speedText.setText(speed+"");
            Log.e("sblbs",speed+"");
        }
    }

    @Override
    public String getPageName() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[915] >> 7) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 7328);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // Resolved from the string resource on the first call and reused afterwards.
        if (pageName==null) {
            pageName = getString(R.string.ts_page_name);
        }
        return pageName;
    }

    @Override
    public void onBookDataLoaded(List<ChapterBean> content, boolean change, BookChargeInfo bookChargeInfo) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[907] >> 3) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{content, change, bookChargeInfo}, this, 7260).isSupported) {
            return;
        }
        // Replaces the list with the book's chapters, scrolls to the current chapter and applies
        // the charge info; bookChargeInfo must be non-null for updateChargeInfo.
        playListAdapter.setData(content);
        scrollToCurrentChapter();
        updateChargeInfo(bookChargeInfo);
    }

    @Override
    public SourceType getSourceType() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[916] >> 3) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 7332);
            if (result.isSupported) {
                return (SourceType) result.result;
            }
        }
        if(sourceType == null) {
            // The source type is the root with this page's name as its child, built on the first
            // call and reused afterwards.
            sourceType = new SourceType(SourceType.ROOT).appendChild(getPageName());
        }
        return sourceType;
    }

    @Override
    public void onClick(View v) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[914] >> 1) & 1) > 0
                && SwordProxy.proxyOneArg(v, this, 7314).isSupported) {
            return;
        }

        switch (v.getId()) {
            case R.id.playlist_swither: {
                showPlaylist(true);
                break;
            }
            case R.id.iv_blur_gb:
            case R.id.playlist_close: {
                // Tapping the blurred background or the close button hides the list only when it
                // is visible, so a background tap with the list closed does nothing.
                if (playingListView.getVisibility() == View.VISIBLE) {
                    showPlaylist(false);
                }
                break;
            }
            case R.id.iv_play_pause: {
                // Each playback action first checks that a book is playing, showing a toast if
                // not; play, next and previous also mark the action as coming from the touchscreen
                // before calling the presenter.
                if (!isPlayingBookType(true)) return;
                if (presenter != null) {
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    presenter.togglePlayPause();
                }
                break;
            }
            case R.id.play_next_iv: {
                if (!isPlayingBookType(true)) return;
                if (presenter != null) {
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    presenter.playNext();
                }
                break;
            }
            case R.id.play_pre_iv: {
                if (!isPlayingBookType(true)) return;
                if (presenter != null) {
                    TingShuPlayHelper.getInstance().getCurChapter();
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    presenter.playPrevious();
                }
                break;
            }
            case R.id.play_download_tv: {
                if (!isPlayingBookType(true)) return;
                if (presenter != null)
                {
                    presenter.download();
                }
                break;
            }
            case R.id.play_times_speed_tv: {
                if (!isPlayingBookType(true)) return;
                MainActivity activity = MainActivity.M();
                if (activity != null) {
                    DialogUtils.showPlaybackSpeedDialog(activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            byte[] switches = SwordSwitches.switches1;
                            if (switches != null && ((switches[902] >> 6) & 1) > 0
                                    && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 7223).isSupported) {
                                return;
                            }
                            updateSpeedText();
                        }
                    });
                }
                break;
            }

            case R.id.play_set: {
                if (!isPlayingBookType(true)) return;
                MainActivity activity = MainActivity.M();
                if (activity != null) {
                    int duration = TingShuPlayHelper.getInstance().getDuration();
                    // The skip-time dialog needs a known duration; zero or less means the chapter
                    // is still loading, so only a toast appears.
                    if (duration <= 0) {
                        ToastUtil.showOnMain("正在加载资源，请稍后");
                        return;
                    }
                    DialogUtils.showSkipTimeDialog(activity, TingShuPlayHelper.getInstance().getCurBook().mBookId, duration);
                }
                break;
            }
            case R.id.subscribe_tv: {
                // Subscribing is refused without a network connection.
                if (!NetworkStateUtil.isNetworkAvailable()) {
                    ToastUtil.showOnMain(getString(R.string.network_no_available));
                    return;
                }
                if (presenter!=null) {
                    presenter.subscribe();
                }
                break;
            }
            case R.id.ll_toalbum: {
                BookBean bookBean = TingShuPlayHelper.getInstance().getCurBook();
                String title = getResources().getString(R.string.ts_play);
                // The arguments carry the title plus a source type chained from this page's own,
                // and the current book is added under the key "bookBean".
                Bundle bundle = BaseKuwoFragment.createArguments(title,
                        SourceType.makeSourceTypeWithRoot(getSourceType())
                                .appendChild(title));

                bundle.putParcelable("bookBean", bookBean);

                NavigationManager.navigateWithArgs(TingShuAlbumDetailFragment.class,bundle);
                break;
            }
            case R.id.page_back:
                Navigation.findNavController(getRootView()).popBackStack();
                break;
            default: {
                // Any other clicked id closes an open playlist.
                if (playlistShown) {
                    showPlaylist(false);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[903] >> 3) & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 7228).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Attached here rather than with the view, so charge events are heard for the whole
        // fragment lifetime; onDestroy detaches it.
        ChargeEventCenter.getInstance().attach(EventType.CHARGE_EVENT, chapterListener);
    }

    @Override
    public void onDestroy() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[907] & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 7257).isSupported) {
            return;
        }
        super.onDestroy();
        // The presenter lives until the fragment itself is destroyed, not just its view.
        if (null != presenter){
            presenter.release();
        }
        ChargeEventCenter.getInstance().detach(EventType.CHARGE_EVENT, chapterListener);
    }

    @Override
    public void onDestroyView() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[907] >> 1) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 7258).isSupported) {
            return;
        }
        super.onDestroyView();
        if (playingListView != null) {
            // Drops a pending scroll so it cannot run against a destroyed view.
            playingListView.removeCallbacks(scrollRunnable);
        }

        ImageUtils.recycleBitmap(lastBlurBitmap);
        // Removes the listeners added in onViewCreated and initViews, while the presenter and
        // chapterListener outlive the view.
        PlayerStateManager.getInstance().removePlayerStateListener(playerListener);
        MessageManager.getInstance().removeTypedObserver(MessageIds.OBSERVER_THEME, messageListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[903] >> 7) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 7232).isSupported) {
            return;
        }

        super.onViewCreated(view, savedInstanceState);
        // The player listener is added before the views are found, and initViews has to come
        // before initPresenter so that the presenter's callbacks find the views to update.
        PlayerStateManager.getInstance().addPlayerStateListener(playerListener);
        initViews(view);
        initPresenter();
    }

    @Override
    public void onBookChanged(BookBean bookBean, final ChapterBean chapterInfo) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[909] >> 2) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{bookBean, chapterInfo}, this, 7275).isSupported) {
            return;
        }

        // Nothing changes unless the book, the chapter and the presenter are all present. The
        // chapter name goes into bookNameText (with a fallback when it is null), and the book name
        // goes into updatedChapterText.
        if ((bookBean != null) && (chapterInfo != null) && presenter != null) {
            bookNameText.setText(chapterInfo.mName == null ? "未知" : chapterInfo.mName);

            updatedChapterText.setText(bookBean.mName);
            // The songlist_cover_radius dimension, in pixels, is the corner radius for the cover
            // transformation.
            int defaultCoverSize = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);

            KwRequestOptions options = ImageManager.getDefaultRequestOptions()
                    .setFallbackId(R.drawable.lyric_cover_loading)
                    .setPlaceholderId(R.drawable.lyric_cover_loading)
                    .disableCache()
                    .setTransformation(new RatioRoundCornerTransformation(getContext(),defaultCoverSize));

            // The cover is requested as a Bitmap because applyCoverBackground needs pixels for the
            // palette and the blur.
            ImageManager.requestManagerForFragment(this)
                    .asBitmap()
                    .loadUrl(bookBean.mImgUrl)
                    .apply(options)
                    .intoTarget(new QualityViewHolder<Bitmap>() {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            byte[] switches = SwordSwitches.switches1;
                            if (switches != null && ((switches[895] >> 6) & 1) > 0
                                    && SwordProxy.proxyOneArg(errorDrawable, this, 7167).isSupported) {
                                return;
                            }
                            super.onLoadFailed(errorDrawable);
                            // A failed cover still resets the background. With a null bitmap,
                            // applyCoverBackground sets the default mask color, or shows a holiday
                            // poster, and leaves the old blur in place.
                            applyCoverBackground(null);
                            ViewUtils.setImageResource(R.drawable.music_loacl_bg,bookBgImage);
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable ResourceTransition transition) {
                            byte[] switches = SwordSwitches.switches1;
                            if (switches != null && ((switches[895] >> 4) & 1) > 0
                                    && SwordProxy.proxyMoreArgs(new Object[]{resource, transition}, this, 7165).isSupported) {
                                return;
                            }
                            applyCoverBackground(resource);
                            bookBgImage.setImageBitmap(resource);
                        }
                    });

            // After the header, the button, progress and download label are brought in line with
            // the new chapter.
            updatePlayButton(TingShuPlayHelper.getInstance().getStatus());
            presenter.syncProgress();
            updateDownloadButton(chapterInfo);
        }
    }

    @Override
    public void onProgressUpdate(int duration, int currentPos, int progress)
    {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[910] >> 1) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{duration, currentPos, progress}, this, 7282).isSupported) {
            return;
        }

        int maxProgress;
        // Both being zero means nothing is loaded yet, so the maximum becomes 100 and the bar sits
        // at 0 with "   00:00".
        if (duration == 0 && currentPos == 0) {
            maxProgress = 100;
        } else {
            maxProgress = duration;
        }
        // A negative duration or a position past the end is dropped before any view changes, e.g.
        // a duration of 60,000 with position 61,000.
        if (duration < 0 || currentPos > duration) {
            return;
        }
        progressSeekBar.setMax(maxProgress);
        // During a drag, the thumb and elapsed text stay where the user put them, while the
        // maximum, the secondary progress and the duration text still update.
        if (!userSeeking)
        {
            progressSeekBar.setProgress(currentPos);
            progressText.setText(formatTime(currentPos));
        }

        progressSeekBar.setSecondaryProgress(progress);
        durationText.setText(formatTime(duration));


    }

    @Override
    public void updateSubscribeButton(boolean subscribe) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[911] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(subscribe, this, 7294).isSupported) {
            return;
        }
        // Subscribed shows the subscribed label on shape_subscribe with deep_text color; otherwise
        // the subscribe-now label appears on shape_agrement_agree with shallow_text color.
        if (subscribe) {
            subscribeText.setText("已订阅");
            subscribeText.setBackground(getResources().getDrawable(R.drawable.shape_subscribe));
            subscribeText.setTextColor(getResources().getColor(R.color.deep_text));
        } else {
            subscribeText.setText("立即订阅");
            subscribeText.setBackground(getResources().getDrawable(R.drawable.shape_agrement_agree));
            subscribeText.setTextColor(getResources().getColor(R.color.shallow_text));
        }
    }

    @Override
    public void onChapterPlayed(ChapterBean item) {
    }

}
