package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;

import java.util.List;

/**
 * Fetches what a song is offered in before it is charged, played or downloaded: its qualities
 * (resources) and its pay info, from the song info request. They are put on the song, then the
 * callback hears success; a song without a rid, a failed request or a reply without the song is a
 * failure.
 */
public class VipChargeHelper {
    private static final String TAG = "VipChargeHelper";

    /** Success or failure of a fetch. */
    public interface Callback {
        void onSuccess();

        void onFailed();
    }

    /**
     * Success or failure of a fetch; callers implement the failure as onFailed or onFailure.
     */
    public abstract static class VipChargeCallback implements Callback {
        @Override
        public void onFailed() {
            onFailure();
        }

        public void onFailure() {
        }
    }

    /** Fetches the song's qualities and pay info before its charge is checked. */
    public static void checkCharge(Music music, Callback callback) {
        fetch(music, callback);
    }

    /** Fetches the song's qualities. */
    public static void fetchQuality(Music music, Callback callback) {
        fetch(music, callback);
    }

    /** Fetches the song's resources (qualities and pay info). */
    public void fetchSource(Music music, Callback callback) {
        fetch(music, callback);
    }

    private static void fetch(final Music music, final Callback callback) {
        if (music == null || music.rid <= 0) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        OpenApi.fetchMusicInfo(new long[]{music.rid}, new DataCallback<List<Music>>() {
            @Override
            public void deliver(ApiResult<List<Music>> result) {
                Music fetched = null;
                if (result != null && result.isSuccess() && result.getData() != null) {
                    for (Music m : result.getData()) {
                        if (m != null && m.rid == music.rid) {
                            fetched = m;
                            break;
                        }
                    }
                }
                if (fetched == null) {
                    KwLogger.warn(TAG, "no info for rid " + music.rid);
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return;
                }
                music.qualityInfo.clear();
                music.qualityInfo.putAll(fetched.qualityInfo);
                if (fetched.getPayInfo() != null) {
                    music.setPayInfo(fetched.getPayInfo());
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
