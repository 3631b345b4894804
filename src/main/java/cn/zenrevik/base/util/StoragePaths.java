package cn.zenrevik.base.util;

import java.io.File;

/**
 * The audiobook kit's folders, each a folder of its own under the app's root folder
 * (DirectoryUtils.getDirectory(1)). Its keys are not DirectoryUtils' keys: 16 here is the kit's play
 * and prefetch cache, 19 its downloaded chapters.
 */
public class StoragePaths {

    /**
     * Returns the kit's folder for pathKey with a trailing separator and creates it when missing. An
     * unknown key yields "".
     */
    public static String getPath(int pathKey) {
        String name;
        switch (pathKey) {
            case 16:
                name = "tingshuCache";
                break;
            case 19:
                name = "tingshuDownload";
                break;
            default:
                return "";
        }
        String dir = DirectoryUtils.getDirectory(1) + name + File.separator;
        FileUtils2.mkdirs(dir);
        return dir;
    }
}
