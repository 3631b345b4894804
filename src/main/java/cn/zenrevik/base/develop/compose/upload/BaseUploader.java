/*
 * Uploads files for a subclass. upload() hands a task to the thread pool, where the subclass's
 * prepareFile picks a source file and a zip path. The task is registered in pendingTasks under
 * that path, so a second task for the same path is dropped. The source is then zipped, and
 * uploadFile checks the file, network and URL before an UploadRunnable sends it through
 * FileUploader. UploadCallback reports the result and removes the task, as do the failure paths
 * here.
 */
package cn.zenrevik.base.develop.compose.upload;

import android.os.Looper;
import android.text.TextUtils;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;

import tasks.BaseTask;

import filename.FileNameBuilder;

import transfer.ZipHelper;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseUploader extends BaseTask {
    protected String suffix;
    private String uploadUrl;
    /**
     * Keyed by zip path. An entry marks an upload in progress from registration until it fails or
     * UploadCallback receives a result.
     */
    private final ConcurrentHashMap<String, UploadTask> pendingTasks = new ConcurrentHashMap<>();

    /**
     * Codes 1000 to 1003 count as final, and UploadCallback reports them with onFailure. Any other
     * code, such as 500, goes to onError as retryable.
     */
    final boolean shouldRetry(int resultCode) {
        switch (resultCode) {
            case 1001:
            case 1000:
            case 1002:
            case 1003:
                return false;
            default:
                return true;
        }
    }

    private boolean isMainThread() {
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    /**
     * ConcurrentHashMap rejects a null key, so a null key yields null here instead of throwing.
     */
    final UploadTask removeTask(String key) {
        UploadTask task = null;
        try {
            task = pendingTasks.remove(key);
        } catch (Exception ignored) {
        }

        return task;
    }

    public void upload(final UploadTask task) {
        if (TextUtils.isEmpty(task.filePath)) {
            return;
        }

        final String filePath = task.filePath;
        KwThreadPool.runThread(new Runnable() {
            @Override
            public void run() {
                UploadFileInfo info = prepareFile(task);
                if (info != null && info.sourceFile != null && !TextUtils.isEmpty(info.targetPath)) {
                    String async_zip_temp_file_name = info.targetPath;
                    File async_f = info.sourceFile;
                    // True means another task already holds this path, so this one is dropped
                    // without any callback.
                    if (addTaskIfAbsent(async_zip_temp_file_name, task)) {
                        return;
                    }

                    try {
                        File async_temp_zip_file = new File(async_zip_temp_file_name);
                        // Deletes a leftover zip from an earlier run before zipping again.
                        if (async_temp_zip_file.exists()) {
                            async_temp_zip_file.delete();
                        }
                        ZipHelper.zip(async_f);

                        uploadFilePath(async_zip_temp_file_name, task.listener, task.params, task.fileName);
                    } catch (Exception ex) {
                        // The two-argument remove drops the entry only if it still maps to this
                        // task. The listener gets the original file path, and clearing it keeps
                        // the task from being notified twice.
                        pendingTasks.remove(async_zip_temp_file_name, task);
                        UploadListener listener = task.listener;
                        if (listener != null) {
                            listener.onFailure(filePath);
                            task.listener = null;
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns true when the key was already taken, and false when the task was just stored.
     */
    protected boolean addTaskIfAbsent(String filePath, UploadTask task) {
        boolean result = pendingTasks.putIfAbsent(filePath, task) != null;

        return result;
    }

    protected abstract UploadFileInfo prepareFile(UploadTask task);

    public void setUploadUrl(String url) {
        this.uploadUrl = url;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    protected void uploadFile(File file, UploadListener callback, HashMap<String, String> params, String fileName) {
        if (null == file) {
            if (null != callback) {
                callback.onFailure("null file");
            }
            return;
        }

        String filePath = file.getAbsolutePath();
        // From here on, each failure removes the pending task keyed by the absolute path. That
        // matches the key upload() registered when the zip path was absolute. A null file has no
        // key to remove.
        if (!file.exists() || !file.isFile()) {
            removeTask(filePath);
            if (null != callback) {
                callback.onFailure("file type error");
            }
            return;
        }

        if (!NetworkStateUtil.isNetworkAvailable()) {
            removeTask(filePath);
            if (null != callback) {
                callback.onFailure("network is not available");
            }
            return;
        }

        String url = getUploadUrl();
        if (TextUtils.isEmpty(url)) {
            removeTask(filePath);
            if (null != callback) {
                callback.onFailure("upload url is empty");
            }
            return;
        }

        // A URL set through setUploadUrl is used as the target name. Without one, FileNameBuilder
        // derives the name from suffix and fileName.
        String async_target_name = uploadUrl;
        if (TextUtils.isEmpty(uploadUrl)) {
            async_target_name = FileNameBuilder.build(suffix, fileName);
        }

        if (params != null) {
            // Writes into the caller's map, so the task's params carry the suffix afterwards.
            params.put("suffix", suffix);
        }

        Runnable uploadRunnable = new UploadRunnable(this, url, file, async_target_name, params, callback, filePath);

        // Off the main thread, such as on the pool thread started by upload(), the upload runs
        // synchronously. From the main thread it moves to the pool.
        if (isMainThread()) {
            KwThreadPool.runThread(uploadRunnable);
        } else {
            uploadRunnable.run();
        }
    }

    protected void uploadFilePath(String filePath, UploadListener callback, HashMap<String, String> params, String fileName) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        uploadFile(new File(filePath), callback, params, fileName);
    }

    abstract String getUploadUrl();
}
