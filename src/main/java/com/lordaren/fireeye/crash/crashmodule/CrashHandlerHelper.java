package com.lordaren.fireeye.crash.crashmodule;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.lordaren.fireeye.crash.comm.FireEyeStrategy;
import com.lordaren.fireeye.crash.comm.db.DbManager;
import com.lordaren.fireeye.crash.comm.db.LocalRecordBean;
import com.lordaren.fireeye.crash.comm.strategy.StrategyManager;
import com.lordaren.fireeye.crash.comm.upload.UploadManager;
import com.lordaren.fireeye.crash.comm.utils.ELog;
import com.lordaren.fireeye.crash.export.eup.CrashStrategyBean;
import com.lordaren.fireeye.lib.base.brigde.CrashDesc;
import com.lordaren.fireeye.lib.base.brigde.CrashPublisher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the Java, native and ANR handlers do with a crash once they have it as a CrashDetailBean:
 * ask the app (fireeyeListener) whether and with what extras to keep it, store it, note that this
 * process crashed, and later send the stored crashes to the crash server. Subclasses may filter
 * crashes (CrashUploadHelper). The field names are read by CrashHandlerInstaller.
 */
public class CrashHandlerHelper {
    /** LocalRecordBean.recordType of a crash note. */
    public static final int RECORD_TYPE_CRASH = 1;

    private final int moduleId;
    private final Context context;
    private final UploadManager uploadManager;
    private final DbManager dbManager;
    private final StrategyManager strategyManager;
    private final FireEyeStrategy.CrashHandleCallback fireeyeListener;
    public RqdCrashListener rqdListener;

    public CrashHandlerHelper(int moduleId, Context context, UploadManager uploadManager, DbManager dbManager,
                              StrategyManager strategyManager, FireEyeStrategy.CrashHandleCallback fireeyeListener,
                              RqdCrashListener rqdListener) {
        this.moduleId = moduleId;
        this.context = context;
        this.uploadManager = uploadManager;
        this.dbManager = dbManager;
        this.strategyManager = strategyManager;
        this.fireeyeListener = fireeyeListener;
        this.rqdListener = rqdListener;
        if (dbManager != null) {
            dbManager.init(context);
        }
    }

    /**
     * Runs the app's hooks for crash and stores it unless the app declines. globalState is the
     * calling handler's state and is only logged. Returns true when the crash was dealt with here
     * (stored or declined), false when there was nothing to handle.
     */
    public boolean handleCrashBean(CrashDetailBean crash, int globalState) {
        if (crash == null) {
            return false;
        }
        if (TextUtils.isEmpty(crash.processName)) {
            crash.processName = currentProcessName();
        }
        ELog.info("handle crash type %d state %d in %s", crash.type, globalState, crash.processName);
        boolean isNative = crash.type == CrashDetailBean.TYPE_NATIVE_CRASH;
        FireEyeStrategy.CrashHandleCallback l = fireeyeListener;
        boolean keep = true;
        if (l != null) {
            l.onCrashHandleStart(isNative);
            String extraMessage = l.getCrashExtraMessage(isNative, crash.exceptionType, crash.exceptionAddr,
                    crash.exceptionStack, crash.type, crash.exceptionTime);
            if (!TextUtils.isEmpty(extraMessage)) {
                if (crash.userDatas == null) {
                    crash.userDatas = new HashMap<>();
                }
                crash.userDatas.put("extra_message", extraMessage);
            }
            byte[] extraData = l.getCrashExtraData(isNative, crash.exceptionType, crash.exceptionAddr,
                    crash.exceptionStack, crash.type, crash.exceptionTime);
            if (extraData != null) {
                crash.userExtraByteDatas = extraData;
            }
            keep = l.onCrashSaving(isNative, crash.exceptionType, crash.exceptionAddr, crash.exceptionStack,
                    crash.type, crash.exceptionTime, crash.userId, crash.deviceId, crash.recordUId,
                    crash.processName);
        }
        if (keep) {
            saveCrash(crash);
            LocalRecordBean note = new LocalRecordBean();
            note.recordType = RECORD_TYPE_CRASH;
            note.recordProcess = crash.processName;
            note.recordTime = crash.exceptionTime > 0 ? crash.exceptionTime : System.currentTimeMillis();
            dbManager.insertLocalRecord(note);
            RqdCrashListener rqd = rqdListener;
            if (rqd != null) {
                rqd.onCrashSaved(crash);
            }
            publishCrash(crash);
        } else {
            ELog.info("crash declined by the app: %s", crash.exceptionType);
        }
        if (l != null) {
            l.onCrashHandleEnd(isNative);
        }
        return true;
    }

    /** Tells the other FireEye plugins (CrashPublisher's observers) of a recorded crash, by kind. */
    private static void publishCrash(CrashDetailBean crash) {
        CrashDesc desc = new CrashDesc(crash.recordUId, crash.exceptionMsg);
        if (crash.type == CrashDetailBean.TYPE_JAVA_CRASH) {
            CrashPublisher.publishJavaCrash(desc);
        } else if (crash.type == CrashDetailBean.TYPE_NATIVE_CRASH) {
            CrashPublisher.publishNativeCrash(desc);
        } else if (crash.type == CrashDetailBean.TYPE_ANR_CRASH) {
            CrashPublisher.publishAnr(desc);
        }
    }

    /**
     * Stores crash; when more records are kept than the strategy allows, the oldest go.
     */
    public void saveCrash(CrashDetailBean crash) {
        if (crash == null) {
            return;
        }
        dbManager.insertCrash(crash);
        int max = strategy().getMaxStoredNum();
        List<CrashDetailBean> stored = dbManager.loadCrashes(true);
        if (max > 0 && stored.size() > max) {
            dbManager.removeCrashes(new ArrayList<>(stored.subList(0, stored.size() - max)));
        }
    }

    /** Stored crashes not yet uploaded, oldest first. */
    public List<CrashDetailBean> loadCrashDetailList() {
        return dbManager.loadCrashes(false);
    }

    /**
     * Sends crashes, at most as many as the strategy allows on the current network (newest
     * first). mergeFlag &gt; 0 first merges crashes with the same stack seen within that many ms
     * into one. eraseFirst deletes them from the store before sending (they are sent once, come
     * what may); otherwise a sent crash is marked uploaded when mask is set and deleted when not,
     * and an unsent one keeps its record with one more try counted. async sends on a new thread.
     */
    public void doUploadCrash(List<CrashDetailBean> crashes, long mergeFlag, boolean mask, boolean eraseFirst,
                              boolean async) {
        if (crashes == null || crashes.isEmpty()) {
            return;
        }
        final List<CrashDetailBean> list = limit(merge(new ArrayList<>(crashes), mergeFlag));
        final List<CrashDetailBean> records = new ArrayList<>(list);
        List<String> sentHashes = new ArrayList<>();
        for (CrashDetailBean crash : crashes) {
            if (list.contains(crash)) {
                sentHashes.add(crash.stackHash);
            } else if (crash.isBeMerged && sentHashes.contains(crash.stackHash)) {
                records.add(crash);
            }
        }
        Runnable send = new Runnable() {
            @Override
            public void run() {
                if (eraseFirst) {
                    dbManager.removeCrashes(records);
                }
                byte[] data = getCrashUploadBytes(list, false);
                boolean sent = uploadManager.upload(moduleId, data);
                if (eraseFirst) {
                    return;
                }
                if (sent && !mask) {
                    dbManager.removeCrashes(records);
                    return;
                }
                for (CrashDetailBean crash : records) {
                    crash.uploadCount++;
                    crash.isUploaded = sent;
                    dbManager.updateCrash(crash);
                }
            }
        };
        if (async) {
            new Thread(send, "FireEyeCrashUpload").start();
        } else {
            send.run();
        }
    }

    /**
     * The crashes as a JSON array in UTF-8. markUploaded records them as uploaded in the store.
     */
    public byte[] getCrashUploadBytes(List<CrashDetailBean> crashes, boolean markUploaded) {
        JSONArray array = new JSONArray();
        if (crashes != null) {
            for (CrashDetailBean crash : crashes) {
                try {
                    JSONObject o = new JSONObject();
                    o.put("uuid", crash.recordUId);
                    o.put("type", crash.type);
                    o.put("exceptionType", crash.exceptionType);
                    o.put("exceptionMsg", crash.exceptionMsg);
                    o.put("exceptionAddr", crash.exceptionAddr);
                    o.put("exceptionStack", crash.exceptionStack);
                    o.put("exceptionTime", crash.exceptionTime);
                    o.put("process", crash.processName);
                    o.put("thread", crash.threadName);
                    o.put("deviceId", crash.deviceId);
                    o.put("userId", crash.userId);
                    o.put("version", crash.crashProductVersion);
                    o.put("mergedCount", crash.mergedCount);
                    if (crash.userDatas != null) {
                        o.put("userDatas", new JSONObject(crash.userDatas));
                    }
                    if (crash.userExtraByteDatas != null) {
                        o.put("extraData", new String(crash.userExtraByteDatas, StandardCharsets.UTF_8));
                    }
                    array.put(o);
                } catch (Exception e) {
                    ELog.warn("skip crash %s: %s", crash.recordUId, e.toString());
                    continue;
                }
                if (markUploaded) {
                    crash.isUploaded = true;
                    crash.uploadCount++;
                    dbManager.updateCrash(crash);
                }
            }
        }
        return array.toString().getBytes(StandardCharsets.UTF_8);
    }

    private CrashStrategyBean strategy() {
        return strategyManager != null ? strategyManager.getLocalStrategy() : new CrashStrategyBean();
    }

    /** Keeps the newest crashes, as many as may be sent on the current network. */
    private List<CrashDetailBean> limit(List<CrashDetailBean> crashes) {
        CrashStrategyBean s = strategy();
        int max = isWifi() ? s.getMaxUploadNumWifi() : s.getMaxUploadNumGprs();
        if (max <= 0 || crashes.size() <= max) {
            return crashes;
        }
        return new ArrayList<>(crashes.subList(crashes.size() - max, crashes.size()));
    }

    private static List<CrashDetailBean> merge(List<CrashDetailBean> crashes, long period) {
        if (period <= 0) {
            return crashes;
        }
        Map<String, CrashDetailBean> newest = new HashMap<>();
        List<CrashDetailBean> result = new ArrayList<>();
        for (CrashDetailBean crash : crashes) {
            if (TextUtils.isEmpty(crash.stackHash)) {
                result.add(crash);
                continue;
            }
            CrashDetailBean kept = newest.get(crash.stackHash);
            if (kept != null && Math.abs(crash.exceptionTime - kept.exceptionTime) <= period) {
                kept.isMerged = true;
                kept.mergedCount = Math.max(kept.mergedCount, 1) + 1;
                if (crash.exceptionTime > kept.exceptionTime) {
                    kept.exceptionTime = crash.exceptionTime;
                }
                crash.isBeMerged = true;
            } else {
                newest.put(crash.stackHash, crash);
                result.add(crash);
            }
        }
        return result;
    }

    private boolean isWifi() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }

    private static String currentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int len = in.read(buf);
            int end = 0;
            while (end < len && buf[end] != 0) {
                end++;
            }
            return new String(buf, 0, end, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
