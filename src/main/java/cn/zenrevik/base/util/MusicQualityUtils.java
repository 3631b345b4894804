/*
 * Converts between the player's MusicQuality levels, the download proxy's Quality enum and the
 * charge quality types, and decides which quality to play or show for a track. Play-quality
 * decisions draw on three sources: the stored setting read through the service locator, the
 * track's own preferred quality and net resources, and, for local files, the bitrate reported by
 * the native file server. Several conversions index MusicQuality.values() by ordinal, so they
 * depend on the enum declaration order matching the stored setting values.
 */
package cn.zenrevik.base.util;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.p2p.FileServerJNI;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.unkeep.service.downloader.DownloadQualityMapper;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

public class MusicQualityUtils {
    /**
     * Tag for the error and warning logs written by this class.
     */
    private static final String LOG_TAG = "o1";

    public static MusicQuality getQualityByDownloadIndex(int index) {
        return DownloadQualityMapper.getMusicQuality(index);
    }

    public static MusicQuality toMusicQuality(Quality quality) {
        // Default for a null quality and for any Quality constant without a case below, such as
        // Q_LOW and Q_AUTO.
        MusicQuality musicQuality = MusicQuality.FLUENT;
        if (quality != null) {
            switch (quality) {
                case Q_HIGH:
                    return MusicQuality.HIGHQUALITY;
                case Q_PERFECT:
                    return MusicQuality.PERFECT;
                case Q_LOSSLESS:
                    return MusicQuality.LOSSLESS;
                case Q_HIRES:
                    return MusicQuality.HIRES;
                case Q_DB:
                    return MusicQuality.DB;
                case Q_ZPGA501:
                    return MusicQuality.ZPGA501;
                case Q_ZPLY:
                    return MusicQuality.ZPLY;
            }
        }
        return musicQuality;
    }


    /**
     * 将一个音质转换成权益中的包月音质
     * @param qualityInt 音质
     * @return 权益包月音质
     */

    public static MusicChargeConstant.MusicQualityType toChargeQualityType(int qualityInt){
        // The argument is compared with DownloadProxy.Quality ordinals, not MusicQuality ones, so
        // callers must pass a download-quality ordinal.
        if(qualityInt == Quality.Q_ZPLY.ordinal()){
            return MusicChargeConstant.MusicQualityType.ZPLY;
        }else if(qualityInt == Quality.Q_ZPGA501.ordinal()){
            return MusicChargeConstant.MusicQualityType.ZPGA501;
        }else if(qualityInt == Quality.Q_DB.ordinal()){
            return MusicChargeConstant.MusicQualityType.DB;
        }else if(qualityInt == Quality.Q_HIRES.ordinal()){
            return MusicChargeConstant.MusicQualityType.HR;
        }else if(qualityInt == Quality.Q_LOSSLESS.ordinal()){
            return MusicChargeConstant.MusicQualityType.F;
        }else if(qualityInt == Quality.Q_PERFECT.ordinal()){
            return MusicChargeConstant.MusicQualityType.S;
        }else if(qualityInt == Quality.Q_HIGH.ordinal()){
            return MusicChargeConstant.MusicQualityType.H;
        }else if(qualityInt == Quality.Q_LOW.ordinal()){
            return MusicChargeConstant.MusicQualityType.L;
        }else if (qualityInt == Quality.Q_AUTO.ordinal()) {
            if(NetworkStateUtil.getNetworkName().equals("2g")){
                return MusicChargeConstant.MusicQualityType.L;
            }else{
                return MusicChargeConstant.MusicQualityType.H;
            }
        }
        // Any int that matches no download quality, such as a negative one, yields null, so
        // callers must handle it.
        return null;
    }


    private static int getSettingQuality() {
        // Stored play-quality setting, used as a MusicQuality ordinal by the callers below.
        return ServiceLocator.getSettingMgr().getPlayQuality();
    }

    public static int getBitrate(Music cur_music) {
        // Asks the native file server for the bitrate of the track's local file path; the music
        // argument must not be null.
        return FileServerJNI.getBitrate(cur_music.filePath);
    }

    public static MusicQuality getLimitedQuality(MusicQuality musicQuality, Music music) {
        // Without a track there is no limit to apply, so the requested quality passes through
        // after logging.
        if (music == null) {
            KwLogger.error(LOG_TAG, "getLimitedQuality music is null");
            return musicQuality;
        }
        // The track's limit mode decides how its limit quality combines with the request; the
        // limit quality must be non-null or ordinal() throws.
        switch (music.getLimitMode()) {
            case DOWN_COMPATIBLE:
                // Takes whichever of the two is declared earlier in MusicQuality, capping the
                // request at the limit.
                return MusicQuality.values()[Math.min(musicQuality.ordinal(), music.getLimitQuality().ordinal())];
            case EXACT:
                return music.getLimitQuality();
            default:
                // Any other mode takes whichever is declared later, raising the request to at
                // least the limit.
                return MusicQuality.values()[Math.max(musicQuality.ordinal(), music.getLimitQuality().ordinal())];
        }
    }

    public static int getPlayQualityIndex(Music cur_music) {
        // With no track or no local file, the choice comes from preferences: the track's own play
        // quality, or the global setting when there is no track.
        if (cur_music == null || !FileUtils2.isExist(cur_music.filePath)) {
            int playQualityIndex;
            if (cur_music != null) {
                playQualityIndex = MusicUtils.getPlayQuality(cur_music);
            } else {
                playQualityIndex = getSettingQuality();
            }
            // Only an index from 1 through ZPLY's ordinal, with a track present, is resolved
            // against the track's net resources. This bound also keeps the values() lookup in
            // range. Zero, negative and larger values, and the no-track case, are returned
            // unchanged.
            if (playQualityIndex > 0 && cur_music != null && playQualityIndex <= MusicQuality.ZPLY.ordinal()) {
                NetResource lockedResource = cur_music.getNetResource(MusicQuality.values()[playQualityIndex]);
                if (lockedResource != null && lockedResource.quality != null) {
                    return lockedResource.quality.ordinal();
                }
                // A preferred quality that has no usable resource on this track falls back to
                // AUTO.
                return MusicQuality.AUTO.ordinal();
            }
            return playQualityIndex;
        }
        // A local file exists, so the quality is read from the file itself through its bitrate.
        int bitrate = getBitrate(cur_music);
        MusicQuality fromBitrate = MusicQuality.fromBitrate(bitrate);
        // A zero or negative bitrate, or one that fromBitrate cannot classify, falls through to
        // the track's fallback quality and then to AUTO.
        if (bitrate > 0 && fromBitrate != null) {
            return fromBitrate.ordinal();
        }
        if (cur_music.fallbackQuality != null) {
            return cur_music.fallbackQuality.ordinal();
        }
        return MusicQuality.AUTO.ordinal();
    }

    public static MusicQuality getListenQuality() {

        int quality_i = getSettingQuality();
        MusicQuality listenQuality;
        // Only ordinals from 0 through ZPLY's are accepted; anything else is logged and replaced
        // with FLUENT, so values() is never indexed out of range.
        if (quality_i >= 0 && quality_i <= MusicQuality.ZPLY.ordinal()) {
            listenQuality = MusicQuality.values()[quality_i];
        } else {
            listenQuality = MusicQuality.FLUENT;
            KwLogger.warn(LOG_TAG,StringUtils.formatSafe("set listen quality out of range, setting_quality:%s listen_quality:%s", quality_i, listenQuality));
        }
        return listenQuality;
    }

    public static Quality getListenDownloadQuality() {
        MusicQuality quality = getListenQuality();
        // Same setting, converted to the download proxy's enum; a FLUENT fallback becomes Q_LOW.
        return toDownloadQuality(quality);
    }


    public static DownloadProxy.Quality toDownloadQuality(MusicQuality musicQuality) {
        // Null in, null out; each named quality maps to one proxy constant, with FLUENT going to
        // Q_LOW and HIGHQUALITY to Q_HIGH.
        if (musicQuality == null) {
            return null;
        }
        if (musicQuality == MusicQuality.AR501) {
            return DownloadProxy.Quality.Q_AR501;
        } else if (musicQuality == MusicQuality.DB) {
            return DownloadProxy.Quality.Q_DB;
        } else if (musicQuality == MusicQuality.ZPGA501) {
            return DownloadProxy.Quality.Q_ZPGA501;
        } else if (musicQuality == MusicQuality.ZPLY) {
            return Quality.Q_ZPLY;
        } else if (musicQuality == MusicQuality.HIRES) {
            return Quality.Q_HIRES;
        } else if (musicQuality == MusicQuality.LOSSLESS) {
            return Quality.Q_LOSSLESS;
        } else if (musicQuality == MusicQuality.PERFECT) {
            return Quality.Q_PERFECT;
        } else if (musicQuality == MusicQuality.HIGHQUALITY) {
            return Quality.Q_HIGH;
        } else if (musicQuality == MusicQuality.FLUENT) {
            return Quality.Q_LOW;
        } else if (musicQuality == MusicQuality.AUTO) {
            return Quality.Q_AUTO;
        } else {
            return null;
        }
    }

    public static MusicQuality getQualityByOrdinal(int qualityOrdinal) {
        // Explicit checks rather than values()[i], so an unknown ordinal returns null instead of
        // throwing.
        if (qualityOrdinal == MusicQuality.AUTO.ordinal()) {
            return MusicQuality.AUTO;
        }
        if (qualityOrdinal == MusicQuality.FLUENT.ordinal()) {
            return MusicQuality.FLUENT;
        }
        if (qualityOrdinal == MusicQuality.HIGHQUALITY.ordinal()) {
            return MusicQuality.HIGHQUALITY;
        }
        if (qualityOrdinal == MusicQuality.PERFECT.ordinal()) {
            return MusicQuality.PERFECT;
        }
        if (qualityOrdinal == MusicQuality.LOSSLESS.ordinal()) {
            return MusicQuality.LOSSLESS;
        }
        if (qualityOrdinal == MusicQuality.HIRES.ordinal()) {
            return MusicQuality.HIRES;
        }
        if (qualityOrdinal == MusicQuality.DB.ordinal()) {
            return MusicQuality.DB;
        }
        if (qualityOrdinal == MusicQuality.AR501.ordinal()) {
            return MusicQuality.AR501;
        }
        if (qualityOrdinal == MusicQuality.ZPGA501.ordinal()) {
            return MusicQuality.ZPGA501;
        }
        if (qualityOrdinal == MusicQuality.ZPLY.ordinal()) {
            return MusicQuality.ZPLY;
        }
        return null;

    }
}
