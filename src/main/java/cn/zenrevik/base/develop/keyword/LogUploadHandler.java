/*
 * Uploads the device log directory when the log keyword is dispatched. handle starts an
 * asynchronous log flush and returns true at once. When the flush finishes, UploadCallback calls
 * startUpload, which builds an upload task for the log directory and passes it to the uploader
 * from the service locator. The listener reads the server result and shows toasts.
 */
package cn.zenrevik.base.develop.keyword;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.develop.compose.upload.BaseUploader;
import cn.zenrevik.base.develop.compose.upload.LogUploader;
import cn.zenrevik.base.develop.compose.upload.UploadListener;
import cn.zenrevik.base.develop.compose.upload.UploadTask;
import cn.zenrevik.base.log.xlog.XLogManager;
import cn.zenrevik.base.util.FileUtils2;

import app.core.ToastHelper;
import filename.FileNameBuilder;
import handler.KeywordHandler;
import app.core.ServiceLocator;

import org.json.JSONObject;

/**
 * Desc: 上传设备日志
 * <p/>
 */
final class LogUploadHandler extends KeywordHandler {

    public static void startUpload(final LogUploadHandler handler) {
        handler.uploadLogs();
    }

    @Override
    public boolean handle(KeywordRequest request) {
        // The upload is deferred to the flush callback, so true only means the flush was
        // requested, not that anything was uploaded.
        XLogManager.getInstance().flushAsync(new UploadCallback(this));
        return true;
    }

    private void uploadLogs() {
        // The fresh base name becomes the uploader suffix, and the name built from it plus .zip is
        // passed as the upload URL.
        String baseName = FileNameBuilder.newName();
        String suffix = FileNameBuilder.build(baseName, null);
        final BaseUploader uploader = ServiceLocator.get(LogUploader.class);
        // With no registered uploader, nothing is uploaded and no toast appears.
        if (uploader != null) {
            uploader.setSuffix(baseName);
            uploader.setUploadUrl(suffix + ".zip");

            UploadTask task = new UploadTask();
            task.filePath = XLogManager.getInstance().getLogDir();
            task.params = FileNameBuilder.buildParams();
            task.listener = new UploadListener() {
                @Override
                public void onError(String tag, int uuid, String result) {
                    // A non-empty result is treated as a completed upload: the file named by tag
                    // is deleted and the JSON data field is inspected.
                    if (!TextUtils.isEmpty(result)) {
                        FileUtils2.deleteFile(tag);
                        try {
                            JSONObject root = new JSONObject(result);
                            String data = root.optString("data");
                            Log.d("XLogProcessor", "log upload success");
                            if (!TextUtils.isEmpty(data)) {
                                // The id is the text between the last slash and the last _decode.
                                // For example, data x/abc_decode.zip gives indexes 1 and 5 and id
                                // abc. If _decode comes before the slash, substring throws and the
                                // catch shows the failure toast.
                                int idx1 = data.lastIndexOf("/");
                                int idx2 = data.lastIndexOf("_decode");
                                if (idx1 != -1 && idx2 != -1) {
                                    String id = data.substring(idx1 + 1, idx2);
                                    ToastHelper.showLongToast("日志上传完成");
                                    Log.d("XLogProcessor", "log upload id: " + id);
                                }
                            } else {
                                Log.d("XLogProcessor", "log upload empty data");
                            }
                        } catch (Exception e) {
                            ToastHelper.showShortToast("上传失败，请稍后再试");
                            Log.d("XLogProcessor", "log upload failed: " + e.getLocalizedMessage());
                        }
                    } else {
                        Log.d("XLogProcessor", "log upload result is null");
                    }
                }

                @Override
                public void onProgress(long total, long current) {
                }

                @Override
                public void onFailure(String tag) {
                    ToastHelper.showShortToast("上传失败，请稍后再试");
                }
            };
            uploader.upload(task);
            ToastHelper.showShortToast("开始上传日志");
        }
    }

}
