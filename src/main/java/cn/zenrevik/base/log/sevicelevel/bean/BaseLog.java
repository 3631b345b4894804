/*
 * Defines the shared header of every service-level log record, serialised as one pipe-separated
 * line of "KEY:value" pairs. Callers fill the per-event fields through the setters, and subclasses
 * supply the action name and append their own pairs after calling describe(). Some pairs are not
 * stored at all: package name and signature, the Q36 id, the network name, the channel, the
 * package alias and the report mode are read from their utility classes each time describe() runs.
 * String fields with no initializer and no setter call come out as the text "null", because
 * StringBuilder.append writes "null" for a null String.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.NetworkStateUtil;

import device.DeviceIdUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseLog extends LogRecord {
    /**
     * One formatter is shared by all instances and threads; SimpleDateFormat keeps mutable state
     * while formatting, so every use goes through the synchronized formatDate.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
    private String from; // 日志触点
    /**
     * Milliseconds since the epoch; if setTimeMillis is never called it stays 0 and CT prints the
     * epoch instant in the default time zone.
     */
    private long timeMillis; // 日志触发时间
    private int versionCode; // app版本号
    private int vipType;
    private String version; // app版本名称
    private String packTime; // apk打包时间
    private String uid;
    /**
     * These user fields start as "" (and sex as -1, birthday as null) so an unset value prints
     * empty or -1 rather than "null"; the shown code has no setters for them, so they keep these
     * defaults.
     */
    private String username = ""; // 用户名
    private Date birthday = null; // 生日
    private int sex = -1; // 性别
    private String idNumber = ""; // 身份证ID
    private String phone = ""; // 用户手机号
    private String androidId; // 安卓设备id
    private String deviceModel; // 设备型号
    private String osVersion; // 手机操作系统版本
    private String imei;
    private String cpu; // cpu信息
    private String memory; // 内存信息
    private String requestRate; // 分辨率信息
    private String ip;// IP地址
    private String neType; // 网络类型
    private String province;
    private String city;
    private String district; // 区、县信息
    private String location; // 定位信息
    private String locationExtra;
    private String actCode;
    private String ui;
    private String src; // 来源
    private String deviceType; // 设备类型
    private String deviceId;
    private String randomId;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("ACT:").append(getActionName());
        // Example: timeMillis 0 formats as the epoch moment in the device's default zone, not as
        // an empty value.
        sb.append("|CT:").append(formatDate(new Date(timeMillis)));
        sb.append("|FROM:").append(from);
        sb.append("|SRC:").append(src);
        sb.append("|VER:").append(version);
        sb.append("|VER_CODE:").append(versionCode);
        sb.append("|PACKTIME:").append(packTime);
        // PLAT and PROD are constant literals, identical for every record.
        sb.append("|PLAT:").append("ar");
        sb.append("|PROD:").append("kwcar");
        sb.append("|PACKAGENAME:").append(AppInfo2.getPackageName());
        sb.append("|PACKAGESIGN:").append(AppInfo2.getSignatureSha1());
        sb.append("|DEVTYPE:").append(deviceType);
        sb.append("|DEV:").append(deviceModel);
        sb.append("|OSV:").append(osVersion);
        sb.append("|CPU:").append(cpu);
        sb.append("|MEM:").append(memory);
        sb.append("|RR:").append(requestRate);
        sb.append("|IMEI:").append(imei);
        sb.append("|U:").append(uid);
        sb.append("|DEVID:").append(deviceId);
        // Read from DeviceIdUtils on every call instead of through a setter, so two describe()
        // calls can differ if that value changes in between.
        sb.append("|Q36:").append(DeviceIdUtils.getQ36());
        sb.append("|ANDROID_ID:").append(androidId);
        sb.append("|RANID:").append(randomId);
        sb.append("|UI:").append(ui);
        sb.append("|USERNAME:").append(username);
        // A null birthday gives an empty value; otherwise it goes through the same
        // millisecond-precision pattern as CT.
        sb.append("|BIRTHDAY:").append(birthday == null ? "" : formatDate(birthday));
        sb.append("|SEX:").append(sex);
        sb.append("|IDBUNBER:").append(idNumber);
        sb.append("|PHONE:").append(phone);
        sb.append("|NE:").append(NetworkStateUtil.getNetworkName());
        sb.append("|NE_TYPE:").append(neType);
        sb.append("|CIP:").append(ip);
        sb.append("|PROVINCE:").append(province);
        sb.append("|CITY:").append(city);
        sb.append("|DISTRICT:").append(district);
        // Location and its extra share one key and are joined by ";"; if both are unset the value
        // reads "null;null".
        sb.append("|LOC:").append(location).append(";").append(locationExtra);
        sb.append("|CHANNEL:").append(AppConfig.getChannelName());
        sb.append("|PRODUCT:").append(AppConfig.getPackageAlias());
        // Report mode is derived each time: "APK" when AppConfig reports the network feature
        // enabled, otherwise "SDK".
        sb.append("|REPT:").append(AppConfig.isNetworkFeatureEnabled() ? "APK" : "SDK");
        sb.append("|ACT_CODE:").append(actCode);
        sb.append("|VIP_TYPE:").append(vipType);

        return sb.toString();
    }

    /**
     * Subclasses name the event; describe() writes it first as ACT, and PageIdLog and MusicLog
     * also use it in their debug messages.
     */
    public abstract String getActionName();

    /**
     * Locks the shared formatter so concurrent describe() calls cannot corrupt each other's
     * output.
     */
    private static String formatDate(Date date) {
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

    public void setActCode(String actCode) {
        this.actCode = actCode;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationExtra(String locationExtra) {
        this.locationExtra = locationExtra;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public void setNeType(String neType) {
        this.neType = neType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackTime(String packTime) {
        this.packTime = packTime;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRandomId(String randomId) {
        this.randomId = randomId;
    }


    public void setRequestRate(String requestRate) {
        this.requestRate = requestRate;
    }


    public void setSrc(String src) {
        this.src = src;
    }

    public void setUi(String ui) {
        this.ui = ui;
    }
}
