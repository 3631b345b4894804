/*
 * Coordinates the forced-login checks: one instance holds four workers, fetches their shared
 * config list from the server and answers whether login is needed at startup or for playback.
 * start triggers the first fetch, and the response reaches processConfigResult through
 * ConfigFetchCallback. On success each worker gets its config by type; on failure the workers fall
 * back to stored config and a retry is scheduled. checkStartupLogin asks the two startup workers
 * and merges their answers in a StartupLoginResult, while checkMusicLogin combines the two
 * playback workers synchronously. An activation report is sent once from the constructor and
 * repeated when the app returns to the front.
 */
package cn.zenrevik.mod.stronglogin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cgi.ExtraRequest;
import app.model.LoginInfo;
import app.model.Track;
import app.observer.IActivityListener;
import app.parser.BaseParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.DefaultConfigBean;
import cn.zenrevik.base.bean.PlayConfigBean;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.OkHttpRequest;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DefaultHttpListener;
import cn.zenrevik.base.util.NativeStringBridge;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.open.inner.runnable.OpenRequestRunnable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StrongLoginManager {

    /**
     * The holder class defers building the instance, and so its network requests, until the first
     * getInstance call.
     */
    private static class SingletonHolder {
        public static final StrongLoginManager instance = new StrongLoginManager();
    }

    /**
     * Set by start, so only the first start call fetches config.
     */
    public boolean initiated = false;
    /**
     * Holds the workers in construction order: startup, music, startup range, play range.
     * processConfigResult updates every one of them.
     */
    private final List<StrongLoginWorker> configs = new ArrayList<>();
    /**
     * True after a failure with code 1000; the foreground listener then requests config again.
     */
    private volatile boolean configFetched = false;
    private volatile boolean activating = false;
    /**
     * Set when the activation request starts or succeeds, and cleared only when its reply carries
     * code 200; while it is set, returning to the front calls activate again.
     */
    private volatile boolean activatePending = false;
    protected LoginInfo musicResult = null;

    /**
     * Set only after a successful response; from then on requestConfig does nothing.
     */
    private boolean configRequested;
    /**
     * Read by the startup worker: while it is true, that worker answers no login with type 3.
     */
    private static boolean loginRequested;
    private static boolean loggingIn;

    /**
     * Retries left for failures other than code 1000.
     */
    private volatile int retryCount = 2;

    private final StartupConfigLogin startupConfig;
    private final PlayStrongLoginManager musicConfig;
    private final StartupDateRangeStrongLogin startupRange;
    private final PlayDateRangeStrongLogin playRange;
    private final IActivityListener activityListener;

    /**
     * activate runs before the workers exist, which is possible because it uses only the
     * activation fields.
     */
    private StrongLoginManager() {
        activate();
        startupConfig = new StartupConfigLogin();
        configs.add(startupConfig);
        musicConfig = new PlayStrongLoginManager();
        configs.add(musicConfig);
        startupRange = new StartupDateRangeStrongLogin();
        configs.add(startupRange);
        playRange = new PlayDateRangeStrongLogin();
        configs.add(playRange);
        MessageManager manager = MessageManager.getInstance();
        activityListener = new IActivityListener() {
            @Override
            public void onAppStateChanged(boolean fromFront, boolean created) {
                if (fromFront && configFetched)
                    requestConfig();
                if (fromFront && activatePending)
                    activate();
            }
        };
        manager.addTypedObserver(MessageType.localType, activityListener);
    }

    /**
     * Each failure other than code 1000 spends one retry through a delayed MessageManager
     * subscriber; once two retries are used, further failures are not retried.
     */
    private void retryFetch() {
        if (retryCount <= 0) {
            return;
        }
        KwLogger.debug("StrongLoginMgr", "request failed, retry " + retryCount);
        retryCount--;
        MessageManager.getInstance().addSubscriberForId(30000, new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                requestConfig();
            }
        });
    }

    public static void applyStrategyOne(StrongLoginManager manager, StartupLoginResult result, boolean needLogin, int noShowType) {
        manager.showStartupStrategy(result, needLogin, noShowType);
    }

    public static void applyStrategyTwo( StrongLoginManager manager, StartupLoginResult result, boolean needLogin, int noShowType) {
        manager.showDateRangeStrategy(result, needLogin, noShowType);
    }

    public static void onConfigResponse(StrongLoginManager manager, ApiResult result) {
        manager.processConfigResult(result);
    }

    private void requestConfig() {
        KwLogger.debug("StrongLoginMgr", "check login config");
        // Requests are allowed again until one succeeds, and both the retries and the foreground
        // listener depend on that.
        if (configRequested) {
            KwLogger.debug("StrongLoginMgr", "requested config already");
            return;
        }
        // The request runs on the network pool with a timeout of 3000, and its answer returns
        // through ConfigFetchCallback to processConfigResult.
        OpenRequestRunnable<List<PlayConfigBean>> runnable = new OpenRequestRunnable<List<PlayConfigBean>>(new ExtraRequest(), new ConfigFetchCallback(this)) {
            @Override
            protected int getTimeout() {
                return 3000;
            }
        };
        KwThreadPool.runThread(KwThreadPool.JobType.NET, runnable);
    }

    public static StrongLoginManager getInstance() {
        return StrongLoginManager.SingletonHolder.instance;
    }

    public static boolean isLoginRequested() {
        return StrongLoginManager.loginRequested;
    }

    private void processConfigResult(ApiResult result) {
        // On failure every worker runs on its stored config, so a waiting startup check still gets
        // an answer.
        if (!result.isSuccess()) {
            for (StrongLoginWorker config : configs) {
                config.release();
            }
            // 1000 时等回到前台再请求，其他错误直接重试
            configFetched = result.getCode() == 1000;
            if (!configFetched) {
                retryFetch();
            }
            return;
        }

        // Clearing configFetched and removing the observer stops both the foreground config
        // requests and the foreground activation retries.
        configRequested = true;
        configFetched = false;

        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                MessageManager.getInstance().removeTypedObserver(MessageType.localType, activityListener);
            }
        });

        List<PlayConfigBean> configs = (List<PlayConfigBean>) result.getData();
        boolean hasConfig = configs != null &&  !configs.isEmpty();
        KwLogger.debug("StrongLoginMgr", "fetched config success, config size " + (hasConfig ? configs.size() : "0"));


        // Each worker takes the first bean whose type equals its getPriority; e.g. a list with
        // types 2 and 3 updates the workers with those priorities, and every other worker gets a
        // DefaultConfigBean of its own type. So every worker is updated exactly once per
        // successful response.
        for (StrongLoginWorker config : this.configs) {
            boolean found = false;
            if (hasConfig) {
                for (PlayConfigBean cfg : configs) {
                    if (cfg.type == config.getPriority()) {
                        found = true;
                        KwLogger.debug("StrongLoginMgr", "fetched config type " + cfg.type);
                        config.updateConfig(cfg);
                        break;
                    }
                }
            }
            if (!found) {
                PlayConfigBean cfg = new DefaultConfigBean();
                cfg.type = config.getPriority();
                config.updateConfig(cfg);
            }
        }
    }

    /**
     * The track carries the date-range config: time holds the config id, title the description,
     * artist the link. touch evaluates the result once both strategies have reported.
     */
    private void showDateRangeStrategy(StartupLoginResult result,boolean isNeedShow, int noShowType) {
        // A是区间策略
        Track trackA = new Track();
        trackA.setEnabled(isNeedShow);
        trackA.setType(noShowType); // 显示类型
        trackA.setTime(startupRange.getConfigId());
        trackA.setTitle(startupRange.getUiDesc());
        trackA.setArtist(startupRange.getUiUrl());
        result.configA = trackA;
        result.touch();
        KwLogger.debug("StrongLoginMgr", "启动强登-区间策略:{" +
                "isNeedShow:" + isNeedShow +
                ",noShowType:" + noShowType);
    }
    /**
     * Fills configB the same way from the per-cycle startup config.
     */
    private void showStartupStrategy( StartupLoginResult result,boolean isNeedShow, int noShowType) {
        // B是一期策略
        Track trackB = new Track();
        trackB.setEnabled(isNeedShow);
        trackB.setType(noShowType);
        trackB.setTime(startupConfig.getStartupId());
        trackB.setArtist(startupConfig.getConfigDescUrl());
        trackB.setTitle(startupConfig.getConfigDesc());
        result.configB = trackB;
        result.touch();
        KwLogger.debug("StrongLoginMgr", "启动强登-一期策略:{" +
                "isNeedShow:" + isNeedShow +
                ",noShowType:" + noShowType);
    }

    /**
     * 设置是否有强登请求，置为true后只生效一次
     */
    public static void setLoginRequested(boolean loginRequested) {
        // loggingIn is never cleared in this class, so only the first true call sets the flag,
        // while a false call still clears loginRequested.
        if (loginRequested && loggingIn) {
            return;
        }
        StrongLoginManager.loginRequested = loginRequested;
        if (loginRequested) {
            loggingIn = true;
            KwLogger.debug("StrongLoginMgr", "doing login");
        }
    }

    /**
     * Does nothing while a request is in flight, or once the stored flag records a successful
     * activation.
     */
    private void activate() {
        if (activating)
            return;
        if (ConfMgr.getBoolean("stronglogin", "sl_conf_report_activate", false))
            return;
        activating = true;
        String url = NativeStringBridge.getActivateUrl();

        HttpListener listener = new DefaultHttpListener() {

            @Override
            public void onSuccess(OkHttpRequest request, HttpResult result) {
                activating = false;
                activatePending = true;
            }

            @Override
            public void onStart(OkHttpRequest request) {
                activating = false;
                activatePending = true;
            }

            @Override
            public void onComplete(OkHttpRequest request, HttpResult result) {
                activating = false;
                // Only a JSON reply with code 200 stores success and clears activatePending;
                // otherwise pending stays set for a foreground retry. The parser's return value is
                // not used, and parse exceptions are ignored.
                if (!result.ok)
                    return;
                try {
                    new BaseParser<String>() {
                        @Override
                        @Nullable
                        protected ApiResult<String> parseObject(JSONObject obj) {
                            if (null == obj) return null;
                            if (obj.optInt("code") == 200) {
                                ConfMgr.putBoolean("stronglogin", "sl_conf_report_activate", true, false);
                                activatePending = false; // 确认激活成功
                            }
                            return null;
                        }
                    }.parse(result.data);
                } catch (Exception e) {
                    // 解析失败时忽略
                }
            }
        };
        new HttpClient().downloadFile(url, listener);
    }

    public void resetMusicConfig() {
        musicConfig.postStopPlay();
    }

    @Nullable
    public LoginInfo getLoginResult() {
        return musicResult;
    }

    public boolean needMusicLogin(boolean postEvent) {
        return checkMusicLogin(postEvent).isNeedLogin();
    }



    /**
     * nextResult is called twice: first with only the play track set, and that result is dropped;
     * then with the range track added. The second result is returned and also kept in musicResult
     * for getLoginResult.
     */
    public LoginInfo checkMusicLogin(boolean postEvent) {
        Track trackA = musicConfig.buildPlayResult(postEvent);
        Track trackB = playRange.resolveRemainResult(postEvent);
        StrongLoginResultHandler response = new StrongLoginResultHandler();
        response.tag = "isMusicNeedLogin";
        response.normalConfig = trackA;
        response.nextResult();
        response.rangeConfig = trackB;
        LoginInfo finalResult = response.nextResult();
        musicResult = finalResult;
        KwLogger.debug("StrongLoginMgr", "isMusicNeedLogin-A:{" +
                "isNeedShow:" + trackA.isEnabled() +
                ",noShowType:" + trackA.getType() +
                "} B:{" +
                "isNeedShow:" + trackB.isEnabled() +
                ",noShowType:" + trackB.getType() +
                "}");
        return finalResult;
    }

    /**
     * A null callback gets no answer at all.
     */
    public void checkStartupLogin(final LoginCallback callback) {
        KwLogger.debug("StrongLoginMgr", "isStartupNeedLogin()");
        if (callback == null) {
            KwLogger.debug("StrongLoginMgr", "isStartupNeedLogin-callback is null");
            return;
        }
        final StartupLoginResult result = new StartupLoginResult(new StrongLoginListener() {
            @Override
            public void onNeedLogin(boolean isNeedLogin) {
                callback.onNeedLogin(isNeedLogin);
            }

            @Override
            public void setDialogResult(@NonNull LoginInfo result) {
                // Showing the dialog spends one prompt from each startup worker before the caller
                // sees the result; consume2 changes only the stored count.
                if (result.isNeedLogin()) {
                    // 需要展示则消耗剩余次数
                    startupRange.consumeRemain();
                    startupConfig.consume2();
                }
                LoginCallback cb=callback;
                if (cb instanceof StrongLoginListener) {
                    ((StrongLoginListener) cb).setDialogResult(result);
                } else
                    cb.onNeedLogin(result.isNeedLogin());
            }
        });
        // Only these two strategy callbacks call touch on the result, so whichever calls it second
        // makes the result evaluate and deliver.
        startupRange.registerCallback(new StrategyTwoCallback( this, result));
        startupConfig.requestLogin(new StrategyOneCallback( this, result));

    }

    public void clearMusicState() {
        musicConfig.postStartPlay();
    }

    /**
     * Only the first call requests config.
     */
    public void start() {
        if (initiated)
            return;
        initiated = true;
        requestConfig();
    }


}
