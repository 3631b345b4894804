package cn.zenrevik.mod.download.video;

import cn.zenrevik.base.util.DirectoryUtils;

/**
 * Where downloaded MVs are kept: one file per download key in the MV download folder.
 */
public class VideoDownloadManager {
    /**
     * DirectoryUtils' index of the MV download folder.
     */
    private static final int DIR_MV_DOWNLOAD = 21;
    private static final String FILE_SUFFIX = ".mp4";

    /**
     * The file a downloaded MV with this key has; the caller checks whether it exists.
     */
    public String getLocalPath(String downloadKey) {
        return DirectoryUtils.getDirectory(DIR_MV_DOWNLOAD) + downloadKey + FILE_SUFFIX;
    }
}
