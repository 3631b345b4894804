/*
 * Finds or fetches the artist picture for one song and reports BEGIN, SUCCESS or FAILED through
 * LyricsNotifier. run tries the ARTISTPIC_CACHE store first. On a miss, songs of type 1 or 3
 * download from their own imageUrl, and other songs ask a server for a picture address and
 * download that. Downloads are written to the cache under the key from toFileName, and
 * findCachedImage then locates the file by that key's hash, so both sides depend on the same key.
 * cancel may come from another thread; run and fetchImage check the flag at fixed points and
 * return without notifying once it is set.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import app.core.ServiceLocator;
import cache.CacheConfig;
import cache.CacheManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.NativeStringBridge;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.mod.playcontrol.PlayControl;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.File;

/**
 * 歌手图片爬虫线程
 */
public class ArtistImageRunner implements Runnable {
    /**
     * The song this runner works on; it may be null, and run reports that case as FAILED after
     * BEGIN.
     */
    private final Music music;

    /**
     * Volatile, so a cancel() from another thread is seen by the thread in run; it only ever
     * changes from false to true.
     */
    private volatile boolean cancelled = false;

    public ArtistImageRunner(Music music) {
        this.music = music;
    }

    /**
     * 歌曲对应的缓存中查找图片文件
     */
    private String findCachedImage(Music music) {
        // When this switch bit is set and SwordProxy reports the call as supported, its result is
        // returned in place of the lookup below; the other methods here open the same way.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[761] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, this, 6092);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        String fullPath = null;
        String filePath = null;
        // A null key (null music, or type 1 or 3 without imageUrl) skips the search and leaves
        // filePath null.
        String fileName = toFileName(music);
        if (fileName != null) {
            // Files are matched by the key's hashCode, not by the key itself: the name pattern is
            // the hash, "_", four digits, any text, then ".tmp". Only the first file in the
            // returned array is used.
            File[] files = FileUtils2.findFiles(DirectoryUtils.getDirectory(3) + "ARTISTPIC_CACHE", fileName.hashCode() + "_\\d{4}.+\\.tmp", null);
            if (files != null && files.length > 0) {
                filePath = files[0].getAbsolutePath();
            }
        }
        // When the file exists, the cache holds the entry and the network is up, the entry is
        // updated. In every case the found path, which may be null, is returned.
        if (FileUtils2.isExist(filePath) &&
                CacheManager.getInstance().exists("ARTISTPIC_CACHE", fileName) &&
                NetworkStateUtil.isNetworkAvailable()) {
            CacheManager.getInstance().update("ARTISTPIC_CACHE", fileName);
            fullPath = filePath;
        } else {
            fullPath = filePath;
        }
        return fullPath;
    }


    private boolean isMusicValid(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[757] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, this, 6057);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        // A song is valid when rid is positive, or when album, artist and name are all non-empty.
        // Rid 0 with artist "Adele", album "25" and an empty name is invalid, while rid 7 with no
        // text at all is valid.
        return (music != null) &&
                ((music.rid > 0) || (!TextUtils.isEmpty(music.album) &&
                        !TextUtils.isEmpty(music.artist) && !TextUtils.isEmpty(music.name)));
    }

    /**
     * 下载图片并缓存到本地
     */
    private String downloadImage(String imageUrl, Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[760] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{imageUrl, music}, this, 6084);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        KwLogger.info("ImageRunner", "download ");
        if (imageUrl == null) {
            return null;
        }

        HttpResult httpResult = new HttpClient().syncGet(imageUrl);
        String fileName = toFileName(music);
        String result = null;
        // Nothing is cached when the request fails, the body is missing or the song has no key;
        // result then stays null.
        if (httpResult != null && httpResult.isOk() && httpResult.data != null && fileName != null) {
            CacheManager.getInstance().putBytes(
                    "ARTISTPIC_CACHE",
                    CacheConfig.ARTIST_PIC_CONFIG.getTtlSeconds(),
                    CacheConfig.ARTIST_PIC_CONFIG.getVersion(),
                    fileName,
                    httpResult.data);

            // The path is found again through findCachedImage, so null here means no matching file
            // turned up in ARTISTPIC_CACHE after the write.
            result = findCachedImage(music);
        }
        return result;
    }

    /**
     * 从服务端获取图片文件
     */
    private void fetchImage(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[759] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, this, 6075);
            if (proxyResult.isSupported) {
                return;
            }
        }

        // An unusable song is reported as SUCCESS with a null path, the same outcome as a NO_PIC
        // reply.
        if (!isMusicValid(music)) {
            KwLogger.info("ImageRunner", "music is null or rid < 0");

            LyricsNotifier.notifyArtistPic(
                    music,
                    LyricsDefine.DownloadStatus.SUCCESS,
                    null);
            return;
        }


        String filePath = findCachedImage(music);
        String imageURL = NativeStringBridge.getArtistPicUrl(music.rid, music.name, music.artist, music.album, 700);
        KwLogger.info("ImageRunner", "fetchImage imageURL: " + imageURL);
        String url = null;
        // Network work happens only when no cached file exists; the lookup reply's body is the
        // picture address itself, read as UTF-8.
        if (TextUtils.isEmpty(filePath)) {
            HttpResult httpResult = new HttpClient().syncGet(imageURL);
            if (httpResult != null && httpResult.isOk()) {
                url = httpResult.dataToUtf8String();
                // Cancellation is checked only here, after the lookup; once the download starts,
                // it runs to the end and notifies.
                if (isCancelled()) {
                    KwLogger.info("ImageRunner", "cancelled 3-1");
                    return;
                }

                // The literal NO_PIC, in any letter case, means the server has no picture for the
                // song.
                if ("NO_PIC".equalsIgnoreCase(url)) {
                    KwLogger.info("ImageRunner", "NO_PIC");

                    LyricsNotifier.notifyArtistPic(
                            music,
                            LyricsDefine.DownloadStatus.SUCCESS,
                            null);
                    return;
                }


                filePath = downloadImage(url, music);
                KwLogger.info("ImageRunner", "download filePath: " + filePath);
                if (FileUtils2.isExist(filePath)) {
                    PlayControl playControl = ServiceLocator.getPlayer();
                    if (playControl != null) {
                        // The playing song's imageUrl takes the looked-up address only when this
                        // song equals the one playing now.
                        if (music.equals(playControl.getNowPlayMusic())) {
                            Music temp = playControl.getNowPlayMusic();
                            if (temp != null) {
                                temp.imageUrl = url;
                            }
                        }
                    }
                    LyricsNotifier.notifyArtistPic(
                            music,
                            LyricsDefine.DownloadStatus.SUCCESS,
                            filePath);
                } else {
                    // A download that leaves no file ends as FAILED without a path, the same as a
                    // failed lookup below.
                    LyricsNotifier.notifyArtistPicStatus(
                            music,
                            LyricsDefine.DownloadStatus.FAILED);
                }
            } else {
                KwLogger.info("ImageRunner", "fetch image url fail " + music.name);
                LyricsNotifier.notifyArtistPicStatus(
                        music,
                        LyricsDefine.DownloadStatus.FAILED);
            }
        } else {
            KwLogger.info("ImageRunner", "find cache file  " + music.name + "  filepath: " + filePath);
            LyricsNotifier.notifyArtistPic(
                    music,
                    LyricsDefine.DownloadStatus.SUCCESS,
                    filePath);
        }
    }

    private void fetchUrlImage(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[758] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, this, 6065);
            if (proxyResult.isSupported) {
                return;
            }
        }
        String temp = music.imageUrl;

        KwLogger.info("ImageRunner", "fetchUrlImage " + temp);

        // The address must start with "http", which also admits "https"; an empty address or any
        // other scheme is reported as SUCCESS with no path.
        if (TextUtils.isEmpty(temp) || !temp.startsWith("http")) {
            KwLogger.info("ImageRunner", StringUtils.formatSafe("type %s imageUrl is null", music.type));

            LyricsNotifier.notifyArtistPic(
                    music,
                    LyricsDefine.DownloadStatus.SUCCESS,
                    null);
            return;
        }
        String filePath = findCachedImage(music);
        // Downloads only when no cached file is found for the song's key.
        if (filePath == null) {
            filePath = downloadImage(temp, music);
        }
        if (FileUtils2.isExist(filePath)) {
            KwLogger.info("ImageRunner", StringUtils.formatSafe("download type %s filePath: %s", music.type, filePath));
            LyricsNotifier.notifyArtistPic(
                    music,
                    LyricsDefine.DownloadStatus.SUCCESS,
                    filePath);
        } else {
            LyricsNotifier.notifyArtistPicStatus(
                    music,
                    LyricsDefine.DownloadStatus.FAILED);
        }
    }


    private String getCachePath() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[756] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 6056);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        if (this.music == null) {
            return null;
        }

        return findCachedImage(this.music);
    }

    /**
     * Builds the cache key shared by caching and lookup. Null music gives null. Types 1 and 3 use
     * imageUrl unchanged, so the key may be null. Other types use artist + "_" + album: "Adele"
     * and "25" give "Adele_25", and "Adele" and "" give "Adele_". With no usable artist or album,
     * the key is the local file's name, or the rid for a non-local song, for example "42".
     */
    public static String toFileName(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[762] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, null, 6100);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        if (music == null) {
            return null;
        }

        String fileName;
        if (music.type == 1 || music.type == 3) {
            fileName = music.imageUrl;
        } else {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(music.artist) || !TextUtils.isEmpty(music.album)) {
                // Placeholder pairs carry no real artist or album: both unknown, or one unknown
                // with the other empty. In those cases the key falls back to the file name or rid,
                // the same as the all-empty branch below.
                if (("未知歌手".equals(music.artist) && "未知专辑".equals(music.album)) || ("未知歌手".equals(music.artist) && TextUtils.isEmpty(music.album)) || ("未知专辑".equals(music.album) && TextUtils.isEmpty(music.artist))) {
                    if (music.isLocalFile()) {
                        sb.append(FileUtils.getFileName(music.filePath));
                    } else {
                        sb.append(music.rid);
                    }

                } else {
                    sb.append(music.artist).append("_").append(music.album);
                }

            } else {
                // 歌手 专辑名都为空的情况
                if (music.isLocalFile()) {
                    sb.append(FileUtils.getFileName(music.filePath));
                } else {
                    sb.append(music.rid);
                }
            }

            KwLogger.debug("ImageRunner", "toFileName : " + sb);

            fileName = sb.toString();
        }
        return fileName;

    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void cancel() {
        this.cancelled = true;
    }

    /**
     * Uses the same type 1 or 3 rule as toFileName; a null song is not a URL type.
     */
    public boolean isUrlType() {
        if (this.music == null) {
            return false;
        }

        return ((this.music.type == 1) || (this.music.type == 3));
    }

    @Override
    public void run() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[755] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 6048);
            if (proxyResult.isSupported) {
                return;
            }
        }
        if (!isCancelled()) {
            String path = getCachePath();
            if (!TextUtils.isEmpty(path)) {
                KwLogger.info("ImageRunner", "find from cache");
                // A cache hit sends BEGIN and SUCCESS with the same path back to back, then stops.
                LyricsNotifier.notifyArtistPic(
                        this.music,
                        LyricsDefine.DownloadStatus.BEGIN,
                        path);
                LyricsNotifier.notifyArtistPic(
                        this.music,
                        LyricsDefine.DownloadStatus.SUCCESS,
                        path);
                return;
            }

            // A miss sends BEGIN without a path before any network work.
            LyricsNotifier.notifyArtistPicStatus(
                    this.music,
                    LyricsDefine.DownloadStatus.BEGIN);
        } else {

            KwLogger.info("ImageRunner", "cancelled 0");

        }

        if (!isCancelled()) {
            // A null song got no cached path above, so it has already been sent BEGIN; this ends
            // it as FAILED.
            if (this.music == null) {
                LyricsNotifier.notifyArtistPicStatus(
                        this.music,
                        LyricsDefine.DownloadStatus.FAILED);
                KwLogger.info("ImageRunner", " music is null");
                return;
            }
        } else {

            KwLogger.info("ImageRunner", "cancelled 1");
        }

        // Each stage rechecks the flag. Because the flag never resets, once it is seen set, every
        // later stage is skipped and run itself sends no SUCCESS or FAILED.
        if (!isCancelled()) {
            if (isUrlType()) {
                fetchUrlImage(this.music);
            } else {
                fetchImage(this.music);
            }
        } else {

            KwLogger.info("ImageRunner", "cancelled 2");
        }
    }
}
