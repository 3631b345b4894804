/*
 * Provides music-quality helpers for the player UI: display names for each MusicQuality, checks on
 * whether quality can be switched and whether online or offline playback is allowed, the quality
 * index in effect for a song, and the items of a quality picker. buildQualityItems ties these
 * together: getCurrentPlayQuality picks the checked item, hasLocalFluentQuality decides whether a
 * FLUENT entry is offered, and getQualityName supplies labels. Qualities travel as MusicQuality
 * ordinals, so comparisons such as isAboveHighQuality depend on the enum's declaration order. Most
 * methods first consult a bit of SwordSwitches.switches1 and, when the SwordProxy result is
 * supported, return that result in place of their own body.
 */
package cn.zenrevik.kwmusiccar.util;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.kwmusiccar.ad.TencentAdManager;
import cn.zenrevik.kwmusiccar.ui.adapter.ListItemInfo;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.ServiceLocator;

/**
 * 歌曲品质数据辅助类
 */
public final class MusicQualityUtils {

    /**
     * Labels keyed by MusicQuality ordinal, filled once by the static block. getQualityName falls
     * back to the FLUENT label for any ordinal missing here.
     */
    private static SparseArray<String> qualityNames = new SparseArray<>();

    static {
        qualityNames.append(MusicQuality.AUTO.ordinal(), "自动");
        qualityNames.append(MusicQuality.FLUENT.ordinal(), "流畅音质");
        qualityNames.append(MusicQuality.HIGHQUALITY.ordinal(), "高品音质");
        qualityNames.append(MusicQuality.PERFECT.ordinal(), "超品音质");
        qualityNames.append(MusicQuality.LOSSLESS.ordinal(), "无损音质");
        qualityNames.append(MusicQuality.HIRES.ordinal(), "Hi-Res音质");
        qualityNames.append(MusicQuality.ZPGA501.ordinal(), "至臻全景声");
        qualityNames.append(MusicQuality.ZPLY.ordinal(), "至臻母带");
    }

    /**
     * 拉取品质
     */
    public static void fetchMusicQualities(List musicList, ApiResult dataResult) {
        // Only delegates; fillMusicQualities copies the qualities from dataResult into the
        // matching songs of musicList.
        fillMusicQualities(musicList, dataResult);
    }
    /**
     * 可以切换品质
     */
    public static boolean canSwitchQuality() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[713] >> 5 & 1) > 0) {
            SwordProxyResult r = SwordProxy.proxyOneArg(null, null, 5710);
            if (r.isSupported) return (Boolean) r.result;
        }
        // Checks run in order and the first failure wins: no current song, then a song with rid 0,
        // then no network. Each failure shows its own toast through ToastUtil.showOnMain and
        // returns false.
        Music curMusic = ServiceLocator.getPlayer().getNowPlayMusic();
        if (curMusic == null) {
            ToastUtil.showOnMain("\u5f53\u524d\u65e0\u6b4c\u66f2\u4e0d\u80fd\u5207\u6362\u97f3\u8d28");
            return false;
        } else if (curMusic.rid == 0) {
            ToastUtil.showOnMain("\u672c\u5730\u626b\u63cf\u6b4c\u66f2\u4e0d\u80fd\u5207\u6362\u97f3\u8d28");
            return false;
        } else if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtil.showOnMain("\u6ca1\u6709\u7f51\u7edc");
            return false;
        }
        return true;
    }

    /**
     * 获取当前播放的品质
     */
    public static int getCurrentPlayQuality(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[714] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, null, 5716);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        // A null song yields 0 directly. The non-downloaded branch below never returns less than
        // 1, while the downloaded branch returns whatever ordinal it picks.
        if (music == null) {
            return 0;
        }
        int quality = MusicQuality.FLUENT.ordinal();
        PlayDelegate.Status status = ServiceLocator.getPlayControl().getStatus();
        // settingPlayQuality is the chosen listen quality and realPlayQuality is the index the
        // base MusicQualityUtils reports for this song; both are MusicQuality ordinals.
        int settingPlayQuality = cn.zenrevik.base.util.MusicQualityUtils.getListenQuality().ordinal();
        int realPlayQuality = cn.zenrevik.base.util.MusicQualityUtils.getPlayQualityIndex(music);
        KwLogger.debug("curPlayQuality", "curPlayQuality settingPlayQuality:" + settingPlayQuality + " realPlayQuality：" + realPlayQuality);
        // For a downloaded song, the downloaded quality is reported only if it matches
        // realPlayQuality and is either at least the setting or the download-first option equals
        // 2; otherwise the setting is reported. Example: download ordinal 3, real 3 and setting 2
        // give 3; with setting 4 and the option not 2, the result is 4.
        if (MusicActionUtils.isMusicDownloaded(music)) {
            int musicPlayQuality = ServiceLocator.getSettingMgr().getPlayQualityDownloadFirst();
            boolean preDownloaded = music.downloadQuality != null && music.downloadQuality.ordinal() == realPlayQuality
                    && (music.downloadQuality.ordinal() >= settingPlayQuality || musicPlayQuality == 2);
            if (preDownloaded) {
                KwLogger.debug("curPlayQuality", "curPlayQuality shouldUseDownloadedQuality:" + music.downloadQuality.ordinal());
                return music.downloadQuality.ordinal();
            } else {
                KwLogger.debug("curPlayQuality", "curPlayQuality !shouldUseDownloadedQuality:" + settingPlayQuality);
                return settingPlayQuality;
            }
        } else {
            // While playing or buffering, the real quality is used, falling back to the FLUENT
            // ordinal when it is 0. In any other status the user setting is used instead.
            if (status == PlayDelegate.Status.PLAYING || status == PlayDelegate.Status.BUFFERING) {
                quality = realPlayQuality > 0 ? realPlayQuality : quality;
            } else {
                quality = settingPlayQuality;
            }

            // A positive quality is refined: the song's resource for that quality supplies the
            // final ordinal. When no resource exists, the bitrate from the current ContentPlayInfo
            // is mapped through DownloadProxy.Quality.fromBitrate. A bitrate of 0 or any thrown
            // exception keeps the quality unchanged.
            if (quality > 0) {
                NetResource qualityResource = music.findResource(MusicQuality.values()[quality]);
                // With a temporary listen quality active, the lookup ignores the computed quality
                // and uses the resource at index 2 of MusicQuality.values().
                if (ServiceLocator.getSettingMgr().isTemporaryListenQuality()) {
                    KwLogger.debug("curPlayQuality", "curPlayQuality temp resource:" + quality);
                    qualityResource = music.findResource(MusicQuality.values()[2]);
                }
                if (qualityResource != null) {
                    quality = qualityResource.quality.ordinal();
                    KwLogger.debug("curPlayQuality", "curPlayQuality resource:" + quality);
                } else {
                    try {
                        ContentPlayInfo contentInfo = MainService.getInstance().getContentPlayInfo();
                        if (contentInfo != null) {
                            int bitrate = contentInfo.bitrate;
                            if (bitrate != 0) {
                                quality = DownloadProxy.Quality.fromBitrate(bitrate).ordinal();
                                KwLogger.debug("curPlayQuality", "curPlayQuality bit:" + quality);
                            }
                        }
                    } catch (Throwable t) {
                        // 取不到播放信息时沿用当前品质
                    }
                }
            }
            // Clamps to at least 1, so a setting ordinal of 0 while paused is reported as 1.
            int maxQuality = Math.max(1, quality);
            KwLogger.debug("curPlayQuality", "curPlayQuality return quality:" + maxQuality);
            return maxQuality;
        }
    }

    public static void fetchMusicQualityAndMvFlag(List<Music> musicList) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[776] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(musicList, null, 6214);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // A null or empty list only logs and returns without a request.
        if (musicList == null || musicList.size() <= 0) {
            KwLogger.debug("PlayMusicUtils", " fetchMusicQualityAndMvFlag musicList:" + musicList);
            return;
        }
        // rids keeps the same positions as musicList; an entry whose rid is not positive leaves 0
        // in its slot rather than being dropped.
        long[] rids = new long[musicList.size()];
        // 列表中有空歌曲时不拉取
        boolean needFetch = false;
        for (int i = 0; i < musicList.size(); i++) {
            Music item = musicList.get(i);
            if (item != null) {
                if (item.rid > 0) {
                    rids[i] = musicList.get(i).rid;
                }
            } else {
                needFetch = true;
            }
        }
        if (!needFetch) {
            // musicList itself, not a copy, is handed to ListResultCallback together with the rid
            // array.
            OpenApi.fetchMusicInfo(rids, new ListResultCallback(musicList));
        }
    }

    private static void fillMusicQualities(List musicList, ApiResult dataResult) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[781] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{musicList, dataResult}, null, 6250);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Each returned song's qualityInfo is copied onto every song in musicList with the same
        // non-zero rid, so duplicates in musicList are all updated, and songs without a match keep
        // their old qualityInfo. Every element of musicList is dereferenced, so the list must hold
        // no null. A failed, null or empty result only logs.
        if (dataResult.isSuccess() && dataResult.getData() != null && ((List) dataResult.getData()).size() > 0) {
            for (Music newMusic : (List<Music>) dataResult.getData()) {
                for (Music oldMusic : (List<Music>) musicList) {
                    if (oldMusic.rid != 0 && oldMusic.rid == newMusic.rid) {
                        oldMusic.qualityInfo = newMusic.qualityInfo;
                    }
                }
            }
            return;
        }
        KwLogger.debug("PlayMusicUtils", StringUtils.formatSafe("fetchMusicQuality dataResult:%s ", dataResult));
    }

    /**
     * 默认音质
     */
    public static MusicQuality getDefaultQuality() {
        return MusicQuality.HIGHQUALITY;
    }
    /**
     * 获取音质名
     */
    public static String getQualityName(MusicQuality quality) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[710] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(quality, null, 5683);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // A null quality is treated as FLUENT, so getQualityName(null) returns the FLUENT label.
        int qualityIndex = MusicQuality.FLUENT.ordinal(); // 默认为流畅
        if (quality != null) {
            qualityIndex = quality.ordinal();
        }
        String qualityName = qualityNames.get(qualityIndex);
        if (TextUtils.isEmpty(qualityName)) {
            qualityName = qualityNames.get(MusicQuality.FLUENT.ordinal());
        }
        return qualityName;
    }
    /**
     * A VIP song that plays as a try-listen (the user may hear only its trial part).
     */
    public static boolean isVipTryListenMusic(Music music) {
        return music != null && music.isVipMusic() && music.isTryListen();
    }

    /**
     * 判断本地是否有流畅品质音乐
     */
    public static boolean hasLocalFluentQuality(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[779] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, null, 6233);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }
        if (music == null) {
            KwLogger.warn("PlayMusicUtils", "hasLocalFluentQuality music null");
            return false;
        }
        KwLogger.info("PlayMusicUtils", "hasLocalFluentQuality filePath:" + music.filePath);
        boolean result = false;
        // Two ways to qualify: the song's own file exists and its bitrate maps to FLUENT, or,
        // failing that, the matching entry in the finished-download list was downloaded at FLUENT.
        if (FileUtils2.isExist(music.filePath)) {
            int bitrate = cn.zenrevik.base.util.MusicQualityUtils.getBitrate(music);
            if (MusicQuality.FLUENT == MusicQuality.fromBitrate(bitrate)) {
                result = true;
            }
        }
        if (!result) {
            MusicList dwnList = ServiceLocator.getSeldaTia().getListByName(ListType.LIST_DOWNLOAD_FINISHED.getKey());
            if (dwnList != null) {
                int index = dwnList.indexOfMusicEquals(music);
                if (index >= 0) {
                    Music downloadMusic = dwnList.getMusic(index);
                    if (downloadMusic != null && MusicQuality.FLUENT == downloadMusic.downloadQuality) {
                        KwLogger.info("PlayMusicUtils", "hasLocalFluentQuality dwnList has FLUENT filePath:" + downloadMusic.filePath);
                        result = true;
                    }
                } else {
                    KwLogger.info("PlayMusicUtils", "hasLocalFluentQuality dwnList no music");
                }
            }
        }
        return result;
    }
    /**
     * 将品质与品质名封装为数组
     */
    public static List<ListItemInfo> buildQualityItems(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[717] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, null, 5737);
            if (proxyResult.isSupported) {
                return (List) proxyResult.result;
            }
        }
        // music must be non-null here, since getResource is called on it for every quality.
        List<ListItemInfo> qualities = new ArrayList<>();
        int curPlayQuality = getCurrentPlayQuality(music);
        MusicQuality[] allQualities = MusicQuality.values();
        // Enums compare by ordinal, so reverse order puts the highest ordinal first and the picker
        // lists qualities from highest to lowest.
        Arrays.sort(allQualities, Collections.reverseOrder());
        DecimalFormat format = new DecimalFormat("0.00");
        boolean hasLocalFluentQuality = hasLocalFluentQuality(music);
        for (int i = 0; i < allQualities.length; i++) {
            ListItemInfo fluentQuality = null;
            MusicQuality quality = allQualities[i];
            NetResource netResource = music.getResource(quality);
            if (netResource != null) {
                StringBuilder text = new StringBuilder();
                ListItemInfo item = new ListItemInfo();
                // Converts bytes to megabytes with two decimals; for example a 5242880-byte
                // resource gives the subtitle "(5.00MB)".
                float fSize = ((float) netResource.size) / 1048576f;
                String fSizeStr = format.format(fSize);
                text.append("(").append(fSizeStr).append("MB").append(")");
                if (ConfMgr.getBoolean("appconfig", "key_open_login_quality", false)) {
                    if (quality.ordinal() >= MusicQuality.PERFECT.ordinal()) {
                        UserInfoHelper.isLogin();
                    }
                    if (music.downloadQuality != null && music.downloadQuality.ordinal() >= MusicQuality.PERFECT.ordinal()) {
                    }
                }
                item.type = quality.ordinal();
                item.subtitle = text.toString();
                item.label = getQualityName(quality);
                // An item can be listed yet disabled when the song marks that quality as disabled.
                item.enabled = !music.isQualityDisabled(quality);

                // No item is checked while ultimate sound is open, even when its ordinal matches
                // the current play quality.
                if (curPlayQuality == quality.ordinal() && !ServiceLocator.getSuperSound().isUltimateSoundOpen()) {
                    item.checked = true;
                } else {
                    item.checked = false;
                }
                // Without a local FLUENT copy, the FLUENT item is added only if no higher quality
                // produced an item before it, so it appears only as a sole option; otherwise it is
                // skipped. With a local copy it is added like any other item.
                if (MusicQuality.FLUENT == quality) {
                    if (!hasLocalFluentQuality) {
                        if (qualities.isEmpty()) {
                            qualities.add(item);
                        }
                        continue;
                    } else {
                        fluentQuality = item;
                    }
                }
                qualities.add(item);
            }
            if (qualities.isEmpty() && fluentQuality != null) {
                qualities.add(fluentQuality);
            }
        }
        return qualities;
    }
    /**
     * 是否允许 支持播放品质
     */
    public static boolean isPlaybackAllowed() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[776] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 6212);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        return CpuTypeUtils.isCpuTypeSupported(6);
    }
    /**
     * 是否支持在线品质制作相关的播放
     */
    public static boolean isOnlineMusicAvailable(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[775] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, null, 6203);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // True only for a non-null online song marked onlineAvailable while TencentAdManager
        // reports no ad playing.
        return music == null || TencentAdManager.getInstance().isAdPlaying() || !(music.isOnlineMusic() && music.onlineAvailable) ? false : true;
    }

    /**
     * 允许播放离线品质
     */
    public static boolean isAllowedOffline(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[775] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, null, 6206);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // True only for a song with a positive rid that is not local, downloaded or cached, while
        // no ad is playing.
        return music == null || music.rid <= 0 || TencentAdManager.getInstance().isAdPlaying() || music.isLocalMusic() ||
                music.isDownloadMusic() || music.isCacheMusic() ? false : true;
    }
    /**
     * 是否高于高品音质
     */
    public static boolean isAboveHighQuality(int quality) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[711] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(quality, null, 5693);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // Strictly above: HIGHQUALITY's own ordinal returns false, and any larger ordinal returns
        // true.
        if (quality <= MusicQuality.HIGHQUALITY.ordinal()) {
            return false;
        }
        return true;
    }

    public static boolean isQualityAboveHigh(MusicQuality quality) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[710] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(quality, null, 5688);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // null falls back to the FLUENT ordinal before the comparison.
        int qualityIndex = MusicQuality.FLUENT.ordinal();

        if (quality != null) {
            qualityIndex = quality.ordinal();
        }

        return isAboveHighQuality(qualityIndex);
    }
}
