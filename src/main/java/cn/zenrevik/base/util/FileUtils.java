package cn.zenrevik.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.zenrevik.base.log.KwLogger;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class FileUtils extends FileHeaderUtil {

    /**
     * 获取不带后缀名的文件名
     *
     * @param filePath 文件路径
     * @return 文件名
     */
    public static String getFileName(String filePath) {
        // When this flag bit is set and the proxy reports isSupported, the proxy's result replaces
        // the whole method body.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[122] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(filePath, null, 0x3d5);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }

        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // Paths with no separator, only a leading one, or a trailing one come back unchanged.
        // "/sdcard/music/a.mp3" gives "a".
        int slash = filePath.lastIndexOf(File.separator);
        if (slash > 0 && slash != filePath.length() - 1) {
            filePath = removeExtension(filePath.substring(slash + 1, filePath.length()));
            // Text up to the first colon is dropped only when the colon is neither first nor last,
            // so "1:song" gives "song".
            int colon = filePath.indexOf(":");
            if (colon > 0 && colon < filePath.length() - 1) {
                filePath = filePath.substring(colon + 1);
            }
        }
        return filePath;
    }

    /**
     * 本方法用于移除文件的后缀名。 比如picture.png变为picture。
     */
    public static String removeExtension(String value) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[124] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(value, null, 0x3e2);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }

        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String filename = "";
        // Cuts at the last dot, so "a.b.png" gives "a.b".
        int index = value.lastIndexOf(".");
        if (index != -1) {
            int i = 5 << 0;
            filename = value.substring(0, index);
        }

        return filename;
    }

    /**
     * Returns the absolute file path behind a FileProvider content URI. Returns null for null
     * arguments, an empty authority, no matching provider, or a reflection failure.
     */
    public static String getProviderPath(Context context, Uri uri) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[124] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{context, uri}, null, 0x3e8);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }

        if (context != null && uri != null) {
            String pathAuth = uri.getAuthority();
            if (!TextUtils.isEmpty(pathAuth)) {
                try {
                    // Scans every installed package's providers for one whose authority equals the
                    // URI's.
                    List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
                    if (infos != null) {
                        String className = FileProvider.class.getName();
                        for (PackageInfo info : infos) {
                            ProviderInfo[] list = info.providers;
                            if (list != null) {
                                for (ProviderInfo p : list) {
                                    if (uri.getAuthority().equals(p.authority)) {
                                        // Only the exact FileProvider class name matches, ignoring
                                        // case. A provider subclass registered under its own name
                                        // is passed over.
                                        if (p.name.equalsIgnoreCase(className)) {
                                            try {
                                                // Relies on FileProvider's private getPathStrategy
                                                // and PathStrategy.getFileForUri. If either is
                                                // absent, the exception is caught and logged and no
                                                // path comes from this provider.
                                                Method method = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                                                method.setAccessible(true);
                                                Object pathStrategy = method.invoke(null, context, uri.getAuthority());
                                                if (pathStrategy != null) {
                                                    Class clazz = Class.forName(FileProvider.class.getName() + "$PathStrategy");
                                                    Method getFile = clazz.getDeclaredMethod("getFileForUri", Uri.class);
                                                    getFile.setAccessible(true);
                                                    Object file = getFile.invoke(pathStrategy, uri);
                                                    if (file instanceof File) {
                                                        return ((File) file).getAbsolutePath();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                KwLogger.errorWithThrowable("KwFileUtil", " m:getProviderPathUri ", e);
                                            }
                                        }
                                        // Stops this package's provider list at the first
                                        // authority match, whether or not a path was found. Other
                                        // packages are still scanned.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    KwLogger.errorWithThrowable("KwFileUtil", " m:getProviderPathUri ", e);
                }
            }
        }
        return null;
    }

}
