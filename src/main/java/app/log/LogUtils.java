/*
 * Keeps KwLogger's level and output in static state. Once setShowLog has marked the level as
 * configured, applyLogLevel sets it to 31 (all levels, per the default) or 0. It then picks a
 * delegate: none at level 0, the xlog printer when CpuTypeUtils and AppConfig allow it, and
 * otherwise the Android logger. If applying throws, the value is kept in savedShowLog and
 * logInitialized stays false, so refreshLogState can retry it. The remaining methods build
 * readable strings for lists, Music and BaseQukuItem values.
 */
package app.log;

import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.xlog.XLogManager;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.CpuTypeUtils;

import multiprocess.MultiProcessSp;

import java.util.Iterator;
import java.util.List;

public class LogUtils {
    /** 默认日志等级都打开 */
    private static int showType = 31;
    /** 记录用户设置的isShowLog值 **/
    private static boolean savedShowLog;
    /** 用户是否已要求改变日志等级 **/
    private static boolean logConfigured;
    /** 是否已初始化打印 **/
    private static boolean logInitialized;

    /**
     * The level is changed only after setShowLog has run (logConfigured). Otherwise the current
     * level stays, and only the output delegate is chosen again.
     */
    private static void applyLogLevel(boolean showLog) {
        try {
            if (logConfigured) {
                // 开启日志时打开全部等级，否则关闭全部等级
                if (showLog) {
                    showType = 31;
                    KwLogger.setShowType(showType);
                } else {
                    showType = 0;
                    KwLogger.setShowType(showType);
                }
            }

            // KwLogger output
            if (KwLogger.getShowType() == 0) {
                KwLogger.setDelegate(null);
            } else if (CpuTypeUtils.isCpuTypeSupported(7)
                    && AppConfig.isPushEnabled()) {
                KwLogger.setDelegate(KwLogger.getXlogPrinter());
            } else {
                KwLogger.setDelegate(KwLogger.getAndroidLogger());
            }

            // Set only when every step above succeeded, and refreshLogState reads it to decide
            // whether to retry.
            logInitialized = true;
            Log.i("LogUtils", "设置成功" + MultiProcessSp.getBoolValue("appconfig", "KEY_SHOW_LOG", false));
        } catch (Exception e) {
            // 设置失败时保存isShowLog值，待刷新时重试
            savedShowLog = showLog;
            Log.i("LogUtils", "未设置成功 isShowLog:" + savedShowLog);
        }
    }

    /**
     * Changes the level without touching logConfigured or the delegate, so applyLogLevel must run
     * afterwards for the output to follow.
     */
    public static void setShowType(int showType) {
        Log.i("LogUtils", "setShowType：" + showType);
        LogUtils.showType = showType;
        KwLogger.setShowType(showType);
    }

    public static int getShowType() {
        return showType;
    }

    /**
     * 设置是否显示日志
     */
    public static void setShowLog(boolean showLog) {
        Log.i("LogUtils", "PlayerApp(player3.4.2.21).setShowLog()->showLog: " + showLog);
        // This must be set before applyLogLevel runs, or the level would stay unchanged.
        logConfigured = true;
        applyLogLevel(showLog);
    }

    /**
     * App层一般是对list数据的打印的包装方法
     */
    public static String describeList(List list) {
        StringBuffer desc = new StringBuffer("[");
        // Both null and an empty list produce "[list is empty]".
        if (list == null || list.size() <= 0) {
            desc.append("list is empty]");
        } else {
            for (int i = 0; i < list.size(); i++) {
                Object item = list.get(i);
                if (item instanceof Music) {
                    Music music = (Music) item;
                    desc.append(" music: " + describeMusic(music));
                } else {
                    // Other elements use their toString. For example, a list holding the string a
                    // gives "[ item: a]".
                    desc.append(" item: " + list.get(i));
                }
            }
            desc.append("]");
        }

        return desc.toString();
    }

    /**
     * App层一般是对music的打印的包装方法
     */
    public static String describeMusic(Music music) {
        if (music == null) {
            return "muisc == null";
        }

        return "music " + music.rid + " name: " + music.name + " playfree: " + music.isPlayFree()
                + " download free: " + music.isDownloadFree() + " path: " + music.filePath + " isStar:" + music.isStar;
    }

    /**
     * App层一般是对item的打印的包装方法
     */
    public static String describeItem(BaseQukuItem item) {
        StringBuffer desc = new StringBuffer();
        if (item == null) {
            desc.append("item is null");
            return desc.toString();
        }

        // Uses the runtime class, so each subclass reports its own simple name.
        Class<?> clazz = item.getClass();
        desc.append("item: " + clazz.getSimpleName());
        desc.append(" id: " + item.getId());
        desc.append(" name: " + item.getName());
        if (item instanceof BaseQukuItemList) {
            desc.append(" digest: " + ((BaseQukuItemList) item).getDigest());
        }

        if (item instanceof BillboardInfo) {
            List<TabInfo> info = ((BillboardInfo) item).getTabInfos();
            // Tab details are appended only when the billboard has at least one TabInfo.
            if (info != null && info.size() > 0) {
                desc.append(" tabinfos: ");
                Iterator<TabInfo> it = info.iterator();
                while (it.hasNext()) {
                    TabInfo tabInfo = it.next();
                    desc.append(" id: " + tabInfo.getId() + " digest: " + tabInfo.getDigest());
                }
            }
        }

        return desc.toString();
    }

    /** 设置日志输出开关 */
    public static void setLogOutput(boolean isTest) {
        // In test mode the debug flag turns on and console output is closed. Otherwise the console
        // setting depends on App.isLogEnabled.
        KwLogger.debugEnabled = isTest;
        if (isTest) {
            XLogManager.getInstance().setConsoleLogOpen(false);
        } else {
            XLogManager.getInstance().setConsoleLogOpen(!App.getInstance().isLogEnabled());
        }
    }

    /**
     * 刷新日志状态
     */
    protected static void refreshLogState() {
        // Before setShowLog has been called, logging is switched off. After that, the saved value
        // is applied again only if the earlier attempt threw. In both cases the current showType
        // is then pushed to KwLogger.
        if (logConfigured) {
            // Retries only when the last attempt threw, reusing the value saved at that point.
            if (!logInitialized) {
                Log.i("LogUtils", "更新isShowLog：" + savedShowLog);
                applyLogLevel(savedShowLog);
            }
        } else {
            // 用户未设置是否显示日志时，先屏蔽掉日志
            Log.i("LogUtils", "用户未设置isShowLog：" + savedShowLog);
            // Setting the level to 0 first matters because applyLogLevel skips its level step
            // while logConfigured is false. It then sees level 0 and sets a null delegate.
            setShowType(0);
            applyLogLevel(false);
        }

        Log.i("LogUtils", "ShowType：" + showType);
        // Pushes the final level to KwLogger again. For example, after a successful retry with
        // savedShowLog true, the level is 31.
        KwLogger.setShowType(showType);
    }
}
