/*
 * Keeps the like-radio's current track (rid, name, artist) and the uid it belongs to, and persists
 * them as JSON in app config. init picks the source. It restores the saved JSON when the current
 * playlist is the fixed radio list with count 999999, and otherwise fetches online and applies the
 * first track. If the list store is not loaded yet, init waits for a load-complete observer. Login
 * and music-change observers then keep the info current. Every method first runs a switch-bit
 * proxy check and returns early when the proxy reports the call supported.
 */
package cn.zenrevik.mod.likeradio;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ServiceLocator;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import listener.PlayerListener;

import seldatia.SeldaTiaHolder;

import listener.ListChangeListener;
import login.LoginObserver;
import listener.MusicChangeListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * rid, musicName and artist are written together by applyMusic, restoreSavedInfo and
 * loadPlayInfoByNowPlaying. A rid of 0 means no track is known yet, which refreshPlayInfo checks.
 */
public class LikeRadioManager implements LikeRadioService {
    private String artist;
    /**
     * User id the current info belongs to; the login observer compares against it to skip a
     * refresh for the same user.
     */
    private long uid;

    @Nullable
    private LikeRadioListener listener;
    private String musicName;
    private long rid;
    /**
     * Registered in init under MessageType.emptyType; a logout does nothing, and a login reloads
     * info only for a non-guest user whose uid differs from the stored one.
     */
    private LoginObserver userInfoObserver = new LoginObserver() {
        @Override
        public void onLogin(boolean isLogin, String caller, String source) {
            if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[746] >> 5) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{Boolean.valueOf(isLogin), caller, source}, this, 5974).isSupported) {
                KwLogger.debug("LikeRadioMgr", "IUserInfoMgrObserver_OnLogin " + isLogin);
                if (!isLogin) {
                    return;
                }
                UserInfo userInfo = UserInfoHelper.getUserInfo();
                String userId = userInfo.getUserId();
                // The guest comparison ignores case; a matching uid means the info already belongs
                // to this user.
                if (UserInfo.GUEST_USER_ID.equalsIgnoreCase(userId) || userInfo.getUid() == LikeRadioManager.this.uid) {
                    return;
                }
                LikeRadioManager.this.refreshPlayInfo();
            }
        }
    };
    /**
     * Copies each new track only while the radio is the one playing, so other playback never
     * overwrites the saved radio info.
     */
    private final PlayerListener playObserver = new MusicChangeListener() {
        @Override
        public void onMusicChanged(Music music) {
            if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[746] >> 3) & 1) <= 0 || !SwordProxy.proxyOneArg(music, this, 5972).isSupported) {
                if (LikeRadioManager.this.isRadioPlaying()) {
                    LikeRadioManager.this.applyMusic(music);
                }
            }
        }
    };
    /**
     * Non-null only while init waits for the list store to load; the observer clears it after it
     * fires.
     */
    @Nullable
    private ListChangeListener mListChangeListener = null;

    private void initFromPlaylist() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[752] >> 2) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6019).isSupported) {
            return;
        }
        // Defaults to empty when nothing is stored; an empty name, or any name other than the
        // fixed radio list name, falls through to an online fetch.
        String curListName = ConfMgr.getString("PlayControl", "CurListName", "");
        if (TextUtils.isEmpty(curListName)) {
            loadOnlineLikeRadio();
        } else if (!"\u7535\u53f0".equals(curListName)) {
            loadOnlineLikeRadio();
        } else {
            MusicList musicList = SeldaTiaHolder.getSeldaTia().getListByName(curListName);
            // Saved info is used only when the list exists, is non-empty and has a count of
            // 999999, the same constant isRadioPlaying passes.
            if (musicList != null && !musicList.isEmpty() && musicList.getListCount() == 999999) {
                restoreSavedInfo();
            } else {
                loadOnlineLikeRadio();
            }
        }
    }

    private void restoreSavedInfo() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[753] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6025).isSupported) {
            return;
        }
        // Missing saved JSON falls back to refreshPlayInfo, which may read the now-playing track
        // or fetch online.
        String dailRecInfo = ConfMgr.getString("appconfig", "key_like_radio_play_info", "");
        if (TextUtils.isEmpty(dailRecInfo)) {
            refreshPlayInfo();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(dailRecInfo);
            // optLong and optString give 0 or an empty string for absent keys, so partial JSON
            // yields partial info; only malformed JSON reaches the catch.
            this.uid = jsonObject.optLong("uid");
            this.rid = jsonObject.optLong("rid");
            this.musicName = jsonObject.optString("musicName");
            this.artist = jsonObject.optString("artist");
        } catch (JSONException e) {
            KwLogger.error("LikeRadioMgr", "parseDailRecInfo-JSONException:" + e.getMessage());
            refreshPlayInfo();
        }
    }

    private void loadOnlineLikeRadio() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[755] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6041).isSupported) {
            return;
        }
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        // uid is set before the request so that applyMusic, called in the callback, saves it with
        // the current user's id.
        this.uid = userInfo.getUid();
        OpenApi.fetchLikeRadioMusic(0, 5, new DataCallback<List<Music>>() {
            @Override
            public void deliver(ApiResult<List<Music>> result) {
                if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[746] >> 6) & 1) > 0 && SwordProxy.proxyOneArg(result, this, 5975).isSupported) {
                    return;
                }
                if (!result.isSuccess()) {
                    KwLogger.debug("LikeRadioMgr", "loadOnlineLikeRadioIfNeed: fetched failed " + result.getCode() + " - " + result.getMessage());
                    return;
                }
                // If the radio started playing meanwhile, the music-change observer already tracks
                // it, so the fetched track is dropped.
                boolean isNowPlayingRadio = LikeRadioManager.this.isRadioPlaying();
                if (isNowPlayingRadio) {
                    return;
                }
                List<Music> list = result.getData();
                if (list != null && !list.isEmpty()) {
                    Music music = list.get(0);
                    LikeRadioManager.this.applyMusic(music);
                    // The listener is notified only on this online path; restored or now-playing
                    // info never calls onLoaded.
                    if (LikeRadioManager.this.listener != null) {
                        LikeRadioManager.this.listener.onLoaded();
                        return;
                    }
                    return;
                }
                KwLogger.debug("LikeRadioMgr", "loadOnlineLikeRadioIfNeed: list is null or list is empty");
            }
        });
    }

    private void loadPlayInfoByNowPlaying() {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[754] >> 5) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 6038).isSupported) {
            KwLogger.debug("LikeRadioMgr", "loadPlayInfoByNowPlaying");
            // Used when the radio plays but no rid is known; fields stay unchanged if nothing is
            // playing. Unlike applyMusic, it neither notifies the radio manager nor saves.
            Music nowPlayingMusic = ServiceLocator.getPlayer().getNowPlayMusic();
            if (nowPlayingMusic != null) {
                this.rid = nowPlayingMusic.rid;
                this.musicName = nowPlayingMusic.name;
                this.artist = nowPlayingMusic.artist;
                return;
            }
            KwLogger.debug("LikeRadioMgr", "loadPlayInfoByNowPlaying: nowPlayingMusic is null");
        }
    }

    private void saveLikeRadioInfo(long rid, String musicName, String artist, long uid) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[756] >> 2) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{Long.valueOf(rid), musicName, artist, Long.valueOf(uid)}, this, 6051).isSupported) {
            return;
        }
        try {
            // Writes the same four keys that restoreSavedInfo reads back.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            jsonObject.put("musicName", musicName);
            jsonObject.put("artist", artist);
            jsonObject.put("uid", uid);
            ConfMgr.putString("appconfig", "key_like_radio_play_info", jsonObject.toString(), true);
        } catch (JSONException e) {
            KwLogger.error("LikeRadioMgr", "saveLikeRadioInfo-JSONException:" + e.getMessage());
        }
    }

    private void applyMusic(Music nowPlayingMusic) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[755] >> 3) & 1) > 0 && SwordProxy.proxyOneArg(nowPlayingMusic, this, 6044).isSupported) {
            return;
        }
        // A null track is ignored, so the earlier info stays intact.
        if (nowPlayingMusic == null) {
            return;
        }
        this.rid = nowPlayingMusic.rid;
        this.musicName = nowPlayingMusic.name;
        this.artist = nowPlayingMusic.artist;
        // The radio manager learns the new rid before the info is persisted with the current uid.
        ServiceLocator.getRadioMgr().onRadioChanged(this.rid);
        saveLikeRadioInfo(this.rid, this.musicName, this.artist, this.uid);
    }

    @Override
    public void setListener(@NonNull LikeRadioListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isRadioPlaying() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[750] >> 4) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 6005);
            if (proxyOneArg.isSupported) {
                return ((Boolean) proxyOneArg.result).booleanValue();
            }
        }
        // Without a proxy result, this is whatever PlayerStateManager reports for the 999999
        // constant.
        return PlayerStateManager.getInstance().isNowPlayingRadio(999999L);
    }

    @Override
    public void init() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[749] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5993).isSupported) {
            return;
        }
        // Content type 1, which is also the default when unset, restores from the playlist; any
        // other value goes straight to an online fetch.
        if (1 == ConfMgr.getInt("playmgr", "key_play_content_type", 1)) {
            if (ServiceLocator.getSeldaTia().isLoaded()) {
                KwLogger.debug("LikeRadioMgr", "init, list is ready.");
                initFromPlaylist();
            } else {
                // Waits for the list store to finish loading; the observer runs initFromPlaylist
                // once and then unregisters and clears itself.
                this.mListChangeListener = new ListChangeListener() {
                    @Override
                    public void onLoadComplete() {
                        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[745] >> 4) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 5965).isSupported) {
                            KwLogger.debug("LikeRadioMgr", "init, IListObserver_loadComplete is ready.");
                            LikeRadioManager.this.initFromPlaylist();
                            MessageManager.getInstance().removeTypedObserver(MessageType.errorType, LikeRadioManager.this.mListChangeListener);
                            LikeRadioManager.this.mListChangeListener = null;
                        }
                    }
                };
                MessageManager.getInstance().addTypedObserver(MessageType.errorType, this.mListChangeListener);
            }
        } else {
            loadOnlineLikeRadio();
        }
        // These two observers are registered whichever source was chosen above; release removes
        // them.
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType, this.userInfoObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, this.playObserver);
    }

    @Override
    public String getDisplayName() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[751] >> 5) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 6014);
            if (proxyOneArg.isSupported) {
                return (String) proxyOneArg.result;
            }
        }
        // Example: name "A" with artist "B" gives "A-B", name alone gives "A", and no name gives
        // an empty string even when an artist is set.
        if (!TextUtils.isEmpty(this.musicName)) {
            if (TextUtils.isEmpty(this.artist)) {
                return this.musicName;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(this.musicName);
            sb.append("-");
            sb.append(this.artist);
            return sb.toString();
        }
        return "";
    }

    /**
     * Keeps known info while the radio plays and rid is non-zero, reads the now-playing track
     * while rid is still 0, and fetches online when the radio is not playing.
     */
    public void refreshPlayInfo() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[754] >> 3) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6036).isSupported) {
            return;
        }
        if (isRadioPlaying()) {
            if (this.rid != 0) {
                return;
            }
            loadPlayInfoByNowPlaying();
            return;
        }
        loadOnlineLikeRadio();
    }

    @Override
    public void release() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[749] >> 6) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5999).isSupported) {
            return;
        }
        MessageManager.getInstance().removeTypedObserver(MessageType.emptyType, this.userInfoObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, this.playObserver);
        // The pending list observer exists only if init is still waiting on the list store.
        if (this.mListChangeListener != null) {
            MessageManager.getInstance().removeTypedObserver(MessageType.errorType, this.mListChangeListener);
        }
    }

    @Override
    public void updateRemoteName(String remoteName) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[751] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(remoteName, this, 6010).isSupported) {
            return;
        }
        // Plays the online playlist for the stored rid under the given name; rid is still 0 if no
        // info has been loaded.
        PlayController.getInstance().playOnlinePlaylist(this.rid, remoteName);
    }
}
