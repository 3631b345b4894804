/*
 * Holds everything one upload needs. When run, it passes these values to FileUploader with an
 * UploadCallback that reads listener, filePath and uploader back from this object.
 */
package cn.zenrevik.base.develop.compose.upload;

import transfer.FileUploader;

import java.io.File;
import java.util.HashMap;

class UploadRunnable implements Runnable {
    final BaseUploader uploader;
    final String url;
    final File file;
    final String targetName;
    final HashMap params;
    final UploadListener listener;
    /**
     * Absolute path of the uploaded file, which is also the pendingTasks key that UploadCallback
     * removes.
     */
    final String filePath;

    UploadRunnable(BaseUploader uploader, String url, File file, String targetName, HashMap params, UploadListener listener, String filePath) {
        this.uploader = uploader;
        this.url = url;
        this.file = file;
        this.targetName = targetName;
        this.params = params;
        this.listener = listener;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        FileUploader.upload(url, file, targetName, params, new UploadCallback(this));
    }
}
