/*
 * Passes FileUploader results to the UploadListener held by an UploadRunnable, and clears the
 * pending task once a result arrives.
 */
package cn.zenrevik.base.develop.compose.upload;

import transfer.FileUploader;

class UploadCallback implements FileUploader.Callback {
    final UploadRunnable runnable;

    UploadCallback(UploadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onProgress(long current, long total) {
        UploadListener listener = runnable.listener;
        if (null != listener) {
            listener.onProgress(current, total);
        }
    }

    @Override
    public void onResult(int resultCode, String resultMsg) {
        UploadListener listener = runnable.listener;
        if (null != listener) {
            // Codes 1000 to 1003 end in onFailure; other codes go to onError with the code.
            if (runnable.uploader.shouldRetry(resultCode)) {
                listener.onError(runnable.filePath, resultCode, resultMsg);
            } else {
                listener.onFailure(runnable.filePath);
            }
        }
        // Clearing the stored task's listener keeps other paths from notifying it again.
        UploadTask task = runnable.uploader.removeTask(runnable.filePath);
        if (task != null) {
            task.listener = null;
        }
    }
}
