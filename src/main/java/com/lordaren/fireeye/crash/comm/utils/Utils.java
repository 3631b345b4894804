package com.lordaren.fireeye.crash.comm.utils;

import android.content.Context;
import android.os.Parcel;

import com.lordaren.fireeye.crash.comm.info.PlugInBean;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the crash module: the application context, lock files that keep two processes from
 * working on the stored crashes at once, a throwable as text, and the map fields of a crash
 * record in a Parcel (each read helper pairs with its write helper).
 */
public class Utils {
    private static final String LOCK_DIR = "fireeye_lock";

    /** The application context of context, or context itself when it has none. */
    public static Context getApplicationContext(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    /**
     * Takes the named lock. A lock older than expiredMillis counts as left behind by a process
     * that died and is taken over. Returns false while someone else holds it.
     */
    public static boolean tryLockSecurityFile(Context context, String lockName, long expiredMillis) {
        File lock = lockFile(context, lockName);
        if (lock == null) {
            return false;
        }
        try {
            if (lock.createNewFile()) {
                return true;
            }
            if (System.currentTimeMillis() - lock.lastModified() > expiredMillis) {
                synchronized (Utils.class) {
                    RandomAccessFile guard = new RandomAccessFile(lock.getPath() + ".guard", "rw");
                    try {
                        guard.getChannel().lock();
                        if (System.currentTimeMillis() - lock.lastModified() <= expiredMillis) {
                            return false;
                        }
                        ELog.info("lock %s expired, taking it over", lockName);
                        return lock.delete() && lock.createNewFile();
                    } finally {
                        guard.close();
                    }
                }
            }
            return false;
        } catch (IOException e) {
            ELog.warn("lock %s failed: %s", lockName, e.toString());
            return false;
        }
    }

    /** Gives the named lock back; false when there was none. */
    public static boolean unLockSecurityFile(Context context, String lockName) {
        File lock = lockFile(context, lockName);
        return lock != null && lock.exists() && lock.delete();
    }

    private static File lockFile(Context context, String lockName) {
        if (context == null || lockName == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), LOCK_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, lockName + ".lock");
    }

    /** The throwable's class, message and stack as printStackTrace writes them. */
    public static String parseThrowable(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        throwable.printStackTrace(printer);
        printer.flush();
        return writer.toString();
    }

    /** A map as its size (-1 for null) and then key and value of each entry. */
    public static void writeStrMap2Parcel(Parcel parcel, Map<String, String> map) {
        if (map == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeString(entry.getValue());
        }
    }

    public static Map<String, String> readStrMapFromParcel(Parcel parcel) {
        int size = parcel.readInt();
        if (size < 0) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String key = parcel.readString();
            map.put(key, parcel.readString());
        }
        return map;
    }

    /** A plug-in map as its size (-1 for null) and then the key and the bean's three fields. */
    public static void writePlugInMap2Parcel(Parcel parcel, Map<String, PlugInBean> map) {
        if (map == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(map.size());
        for (Map.Entry<String, PlugInBean> entry : map.entrySet()) {
            PlugInBean bean = entry.getValue();
            parcel.writeString(entry.getKey());
            parcel.writeString(bean != null ? bean.plugInId : null);
            parcel.writeString(bean != null ? bean.plugInVersion : null);
            parcel.writeString(bean != null ? bean.plugInUUID : null);
        }
    }

    public static Map<String, PlugInBean> readPlugInMapFromParcel(Parcel parcel) {
        int size = parcel.readInt();
        if (size < 0) {
            return null;
        }
        Map<String, PlugInBean> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String key = parcel.readString();
            String id = parcel.readString();
            String version = parcel.readString();
            String uuid = parcel.readString();
            map.put(key, new PlugInBean(id, version, uuid));
        }
        return map;
    }

    /** text cut to at most max chars. */
    public static String limit(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, max);
    }

}
