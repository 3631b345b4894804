package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.unkeep.mod.userinfo.vip.TemporaryPayHelper;
import cn.zenrevik.unkeep.service.downloader.DownloadManager;
import encoding.KeyEncoder;

import java.util.Map;

/**
 * Static helpers for a Music's quality and pay checks and for its conversion to and from
 * PlayContent.
 */
public class MusicUtils {
    public static final Long signKeyBase = 2996192835L;

    /**
     * A null track gives false. A track with rid ≤ 0 is set to AUTO and passes without consulting
     * DownloadManager.
     */
    public static boolean checkMusicQuality(Music music) {
        KwLogger.info("MusicUtils", "checkMusicQuality: " + music);
        if (music == null) {
            return false;
        }
        if (music.rid <= 0) {
            music.selectedQuality = MusicQuality.AUTO;
            return true;
        }
        return DownloadManager.resolveQuality(music, MusicQuality.AUTO);
    }

    /**
     * Any position at or past the length of value's binary form gives 0. Example: value 5 is
     * "101", so position 2 gives 1 and position 3 gives 0. A negative value has 32 digits, so
     * positions 0 to 31 are read.
     */
    public static int getBit(int value, int position) {
        int length = Integer.toBinaryString(value).length();
        if (position < 0 || position >= length) {
            return 0;
        }
        return (value >> position) & 1;
    }

    public static String getMusicKey(Music music) {
        return KeyEncoder.encode("kuwo" + music.getChargeType());
    }

    /**
     * Returns an ordinal, and 0 for a null track. The selected quality is used first, with null
     * counting as AUTO. AUTO is then replaced by the listen quality. Last, a non-AUTO limit on the
     * track may lower it.
     */
    public static int getPlayQuality(Music music) {
        if (music == null) {
            return 0;
        }
        MusicQuality autoQuality = MusicQuality.AUTO;
        MusicQuality quality = music.selectedQuality;
        if (quality == null) {
            quality = autoQuality;
        }
        MusicQuality listenQuality = MusicQualityUtils.getListenQuality();
        if (quality == autoQuality) {
            quality = listenQuality;
        }
        // Ordinal 0 skips the limit step.
        if (quality.ordinal() > 0 && music.getLimitQuality() != autoQuality) {
            quality = MusicQualityUtils.getLimitedQuality(quality, music);
        }
        return quality.ordinal();
    }

    /**
     * The value is formatted as "value|signKeyBase" before encoding, so 7 becomes "7|2996192835".
     */
    public static String buildKey(int value) {
        return KeyEncoder.encode(StringUtils.formatSafe("%s|%s", value, signKeyBase));
    }

    // Digit at the given position of the pay string; 1 when it is missing or not a number.
    private static int parseCharDigit(String payInfo, int position) {
        try {
            return StringUtils.parseIntOr(payInfo.substring(position, position + 1), 1);
        } catch (Exception e) {
            return 1;
        }
    }

    public static boolean isQualityRestricted(Music music, MusicQuality quality) {
        return isQualityLimited(false, music, music.getChargeType(), quality);
    }

    /**
     * Shared by the play and download checks. useAlternate switches to altDownloadPay, and the
     * caller picks which charge type to pass. rid ≤ 0 always gives true, and resourceType 1 gives
     * false.
     */
    private static boolean isQualityLimited(boolean useAlternate, Music music, int chargeType, MusicQuality quality) {
        if (isIdInvalid(music)) {
            return true;
        }
        if (music.resourceType == 1) {
            return false;
        }
        String payInfo = music.downloadPay;
        if (useAlternate) {
            payInfo = music.altDownloadPay;
        }
        // When both a pay string and an index map exist, the answer comes only from the digit at
        // the quality's index, and is true when that digit is 0. A quality key missing from the
        // map reads position 0.
        if (!TextUtils.isEmpty(payInfo)) {
            Map<String, Integer> indexMap = music.getPayTagIndexMap();
            if (indexMap != null) {
                Integer index = indexMap.get(quality.getCode());
                return parseCharDigit(payInfo, index != null ? index.intValue() : 0) == 0;
            }
        }
        // Without a pay string, resourceType 3 gives false before the charge-type fallback.
        if (music.resourceType == 3) {
            return false;
        }
        String payExt = music.getPayExt();
        // Fallback: true unless payExt equals ext and the charge-type bit at (ordinal - 1) + 4 is
        // non-zero. For ordinal 2 that is bit 5.
        return payExt == null || !payExt.equals(music.getExt()) || TemporaryPayHelper.getBit(chargeType, (quality.ordinal() - 1) + 4) == 0;
    }

    /**
     * Lossless tracks and resourceType 1 count as FLAC whatever the path. Only resourceType 3
     * falls back to the path's extension.
     */
    public static boolean isFlac(Music music, String path) {
        if (music == null) {
            return false;
        }
        if (music.isLossless() || music.resourceType == 1) {
            return true;
        }
        if ("flac".equalsIgnoreCase(music.format)) {
            return true;
        }
        if (music.resourceType == 3) {
            return "flac".equalsIgnoreCase(FileUtils2.getExtension(path));
        }
        return false;
    }

    private static boolean isIdInvalid(Music music) {
        return music.rid <= 0;
    }

    public static boolean isExemptFromLimit(Music music) {
        boolean ext1 = music.ext1;
        return false;
    }

    /**
     * True when tempPath is the play-cache file of music: cache names carry the track's rid
     * ("cache_&lt;rid&gt;.&lt;bitrate&gt;...").
     */
    public static boolean matchesTempPath(Music music, String tempPath) {
        if (music == null || music.rid <= 0 || TextUtils.isEmpty(tempPath)) {
            return false;
        }
        return FileUtils2.getFileName(tempPath).contains(music.rid + ".");
    }

    /** True when music has no file on the device and plays from the network. */
    public static boolean isStreamMusic(Music music) {
        return music != null && music.rid > 0 && !FileUtils2.isExist(music.filePath);
    }

    public static boolean isOgg(Music music) {
        if (music == null) {
            return false;
        }
        return "ogg".equalsIgnoreCase(music.format);
    }

    /**
     * Download variant: reads altDownloadPay and altChargeType.
     */
    public static boolean isDownloadQualityLimited(Music music, MusicQuality quality) {
        return isQualityLimited(true, music, music.altChargeType, quality);
    }

    /**
     * Reads altPlayPay and altChargeType through checkQualityAllowed.
     */
    public static boolean isPayQualityLimited(Music music, MusicQuality quality) {
        return checkQualityAllowed(true, music, music.altChargeType, quality);
    }

    public static boolean isFluentPlayable(Music music) {
        if (isIdInvalid(music)) {
            return true;
        }
        boolean ext1 = music.ext1;
        if (false) {
            return false;
        }
        return isQualityAllowed(music, MusicQuality.FLUENT);
    }

    public static boolean isQualityAllowed(Music music, MusicQuality quality) {
        return checkQualityAllowed(false, music, music.getChargeType(), quality);
    }

    /**
     * Uses the same pay-string rule as isQualityLimited: true when the digit at the quality's
     * index is 0. Unlike that method, there is no rid or resourceType 1 check here.
     */
    private static boolean checkQualityAllowed(boolean useAlternate, Music music, int chargeType, MusicQuality quality) {
        boolean ext1 = music.ext1;
        if (false) {
            return false;
        }
        String payInfo = music.playPay;
        if (useAlternate) {
            payInfo = music.altPlayPay;
        }
        if (!TextUtils.isEmpty(payInfo)) {
            Map<String, Integer> indexMap = music.getPayTagIndexMap();
            if (indexMap != null) {
                Integer index = indexMap.get(quality.getCode());
                return parseCharDigit(payInfo, index != null ? index.intValue() : 0) == 0;
            }
        }
        if (music.resourceType == 3) {
            return false;
        }
        // Fallback reads charge-type bit ordinal - 1, so ordinal 1 reads bit 0.
        return TemporaryPayHelper.getBit(chargeType, quality.ordinal() - 1) == 0;
    }

    /**
     * Always false when isFluentPlayable is true, which includes rid ≤ 0. Otherwise it needs
     * payExt equal to ext and charge-type bit 16 reading 0.
     */
    public static boolean isVipOnly(Music music) {
        if (isFluentPlayable(music)) {
            return false;
        }
        String payExt = music.getPayExt();
        return payExt != null && payExt.equals(music.getExt()) && TemporaryPayHelper.getBit(music.getChargeType(), 16) == 0;
    }

    /**
     * The resourceType-to-contentType mapping and every key below must match fromPlayContent, or a
     * round trip loses fields.
     */
    public static PlayContent toPlayContent(Music music) {
        PlayContent playContent = new PlayContent();
        playContent.id = music.rid;
        playContent.name = music.name;
        playContent.filePath = music.filePath;
        playContent.duration = music.duration;
        // Mapping: 1→3, 2→7, 3→8, and anything else→1.
        int resourceType = music.resourceType;
        if (resourceType == 1) {
            playContent.contentType = 3;
        } else if (resourceType == 2) {
            playContent.contentType = 7;
        } else if (resourceType == 3) {
            playContent.contentType = 8;
        } else {
            playContent.contentType = 1;
        }
        playContent.put("ext", music.getExt());
        boolean ext1 = music.ext1;
        playContent.put("ext1", false);
        playContent.put("ext3", music.ext3);
        playContent.put("ext4", music.ext4);
        playContent.put("ext5", music.ext5);
        playContent.put("ext6", music.ext6);
        playContent.put("ext7", music.ext7);
        playContent.put("ext8", music.ext8);
        // Quality enums are stored as ordinals, so reordering MusicQuality or LimitQualityMode
        // changes what stored entries mean.
        playContent.put("limitQuality", music.getLimitQuality().ordinal());
        playContent.put("limitQualityMode", music.getLimitQualityMode().ordinal());
        playContent.put("payVersion", music.payVersion);
        playContent.put("chargeType", music.getChargeType());
        playContent.put("verifyExt6", music.getVerifyExt6());
        playContent.put("source", music.source);
        playContent.put("mTimestamp", music.timestamp);
        playContent.put("mLinkInfo", music.linkInfo);
        playContent.put("mPlayLinkInfo", music.playLinkInfo);
        playContent.put("mDownLinkInfo", music.downLinkInfo);
        playContent.put("artist", music.artist);
        playContent.put("album", music.album);
        playContent.put("tryStopTime", music.tryStopTime);
        playContent.put("tryStartTime", music.tryStartTime);
        playContent.put("netResource", music.getMinfo());
        playContent.put("isLimitedExemption", music.limitedExemption);
        playContent.put("mZenraTroPlayLinkInfo", music.zenraTroPlayLinkInfo);
        playContent.put("downloadPay", music.downloadPay);
        playContent.put("playPay", music.playPay);
        playContent.put("paytagindex", music.getPayTagIndex());
        return playContent;
    }

    /**
     * Inverse of toPlayContent. A content type outside the mapping returns null, for example 4,
     * which BookBeanConverter uses for chapters. Content type 1 comes back as resourceType 0.
     */
    public static Music fromPlayContent(PlayContent playContent) {
        Music music = new Music();
        int contentType = playContent.contentType;
        if (contentType == 3) {
            music.resourceType = 1;
        } else if (contentType == 7) {
            music.resourceType = 2;
        } else if (contentType == 8) {
            music.resourceType = 3;
        } else if (contentType == 1) {
            music.resourceType = 0;
        } else {
            KwLogger.info("MusicUtils", "playContent content type " + playContent.contentType + " is not music");
            return null;
        }
        music.id = music.rid = playContent.id;
        music.name = playContent.name;
        music.filePath = playContent.filePath;
        music.duration = playContent.duration;
        music.artist = playContent.getString("artist");
        music.album = playContent.getString("album");
        music.setExt(playContent.getString("ext"));
        music.ext1 = playContent.getBoolean("ext1");
        music.ext3 = playContent.getBoolean("ext3");
        music.ext4 = playContent.getBoolean("ext4");
        music.ext5 = playContent.getFloat("ext5");
        music.ext6 = playContent.getBoolean("ext6");
        music.ext7 = playContent.getBoolean("ext7");
        music.ext8 = playContent.getBoolean("ext8");
        int limitQuality = playContent.getInt("limitQuality");
        // Only ordinals from FLUENT through ZPLY are accepted, and any other value becomes AUTO.
        if (limitQuality >= MusicQuality.FLUENT.ordinal() && limitQuality <= MusicQuality.ZPLY.ordinal()) {
            music.setLimitQuality(MusicQuality.values()[limitQuality]);
        } else {
            music.setLimitQuality(MusicQuality.AUTO);
        }
        music.setLimitQualityMode(Music.LimitQualityMode.fromIndex(playContent.getInt("limitQualityMode")));
        music.payVersion = playContent.getInt("payVersion");
        music.setPayTag(playContent.getInt("chargeType"));
        music.setVerifyExt6(playContent.getString("verifyExt6"));
        music.source = playContent.getString("source");
        music.timestamp = playContent.getLong("mTimestamp");
        music.linkInfo = playContent.getString("mLinkInfo");
        music.playLinkInfo = playContent.getString("mPlayLinkInfo");
        music.downLinkInfo = playContent.getString("mDownLinkInfo");
        music.tryStartTime = playContent.getInt("tryStartTime");
        music.tryStopTime = playContent.getInt("tryStopTime");
        music.setMinfo(playContent.getString("netResource"));
        music.limitedExemption = playContent.getBoolean("isLimitedExemption");
        music.zenraTroPlayLinkInfo = playContent.getString("mZenraTroPlayLinkInfo");
        music.playPay = playContent.getString("playPay");
        music.downloadPay = playContent.getString("downloadPay");
        music.setPayTagIndex(playContent.getString("paytagindex"));
        return music;
    }
}
