/*
 * Drives the vertical play bar of YoungModeActivity: it finds the bar's views, wires their clicks
 * to one shared listener, and mirrors the global player state onto them. The three-argument
 * constructor registers a listener with PlayerStateManager and draws the current state at once.
 * Later, onPlayerStateChanged feeds a state through handlePlayerState into updatePlayerView, which
 * sets the song name, picks the play, pause or loading look from the status ordinal, and loads the
 * cover image. The listener stays registered until release is called.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.imageloader.CircleCropTransformation;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RoundedImageDrawable;
import cn.zenrevik.base.imageloader.glide.KwRequestManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.OperationThrottleUtil;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.skin.SkinTinter;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class VerticalPlayController {

    /**
     * Set to null by release; nothing else here reads it after construction.
     */
    private YoungModeActivity activity;

    private View playControlLayout;

    // 歌曲歌手图片
    private ImageView songCover;
    /**
     * Obtained once for the activity and reused by every cover load in updatePlayerView.
     */
    private KwRequestManager imageRequestManager;
    /**
     * Built once in the constructor and applied to every cover load, so all covers share the same
     * placeholder, circle crop and cache setting.
     */
    private KwRequestOptions requestOptions;

    // 播放按钮
    private ImageView playPauseView;

    // 下一个按钮
    private ImageView nextView;

    // 加载view
    private LoadView loadView;

    // 加载动画
    private AnimationDrawable bufferAnimation;

    // 是否在加载中
    private boolean loading;

    // 歌名
    private TextView songNameView;

    // 播放状态监听
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener = new YoungModePlayerStateListener(this);

    // 点击事件监听
    private View.OnClickListener clickListener = YoungModeClickListener.INSTANCE;

    /**
     * Chains to the next constructor with isRecentChapterShow set to false.
     */
    public VerticalPlayController(YoungModeActivity activity) {
        this(activity, false);
    }

    public VerticalPlayController(YoungModeActivity activity, boolean isRecentChapterShow) {
        // Chains to the main constructor with the deep play-controller background drawable.
        this(activity, isRecentChapterShow, R.drawable.background_playcontroller_deep);
    }

    /**
     * Each constructor ends here; the views are looked up in the activity's current layout, and
     * the bar, play, next and song-name views are used without a null check, so they must exist or
     * this throws NullPointerException.
     */
    public VerticalPlayController(YoungModeActivity activity, boolean isRecentChapterShow, int bgRes) {
        this.activity = activity;
        playControlLayout = activity.findViewById(R.id.layout_play_control_vertical);
        playControlLayout.setOnClickListener(clickListener);
        songCover = activity.findViewById(R.id.iv_song_cover);
        // The x16 dimension, rounded to whole pixels, is passed as is to setRadiusPercent of the
        // fallback cover.
        int dp16 = this.activity.getResources().getDimensionPixelOffset(R.dimen.x16);
        RoundedImageDrawable fallbackDrawable = new RoundedImageDrawable(this.activity, R.drawable.lyric_cover_loading);
        fallbackDrawable.setRadiusPercent(dp16);
        fallbackDrawable.setShape(2);
        // The rounded loading drawable serves both as placeholder while a cover loads and as
        // fallback when there is none; the loaded image is cropped to a circle and caching is
        // turned off.
        requestOptions = ImageManager.getDefaultRequestOptions()
                .setFallback(fallbackDrawable)
                .setPlaceholder(fallbackDrawable)
                .setTransformation(new CircleCropTransformation(this.activity))
                .disableCache();
        imageRequestManager = ImageManager.requestManagerForFragmentActivity(this.activity);

        // 播放按钮
        playPauseView = activity.findViewById(R.id.iv_play_pause);
        // 下一首按钮
        nextView = activity.findViewById(R.id.iv_next);

        // 加载动画
        loadView = activity.findViewById(R.id.lv_loading);
        // bufferAnimation stays null unless the loading view exists and its drawable is an
        // AnimationDrawable; every later use of the animation checks for null.
        if (loadView != null && loadView.getDrawable() != null && loadView.getDrawable() instanceof AnimationDrawable) {
            bufferAnimation = (AnimationDrawable) loadView.getDrawable();
        }

        // 下一个按钮资源
        nextView.setImageDrawable(
                SkinManager.getInstance().getDrawable(R.drawable.youngmode_next)
        );

        // 设置歌名
        songNameView = activity.findViewById(R.id.tv_song_name);
        songNameView.setFocusable(true);
        songNameView.setTextColor(SkinManager.getInstance().getColor(R.color.bar_home_name_color));

        // 点击事件
        playPauseView.setOnClickListener(clickListener);
        nextView.setOnClickListener(clickListener);
        ViewUtils.setOnClickListener(clickListener, activity.findViewById(R.id.seekbar_play_progress));

        // Registration comes before the first refresh, and every later state change reaches this
        // controller until release unregisters it.
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
        // Draws the current player state right away instead of waiting for the first change.
        refreshPlayerState();
    }

    /**
     * Static entry for clicks; decisions are made from the view id alone, so no controller
     * instance is needed.
     */
    public static void onControlClick(View v) {
        handleControlClick(v);
    }

    /**
     * Static bridge taking an explicit controller instance; comp must not be null.
     */
    public static void onPlayerStateChanged(VerticalPlayController comp, PlayerState state) {
        comp.handlePlayerState(state);
    }

    private void handlePlayerState(PlayerState state) {
        byte[] switches1 = SwordSwitches.switches1;
        // When SwordSwitches holds a byte array with the tested bit set and SwordProxy reports the
        // call as supported, the method returns at once and nothing below runs; the same guard,
        // with a different bit and call number, opens each method below.
        if (switches1 != null && (switches1[734] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 5874).isSupported) {
            return;
        }
        KwLogger.debug("VerticalPlayController", "PlayerStateChangeListener");
        updatePlayerView(state);
    }

    private static void handleControlClick(View v) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[733] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(v, null, 5869).isSupported) {
            return;
        }
        // Only the play/pause and next buttons act; clicks on the bar itself, the progress bar or
        // any other id fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.iv_play_pause: {
                // Both buttons share one throttle key, so a tap on either can be dropped if it
                // comes too soon after a tap on the other; a blocked tap returns without acting.
                if (!OperationThrottleUtil.allowCall("click_can_excute")) {
                    return;
                }
                PlayController.getInstance().togglePlayPause();
                break;
            }
            case R.id.iv_next: {
                if (!OperationThrottleUtil.allowCall("click_can_excute")) {
                    return;
                }
                // The skip is tagged with the touchscreen play source.
                PlayController.getInstance().playNext(PlayFrom.TOUCHSCREEN.getValue());
                break;
            }
        }
    }

    // 显示缓冲状态
    private void showBufferingState() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[732] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5862).isSupported) {
            return;
        }
        if (playPauseView != null) {
            playPauseView.setImageResource(R.drawable.youngmode_play_buffer_bg);
        }

        // 加载动画
        if (bufferAnimation != null) {
            // The tint color is read from SkinManager on each call, so a skin change shows the
            // next time buffering is displayed.
            int color = SkinManager.getInstance().getColor(R.color.youngmode_player_buffer_amin_color);
            SkinTinter.getInstance().applyTint(bufferAnimation, color);
        }
    }

    // 更新播放状态
    private void updatePlayerView(PlayerState state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[731] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 5850).isSupported) {
            return;
        }
        KwLogger.debug("VerticalPlayController", "updatePlayerState:" + state.getStatus());

        // The song-name view shows the state's app name.
        ViewUtils.setText(state.getAppName(), songNameView);

        // Cases follow the status enum's ordinal: 0 stops loading and shows the play icon, 1 stops
        // loading and shows the pause icon, 2 starts loading, and any other ordinal shows the play
        // icon but leaves the loading state as it was.
        switch (state.getStatus().ordinal()) {
            case 0: {
                setLoading(false);
                if (playPauseView != null) {
                    playPauseView.setImageResource(R.drawable.youngmode_play);
                }
                break;
            }
            case 2: {
                // When the buffer animation exists, setLoading(true) also swaps the play button to
                // the buffer image through showBufferingState.
                setLoading(true);
                break;
            }
            case 1: {
                setLoading(false);
                if (playPauseView != null) {
                    playPauseView.setImageResource(R.drawable.youngmode_pause);
                }
                break;
            }
            default: {
                if (playPauseView != null) {
                    playPauseView.setImageResource(R.drawable.youngmode_play);
                }
                break;
            }
        }

        // 歌曲图片
        if (songCover != null) {
            // The string from getSubtitle is loaded on every state update, even when it has not
            // changed, using the shared options built in the constructor.
            imageRequestManager.loadString(state.getSubtitle()).
                    apply(requestOptions).
                    into(songCover);
        }
    }

    // 释放
    public void release() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[730] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5846).isSupported) {
            return;
        }
        // After this the controller gets no more state updates; the views and request manager are
        // kept, so the controller is not meant to be used again.
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener);
        activity = null;
    }

    // 加载状态
    public void setLoading(boolean loading) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[732] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(loading, this, 5858).isSupported) {
            return;
        }
        // The flag changes only when loadView exists and the value differs, so repeated calls with
        // the same value do nothing, and without loadView the flag always stays false.
        if (loadView != null && this.loading != loading) {
            this.loading = loading;

            if (this.loading) {
                loadView.setVisibility(View.VISIBLE);
                if (bufferAnimation != null) {
                    // showBufferingState runs before start so the button image and tint are
                    // already set when the animation begins.
                    showBufferingState();
                    bufferAnimation.start();
                }
            } else {
                // GONE also frees the loading view's space in the layout, unlike INVISIBLE.
                loadView.setVisibility(View.GONE);
                if (bufferAnimation != null) {
                    bufferAnimation.stop();
                }
            }
        }
    }

    // 刷新状态
    public void refreshPlayerState() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[733] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5866).isSupported) {
            return;
        }
        // Reads the state PlayerStateManager holds now and redraws the whole bar from it.
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        updatePlayerView(state);
    }
}
