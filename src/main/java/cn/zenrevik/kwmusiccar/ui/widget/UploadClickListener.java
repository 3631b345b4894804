/*
 * A click handler for the feedback dialog's upload bar that allows one log upload at a time. It
 * keeps two flags in step: the dialog's uploading field and XlogReporter's enabled state. A tap
 * sets both, zipAndUpload clears both when no LogUploader exists, and UploadCallback clears them
 * when the upload ends. The static invoke methods let the helper runnables reach the private
 * steps. logName and logPath are fixed when the dialog is created, so every upload from one dialog
 * reuses them.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import android.view.View;

import cn.zenrevik.base.develop.compose.upload.LogUploader;
import cn.zenrevik.base.develop.compose.upload.UploadTask;
import cn.zenrevik.base.log.xlog.XLogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.toast.ToastUtils;
import cn.zenrevik.base.util.xlog.XlogReporter;
import cn.zenrevik.core.messagemgr.MessageManager;
import app.core.ServiceLocator;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * Tap flow: onClick, then XLogManager.runAndFlushAsync with ProgressRunnable and UploadStarter, then
 * zipAndUpload. Next PrepareUploadRunnable runs on KwThreadPool and CollectLogTask runs on
 * MessageManager. Finally LogUploader.upload reports back to UploadCallback.
 */
class UploadClickListener implements View.OnClickListener
{
    final FeedbackDialog dialog;
    /**
     * Built once in FeedbackDialog.onCreate; logName becomes the uploader's suffix and logPath
     * plus ".zip" its upload URL.
     */
    final String logName;
    final String logPath;
    
    UploadClickListener(final FeedbackDialog dialog, final String logName, final String logPath) {
        this.dialog = dialog;
        this.logName = logName;
        this.logPath = logPath;
    }
    
    /**
     * Static bridges that ProgressRunnable, UploadStarter and PrepareUploadRunnable use to reach
     * the private steps.
     */
    public static void invokeBegin(final UploadClickListener listener) {
        listener.beginProgress();
    }
    
    public static void invokeZipUpload(final UploadClickListener listener, final String logName, final String logPath) {
        listener.zipAndUpload(logName, logPath);
    }
    
    public static void invokePrepare(final UploadClickListener listener, final LogUploader logUploader) {
        listener.prepareUpload(logUploader);
    }
    
    private void beginProgress() {
        final byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[639] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5120).isSupported) {
            return;
        }
        // Sets the bar to 0 of 1, that is 0%, until onProgress reports real counts.
        if (this.dialog.uploadBar != null) {
            this.dialog.uploadBar.setProgress(0L, 1L);
        }
        this.dialog.logDeviceInfo();
    }
    
    private void prepareUpload(final LogUploader logUploader) {
        final byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[639] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(logUploader, this, 5115).isSupported) {
            return;
        }
        final UploadTask task = new UploadTask();
        // The task points at the whole xlog directory. Its params stay unset here and are filled
        // by CollectLogTask when the MessageManager calls it.
        task.filePath = XLogManager.getInstance().getLogDir();
        task.listener = new UploadCallback(this);
        MessageManager.getInstance().addSubscriber(new CollectLogTask(this, task, logUploader));
    }
    
    private void zipAndUpload(final String logName, final String logPath) {
        final byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[638] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[] { logName, logPath }, this, 5105).isSupported) {
            return;
        }
        final LogUploader logUploader = ServiceLocator.get(LogUploader.class);
        // Without a LogUploader no upload can start, so both flags are cleared here to let the
        // next tap try again.
        if (logUploader != null) {
            logUploader.setSuffix(logName);
            logUploader.setUploadUrl(logPath + ".zip");
            // Building the task moves to a pool thread through PrepareUploadRunnable.
            KwThreadPool.runThread(new PrepareUploadRunnable(this, logUploader));
        }
        else {
            this.dialog.uploading = false;
            XlogReporter.INSTANCE.setEnabled(this.dialog.uploading);
        }
    }
    
    @Override
    public void onClick(final View view) {
        final byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[636] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 5096).isSupported) {
            return;
        }
        // The checks run in order. A running upload from this dialog returns silently. No network
        // or an xlog upload already reported by XlogReporter each show a toast and return. Only
        // when all checks pass are the flags set.
        if (this.dialog.uploading) {
            return;
        }
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtils.show("网络异常，请检查网络或wifi设置");
            return;
        }
        if (XlogReporter.INSTANCE.isLogEnabled()) {
            ToastUtils.show("已经在后台上传xlog了");
            return;
        }
        // Both flags are set before the async work starts, so a second tap stops at the first
        // check.
        this.dialog.uploading = true;
        XlogReporter.INSTANCE.setEnabled(this.dialog.uploading);
        this.dialog.promptView.setVisibility(View.GONE);
        XLogManager.getInstance().runAndFlushAsync(new ProgressRunnable(this), new UploadStarter(this, this.logName, this.logPath));
    }
}
