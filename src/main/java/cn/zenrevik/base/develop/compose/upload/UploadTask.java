/*
 * Mutable upload request; upload() clears its listener after reporting a failure.
 */
package cn.zenrevik.base.develop.compose.upload;

import java.util.HashMap;

public class UploadTask {
    public String filePath;
    public String fileName;
    public UploadListener listener;
    public HashMap<String, String> params;
}
