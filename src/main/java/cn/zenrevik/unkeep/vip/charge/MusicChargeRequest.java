package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.MusicQualityUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

/**
 * Asks the charge service whether musics may be played or downloaded, and tells the ChargeListener
 * on the main thread. It runs on the network pool; a request that finds none of its musics needing
 * the check any more (all free at the quality, or charged meanwhile) is skipped and reported as
 * passed without asking. Without a network it fails with NO_NETWORK.
 * <p>
 * The charge service's address is built by the hidden native URL code, which declares no builder
 * for this request, so the service cannot be reached from here: such a request ends with
 * onChargeError and onChargeFail(NETWORK_ERROR_CHARGE). Nothing is ever passed without an answer.
 */
public class MusicChargeRequest extends ChargeResult {
    private static final String TAG = "MusicChargeRequest";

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
        return !music.chargeChecked && !music.isListenFree(musicQuality);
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

        KwLogger.warn(TAG, "charge service not reachable, type " + getChargeType() + " musics " + getMusics().size());
        final ChargeErrorInfo info = new ChargeErrorInfo(PlayDelegate.ErrorCode.NETWORK_ERROR_CHARGE.ordinal(),
                "charge service address not available");
        post(new Delivery() {
            @Override
            void deliver() {
                listener.onChargeError(MusicChargeRequest.this, info);
            }
        });
        fail(PlayDelegate.ErrorCode.NETWORK_ERROR_CHARGE);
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
