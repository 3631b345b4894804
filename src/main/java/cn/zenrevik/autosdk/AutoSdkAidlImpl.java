/*
 * Exposes playback, page, favourite and login state to a bound client through the AIDL stub,
 * delegating each request to app singletons such as PlayerStateManager, PlayController,
 * UserInfoHelper and KwCarPlay. Every method first tests one bit of SwordSwitches.switches1; when
 * the bit is set it asks SwordProxy, and a result marked isSupported replaces the local behaviour
 * entirely. Incoming binder calls pass through onTransact, which remaps the transaction code via
 * AidlSdkVersion before the generated Stub dispatches to these methods. Several methods act only
 * when KwApp.isDebugBuild accepts their string argument and otherwise return false. Results go
 * back to the client as primitives, strings, beans or maps.
 */
package cn.zenrevik.autosdk;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import app.navigation.NavigationManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeCallbacks;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeMgrImpl;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.LocalHomeFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.util.AppActivityManager;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import obvavia.executor.ActionDispatcher;
import obvavia.executor.ActionResult;
import listener.PlayerListener;
import app.core.ServiceLocator;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method here runs when the Stub dispatches a binder transaction. The guard repeats in each
 * method: read switches1, test one bit, call SwordProxy with an integer, and use its result only
 * if isSupported is true. Each call site in this class passes a different integer.
 */
public class AutoSdkAidlImpl extends AutoSdkAidlInterface.Stub {

    @Override
    public List<Music> getPlayList() throws RemoteException {
        // A null switches1 skips the proxy entirely. Otherwise a shift and mask isolates a single
        // bit, e.g. (b >> 0 & 1) reads the lowest bit of byte 4. If the proxy reports isSupported
        // false, execution falls through to the local lookup.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[4] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 33);
            if (result.isSupported) {
                return (List) result.result;
            }
        }
        // Local path: whatever list PlayerStateManager holds is handed back as the reply.
        return PlayerStateManager.getInstance().getPlayList();
    }

    @Override
    public Music getCurrentMusic() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[3] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 29);
            if (result.isSupported) {
                return (Music) result.result;
            }
        }
        return PlayerStateManager.getInstance().getCurrentMusic();
    }

    @Override
    public boolean isPlaying() throws RemoteException {
        // The proxied result is cast to Boolean and unboxed, so a supported result holding null
        // would throw NullPointerException; the same applies to the Integer casts below.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[13] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 106);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // The local answer is the login state from UserInfoHelper, not a value read from player
        // state.
        return UserInfoHelper.isLogin();
    }


    @Override
    public int getCurrentPos() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[4] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 35);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // Position comes from PlayerStateManager, while duration below comes from KwCarPlay, so
        // the two are read from different sources.
        return PlayerStateManager.getInstance().getPosition();
    }

    @Override
    public int getDuration() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 16);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return KwCarPlay.getDuration();
    }

    @Override
    public void playPrevious() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        // For void methods the guard short-circuits: a supported proxy result counts as handled
        // and the local action is skipped.
        if (switches1 != null && (switches1[11] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 91).isSupported) {
            return;
        }
        // Each call passes a fresh anonymous subscriber for MessageType.connectType to
        // addObserver; the work sits in its call() method rather than running inline.
        MessageManager.getInstance().addObserver(MessageType.connectType, new MessageManager.TypedMessageSubscriber<PlayerListener>() {
            @Override
            public void call() {
                // Inside the subscriber, this is the anonymous instance, so the proxy receives it
                // and not the outer AutoSdkAidlImpl.
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[1] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 9).isSupported) {
                    return;
                }
                ob.onMusicStart(null);
            }
        });
    }

    @Override
    public void playNext() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[20] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 162).isSupported) {
            return;
        }
        // The local action only asks PlayController to release its cache.
        PlayController.getInstance().releaseCache();
    }

    @Override
    public int getPlayCount() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[16] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 130);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        BaseKuwoFragment topFragment;
        // Returns -1 when the top fragment is not a BaseKuwoFragment; instanceof is also false for
        // null, so an empty back stack gives -1.
        Fragment result = NavigationManager.getTopFragment();
        if (result instanceof BaseKuwoFragment) {
            topFragment = (BaseKuwoFragment) result;
        } else {
            return -1;
        }
        // Album and local home pages share the code 601.
        if (topFragment instanceof AlbumMusicFragment || topFragment instanceof LocalHomeFragment) {
            return 601;
        } else if (topFragment instanceof MainFragment) {
            // Tab types 0 to 4 map in order to 1001 to 1005, e.g. type 2 gives 1003. Any other tab
            // type falls through to the log below and -1.
            int type = ((MainFragment)topFragment).getCurrentTabType();
            if (type == 2) {
                return 1003;
            } else if (type == 4) {
                return 1005;
            } else if (type == 0) {
                return 1001;
            } else if (type == 1) {
                return 1002;
            } else if (type == 3) {
                return 1004;
            }
        } else if (topFragment instanceof NowPlayingFragment) {
            // The now-playing page answers 1008.
            return 1008;
        }
        // Unrecognised pages are logged by simple class name before returning -1.
        LegacyLogger.error("sdk", "当前页面未知:" + topFragment.getClass().getSimpleName());
        return -1;
    }

    @Override
    public int getPlayMode() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[4] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 36);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // Local answer is the play index from PlayerStateManager.
        return PlayerStateManager.getInstance().getPlayIndex();
    }

    @Override
    public String getSongName() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[11] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 95);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        PlayerState mPlayerState = PlayerStateManager.getInstance().getPlayerState();
        // No player state means an empty string, not null.
        if (mPlayerState == null) {
            return "";
        }
        // Play mode picks the source. Mode 1 serialises a music list fetched by name, and mode 4
        // serialises subscribed books. Every other mode, or a null list, yields "".
        int playMode = mPlayerState.getPlayMode();
        switch (playMode) {
            case 1: {
                MusicList data = ServiceLocator.getSeldaTia().getListByName("我喜欢听");
                if (data != null) {
                    JSONArray jsonArray = new JSONArray();
                    // Each entry becomes an object with name, artist, album, rid and filePath
                    // keys, so two songs produce a two-element JSON array string.
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject jsonArrayInner = new JSONObject();
                        try {
                            jsonArrayInner.put("name", data.getMusic(i).name);
                            jsonArrayInner.put("artist", data.getMusic(i).artist);
                            jsonArrayInner.put("album", data.getMusic(i).album);
                            jsonArrayInner.put("rid", data.getMusic(i).rid);
                            jsonArrayInner.put("filePath", data.getMusic(i).filePath);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(jsonArrayInner);
                    }
                    return jsonArray.toString();
                }
            }
            // Reached only when the list lookup returned null; control then falls to the final "".
            break;
            case 4: {
                List<BookBean> data = SubscribeMgrImpl.getInstance().getBooks();
                if (data != null) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject jsonArrayInner = new JSONObject();
                        try {
                            // The book name fills name, artist and album alike, mBookId becomes
                            // rid, and filePath is always empty.
                            jsonArrayInner.put("name", data.get(i).mName);
                            jsonArrayInner.put("artist", data.get(i).mName);
                            jsonArrayInner.put("album", data.get(i).mName);
                            jsonArrayInner.put("rid", data.get(i).mBookId);
                            jsonArrayInner.put("filePath", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(jsonArrayInner);

                    }
                    return jsonArray.toString();
                }
            }
            break;
            default:
                break;
        }
        return "";
    }

    @Override
    public int getVolume() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[0] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 8);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // Local answer is the size of the play list held by PlayerStateManager.
        return PlayerStateManager.getInstance().getPlayListSize();
    }

    @Override
    public int getState() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[18] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 152);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // Returns 1 while AppActivityManager reports the app in the foreground, otherwise 0.
        return AppActivityManager.getInstance().isForeground() ? 1 : 0;
    }

    @Override
    public UserInfo getUserInfo() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[15] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 121);
            if (result.isSupported) {
                return (UserInfo) result.result;
            }
        }
        // Local answer is the UserInfo from UserInfoHelper.
        return UserInfoHelper.getUserInfo();
    }

    @Override
    public boolean login(String params, String value) throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[7] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{params, value}, this, 58);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Runs only when KwApp.isDebugBuild accepts params; value then goes to setPlayMode, and
        // its boolean becomes the reply.
        if (KwApp.isDebugBuild(params)) {
            return PlayerStateManager.getInstance().setPlayMode(value);
        } else {
            return false;
        }
    }


    @Override
    public int getStatus() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[7] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 62);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // The play status from PlayerStateManager is returned without translation.
        int status = PlayerStateManager.getInstance().getPlayStatus();
        return status;
    }

    @Override
    public int getPlayProgress() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[13] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 108);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        // Return codes: -1 with no player state, -100 when not logged in, -101 when mode 1 has no
        // current music, 0 when already favourite or for other modes, otherwise
        // toggleFavoriteChecked's value.
        int playprogress = -1;
        PlayerState mPlayerState = PlayerStateManager.getInstance().getPlayerState();
        if (mPlayerState == null) {
            return playprogress;
        }
        // The login check runs before any mode handling. The privilege dialog appears only when
        // MainActivity.M() is non-null, but -100 is returned either way.
        if (!UserInfoHelper.isLogin()) {
            MainActivity mActivity = MainActivity.M();
            if (mActivity != null) {
                DialogUtils.showPrivilegeDialog(mActivity);
            }
            return -100;
        }
        int playMode = mPlayerState.getPlayMode();
        switch (playMode) {
            case 1: {
                Music music = ServiceLocator.getPlayer().getNowPlayMusic();
                if (music != null) {
                    // A song already marked favourite is left untouched and answers 0. Otherwise
                    // toggleFavoriteChecked is called with 1 and its result is passed through.
                    if (MusicActionUtils.isFavorite(music)) {
                        return 0;
                    } else {
                        int result = MusicActionUtils.toggleFavoriteChecked(music, 1);
                        return result;
                    }
                }
                return -101;
            }
            case 4: {
                BookBean bean = TingShuPlayHelper.getInstance().getCurBook();
                // Without a current book nothing is toggled, and the method still returns 0.
                if (bean != null) {
                    // The toggle completes through callbacks. This method returns before the
                    // outcome is known, and the outcome reaches the user only as toasts through
                    // ToastUtil.showOnMain.
                    SubscribeMgrImpl.getInstance().toggleSubscribe(bean, new SubscribeCallbacks.ActionCallback() {
                        @Override
                        public void onFailure() {
                            byte[] switches1 = SwordSwitches.switches1;
                            if (switches1 != null && (switches1[2] >> 6 & 1) > 0
                                    && SwordProxy.proxyOneArg(null, this, 23).isSupported) {
                                return;
                            }
                            ToastUtil.showOnMain("操作失败");
                        }

                        @Override
                        public void onSuccess(boolean isSubscribed) {
                            byte[] switches1 = SwordSwitches.switches1;
                            // The proxy receives isSubscribed here, and a supported result
                            // suppresses the toast.
                            if (switches1 != null && (switches1[1] >> 4 & 1) > 0
                                    && SwordProxy.proxyOneArg(isSubscribed, this, 13).isSupported) {
                                return;
                            }
                            // The toast text depends on whether the book ended up subscribed or
                            // unsubscribed.
                            if (isSubscribed) {
                                ToastUtil.showOnMain("收藏成功");
                            } else {
                                ToastUtil.showOnMain("取消收藏成功");
                            }
                        }
                    });
                }
            }
            // Case 4 returns 0 whether or not a book was found and whether the toggle later fails.
            return 0;
            default:
                break;
        }
        return 0;
    }

    @Override
    public boolean playSong(String id) throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[4] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(id, this, 40);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Runs only when KwApp.isDebugBuild accepts id. KwCarPlay.prepareForPlay runs before
        // playback resumes, and ContinuePlayFrom.AUTO_SDK_AIDL records this caller as the source.
        if (KwApp.isDebugBuild(id)) {
            KwCarPlay.prepareForPlay();
            PlayController.getInstance().continuePlayCurrent(ContinuePlayFrom.AUTO_SDK_AIDL);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean addFavorite(String id) throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[5] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(id, this, 48);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (KwApp.isDebugBuild(id)) {
            // The gated local action pauses playback through pauseByUser and answers true.
            PlayController.getInstance().pauseByUser();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isLiked(String up) throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[6] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(up, this, 51);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }

        if (KwApp.isDebugBuild(up)) {
            KwCarPlay.prepareForPlay();
            // After prepareForPlay, this skips to the next track, tagged with
            // PlayFrom.EXTERNALOPERATIONS.
            PlayController.getInstance().playNext(PlayFrom.EXTERNALOPERATIONS.getValue());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isQueued(String value) throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[6] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(value, this, 55);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }

        if (KwApp.isDebugBuild(value)) {
            KwCarPlay.prepareForPlay();
            // After prepareForPlay, this steps to the previous track, using the same
            // external-operations source value.
            PlayController.getInstance().playPrevious(PlayFrom.EXTERNALOPERATIONS.getValue());
            return true;
        } else {

            return false;
        }
    }

    @Override
    public void playUrl(String deviceName) throws RemoteException {

    }

    @Override
    public void setSource(String auto) throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[19] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(auto, this, 156).isSupported) {
            return;
        }
        // The string is passed unchanged to PlayController.loginTempUser.
        PlayController.getInstance().loginTempUser(auto);
    }

    @Override
    public void seekTo(int progress) throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[8] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(progress, this, 68).isSupported) {
            return;
        }

        PlayControl playControl = ServiceLocator.getPlayer();
        if (playControl != null) {
            // A progress of 0 is ignored rather than seeking to the start, and a null player also
            // makes the call a no-op.
            if (progress != 0) {
                playControl.seek(progress);
            }
        }
    }

    @Override
    public Map processMap(Map map) throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[15] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(map, this, 125);
            if (proxyResult.isSupported) {
                return (Map) proxyResult.result;
            }
        }
        // The incoming map and the dispatch result are both logged with the same tag, so the pair
        // can be matched in logs.
        KwLogger.info("AutoSdkAidlImpl", "execute params : " + map);
        // ActionDispatcher selects and runs an action from the map contents. ActionResult.toMap
        // converts the outcome back into a Map so it can return across the binder.
        ActionResult result = ActionDispatcher.dispatch(map);
        KwLogger.info("AutoSdkAidlImpl", "execute result : " + result);
        return ActionResult.toMap(result);
    }

    @Override
    public void pause() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[18] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 147).isSupported) {
            return;
        }
        // The local action logs the user out, passing a tag string that identifies this call site.
        UserInfoHelper.logout("AutoSdkAidlImpl-logout()");
    }

    @Override
    public void addToPlayList(String jsonStr) throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[17] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(jsonStr, this, 143).isSupported) {
            return;
        }
        // The JSON string is stored in the SdkLoginControl singleton as given; nothing here parses
        // or validates it.
        SdkLoginControl.getInstance().setLoginJson(jsonStr);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[20] >> 4 & 1) > 0) {
            // The proxy receives all four transaction arguments, and a supported result replaces
            // the whole dispatch, including the code remapping.
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{code, data, reply, flags}, this, 165);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Translate the incoming transaction code before dispatching it
        int newCode = AidlSdkVersion.getInstance().adjustVersion(code);
        // Logging both codes shows how each client code was remapped before dispatch.
        KwLogger.info("AutoSdkAidlImpl", "onTransact code: " + code + " newCode: " + newCode);
        // The generated Stub routes on newCode, not code, so a code that adjustVersion changes
        // reaches whichever method owns the new number.
        return super.onTransact(newCode, data, reply, flags);
    }
}
