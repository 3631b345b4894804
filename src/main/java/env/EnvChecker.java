package env;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLogger;

/**
 * Tells whether this device can show web pages at all: some head units ship without a WebView
 * provider, and the H5 pages (login scan, pay, ads) must not be opened there.
 */
public class EnvChecker {

    public static boolean isWebViewAvailable() {
        Context context = App.getInstance();
        if (context == null) {
            return false;
        }
        try {
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW)) {
                return false;
            }
            return WebView.getCurrentWebViewPackage() != null;
        } catch (RuntimeException e) {
            // A missing or broken provider throws while it is looked up.
            KwLogger.error("EnvChecker", "WebView check failed: " + e.getMessage());
            return false;
        }
    }
}
