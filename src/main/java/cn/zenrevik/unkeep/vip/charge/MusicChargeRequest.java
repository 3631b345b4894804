package cn.zenrevik.unkeep.vip.charge;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.ApiUrls;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.MusicQualityUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;
import cn.zenrevik.unkeep.vip.bean.MusicAuthResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the charge service whether musics may be played or downloaded, and tells the ChargeListener
 * on the main thread. It runs on the network pool; a request that finds none of its musics needing
 * the check any more (all free at the quality, or charged meanwhile) is skipped and reported as
 * passed without asking. Without a network it fails with NO_NETWORK.
 * <p>
 * The request goes to the charge service (ApiUrls.musicPayUrl) with the user (uid, sid), the
 * device, the action ("play" or "download"), the quality asked for and the musics' rids. The
 * answer is JSON, {"code": 200, "data": [one entry a music: "rid", "enabled" (0 when it may not
 * be used at all), "authorized", and "listen" and "download", each an object from a quality's
 * name (DownloadProxy.Quality, e.g. "Q_HIGH") to {"chargeType" (MusicAuthResult.ChargeType's
 * name), "qualityType"}]}; it becomes each music's auth info and onChargeSuccess follows. No
 * answer, or one that leaves a music without its entry, ends with onChargeError and
 * onChargeFail(NETWORK_ERROR_CHARGE); nothing is ever passed without an answer.
 */
public class MusicChargeRequest extends ChargeResult {
    private static final String TAG = "MusicChargeRequest";
    private static final long TIMEOUT_MS = 10000L;

    /** True when the check is for a download. */
    public boolean download;
    /** The position of the checked music in the list it was picked from. */
    public int index;

    private final ChargeListener listener;
    private volatile boolean cancelled;

    public MusicChargeRequest(ChargeListener listener) {
        this.listener = listener;
    }

    /**
     * Open-API entry: checks the musics for the action (a ChargeResult.Type ordinal) at the listen
     * quality of the settings.
     */
    public void execute(int actionType, List<Music> musics) {
        Type type = Type.fromAction(actionType);
        boolean isDownload = type == Type.DOWNLOAD || type == Type.BATCH_DOWNLOAD
                || type == Type.QUALITY_DOWNLOAD || type == Type.TS_DOWNLOAD || type == Type.TS_BATCH_DOWNLOAD;
        execute(type, musics, 0, MusicQualityUtils.getListenDownloadQuality(), isDownload);
    }

    void execute(Type type, List<Music> musics, int index, DownloadProxy.Quality quality, boolean isDownload) {
        setChargeType(type);
        setMusics(musics);
        setQuality(quality);
        this.index = index;
        this.download = isDownload;
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                check();
            }
        });
    }

    /**
     * After this no listener call is made for the request.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Whether the music still has to be checked by the charge service at the quality.
     */
    static boolean needsCheck(Music music, DownloadProxy.Quality quality, boolean isDownload) {
        if (music == null) {
            return false;
        }
        MusicQuality musicQuality = MusicQualityUtils.toMusicQuality(quality);
        if (isDownload) {
            return !music.isDownloadFree(musicQuality);
        }
        return !music.chargePassed && !music.isListenFree(musicQuality);
    }

    private void check() {
        if (cancelled) {
            return;
        }
        post(new Delivery() {
            @Override
            void deliver() {
                listener.onChargeStart(MusicChargeRequest.this, ChargeStatus.REQUESTING);
            }
        });

        boolean needed = false;
        for (Music music : getMusics()) {
            if (needsCheck(music, getQuality(), download)) {
                needed = true;
                break;
            }
        }
        if (!needed) {
            setSkipped(true);
            post(new Delivery() {
                @Override
                void deliver() {
                    listener.onChargeSuccess(MusicChargeRequest.this, null, false);
                }
            });
            return;
        }

        if (!NetworkStateUtil.isNetworkAvailable()) {
            fail(PlayDelegate.ErrorCode.NO_NETWORK);
            return;
        }

        HttpClient client = new HttpClient();
        client.setTimeout(TIMEOUT_MS);
        HttpResult result = client.syncGet(buildUrl());
        if (cancelled) {
            return;
        }
        if (result != null && result.isOk() && readAnswer(result.dataToUtf8String())) {
            post(new Delivery() {
                @Override
                void deliver() {
                    listener.onChargeSuccess(MusicChargeRequest.this, null, true);
                }
            });
            return;
        }
        KwLogger.warn(TAG, "no charge answer, type " + getChargeType() + ": " + (result == null ? "no result" : result.code));
        final ChargeErrorInfo info = new ChargeErrorInfo(PlayDelegate.ErrorCode.NETWORK_ERROR_CHARGE.ordinal(),
                "no charge answer");
        post(new Delivery() {
            @Override
            void deliver() {
                listener.onChargeError(MusicChargeRequest.this, info);
            }
        });
        fail(PlayDelegate.ErrorCode.NETWORK_ERROR_CHARGE);
    }

    private String buildUrl() {
        UserInfo user = UserInfoHelper.getUserInfo();
        StringBuilder rids = new StringBuilder();
        for (Music music : getMusics()) {
            rids.append(rids.length() > 0 ? "," : "").append(music.rid);
        }
        return ApiUrls.musicPayUrl() + "uid=" + (user != null ? user.getUid() : 0)
                + "&sid=" + Uri.encode(user != null && user.getSid() != null ? user.getSid() : "")
                + "&user=" + Uri.encode(AppInfo2.getDeviceId()) + "&action=" + (download ? "download" : "play")
                + "&quality=" + getQuality() + "&rids=" + rids;
    }

    /**
     * Gives each music its auth info from the answer; false, changing nothing, when the text is
     * not such an answer or a music has no entry in it.
     */
    private boolean readAnswer(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            JSONObject root = new JSONObject(text);
            JSONArray data = root.optJSONArray("data");
            if (root.optInt("code") != 200 || data == null) {
                return false;
            }
            Map<Long, MusicAuthInfo> infos = new HashMap<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                MusicAuthInfo info = new MusicAuthInfo();
                info.setEnabled(item.optInt("enabled", 1) != 0);
                info.setAuthorized(item.optInt("authorized") == 1);
                JSONObject listen = item.optJSONObject("listen");
                JSONObject down = item.optJSONObject("download");
                for (Iterator<String> it = listen != null ? listen.keys() : null; it != null && it.hasNext(); ) {
                    String quality = it.next();
                    info.setListenResult(DownloadProxy.Quality.valueOf(quality), authResult(listen.getJSONObject(quality)));
                }
                for (Iterator<String> it = down != null ? down.keys() : null; it != null && it.hasNext(); ) {
                    String quality = it.next();
                    info.setDownloadResult(DownloadProxy.Quality.valueOf(quality), authResult(down.getJSONObject(quality)));
                }
                infos.put(item.getLong("rid"), info);
            }
            for (Music music : getMusics()) {
                if (!infos.containsKey(music.rid)) {
                    return false;
                }
            }
            for (Music music : getMusics()) {
                music.authInfo = infos.get(music.rid);
            }
            return true;
        } catch (Exception e) {
            KwLogger.warn(TAG, "charge answer not readable: " + e.getMessage());
            return false;
        }
    }

    private static MusicAuthResult authResult(JSONObject json) throws JSONException {
        MusicAuthResult result = new MusicAuthResult();
        result.chargeType = MusicAuthResult.ChargeType.valueOf(json.getString("chargeType"));
        result.qualityType = json.optInt("qualityType");
        return result;
    }

    private void fail(final PlayDelegate.ErrorCode code) {
        post(new Delivery() {
            @Override
            void deliver() {
                listener.onChargeFail(MusicChargeRequest.this, code);
            }
        });
    }

    private void post(final Delivery delivery) {
        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                if (!cancelled && listener != null) {
                    delivery.deliver();
                }
            }
        });
    }

    private abstract static class Delivery {
        abstract void deliver();
    }
}
