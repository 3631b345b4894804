package cn.zenrevik.base.develop.compose.upload;

import java.io.File;

/**
 * What an uploader's prepareFile decides for one task: the file or folder to send (sourceFile)
 * and the path of the zip that is built from it and uploaded (targetPath).
 */
public class UploadFileInfo {
    public File sourceFile;
    public String targetPath;
}
