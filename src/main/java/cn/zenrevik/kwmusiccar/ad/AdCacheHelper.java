package cn.zenrevik.kwmusiccar.ad;

import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils2;

/**
 * Where a downloaded ad image is kept: the ad cache directory (DirectoryUtils index 24) plus the
 * cache name of the image URL, as SplashAdController.saveBitmap writes it.
 */
final class AdCacheHelper {
    private AdCacheHelper() {
    }

    static String getLocalPath(String imageUrl) {
        return DirectoryUtils.getDirectory(24) + FileUtils2.getCacheName(imageUrl);
    }
}
