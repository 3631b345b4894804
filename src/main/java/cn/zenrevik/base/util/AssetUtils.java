package cn.zenrevik.base.util;

import android.content.Context;

import cn.zenrevik.base.log.KwLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads files bundled in the app's assets.
 */
public final class AssetUtils {
    private AssetUtils() {
    }

    /** The asset's text (UTF-8), or null when it cannot be read. */
    public static String readAsset(Context context, String path) {
        if (context == null || path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            KwLogger.error("AssetUtils", "readAsset " + path + ": " + e.getMessage());
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }
}
