/*
 * Reports whether external storage is mounted and lists candidate storage mount points.
 * Availability lives in static volatile flags: isSdCardAvailable registers a mount/unmount
 * broadcast receiver on its first call and re-reads the storage state on later calls, while the
 * receiver refreshes the flags and hands the mount state to MessageManager subscribers.
 * getExternalStorageDirs builds a directory list from StorageManager volume paths obtained by
 * reflection, or from a listing of the storage root, adds known USB and sdcard paths that exist,
 * and keeps the list for later calls.
 */
package cn.zenrevik.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;

import listener.CompositeListener;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SdCardUtils {

    /**
     * Set true at the start of the first getExternalStorageDirs call; while it stays true and the
     * list exists, the list is returned without rebuilding, even if mounts change.
     */
    public static boolean listCached; // 是否获取到了分区列表
    /**
     * Set before the receiver is registered, so isSdCardAvailable triggers registration at most
     * once.
     */
    private static boolean receiverRegistered; // sd卡挂载监听是否注册

    /**
     * Volatile so values written in the receiver's onReceive are seen by callers on other threads.
     */
    private static volatile boolean mediaMounted;
    private static volatile boolean available;

    private static List<File> externalStorageDirs;

    /**
     * On an exception the previous available value is kept and returned rather than reset to
     * false.
     */
    private static boolean checkAvailable() {
        try {
            String state = Environment.getExternalStorageState();
            available = Environment.MEDIA_MOUNTED.equals(state);
        } catch (Exception e) {
            KwLogger.debug("SDCardUtils", "checkAvailable exception " + e.getMessage());
        }
        return available;
    }

    /**
     * 某个分区是否挂载
     */
    protected static boolean isVolumeMounted(Context context, String mountPoint) {
        // A null mount point counts as unmounted without querying StorageManager.
        if (mountPoint == null) {
            return false;
        }

        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        Class<?> clazz = storageManager.getClass();
        String volumeState = "";
        try {
            // getVolumeState is looked up by reflection; any failure makes the volume read as
            // unmounted instead of throwing.
            Method method = clazz.getMethod("getVolumeState", new Class[]{String.class});
            volumeState = (String) method.invoke(storageManager, mountPoint);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return Environment.MEDIA_MOUNTED.equals(volumeState);
    }


    /**
     * 得到挂载设备列表
     */
    public static List<SDCardInfo> getStorageVolumes(Context context) {
        List<SDCardInfo> list = new LinkedList<>();
        String[] volumePaths = null;
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // If reflection fails, volumePaths stays null and an empty list is returned.
            Method method = storageManager.getClass().getMethod("getVolumePaths");
            volumePaths = (String[]) method.invoke(storageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (volumePaths == null || volumePaths.length <= 0) {
            return list;
        }

        for (String path : volumePaths) {
            SDCardInfo info = new SDCardInfo();
            // The label is the last path component, e.g. "/storage/sdcard1" gives "sdcard1"; a
            // path ending in "/" gives an empty label.
            String label = path.substring(path.lastIndexOf("/") + 1);
            info.setLabel(label);
            info.setMountPoint(path);
            info.setMounted(isVolumeMounted(context, path));
            list.add(info);
        }
        return list;
    }

    public static File getStorageRoot() {
        File file = new File("/storage");
        if (file.exists()) {
            return file;
        }
        file = new File("/mnt");
        return file;
    }

    public static List<File> getExternalStorageDirs() {
        if (externalStorageDirs != null && listCached) {
            return externalStorageDirs;
        }
        listCached = true;
        File externalStorageDir = getStorageRoot();
        // Volumes are added whether or not they are mounted; before API 14, or when no volumes
        // come back, the list falls back to FileUtils.listFiles on /storage or /mnt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            List<SDCardInfo> volumes = getStorageVolumes(App.getRealApplication());
            if (volumes == null || volumes.size() < 1) {
                externalStorageDirs = FileUtils.listFiles(externalStorageDir.getAbsolutePath());
            } else {
                externalStorageDirs = new ArrayList<>();
                File file;
                for (SDCardInfo volume : volumes) {
                    file = new File(volume.getMountPoint());
                    externalStorageDirs.add(file);
                }
            }

        } else {
            externalStorageDirs = FileUtils.listFiles(externalStorageDir.getAbsolutePath());
        }
        // Fixed candidates are appended only if they exist and are not already listed; File.equals
        // compares paths, so a volume already reported as "/mnt/udisk" is not duplicated.
        List<File> reasonable = new ArrayList<>();
        reasonable.add(new File("/mnt/media_rw/udisk"));
        reasonable.add(new File("/mnt/udisk"));
        reasonable.add(new File("/mnt/udisk2"));
        reasonable.add(new File("/storage/emulated/sdcard"));

        for (File file : reasonable) {
            if (file.exists() && !externalStorageDirs.contains(file))
                externalStorageDirs.add(file);
        }

        return externalStorageDirs;
    }

    /**
     * State is read once at registration so available is valid before any broadcast; the "file"
     * data scheme is required because media broadcasts carry the volume as a file URI and would
     * otherwise not match the filter.
     */
    public static void registerMediaReceiver() {
        receiverRegistered = true;
        checkAvailable();
        IntentFilter inFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        inFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        inFilter.addDataScheme("file");
        App.getRealApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    // Only MEDIA_MOUNTED yields true; UNMOUNTED, the filter's other action, yields
                    // false.
                    mediaMounted = Intent.ACTION_MEDIA_MOUNTED.equals(action);
                    MessageManager.getInstance().addObserver(
                            MessageType.localType,
                            new MessageManager.TypedMessageSubscriber<CompositeListener>() {
                                @Override
                                public void call() {
                                    ob.onMediaMountStateChanged(mediaMounted);
                                }
                            });

                    if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
                            || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                        // Re-reads the primary external storage state, which may differ from the
                        // volume the broadcast was about.
                        checkAvailable();
                    }

                }
            }
        }, inFilter);
    }

    /**
     * The first call registers the receiver and reads state; later calls re-read state each time,
     * so the result stays current even if a broadcast was missed.
     */
    public static boolean isSdCardAvailable() {
        if (!receiverRegistered) {
            registerMediaReceiver();
        } else {
            checkAvailable();
        }
        KwLogger.info("ma501", "sdcard state: avaliable==" + available);
        return available;
    }
}
