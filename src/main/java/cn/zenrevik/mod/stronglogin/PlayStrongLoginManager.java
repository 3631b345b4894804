/*
 * Holds a login-prompt audio configuration. Server-sent settings are persisted under the
 * "stronglogin" ConfMgr section, and the audio they name is downloaded into a cache directory.
 * refreshState writes an enabled flag and a type into the shared playConfig Track, based on login
 * state and a remaining count; it reruns on login events and after each new config. Playback goes
 * from postStartPlay through StartPlayAction on the main thread to startPlay. startPlay runs
 * PlayUrlCallable (getAudioPath) in a CancelableActionJavaHelper, with PlayAudioFunction set
 * through setOpt. A music-change event posts stopPlay.
 */
package cn.zenrevik.mod.stronglogin;

import android.content.res.AssetManager;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.PlayConfigBean;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpListenerAdapter;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.OkHttpRequest;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AndroidFunKt;
import cn.zenrevik.base.util.CancelableActionJavaHelper;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.SysMediaPlayHelper;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

import app.model.Track;

import login.LoginObserver;
import listener.MusicChangeListener;

import okhttp3.Call;
import okhttp3.Response;

class PlayStrongLoginManager implements StrongLoginWorker {
    /**
     * Frequency from the last config; copied into remaining whenever a new config arrives.
     */
    private int confFrequency;
    /**
     * When this is 1, buildPlayResult returns the resolved Track without the UI texts and without
     * the fromInside override.
     */
    private int confScope;
    /**
     * Zero means no config has been received. updateConfig compares it with the incoming timestamp
     * to detect an unchanged config.
     */
    private long confTimestamp;
    private String audioUrl;
    private String audioMd5;
    /**
     * Shared state written by the constructor, refreshState and updateConfig: type, enabled flag,
     * and the config id stored in its time field.
     */
    private final Track playConfig = new Track();
    private String uiDesc;
    private String uiUrl;
    /**
     * Reset to confFrequency on each new config. While it is positive, refreshState keeps the
     * prompt disabled.
     */
    private int remaining;
    /**
     * When false, the prompt stays disabled and cacheAudio does nothing.
     */
    private boolean fromServer;
    /**
     * Handle of the pending play task. startPlay cancels it before replacing it, and stopPlay
     * cancels it.
     */
    private CancelableActionJavaHelper.ResultAction<String> playTaskCallback = null;
    private CancelableActionJavaHelper<String> playTask = null;

    /**
     * Restores every persisted setting. It then sets type 1 when no timestamp is stored and type 2
     * otherwise, before refreshState may overwrite type and enabled.
     */
    public PlayStrongLoginManager() {
        long time = ConfMgr.getLong("stronglogin", "sl_conf_play_id", 0L);
        this.confTimestamp = ConfMgr.getLong("stronglogin", "sl_conf_play_timestamp", 0L);
        this.confFrequency = ConfMgr.getInt("stronglogin", "sl_conf_play_frequency", 0);
        this.confScope = ConfMgr.getInt("stronglogin", "sl_conf_play_scope", 0);
        this.remaining = ConfMgr.getInt("stronglogin", "sl_play_remaining", 0);
        this.audioUrl = ConfMgr.getString("stronglogin", "sl_conf_play_audio_url", "");
        this.audioMd5 = ConfMgr.getString("stronglogin", "sl_conf_play_audio_md5", "");
        this.uiDesc = ConfMgr.getString("stronglogin", "sl_conf_play_ui_desc", "");
        this.uiUrl = ConfMgr.getString("stronglogin", "sl_conf_play_ui_url", "");
        this.fromServer = ConfMgr.getBoolean("stronglogin", "sl_conf_is_from_server", false);
        if (0 == this.confTimestamp) {
            this.playConfig.setType(1);
        } else {
            this.playConfig.setType(2);
        }
        this.playConfig.setTime(time);
        this.refreshState();
        this.registerListeners();
    }

    /**
     * Static bridges that let the function objects in this package reach the private play methods.
     */
    public static kotlin.Unit stopPlayTask(PlayStrongLoginManager playStrongLoginManager) {
        return playStrongLoginManager.stopPlay();
    }

    public static kotlin.Unit startPlayTask(PlayStrongLoginManager playStrongLoginManager) {
        return playStrongLoginManager.startPlay();
    }

    public static Boolean playAudioUrl(String path, Boolean cancel) {
        return PlayStrongLoginManager.playAudio(path, cancel);
    }

    /**
     * The md5 argument is used as a url: it names the cache file and is passed to the request.
     * Callers pass audioUrl here and the checksum as confMd5. The download goes to a ".dat" temp
     * path and is kept only if its checksum matches.
     */
    private void cacheAudio(String md5, String confMd5) {
        if (!this.fromServer) {
            return;
        }
        // Both values are required; an empty url or checksum skips caching.
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(confMd5)) {
            return;
        }
        String filePath = PlayStrongLoginManager.buildCachePath(md5);
        if (FileUtils.checkMd5(new File(filePath), confMd5)) {
            return;
        }
        final String tempFilePath = filePath + ".dat";
        final File tempFile = new File(tempFilePath);
        // Without an info file next to the temp path, the request starts with bitrate 0. With one,
        // the value read from it is passed on unless the temp file was just discarded.
        final File configFile = DownloadCacheManager.getInfoFile(tempFilePath);
        int bitrate = 0;
        if (configFile != null) {
            bitrate = DownloadCacheManager.readBitrateFromFile(configFile);
            // A positive recorded bitrate equal to the temp file's means the temp is treated as
            // complete. It is promoted if its md5 matches; otherwise it is discarded and
            // downloaded again.
            if (bitrate > 0 && bitrate == DownloadCacheManager.getInfoFileBitrate(tempFilePath)) {
                if (FileUtils.checkMd5(tempFile, confMd5)) {
                    DownloadCacheManager.isSamePath(tempFilePath, filePath);
                    return;
                }
                tempFile.delete();
                configFile.delete();
                bitrate = 0;
            }
        }
        HttpClient httpClient = new HttpClient();
        httpClient.setTimeout(10000L);
        // Only onComplete acts on the result. The other callbacks are empty or delegate to
        // HttpListenerAdapter.
        httpClient.startRequest(md5, bitrate, tempFilePath, new HttpListener() {

            @Override
            public void onSuccess(OkHttpRequest okHttpRequest, HttpResult httpResult) {
            }

            @Override
            public void onStart(OkHttpRequest okHttpRequest) {
                HttpListenerAdapter.onStart(this, okHttpRequest);
            }

            @Override
            public void onFailure(OkHttpRequest okHttpRequest, int code, HttpResult httpResult) {
            }

            @Override
            public boolean shouldContinue() {
                return HttpListenerAdapter.shouldContinue(this);
            }

            @Override
            public void onProgress(OkHttpRequest okHttpRequest, long current, long total) {
                HttpListenerAdapter.onProgress(this, okHttpRequest, current, total);
            }

            @Override
            public void onFinish(OkHttpRequest okHttpRequest, HttpResult httpResult) {
                HttpListenerAdapter.onComplete(this, okHttpRequest, httpResult);
            }

            @Override
            public void onComplete(OkHttpRequest okHttpRequest, HttpResult httpResult) {
                // keep the downloaded file only when its md5 matches the config
                if (FileUtils.checkMd5(tempFile, confMd5)) {
                    DownloadCacheManager.isSamePath(tempFilePath, filePath);
                }
            }

            @Override
            public void onDataChunk(OkHttpRequest okHttpRequest, int total, int offset, byte[] data, int length) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpListenerAdapter.onResponse(this, call, response);
            }

            @Override
            public void onNetworkError(Call call, IOException e) {
                HttpListenerAdapter.onNetworkError(this, call, e);
            }
        });
    }

    /**
     * Returns a cached audio path from directory 34, preferring the file named after audioUrl. The
     * filter skips ".dat" temp files, "info" files and the default audio copy.
     */
    private String findCachedAudio() {
        String directory = DirectoryUtils.getDirectory(34);
        File directoryFile = new File(directory);
        if (!directoryFile.exists()) {
            KwLogger.info("PlayStrongLogin", "sl dir not exist");
            return null;
        }
        File[] files = directoryFile.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                return !name.endsWith(".dat") && !name.endsWith("info") && !name.equals("default_audio.mp3");
            }
        });
        // With no candidate files, null is returned and getAudioPath falls back to the default
        // audio.
        if (files != null && files.length != 0) {
            String fileName = FileUtils.urlToFileName(this.audioUrl);
            // If audioUrl yields an empty file name, null is returned even when other candidates
            // exist.
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }
            File correctFile = new File(directoryFile, fileName);
            if (!correctFile.exists()) {
                // When the expected file is absent, the first listed candidate is used and nothing
                // is deleted. listFiles gives no ordering guarantee, so with several candidates
                // the pick is not fixed.
                correctFile = files[0];
            } else {
                // drop stale audio files left by older configs
                for (File file : files) {
                    if (file.getName().equals(fileName)) continue;
                    file.delete();
                }
            }
            return correctFile.getPath();
        }
        return null;
    }

    /**
     * Copies the bundled asset into the cache directory once and then reuses that copy. Returns
     * null when the directory is missing or the copy fails.
     */
    private String copyDefaultAudio() {
        String directory = DirectoryUtils.getDirectory(34);
        File directoryFile = new File(directory);
        if (!directoryFile.exists()) {
            KwLogger.info("PlayStrongLogin", "sl dir not exist");
            return null;
        }
        File defaultAudio = new File(directory, "default_audio.mp3");
        if (defaultAudio.exists()) {
            return defaultAudio.getPath();
        }
        AssetManager assets = App.getRealApplication().getAssets();
        try (InputStream inputStream = assets.open("stronglogin/default_audio.mp3");
             FileOutputStream fileOutputStream = new FileOutputStream(defaultAudio)) {
            int read = 0;
            byte[] buffer = new byte[1024];
            // Copies in 1 KB chunks until read reports end of stream.
            while ((read = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, read);
            }
            return defaultAudio.getPath();
        } catch (IOException e) {
            KwLogger.error("PlayStrongLogin", "copy default audio failed " + e.getMessage());
            // Deletes the partial file; otherwise the exists check at the top would hand out a
            // truncated copy on the next call.
            defaultAudio.delete();
        }
        return null;
    }

    /**
     * Appends the url-derived name straight to the directory string, so it relies on getDirectory
     * returning a path that ends with a separator.
     */
    public static String buildCachePath(String url) {
        String fileName = FileUtils.urlToFileName(url);
        return DirectoryUtils.getDirectory(34) + fileName;
    }

    /**
     * Adjusts only playConfig.copy(). The copy is disabled when the config is not from the server
     * or has type 1 (set when no timestamp was stored). It is disabled with type 3 when the user
     * is logged in or a login is requested.
     */
    private Track resolveConfig() {
        Track track = this.playConfig.copy();
        if (!this.fromServer) {
            track.setEnabled(false);
            return track;
        }
        if (track.getType() == 1) {
            track.setEnabled(false);
            return track;
        }
        if (UserInfoHelper.isLogin() || StrongLoginManager.isLoginRequested()) {
            KwLogger.debug("PlayStrongLogin", "logined or isDoing");
            track.setEnabled(false);
            track.setType(3);
        }
        return track;
    }

    /**
     * Returns FALSE without playing when cancelled or when the path is empty. cancel is unboxed,
     * so it must not be null.
     */
    private static Boolean playAudio(String path, Boolean cancel) {
        if (cancel.booleanValue()) {
            KwLogger.error("PlayStrongLogin", "sl audio is cancel");
            return Boolean.FALSE;
        }
        if (TextUtils.isEmpty(path)) {
            KwLogger.error("PlayStrongLogin", "sl audio is null");
            return Boolean.FALSE;
        }
        KwLogger.error("PlayStrongLogin", "sl audio play url:" + path);
        SysMediaPlayHelper.INSTANCE.playAudio(path, App.getRealApplication(), null);
        return Boolean.TRUE;
    }

    /**
     * Cancels any earlier task first, so only the newest audio lookup stays pending.
     */
    private kotlin.Unit startPlay() {
        if (this.playTaskCallback != null) {
            this.playTaskCallback.cancel();
        }
        this.playTask = new CancelableActionJavaHelper<String>();
        this.playTaskCallback = this.playTask.doAction(new PlayUrlCallable(this));
        this.playTaskCallback.setOpt(PlayAudioFunction.INSTANCE);
        return null;
    }

    /**
     * Stops current playback and also cancels the pending task, if there is one.
     */
    private kotlin.Unit stopPlay() {
        KwLogger.debug("PlayStrongLogin", "sl stopMedia");
        SysMediaPlayHelper.INSTANCE.stopPlayAndRelease();
        if (this.playTaskCallback != null) {
            this.playTaskCallback.cancel();
        }
        return null;
    }

    /**
     * Disabled when not from the server. Disabled with type 3 when logged in or a login is
     * requested. While remaining is positive: disabled with type 2, and remaining minus one is
     * written to ConfMgr. Otherwise enabled with type 0.
     */
    private void refreshState() {
        if (!this.fromServer) {
            this.playConfig.setEnabled(false);
            return;
        }
        if (UserInfoHelper.isLogin() || StrongLoginManager.isLoginRequested()) {
            this.playConfig.setEnabled(false);
            this.playConfig.setType(3);
        } else if (this.remaining > 0) {
            ConfMgr.putInt("stronglogin", "sl_play_remaining", this.remaining - 1, false);
            this.playConfig.setEnabled(false);
            this.playConfig.setType(2);
        } else {
            this.playConfig.setEnabled(true);
            this.playConfig.setType(0);
        }
    }

    /**
     * A music change posts a stop to the main thread. A login result or a user-info change
     * recomputes the state.
     */
    private void registerListeners() {
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, new MusicChangeListener(){

            @Override
            public void onMusicChanged(Music music) {
                PlayStrongLoginManager.this.postStopPlay();
            }
        });
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType, new LoginObserver(){

            @Override
            public void onLoginResult(boolean success, String message, int code) {
                PlayStrongLoginManager.this.refreshState();
            }

            @Override
            public void onUserInfoChanged(boolean success, String message, String errType) {
                PlayStrongLoginManager.this.refreshState();
            }
        });
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public void release() {
    }

    @Override
    public void updateConfig(PlayConfigBean config) {
        if (config.timestamp > 0L) {
            this.playConfig.setType(2);
        }
        if (config.timestamp == this.confTimestamp) {
            this.cacheAudio(this.audioUrl, this.audioMd5);
            return;
        }
        // The config id is kept in playConfig's time field, as in the constructor.
        this.playConfig.setTime(config.id);
        ConfMgr.putLong("stronglogin", "sl_conf_play_id", config.id, false);
        this.confFrequency = config.frequency;
        ConfMgr.putInt("stronglogin", "sl_conf_play_frequency", this.confFrequency, false);
        this.remaining = this.confFrequency;
        ConfMgr.putInt("stronglogin", "sl_play_remaining", this.remaining, false);
        this.confTimestamp = config.timestamp;
        ConfMgr.putLong("stronglogin", "sl_conf_play_timestamp", this.confTimestamp, false);
        this.confScope = config.scope;
        ConfMgr.putInt("stronglogin", "sl_conf_play_scope", this.confScope, false);
        this.audioUrl = config.audioUrl;
        ConfMgr.putString("stronglogin", "sl_conf_play_audio_url", this.audioUrl, false);
        this.audioMd5 = config.audioMd5;
        ConfMgr.putString("stronglogin", "sl_conf_play_audio_md5", this.audioMd5, false);
        this.uiDesc = config.uiDesc;
        // A null or empty description is stored as "", but the field keeps the original value.
        ConfMgr.putString("stronglogin", "sl_conf_play_ui_desc", TextUtils.isEmpty(this.uiDesc) ? "" : this.uiDesc, false);
        this.uiUrl = config.uiUrl;
        ConfMgr.putString("stronglogin", "sl_conf_play_ui_url", TextUtils.isEmpty(this.uiUrl) ? "" : this.uiUrl, false);
        this.fromServer = config.fromServer;
        ConfMgr.putBoolean("stronglogin", "sl_conf_is_from_server", this.fromServer, false);
        // Runs with remaining just reset. For example, frequency 2 gives remaining 2, so
        // refreshState disables the prompt with type 2 and stores 1.
        this.refreshState();
        this.cacheAudio(this.audioUrl, this.audioMd5);
    }

    /**
     * Reached through PlayUrlCallable. Prefers the downloaded audio and falls back to the bundled
     * default; returns null only if both fail.
     */
    public String getAudioPath() {
        String cachedPath = this.findCachedAudio();
        if (cachedPath == null) {
            cachedPath = this.copyDefaultAudio();
        }
        return cachedPath;
    }

    /**
     * A disabled resolution is returned as is, and scope 1 returns it unchanged. Otherwise
     * fromInside disables it with type 2, and in every case the description and its url are put
     * into the Track's title and artist fields.
     */
    public Track buildPlayResult(boolean fromInside) {
        Track config = this.resolveConfig();
        if (!config.isEnabled()) {
            return config;
        }
        if (this.confScope == 1) {
            return config;
        }
        if (fromInside) {
            config.setEnabled(false);
            config.setType(2);
        }
        config.setTitle(this.uiDesc);
        config.setArtist(this.uiUrl);
        return config;
    }

    /**
     * Runs startPlay on the main thread through StartPlayAction.
     */
    public void postStartPlay() {
        AndroidFunKt.runOnMainThread(new StartPlayAction(this));
    }

    /**
     * With no config (timestamp 0), only a short fixed message is returned. Otherwise the Track's
     * enabled flag, title and artist are printed under the labels mNeedLogin, mConfigDesc and
     * mConfigDescUrl.
     */
    @Override
    public String toString() {
        if (0L == this.confTimestamp) {
            return "\u64ad\u653e\u914d\u7f6e\uff1a\u65e0\u914d\u7f6e";
        }
        return "\u64ad\u653e\u914d\u7f6e\uff1a{mConfTimestamp=" + this.confTimestamp + ", mConfFrequency=" + this.confFrequency + ", mConfAudioUrl='" + this.audioUrl + '\'' + ", mConfScope=" + this.confScope + ", mConfAudioMd5='" + this.audioMd5 + '\'' + ", mRemaining=" + this.remaining + ", mNeedLogin=" + this.playConfig.isEnabled() + ", mConfigDesc=" + this.playConfig.getTitle() + ", mConfigDescUrl=" + this.playConfig.getArtist() + ", isFromServer=" + this.fromServer + '}' + "\u53cb\u597d\u65e5\u671f-" + new KwDate(this.confTimestamp).formatDate();
    }

    /**
     * Called by the music-change observer; runs stopPlay on the main thread through
     * StopPlayAction.
     */
    public void postStopPlay() {
        AndroidFunKt.runOnMainThread(new StopPlayAction(this));
    }
}
