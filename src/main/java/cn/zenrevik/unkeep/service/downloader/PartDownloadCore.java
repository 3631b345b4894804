/*
 * Downloads non-SONG audio longer than 60 seconds in parts through PartHttpDownloader and falls
 * back to the parent's single download otherwise. Listener callbacks set currentStep and call
 * run() to drive the parent's step machine, and they report progress through onFailure and
 * onDataChunk. A 40-second no-activity watchdog on the parent's timer ticks forces the next part.
 * canContinueDownload and checkSeekable let the player ask for more data, and clearTask cancels
 * the part downloader.
 */
package cn.zenrevik.unkeep.service.downloader;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.downloader.PartDownloadListener;
import cn.zenrevik.base.http.downloader.PartHttpDownloader;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;

public class PartDownloadCore extends DownloadCore {

    private PartHttpDownloader httpDownloader;
    private long lastActivityTime = 0;

    public PartDownloadCore(ThreadMessageHandler threadMessageHandler,
                            TaskListener listener, String name) {
        super(threadMessageHandler, listener, name + "_Part");
    }

    @Override
    protected boolean isTimeout() {
        // Always reports no timeout; stalls are handled by the 40-second check in onTimerTick.
        return false;
    }

    @Override
    protected Step startDownload(final int beginPos) {
        final FinalDownloadTask task = getTask(); // 获取下载任务。
        if (task == null) { // 如果下载任务为空，返回下载失败。
            KwLogger.info(logTag, "_realDownload task == null");
            reportError(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        Music music = task.music;
        // Part download is used only when playRate is not positive, the duration exceeds 60 and
        // the type is not SONG, and additionally only when the music is not flagged isAudioFile.
        if (music != null && music.playRate <= 0
                && music.duration > 60 // 只有音频时长大于60秒才使用分块下载。
                && task.downType != DownloadProxy.DownType.SONG) { // 只有缓存下载才使用分块下载。
            "aac".equals(task.format);
            boolean isAudioFile = task.music.isAudioFile;
            if (!isAudioFile) {
                // Arms the watchdog; it stays armed until onFinish or a forced next part clears
                // it.
                lastActivityTime = System.currentTimeMillis();
                this.httpDownloader = new PartHttpDownloader(task, beginPos, 0.4f, 0.5f); // 创建分块下载器
                this.httpDownloader.setHandler(this.messageManager.getHandler());
                this.httpDownloader.setPlayRate(task.music.playRate); // 设置播放速率。

                LegacyLogger.infoSecondary (logTag, "realDownload 009");
                this.httpDownloader.setListener(new PartDownloadListener() {
                    @Override
                    public void onSizeChanged(int remoteSize, int localSize) { // 分块大小改变。
                        // Above 10000 bytes, half the local size is reported first, then after a
                        // 500 ms sleep on this thread the full size is restored. Example:
                        // localSize 20000 makes currentSize 10000 during onFailure, then 20000.
                        // The check keeps any larger value written during the sleep.
                        if (localSize > 10000) {
                            currentSize = localSize/2;
                            onFailure(null, remoteSize, null);
                            try {
                                Thread.sleep(500);
                            } catch (Exception e) {
                            }
                            if (localSize > currentSize) {
                                currentSize = localSize;
                            }
                        } else {
                            currentSize = localSize;
                            onFailure(null, remoteSize, null);
                        }
                    }

                    @Override
                    public void onProgress(int remoteSize, int localSize) { // 当接收到远程大小和本地大小。
                        if (task != null) {
                            DownloadCacheManager.writeDownloadInfo(tempFile,
                                    task.downType, localSize);
                            currentSize = localSize;
                        }
                    }

                    @Override
                    public void onPartFinish(int part, int statusCode,
                                  String message) { // 设置分块完成。
                        // Read into a local so that a concurrent clearTask setting the field to
                        // null only makes this callback return.
                        PartHttpDownloader httpDownloader = PartDownloadCore.this.httpDownloader;
                        if (httpDownloader == null) {
                            return;
                        }
                        if (statusCode == 0) {
                            // A PREFETCH task finishes after one part; other types refresh the
                            // watchdog and report progress only while parts remain.
                            if (task.downType == DownloadProxy.DownType.PREFETCH) {
                                PartDownloadCore.this.currentStep = Step.DOWNPARTFINISH;
                                PartDownloadCore.this.run();
                            } else {
                                PartDownloadCore.this.lastActivityTime = System.currentTimeMillis();
                                if (httpDownloader.getCurrentPart() < httpDownloader.getPartCount()) {
                                    onDataChunk(null, totalSize, currentSize, null, 0);//下一块调用
                                }
                            }
                        } else {
                            PartDownloadCore.this.currentStep = Step.FAILED;
                            reportError(DownloadDelegate.ErrorCode.NET_ERROR);
                            KwLogger.info(logTag, "onPartFinish: " + part + " message: " + message);
                            PartDownloadCore.this.run();
                        }
                    }

                    @Override
                    public void onPartStart(int part) {
                    }

                    @Override
                    public void onFinish(boolean success, String message) { // 当前模块下载完成
                        // The watchdog is disarmed first. If checkData fails, the temp file is
                        // deleted and the task fails.
                        lastActivityTime = 0;
                        if (!PartDownloadCore.this.checkData()) {
                            FileUtils2.deleteFile(task.tempPath);
                            LegacyLogger.error (logTag, "IHttpNotifyFinish checkData fail");
                            PartDownloadCore.this.currentStep = Step.FAILED;
                            reportError(DownloadDelegate.ErrorCode.OTHERS);
                            PartDownloadCore.this.run();
                            return;
                        }
                        if (success) {
                            PartDownloadCore.this.currentStep = Step.DOWNFINISH;
                        } else {
                            PartDownloadCore.this.currentStep = Step.FAILED;
                            reportError(DownloadDelegate.ErrorCode.NET_ERROR);
                            KwLogger.info(logTag, "onFinish message: " + message);
                        }
                        PartDownloadCore.this.run();
                    }

                    @Override
                    public void onWarning(int warnFlag, String message) { // 告警标志为4时改用普通下载。
                        if (warnFlag == 4) {
                            // Switches to the parent's single-stream download from the same
                            // beginPos; the Step it returns is ignored.
                            PartDownloadCore.super.startDownload(beginPos);
                        }
                    }
                });
                // The downloader runs on the pool while scheduleTick starts the timer that drives
                // onTimerTick, and WAITING leaves the step machine idle until a callback sets the
                // next step.
                KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY,
                        this.httpDownloader);
                super.scheduleTick();
                return Step.WAITING;
            }
        }
        return super.startDownload(beginPos); // 使用父类`DownloadCore`中的`startDownload`方法。
    }

    public boolean canContinueDownload() { // 下载下一个分块。
        // Returns false with no network, no task, a SONG task or no part downloader; otherwise the
        // part downloader decides.
        if (!NetworkStateUtil.isNetworkAvailable()) {// 无网络情况
            KwLogger.info(logTag, "没有网络不执行下载下一段");
            return false;
        }
        FinalDownloadTask task = getTask();
        if (task == null || task.downType == DownloadProxy.DownType.SONG || this.httpDownloader == null) {
            return false;
        }

        return this.httpDownloader.downloadNextPart(); // 开始下载下一个分块。
    }

    public boolean checkSeekable(float cachePercent, float seekPercent) {
        if (!NetworkStateUtil.isNetworkAvailable()) {
            KwLogger.info(logTag, "没有网络不执行下载下一段");
            return false;
        }
        FinalDownloadTask task = getTask();
        if (task == null || task.downType == DownloadProxy.DownType.SONG || this.httpDownloader == null) {
            return false;
        }

        // Same guards as canContinueDownload; the cached and target percentages decide whether
        // another part is fetched.
        return this.httpDownloader.maybeDownloadNextPart(cachePercent, seekPercent);
    }

    @Override
    public void onTimerTick(KwTimer t) {
        super.onTimerTick(t);
        // lastActivityTime 0 means disarmed. Armed at t, a tick at t+40000 or later forces the
        // next part and disarms; only another successful part finish re-arms it.
        long delta = System.currentTimeMillis() - lastActivityTime;
        if (lastActivityTime != 0 && delta >= 40000) {
            KwLogger.info(logTag, "超时未下载，为了确保播放器不报错，直接下载下一部分");
            canContinueDownload();
            lastActivityTime = 0;
        }
    }

    @Override
    protected void clearTask() {
        super.clearTask();
        if (this.httpDownloader != null) {
            // The field is cleared so late onPartFinish callbacks return early.
            this.httpDownloader.cancel(false);
            this.httpDownloader = null;
        }
    }
}
