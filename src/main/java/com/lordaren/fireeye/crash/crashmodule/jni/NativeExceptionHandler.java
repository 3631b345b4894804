package com.lordaren.fireeye.crash.crashmodule.jni;

import android.app.ApplicationExitInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.lordaren.fireeye.crash.comm.info.ComInfoManager;
import com.lordaren.fireeye.crash.comm.utils.ELog;
import com.lordaren.fireeye.crash.comm.utils.Utils;
import cn.zenrevik.base.util.CryptUtils;
import com.lordaren.fireeye.crash.crashmodule.CrashDetailBean;
import com.lordaren.fireeye.crash.crashmodule.CrashHandlerHelper;
import com.lordaren.fireeye.crash.crashmodule.CrashManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Turns a native crash, or an ANR with its trace, that the system recorded for an earlier run of
 * this app (ApplicationExitInfo) into a CrashDetailBean and hands it to crashHandler. A native
 * crash's tombstone is kept as a file in the record folder (nativeTombPath); an ANR's trace
 * becomes the record's stack.
 */
public class NativeExceptionHandler {
    /** Replaced by CrashHandlerInstaller through reflection; keep the name. */
    private CrashHandlerHelper crashHandler;
    private final ComInfoManager commInfo;

    public NativeExceptionHandler(CrashHandlerHelper crashHandler, ComInfoManager commInfo) {
        this.crashHandler = crashHandler;
        this.commInfo = commInfo;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public void handleExitInfo(ApplicationExitInfo info, String recordDir) {
        boolean anr = info.getReason() == ApplicationExitInfo.REASON_ANR;
        CrashDetailBean crash = new CrashDetailBean();
        crash.type = anr ? CrashDetailBean.TYPE_ANR_NATIVE_BACKTRACE_CRASH : CrashDetailBean.TYPE_NATIVE_CRASH;
        crash.isFromRecord = true;
        crash.exceptionTime = info.getTimestamp();
        crash.exceptionType = anr ? "ANR_EXCEPTION" : "NATIVE_CRASH";
        String description = info.getDescription() != null ? info.getDescription() : "";
        crash.exceptionMsg = Utils.limit(description, CrashManager.MAX_CRASH_MESSAGE_LENGTH);
        crash.processName = info.getProcessName();
        crash.siCodeType = "status " + info.getStatus();
        byte[] trace = readTrace(info);
        if (anr && trace != null) {
            crash.exceptionStack = Utils.limit(new String(trace, StandardCharsets.UTF_8), CrashManager.MAX_CRASH_STACK_LENGTH);
        } else {
            crash.exceptionStack = description;
            if (trace != null) {
                crash.nativeTombPath = saveTombstone(trace, recordDir, info.getTimestamp());
            }
        }
        crash.stackHash = CryptUtils.sign(crash.exceptionType + crash.exceptionStack);
        if (commInfo != null) {
            commInfo.fillCrashBean(crash);
        }
        CrashHandlerHelper handler = crashHandler;
        if (handler != null) {
            handler.handleCrashBean(crash, 0);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private static byte[] readTrace(ApplicationExitInfo info) {
        try (InputStream in = info.getTraceInputStream()) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            ELog.warn("read exit trace failed: %s", e.toString());
            return null;
        }
    }

    private static String saveTombstone(byte[] trace, String recordDir, long time) {
        if (TextUtils.isEmpty(recordDir)) {
            return "";
        }
        File dir = new File(recordDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File file = new File(dir, "tomb_" + time + ".pb");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(trace);
            return file.getAbsolutePath();
        } catch (IOException e) {
            ELog.warn("save tombstone failed: %s", e.toString());
            return "";
        }
    }
}
