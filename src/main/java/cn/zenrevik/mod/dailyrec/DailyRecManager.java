/*
 * Tracks which daily recommendation list is playing and answers whether a track belongs to it. The
 * three fetch methods send an OpenApi request with a type 0, 1 or 2 callback. That callback comes
 * back through the static deliverType hooks into handleFetchResult, which builds a DailyRecInfo
 * and reports it to the listener. playDailyRec stores a "dailyrec_<type>_<sig>" marker under
 * key_pre_play_list_from and saves the info as JSON, so isDailyRecPlaying and loadDailyRec can
 * rebuild state from ConfMgr while currentInfo is null. Changes reach the one
 * DailyRecChangeListener through MessageManager, and many methods first let SwordProxy take over
 * when a SwordSwitches bit is set.
 */
package cn.zenrevik.mod.dailyrec;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ServiceLocator;
import app.core.ToastHelper;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.OpenApi;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日推荐播放管理
 */
public class DailyRecManager implements DailyRecPlayer {
    /**
     * The list last started by playDailyRec or restored by restoreLocalInfo. It is null before
     * either runs, and handleFetchResult resets it to null when a fetch of the same type returns a
     * different sig.
     */
    @Nullable
    private DailyRecInfo currentInfo;
    /**
     * Last successful type 0 result, kept for getDefaultInfo; types 1 and 2 never change it.
     */
    @Nullable
    private DailyRecInfo defaultInfo;
    /**
     * One listener only: setChangeListener replaces it, and notifyChange reads it when the posted
     * message runs, not when it is posted.
     */
    private DailyRecChangeListener changeListener;

    /**
     * Writes an empty string instead of removing the key; restoreLocalInfo treats an empty value
     * as nothing saved. Failures are only logged.
     */
    private void clearLocalCache() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[750] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6001).isSupported) {
            return;
        }
        try {
            ConfMgr.putString("appconfig", "kay_day_recommend_music_info", "", true);
        } catch (Exception e) {
            KwLogger.error("DailyRecPlayMgr", "resetDailyRecLocalCache-exception:" + e.getMessage());
        }
    }

    /**
     * With the marker empty, isDailyRecPlaying returns false until playDailyRec writes a new one.
     */
    private void clearPlayListFrom() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[752] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6022).isSupported) {
            return;
        }
        ConfMgr.putString("appconfig", "key_pre_play_list_from", "", true);
    }

    private void savePlayListFrom(String from) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[752] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(from, this, 6020).isSupported) {
            return;
        }
        // isDailyRecPlaying checks only the "dailyrec_" prefix of this value, so the type and sig
        // parts are not compared.
        ConfMgr.putString("appconfig", "key_pre_play_list_from", from, true);
    }

    /**
     * Saves the info as JSON on a KwThreadPool thread, so the write can finish after this method
     * returns. The rids array is left out when empty, and restoreLocalInfo skips records without
     * rids, so such an info is never restored.
     */
    private void saveInfoToLocal(@NonNull final DailyRecInfo info) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[749] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(info, this, 5998).isSupported) {
            return;
        }
            KwThreadPool.runThread(new Runnable() {
                @Override
                public void run() {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[735] >> 4 & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 5885).isSupported) {
                        return;
                    }
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("type", info.getType());
                        jo.put("sig", info.getSig());
                        jo.put("placeHolderName", info.getPlaceHolderName());
                        jo.put("placeHolderPic", info.getPlaceHolderPic());
                        List<Long> rids = info.getRids();
                        if (rids != null && rids.size() > 0) {
                            JSONArray ja = new JSONArray();
                            for (Long rid : rids) {
                                ja.put(rid);
                            }
                            jo.put("rids", ja);
                        }
                        ConfMgr.putString("appconfig", "kay_day_recommend_music_info", jo.toString(), true);
                    } catch (Exception e) {
                        KwLogger.error("DailyRecPlayMgr", "saveDailyRecInfo2Local-exception:" + e.getMessage());
                    }
                }
            });
    }

    /**
     * The marker is written first, then currentInfo is replaced. The JSON is saved only when there
     * was no previous info or the sig differs, and listeners are notified last. Example: type 1
     * with sig 0x40000002 writes the marker "dailyrec_1_1073741826".
     */
    private void setCurrentInfo(@NonNull DailyRecInfo info) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[753] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(info, this, 6026).isSupported) {
            return;
        }
        DailyRecInfo old = this.currentInfo;
        String playListFrom = "dailyrec_" + info.getType() + "_" + info.getSig();
        savePlayListFrom(playListFrom);
        this.currentInfo = info;
        if (old == null || old.getSig() != info.getSig()) {
            saveInfoToLocal(info);
        }
        notifyChange();
    }

    /**
     * The DailyRecType callbacks use these static methods because the handleType methods are
     * private. Each passes the raw ApiResult on unchanged.
     */
    public static void deliverType1(DailyRecManager manager, DailyRecListener listener, ApiResult result) {
        manager.handleType1(listener, result);
    }

    public static void deliverType2(DailyRecManager manager, DailyRecListener listener, ApiResult result) {
        manager.handleType2(listener, result);
    }

    public static void deliverType0(DailyRecManager manager, DailyRecListener listener, ApiResult result) {
        manager.handleType0(listener, result);
    }

    /**
     * Turns one fetch result into exactly one listener call outside the proxy path. A success with
     * null or empty data gives onError(3), and any other code gives onError with the mapped code.
     * Otherwise it calls onDataLoaded with a new DailyRecInfo of the given type.
     */
    private void handleFetchResult(DailyRecListener listener, ApiResult<KwList<Music>> result, int type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[750] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{listener, result, type}, this, 6006).isSupported) {
            return;
        }
        if (result.getCode() == ApiResult.CODE_SUCCESS) {
            KwList<Music> kwList = result.getData();
            if (kwList == null || kwList.size() == 0) {
                listener.onError(3);
                KwLogger.error("DailyRecPlayMgr", StringUtils.formatSafe(" fetchDailyDiscoverList error:%s message:%s", result.getCode(), result.getMessage()));
                return;
            }
            List<Music> dataList = kwList.getItems();
            DailyRecInfo dailRecInfo = new DailyRecInfo(dataList, type);
            // If a daily list is playing and the server now returns a list of the same type with a
            // different sig, this step drops currentInfo, the play marker and the stored JSON.
            // isDailyRecPlaying then turns false and isDailyRecMusic stops matching the playing
            // tracks. A different type or an equal sig leaves playback state alone.
            if (isDailyRecPlaying()) {
                DailyRecInfo ensureDailyRecInfo = this.currentInfo;
                if (ensureDailyRecInfo != null && ensureDailyRecInfo.getType() == type && ensureDailyRecInfo.getSig() != dailRecInfo.getSig()) {
                    this.currentInfo = null;
                    clearPlayListFrom();
                    clearLocalCache();
                }
            }
            // Only type 0 is kept as defaultInfo; both branches then report the same data.
            if (type == 0) {
                defaultInfo = dailRecInfo;
                listener.onDataLoaded(dailRecInfo, dataList);
            } else {
                listener.onDataLoaded(dailRecInfo, dataList);
            }
        } else {
            listener.onError(BasePresenter.mapErrorCode(result.getCode()));
            KwLogger.error("DailyRecPlayMgr", StringUtils.formatSafe(" fetchDailyDiscoverList dataResult:%s error:%s message:%s", result, result.getCode(), result.getMessage()));
        }
    }

    /**
     * Fixes the type at 0 for results of fetchDailyRecDefault; handleType1 and handleType2 do the
     * same with 1 and 2 for the secondary and refresh requests.
     */
    private void handleType0(DailyRecListener listener, ApiResult dataResult) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[754] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{listener, dataResult}, this, 6039).isSupported) {
            return;
        }
        handleFetchResult(listener, dataResult, 0);
    }

    private void handleType1(DailyRecListener listener, ApiResult dataResult) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[754] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{listener, dataResult}, this, 6037).isSupported) {
            return;
        }
        handleFetchResult(listener, dataResult, 1);
    }

    private void handleType2(DailyRecListener listener, ApiResult dataResult) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[754] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{listener, dataResult}, this, 6034).isSupported) {
            return;
        }
        handleFetchResult(listener, dataResult, 2);
    }

    /**
     * Rebuilds currentInfo from the JSON saved by saveInfoToLocal, but only while the stored
     * marker says a daily list is playing and a non-empty record exists. Parsing runs on a
     * KwThreadPool thread and sets the info only if currentInfo is still null at that moment, so
     * an info set by playDailyRec in the meantime is kept. notifyChange still fires whenever rids
     * were found.
     */
    private void restoreLocalInfo() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[749] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5995).isSupported) {
            return;
        }
        if (!isDailyRecPlaying()) {
            return;
        }
        String json = ConfMgr.getString("appconfig", "kay_day_recommend_music_info", "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        KwThreadPool.runThread(new Runnable() {
            @Override
            public void run() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[734] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 5879).isSupported) {
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(json);
                    // The opt getters return 0 or an empty string for missing fields instead of
                    // throwing, so only malformed JSON reaches the catch.
                    int type = jo.optInt("type");
                    long sig = jo.optLong("sig");
                    String placeHolderName = jo.optString("placeHolderName");
                    String placeHolderPic = jo.optString("placeHolderPic");
                    JSONArray ja = jo.optJSONArray("rids");
                    if (ja != null && ja.length() > 0) {
                        List<Long> rids = new ArrayList<>();
                        for (int i = 0; i < ja.length(); i++) {
                            rids.add(ja.optLong(i));
                        }
                        if (currentInfo == null) {
                            currentInfo = new DailyRecInfo(rids, type, sig, placeHolderName, placeHolderPic);
                        }
                        notifyChange();
                    }
                } catch (JSONException e) {
                    KwLogger.error("DailyRecPlayMgr", "parseDailRecInfo-JSONException:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Posts the callback through MessageManager rather than calling it directly, so onChanged runs
     * when the message is processed, not inside this call. A listener that is null at that time is
     * skipped.
     */
    private void notifyChange() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[753] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6031).isSupported) {
            return;
        }
        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[737] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 5902).isSupported) {
                    return;
                }
                if (changeListener != null) {
                    changeListener.onChanged();
                }
            }
        });
    }

    @Override
    @Nullable
    public DailyRecInfo getDefaultInfo() {
        return defaultInfo;
    }

    @Override
    public void setChangeListener(DailyRecChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Reads the stored marker rather than currentInfo. It can therefore be true while currentInfo
     * is still null, for example before the restoreLocalInfo task has finished.
     */
    @Override
    public boolean isDailyRecPlaying() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[747] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5979);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        String playFrom = ConfMgr.getString("appconfig", "key_pre_play_list_from", "");
        if (TextUtils.isEmpty(playFrom)) {
            return false;
        }
        return playFrom.startsWith("dailyrec_");
    }

    /**
     * Sends the type 0 request; the result arrives through DailyRecType0Callback, and defaultInfo
     * changes only then.
     */
    @Override
    public void fetchDailyRecDefault(DailyRecListener listener) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[744] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(listener, this, 5958).isSupported) {
            return;
        }
        OpenApi.requestDailyRecDefault(0, new DailyRecType0Callback(this, listener));
    }

    /**
     * Always checks against currentInfo, so it returns false until a list has been played or
     * restored.
     */
    @Override
    public boolean isDailyRecMusic(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[747] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(music, this, 5983);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        return isMusicInDailyRec(currentInfo, music);
    }

    /**
     * Sends the type 1 request; the result arrives through DailyRecType1Callback and never updates
     * defaultInfo.
     */
    @Override
    public void fetchDailyRecSecondary(DailyRecListener listener) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[745] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(listener, this, 5964).isSupported) {
            return;
        }
        OpenApi.requestDailyRecSecondary(0, new DailyRecType1Callback(this, listener));
    }

    /**
     * Only restores saved state and does not fetch; the fetch methods are separate.
     */
    @Override
    public void loadDailyRec() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[742] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5938).isSupported) {
            return;
        }
        restoreLocalInfo();
    }

    /**
     * A null or empty list shows a toast and returns without touching any state. A position
     * outside [0, size) is logged and replaced by 0, so position 5 in a 3-track list starts at the
     * first track. setCurrentInfo runs after replaceAndPlay, and info is not checked against
     * musicList.
     */
    @Override
    public void playDailyRec(@NonNull DailyRecInfo info, List<Music> musicList, int defaultPosition) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[743] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{info, musicList, defaultPosition}, this, 5945).isSupported) {
            return;
        }
        if (musicList == null || musicList.isEmpty()) {
            ToastHelper.showShortToast("获取数据失败");
            KwLogger.error("DailyRecPlayMgr", "playDailyRec-data empty");
            return;
        }
        if (defaultPosition < 0 || defaultPosition >= musicList.size()) {
            KwLogger.error("DailyRecPlayMgr", "playDailyRec-pos invalid, pos:" + defaultPosition + ", size:" + musicList.size());
            defaultPosition = 0;
        }
        PlayController.getInstance().replaceAndPlay(musicList, defaultPosition);
        setCurrentInfo(info);
    }

    /**
     * Returns false, in this order, for null music, rid 0, a now-playing list that is null, empty
     * or not LIST_TEMPORARY, a missing daily marker, a null info or empty rids. Otherwise it scans
     * the rids in order; for example, rid 42 against rids [7, 42] returns true on the second
     * element.
     */
    public boolean isMusicInDailyRec(@Nullable DailyRecInfo dailRecMusicsInfo, Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[748] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{dailRecMusicsInfo, music}, this, 5987);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (music == null) {
            return false;
        }
        long rid = music.rid;
        if (rid == 0) {
            return false;
        }
        MusicList currPlaylist = ServiceLocator.getPlayer().getNowPlayList();
        if (currPlaylist == null || currPlaylist.isEmpty() || currPlaylist.getListType() != ListType.LIST_TEMPORARY) {
            return false;
        }
        if (!isDailyRecPlaying()) {
            return false;
        }
        if (dailRecMusicsInfo == null) {
            KwLogger.error("DailyRecPlayMgr", "dailRecMusicsInfo is null");
            return false;
        }
        List<Long> dailyRecMusics = dailRecMusicsInfo.getRids();
        if (dailyRecMusics == null || dailyRecMusics.isEmpty()) {
            KwLogger.debug("DailyRecPlayMgr", "isMusicFromDailyRec-dailyRecMusicsInfo rids is null or empty");
            return false;
        }

        for (Long aLong : dailyRecMusics) {
            // aLong is unboxed here, so the comparison is by value rather than by Long identity.
            if(rid == aLong) {
                return  true;
            }
        }
        return  false;
    }

    /**
     * Does nothing: currentInfo, defaultInfo and the listener keep their values.
     */
    @Override
    public void release() {
    }

    /**
     * Sends the type 2 request; the result arrives through DailyRecType2Callback.
     */
    @Override
    public void fetchDailyRecRefresh(DailyRecListener listener) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[746] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(listener, this, 5973).isSupported) {
            return;
        }
        OpenApi.requestDailyRecRefresh(0, new DailyRecType2Callback(this, listener));
    }
}
