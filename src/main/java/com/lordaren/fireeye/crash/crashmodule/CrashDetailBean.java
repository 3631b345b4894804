/*
 * Holds one captured crash of any of the listed kinds, together with its device, process and user
 * context, and can travel through an Android Parcel and be sorted by exceptionTime. Both
 * constructors apply the same defaults. The Parcel constructor then overwrites each serialized
 * field in the same order that writeToParcel writes them, so the two methods must always be edited
 * together. _id and anrMessages are not serialized, so a bean rebuilt from a Parcel always has _id
 * -1 and a null anrMessages.
 */
package com.lordaren.fireeye.crash.crashmodule;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordaren.fireeye.crash.comm.info.PlugInBean;
import com.lordaren.fireeye.crash.comm.utils.Utils;

import java.util.Map;
import java.util.UUID;

public class CrashDetailBean implements Parcelable, Comparable<CrashDetailBean> {
    public static final String USERDATA_NAME_ANR_MESSAGE = "FIREEYE_CR_01";
    /**
     * Values for the type field, which is written and read as a plain int; the default constructor
     * picks TYPE_JAVA_CRASH.
     */
    public static final int TYPE_JAVA_CRASH = 0;
    public static final int TYPE_NATIVE_CRASH = 1;
    public static final int TYPE_JAVA_CATCHED = 2;
    public static final int TYPE_ANR_CRASH = 3;
    public static final int TYPE_U3D_CRASH = 4;
    public static final int TYPE_COCOS2DX_JS_CRASH = 5;
    public static final int TYPE_COCOS2DX_LUA_CRASH = 6;
    public static final int TYPE_BLOCK_CRASH = 7;
    public static final int TYPE_H5_JS_CRASH = 8;
    public static final int TYPE_ANR_NATIVE_BACKTRACE_CRASH = 9;
    /**
     * Both constructors set this to -1, and it is never parcelled, so -1 is also what a bean
     * unparcelled in another process carries.
     */
    public long _id; //数据库ID
    public int type; // 异常堆栈类型
    public String recordUId; // 唯一ID
    public boolean isUploaded; // 是否已经上传
    public String deviceId; // 设备唯一标识
    public String crashProductVersion; // 软件版本
    public String crashCountry; // 用户地区
    public Map<String, PlugInBean> pluginList; // 插件列表
    /**
     * Same map shape as pluginList and null by default; it is parcelled right after pluginList
     * with the same helper.
     */
    public Map<String, PlugInBean> soList;
    public boolean isMerged; // 是否已经合并
    public boolean isBeMerged; // 是否被合并
    public boolean isFromRecord; // 是否来自录码的数据
    public int uploadCount; // 上传次数
    public String userId; // 用户ID
    public String exceptionType; // 异常类型
    public String exceptionMsg; // 异常消息
    public String exceptionAddr; // 异常地址码
    public String exceptionStack; // 异常堆栈
    public long exceptionTime; // 异常时间
    public String mergedTimes; // 合并时间
    public int mergedCount; // 上传服务端合并总数
    public String stackHash; // 堆栈信息hash
    public String nativeTombPath; // native tomb路径
    public String methodTracePath; // 方法跟踪路径
    public String cpuInfoPath; // cpu信息路径
    public String looperMsgTracePath; //主线程消息处理
    public String sysLog; // 系统日志
    public String jniLog; // jni日志
    public byte[] userLog; // 自定义日志
    public Map<String, String> allThreadStacks; // 所有线程堆栈
    public String processName; // 进程名
    public String threadName; // 线程名
    public long availRam; // 空闲内存大小
    public long availRom; // 空闲ROM大小
    public long availSdcard; // 空闲SD卡大小
    public long totalRam; // 总内存大小
    public long totalRom; // 总ROM大小
    public long totalSdcard; // 总SD卡大小
    public String romId; // ROM ID
    public String siCodeType; // 信号量错误说明
    public String sendingProcessName; // 发送进程名
    public String sendingType; // 上报类型
    public String nativeRqdVersion; // native so 库的版本
    public long launchTime; // 启动时间
    public boolean isFrontProcess; // 是否前台进程
    public Map<String, String> userDatas; // 用户数据
    /**
     * Not written by writeToParcel, so anything stored here is lost on a Parcel round trip.
     */
    public Map<String, String> anrMessages;
    public int userSceneTag; // 用户自定义标签
    public int serverSceneTag; // 映射到的服务端的用户标签
    public Map<String, String> userKeyValue; // 用户自定义键值对
    public Map<String, String> serverKeyValue; // 映射到的服务端的用户自定义键值对
    public byte[] userExtraByteDatas; // 用户自定义内容
    public String crashInfos; // 涉及的API的一些特殊的异常信息
    public String backupRecordPath; // native备份文件路径
    /**
     * Android requires this static CREATOR to rebuild beans; each element is built through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<CrashDetailBean> CREATOR = new Parcelable.Creator<CrashDetailBean>() {

        @Override
        public CrashDetailBean createFromParcel(Parcel parcel) {
            return new CrashDetailBean(parcel);
        }

        @Override
        public CrashDetailBean[] newArray(int size) {
            return new CrashDetailBean[size];
        }

    };

    /**
     * Defaults use empty strings for text, -1 as the unknown marker for times, memory and storage
     * sizes and scene tags, and null for maps, byte arrays and logs; recordUId gets a fresh random
     * UUID so each new bean has its own id.
     */
    public CrashDetailBean() {
        _id = -1;
        type = TYPE_JAVA_CRASH;
        uploadCount = 0;
        isUploaded = false;
        recordUId = UUID.randomUUID().toString();
        deviceId = "";
        crashProductVersion = "";
        crashCountry = "";
        pluginList = null;
        soList = null;
        isMerged = false;
        isBeMerged = false;
        isFromRecord = false;
        userId = "";
        exceptionType = "";
        exceptionMsg = "";
        exceptionAddr = "";
        exceptionStack = "";
        exceptionTime = -1;
        mergedTimes = null;
        mergedCount = 0;
        stackHash = "";
        nativeTombPath = "";
        methodTracePath = "";
        cpuInfoPath = "";
        looperMsgTracePath = "";
        sysLog = null;
        jniLog = null;
        userLog = null;
        allThreadStacks = null;
        threadName = "";
        processName = "";
        totalRam = -1;
        availRam = -1;
        totalRom = -1;
        availRom = -1;
        totalSdcard = -1;
        availSdcard = -1;
        romId = "";
        siCodeType = "";
        sendingProcessName = "";
        sendingType = "";
        nativeRqdVersion = "";
        launchTime = -1;
        isFrontProcess = false;
        userDatas = null;
        anrMessages = null;
        userSceneTag = -1;
        serverSceneTag = -1;
        userKeyValue = null;
        serverKeyValue = null;
        userExtraByteDatas = null;
        crashInfos = null;
        backupRecordPath = null;
    }

    /**
     * The defaults are repeated here, so any field not read below (_id, anrMessages) keeps its
     * default value.
     */
    public CrashDetailBean(final Parcel parcel) {
        _id = -1;
        type = TYPE_JAVA_CRASH;
        recordUId = UUID.randomUUID().toString();
        isUploaded = false;
        deviceId = "";
        crashProductVersion = "";
        crashCountry = "";
        pluginList = null;
        soList = null;
        isMerged = false;
        isBeMerged = false;
        isFromRecord = false;
        uploadCount = 0;
        userId = "";
        exceptionType = "";
        exceptionMsg = "";
        exceptionAddr = "";
        exceptionStack = "";
        exceptionTime = -1;
        mergedTimes = null;
        mergedCount = 0;
        stackHash = "";
        nativeTombPath = "";
        methodTracePath = "";
        cpuInfoPath = "";
        looperMsgTracePath = "";
        sysLog = null;
        jniLog = null;
        userLog = null;
        allThreadStacks = null;
        processName = "";
        threadName = "";
        availRam = -1;
        availRom = -1;
        availSdcard = -1;
        totalRam = -1;
        totalRom = -1;
        totalSdcard = -1;
        romId = "";
        siCodeType = "";
        sendingProcessName = "";
        sendingType = "";
        nativeRqdVersion = "";
        launchTime = -1;
        isFrontProcess = false;
        userDatas = null;
        anrMessages = null;
        userSceneTag = -1;
        serverSceneTag = -1;
        userKeyValue = null;
        serverKeyValue = null;
        userExtraByteDatas = null;
        crashInfos = null;
        backupRecordPath = null;
        // Each read consumes the next value in the Parcel, so this order must match writeToParcel
        // exactly; adding a field on only one side shifts every later read onto the wrong data.
        type = parcel.readInt();
        recordUId = parcel.readString();
        // Booleans travel as single bytes: only 1 reads back as true, and any other byte is false.
        isUploaded = (parcel.readByte() == 1);
        deviceId = parcel.readString();
        crashProductVersion = parcel.readString();
        crashCountry = parcel.readString();
        isMerged = (parcel.readByte() == 1);
        isBeMerged = (parcel.readByte() == 1);
        isFromRecord = (parcel.readByte() == 1);
        uploadCount = parcel.readInt();
        userId = parcel.readString();
        exceptionType = parcel.readString();
        exceptionMsg = parcel.readString();
        exceptionAddr = parcel.readString();
        exceptionStack = parcel.readString();
        exceptionTime = parcel.readLong();
        mergedTimes = parcel.readString();
        mergedCount = parcel.readInt();
        stackHash = parcel.readString();
        nativeTombPath = parcel.readString();
        methodTracePath = parcel.readString();
        cpuInfoPath = parcel.readString();
        looperMsgTracePath = parcel.readString();
        sysLog = parcel.readString();
        // Map fields go through the Utils helpers and must be paired with the matching Utils write
        // call at the same position.
        allThreadStacks = Utils.readStrMapFromParcel(parcel);
        processName = parcel.readString();
        threadName = parcel.readString();
        availRam = parcel.readLong();
        availRom = parcel.readLong();
        availSdcard = parcel.readLong();
        totalRam = parcel.readLong();
        totalRom = parcel.readLong();
        totalSdcard = parcel.readLong();
        romId = parcel.readString();
        siCodeType = parcel.readString();
        sendingProcessName = parcel.readString();
        sendingType = parcel.readString();
        nativeRqdVersion = parcel.readString();
        launchTime = parcel.readLong();
        isFrontProcess = (parcel.readByte() == 1);
        userDatas = Utils.readStrMapFromParcel(parcel);
        pluginList = Utils.readPlugInMapFromParcel(parcel);
        soList = Utils.readPlugInMapFromParcel(parcel);
        userSceneTag = parcel.readInt();
        serverSceneTag = parcel.readInt();
        userKeyValue = Utils.readStrMapFromParcel(parcel);
        serverKeyValue = Utils.readStrMapFromParcel(parcel);
        // createByteArray pairs with writeByteArray, which also lets a null array come back as
        // null.
        userExtraByteDatas = parcel.createByteArray();
        userLog = parcel.createByteArray();
        crashInfos = parcel.readString();
        backupRecordPath = parcel.readString();
        jniLog = parcel.readString();
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Orders beans by exceptionTime, oldest first, using only the sign of the long difference so
     * that large gaps are never cut down to an int; for example, times 1000 and 2500 give -1500,
     * so the result is -1. A null argument always sorts before this bean.
     */
    @Override
    public int compareTo(CrashDetailBean another) {
        if (another != null) {
            long res = exceptionTime - another.exceptionTime;
            if (res > 0)
                return 1;
            else if (res < 0)
                return -1;
            else
                return 0;
        } else
            return 1;
    }

    /**
     * flags is ignored; the write order here defines the layout that the Parcel constructor reads
     * back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(type);
        parcel.writeString(recordUId);
        parcel.writeByte((byte) (isUploaded ? 1 : 0));
        parcel.writeString(deviceId);
        parcel.writeString(crashProductVersion);
        parcel.writeString(crashCountry);
        parcel.writeByte((byte) (isMerged ? 1 : 0));
        parcel.writeByte((byte) (isBeMerged ? 1 : 0));
        parcel.writeByte((byte) (isFromRecord ? 1 : 0));
        parcel.writeInt(uploadCount);
        parcel.writeString(userId);
        parcel.writeString(exceptionType);
        parcel.writeString(exceptionMsg);
        parcel.writeString(exceptionAddr);
        parcel.writeString(exceptionStack);
        parcel.writeLong(exceptionTime);
        parcel.writeString(mergedTimes);
        parcel.writeInt(mergedCount);
        parcel.writeString(stackHash);
        parcel.writeString(nativeTombPath);
        parcel.writeString(methodTracePath);
        parcel.writeString(cpuInfoPath);
        parcel.writeString(looperMsgTracePath);
        parcel.writeString(sysLog);
        Utils.writeStrMap2Parcel(parcel, allThreadStacks);
        parcel.writeString(processName);
        parcel.writeString(threadName);
        parcel.writeLong(availRam);
        parcel.writeLong(availRom);
        parcel.writeLong(availSdcard);
        parcel.writeLong(totalRam);
        parcel.writeLong(totalRom);
        parcel.writeLong(totalSdcard);
        parcel.writeString(romId);
        parcel.writeString(siCodeType);
        parcel.writeString(sendingProcessName);
        parcel.writeString(sendingType);
        parcel.writeString(nativeRqdVersion);
        parcel.writeLong(launchTime);
        parcel.writeByte((byte) (isFrontProcess ? 1 : 0));
        Utils.writeStrMap2Parcel(parcel, userDatas);
        Utils.writePlugInMap2Parcel(parcel, pluginList);
        Utils.writePlugInMap2Parcel(parcel, soList);
        parcel.writeInt(userSceneTag);
        parcel.writeInt(serverSceneTag);
        Utils.writeStrMap2Parcel(parcel, userKeyValue);
        Utils.writeStrMap2Parcel(parcel, serverKeyValue);
        parcel.writeByteArray(userExtraByteDatas);
        parcel.writeByteArray(userLog);
        parcel.writeString(crashInfos);
        parcel.writeString(backupRecordPath);
        parcel.writeString(jniLog);
    }

}
