package webcache;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * H5 页面的地址与缓存：adds the entry point (from) to a page's address, tidies addresses before
 * loading, and lets a web view keep page resources in its cache.
 */
public final class H5CacheManager {
    public static final H5CacheManager instance = new H5CacheManager();

    private H5CacheManager() {
    }

    /**
     * The url with a "from" parameter naming where the page was opened from; an empty from leaves
     * the url as it is.
     */
    public String buildUrl(String url, String from) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(from)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("from", from).build().toString();
    }

    /**
     * Before a page loads: the web view may answer from its cache (fetching what is missing or
     * stale), and pages may keep their own storage.
     */
    public static void preload(WebView webView, String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
    }

    /**
     * The address as it will be loaded: trimmed, and a scheme-relative address ("//host/...")
     * gets https.
     */
    public static String processUrl(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        if (trimmed.startsWith("//")) {
            return "https:" + trimmed;
        }
        return trimmed;
    }
}
