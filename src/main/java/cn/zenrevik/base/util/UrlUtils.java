package cn.zenrevik.base.util;

import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * Checks on image and page addresses.
 */
public class UrlUtils {

    /**
     * True for an address an image can be loaded from: an http(s), file or content URL, or an
     * absolute file path (downloaded covers are handed over as paths). Null, empty and blank
     * strings are not valid.
     */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            return false;
        }
        return URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url) || URLUtil.isContentUrl(url)
                || url.startsWith("/");
    }
}
