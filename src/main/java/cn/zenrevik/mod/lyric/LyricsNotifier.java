package cn.zenrevik.mod.lyric;

import android.os.SystemClock;

import app.core.ModuleRegistry;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.messagemgr.MessageIds;
import cn.zenrevik.core.messagemgr.MessageManager;

import listener.LyricDownloadListener;

/**
 * Hands the outcome of the lyric and artist picture downloads, which run on worker threads, to
 * the main thread: lyrics go to the lyrics manager (which tells the LyricDownloadListeners), the
 * artist picture straight to the listeners. It also times each lyrics request and reports it as a
 * LYRIC service log.
 */
public class LyricsNotifier {

    /**
     * Lyrics of music arrived (or, with lyrics null, the download reached status).
     */
    public static void notifyLyrics(final Music music, final LyricsDefine.DownloadStatus status,
                                    final Lyrics lyrics, final Lyrics timingLyrics, final boolean isTempSong) {
        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                ModuleRegistry.getLyricsMgr().onLyricsLoaded(status, lyrics, timingLyrics, isTempSong);
            }
        });
    }

    /**
     * The lyrics download of music reached status without lyrics (begun, failed, none found).
     */
    public static void notifyLyricsStatus(Music music, LyricsDefine.DownloadStatus status, boolean isTempSong) {
        notifyLyrics(music, status, null, null, isTempSong);
    }

    public static void notifyDownloadStatus(Music music, LyricsDefine.DownloadStatus status) {
        notifyLyrics(music, status, null, null, false);
    }

    /**
     * The artist picture of music: its local file path on SUCCESS, null when there is none.
     */
    public static void notifyArtistPic(Music music, final LyricsDefine.DownloadStatus status, final String path) {
        MessageManager.getInstance().addObserver(MessageIds.OBSERVER_LYRICS,
                new MessageManager.TypedMessageSubscriber<LyricDownloadListener>() {
                    @Override
                    public void call() {
                        ob.onHeadPic(status, path);
                    }
                });
    }

    public static void notifyArtistPicStatus(Music music, LyricsDefine.DownloadStatus status) {
        notifyArtistPic(music, status, null);
    }

    /**
     * The start time of a lyrics request, to pass to onRequestSuccess or onRequestFail.
     */
    public static long beginRequest() {
        return SystemClock.elapsedRealtime();
    }

    public static void onRequestSuccess(long requestStart) {
        LegacyLogger.logRealMessage(LogDef.LogType.LYRIC.name(),
                "COST:" + (SystemClock.elapsedRealtime() - requestStart), 0);
    }

    /**
     * result may be null when the request got no answer at all; message adds detail if given.
     */
    public static void onRequestFail(long requestStart, HttpResult result, String message) {
        StringBuilder sb = new StringBuilder("COST:").append(SystemClock.elapsedRealtime() - requestStart);
        int code = 1;
        if (result != null) {
            code = result.code != 0 ? result.code : 1;
            sb.append("|CODE:").append(result.code).append("|MSG:").append(result.errorDescribe);
        }
        if (message != null) {
            sb.append("|INFO:").append(message);
        }
        LegacyLogger.logRealMessage(LogDef.LogType.LYRIC.name(), sb.toString(), code);
    }
}
