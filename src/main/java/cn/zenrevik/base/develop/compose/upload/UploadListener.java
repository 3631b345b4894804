/*
 * Callbacks for upload progress, errors with a result code, and failures.
 */
package cn.zenrevik.base.develop.compose.upload;

public interface UploadListener {
    void onProgress(long progress, long total);

    void onError(String filePath, int resultCode, String errorMsg);

    void onFailure(String filePath);
}
