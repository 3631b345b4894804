package cn.zenrevik.base.util;

import cn.zenrevik.base.log.KwLogger;

import java.io.File;

/**
 * The audiobook kit's folders, each a folder of its own under the app's root folder
 * (DirectoryUtils.getDirectory(1)). Its keys are not DirectoryUtils' keys: 16 here is the kit's play
 * and prefetch cache, 19 its downloaded chapters.
 */
public class StoragePaths {

    /**
     * Returns the kit's folder for key i with a trailing separator and creates it when missing. An
     * unknown key yields "".
     */
    public static String getPath(int i) {
        String str;
        switch (i) {
            case 16:
                str = DirectoryUtils.getDirectory(1) + "tingshuCache";
                break;
            case 19:
                str = DirectoryUtils.getDirectory(1) + "tingshuDownload";
                break;
            default:
                return "";
        }
        str = str + File.separator;
        File file = new File(str);
        if (!FileUtils2.isExist(file)) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                KwLogger.debug("StoragePaths", e.getMessage());
            }
        }
        return str;
    }
}
