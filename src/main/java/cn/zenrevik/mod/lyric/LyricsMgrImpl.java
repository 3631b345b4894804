package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.messagemgr.MessageIds;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import listener.MusicChangeListener;
import listener.LyricDownloadListener;

import java.io.File;

/**
 * Finds the lyrics of the song being played: from the lyrics cache first, then a .lrc file beside
 * a local song, then the lyrics server, on a pool thread. The result (or that there is none) is
 * kept as the current lyrics and sent to LyricDownloadListener observers. A result for a song that
 * is no longer current is dropped.
 */
public class LyricsMgrImpl implements LyricsMgr, LyricDownloadListener {
    private static final String TAG = "LyricsMgrImpl";

    private volatile Music music;
    private volatile Lyrics lyrics;
    private volatile Lyrics timingLyrics;
    private volatile LyricsDefine.LyricsSearchStatus searchStatus = LyricsDefine.LyricsSearchStatus.INITIALIZATION;
    private volatile String coverPath;
    private volatile ArtistImageRunner picRunner;

    /** Each song the player starts has its lyrics looked up. */
    private final MusicChangeListener playObserver = new MusicChangeListener() {
        @Override
        public void onPreStart(Music music) {
            setMusic(music);
        }
    };

    public void init() {
        searchStatus = LyricsDefine.LyricsSearchStatus.INITIALIZATION;
        MessageManager.getInstance().addTypedObserver(MessageIds.OBSERVER_LYRICS, this);
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, playObserver);
    }

    public void release() {
        MessageManager.getInstance().removeTypedObserver(MessageIds.OBSERVER_LYRICS, this);
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, playObserver);
        music = null;
        lyrics = null;
        timingLyrics = null;
        searchStatus = LyricsDefine.LyricsSearchStatus.CANCEL;
    }

    @Override
    public void setMusic(final Music newMusic) {
        music = newMusic;
        lyrics = null;
        timingLyrics = null;
        if (newMusic == null) {
            searchStatus = LyricsDefine.LyricsSearchStatus.CANCEL;
            return;
        }
        searchStatus = LyricsDefine.LyricsSearchStatus.SEARCHING;
        notifyListeners(LyricsDefine.DownloadStatus.BEGIN, null, null, false);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                load(newMusic);
            }
        });
    }

    private void load(Music target) {
        LyricsDefine.LyricsFetchResult result = LyricsLoader.getCachedLyrics(target);
        boolean fromCache = result != null;
        if (result == null) {
            result = LyricsLoader.loadLocalLyrics(target);
        }
        int[] errorCode = new int[]{0};
        if (result == null) {
            result = LyricsLoader.downloadLyrics(target, false, null, errorCode);
        }
        if (target != music) {
            return;
        }
        Lyrics parsed = result != null ? parse(result) : null;
        if (parsed == null) {
            // Code 3: the server answered but has no lyrics for the song.
            onLyricsLoaded(errorCode[0] == 3 || result != null ? LyricsDefine.DownloadStatus.NONE
                    : LyricsDefine.DownloadStatus.FAILED, null, null, false);
            return;
        }
        Lyrics sliced = parsed.slice(LyricsDefine.lyricsSize);
        onLyricsLoaded(LyricsDefine.DownloadStatus.SUCCESS, parsed, sliced != null ? sliced : parsed, fromCache);
    }

    private static Lyrics parse(LyricsDefine.LyricsFetchResult result) {
        if (TextUtils.isEmpty(result.content) || result.type == null) {
            return null;
        }
        switch (result.type) {
            case LRCX:
                return new VerbatimLyricsParser().parse(result.content);
            case LRC:
                return new LrcParser().parse(result.content);
            default:
                PlainTextLyricsImpl text = new PlainTextLyricsImpl();
                java.util.List<String> lines = new java.util.ArrayList<>();
                lines.add(result.content);
                text.setLines(lines);
                return text;
        }
    }

    /**
     * titleLyrics are the lyrics as parsed, newLyrics the ones laid out for drawing (the current
     * lyrics from now on).
     */
    @Override
    public void onLyricsLoaded(LyricsDefine.DownloadStatus status, Lyrics titleLyrics, Lyrics newLyrics, boolean isTempSong) {
        if (status == LyricsDefine.DownloadStatus.SUCCESS) {
            lyrics = titleLyrics;
            timingLyrics = newLyrics;
            searchStatus = LyricsDefine.LyricsSearchStatus.SUCCESS;
        } else if (status != LyricsDefine.DownloadStatus.BEGIN) {
            lyrics = null;
            timingLyrics = null;
            searchStatus = LyricsDefine.LyricsSearchStatus.FAIL;
        }
        KwLogger.info(TAG, "lyrics " + status + " for " + (music != null ? music.name : null));
        notifyListeners(status, titleLyrics, newLyrics, isTempSong);
    }

    /** The lyrics file at path, when lyrics were found and the file is there; "" otherwise. */
    @Override
    public String resolveLyricPath(LyricsDefine.DownloadStatus status, String path) {
        if (status != LyricsDefine.DownloadStatus.SUCCESS || TextUtils.isEmpty(path)) {
            return "";
        }
        return new File(path).exists() ? path : "";
    }

    @Override
    public Lyrics getLyricsTiming() {
        return timingLyrics;
    }

    @Override
    public LyricsDefine.LyricsSearchStatus getSearchStatus() {
        return searchStatus;
    }

    /** What the lyrics are looked up by: "artist - name" of the current song, or "". */
    @Override
    public String getLyricKeyword() {
        Music current = music;
        if (current == null) {
            return "";
        }
        if (TextUtils.isEmpty(current.artist)) {
            return current.name != null ? current.name : "";
        }
        return current.artist + " - " + current.name;
    }

    @Override
    public String getCoverPath() {
        return coverPath;
    }

    /** A picture lookup still running for an earlier song is cancelled first. */
    @Override
    public void requestAlbumPic(Music target) {
        ArtistImageRunner running = picRunner;
        if (running != null) {
            running.cancel();
        }
        if (target == null) {
            picRunner = null;
            return;
        }
        picRunner = new ArtistImageRunner(target);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, picRunner);
    }

    /** Keeps the picture path: set on SUCCESS, cleared on FAILED or on BEGIN without a path. */
    @Override
    public void onHeadPic(LyricsDefine.DownloadStatus status, String path) {
        if (status == LyricsDefine.DownloadStatus.SUCCESS) {
            coverPath = path;
        } else if (status == LyricsDefine.DownloadStatus.FAILED
                || (status == LyricsDefine.DownloadStatus.BEGIN && path == null)) {
            coverPath = null;
        }
    }

    private static void notifyListeners(final LyricsDefine.DownloadStatus status, final Lyrics first,
                                        final Lyrics second, final boolean fromCache) {
        MessageManager.getInstance().addObserver(MessageIds.OBSERVER_LYRICS,
                new MessageManager.TypedMessageSubscriber<LyricDownloadListener>() {
                    @Override
                    public void call() {
                        ob.onLyricDownloaded(status, first, second, fromCache);
                    }
                });
    }
}
