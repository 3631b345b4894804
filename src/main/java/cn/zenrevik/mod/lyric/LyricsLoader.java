/*
 * Finds lyrics for a Music item from three sources: the LYRICS_CACHE cache area, an .lrc file
 * beside a local audio file, and an HTTP download. Cache entries are named by getLyricsKey plus
 * the extension getLyricsFileName picks, so what downloadLyrics writes through cacheLyricsBytes or
 * cacheLyricsText is found again by getCachedLyrics. Word-timed LRCX data is stored as raw bytes
 * and decoded on read; plain LRC is stored as text. Every method first checks a SwordSwitches bit,
 * and when it is set and SwordProxy reports the call as supported, it returns the proxy's result
 * or skips its own body.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cache.CacheConfig;
import cache.CacheManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.NativeStringBridge;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public final class LyricsLoader {

    /**
     * Reads the LRCX entry first and the LRC entry only when that gives no content; returns null
     * when the key is null or neither entry gives non-empty text. fromCache comes from a separate
     * exists check after each read. Example: key "123" reads "123.lrcx", then "123.lrc".
     */
    public static LyricsDefine.LyricsFetchResult getCachedLyrics(Music music) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[765] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, null, 6123);
            if (proxyResult.isSupported) {
                return (LyricsDefine.LyricsFetchResult) proxyResult.result;
            }
        }

        String key = getLyricsKey(music);
        if (key == null) {
            return null;
        } else {
            LyricsDefine.LyricsFetchResult result = new LyricsDefine.LyricsFetchResult();
            result.fromCache = false;
            byte[] data = CacheManager.getInstance().getBytes("LYRICS_CACHE", key + ".lrcx");
            if (data != null) {
                // An empty but non-null decode counts as content here, so the LRC fallback is
                // skipped and the final check returns null.
                result.content = (new LrcxParser()).decode(data, LyricsDefine.LyricsType.LRCX);
                result.type = LyricsDefine.LyricsType.LRCX;
                if (CacheManager.getInstance().exists("LYRICS_CACHE", key + ".lrcx")) {
                    result.fromCache = true;
                }
            }

            // Fall back to the plain LRC entry when no word-timed lyrics are cached
            if (result.content == null) {
                result.content = CacheManager.getInstance().getText("LYRICS_CACHE", key + ".lrc");
                result.type = LyricsDefine.LyricsType.LRC;
                if (CacheManager.getInstance().exists("LYRICS_CACHE", key + ".lrc")) {
                    result.fromCache = true;
                }
            }

            return TextUtils.isEmpty(result.content) ? null : result;
        }
    }

    /**
     * Looks for a file named by the extension-less path from FileUtils2 plus ".lrc". Returns null
     * for a null music, an empty path or empty content; otherwise the result has type LRC,
     * fromCache false and the .lrc path in url.
     */
    public static LyricsDefine.LyricsFetchResult loadLocalLyrics(Music music) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[771] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, null, 6175);
            if (proxyResult.isSupported) {
                return (LyricsDefine.LyricsFetchResult) proxyResult.result;
            }
        }

        if (music == null) {
            return null;
        } else {
            LyricsDefine.LyricsType type = LyricsDefine.LyricsType.LRC;
            String path = FileUtils2.getPathWithoutExtension(music.filePath);
            String content;
            if (!TextUtils.isEmpty(path)) {
                path = path + ".lrc";
                content = FileUtils2.readString(path);
                if (!TextUtils.isEmpty(content)) {
                    // A leading "utf8\r\n" marker is stripped; otherwise the file is re-read in its detected charset
                    if (content.startsWith("utf8\r\n")) {
                        content = content.substring(6);
                    } else {
                        // When detectCharset gives nothing, the file is read again with
                        // readString, as on the first pass.
                        String charset = FileUtils2.detectCharset(path);
                        if (TextUtils.isEmpty(charset)) {
                            content = FileUtils2.readString(path);
                        } else {
                            content = FileUtils2.readTextWithCharset(path, charset);
                        }
                    }
                }
            } else {
                content = null;
            }

            if (TextUtils.isEmpty(content)) {
                return null;
            } else {
                LyricsDefine.LyricsFetchResult result = new LyricsDefine.LyricsFetchResult();
                result.fromCache = false;
                result.url = path;
                result.content = content;
                result.type = type;
                return result;
            }
        }
    }

    // errorCode[0]: 0 = no error, 1 = request failed, 3 = response held no lyrics
    public static LyricsDefine.LyricsFetchResult downloadLyrics(Music music, boolean fromOtherMusic, Music otherMusic, int[] errorCode) {
        // errorCode may be null; when given, only element 0 is written, and it is reset to 0
        // first, so a null music, a missing otherMusic, an empty URL or a body that fails to parse
        // all leave it at 0.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[768] >> 4 & 1) > 0) {
            Object[] args = new Object[]{music, fromOtherMusic, otherMusic, errorCode};
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(args, null, 6149);
            if (proxyResult.isSupported) {
                return (LyricsDefine.LyricsFetchResult) proxyResult.result;
            }
        }

        if (errorCode != null) {
            errorCode[0] = 0;
        }

        if (music == null) {
            return null;
        } else if (fromOtherMusic && otherMusic == null) {
            return null;
        } else {
            String url;
            if (fromOtherMusic) {
                // With fromOtherMusic the URL comes from otherMusic, but the result is still cached
                // under music's key below.
                url = NativeStringBridge.U0(otherMusic);
            } else {
                url = NativeStringBridge.U0(music);
            }

            // The string from U0 is passed to syncGet as the request URL; an empty one ends the
            // call with null.
            if (TextUtils.isEmpty(url)) {
                return null;
            } else {
                HttpClient client = new HttpClient();
                client.setTimeout(15000L);
                // The value from beginRequest is passed on to onRequestSuccess or onRequestFail,
                // whichever outcome follows.
                long requestStart = LyricsNotifier.beginRequest();
                HttpResult httpResult = client.syncGet(url);
                if (httpResult != null && httpResult.isOk()) {
                    LyricsNotifier.onRequestSuccess(requestStart);
                    LrcxParser parser = new LrcxParser();
                    if (parser.parse(httpResult.data)) {
                        if (parser.hasLyrics()) {
                            LyricsDefine.LyricsFetchResult result = parser.getResult();
                            // LRCX responses are cached as the parser's raw bytes, which
                            // getCachedLyrics decodes on read; other responses are cached as the
                            // parsed text.
                            if (parser.isLrcx()) {
                                cacheLyricsBytes(music, parser.getRawData(), LyricsDefine.LyricsType.LRCX);
                            } else {
                                cacheLyricsText(music, result.content, LyricsDefine.LyricsType.LRC);
                            }

                            return result;
                        }

                        // Reached when the body parsed but held no lyrics; a parse failure skips
                        // this step and keeps code 0.
                        if (errorCode != null) {
                            errorCode[0] = 3;
                        }
                    }

                    return null;
                } else {
                    // A null HttpResult and a non-OK response are reported the same way, with code
                    // 1.
                    LyricsNotifier.onRequestFail(requestStart, httpResult, null);
                    if (errorCode != null) {
                        errorCode[0] = 1;
                    }

                    return null;
                }
            }
        }
    }

    /**
     * Uses the version currently set in CacheConfig.LYRICS_CONFIG; saveLyricsText is the form for
     * callers that pass their own version.
     */
    public static void cacheLyricsText(Music music, String content, LyricsDefine.LyricsType type) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || (switches[765] >> 7 & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{music, content, type}, null, 6128).isSupported) {
            int version = CacheConfig.LYRICS_CONFIG.getVersion();
            saveLyricsText(music, content, type, version);
        }
    }

    /**
     * Stores text under the name from getLyricsFileName, with the configured TTL and the given
     * version; a null content or a music with no key writes nothing.
     */
    public static void saveLyricsText(Music music, String content, LyricsDefine.LyricsType type, int version) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || (switches[766] >> 3 & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{music, content, type, version}, null, 6132).isSupported) {
            if (content != null) {
                String fileName = getLyricsFileName(music, type);
                if (fileName != null) {
                    CacheManager.getInstance().put("LYRICS_CACHE", CacheConfig.LYRICS_CONFIG.getTtlSeconds(), version, fileName, content);
                }

            }
        }
    }

    /**
     * Byte form of cacheLyricsText, used for raw LRCX data, with the version taken from
     * CacheConfig.LYRICS_CONFIG.
     */
    public static void cacheLyricsBytes(Music music, byte[] content, LyricsDefine.LyricsType type) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || (switches[766] >> 6 & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{music, content, type}, null, 6135).isSupported) {
            int version = CacheConfig.LYRICS_CONFIG.getVersion();
            saveLyricsBytes(music, content, type, version);
        }
    }

    /**
     * Same rules as saveLyricsText, but stored with putBytes, so getCachedLyrics reads it back
     * with getBytes.
     */
    public static void saveLyricsBytes(Music music, byte[] content, LyricsDefine.LyricsType type, int version) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || (switches[767] >> 1 & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{music, content, type, version}, null, 6138).isSupported) {
            if (content != null) {
                String fileName = getLyricsFileName(music, type);
                if (fileName != null) {
                    CacheManager.getInstance().putBytes("LYRICS_CACHE", CacheConfig.LYRICS_CONFIG.getTtlSeconds(), version, fileName, content);
                }

            }
        }
    }

    /**
     * For a local file the key is name followed by artist, name alone when artist is empty, or the
     * file name from filePath when name is empty; for other music it is rid as a string. Example:
     * name "Song" and artist "Band" give "SongBand"; rid 42 gives "42". An empty key becomes null,
     * which makes every cache read and write skip the item; the file-name branch returns without
     * that check.
     */
    public static String getLyricsKey(Music music) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[764] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, null, 6118);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }

        if (music == null) {
            return null;
        } else {
            String key;
            if (music.isLocalFile()) {
                if (TextUtils.isEmpty(music.name)) {
                    return FileUtils.getFileName(music.filePath);
                }

                if (TextUtils.isEmpty(music.artist)) {
                    key = music.name;
                } else {
                    key = music.name + music.artist;
                }
            } else {
                key = String.valueOf(music.rid);
            }

            return key.length() == 0 ? null : key;
        }
    }

    /**
     * Appends ".lrcx" for LRCX and ".lrc" for any other type, null included; a null key is
     * returned as null.
     */
    public static String getLyricsFileName(Music music, LyricsDefine.LyricsType type) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[763] >> 7 & 1) > 0) {
            Object[] args = new Object[]{music, type};
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(args, null, 6112);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }

        String key = getLyricsKey(music);
        if (key == null) {
            return key;
        } else {
            return type == LyricsDefine.LyricsType.LRCX ? key + ".lrcx" : key + ".lrc";
        }
    }
}
