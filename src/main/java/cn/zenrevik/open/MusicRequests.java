package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.base.PhoneCodeResult;
import cn.zenrevik.unkeep.open.OpenApiImpl;

import java.util.List;

import qukudata.QukuResult;

/**
 * The music requests of the open API (songs by id, charge info of songs, library lists, the phone
 * login code), as OpenApiImpl serves them. Each request answers its listener once; the returned
 * holder keeps the listener so the caller can drop it before the answer comes. The static methods
 * send the requests through the app's one OpenApiImpl.
 */
public interface MusicRequests {

    /**
     * Answer to a library (quku) request: the state it ended in, a message, and the page's
     * sections (null unless the state is SUCCESS).
     */
    interface SectionListener {
        void onResult(QukuRequestState state, String message, QukuResult result);
    }

    /**
     * Answer to a phone code request.
     */
    interface OpenListener {
        void onResult(PhoneCodeResult result);
    }

    CachedValue fetchMusicsByIds(List<Long> ids, ListRequestCallback listener);

    CachedValue chargeMusics(int actionType, int quality, List<Music> musics, boolean relateToUserInfo,
                             FragmentRouter listener);

    CachedValue<OpenListener> sendPhoneCode(String phone, OpenListener listener);

    CachedValue<SectionListener> fetchHotSongList(int page, int size, SectionListener listener);

    CachedValue<SectionListener> fetchListSongs(BaseQukuItemList info, int page, int size, SectionListener listener);

    /**
     * Starts the statistics of the API with the channel's app key, statistics address and
     * source.
     */
    void recordStat(String appkey, String statsUrl, String source);

    /**
     * Called once at start with the channel's app key, statistics address and source.
     */
    static void init(String appkey, String statsUrl, String source) {
        Holder.INSTANCE.recordStat(appkey, statsUrl, source);
    }

    static CachedValue requestMusics(List<Long> ids, ListRequestCallback listener) {
        return Holder.INSTANCE.fetchMusicsByIds(ids, listener);
    }

    /**
     * The songs of a zone's modules, requested by the modules' ids.
     */
    static CachedValue requestModules(List<Long> moduleIds, ListRequestCallback listener) {
        return Holder.INSTANCE.fetchMusicsByIds(moduleIds, listener);
    }

    static CachedValue<OpenListener> requestPhoneCode(String phone, OpenListener listener) {
        return Holder.INSTANCE.sendPhoneCode(phone, listener);
    }

    /**
     * Fills in the charge info (VIP, price, quality rights) of musics for the logged-in user.
     */
    static CachedValue fetchMusicsWithCharge(int actionType, int quality, List<Music> musics, FragmentRouter listener) {
        return Holder.INSTANCE.chargeMusics(actionType, quality, musics, true, listener);
    }

    /**
     * Created on first use.
     */
    final class Holder {
        static final MusicRequests INSTANCE = new OpenApiImpl();

        private Holder() {
        }
    }
}
