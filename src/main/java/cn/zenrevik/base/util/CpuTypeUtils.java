/*
 * Works out which CPU architectures both the device and the build can run, as bit flags, and
 * answers per-feature support questions from them. getAbiFlags turns the device's ABI strings into
 * flags, getSupportedCpuTypes intersects them with AppConfig.getPlatformId(), and
 * isCpuTypeSupported combines that intersection with the SDK level and AppConfig switches for a
 * numeric feature code. The result for each feature code is logged once, tracked in a shared
 * static set.
 */
package cn.zenrevik.base.util;

import android.os.Build;
import android.util.Log;

import cn.zenrevik.base.log.KwLogger;

import java.util.HashSet;
import java.util.Set;

public class CpuTypeUtils {
    /**
     * Feature codes whose result has already been logged; entries are never removed, so each code
     * logs at most once per process.
     */
    private static final Set<Integer> loggedTypes = new HashSet<>();

    /**
     * One bit per architecture so a set of ABIs fits in one int; both 32-bit ARM ABIs share this
     * bit.
     */
    private static final int CPU_TYPE_ARM = 1;
    private static final int CPU_TYPE_ARM64 = 1 << 1;
    private static final int CPU_TYPE_X86 = 1 << 2;
    private static final int CPU_TYPE_X86_64 = 1 << 3;

    /**
     * 设备支持的cpu位标记
     * @return int
     */
    public static final int getAbiFlags() {
        int deviceCpuType = 0;
        String[] primaryABIs = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? Build.SUPPORTED_ABIS : new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        if (primaryABIs != null && primaryABIs.length > 0) {
            // Example: a device reporting arm64-v8a, armeabi-v7a and armeabi yields 2|1|1 = 3;
            // unrecognised ABI strings add no bit.
            for (String abi : primaryABIs) {
                if ("armeabi".equalsIgnoreCase(abi)) {
                    deviceCpuType |= CPU_TYPE_ARM;
                } else if ("arm64-v8a".equalsIgnoreCase(abi)) {
                    deviceCpuType |= CPU_TYPE_ARM64;
                } else if ("armeabi-v7a".equalsIgnoreCase(abi)) {
                    deviceCpuType |= CPU_TYPE_ARM;
                } else if ("x86".equalsIgnoreCase(abi)) {
                    deviceCpuType |= CPU_TYPE_X86;
                } else if ("x86_64".equalsIgnoreCase(abi)) {
                    deviceCpuType |= CPU_TYPE_X86_64;
                }
            }
        }
        return deviceCpuType;
    }

    /**
     * 设备与构建配置共同支持的cpu位标记
     * @return int
     */
    public static int getSupportedCpuTypes() {

        int deviceCpuType = getAbiFlags();

        // Only architectures present on both sides survive: device flags 3 (ARM and ARM64) with a
        // platform id of 2 give 2.
        return AppConfig.getPlatformId() & deviceCpuType;
    }

    private static boolean isKitKatOrLater() {
        // Strictly greater than KITKAT, so KitKat itself returns false.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }

    public static boolean isCpuTypeSupported(int func) {
        boolean isSupport = false;
        int currentSupportType = getSupportedCpuTypes();
        // With no shared architecture every feature is unsupported, and this early return also
        // skips the one-time log.
        if (currentSupportType == 0) {
            return false;
        }
        switch (func) {
            case 1:
                isSupport = true;
                break;
            case 3:
                isSupport = isKitKatOrLater();
                break;
            case 4:
                if (!AppConfig.isDebugBuild()) {
                    isSupport = isKitKatOrLater();
                }
                break;
            case 5:
                // The mask ARM|ARM64|X86 equals 7, so only an x86_64-only intersection (8) fails
                // here unless the schema version is 2.
                if (AppConfig.getSchemaVersion() == 2 || (currentSupportType & (CPU_TYPE_ARM | CPU_TYPE_ARM64 | CPU_TYPE_X86)) != 0) {
                    isSupport = true;
                }
                break;
            case 6:
                if (AppConfig.isOfflineEnabled()) {
                    if (AppConfig.getSchemaVersion() == 2 || (currentSupportType & (CPU_TYPE_ARM | CPU_TYPE_ARM64 | CPU_TYPE_X86)) != 0) {
                        isSupport = true;
                    }
                }
                break;
            case 7:
                if ((currentSupportType & (CPU_TYPE_ARM | CPU_TYPE_ARM64 | CPU_TYPE_X86)) != 0) {
                    isSupport = true;
                }
                break;
            case 8:
                if (AppConfig.isSdkQualityEnabled() && (hasArm64Support() || hasArmSupport())) {
                    isSupport = true;
                }
                break;
            // Unknown feature codes report false but are still logged.
            default:
                break;

        }
        if (!loggedTypes.contains(func)) {
            KwLogger.info("CpuTypeUtils", "currentSupportType:" + currentSupportType + " func: " + func + " isSupport: " + isSupport);
            loggedTypes.add(func);
        }
        return isSupport;
    }

    /**
     * 是否支持arm
     */
    public static boolean hasArmSupport() {
        // Requires the ARM bit both on the device and in the build's platform id.
        return ((CpuTypeUtils.getAbiFlags() & CPU_TYPE_ARM) != 0 && (AppConfig.getPlatformId() & CPU_TYPE_ARM) != 0);
    }

    /**
     * 是否支持arm64
     */
    public static boolean hasArm64Support() {
        Log.e("TAG", "KwBuildConfig.cupType() " + AppConfig.getPlatformId() + " getDeviceCpuType() :" + CpuTypeUtils.getAbiFlags());

        // Logs the raw flags on every call, then requires the ARM64 bit on both sides.
        return ((CpuTypeUtils.getAbiFlags() & CPU_TYPE_ARM64) != 0 && (AppConfig.getPlatformId() & CPU_TYPE_ARM64) != 0);
    }
}
