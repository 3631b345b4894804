/*
 * Static entry point that switches log output on or off through LogUtils. The setting comes either
 * from the app's test mode, in applySavedLogSwitch, or from the caller.
 */
package app.log;

import cn.zenrevik.application.App;

/**
 * 日志管理对外入口
 */
public class LogSettings {
    /**
     * 按应用当前状态设置日志开关
     */
    public static void applySavedLogSwitch() {
        boolean enabled = App.getInstance().isTestMode();
        setLogEnabled(enabled);
    }

    /**
     * 设置是否显示日志
     */
    public static void setLogEnabled(boolean show) {
        LogUtils.setLogOutput(show);
    }

    /**
     * 刷新日志状态
     */
    public static void refreshLogState() {
        LogUtils.refreshLogState();
    }
}
