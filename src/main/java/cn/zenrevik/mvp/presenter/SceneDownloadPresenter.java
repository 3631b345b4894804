/*
 * Downloads a sound scene's audio, video or vv file into a cache directory and reports whether a
 * cached copy already exists. download picks a URL and writes the response to a temporary file.
 * SceneDownloadCallback then moves that file to its cache name once the request completes with an
 * OK result. Temp and cache names share the scene id and the same DirectoryUtils directory, and
 * both use the same audio, then vv, then video order to pick the extension, so getCachedPath finds
 * what download produced. Outcomes are only written to KwLogger; nothing is sent to the view.
 */
package cn.zenrevik.mvp.presenter;

import mvpview.RelaxView;

import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpListenerAdapter;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.OkHttpRequest;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils2;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class SceneDownloadPresenter extends WeakViewPresenter<RelaxView> {

    /**
     * Returns the absolute cache path only when a file exists there, otherwise null; a null
     * sceneInfo also gives null, and the vv flag is ignored when audio is true.
     */
    public String getCachedPath(SoundSceneInfo sceneInfo, boolean audio, boolean vv) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[847] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{sceneInfo, audio, vv}, this, '\u1a80');
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }

        if (sceneInfo == null) {
            return null;
        } else {
            File cacheFile = getCacheFile(sceneInfo.getId(), audio, vv);
            String path = cacheFile.getAbsolutePath();
            return !FileUtils2.isExist(path)?null:path;
        }
    }

    /**
     * Holds the temp and final paths of one download; six of its listener methods delegate to
     * HttpListenerAdapter, while onDataChunk and onFailure do nothing.
     */
    static class SceneDownloadCallback implements HttpListener {

        private String filePath;
        private String tempPath;

        /**
         * The constructor takes the temp path first and the final path second, the same order
         * download uses when it creates the callback.
         */
        public SceneDownloadCallback(String tpPath, String fpPath) {
            tempPath = tpPath;
            filePath = fpPath;
        }

        @Override
        public void onFinish(OkHttpRequest request, HttpResult httpResult) {
            HttpListenerAdapter.onFinish(this, request, httpResult);
        }

        @Override
        public boolean shouldContinue() {
            return HttpListenerAdapter.shouldContinue(this);
        }

        @Override
        public void onSuccess(OkHttpRequest request, HttpResult httpResult) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[847] >> 2 & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{request, httpResult}, this, '\u1a7b');
                if (proxyResult.isSupported) {
                    return;
                }
            }

            this.logFailure(httpResult);
        }

        @Override
        public void onStart(OkHttpRequest request) {
            HttpListenerAdapter.onStart(this, request);
        }

        @Override
        public void onProgress(OkHttpRequest request, long current, long total) {
            HttpListenerAdapter.onProgress(this, request, current, total);
        }

        @Override
        public void onDataChunk(OkHttpRequest request, int total, int offset, byte[] data, int length) {

        }

        @Override
        public void onComplete(OkHttpRequest request, HttpResult httpResult) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[846] >> 4 & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{request, httpResult}, this, '\u1a75');
                if (proxyResult.isSupported) {
                    return;
                }
            }

            // A null or non-OK result is logged and the temp file is not moved; only an OK result
            // reaches the move.
            if(httpResult == null || !httpResult.isOk()){
                this.logFailure(httpResult);
                return;
            }

            // 下载完成后把临时文件移到缓存文件
            if (FileUtils2.moveFile(tempPath, filePath, true)) {
                KwLogger.debug("SCENE_INFO", "down success: " + filePath);
            }


        }

        @Override
        public void onResponse(Call httpCall, Response httpResponse) {
            HttpListenerAdapter.onResponse(this, httpCall, httpResponse);
        }

        @Override
        public void onNetworkError(Call httpCall, IOException e) {
            HttpListenerAdapter.onNetworkError(this, httpCall, e);
        }

        @Override
        public void onFailure(OkHttpRequest request, int errorCode, HttpResult httpResult) {

        }

        private void logFailure(HttpResult result) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[847] >> 5 & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyOneArg(result, this, '\u1a7e');
                if (proxyResult.isSupported) {
                    return;
                }
            }

            // Any Throwable raised while building or writing the log line is caught and dropped,
            // so it never reaches the HTTP code that called the listener.
            try {
                if (result != null) {
                    KwLogger.debug("SCENE_INFO", "down Failed: " + result);
                } else {
                    KwLogger.debug("SCENE_INFO", "down Failed  httpResult null");
                }
            } catch (Throwable t) {
            }

        }
    }

    private File getTempFile(int id, boolean isAudioFile, boolean isVvFile) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[849] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(
                    new Object[]{id, isAudioFile, isVvFile}, this,
                    '\u1a8f');
            if (proxyResult.isSupported) {
                return (File) proxyResult.result;
            }
        }

        // Example: id 42 gives 42.atmp for audio, 42.vvtmp for vv only and 42.vtmp otherwise;
        // audio wins when both flags are true.
        String baseName = String.valueOf(id);
        String fileName;
        if (isAudioFile) {
            fileName = baseName + ".atmp";
        } else if (isVvFile) {
            fileName = baseName + ".vvtmp";
        } else {
            fileName = baseName + ".vtmp";
        }

        return new File(DirectoryUtils.getDirectory(26), fileName);
    }

    private File getCacheFile(int id, boolean isAudioFile, boolean isVvFile) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[848] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(
                    new Object[]{id, isAudioFile, isVvFile}, this,
                    '\u1a86');
            if (proxyResult.isSupported) {
                return (File) proxyResult.result;
            }
        }

        String baseName = String.valueOf(id);
        String fileName;
        // Same order as getTempFile without the tmp part (42.a, 42.vv, 42.v), so each temp name
        // maps to exactly one cache name.
        if (isAudioFile) {
            fileName = baseName + ".a";
        } else if (isVvFile) {
            fileName = baseName + ".vv";
        } else {
            fileName = baseName + ".v";
        }

        return new File(DirectoryUtils.getDirectory(26), fileName);
    }

    public void download(SoundSceneInfo sceneInfo, boolean isAudioFile, boolean isVvFile) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[850] >> 4 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{sceneInfo, isAudioFile, isVvFile}, this,
                '\u1a95').isSupported) {
            return;
        }

        // A null scene is only logged and no request is made.
        if (sceneInfo == null) {
            KwLogger.debug("SCENE_INFO", "down sceneInfo null");
        } else {
            // A new HttpClient is created for each download, with a timeout of 10000.
            HttpClient client = new HttpClient();
            client.setTimeout(10000L);
            String url = this.getDownloadUrl(sceneInfo, isAudioFile, isVvFile);
            String tempFilePath = this.getTempFile(sceneInfo.getId(), isAudioFile, isVvFile).getAbsolutePath();
            String filePath = this.getCacheFile(sceneInfo.getId(), isAudioFile, isVvFile).getAbsolutePath();
            // The response body goes to tempFilePath, and the callback receives both paths so it
            // can move the file once the download finishes.
            client.startSimpleRequest(url, tempFilePath, new SceneDownloadPresenter.SceneDownloadCallback(tempFilePath, filePath));
            KwLogger.debug("SCENE_INFO", "down sceneInfo url:" + url);
        }
    }

    private String getDownloadUrl(SoundSceneInfo sceneInfo, boolean isAudioFile, boolean isVvFile) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[851] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(
                    new Object[]{sceneInfo, isAudioFile, isVvFile}, this,
                    '\u1a9f');
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }

        // Audio takes its URL from getDisplayName; otherwise the vv flag picks getVvUrl, and when
        // both flags are false it falls back to getVideoUrl.
        return isAudioFile ? getDisplayName(sceneInfo) : (isVvFile ? sceneInfo.getVvUrl() : sceneInfo.getVideoUrl());
    }

    /**
     * Returns the preferred audio URL when TextUtils.isEmpty reports it non-empty, else
     * getAudioUrl as it is, even if that is null; a null info gives an empty string, and null is
     * passed as the proxy's target because the method is static.
     */
    public static String getDisplayName(SoundSceneInfo info) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[852] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(info, null, '\u1aa4');
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }

        if (info == null) {
            return "";
        } else {
            String c = info.getAudioUrl();
            if (!TextUtils.isEmpty(info.getPreferredAudioUrl())) {
                c = info.getPreferredAudioUrl();
            }

            return c;
        }
    }
}
