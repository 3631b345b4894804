/*
 * Downloads one song's lyrics from the URL carried in an AdExtra and reports the result through
 * LyricsNotifier. execute turns away a missing request or URL as NONE. fetchLyric then calls
 * fetchLyricText up to twice within a 15-second budget. It keeps plain text whole or parses LRC or
 * verbatim content, then sends SUCCESS, FAILED or NONE. When the cancelled flag is set, each
 * checkpoint returns without notifying.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpClient;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import admodel.AdExtra;

/**
 * 在线歌词下载任务
 */
public final class LyricsFetchTask extends BaseLyricsTask {

    /**
     * Supplies the lyric URL, used as the fetch keyword, and lyricsType, where TXT keeps the text
     * unparsed.
     */
    private AdExtra request;

    public LyricsFetchTask(Music music, AdExtra request) {
        super(music);
        this.request = request;
    }

    private void fetchLyric(AdExtra request) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[752] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(request, this, 6018);
            if (proxyResult.isSupported) {
                return;
            }
        }
        long startTime = System.currentTimeMillis();
        // One-slot out-parameter: fetchLyricText writes its code into slot 0, and the loop
        // overwrites it with 2 on timeout.
        int[] errorCode = new int[]{0};
        boolean isTxt = LyricsDefine.LyricsType.TXT == request.lyricsType;

        String keyword = request.url;

        int times = 2;
        LyricsDefine.LyricsFetchResult result = null;
        boolean timeout = false;
        // "times-- != 0" allows two attempts: 2 passes and becomes 1, then 1 passes and becomes 0,
        // then 0 stops the loop. The loop also ends on the first non-null result or once the
        // timeout flag is set.
        while (result == null && times-- != 0 && !timeout) {
            // 0:没找到url 1:链接失败 2：超时 3:未找到文件
            result = fetchLyricText(keyword, errorCode, isTxt);
            // Checked after each attempt, so one slow attempt can run past 15 seconds. A result
            // from that attempt is still used, even though the code becomes 2.
            if (System.currentTimeMillis() - startTime > 15 * 1000) {
                timeout = true;
                errorCode[0] = 2;
            }

            if (this.cancelled) {
                return;
            }
        }

        if (this.cancelled) {
            return;
        }

        if (result != null) {
            if (isTxt) {
                PlainTextLyricsImpl plainTextLyrics = new PlainTextLyricsImpl();
                List<String> lyricsLines = new ArrayList<>();
                String content = result.content;
                // The whole content becomes a single line, and the same object is sent as both the
                // lyrics and the timing lyrics.
                lyricsLines.add(content);
                plainTextLyrics.setLines(lyricsLines);
                if (this.cancelled) {
                    return;
                }
                LyricsNotifier.notifyLyrics(this.music, LyricsDefine.DownloadStatus.SUCCESS, plainTextLyrics, plainTextLyrics, this.isTempSong);
                return;
            } else {
                Lyrics lyrics = null;
                LyricsDefine.LyricsType type = result.type;
                if (type != null) {
                    // LRCX content goes to VerbatimLyricsParser and any other type to LrcParser; a
                    // null type leaves lyrics null.
                    lyrics = (type.isLrcx() ? new VerbatimLyricsParser() : new LrcParser()).parse(result.content);
                }

                if (this.cancelled) {
                    return;
                }

                // A null parse falls through to the error mapping below, where the code is 0, or 2
                // after a timeout, so the song is reported as FAILED.
                if (lyrics != null) {
                    // The timing lyrics are the parsed lyrics laid out to the lyrics width.
                    Lyrics timingLyrics = lyrics.slice(LyricsDefine.lyricsSize);
                    LyricsNotifier.notifyLyrics(this.music, LyricsDefine.DownloadStatus.SUCCESS, lyrics, timingLyrics, this.isTempSong);
                    return;
                }
            }
        }


        // Codes 0, 1 and 2 map to FAILED and code 3 maps to NONE; any other value sends no
        // notification.
        if (errorCode[0] == 0) {
            LyricsNotifier.notifyLyricsStatus(this.music, LyricsDefine.DownloadStatus.FAILED, this.isTempSong);
        } else if (errorCode[0] == 1 || errorCode[0] == 2) {
            LyricsNotifier.notifyLyricsStatus(this.music, LyricsDefine.DownloadStatus.FAILED, this.isTempSong);
        } else if (errorCode[0] == 3) {
            LyricsNotifier.notifyLyricsStatus(this.music, LyricsDefine.DownloadStatus.NONE, this.isTempSong);
        }
    }


    /**
     * get lyric text
     *
     * @param errorCodeOut 0:没找到url 1:链接失败 2：超时 3:未找到文件
     */
    public static LyricsDefine.LyricsFetchResult fetchLyricText(String keyword, int[] errorCodeOut, boolean isTxt) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[754] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{keyword, errorCodeOut, Boolean.valueOf(isTxt)}, null, 6033);
            if (proxyResult.isSupported) {
                return (LyricsDefine.LyricsFetchResult) proxyResult.result;
            }
        }

        // Reset first, so a code left by an earlier attempt does not survive a successful one.
        if (errorCodeOut != null) {
            errorCodeOut[0] = 0;
        }
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }

        String charset = "GBK";
        LyricsDefine.LyricsFetchResult result = null;

        HttpClient http = new HttpClient();
        // The client waits up to 15 seconds, the same span fetchLyric allows overall.
        http.setTimeout(15 * 1000L);
        String content = http.getHeaderValue(keyword, charset);
        // Empty or null text counts as a failed link: code 1 and a null result.
        if (TextUtils.isEmpty(content)) {
            if (errorCodeOut != null) {
                errorCodeOut[0] = 1;
            }
        } else {
            result = new LyricsDefine.LyricsFetchResult();

            result.content = content;

            // The type follows isTxt alone, so this method yields only TXT or LRC; url and
            // fromCache keep their defaults.
            if (isTxt) {
                result.type = LyricsDefine.LyricsType.TXT;
            } else {
                result.type = LyricsDefine.LyricsType.LRC;
            }
        }


        return result;
    }

    @Override
    public void execute() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[751] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 6013);
            if (proxyResult.isSupported) {
                return;
            }
        }
        if (this.cancelled) {
            return;
        }

        // A missing request or URL is reported as NONE, and nothing is fetched.
        if ((this.request == null) || (this.request.url == null)
                || TextUtils.isEmpty(this.request.url)) {
            LyricsNotifier.notifyLyricsStatus(this.music,
                    LyricsDefine.DownloadStatus.NONE,
                    this.isTempSong);

            return;
        }
        fetchLyric(request);
    }
}
