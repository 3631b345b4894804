/*
 * Runs a media browser service that publishes the app player's state, metadata and a queue of at
 * most one item to a MediaSessionCompat. It also turns commands from outside controllers into the
 * app's own media-button broadcast or into direct player calls. onCreate builds the session, fills
 * the queue and registers two PlayerStateManager listeners, and onDestroy removes them again.
 * Metadata is rebuilt from PlayerStateManager and ServiceLocator on each call, with album art
 * taken from MediaDisplayImageManager or downloaded into it. Nearly every method first checks a
 * SwordSwitches bit and skips its own body when SwordProxy reports the call as supported.
 */
package cn.zenrevik.mod.mediaSession;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ServiceHelper;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.service.MainService;

import app.core.ServiceLocator;
import app.core.ModuleRegistry;
import app.hooks.CustomizerHolder;
import app.hooks2.RouteConfig;
import download.DownloadManager;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;
import com.tencent.xpm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class KwMediaSessionService extends MediaBrowserServiceCompat {
    /**
     * Static, so it is shared across service instances, and only putMetadata writes to it. Keys
     * are media id strings. The TreeMap keeps them sorted, but getMediaItems reads entries by key
     * and never iterates the map.
     */
    private static final TreeMap<String, MediaMetadataCompat> metadataCache = new TreeMap<>();
    /**
     * Set in onCreate, and onDestroy leaves it as is. getInstance returns null until a service has
     * been created, and both artwork entry points call through it without checking.
     */
    private static KwMediaSessionService instance;
    /**
     * Replaced by a new helper each time initPlaybackHelper runs, which happens on every
     * connectPlayback call.
     */
    private static PlaybackHelper playbackHelper;
    private MediaSessionCompat mediaSession;
    private MediaSessionCallback sessionCallback;
    /**
     * Both listeners are created with this service and held in fields. That way onDestroy removes
     * the same instances that onCreate added.
     */
    private PlayerStateManager.PlayerStateChangeListener playerStateListener = new SessionPlayerListener(this);
    private PlayerStateManager.ProgressChangeListener playQueueListener = new PlayerStateForwarder(this);
    /**
     * Reused for every publish. publishPlaybackState overwrites both the actions and the state
     * before each build, so no values carry over from the previous state.
     */
    private PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
    /**
     * updateQueue clears this list before it adds an item, and it also clears it when there is no
     * play content, so the list never holds more than one entry. The same list object is passed to
     * setQueue each time.
     */
    private final List<MediaSessionCompat.QueueItem> queueItems = new ArrayList<>();
    /**
     * Read from resources when the service object is constructed. It is then written under the
     * custom appName key of every metadata that buildMetadata returns.
     */
    private final String appName = App.getInstance().getResources().getString(R.string.app_name);

    /**
     * Static entry point that needs no running service. It builds a fresh PlaybackHelper and then
     * connects it. initPlaybackHelper must run first, or playbackHelper would still be null when
     * connect is called.
     */
    public static void connectPlayback() {
        byte[] switches = SwordSwitches.switches1;
        // When the switch array exists, the given bit is set and the proxy reports the call as
        // supported, the method returns without connecting. Most methods below open with the same
        // gate, each with its own bit and id.
        if (switches != null && (switches[786] >> 2 & 1) > 0 && SwordProxy.proxyOneArg((Object) null, (Object) null, 6291).isSupported) {
            return;
        }
        Log.e("KwMediaSessionService", "播放服务connect");
        initPlaybackHelper();
        playbackHelper.connect();
    }

    private static void initPlaybackHelper() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[786] >> 3 & 1) > 0 && SwordProxy.proxyOneArg((Object) null, (Object) null, 6292).isSupported) {
            return;
        }
        playbackHelper = new PlaybackHelper(App.getInstance());
        // The connect listener's onConnected body is empty, so nothing here reacts when the helper
        // connects.
        playbackHelper.setConnectListener(new PlaybackHelper.ConnectListener() {
            @Override
            public void onConnected() {
            }
        });
    }

    public static KwMediaSessionService getInstance() {
        return instance;
    }

    private static int toPlaybackStateCode(PlayerState playerState) {
        byte[] switches = SwordSwitches.switches1;
        // When the gate's proxy is supported, its result is cast to Integer and returned in place
        // of the mapping below.
        if (switches != null && (switches[789] >> 2 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(playerState, (Object) null, 6315);
            if (proxy.isSupported) {
                return ((Integer) proxy.result).intValue();
            }
        }
        // The default is STATE_PAUSED, so FAILED, STOP, INIT and PAUSE all report as paused. Only
        // PLAYING and BUFFERING get their own states, and any other status becomes STATE_NONE.
        // This mapping never produces STATE_STOPPED.
        int stateCode = PlaybackStateCompat.STATE_PAUSED;
        switch (playerState.getStatus()) {
            case FAILED:
            case STOP:
            case INIT:
            case PAUSE:
                break;
            case PLAYING:
                stateCode = PlaybackStateCompat.STATE_PLAYING;
                break;
            case BUFFERING:
                stateCode = PlaybackStateCompat.STATE_BUFFERING;
                break;
            default:
                stateCode = PlaybackStateCompat.STATE_NONE;
                break;
        }
        return stateCode;
    }

    // Supported transport actions for the given playback state
    private long getPlaybackActions(int state) {
        // Each branch returns a fixed action bitmask that publishPlaybackState puts on the
        // builder. Stopped, paused and playing each get their own mask. Every other state, such as
        // buffering, none, fast-forwarding or rewinding, gets the mask returned for non-playing
        // states.
        if (state == PlaybackStateCompat.STATE_STOPPED) {
            return 3126L;
        }
        if (state == PlaybackStateCompat.STATE_PAUSED) {
            return 3125L;
        }
        if (state != PlaybackStateCompat.STATE_PLAYING) {
            return 3639L;
        }
        return 3451L;
    }

    private int toMediaRepeatMode(int playMode) {
        // Maps the app's play mode to a session repeat mode. Mode 0 gives REPEAT_MODE_ONE and mode
        // 2 gives REPEAT_MODE_ALL. Modes 1 and 3, and any other value, fall through to
        // REPEAT_MODE_NONE.
        if (playMode == 0) {
            return PlaybackStateCompat.REPEAT_MODE_ONE;
        }
        if (playMode != 1 && playMode == 2) {
            return PlaybackStateCompat.REPEAT_MODE_ALL;
        }
        return PlaybackStateCompat.REPEAT_MODE_NONE;
    }

    private static void putMetadata(String mediaId, String title, String artist, String album, String genre, long duration, TimeUnit timeUnit, String description, int iconResId, String extra) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[789] >> 1 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{mediaId, title, artist, album, genre, Long.valueOf(duration), timeUnit, description, Integer.valueOf(iconResId), extra}, (Object) null, 6314).isSupported) {
            return;
        }
        // The duration is converted from the given unit to milliseconds, so 215 seconds are stored
        // as 215000. A second put with the same media id replaces the cached entry.
        metadataCache.put(mediaId, new MediaMetadataCompat.Builder().putString("android.media.metadata.MEDIA_ID", mediaId).putString("android.media.metadata.ALBUM", album).putString("android.media.metadata.ARTIST", artist).putLong("android.media.metadata.DURATION", TimeUnit.MILLISECONDS.convert(duration, timeUnit)).putString("android.media.metadata.GENRE", genre).putString("android.media.metadata.TITLE", title).build());
    }

    /**
     * Builds the browsable children from the player's now-playing list. Each non-null track is
     * written to metadataCache and then read straight back by its rid string. Each entry read back
     * becomes a MediaItem with flag 2, which marks it playable.
     */
    public static List<MediaBrowserCompat.MediaItem> getMediaItems() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[789] >> 0 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg((Object) null, (Object) null, 6313);
            if (proxy.isSupported) {
                return (List) proxy.result;
            }
        }
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        MusicList musicList = ServiceLocator.getPlayer().getNowPlayList();
        // A missing or empty list yields an empty list, and onLoadChildren passes it straight to
        // the browser.
        if (musicList != null && musicList.size() != 0) {
            try {
                List<MediaMetadataCompat> currentMetadata = new ArrayList<>();
                for (Music music : musicList) {
                    if (music != null) {
                        // The rid becomes the cache key through string concatenation. Two tracks
                        // with the same rid still give two items, because each one is read back
                        // right after it is written, before the next track overwrites the entry.
                        String mediaId = "" + music.rid;
                        String name = music.name;
                        // The track name fills both title and genre. music.duration is interpreted
                        // as seconds here.
                        putMetadata(mediaId, name, music.artist, music.album, name, music.duration, TimeUnit.SECONDS, name, cn.zenrevik.kwmusiccasvip.R.drawable.app_logo, name);
                        MediaMetadataCompat cached = metadataCache.get(mediaId);
                        if (cached != null) {
                            currentMetadata.add(cached);
                        }
                    }
                }
                // Items come from the current list only, in play order. The static cache is keyed
                // by the rid string and never removed, so it still holds tracks from earlier lists.
                for (MediaMetadataCompat metadata : currentMetadata) {
                    mediaItems.add(new MediaBrowserCompat.MediaItem(metadata.getDescription(), 2));
                }
                return mediaItems;
            } catch (Throwable e) {
                KwLogger.error("KwMediaSessionService", "getMediaItems e:" + e.getMessage());
                return null;
            }
        }
        return mediaItems;
    }

    public static Unit createArtwork(Bitmap bitmap) {
        // Delegates to createArtworkWithCheck. That method refreshes the session metadata with art
        // but starts no download, and it returns null unless the proxy supplies a Unit.
        return createArtworkWithCheck(bitmap);
    }

    public static Unit createArtworkCompat(Bitmap bitmap) {
        // Delegates to createArtworkFallback. Its body does the same metadata refresh as
        // createArtworkWithCheck, behind a different switch bit and proxy id.
        return createArtworkFallback(bitmap);
    }

    private static Unit createArtworkWithCheck(Bitmap bitmap) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[805] >> 0 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(bitmap, (Object) null, 6441);
            if (proxy.isSupported) {
                return (Unit) proxy.result;
            }
        }
        // updateMetadataImage(false) puts the cached or default bitmap into the metadata and never
        // calls downloadDisplayIcon. getInstance must already return a created service here.
        getInstance().updateMetadataImage(false);
        return null;
    }

    private static Unit createArtworkFallback(Bitmap bitmap) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[805] >> 3 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(bitmap, (Object) null, 6444);
            if (proxy.isSupported) {
                return (Unit) proxy.result;
            }
        }
        getInstance().updateMetadataImage(false);
        return null;
    }

    public static void dispatchStateChange(KwMediaSessionService kwMediaSessionService, PlayerState playerState) {
        // Static bridges into the private handlers. dispatchStateChange leads to a publish that
        // also refreshes metadata, and dispatchStateUpdate leads to a publish of state and
        // position only.
        kwMediaSessionService.handleStateChange(playerState);
    }

    public static void dispatchStateUpdate(KwMediaSessionService kwMediaSessionService, PlayerState playerState) {
        kwMediaSessionService.handleStateUpdate(playerState);
    }

    private void handleStateChange(PlayerState playerState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[805] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(playerState, this, 6448).isSupported) {
            return;
        }
        // Publishes state and position, then rebuilds metadata with art, which can start an image
        // download.
        updatePlaybackStateWithMetadata(playerState);
    }

    private void handleStateUpdate(PlayerState playerState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[805] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(playerState, this, 6446).isSupported) {
            return;
        }
        // Publishes only state and position. No metadata or bitmap work is done on this path.
        updatePlaybackState(playerState);
    }

    private void publishPlaybackState(int state, int position, boolean withMetadata) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[789] >> 5 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(state), Integer.valueOf(position), Boolean.valueOf(withMetadata)}, this, 6318).isSupported) {
            return;
        }
        // Actions are set before the state so that both land in the same built
        // PlaybackStateCompat. The update time is elapsedRealtime at speed 1.0, which lets
        // controllers extrapolate the position from that moment.
        this.stateBuilder.setActions(getPlaybackActions(state));
        this.stateBuilder.setState(state, (long) position, 1.0f, SystemClock.elapsedRealtime());
        MediaSessionCompat mediaSessionCompat = this.mediaSession;
        // The builder is updated even when there is no session. A failure in setPlaybackState is
        // logged, and the metadata refresh below still runs.
        if (mediaSessionCompat != null) {
            try {
                mediaSessionCompat.setPlaybackState(this.stateBuilder.build());
            } catch (Exception e) {
                KwLogger.error("KwMediaSessionService", "onPlaybackStateChange setPlaybackState exception " + e.getMessage());
            }
        }
        // A change of the player's state also tells the session what now plays.
        if (withMetadata) {
            updateMediaSessionMetadata(true, true);
        }
    }

    /**
     * Translates a key code into the app's media-button broadcast instead of calling the player
     * directly. Nothing is sent when there is no session or the session is inactive. If isActive
     * throws, the exception is logged and the broadcast still goes out.
     */
    public void sendMediaKey(int keyCode) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[803] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(keyCode, this, 6428).isSupported) {
            return;
        }
        MediaSessionCompat mediaSessionCompat = this.mediaSession;
        if (mediaSessionCompat == null) {
            return;
        }
        try {
            if (!mediaSessionCompat.isActive()) {
                return;
            }
        } catch (Exception e) {
            KwLogger.error("KwMediaSessionService", "check isActive exception " + e.getMessage());
        }
        Intent intent = new Intent("cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON");
        String action = null;
        KwLogger.info("KwMediaSessionService", " handleAction Received key code = " + keyCode);
        // HEADSETHOOK and MEDIA_PLAY_PAUSE both toggle; MUTE, NEXT, PREVIOUS, PLAY and PAUSE each
        // have their own action. Any other code leaves
        // action null, and the broadcast is still sent with a null EXTRA.
        if (keyCode != KeyEvent.KEYCODE_HEADSETHOOK && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (keyCode != KeyEvent.KEYCODE_MUTE) {
                if (keyCode != KeyEvent.KEYCODE_MEDIA_NEXT) {
                    if (keyCode != KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                        if (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY) {
                            if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                                action = "MEDIA_PAUSE";
                            }
                        } else {
                            action = "MEDIA_PLAY";
                        }
                    } else {
                        action = "MEDIA_PRE";
                    }
                } else {
                    action = "MEDIA_NEXT";
                }
            } else {
                action = "MEDIA_MUTE";
            }
        } else {
            action = "MEDIA_PLAY_PAUSE";
        }
        KwLogger.info("KwMediaSessionService", action);
        // For example, KEYCODE_MEDIA_NEXT sends EXTRA=MEDIA_NEXT, and Hardware_MediaButton is
        // always true.
        intent.putExtra("EXTRA", action);
        intent.putExtra("Hardware_MediaButton", true);
        // sendBroadcast returns before receivers run, so callers such as onSkipToNext continue
        // while the key is still being handled.
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[788] >> 0 & 1) > 0 && SwordProxy.proxyOneArg((Object) null, this, 6305).isSupported) {
            return;
        }
        super.onCreate();
        Log.e("KwMediaSessionService", "onCreate");
        instance = this;
        // The session must exist before updateQueue runs, because updateQueue returns early while
        // mediaSession is null. The listeners are added last, so no player callback arrives before
        // the session and queue are set up.
        initMediaSession();
        updateQueue();
        PlayerStateManager.getInstance().addPlayerStateListener(this.playerStateListener);
        PlayerStateManager.getInstance().addProgressListener(this.playQueueListener);
    }

    @Override
    public void onDestroy() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[803] >> 0 & 1) > 0 && SwordProxy.proxyOneArg((Object) null, this, 6425).isSupported) {
            return;
        }
        super.onDestroy();
        // The session is released before the listeners are removed. A callback arriving in between
        // finds mediaSession null: publishPlaybackState and updateQueue check for that, and
        // updateMediaSessionMetadata skips setMetadata.
        releaseMediaSession();
        PlayerStateManager.getInstance().removePlayerStateListener(this.playerStateListener);
        PlayerStateManager.getInstance().removeProgressListener(this.playQueueListener);
    }

    @Override
    @Nullable
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[788] >> 5 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyMoreArgs(new Object[]{clientPackageName, Integer.valueOf(clientUid), rootHints}, this, 6310);
            if (proxy.isSupported) {
                return (MediaBrowserServiceCompat.BrowserRoot) proxy.result;
            }
        }
        // Every client gets the same root id with no extras, whatever its package name or uid. The
        // only exception is when the proxy supplies a root.
        return new MediaBrowserServiceCompat.BrowserRoot("cn.zenrevik.kwmusiccar", (Bundle) null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[788] >> 7 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{parentId, result}, this, 6312).isSupported) {
            return;
        }
        // The result is detached and then sent at once in the same call. Every parentId receives
        // the same now-playing list, or null if building that list failed.
        result.detach();
        result.sendResult(getMediaItems());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[788] >> 1 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyMoreArgs(new Object[]{intent, Integer.valueOf(flags), Integer.valueOf(startId)}, this, 6306);
            if (proxy.isSupported) {
                return ((Integer) proxy.result).intValue();
            }
        }
        Log.i("KwMediaSessionService", "onStartCommand : " + startId);
        // The service is moved to the foreground on every start command. After that, the splash
        // RouteConfig, if present, sees the same intent, and the superclass return value is passed
        // through unchanged.
        ServiceHelper.startForegroundCompat(this);
        RouteConfig routeConfig = CustomizerHolder.customizer.getSplashConfig();
        if (routeConfig != null) {
            routeConfig.onStartCommand(intent, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void initMediaSession() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[788] >> 3 & 1) > 0 && SwordProxy.proxyOneArg((Object) null, this, 6308).isSupported) {
            return;
        }
        KwLogger.info("KwMediaSessionService", " initMediaSession mSession:" + this.mediaSession);
        // Only a call made while mediaSession is null builds a session, and later calls just log.
        // After releaseMediaSession has set the field to null, a call builds a new session.
        if (this.mediaSession == null) {
            try {
                this.mediaSession = new MediaSessionCompat(this, "KwMediaSessionService");
                this.mediaSession.setFlags(7);
                this.sessionCallback = new MediaSessionCallback();
                this.mediaSession.setCallback(this.sessionCallback);
                this.mediaSession.setActive(true);
                // The session starts in REPEAT_MODE_ALL until setRepeatMode replaces it with the
                // app's own mode.
                this.mediaSession.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL);
                Context applicationContext = KwApp.getInstance3().getApplicationContext();
                Intent intent = new Intent(applicationContext, WelcomeActivity.class);
                intent.setAction("cn.zenrevik.kwmusicauto.action.PAGE_OPERATION");
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is
                // launched from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("kuwo_key", "MediaSessionJump");
                intent.putExtra("key_page", "playing");
                intent.putExtra("open", true);
                // With FLAG_UPDATE_CURRENT these extras replace those of
                // an existing pending intent with request code 0.
                this.mediaSession.setSessionActivity(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                // The token is set only after the callback, active flag and session activity are
                // in place, and browsers that connect get this token. A freshly constructed
                // PlayerState is then published, so controllers see a first state and metadata
                // before any player callback arrives.
                setSessionToken(this.mediaSession.getSessionToken());
                updatePlaybackStateWithMetadata(new PlayerState());
                updateMediaSessionMetadata(true, true);
            } catch (Exception e) {
                // If a step after construction throws, mediaSession keeps the object already
                // created. A later call therefore skips setup because the field is no longer null.
                KwLogger.error("KwMediaSessionService", " initMediaSession error:" + e.getMessage());
            }
        }
    }

    public void updatePlaybackState(PlayerState playerState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[789] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(playerState, this, 6316).isSupported) {
            return;
        }
        // Unlike updatePlaybackStateWithMetadata, this passes false, so publishPlaybackState
        // leaves the metadata untouched.
        publishPlaybackState(toPlaybackStateCode(playerState), playerState.getPosition(), false);
    }

    public void updatePlaybackStateWithMetadata(PlayerState playerState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[789] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(playerState, this, 6317).isSupported) {
            return;
        }
        publishPlaybackState(toPlaybackStateCode(playerState), playerState.getPosition(), true);
    }

    /**
     * The callback is cleared before release, so no controller command reaches
     * MediaSessionCallback afterwards. mediaSession is set to null even if release threw, which
     * turns later publishes and queue updates into no-ops and lets initMediaSession build a new
     * session.
     */
    public void releaseMediaSession() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[804] >> 6 & 1) > 0 && SwordProxy.proxyOneArg((Object) null, this, 6439).isSupported) {
            return;
        }
        if (this.mediaSession != null) {
            KwLogger.info("KwMediaSessionService", "release");
            try {
                this.mediaSession.setCallback((MediaSessionCompat.Callback) null);
                this.mediaSession.release();
            } catch (Exception e) {
                KwLogger.error("KwMediaSessionService", "release exception " + e.getMessage());
            }
            this.mediaSession = null;
        }
    }

    public void setSessionActive(boolean active) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[804] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(active), this, 6437).isSupported) {
            return;
        }
        // The request is logged even when there is no session, and in that case nothing else
        // happens.
        KwLogger.info("KwMediaSessionService", "setActive active:" + active);
        MediaSessionCompat mediaSessionCompat = this.mediaSession;
        if (mediaSessionCompat != null) {
            try {
                mediaSessionCompat.setActive(active);
            } catch (Exception e) {
                KwLogger.error("KwMediaSessionService", "setActive exception " + e.getMessage());
            }
        }
    }

    /**
     * Publishes the queue for the current content. With no play content, an empty queue is set.
     * For content types 1, 4 and 5, the queue becomes a single item built from metadata without
     * bitmaps. Any other type keeps the previous entry and sets it again. If buildMetadata returns
     * null, the queue is left untouched.
     */
    public void updateQueue() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[789] >> 6 & 1) > 0 && SwordProxy.proxyOneArg((Object) null, this, 6319).isSupported) {
            return;
        }
        if (this.mediaSession == null) {
            return;
        }
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        PlayContent playContent = playerState.getPlayContent();
        if (playContent == null) {
            this.queueItems.clear();
            try {
                this.mediaSession.setQueue(this.queueItems);
                return;
            } catch (Exception e) {
                KwLogger.error("KwMediaSessionService", "currentPlayContent null, setQueue exception " + e.getMessage());
                return;
            }
        }
        // This builds metadata without bitmaps and without downloads, so a queue update never
        // starts image loading.
        MediaMetadataCompat metadata = buildMetadata(false, false);
        if (metadata == null) {
            return;
        }
        MediaDescriptionCompat description = metadata.getDescription();
        int contentType = playContent.contentType;
        if (contentType != 1) {
            if (contentType != 4) {
                if (contentType == 5) {
                    this.queueItems.clear();
                    List<MediaSessionCompat.QueueItem> list = this.queueItems;
                    // The queue id is the description's hashCode widened to long.
                    list.add(new MediaSessionCompat.QueueItem(description, (long) description.hashCode()));
                }
            } else {
                this.queueItems.clear();
                List<MediaSessionCompat.QueueItem> list = this.queueItems;
                list.add(new MediaSessionCompat.QueueItem(description, (long) description.hashCode()));
            }
        } else {
            this.queueItems.clear();
            List<MediaSessionCompat.QueueItem> list = this.queueItems;
            list.add(new MediaSessionCompat.QueueItem(description, (long) description.hashCode()));
        }
        try {
            this.mediaSession.setQueue(this.queueItems);
        } catch (Exception e) {
            KwLogger.error("KwMediaSessionService", "setQueue exception " + e.getMessage());
        }
    }

    /**
     * Pushes the app's play mode to the session as a shuffle mode and a repeat mode. Nothing
     * happens without a session, and any exception from the session is logged.
     */
    public void setRepeatMode(int playMode) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[804] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(playMode, this, 6433).isSupported) {
            return;
        }
        KwLogger.info("KwMediaSessionService", "setRepeatMode:" + playMode);
        MediaSessionCompat mediaSessionCompat = this.mediaSession;
        if (mediaSessionCompat != null) {
            try {
                // Play mode 3 is reported as SHUFFLE_MODE_ALL with the repeat mode it maps to.
                // Other modes turn shuffle off.
                if (playMode == 3) {
                    mediaSessionCompat.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
                    // For mode 3, toMediaRepeatMode returns REPEAT_MODE_NONE, so shuffle is
                    // reported together with no repeat.
                    mediaSessionCompat.setRepeatMode(toMediaRepeatMode(playMode));
                } else {
                    mediaSessionCompat.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE);
                    int mediaRepeatMode = toMediaRepeatMode(playMode);
                    KwLogger.info("KwMediaSessionService", "setRepeatMode mediaMode:" + mediaRepeatMode);
                    this.mediaSession.setRepeatMode(mediaRepeatMode);
                }
            } catch (Exception e) {
                KwLogger.error("KwMediaSessionService", "onSetRepeatMode exception " + e.getMessage());
            }
        }
    }

    public void updateMetadataImage(boolean downloadImage) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[787] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(downloadImage), this, 6301).isSupported) {
            return;
        }
        // The image is always put into the metadata. Only the downloadImage flag varies between
        // callers.
        updateMediaSessionMetadata(true, downloadImage);
    }

    /**
     * Builds metadata from the current player state and sets it on the session if one exists. With
     * no play content, buildMetadata returns null and the session keeps its old metadata. The log
     * line reads fields back from the built object, and any exception there or in setMetadata is
     * logged with its throwable.
     */
    public void updateMediaSessionMetadata(boolean putImage, boolean downloadImage) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[786] >> 7 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{Boolean.valueOf(putImage), Boolean.valueOf(downloadImage)}, this, 6296).isSupported) {
            return;
        }
        KwLogger.debug("KwMediaSessionService", "updateMediaSessionMetadataImage()-putImage:" + putImage + " downloadImage:" + downloadImage + ",sessionId:" + ServiceLocator.getPlayer().getAudioSessionId());
        MediaMetadataCompat metadata = buildMetadata(putImage, downloadImage);
        if (metadata == null) {
            KwLogger.debug("KwMediaSessionService", "updateMediaSessionMetadataImage()- mediaMetadataCompat is null");
            return;
        }
        try {
            if (this.mediaSession != null) {
                this.mediaSession.setMetadata(metadata);
            }
            KwLogger.info("KwMediaSessionService", "METADATA_KEY_MEDIA_ID:" + metadata.getString("android.media.metadata.MEDIA_ID") + ",METADATA_KEY_ALBUM:" + metadata.getString("android.media.metadata.ALBUM") + ",METADATA_KEY_ARTIST:" + metadata.getString("android.media.metadata.ARTIST") + ",METADATA_KEY_TITLE:" + metadata.getString("android.media.metadata.TITLE") + ",METADATA_KEY_DURATION:" + metadata.getLong("android.media.metadata.DURATION") + ",METADATA_KEY_ALBUM_ART_URI:" + metadata.getString("android.media.metadata.ALBUM_ART_URI") + ",APP_NAME:" + metadata.getString("appName") + ",METADATA_KEY_ALBUM_ART:" + metadata.getBitmap("android.media.metadata.ALBUM_ART") + ",APP_LOGO:" + metadata.getBitmap("appLogo"));
        } catch (Exception e) {
            KwLogger.errorWithThrowable("KwMediaSessionService", "updateMediaSessionMetadata(loadBitmap)-e:", e);
        }
    }

    /**
     * Every result carries appName and appLogo. The rest depends on playContent.contentType: 1, 3
     * and 8 read the now-playing Music, 4 reads the current book chapter, 5 reads the current FM
     * content, and any other type gets only the app fields. Apart from the proxy path, null is
     * returned only when there is no play content.
     */
    public MediaMetadataCompat buildMetadata(boolean putBitmap, boolean downloadBitmap) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[790] >> 1 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyMoreArgs(new Object[]{Boolean.valueOf(putBitmap), Boolean.valueOf(downloadBitmap)}, this, 6322);
            if (proxy.isSupported) {
                return (MediaMetadataCompat) proxy.result;
            }
        }
        KwLogger.debug("KwMediaSessionService", "getMetadata()-putBitmap:" + putBitmap + " downloadBitmap:" + downloadBitmap);
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        PlayContent playContent = playerState.getPlayContent();
        if (playContent == null) {
            return null;
        }
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString("appName", this.appName);
        MediaDisplayImageManager mediaDisplayImageManager = MediaDisplayImageManager.INSTANCE;
        builder.putBitmap("appLogo", mediaDisplayImageManager.getLogoBitmap());
        int contentType = playContent.contentType;
        if (contentType == 1 || contentType == 8 || contentType == 3) {
            Music music = ServiceLocator.getPlayer().getNowPlayMusic();
            if (music == null) {
                // With no now-playing music, metadata holding only the app fields is returned
                // instead of null. Callers therefore still set it, and the previous track's fields
                // disappear from the session.
                return builder.build();
            }
            builder.putString("android.media.metadata.MEDIA_ID", "" + music.rid);
            builder.putString("android.media.metadata.ALBUM", music.album);
            builder.putString("android.media.metadata.ARTIST", music.artist);
            builder.putString("android.media.metadata.GENRE", music.name);
            builder.putString("android.media.metadata.TITLE", music.name);
            builder.putString("android.media.metadata.ALBUM_ART_URI", music.imageUrl);
            // The art is looked up by playerState.getDescription(), while music.imageUrl only
            // fills ALBUM_ART_URI. An empty key puts the default bitmap and clears the display
            // icon. A cache miss puts the default bitmap and, if downloadBitmap is true, starts a
            // download through SessionIconMapper. A cache hit uses the cached bitmap.
            if (putBitmap) {
                String imageUrl = playerState.getDescription();
                if (TextUtils.isEmpty(imageUrl)) {
                    KwLogger.debug("KwMediaSessionService", "getMetadata()-imageUrl==empty");
                    builder.putBitmap("android.media.metadata.ALBUM_ART", mediaDisplayImageManager.getDefaultBitmap());
                    mediaDisplayImageManager.clearDisplayIcon();
                } else {
                    Bitmap cachedBitmap = mediaDisplayImageManager.getDisplayIcon(imageUrl);
                    if (cachedBitmap == null) {
                        KwLogger.debug("KwMediaSessionService", "getMetadata()-download-imageUrl:" + imageUrl);
                        builder.putBitmap("android.media.metadata.ALBUM_ART", mediaDisplayImageManager.getDefaultBitmap());
                        if (downloadBitmap) {
                            mediaDisplayImageManager.downloadDisplayIcon(imageUrl, SessionIconMapper.INSTANCE);
                        }
                    } else {
                        KwLogger.debug("KwMediaSessionService", "getMetadata()-直接用内存中的图");
                        builder.putBitmap("android.media.metadata.ALBUM_ART", cachedBitmap);
                    }
                }
            }
            // The duration comes from the player rather than from music.duration. It is set for
            // music and book content but not for FM.
            builder.putLong("android.media.metadata.DURATION", ServiceLocator.getPlayer().getDuration());
        } else if (contentType == 4) {
            // The image book comes from TingShuPlayHelper, while the presence check uses
            // DownloadManager's play control. A current book there and a current chapter are both
            // needed, otherwise only the app fields are returned.
            BookBean curBook = TingShuPlayHelper.getInstance().getCurBook();
            ChapterBean chapter = DownloadManager.getPlayControl().getCurrentChapter();
            if (DownloadManager.getPlayControl().getCurrentBook() == null || chapter == null) {
                return builder.build();
            }
            builder.putString("android.media.metadata.MEDIA_ID", "" + chapter.mRid);
            builder.putString("android.media.metadata.ALBUM", chapter.mBookName);
            builder.putString("android.media.metadata.ARTIST", chapter.mArtist);
            builder.putString("android.media.metadata.GENRE", chapter.mName);
            builder.putString("android.media.metadata.TITLE", chapter.mName);
            // The helper's book image is preferred, with the chapter's image as the fallback. For
            // example, a book whose mImgUrl is empty and a chapter that has a URL give the
            // chapter's URL. If both are empty, the URI is left unset and the ids are logged.
            String bookImageUrl = curBook != null ? curBook.mImgUrl : null;
            if (TextUtils.isEmpty(bookImageUrl)) {
                bookImageUrl = chapter.mImgUrl;
            }
            if (!TextUtils.isEmpty(bookImageUrl)) {
                builder.putString("android.media.metadata.ALBUM_ART_URI", bookImageUrl);
            } else {
                KwLogger.debug("KwMediaSessionService", "book image url is null, nowPlayChapter book Id: " + chapter.mBookId + ", nowPlayChapter rid: " + chapter.mRid);
            }
            if (putBitmap) {
                String tingshuImageUrl = playerState.getDescription();
                // Unlike the music branch, only null counts as missing here, so an empty string is
                // passed to getDisplayIcon as a key. Downloads in this branch go through
                // SessionArtworkMapper instead of SessionIconMapper.
                if (tingshuImageUrl == null) {
                    KwLogger.debug("KwMediaSessionService", "getMetadata()-tingshuImageUrl==null");
                    builder.putBitmap("android.media.metadata.ALBUM_ART", mediaDisplayImageManager.getDefaultBitmap());
                    mediaDisplayImageManager.clearDisplayIcon();
                } else {
                    Bitmap cachedBitmap = mediaDisplayImageManager.getDisplayIcon(tingshuImageUrl);
                    if (cachedBitmap == null) {
                        builder.putBitmap("android.media.metadata.ALBUM_ART", mediaDisplayImageManager.getDefaultBitmap());
                        if (downloadBitmap) {
                            mediaDisplayImageManager.downloadDisplayIcon(tingshuImageUrl, SessionArtworkMapper.INSTANCE);
                        }
                    } else {
                        KwLogger.debug("KwMediaSessionService", "getMetadata()-直接用内存中的图");
                        builder.putBitmap("android.media.metadata.ALBUM_ART", cachedBitmap);
                    }
                }
            }
            builder.putLong("android.media.metadata.DURATION", ServiceLocator.getPlayer().getDuration());
        } else if (contentType == 5) {
            // FM metadata has no art, no art URI and no duration. The content name fills album and
            // artist, and the FM manager's channel id fills genre and title.
            FMContent fmContent = ServiceLocator.getPlayControl().getCurrentContent();
            if (fmContent == null) {
                return builder.build();
            }
            builder.putString("android.media.metadata.MEDIA_ID", fmContent.getFmId());
            builder.putString("android.media.metadata.ALBUM", fmContent.getName());
            builder.putString("android.media.metadata.ARTIST", fmContent.getName());
            builder.putString("android.media.metadata.GENRE", ModuleRegistry.getFmMgr().getChannelId());
            builder.putString("android.media.metadata.TITLE", ModuleRegistry.getFmMgr().getChannelId());
        }
        return builder.build();
    }

    /**
     * Handles controller commands, either by sending app media-key broadcasts through sendMediaKey
     * or by calling the player and PlayerStateManager directly. pendingMetadata holds the last
     * metadata built by onPrepare. The skip commands clear it, and onPlay prepares only while it
     * is null.
     */
    public class MediaSessionCallback extends MediaSessionCompat.Callback {
        private MediaMetadataCompat pendingMetadata;

        @Override
        public void onSkipToNext() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[772] >> 2 & 1) > 0 && SwordProxy.proxyOneArg((Object) null, this, 6179).isSupported) {
                return;
            }
            this.pendingMetadata = null;
            KwLogger.info("KwMediaSessionService", "下一首");
            // The next key is broadcast before onPrepare runs. Because sendBroadcast does not wait
            // for receivers, the metadata built right after can still describe the current track.
            KwMediaSessionService.this.sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
            onPrepare();
        }

        @Override
        public void onSkipToPrevious() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[772] >> 7 & 1) > 0 && SwordProxy.proxyOneArg((Object) null, this, 6184).isSupported) {
                return;
            }
            this.pendingMetadata = null;
            KwLogger.info("KwMediaSessionService", "上一首");
            KwMediaSessionService.this.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            onPrepare();
        }

        @Override
        public void onPlay() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[769] >> 6 & 1) > 0 && SwordProxy.proxyOneArg((Object) null, this, 6159).isSupported) {
                return;
            }
            // onPrepare returns before touching pendingMetadata when no music is loaded. In that
            // case a null stays null, and each play command tries to prepare again before sending
            // the play key.
            if (this.pendingMetadata == null) {
                onPrepare();
            }
            KwLogger.info("KwMediaSessionService", "开始播放");
            KwMediaSessionService.this.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        }

        @Override
        public void onPause() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[770] >> 1 & 1) > 0 && SwordProxy.proxyOneArg((Object) null, this, 6162).isSupported) {
                return;
            }
            KwLogger.info("KwMediaSessionService", "onPause");
            // A pause is sent only as the media key. The paused state reaches the session later,
            // through the player state listeners.
            KwMediaSessionService.this.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        }

        @Override
        public void onStop() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[771] >> 4 & 1) > 0 && SwordProxy.proxyOneArg((Object) null, this, 6173).isSupported) {
                return;
            }
            KwLogger.info("KwMediaSessionService", "onStop isActive:");
            // Stop is sent as the pause key. The session stays active and no stopped state
            // is published.
            KwMediaSessionService.this.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        }

        @Override
        public void onFastForward() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[766] >> 1 & 1) > 0 && SwordProxy.proxyOneArg((Object) null, this, 6130).isSupported) {
                return;
            }
            KwLogger.info("KwMediaSessionService", "onFastForward");
            // Seeks 3000 ms past the current position, so 60000 becomes 63000. The published state
            // is fast-forwarding, and its position is the one read before the seek.
            int currentPos = ServiceLocator.getPlayer().getCurrentPos();
            ServiceLocator.getPlayer().seek(currentPos + 3000);
            KwMediaSessionService.this.publishPlaybackState(PlaybackStateCompat.STATE_FAST_FORWARDING, currentPos, false);
        }

        @Override
        public void onRewind() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[766] >> 4 & 1) > 0 && SwordProxy.proxyOneArg((Object) null, this, 6133).isSupported) {
                return;
            }
            KwLogger.info("KwMediaSessionService", "onRewind");
            // Seeks 3000 ms back, so 10000 becomes 7000. The rewinding state is published with the
            // position read before the seek.
            int currentPos = ServiceLocator.getPlayer().getCurrentPos();
            ServiceLocator.getPlayer().seek(currentPos - 3000);
            KwMediaSessionService.this.publishPlaybackState(PlaybackStateCompat.STATE_REWINDING, currentPos, false);
        }

        @Override
        public void onPrepare() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[769] >> 0 & 1) > 0 && SwordProxy.proxyOneArg((Object) null, this, 6153).isSupported) {
                return;
            }
            KwLogger.info("KwMediaSessionService", "准备播放,ServiceConnected:" + MainService.isConnected());
            // Any content type needs a now-playing Music here, even book or FM content, or nothing
            // is prepared.
            if (ServiceLocator.getPlayer().getNowPlayMusic() == null) {
                return;
            }
            // Metadata is built with art and with downloads allowed. pendingMetadata is set even
            // when there is no session, but setMetadata runs only when both the session and the
            // metadata exist.
            this.pendingMetadata = KwMediaSessionService.this.buildMetadata(true, true);
            if (KwMediaSessionService.this.mediaSession != null && this.pendingMetadata != null) {
                try {
                    KwLogger.info("KwMediaSessionService", "METADATA_KEY_MEDIA_ID:" + this.pendingMetadata.getString("android.media.metadata.MEDIA_ID") + ",METADATA_KEY_ALBUM:" + this.pendingMetadata.getString("android.media.metadata.ALBUM") + ",METADATA_KEY_ARTIST:" + this.pendingMetadata.getString("android.media.metadata.ARTIST") + ",METADATA_KEY_TITLE:" + this.pendingMetadata.getString("android.media.metadata.TITLE") + ",METADATA_KEY_ALBUM_ART_URI:" + this.pendingMetadata.getString("android.media.metadata.ALBUM_ART_URI") + ",APP_NAME:" + this.pendingMetadata.getString("appName") + ",METADATA_KEY_ALBUM_ART:" + this.pendingMetadata.getBitmap("android.media.metadata.ALBUM_ART") + ",APP_LOGO:" + this.pendingMetadata.getBitmap("appLogo"));
                    KwMediaSessionService.this.mediaSession.setMetadata(this.pendingMetadata);
                } catch (Exception e) {
                    KwLogger.error("KwMediaSessionService", "onPrepare setMetadata exception " + e.getMessage());
                }
            }
        }

        @Override
        public void onSeekTo(long position) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[773] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(position, this, 6191).isSupported) {
                return;
            }
            KwLogger.info("KwMediaSessionService", "onSeekTo:" + position);
            // The long position is narrowed to int before it is passed to the player's seek.
            ServiceLocator.getPlayer().seek((int) position);
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[774] >> 7 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{action, extras}, this, 6200).isSupported) {
                return;
            }
            // Empty actions return at once, and non-empty ones are only logged. No custom action
            // changes playback.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            KwLogger.info("KwMediaSessionService", "action = " + action);
        }

        /**
         * Queue edits from controllers have no effect here. The queue changes only through
         * updateQueue.
         */
        @Override
        public void onAddQueueItem(MediaDescriptionCompat mediaDescriptionCompat) {
        }

        @Override
        public void onRemoveQueueItem(MediaDescriptionCompat mediaDescriptionCompat) {
        }

        @Override
        public void onSetRating(RatingCompat ratingCompat) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[766] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(ratingCompat, this, 6134).isSupported) {
                return;
            }
            KwLogger.info("KwMediaSessionService", "onSetRating");
            // The rating value is not read. Each call passes the now-playing music to
            // toggleFavoriteChecked with 1, and nothing happens when no music is loaded.
            Music music = ServiceLocator.getPlayer().getNowPlayMusic();
            if (music != null) {
                MusicActionUtils.toggleFavoriteChecked(music, 1);
            }
        }

        @Override
        public void onSetRepeatMode(int repeatMode) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[767] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(repeatMode, this, 6139).isSupported) {
                return;
            }
            KwLogger.info("KwMediaSessionService", "onSetRepeatMode:" + repeatMode);
            // Maps session repeat modes back to app play-mode names: NONE becomes MEDIA_ORDER, ONE
            // becomes MEDIA_ONE, and ALL becomes MEDIA_CIRCLE. REPEAT_MODE_GROUP and any other
            // value do nothing. A session must exist, and the session's own repeat mode is left
            // for setRepeatMode to update.
            if (KwMediaSessionService.this.mediaSession != null) {
                if (repeatMode != PlaybackStateCompat.REPEAT_MODE_NONE) {
                    if (repeatMode != PlaybackStateCompat.REPEAT_MODE_ONE) {
                        if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL) {
                            try {
                                PlayerStateManager.getInstance().setPlayMode("MEDIA_CIRCLE");
                            } catch (Exception e) {
                                KwLogger.error("KwMediaSessionService", "onSetRepeatMode exception " + e.getMessage());
                            }
                        }
                    } else {
                        try {
                            PlayerStateManager.getInstance().setPlayMode("MEDIA_ONE");
                        } catch (Exception e) {
                            KwLogger.error("KwMediaSessionService", "onSetRepeatMode exception " + e.getMessage());
                        }
                    }
                } else {
                    try {
                        PlayerStateManager.getInstance().setPlayMode("MEDIA_ORDER");
                    } catch (Exception e) {
                        KwLogger.error("KwMediaSessionService", "onSetRepeatMode exception " + e.getMessage());
                    }
                }
            }
        }

        @Override
        public void onSetShuffleMode(int shuffleMode) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[768] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(shuffleMode, this, 6148).isSupported) {
                return;
            }
            KwLogger.info("KwMediaSessionService", "onSetShuffleMode:" + shuffleMode);
            // Only shuffleMode 1, which is SHUFFLE_MODE_ALL, sets MEDIA_RANDOM. Turning shuffle
            // off with 0, or group shuffle with 2, leaves the play mode unchanged.
            if (KwMediaSessionService.this.mediaSession != null && shuffleMode == 1) {
                try {
                    PlayerStateManager.getInstance().setPlayMode("MEDIA_RANDOM");
                } catch (Exception e) {
                    KwLogger.error("KwMediaSessionService", "onSetShuffleMode exception " + e.getMessage());
                }
            }
        }
    }
}
