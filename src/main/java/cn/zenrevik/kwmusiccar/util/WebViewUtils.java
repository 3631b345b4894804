/*
 * Prepares the WebView data directory for a process on Android 9 and later. Non-main processes get
 * their own directory suffix, and a webview_data.lock file that is still locked gets replaced.
 * handleWebViewDir computes the suffix and calls tryLockOrRecreateFile. That method probes the
 * lock through a file channel and, after deleting the file, calls createFileIfNeeded. Each method
 * defers to SwordProxy when its switch bit is set.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class WebViewUtils {


    public static void handleWebViewDir(Context context, String processName, boolean isMainProcess) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[694] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{context, processName, isMainProcess}, null, 5555).isSupported) {
            return;
        }
        Log.i("WebViewUtils", "handleWebViewDir " + processName);
        // WebView.setDataDirectorySuffix needs API 28 (P), so earlier versions return after
        // logging.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            long start = SystemClock.elapsedRealtime();
            String pathSuffix = "";
            if (!isMainProcess) {
                // The suffix must be set before WebView is first used in this process; any
                // exception it throws is caught below. The same name, for example process "remote"
                // giving "_remote", is then used to locate that process's lock file.
                WebView.setDataDirectorySuffix(processName);
                pathSuffix = "_" + processName;
            }
            tryLockOrRecreateFile(context, pathSuffix);

            Log.i("WebViewUtils", "handleWebViewDir cost ms " + (SystemClock.elapsedRealtime() - start));
        } catch (Throwable throwable) {
            Log.e("WebViewUtils", "handleWebViewDir error ", throwable);
        }

    }

    private static void tryLockOrRecreateFile(Context context, String pathSuffix) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[695] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{context, pathSuffix}, null, 5565).isSupported) {
            return;
        }

        // Main process: <dataDir>/app_webview/webview_data.lock. Suffix "_remote":
        // <dataDir>/app_webview_remote/webview_data.lock. If the file does not exist, nothing is
        // done.
        String webView = "/app_webview" + pathSuffix;
        String p = context.getDataDir().getAbsolutePath() + webView + "/webview_data.lock";
        File lock = new File(p);
        boolean exists = lock.exists();

        Log.i("WebViewUtils", "tryLockOrRecreateFile p : " + p + " " + exists);
        if (exists) {
            try (RandomAccessFile randomAccessFile = new RandomAccessFile(lock, "rw")) {
                FileChannel channel = randomAccessFile.getChannel();

                FileLock fileLock = channel.tryLock();

                // If the lock is acquired, nothing else holds it, so it is released at once and
                // the file is kept. A null result means another process holds it, so the file is
                // deleted and recreated empty.
                if (fileLock != null) {
                    fileLock.close();
                    Log.i("WebViewUtils", "tryLockOrRecreateFile tryLock.close");
                } else {
                    boolean delete = lock.delete();
                    createFileIfNeeded(lock, delete);
                }
            } catch (Throwable e) {
                Log.e("WebViewUtils", "tryLockOrRecreateFile error ", e);
                boolean delete = false;
                if (lock.exists()) {
                    delete = lock.delete();
                }
                createFileIfNeeded(lock, delete);
            }
        }
    }

    private static void createFileIfNeeded(File lock, boolean delete) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[696] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{lock, delete}, null, 5576).isSupported) {
            return;
        }
        Log.i("WebViewUtils", "createFile d " + delete);
        // The file is recreated only when deletion succeeded and no file has appeared since. A
        // failed delete leaves the original file in place.
        if (delete) {
            try {
                if (!lock.exists()) {
                    boolean created = lock.createNewFile();
                    Log.i("WebViewUtils", "createFile s " + created);
                }
            } catch (Throwable e) {
                Log.e("WebViewUtils", "createFile error ", e);
            }
        }
    }
}
