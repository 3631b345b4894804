/*
 * Gathers app and device facts into static fields and serves them through getters that cache their
 * first non-empty result. init fills the package, signature, version, channel, apk name, memory,
 * random suffix, device id and vin code once, under the class lock. initScreenInfo is a separate
 * call that needs an Activity and fills the screen metrics. Identifiers are kept in MultiProcessSp
 * under the "appconfig" group so other processes can read them. Only the main process creates the
 * device id or writes the vin code; other processes only read them.
 */
package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;
import cn.zenrevik.unkeep.base.utils.SignatureUtils;
import multiprocess.MultiProcessSp;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.UUID;

/**
 *  APP的运行参数整理 看需要哪些放哪些
 */

public class AppInfo2 {

    /**
     * When non-null, init passes the package version name through it; otherwise the raw name is
     * used.
     */
    private static VersionFormatter versionFormatter;

    /**
     * Set by init from the configured override, else from AppConfig; stays "unknown" if init's
     * package lookup throws first.
     */
    public static String channel = "unknown";
    private static String signatureSha1;
    public static String versionName = "";
    public static String formattedVersion = "";
    public static String playerArName = "";

    public static String installPrefix = "";
    public static String apkName;

    public static String unusedName;
    public static int unusedMarker = -1;
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static float scaledDensity;
    public static int densityDpi;
    /**
     * Set by checkVersionChange. At most one of this and firstInstall becomes true per run.
     */
    public static boolean versionChanged;
    public static boolean firstInstall;
    public static long totalMemory;
    public static boolean lowMemory;
    /**
     * Read and written under the class lock in init. Once true, later init calls return without
     * work.
     */
    public static boolean initialized;

    public static int versionCode;
    /**
     * Appended on every initScreenInfo call, so repeated calls concatenate entries.
     */
    public static StringBuilder screenInfo = new StringBuilder();

    private static String packageName;
    private static String deviceId;
    /**
     * Cache filled by refreshVinCode or lazily by getVinCode.
     */
    private static String vinCode;
    private static boolean newDevice;
    private static String androidId = "";
    /**
     * Eight leading digits of the millisecond clock, made once per process.
     */
    private static String randomSuffix = "";
    private static String platformVersion;
    private static String osBrand;
    private static String cpuHardware;

    /**
     * Resolves the vin code and caches it in vinCode. In the main process, an empty stored value
     * or a version flag of 0 falls back to App's secret. A non-empty result is then
     * channel-prefixed and stored with flag 1. Other processes keep the stored value as read,
     * which may be empty.
     */
    public static void refreshVinCode() {
        String resultVin = MultiProcessSp.getStringValue("appconfig", "kuwo_vincode", "");
        KwLogger.info("DeviceUtils", "从数据库读取的vinCode 为：" + resultVin);
        boolean isMainProcess = App.getInstance().isCurrentProcessMain();
        if (isMainProcess) {
            boolean init = MultiProcessSp.getIntValue("appconfig", "kuwo_vincode_ver", 0) != 0;
            // 如果读不到vin的值，重新读取一次
            if (resultVin != null && resultVin.length() > 0 && init) {
                // 无需特殊处理
            } else {
                LegacyLogger.infoSecondary("DeviceUtils", "主进程，读取vincode");
                resultVin = App.getInstance().getAppSecret();
            }

            String originalChannel = App.getInstance().getChannel();
            String curChannel = AppConfig.getChannelName(); // 当前的渠道名
            if (!TextUtils.isEmpty(resultVin)) {
                KwLogger.info("DeviceUtils", "vinCode 为：" + resultVin);
                // Guards against stacking prefixes on repeat runs. Example: channel "C" and secret
                // "x" give "C_x"; the next run reads "C_x" and keeps it.
                if (!resultVin.startsWith(curChannel)) {
                    resultVin = curChannel + "_" + resultVin;
                }
                // 这一步是为了去除默认渠道名
                String originalVinCode = curChannel + "_" + originalChannel;
                // A result equal to the channel joined with App's own channel is replaced by
                // channel plus secret. Example: current "C", original "D": "C_D" becomes "C_" plus
                // the secret.
                if (resultVin.equals(originalVinCode)) {
                    resultVin = curChannel + "_" + App.getInstance().getAppSecret();
                    LegacyLogger.infoSecondary("DeviceUtils", "更新默认值后为：" + resultVin);
                }
                KwLogger.info("DeviceUtils", "添加前缀之后vinCode 为：" + resultVin);
                MultiProcessSp.setStringValue("appconfig", "kuwo_vincode", resultVin, false);
                // Flag 1 makes the next main-process run keep the stored value instead of
                // re-reading the secret.
                MultiProcessSp.setIntValue("appconfig", "kuwo_vincode_ver", 1, false);
            }
        }
        vinCode = resultVin;
    }

    public static void writeDeviceId(String id) {
        LegacyLogger.infoSecondary("DeviceUtils", "writeDeviceId: " + id);
        MultiProcessSp.setStringValue("appconfig", "ThisDeviceID", id, false);
    }

    /**
     * Passes the stored uid, possibly empty, to UidUploader.
     */
    public static void fetchAppUid() {
        String appUid = ConfMgr.getString("appconfig", "appuid", "");
        LegacyLogger.info("UidFetcher", "appUid = " + appUid);
        UidUploader.fetchUid(appUid);
    }

    /**
     * 随机生成并持久化的UUID
     */
    public static String getAndroidId() {
        // Three tiers: memory cache, then the stored value, then a new dashless UUID that is
        // persisted. This is not the system ANDROID_ID.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        androidId = MultiProcessSp.getStringValue("appconfig", "android_id", null);
        if (!TextUtils.isEmpty(androidId)) {
            LegacyLogger.infoSecondary("getAndroidId", "ANDROID_ID ConfMgr:" + androidId);
            return androidId;
        }
        androidId = getUuid();
        MultiProcessSp.setStringValue("appconfig", "android_id", androidId, false);
        return androidId;
    }

    /**
     * An empty or "0" uid triggers fetchAppUid, but the value returned is the one read before that
     * call, with empty mapped to "0".
     */
    public static String getAppUid() {
        String appUid = ConfMgr.getString("appconfig", "appuid", "");
        if (TextUtils.isEmpty(appUid) || appUid.equals("0")) {
            fetchAppUid();
        }
        if (TextUtils.isEmpty(appUid)) {
            appUid = "0";
        }
        return appUid;
    }

    /**
     * The id made for this head unit when the app first ran on it (createDeviceId), as stored;
     * empty until the main process has made it.
     */
    public static String getCarDeviceId() {
        return MultiProcessSp.getStringValue("appconfig", "ThisDeviceID", "");
    }

    public static String getDeviceId() {
        // isSupported returns true, so this returns getVinCode.
        if (isSupported()) {
            return getVinCode();
        } else {
            return loadAndroidIdAsDeviceId();
        }
    }

    public static String getCpuHardware() {
        if (!TextUtils.isEmpty(cpuHardware)) {
            return cpuHardware;
        }

        FileReader fstream = null;
        BufferedReader in = null;
        try {
            fstream = new FileReader("/proc/cpuinfo");
            in = new BufferedReader(fstream);
            // Only the first line of /proc/cpuinfo is used, taking the text after its first colon
            // and whitespace. Example: "processor\t: 0" yields "0". A null line or a missing
            // separator throws; that is logged, and the cache stays empty so the next call
            // retries.
            final String line = in.readLine();
            final String[] vals = line.split(":\\s+", 2);
            cpuHardware = vals[1];
        } catch (Exception e) {
            KwLogger.errorNoMessage("DeviceUtils", e);
        } finally {
            if (fstream != null) {
                try {
                    fstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cpuHardware;
    }

    public static String loadAndroidIdAsDeviceId() {
        // Also overwrites the shared deviceId field with the generated id.
        deviceId = getAndroidId();
        return deviceId;
    }

    /**
     * Empty unless isHarmonyOs. Reads a system property through reflection on
     * SystemProperties.get. Any failure returns "" and leaves the cache empty, so later calls
     * retry.
     */
    public static String getPlatformVersion() {
        if (!isHarmonyOs()) {
            return "";
        }

        if (!TextUtils.isEmpty(platformVersion)) {
            return platformVersion;
        }

        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            platformVersion = (String) method.invoke(clazz, "hw_sc.build.platform.version");
            return platformVersion;
        } catch (Throwable e) {
        }

        return "";
    }

    public static String getRandomSuffix() {
        if (TextUtils.isEmpty(randomSuffix)) {
            generateRandomSuffix();
        }
        return randomSuffix;
    }

    private static String getUuid() {
        return generateUuid();
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getSignatureSha1() {
        return signatureSha1;
    }

    /**
     * Returns the MemTotal figure from the first line of /proc/meminfo, in the kB unit that file
     * uses. Example: "MemTotal:  3882312 kB" splits into three tokens and takes "3882312". Only
     * positive values stop later re-reads. Read errors are swallowed and give 0.
     */
    public static long readTotalMemory() {
        if (AppInfo2.totalMemory > 0) {
            return AppInfo2.totalMemory;
        }
        long val = 0;
        try {
            FileReader fstream = new FileReader("/proc/meminfo");
            BufferedReader in = new BufferedReader(fstream, 1024);
            try {
                String firstLine = in.readLine();
                if (firstLine == null) {
                    return 0;
                }
                String[] temp = firstLine.split("\\s+");
                val = StringUtils.parseLong(temp[1]);
                AppInfo2.totalMemory = val;
            } finally {
                in.close();
            }
        } catch (Throwable e) {
        }
        LegacyLogger.infoSecondary("内存", "总内存：" + val);
        return val;
    }

    public static String generateUuid() {
        // Yields 32 hex characters once the dashes are removed.
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replaceAll("-", "");
        return uuid;
    }

    /**
     * Falls back to the stored value when the cache is empty, without writing anything back.
     */
    public static String getVinCode() {
        if (TextUtils.isEmpty(vinCode)) {
            vinCode = MultiProcessSp.getStringValue("appconfig", "kuwo_vincode", "");
        }
        return vinCode;
    }

    /**
     * 初始化设备相关信息
     */
    public static boolean init(Context context) {
        // The whole setup runs under the class lock, the same lock generateRandomSuffix takes.
        // Java locks are reentrant, so the nested call does not block.
        synchronized (AppInfo2.class) {
            Log.i("DeviceUtils", "init :" + initialized);
            if (!initialized) {
                try {
                    // A failure here is swallowed and leaves signatureSha1 null, which
                    // isOfficialChannel treats as passing.
                    packageName = context.getPackageName();
                    signatureSha1 = SignatureUtils.getSignatureHash(context, packageName, "SHA1");
                } catch (Exception e) {
                }

                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0);

                    // With the network feature off, fixed version values are used instead of the
                    // package's.
                    if (AppConfig.isNetworkFeatureEnabled()) {
                        versionCode = packageInfo.versionCode;
                        if (versionFormatter != null) {
                            formattedVersion = versionFormatter.convert(packageInfo.versionName);
                        } else {
                            formattedVersion = packageInfo.versionName;
                        }
                    } else {
                        versionCode = 34221;
                        formattedVersion = "3.4.2.21";
                    }

                    versionName = formattedVersion;
                    playerArName = "kwplayer_ar_" + versionName;
                    if (AppConfig.isNetworkFeatureEnabled()) {
                        playerArName = "kwplayercar_ar_" + versionName;
                        installPrefix = "kwplayercar_ar_" + versionName;
                    } else {
                        playerArName = "kwplayercar_ar_" + "3.4.2.21";
                        installPrefix = "kwplayercar_ar_" + "3.4.2.21";
                    }
                    context.getPackageManager().getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);
                    String channelInfo = AppConfig.getChannelName();
                    // A non-empty channel from the key_url_parameter config wins over AppConfig's
                    // channel.
                    String channelInfoFromSdCard = ConfMgr.getString("key_url_parameter",
                            "key_url_parameter_channel", "");
                    // 优先使用配置中的渠道
                    if (!TextUtils.isEmpty(channelInfoFromSdCard)) {
                        channel = channelInfoFromSdCard;
                    } else {
                        channel = channelInfo;
                    }

                    apkName = installPrefix + "_" + channel;
                    apkName = apkName + ".apk";

                    Log.i("DeviceUtils", "install source:" + apkName);

                    final int flags = packageInfo.applicationInfo.flags;
                    final boolean systemApp = (flags & ApplicationInfo.FLAG_SYSTEM) != 0
                            || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
                } catch (Exception e) {
                    // An exception skips the rest of this block, but init still goes on to the
                    // steps below.
                    KwLogger.debug("DeviceUtils", "initErr:" + e);
                }
                // Must follow the versionName assignment, since it compares and stores that value.
                checkVersionChange();

                totalMemory = readTotalMemory();
                LegacyLogger.infoSecondary("内存", lowMemory + "");
                LegacyLogger.info("DeviceUtils",
                        "screen width:" + screenWidth + " height:" + screenHeight + " density:"
                                + density + " densitydpi:" + densityDpi);

                generateRandomSuffix();
                // Set before the device id and vin steps, so a failure in those still leaves init
                // marked done.
                initialized = true;
                KwLogger.info("DeviceUtils", "init = true");
                // The device id is resolved before the vin code; both depend on which process is
                // running.
                loadDeviceId();
                refreshVinCode();
                return true;
            }
        }
        return true;
    }

    /**
     * Compares the stored last-installed version with the current one. Absent sets firstInstall,
     * different sets versionChanged, and both store the current version. Equal changes nothing.
     */
    private static void checkVersionChange() {
        String prevInstalledVer = ConfMgr.getString("appconfig", "latest_inst_ver",
                null);
        if (TextUtils.isEmpty(prevInstalledVer)) {
            ConfMgr.putString("appconfig", "latest_inst_ver", versionName, false);
            AppInfo2.firstInstall = true;
        } else if (!prevInstalledVer.equals(versionName)) {
            ConfMgr.putString("appconfig", "latest_inst_ver", versionName, false);
            AppInfo2.versionChanged = true;
        }
    }

    private static void generateRandomSuffix() {
        synchronized (AppInfo2.class) {
            if (TextUtils.isEmpty(randomSuffix)) {
                // The fixed padding keeps the result at eight characters even if the clock string
                // were shorter. Normally it is just the clock's first eight digits.
                randomSuffix = System.currentTimeMillis() + "12345678";
                randomSuffix = randomSuffix.substring(0, 8);
            }
        }
    }

    public static void initScreenInfo(Activity activity) {
        // 获取屏幕宽和高
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is always the longer side and height the shorter, whatever the orientation.
            // Example: a 720x1920 portrait display gives width 1920 and height 720.
            screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
            screenHeight = Math.min(dm.widthPixels, dm.heightPixels);
            density = dm.density;
            scaledDensity = dm.scaledDensity;
            LegacyLogger.info("DeviceUtils", "SCALED_DENSITY------------" + scaledDensity);
            densityDpi = dm.densityDpi;
            // Unlike the fields above, this keeps the raw width x height order of the current
            // orientation.
            screenInfo.append(dm.widthPixels).append("x").append(dm.heightPixels).append(",dDpi:")
                    .append(dm.densityDpi).append(",sDensity").append(dm.scaledDensity)
                    .append(",density:")
                    .append(dm.density);
        } catch (Exception e) {
            KwLogger.debug("DeviceUtils", "initUIPartErr:" + e);
        }
    }

    /**
     * Checks a vendor build class by reflection and caches the brand it reports. If that check
     * does not report harmony, it tries isOhosDevice and caches "harmony" on success.
     */
    public static boolean isHarmonyOs() {
        if (!TextUtils.isEmpty(osBrand)) {
            return "harmony".equals(osBrand);
        }

        // 确定是加载在鸿蒙系统里面
        boolean isHarmonyOS = false;

        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);

            isHarmonyOS = "harmony".equals(osBrand);
            AppInfo2.osBrand = (String) osBrand;
        } catch (Exception e) {
        }

        if (!isHarmonyOS) {
            isHarmonyOS = isOhosDevice();
            if (isHarmonyOS) {
                AppInfo2.osBrand = "harmony";
            }
        }

        return isHarmonyOS;
    }

    public static boolean isNewDevice() {
        return newDevice;
    }

    public static boolean isDebugBuild() {
        return false;
    }

    /**
     * A channel found in the server list (default two names) passes only when the known signature
     * equals the expected hash. A null or empty signature and unlisted channels return true. The
     * list check is a substring match.
     */
    public static boolean isOfficialChannel() {
        String channelName = AppConfig.getChannelName();
        String value = ConfMgr.getServerString("key_new_kpk_channel",
                "C_APK_guanwang" + ",B_jiakong_vh");
        if (value.contains(channelName)) {
            if (!TextUtils.isEmpty(signatureSha1)) {
                return "c29a5a2ca235f326a4800335ecafbf31ace2d0a2".equals(signatureSha1);
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * True when the class can be loaded at all.
     */
    public static boolean isOhosDevice() {
        boolean isHarmonyOS = false;

        try {
            Class.forName("ohos.utils.system.SystemCapability");
            isHarmonyOS = true;
        } catch (Throwable e) {
        }

        return isHarmonyOS;
    }

    /**
     * 是否支持获取device id 这个功能
     *
     * @return true 支持， false 不支持
     */
    public static boolean isSupported() {
        return true;
    }

    /**
     * Main process only; other processes get null. If nothing is stored, it builds an id from two
     * random numbers. The first is in [10000·num, 20000·num) with num 1–4, where 0 maps to 1, so
     * it always has 5 digits. The second is in [100000·num2, 200000·num2) with num2 5–9, giving 6
     * or 7 digits. Example: 27315 and 734210 give "27315734210".
     */
    private static String createDeviceId() {
        final boolean isMainProcess = App.getInstance().isCurrentProcessMain();
        if (isMainProcess) {
            String deviceID = MultiProcessSp.getStringValue("appconfig", "ThisDeviceID", "");
            if (TextUtils.isEmpty(deviceID)) {
                StringBuilder sb = new StringBuilder();
                // Seeded from the clock, so two processes seeded in the same millisecond produce
                // the same sequence.
                Random random = new Random(System.currentTimeMillis());
                int num = 0;
                int ran = random.nextInt(5);
                if (ran == 0) {
                    num = 1;
                } else {
                    num = ran;
                }

                int i = 10000 * num;
                int o = random.nextInt(i);
                sb.append(i + o);

                int num2 = random.nextInt(5) + 5;
                int i2 = 100000 * num2;
                int o2 = random.nextInt(i2);
                sb.append(i2 + o2);

                LegacyLogger.infoSecondary("DeviceUtils",
                        "创建一个新的唯一标识：" + sb.toString());
                KwLogger.info("DeviceUtils", "sendAppLog" + AppLog.LogType.Install);
                AppInfo2.writeDeviceId(sb.toString());
                deviceID = sb.toString();
            }
            return deviceID;
        } else {
            return null;
        }
    }

    /**
     * Reads the stored id or creates one. newDevice is set whenever none was stored, even in a
     * non-main process where deviceId ends up null.
     */
    private static void loadDeviceId() {
        String id = MultiProcessSp.getStringValue("appconfig", "ThisDeviceID", "");
        KwLogger.info("DeviceUtils", "readDeviceId id: ");

        if (TextUtils.isEmpty(id)) {
            deviceId = createDeviceId();
            AppInfo2.newDevice = true;
        } else {
            deviceId = id;
        }
    }
}
