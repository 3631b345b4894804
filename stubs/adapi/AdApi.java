/*
 * Stand-in for the ad server, which this program cannot reach: its addresses are built by the ad
 * SDK and by hidden native code, and no line of this program builds one. Every fetch answers
 * "no ad".
 */
package adapi;

import java.util.List;

import app.ads.SongRecord;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.open.DataCallback;
import spectrum.SpectrumItem;

/**
 * Requests to the ad server: the ads of one place (AdType.getId()), the popup ad, the search ad,
 * the splash ("kaiping") ad and the spectrum styles offered as ads. No request is sent: every
 * fetch answers "no ad" (code CODE_NO_AD, no data), on the main thread like a finished request;
 * the pages then show no ad.
 */
public final class AdApi {
    private static final String TAG = "AdApi";

    /** The code of every answer: there is no ad to show. */
    public static final int CODE_NO_AD = -1;

    private AdApi() {
    }

    /** The ads (banner items) of the place id. */
    public static void fetchAd(int id, DataCallback<List<SongRecord>> callback) {
        answerNoAd("fetchAd " + id, callback);
    }

    /** The ads of the place id, as the list the page asks for. */
    public static <T> void fetchAds(int id, DataCallback<List<T>> callback) {
        answerNoAd("fetchAds " + id, callback);
    }

    /** The one ad of the place id (for instance the mine page's entry). */
    public static void fetchAdInfo(int id, DataCallback<SongRecord> callback) {
        answerNoAd("fetchAdInfo " + id, callback);
    }

    /** The popup ad of the place id. */
    public static void fetchPopup(int id, DataCallback<SongRecord> callback) {
        answerNoAd("fetchPopup " + id, callback);
    }

    /** The ad shown above the search results. */
    public static void fetchSearchAdInfo(DataCallback<SongRecord> callback) {
        answerNoAd("fetchSearchAdInfo", callback);
    }

    /** The splash ad shown at start. */
    public static void fetchKaiPingAd(DataCallback<SongRecord> callback) {
        answerNoAd("fetchKaiPingAd", callback);
    }

    /** The spectrum styles offered as ads. */
    public static void fetchSpectrumItems(DataCallback<List<SpectrumItem>> callback) {
        answerNoAd("fetchSpectrumItems", callback);
    }

    private static <T> void answerNoAd(String what, final DataCallback<T> callback) {
        KwLogger.info(TAG, what + ": no ad server address, no ad");
        if (callback == null) {
            return;
        }
        final ApiResult<T> result = new ApiResult<>();
        result.setCode(CODE_NO_AD);
        result.setMessage("no ad");
        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                callback.deliver(result);
            }
        });
    }
}
