package cn.zenrevik.mod.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.zenrevik.application.App;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads and installs the installer package of an upgrade. The package is kept in the temp
 * directory under a name made from its URL; it counts as downloaded when the file there has the
 * size the offer announced, or is not empty when the offer announced no size. One download runs
 * at a time (downloadState 1 while it runs).
 */
abstract class BaseUpgradeManager {
    private static final String TAG = "BaseUpgradeManager";

    /** 0 idle, 1 a package download is running. */
    protected volatile int downloadState = 0;

    private File getApkFile(ApkInfo apkInfo) {
        String url = apkInfo.getInstallUrl() == null ? "" : apkInfo.getInstallUrl();
        // The scheme is left out, so the http retry of an https address finds the same file.
        String key = url.replaceFirst("^https?://", "");
        return new File(DirectoryUtils.getDirectory(14), "upgrade_" + Integer.toHexString(key.hashCode()) + ".apk");
    }

    protected boolean isApkDownloaded(ApkInfo apkInfo) {
        if (apkInfo == null) {
            return false;
        }
        File file = getApkFile(apkInfo);
        if (apkInfo.getInstallSize() <= 0) {
            return file.isFile() && file.length() > 0;
        }
        return file.isFile() && file.length() == apkInfo.getInstallSize();
    }

    /**
     * Downloads the package on a network thread; background marks the download made before the
     * dialog shows (only logged). The callback runs on the main thread.
     */
    protected void downloadWithCallback(final ApkInfo apkInfo, final boolean background, final DownloadCallback callback) {
        if (apkInfo == null || TextUtils.isEmpty(apkInfo.getInstallUrl())) {
            notifyResult(callback, false);
            return;
        }
        if (downloadState != 0) {
            KwLogger.info(TAG, "download already running");
            notifyResult(callback, false);
            return;
        }
        downloadState = 1;
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    KwLogger.info(TAG, "download apk background:" + background + " url:" + apkInfo.getInstallUrl());
                    byte[] data = new HttpClient().syncGetBytes(apkInfo.getInstallUrl());
                    if (data != null && data.length > 0
                            && (apkInfo.getInstallSize() <= 0 || data.length == apkInfo.getInstallSize())) {
                        File file = getApkFile(apkInfo);
                        File parent = file.getParentFile();
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs();
                        }
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            out.write(data);
                        } finally {
                            out.close();
                        }
                        ok = true;
                    } else {
                        KwLogger.error(TAG, "download apk failed, size:" + (data == null ? -1 : data.length));
                    }
                } catch (IOException e) {
                    KwLogger.error(TAG, "download apk error: " + e.getMessage());
                } finally {
                    downloadState = 0;
                }
                notifyResult(callback, ok);
            }
        });
    }

    private void notifyResult(final DownloadCallback callback, final boolean ok) {
        if (callback == null) {
            return;
        }
        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Hands the downloaded package to the system installer (through the app's FileProvider).
     */
    protected void installApk(ApkInfo apkInfo) {
        if (!isApkDownloaded(apkInfo)) {
            KwLogger.error(TAG, "installApk: no package");
            return;
        }
        Context context = App.getRealApplication();
        try {
            File file = getApkFile(apkInfo);
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            KwLogger.error(TAG, "installApk error: " + e.getMessage());
        }
    }
}
