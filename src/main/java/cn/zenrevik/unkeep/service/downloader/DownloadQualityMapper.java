package cn.zenrevik.unkeep.service.downloader;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.Zpga201Profile;
import cn.zenrevik.service.DownloadProxy;

/**
 * Maps a music quality to the bitrate and format of the file the download servers give for it,
 * and a bitrate found in a cached file's name back to its quality. Bitrates are in kbps and fall
 * in the ranges of MusicQuality.fromBitrate. AUTO asks for the standard high quality, and 24-bit
 * 96 kHz downloads (TYPE_2496) are always 2496.
 */
public class DownloadQualityMapper {

    public static int getBitrate(MusicQuality quality, DownloadProxy.DownType type) {
        if (type == DownloadProxy.DownType.TYPE_2496) {
            return 2496;
        }
        if (quality == null) {
            return 0;
        }
        switch (quality) {
            case FLUENT:
                return 48;
            case AUTO:
            case HIGHQUALITY:
                return 128;
            case PERFECT:
                return 320;
            case AR501:
                return 640;
            case LOSSLESS:
                return 2000;
            case HIRES:
                return 4000;
            case DB:
                return 11700;
            case ZPGA501:
                return Zpga201Profile.getInstance().getVersionCode();
            case ZPLY:
                return 20900;
            default:
                return 0;
        }
    }

    /**
     * The server's name of that file, bitrate and format together: "48kaac", "128kmp3",
     * "2000kflac" ...
     */
    public static String getQualityName(MusicQuality quality, DownloadProxy.DownType type) {
        int bitrate = getBitrate(quality, type);
        if (bitrate <= 0) {
            return "";
        }
        return bitrate + "k" + getFormat(quality, type);
    }

    /**
     * The quality's part of a cache file name, in the place where other cache names carry the
     * bitrate, so the name still parses back to a bitrate.
     */
    public static String getQualityLabel(MusicQuality quality, DownloadProxy.DownType type) {
        return String.valueOf(getBitrate(quality, type));
    }

    /**
     * The quality a file of this bitrate has; FLUENT when the bitrate is unknown (0 or above every
     * range).
     */
    public static MusicQuality getMusicQuality(int bitrate) {
        MusicQuality quality = bitrate > 0 ? MusicQuality.fromBitrate(bitrate) : null;
        return quality != null ? quality : MusicQuality.FLUENT;
    }

    private static String getFormat(MusicQuality quality, DownloadProxy.DownType type) {
        if (type == DownloadProxy.DownType.TYPE_2496) {
            return "flac";
        }
        switch (quality) {
            case FLUENT:
            case AR501:
                return "aac";
            case AUTO:
            case HIGHQUALITY:
            case PERFECT:
                return "mp3";
            case DB:
                return "ec3";
            default:
                return "flac";
        }
    }
}
