/*
 * Decides whether the login prompt is shown at app start, from a server config that allows a set
 * number of prompts in each cycle of days. Config and counters are stored through ConfMgr and read
 * back in the constructor. updateConfig or release then runs onConfigTime, which rolls the cycle
 * over and marks the config fetched. requestLogin stores a callback, and checkNeedLogin answers it
 * once through a message posted to MessageManager; unless the user is already logged in, that
 * answer waits until the config is fetched. consume2 lowers the stored count when the prompt is
 * shown.
 */
package cn.zenrevik.mod.stronglogin;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.PlayConfigBean;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

class StartupConfigLogin implements StrongLoginWorker {

    /**
     * Set by onConfigTime; until then checkNeedLogin gives no answer except the logged-in one.
     */
    private boolean isConfigFetched;
    private boolean isServiceNoConfig = false; // 服务端是否未给配置
    private long startupId;
    /**
     * Prompts allowed per cycle; with 0, this strategy never asks for login.
     */
    private int confFrequency;
    /**
     * Cycle length in days.
     */
    private int confCycle;
    /**
     * Server timestamp of the stored config; updateConfig replaces the config only when the
     * timestamp differs, and 0 counts as having no server config.
     */
    private long confTimestamp;
    /**
     * Start-of-day time in milliseconds at which the current cycle began.
     */
    private long cycleStartDay;
    /**
     * Prompts left in the current cycle, refilled to confFrequency whenever a cycle starts.
     */
    private int remaining;
    @Nullable
    LoginStrategyCallback callback;
    private String configDesc; // 配置信息描述
    private String configDescUrl; // 配置信息描述连接

    public StartupConfigLogin() {
        startupId = ConfMgr.getLong("stronglogin", "sl_conf_startup_id", 0L);
        confTimestamp = ConfMgr.getLong("stronglogin", "sl_conf_startup_timestamp", 0L);
        confFrequency = ConfMgr.getInt("stronglogin", "sl_conf_startup_frequency", 0);
        confCycle = ConfMgr.getInt("stronglogin", "sl_conf_startup_cycle", 0);
        cycleStartDay = ConfMgr.getLong("stronglogin", "sl_startup_cycle_start", 0L);
        remaining = ConfMgr.getInt("stronglogin", "sl_startup_remaining", 0);
        configDesc = ConfMgr.getString("stronglogin", "sl_conf_start_ui_desc", "");
        configDescUrl = ConfMgr.getString("stronglogin", "sl_conf_start_ui_url", "");
        if (confTimestamp == 0) {
            isServiceNoConfig = true;
        }
    }

    /**
     * The callback is read inside the posted task and cleared after use, so each requestLogin gets
     * at most one answer, even if checkNeedLogin runs again before the task executes.
     */
    private void notifyCallback(final boolean needLogin, final int noShowType) {
        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                LoginStrategyCallback listener = callback;
                if (listener != null) {
                    listener.onCheckResult(needLogin, noShowType);
                    callback = null;
                }
            }
        });
    }

    /**
     * Checks run in order: logged in gives no login with type 3; an unfetched config gives no
     * answer yet; frequency 0 gives type 1 without server config, or type 2 with it; a pending
     * login request gives type 3; otherwise login is needed only while remaining is above 0, else
     * type 2.
     */
    private void checkNeedLogin() {
        if (callback == null)
            return;
        // 是否已登录
        if (UserInfoHelper.isLogin()) {
            notifyCallback(false, 3);
            return;
        }

        // 配置是否已经刷新
        if (!isConfigFetched) {
            // The callback stays set, so onConfigTime answers it when it calls this method after
            // the fetch.
            return;
        }

        if (confFrequency == 0) {
            notifyCallback(false, isServiceNoConfig ? 1 : 2);
            return;
        }
        // 是否有强登请求
        if (StrongLoginManager.isLoginRequested()) {
            notifyCallback(false, 3);
            return;
        }
        if (remaining > 0) {
            notifyCallback(true, 0);
        } else {
            notifyCallback(false, 2);
        }
    }

    /**
     * time is a server time in milliseconds, or -1 to use the device clock.
     */
    private void onConfigTime(long time) {
        KwLogger.debug("StartupStrongLogin", "onSlConfig fetched " + time);
        if (confFrequency == 0) {
            isConfigFetched = true;
            checkNeedLogin();
            return;
        }
        if (time == -1) {
            time = KwDate.startOfDay(System.currentTimeMillis());
        } else {
            time = KwDate.startOfDay(time);
            // Example: the stored cycle start is day 10 and the server day is day 9, so the
            // difference is one day and a new cycle starts on day 9 with a full count.
            if (cycleStartDay - time >= 86400000L) { // cycleStartDay比current晚一天
                KwLogger.debug("StartupStrongLogin", "cycle start time " + cycleStartDay + ", current time " + time);
                cycleStartDay = time; // 新的周期开始
                ConfMgr.putLong("stronglogin", "sl_startup_cycle_start", time, false);
                remaining = confFrequency;
                ConfMgr.putInt("stronglogin", "sl_startup_remaining", remaining, false);
            }
        }
        // With confCycle 7 and the cycle started on day 0, day 7 gives a difference of exactly 7
        // days, so the count is refilled. The long constant keeps the product from overflowing
        // int. With confCycle 0, any day not before the cycle start restarts the cycle.
        if (time - cycleStartDay >= confCycle * 86400000L) {
            cycleStartDay = time; // 新的周期开始
            ConfMgr.putLong("stronglogin", "sl_startup_cycle_start", time, false);
            remaining = confFrequency;
            ConfMgr.putInt("stronglogin", "sl_startup_remaining", remaining, false);
        }
        isConfigFetched = true;
        checkNeedLogin();
    }

    @Override
    public int getPriority() {
        // The manager compares this value with each fetched config's type, so only a type 2 config
        // reaches updateConfig.
        return 2;
    }

    @Override
    public void release() {
        // Called by the manager when the fetch fails; the check then runs on the stored config and
        // today's date from the device clock.
        if (confTimestamp == 0) {
            isServiceNoConfig = true;
        }
        onConfigTime(-1);
    }

    @Override
    public void updateConfig(PlayConfigBean data) {
        if (data.timestamp == 0) {
            isServiceNoConfig = true;
        } else {
            isServiceNoConfig = false;
        }
        // An unchanged timestamp keeps the stored cycle start and remaining count, so a refetch
        // does not refill the prompts. A new timestamp resets everything, with the cycle starting
        // on the server's day.
        if (data.timestamp != confTimestamp) {
            startupId = data.id;
            confFrequency = data.frequency;
            confCycle = data.cycle;
            cycleStartDay = KwDate.startOfDay(data.serverTime);
            remaining = confFrequency;
            confTimestamp = data.timestamp;
            ConfMgr.putLong("stronglogin", "sl_conf_startup_id", startupId, false);
            ConfMgr.putInt("stronglogin", "sl_conf_startup_frequency", confFrequency, false);
            ConfMgr.putInt("stronglogin", "sl_conf_startup_cycle", confCycle, false);
            ConfMgr.putLong("stronglogin", "sl_startup_cycle_start", cycleStartDay, false);
            ConfMgr.putInt("stronglogin", "sl_startup_remaining", remaining, false);
            ConfMgr.putLong("stronglogin", "sl_conf_startup_timestamp", data.timestamp, false);
            configDesc = data.uiDesc;
            ConfMgr.putString("stronglogin", "sl_conf_start_ui_desc", TextUtils.isEmpty(configDesc) ? "" : configDesc, false);
            configDescUrl = data.uiUrl;
            ConfMgr.putString("stronglogin", "sl_conf_start_ui_url", TextUtils.isEmpty(configDescUrl) ? "" : configDescUrl, false);
        }
        onConfigTime(data.serverTime);
    }

    /**
     * 被消费了
     */
    public void consume2() {
        KwLogger.debug("StartupStrongLogin", "consume()");
        // The lowered count is only read back when a new instance loads it in the constructor, so
        // later checks in this run still see the old count.
        if (remaining > 0) {
            // 只写入磁盘，内存中的剩余次数不变
            ConfMgr.putInt("stronglogin", "sl_startup_remaining", remaining - 1, false);
            KwLogger.debug("StartupStrongLogin", "consume()-remain:" + (remaining - 1));
        }
    }

    public long getStartupId() {
        return startupId;
    }

    public String getConfigDesc() {
        return configDesc;
    }

    public String getConfigDescUrl() {
        return configDescUrl;
    }

    /**
     * 异步查询当前是否需要登录
     */
    public void requestLogin(LoginStrategyCallback callback) {
        KwLogger.debug("StartupStrongLogin", "isStartupNeedLogin");
        // Replaces any earlier callback that has not been answered; the answer comes now, or later
        // once the config arrives.
        this.callback = callback;
        checkNeedLogin();
    }

    @Override
    public String toString() {
        if (0 == confTimestamp) {
            return "启动配置：无配置";
        } else {
            return "启动配置：{" +
                    "mConfTimestamp=" + confTimestamp +
                    ", mConfFrequency=" + confFrequency +
                    ", mConfCycle=" + confCycle +
                    ", mStartDay=" + cycleStartDay +
                    ", mRemaining=" + remaining +
                    ", callback=" + callback +
                    ", isConfigFetched=" + isConfigFetched +
                    ", isServiceNoConfig=" + isServiceNoConfig +
                    ", mConfigDesc=" + configDesc +
                    ", mConfigDescUrl=" + configDescUrl +
                    "}" + "友好日期-" + new KwDate(confTimestamp).formatDate();
        }
    }
}
