/*
 * Plays a relaxation scene made of a looping background video and a separate audio track. Each one
 * comes from a cached file when the presenter reports one; otherwise it streams from the scene's
 * remote source while a download starts. One play/pause control drives both players together.
 * Audio focus is requested before audio starts, a loss of focus pauses both players, and focus is
 * abandoned on release. The main music player's state is captured on first creation, or restored
 * from saved state, so it can be continued when the user leaves the page.
 */
package cn.zenrevik.kwmusiccar.ui.relax;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.uilib.FullScreenVideoView;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.BasePresenter;
import cn.zenrevik.base.util.ResourceDimens;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mvp.presenter.SceneDownloadPresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayErrorInfo;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.kwplayer.KwPlayer;
import cn.zenrevik.service.kwplayer.KwPlayerFactory;
import cn.zenrevik.service.kwplayer.PlayStateListener;

import mvpview.RelaxView;

import app.navigation.NavArguments;
import app.navigation.NavigationManager;

import app.core.ServiceLocator;

import imageutil.ImageUtils;

public class RelaxSubFragment extends BaseMvpFragment<RelaxView, SceneDownloadPresenter> implements RelaxView, View.OnClickListener, AudioManager.OnAudioFocusChangeListener {

    private FullScreenVideoView videoView;
    private ImageView playPauseView;

    /**
     * Main player's play mode, read on first creation and carried through saved instance state. It
     * is handed to continuePlay when the players are released.
     */
    private int playType;
    /**
     * True when the main player or the play control reported PLAYING or BUFFERING as this page
     * first opened. Only then does release continue the main playback.
     */
    private boolean isMusicPlaying;
    /**
     * Audio player. It stays null until playAudio gets audio focus, and it is nulled again on
     * release or before each new playAudio call, so every use checks for null.
     */
    private KwPlayer kwMediaPlayer;

    /**
     * Icon ids from the "payPauseRids" argument: index 0 is shown while playing and index 1 while
     * paused. With fewer than two entries the icon is never changed.
     */
    private int[] payPauseResIds;

    private StatusView viewHelper;
    private SoundSceneInfo soundSceneInfo;
    private boolean isPadLayout;
    private AudioManager audioManager;
    /**
     * True while the current audio source is a cached file. The first error clears it and switches
     * to the remote source, so a second error goes to showPlayError.
     */
    private boolean hasAudioCache;
    private boolean hasVideoCache;
    /**
     * Starts true, is cleared by onSaveInstanceState and set again by onStart.
     */
    private boolean backByUser = true;
    /**
     * Last non-empty URL passed to playAudio, which onReplay uses to restart the audio.
     */
    private String audioUrl;
    /**
     * Set when a focus loss pauses playback, so the next gain resumes it.
     */
    private boolean pausedByFocus;

    @Override
    public boolean isTopBarEnabled() {
        return false;
    }

    public RelaxSubFragment() {
        this.setLayoutId(R.layout.fragment_sub_relax);
    }

    @Override
    public SceneDownloadPresenter createPresenter() {
        // Built lazily so the several createPresenter calls in onViewCreated and in the error
        // handlers all share one presenter.
        if (this.presenter == null) {
            this.presenter = new SceneDownloadPresenter();
        }
        return this.presenter;
    }

    @Override
    public String getPageType() {
        return "Any";
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // All four loss codes, including AUDIOFOCUS_NONE, pause playback. The flag is set only if
        // audio was actually playing, so a later gain does not start a scene the user had paused.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_NONE:
                if (kwMediaPlayer != null && isPlaying(kwMediaPlayer)) {
                    pausedByFocus = true;
                }
                pauseForFocusLoss();
                break;

            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                // Resume only what a focus loss paused
                if (pausedByFocus) {
                    resumePlayback();
                    pausedByFocus = false;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.relax_play_pause) {
            togglePlayPause();
        } else if (id == R.id.tv_icon_back) {
            NavigationManager.navigateUp();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // backByUser is false when the view is destroyed after onSaveInstanceState, so the main
        // music is not resumed then.
        releasePlayers(backByUser);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the coming teardown as not caused by the user leaving the page. onStart sets the
        // flag back once the fragment is visible again.
        backByUser = false;
        // Read back in onViewCreated in place of querying the main player, because by then the
        // relax audio may be what is playing.
        outState.putBoolean("MUSIC_PLAYING", isMusicPlaying);
        outState.putInt("PLAY_TYPE", playType);
        KwLogger.info("soundSceneInfo", "relax onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
        backByUser = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Picks the pad video URL, the pad cache entry and the pad margins for the play/pause
        // button.
        isPadLayout = BasePresenter.shouldUsePortraitLayout();
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Without arguments, soundSceneInfo and payPauseResIds stay null: getVideoUrl returns ""
        // and the icon is never updated.
        if (getArguments() != null) {
            soundSceneInfo = (SoundSceneInfo) NavArguments.getValue(getArguments(), "soundSceneInfo");
            payPauseResIds = getArguments().getIntArray("payPauseRids");
        }
        ImageUtils.invisibleView(view.findViewById(R.id.text_title));
        ImageUtils.invisibleView(view.findViewById(R.id.iv_search));
        ImageUtils.invisibleView(view.findViewById(R.id.iv_top_relax));
        ImageUtils.invisibleView(view.findViewById(R.id.iv_top_home));
        ImageUtils.invisibleView(view.findViewById(R.id.iv_kids_module_entry));

        TextView backView = view.findViewById(R.id.tv_icon_back);
        backView.setTextColor(getResources().getColor(R.color.white));
        backView.setOnClickListener(this);
        playPauseView = view.findViewById(R.id.relax_play_pause);
        if (isPadLayout) {
            ViewGroup.MarginLayoutParams qsLp = (ViewGroup.MarginLayoutParams) playPauseView.getLayoutParams();
            qsLp.leftMargin = ResourceDimens.getDimensionPixelOffset(getContext(), R.dimen.x58);
            qsLp.bottomMargin = ResourceDimens.getDimensionPixelOffset(getContext(), R.dimen.y73);
            playPauseView.setLayoutParams(qsLp);
        }
        playPauseView.setOnClickListener(this);
        viewHelper = new StatusView(view, null);
        // The loading state stays until the video reports its first rendered frame.
        viewHelper.showLoading();
        updatePlayPauseIcon(false);

        videoView = view.findViewById(R.id.video_view);
        videoView.setInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // 3 is MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START. The play/pause button appears
                // only once video is actually on screen.
                if (3 == what) {
                    if (viewHelper != null) viewHelper.hideStateAndLoading();
                    ImageUtils.showView(playPauseView);
                }
                return false;
            }
        });
        videoView.setErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                KwLogger.debug("soundSceneInfo", "relax play v hasVideoCache\uff1a" + hasVideoCache + "err: " + what + ", " + extra);
                // A failing cached file is dropped for the remote URL and a fresh download is
                // started. hasVideoCache is cleared, so a later error is handled as uncached.
                if (hasVideoCache) {
                    hasVideoCache = false;
                    videoView.setVideoUrl(getVideoUrl());
                    videoView.startVideo();
                    createPresenter().download(soundSceneInfo, false, isPadLayout);
                    KwLogger.debug("soundSceneInfo", "relax play v err: " + what + ", " + extra);
                } else if (what == -110) {
                    showPlayError(-110);
                }
                return true;
            }
        });

        // An empty cached path means no cache exists. The remote URL is then played and a download
        // of the video is started at the same time.
        String videoUrl = createPresenter().getCachedPath(soundSceneInfo, false, isPadLayout);
        if (TextUtils.isEmpty(videoUrl)) {
            hasVideoCache = false;
            videoUrl = getVideoUrl();
            createPresenter().download(soundSceneInfo, false, isPadLayout);
            KwLogger.debug("soundSceneInfo", "relax no v cache");
        } else {
            hasVideoCache = true;
        }
        KwLogger.debug("soundSceneInfo", "relax video:" + videoUrl);
        videoView.setLoop(true);
        videoView.setVideoUrl(videoUrl);
        videoView.startVideo();

        // A failure in this block skips the music-state capture below. isMusicPlaying then stays
        // false, so release will not continue the main playback.
        try {
            String audioUrl = createPresenter().getCachedPath(soundSceneInfo, true, isPadLayout);
            if (TextUtils.isEmpty(audioUrl)) {
                hasAudioCache = false;
                audioUrl = getAudioUrl();
                createPresenter().download(soundSceneInfo, true, isPadLayout);
                KwLogger.debug("soundSceneInfo", "relax no a cache");
            } else {
                hasAudioCache = true;
            }
            KwLogger.debug("soundSceneInfo", "relax audio:" + audioUrl);
            // Audio starts right after the video, and both start on their own. Until the first
            // player callback, the icon shows paused.
            playAudio(audioUrl);
            // On first creation, either status counts. For example, proxy PLAYING with delegate
            // PAUSED still gives true. A null status is ignored.
            if (savedInstanceState == null) {
                playType = PlayerStateManager.getInstance().getPlayerState().getPlayMode();
                PlayProxy.Status playProxyStatus = ServiceLocator.getPlayer().getStatus();
                PlayDelegate.Status playDelegateStatus = ServiceLocator.getPlayControl().getStatus();
                if (playProxyStatus != null) {
                    if (playProxyStatus == PlayProxy.Status.PLAYING
                        || playProxyStatus == PlayProxy.Status.BUFFERING
                    ) {
                        isMusicPlaying = true;
                    }
                }
                if (playDelegateStatus != null) {
                    if (
                        playDelegateStatus == PlayDelegate.Status.PLAYING
                            || playDelegateStatus == PlayDelegate.Status.BUFFERING
                    ) {
                        isMusicPlaying = true;
                    }
                }
            } else {
                // Falls back to the current field values if a key is missing from the saved
                // bundle.
                isMusicPlaying = savedInstanceState.getBoolean("MUSIC_PLAYING", isMusicPlaying);
                playType = savedInstanceState.getInt("PLAY_TYPE", playType);
                KwLogger.info("soundSceneInfo", "relax savedInstance isMusicPlaying:" + isMusicPlaying + ",playType:" + playType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getAudioUrl() {
        // When there is no audio cache, the value from SceneDownloadPresenter.getDisplayName is
        // what playAudio receives.
        return SceneDownloadPresenter.getDisplayName(soundSceneInfo);
    }

    private String getVideoUrl() {
        // A null scene yields "". The pad layout uses the pad-specific video URL.
        return soundSceneInfo == null ? "" : (isPadLayout ? soundSceneInfo.getPadVideoUrl() : soundSceneInfo.getVideoUrl());
    }

    private boolean isPlaying(KwPlayer player) {
        // Compares the player's integer status with PlayProxy.Status ordinals, so both PLAYING and
        // BUFFERING count as playing.
        return player.getStatusCode() == PlayProxy.Status.PLAYING.ordinal() || player.getStatusCode() == PlayProxy.Status.BUFFERING.ordinal();
    }

    /**
     * Mirrors the video error path. A cached source falls back once to the remote source and
     * restarts the download; an error on a remote source goes to showPlayError, where isSuccess is
     * the error code.
     */
    private void handleAudioError(int isSuccess, String errorMsg) {
        KwLogger.debug("soundSceneInfo", "relax play audio hasAudioCache\uff1a" + hasAudioCache + "err: " + isSuccess + ", " + errorMsg);
        if (hasAudioCache) {
            hasAudioCache = false;
            try {
                // playAudio releases the failed player first and requests focus again before
                // creating a new one.
                playAudio(getAudioUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            createPresenter().download(soundSceneInfo, true, isPadLayout);
            KwLogger.debug("soundSceneInfo", "relax play a err: " + isSuccess + ", " + errorMsg);
        } else {
            showPlayError(isSuccess);
        }
    }

    private void pauseForFocusLoss() {
        // Does nothing unless audio is playing, so the video and the icon are left alone while the
        // user has paused.
        if (kwMediaPlayer != null && isPlaying(kwMediaPlayer)) {
            kwMediaPlayer.pause();
            if (videoView != null) {
                videoView.pauseVideo();
            }
            updatePlayPauseIcon(false);
        }
    }

    private void togglePlayPause() {
        // Both players must exist, so this becomes a no-op after releasePlayers or when playAudio
        // was denied focus.
        if (videoView == null || kwMediaPlayer == null) return;
        if (isPlaying(kwMediaPlayer)) {
            kwMediaPlayer.pause();
            videoView.pauseVideo();
            updatePlayPauseIcon(false);
        } else {
            // Focus is requested again on each resume. If it is denied, both players stay paused
            // and a toast explains why.
            if (requestAudioFocus()) {
                kwMediaPlayer.start();
                videoView.startVideo();
                updatePlayPauseIcon(true);
            } else {
                ToastUtil.showOnMain(getString(R.string.req_audio_focus_fail));
            }
        }
    }

    private void showPlayError(final int errorCode) {
        // Picks the toast text: -110 means a network timeout, 101 means no network, and any other
        // code shows the generic play error.
        MessageManager.getInstance().unregisterSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                KwLogger.debug("soundSceneInfo", "processError\uff1a" + errorCode);
                switch (errorCode) {
                    case -110:
                        ToastUtil.showOnMain(getString(R.string.network_timeout));
                        break;
                    case 101:
                        ToastUtil.showOnMain(getString(R.string.network_no_available));
                        break;
                    default:
                        ToastUtil.showOnMain(getString(R.string.play_error));
                }
            }
        });

        // Releases both players as if the user had left, which can continue the main music, and
        // shows the paused icon.
        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                releasePlayers(true);
                updatePlayPauseIcon(false);
            }
        });
    }

    /**
     * Stops and releases the audio and stops the video. The video listeners are detached so no
     * more callbacks reach this fragment, and the nulled fields make later toggles or pauses
     * harmless. The parameter shadows the field of the same name.
     */
    private void releasePlayers(boolean backByUser) {
        if (kwMediaPlayer != null) {
            kwMediaPlayer.stop();
            kwMediaPlayer.release();
            kwMediaPlayer = null;
        }
        if (videoView != null) {
            videoView.stopVideo();
            videoView.setInfoListener(null);
            videoView.setErrorListener(null);
            videoView = null;
        }
        abandonAudioFocus();
        KwLogger.info("soundSceneInfo", "relax release isMusicPlaying:" + isMusicPlaying + ",backByUser:" + backByUser);
        // Main playback continues only if it was playing when the page opened and this release is
        // not part of a state save.
        if (isMusicPlaying && backByUser) {
            PlayController.getInstance().continuePlay(playType, ContinuePlayFrom.RELAX);
        }
    }

    /**
     * Asks for lasting focus on STREAM_MUSIC, with this fragment as the listener. A missing
     * AudioManager counts as denied.
     */
    private boolean requestAudioFocus() {
        if (audioManager == null) {
            KwLogger.debug("soundSceneInfo", "relax audioManager null");
            return false;
        }
        int r = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return r == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void resumePlayback() {
        try {
            // Starts only a paused player. Any exception from the player is dropped, leaving the
            // icon as it was.
            if (kwMediaPlayer != null && !isPlaying(kwMediaPlayer)) {
                kwMediaPlayer.start();
                if (videoView != null) videoView.startVideo();
                updatePlayPauseIcon(true);
            }
        } catch (Exception ignored) {
        }
    }

    private void updatePlayPauseIcon(final boolean playing) {
        // Returns early on a missing or too-short id array. The same check is repeated inside the
        // callback body.
        if (payPauseResIds == null || payPauseResIds.length <= 1) return;

        MessageManager.getInstance().unregisterSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                if (payPauseResIds == null || payPauseResIds.length <= 1) return;
                // Index 0 is the playing icon and index 1 the paused icon.
                if (playing) {
                    playPauseView.setImageResource(payPauseResIds[0]);
                } else {
                    playPauseView.setImageResource(payPauseResIds[1]);
                }
            }
        });
    }

    /**
     * Any previous player is released first, so at most one audio player exists. An empty URL or
     * denied focus leaves kwMediaPlayer null, which turns the play/pause toggle into a no-op.
     */
    private void playAudio(String url) throws Exception {
        if (kwMediaPlayer != null) {
            kwMediaPlayer.release();
            kwMediaPlayer = null;
        }
        if (TextUtils.isEmpty(url)) {
            KwLogger.error("soundSceneInfo", "relax play err: url is null");
            return;
        }
        // Stored before the focus request, so onReplay can retry even when this attempt was denied
        // focus.
        audioUrl = url;
        if (requestAudioFocus()) {
            kwMediaPlayer = KwPlayerFactory.create(AppConfig.getSchemaVersion(), new PlayerCallback(), 1);
            // STREAM_MUSIC is the same stream the focus request uses.
            kwMediaPlayer.setStreamType(AudioManager.STREAM_MUSIC);
            kwMediaPlayer.play(url, 0, 1);
        } else {
            ToastUtil.showOnMain(getString(R.string.req_audio_focus_fail));
        }
    }

    private void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        } else {
            KwLogger.debug("soundSceneInfo", "relax abound audioManager null");
        }
    }

    /**
     * Turns audio player events into icon updates. Buffering, prepare, start, resume and
     * seek-complete all show the playing icon, and onStatusChanged shows it only for PLAYING or
     * BUFFERING. Errors go to handleAudioError.
     */
    private class PlayerCallback implements PlayStateListener {
        @Override
        public void onReplay() {
            // Replays through playAudio, which builds a new player for the stored URL and requests
            // focus again.
            if (!TextUtils.isEmpty(audioUrl)) {
                try {
                    playAudio(audioUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onBufferProgress(float percent) {
            updatePlayPauseIcon(true);
        }

        @Override
        public void onPlayPrepared() {
            updatePlayPauseIcon(true);
        }

        @Override
        public void onPlayResumed() {
            updatePlayPauseIcon(true);
        }

        @Override
        public void onPlayStarted() {
            updatePlayPauseIcon(true);
        }

        @Override
        public void onSeekStart(int from, int to) {

        }

        @Override
        public void onPositionUpdate(int position) {

        }

        @Override
        public void onBufferingUpdate(int percent) {
            updatePlayPauseIcon(true);
        }

        @Override
        public void onPlayError(PlayErrorInfo errorInfo) {
            handleAudioError(
                    errorInfo.code, errorInfo.message
            );
        }

        @Override
        public void onSeekComplete(int position, long time) {
            updatePlayPauseIcon(true);
        }

        @Override
        public void onStatusChanged(PlayDelegate.Status status) {
            // Any status other than PLAYING or BUFFERING, such as paused or stopped, shows the
            // paused icon.
            updatePlayPauseIcon(status == PlayDelegate.Status.PLAYING || status == PlayDelegate.Status.BUFFERING);
        }
    }
}
