package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One charge check of musics, as its listener sees it: what it checks (its type), the musics and
 * the quality asked for, and whether it was skipped because none of its musics needed the check
 * any more when it ran. A skipped check counts as passed.
 */
public class ChargeResult {

    /**
     * What a check is for. Callers dispatch on the ordinal (0, 10 and 11 read the download answer,
     * 2 the audiobook listen answer), so the order must stay.
     */
    public enum Type {
        /** 0: one song, to download. */
        DOWNLOAD,
        /** 1: whether songs were bought. */
        PURCHASE,
        /** 2: one audiobook chapter or song, to listen to. */
        LISTEN,
        /** 3: songs, to listen to before they are prefetched. */
        PREFETCH,
        /** 4: several songs, to listen to. */
        BATCH_LISTEN,
        /** 5: one audiobook chapter, to download. */
        TS_DOWNLOAD,
        /** 6: several audiobook chapters, to listen to. */
        TS_BATCH_LISTEN,
        /** 7: several audiobook chapters, to download. */
        TS_BATCH_DOWNLOAD,
        /** 8: a song at a quality the user picked, to listen to. */
        QUALITY_LISTEN,
        /** 9: the songs of the play list, to listen to. */
        LIST_LISTEN,
        /** 10: several songs, to download. */
        BATCH_DOWNLOAD,
        /** 11: a song at a quality the user picked, to download. */
        QUALITY_DOWNLOAD;

        /**
         * The type an open-API action number names (its ordinal); out of range numbers give
         * DOWNLOAD.
         */
        public static Type fromAction(int action) {
            Type[] types = values();
            return action >= 0 && action < types.length ? types[action] : DOWNLOAD;
        }
    }

    private final List<Music> musics = new ArrayList<>();
    private DownloadProxy.Quality quality;
    private Type chargeType = Type.LISTEN;
    private boolean skipped;

    public List<Music> getMusics() {
        return musics;
    }

    /**
     * The musics after the first one; empty when there is at most one.
     */
    public List<Music> getRemainingMusics() {
        if (musics.size() <= 1) {
            return Collections.emptyList();
        }
        return new ArrayList<>(musics.subList(1, musics.size()));
    }

    public DownloadProxy.Quality getQuality() {
        return quality;
    }

    public Type getChargeType() {
        return chargeType;
    }

    public boolean isSkipped() {
        return skipped;
    }

    void setMusics(List<Music> list) {
        musics.clear();
        if (list != null) {
            musics.addAll(list);
        }
    }

    void setQuality(DownloadProxy.Quality quality) {
        this.quality = quality;
    }

    void setChargeType(Type chargeType) {
        this.chargeType = chargeType;
    }

    void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }
}
