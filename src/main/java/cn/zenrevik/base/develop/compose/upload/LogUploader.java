/*
 * Uploads log files as zips placed beside the original, to a feedback endpoint whose query depends
 * on AppConfig.isNetworkFeatureEnabled().
 */
package cn.zenrevik.base.develop.compose.upload;

import android.text.TextUtils;

import cn.zenrevik.base.util.AppConfig;

import java.io.File;

public final class LogUploader extends BaseUploader {
    private static String feedbackUrl;

    @Override
    String getUploadUrl() {
        // The base URL is built once under the class lock and shared by all instances. The suffix
        // is appended on each call and never cached, so suffix "a" gives the base plus
        // "&suffix=a".
        synchronized (LogUploader.class) {
            if (TextUtils.isEmpty(feedbackUrl)) {
                feedbackUrl = "https://feedback.example/api/upload?type=xlog&from=vehicle";
                if (AppConfig.isNetworkFeatureEnabled()) {
                    feedbackUrl += "&vehicle_version=6.0&vehicle_type=apk";
                } else {
                    feedbackUrl += "&vehicle_type=sdk&vehicle_version=" + AppConfig.getVersionString();
                }
            }
        }

        String url = feedbackUrl;
        if (!TextUtils.isEmpty(suffix)) {
            url += "&suffix=" + suffix;
        }

        return url;
    }

    @Override
    protected UploadFileInfo prepareFile(UploadTask task) {
        UploadFileInfo uploadInfo = new UploadFileInfo();
        try {
            File logFile = new File(task.filePath);
            uploadInfo.sourceFile = logFile;
            // For /logs/app.xlog the zip path is /logs/app.xlog.zip. On an exception this returns
            // null, and upload() then does nothing.
            uploadInfo.targetPath = logFile.getParent() + File.separator + logFile.getName() + ".zip";
        } catch (Exception ignored) {
            uploadInfo = null;
        }

        return uploadInfo;
    }
}
