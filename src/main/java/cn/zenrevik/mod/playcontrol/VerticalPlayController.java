/*
 * Binds a vertical playback control bar in the main activity to the shared player state. The
 * constructor looks up the views, styles them from the skin manager, sends their clicks to
 * handleClick, and registers a state listener and a progress listener with PlayerStateManager.
 * From then on, updatePlayerState and updateProgress redraw the title, play/pause icon, cover,
 * favorite label and seek bar from each PlayerState they receive. Dragging the seek bar sets a
 * seeking flag that keeps progress updates off the bar until a message subscriber clears it after
 * the seek is sent. release unregisters both listeners and drops the activity and the static image
 * objects.
 */
package cn.zenrevik.mod.playcontrol;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.OperationThrottleUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeCallbacks;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeMgrImpl;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.util.CircleImageUtils;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.skin.SkinTinter;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TSNowPlayingFragment;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import app.core.ServiceLocator;

/**
 * Acts as its own seek bar listener; the image request manager and the cover options are static,
 * so every instance shares them until release clears them.
 */
public class VerticalPlayController implements SeekBar.OnSeekBarChangeListener {

    private MainActivity activity;
    /**
     * Created by the first constructor that finds it null and reused by later instances until
     * release sets it to null.
     */
    private static KwRequestManager imageRequestBuilder;
    /**
     * Built lazily with a rounded-corner transformation whose radius comes from the constructing
     * activity's dimension; release resets it so the next construction rebuilds it.
     */
    private static KwRequestOptions coverRequestOptions;
    /**
     * Unlike the two fields above, every constructor replaces it, and release leaves it in place.
     */
    private static KwRequestOptions defaultRequestOptions;

    /**
     * Set only when the LoadView's drawable is an AnimationDrawable; otherwise it stays null, and
     * every use checks for that.
     */
    private AnimationDrawable loadingAnimation;
    private LoadView loadView;
    private ImageView coverView;
    private TextView songNameText;
    private TextView artistText;
    private ImageView previousView;
    private TextView favoriteView;
    private ImageView playPauseView;
    private ImageView nextView;
    private ImageView soundEffectView;
    private SeekBar progressBar;
    private TextView progressText;
    private TextView durationText;
    private View verticalLayout;

    /**
     * Last value applied by setLoading, so a repeated call with the same value does nothing.
     */
    private boolean loadingShown;
    /**
     * The instance flag only; isDeepStyle also returns true when the skin manager is in deep mode.
     */
    private boolean deepStyle;
    /**
     * True from touch start until the delayed subscriber runs; while set, updateProgress leaves
     * the bar position and position text alone and onProgressChanged writes the dragged time
     * instead.
     */
    private boolean seeking;

    /**
     * Defaults to the light instance style and the deep background drawable.
     */
    public VerticalPlayController(MainActivity activity) {
        this(activity, false);
    }

    public VerticalPlayController(MainActivity activity, boolean deepStyle) {
        this(activity, deepStyle, R.drawable.background_playcontroller_deep);
    }

    /**
     * The layout, favorite, sound-effect, play/pause, previous, next, song name and artist views
     * are dereferenced without null checks, so they must exist in the activity layout; only the
     * seek bar and load view are checked.
     */
    public VerticalPlayController(MainActivity activity, boolean deepStyle, int backgroundId) {
        this.activity = activity;
        this.deepStyle = deepStyle;
        verticalLayout = activity.findViewById(R.id.layout_play_control_vertical);
        verticalLayout.setOnClickListener(clickListener);
        coverView = (ImageView) activity.findViewById(R.id.iv_song_cover);

        // Pixel radius for the cover's rounded corners; it matters only when the cover options are
        // built in this call.
        int cornerSize = this.activity.getResources().getDimensionPixelOffset(R.dimen.x16);
        if (coverRequestOptions == null) {
            coverRequestOptions = ImageManager.newRequestOptions()
                    .setCompressQuality(50)
                    .setFallbackId(R.drawable.lyric_cover_loading)
                    .setPlaceholderId(R.drawable.lyric_cover_loading)
                    .setTransformation(new RatioRoundCornerTransformation(this.activity, cornerSize)
                    ).disableCache();
        }

        defaultRequestOptions = ImageManager.newRequestOptions().disableCache();

        if (imageRequestBuilder == null) {
            imageRequestBuilder = ImageManager.requestManagerForFragmentActivity(this.activity);
        }

        playPauseView = (ImageView) activity.findViewById(R.id.iv_play_pause);
        nextView = (ImageView) activity.findViewById(R.id.iv_next);
        progressBar = (SeekBar) activity.findViewById(R.id.seekbar_play_progress);
        if (progressBar != null) {
            // Seek bar drawables follow the combined style: the instance flag or the global deep
            // mode.
            int resid = isDeepStyle() ? R.drawable.player_seekbar_deep_style : R.drawable.player_seekbar_style;
            progressBar.setProgressDrawable(SkinManager.getInstance().getDrawable(resid));
            progressBar.setThumb(SkinManager.getInstance().getDrawable(R.drawable.seekbar_thumb_new));
            progressBar.setOnSeekBarChangeListener(this);
        }
        loadView = (LoadView) activity.findViewById(R.id.lv_loading);
        if (loadView != null && loadView.getDrawable() != null && loadView.getDrawable() instanceof AnimationDrawable) {
            loadingAnimation = (AnimationDrawable) loadView.getDrawable();
        }

        previousView = (ImageView) activity.findViewById(R.id.iv_pre);
        favoriteView = (TextView) activity.findViewById(R.id.tv_do_favorite);
        favoriteView.setOnClickListener(clickListener);

        soundEffectView = (ImageView) activity.findViewById(R.id.iv_sound_efftct);
        soundEffectView.setOnClickListener(clickListener);
        progressText = (TextView) activity.findViewById(R.id.tv_progress);
        durationText = (TextView) activity.findViewById(R.id.tv_duration);
        nextView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.btn_next));
        songNameText = (TextView) activity.findViewById(R.id.tv_song_name);
        songNameText.setFocusable(true);
        songNameText.setTextColor(SkinManager.getInstance().getColor(R.color.bar_home_name_color));
        artistText = (TextView) activity.findViewById(R.id.tv_artist);
        artistText.setTextColor(SkinManager.getInstance().getColor(R.color.bar_home_artist_color));

        playPauseView.setOnClickListener(clickListener);
        previousView.setOnClickListener(clickListener);
        nextView.setOnClickListener(clickListener);
        // The seek bar also gets the shared click listener, but handleClick has no case for its
        // id, so a tap on it reaches no action there.
        ViewUtils.setOnClickListener(clickListener, activity.findViewById(R.id.seekbar_play_progress));
        // Both listeners stay registered until release removes them; applySkin below ends with
        // updatePlayerState on the current state, so the bar is filled without waiting for the
        // first callback.
        PlayerStateManager.getInstance().addPlayerStateListener(stateListener);
        PlayerStateManager.getInstance().addProgressListener(progressListener);
        applySkin(isDeepStyle());
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleClick(v);
        }
    };

    /**
     * The play/pause, previous, next and favorite actions share one throttle key, so a quick
     * second tap on any of them can be dropped; the sound-effect and layout clicks bypass the
     * throttle.
     */
    void handleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play_pause: {
                if (!OperationThrottleUtil.allowCall("click_can_excute")) {
                    return;
                }
                // The touchscreen is recorded as the source before the player is told to act.
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                PlayController.getInstance().togglePlayPause();
                break;
            }
            case R.id.iv_pre: {
                if (!OperationThrottleUtil.allowCall("click_can_excute")) {
                    return;
                }
                PlayFrom playFrom = PlayFrom.TOUCHSCREEN;
                KwCarPlay.setPlayFrom(playFrom);
                // The same source value is passed to the player call as well as stored in
                // KwCarPlay.
                PlayController.getInstance().playPrevious(playFrom.getValue());
                break;
            }
            case R.id.iv_next: {
                if (!OperationThrottleUtil.allowCall("click_can_excute")) {
                    return;
                }
                PlayFrom playFrom = PlayFrom.TOUCHSCREEN;
                KwCarPlay.setPlayFrom(playFrom);
                PlayController.getInstance().playNext(playFrom.getValue());
                break;
            }
            case R.id.tv_do_favorite: {
                if (!OperationThrottleUtil.allowCall("click_can_excute")) {
                    return;
                }
                // The favorite button's action depends on the play mode; any mode without a case
                // does nothing.
                PlayerState state = PlayerStateManager.getInstance().getPlayerState();
                // Play mode 1 is music, 4 is audiobook, 5 is radio
                switch (state.getPlayMode()) {
                    case 5:
                        // A guest gets the privilege dialog on the current MainActivity instance
                        // returned by MainActivity.M(), not on the activity held in this object.
                        if (!UserInfoHelper.isLogin()) {
                            MainActivity activity = MainActivity.M();
                            if (activity != null)
                                DialogUtils.showPrivilegeDialog(activity);
                            return;
                        } else
                            PlayerStateManager.getInstance().toggleFmFavorite();
                        break;
                    case 1:
                        playCurrentMusic();
                        break;
                    case 4:
                        collectCurrentBook();
                        break;
                }
                break;
            }
            case R.id.iv_sound_efftct: {
                // Only records the root source path for SoundEffectFragment; no page is opened
                // from this case.
                SoundEffectFragment.saveSourcePath(new cn.zenrevik.statistics.SourceType(SourceType.ROOT.getTypeName()));
                break;
            }
            case R.id.layout_play_control_vertical: {
                openNowPlaying();
                break;
            }

        }
    }

    /**
     * Toggles the favorite mark of the player's current music, passing 15 to MusicActionUtils;
     * with nothing playing it shows a toast and stops.
     */
    private void playCurrentMusic() {
        Music music = ServiceLocator.getPlayer().getNowPlayMusic();
        if (music == null) {
            ToastUtil.showOnMain(activity.getString(R.string.unplay_music_tips));
            return;
        }

        MusicActionUtils.toggleFavoriteChecked(music, 15);
    }

    /**
     * After the login check, toggles the subscription of the current book, and the callback's flag
     * picks which success toast appears; with no current book nothing happens and no message is
     * shown.
     */
    private void collectCurrentBook() {
        if (!UserInfoHelper.isLogin()) {
            MainActivity activity = MainActivity.M();
            if (activity != null)
                DialogUtils.showPrivilegeDialog(activity);
            return;
        }

        BookBean book = TingShuPlayHelper.getInstance().getCurBook();
        if (book != null) {
            SubscribeMgrImpl.getInstance().toggleSubscribe(book, new SubscribeCallbacks.ActionCallback() {
                @Override
                public void onFail() {
                    ToastUtil.showOnMain("操作失败");
                }

                @Override
                public void onSuccess(boolean subed) {
                    if (subed) {
                        ToastUtil.showOnMain("收藏成功");
                    } else {
                        ToastUtil.showOnMain("取消收藏成功");
                    }
                }
            });
        }
    }

    /**
     * Either source is enough, so a controller built with the light flag still draws deep
     * resources while the skin is in deep mode.
     */
    private boolean isDeepStyle() {
        return deepStyle || SkinManager.getInstance().isDeepMode();
    }

    /**
     * Tapping the layout in any mode without a case opens nothing.
     */
    private void openNowPlaying() {
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        // Opens the now-playing page that matches the current play mode
        switch (state.getPlayMode()) {
            case 1:
                NowPlayingFragment.openPlayerPage();
                break;
            case 5:
                NowPlayingFmFragment.openNowPlayingFm();
                break;
            case 4:
                TSNowPlayingFragment.openNowPlaying();
                break;
        }
    }

    /**
     * Each state change triggers a full redraw; progress-only changes arrive through
     * progressListener instead.
     */
    private final PlayerStateManager.StateListener stateListener = state -> {
        KwLogger.debug("VerticalPlayController", "PlayerStateChangeListener");
        updatePlayerState(state);
    };

    private final PlayerStateManager.StateObserver progressListener = state -> updateProgress(state);

    /**
     * Texts first, then the play/pause icon by status, then cover, favorite and progress, so one
     * call refreshes the whole bar.
     */
    void updatePlayerState(PlayerState state) {
        KwLogger.debug("VerticalPlayController", "updatePlayerState:" + state.getStatus());
        ViewUtils.setText(state.getAppName(), songNameText);

        ViewUtils.setText(" - " + state.getTagline(), artistText);

        KwRequestManager requestManager = imageRequestBuilder;

        // BUFFERING shows the loader and leaves the icon to showBuffering; the listed stopped
        // states hide the loader and show the play icon; any other status changes neither.
        switch (state.getStatus()) {
            case PLAYING: {
                setLoading(false);
                if (playPauseView != null && requestManager != null) {
                    int resId = isDeepStyle() ? R.drawable.btn_pause_ver_deep : R.drawable.btn_pause_ver;
                    // Icons go through the image request manager with cache disabled rather than a
                    // direct setImageResource.
                    requestManager.loadResId(resId).apply(defaultRequestOptions).into(playPauseView);
                }
                break;
            }
            case PAUSE:
            case STOP:
            case INIT:
            case FAILED: {
                setLoading(false);
                if (playPauseView != null && requestManager != null) {
                    int resId = isDeepStyle() ? R.drawable.btn_play_ver_deep : R.drawable.btn_play_ver;
                    requestManager.loadResId(resId).apply(defaultRequestOptions).into(playPauseView);
                }
                break;
            }
            case BUFFERING: {
                setLoading(true);
                break;
            }
            default:
                break;
        }
        if (coverView != null && requestManager != null) {
            // The state's subtitle string is loaded as the cover image; the placeholder and
            // fallback drawables cover the loading and missing cases.
            requestManager.loadString(state.getSubtitle()).apply(coverRequestOptions).into(coverView);
        }

        updateFavorite();
        updateProgress(state);
    }

    /**
     * Reads the manager's current state rather than the state passed to updatePlayerState. The
     * button shows only when isShuffle is true, and INVISIBLE keeps its space in the layout. When
     * isLoaded is true it shows the unfavorite text in the unfavorite color; otherwise the
     * favorite text in the style-dependent color.
     */
    private void updateFavorite() {
        if (favoriteView != null) {
            PlayerState state = PlayerStateManager.getInstance().getPlayerState();
            boolean visible = state.isShuffle();
            favoriteView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (!visible) {
                return;
            }

            boolean favorite = state.isLoaded();

            favoriteView.setText(activity.getString(favorite ? R.string.unfavorite : R.string.favorite));

            int resId = isDeepStyle() ? R.color.favorite_deep : R.color.favorite_shallow;
            favoriteView.setTextColor(SkinManager.getInstance().getColor(favorite ? R.color.unfavorite : resId));
        }
    }

    void updateProgress(PlayerState state) {
        if (progressBar != null) {
            // Mode 5 hides the bar; its texts are left as they were.
            if (state.getPlayMode() == 5) {
                ViewUtils.setVisibility(View.GONE, progressBar);
            } else {
                ViewUtils.setVisibility(View.VISIBLE, progressBar);
                // Max comes from getDuration and secondary progress from getPlaylistIndex; while
                // seeking, only these and the total text change, so the thumb stays where the user
                // holds it.
                progressBar.setMax(state.getDuration());
                progressBar.setSecondaryProgress(state.getPlaylistIndex());

                durationText.setText(" / " + state.getTotalTimeText());

                if (!seeking) {
                    progressText.setText(state.getPositionText());
                    progressBar.setProgress(state.getPosition());
                }
            }
        }
    }

    /**
     * Reached only from setLoading when the animation exists: swaps in the buffering icon and
     * tints the animation with the skin's buffer color before it starts.
     */
    private void showBuffering() {
        if (playPauseView != null) {
            imageRequestBuilder.loadResId(R.drawable.play_buffer).apply(defaultRequestOptions)
                    .into(playPauseView);
        }
        if (loadingAnimation != null) {
            int resId = R.color.player_buffer_amin_color;
            int color = SkinManager.getInstance().getColor(resId);
            SkinTinter.getInstance().applyTint(loadingAnimation, color);
        }
    }

    /**
     * The static request manager and cover options are cleared, so the next constructor creates
     * them again. After this the activity field is null, so calls that read it, such as
     * updateFavorite or onProgressChanged, must not run on this instance.
     */
    public void release() {
        PlayerStateManager.getInstance().removePlayerStateListener(stateListener);
        PlayerStateManager.getInstance().removeProgressListener(progressListener);
        CircleImageUtils.removeFromCache(coverView);
        activity = null;
        imageRequestBuilder = null;
        coverRequestOptions = null;
    }

    public void setSoundEffectVisibility(int visibility) {
        if (soundEffectView != null) {
            soundEffectView.setVisibility(visibility);
        }
    }

    public void setVerticalVisibility(int visibility) {
        verticalLayout.setVisibility(visibility);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seeking) {
            // Treats progress as milliseconds: 125000 gives 125 seconds, so sec is 5 and min is 2,
            // formatted through text_song_time.
            int sec = progress / 1000 % 60;
            int min = progress / (1000 * 60);
            String duration = StringUtils.formatSafe(activity.getString(R.string.text_song_time), min, sec);
            progressText.setText(duration);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Mode 4 seeks through TingShuPlayHelper, every other mode through the main player; both
        // take the bar's progress in the same unit as the max set from getDuration.
        if (PlayerStateManager.getInstance().getPlayerState().getPlayMode() == 4) {
            TingShuPlayHelper.getInstance().seekTo(seekBar.getProgress());
        } else {
            ServiceLocator.getPlayer().seek(seekBar.getProgress());
        }
        // Clears the seeking flag later so progress updates take over again
        MessageManager.getInstance().addSubscriberForId(600, new MessageManager.MessageSubscriber() {

            @Override
            public void call() {
                seeking = false;
            }

        });
    }

    /**
     * Does nothing without a load view or when the value matches loadingShown. On show,
     * showBuffering runs before start so the icon and tint are in place; on hide the animation is
     * stopped but the play/pause icon is left for updatePlayerState to redraw.
     */
    public void setLoading(boolean loading) {
        if (loadView != null && loadingShown != loading) {
            loadingShown = loading;
            if (loading) {
                loadView.setVisibility(View.VISIBLE);
                if (loadingAnimation != null) {
                    showBuffering();
                    loadingAnimation.start();
                }
            } else {
                loadView.setVisibility(View.GONE);
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
            }
        }
    }

    /**
     * Picks resource ids for the deep set, then overrides them for the light set. Storing the flag
     * makes later isDeepStyle calls follow it, and the closing updatePlayerState redraws the
     * status icons and favorite color in the new style.
     */
    public void applySkin(boolean deepStyle) {
        this.deepStyle = deepStyle;

        int normalIconColor = R.color.icon_color;
        int textIconColor = R.color.kw_color_white6;
        int preBtn = R.drawable.play_pre_deep;
        int nextBtn = R.drawable.play_next_deep;
        int artistColor = R.color.text_color_down;
        int backgroundColor = R.color.play_ctrl_bg_deep;
        if (!deepStyle) {
            normalIconColor = R.color.bar_home_name_color;
            textIconColor = R.color.kw_color_black5;
            preBtn = R.drawable.play_pre;
            nextBtn = R.drawable.play_next_ver;
            artistColor = R.color.bar_home_artist_color;
            backgroundColor = R.color.play_ctrl_bg;
        }
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(normalIconColor), songNameText, progressText);
        ViewUtils.setImageResource(preBtn, previousView);
        ViewUtils.setImageResource(nextBtn, nextView);
        ViewUtils.setImageResource(!deepStyle ? R.drawable.play_pre : R.drawable.play_pre_deep, previousView);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(textIconColor), durationText);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(artistColor), artistText);

        if (progressBar != null) {
            int resid = deepStyle ? R.drawable.player_seekbar_deep_style : R.drawable.player_seekbar_style;
            progressBar.setProgressDrawable(SkinManager.getInstance().getDrawable(resid));
            progressBar.setThumb(SkinManager.getInstance().getDrawable(R.drawable.seekbar_thumb_new));
        }
        // The background color is applied to the whole vertical layout, which is also the view
        // whose click opens the now-playing page.
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(backgroundColor), verticalLayout);
        updateFavorite();
        updatePlayerState(PlayerStateManager.getInstance().getPlayerState());
    }
}
