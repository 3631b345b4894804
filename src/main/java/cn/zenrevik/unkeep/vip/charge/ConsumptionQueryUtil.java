/*
 * Keeps two per-user sets of song ids in memory: songs that incurred consumption and songs bought
 * under VIP. It answers whether a song id is in the consumption set. The sets are filled from HTTP
 * responses fetched on the thread pool, merged with earlier data and serialized to a per-user
 * file, which is read back when there is no network or a request fails. Login, network-change and
 * timer callbacks all lead into loadData, which either forces both fetches, fetches only the lists
 * not yet fetched successfully, or loads from disk. A single server timestamp is shared by both
 * lists and fed into the next URLs; logout and app exit clear it all.
 */
package cn.zenrevik.unkeep.vip.charge;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.JsonUtil;
import cn.zenrevik.base.util.NativeStringBridge;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StreamUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.userinfo.vip.TemporaryPayHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Lazily created singleton that is also its own timer callback, so each timer tick re-enters
 * loadData.
 */
public class ConsumptionQueryUtil implements KwTimer.KwTimerCallback {

    private static final String LOG_TAG = "ConsumptionQueryUtil";

    /**
     * 300,000 ms between timer starts.
     */
    private static final int TIMER_INTERVAL = 1000 * 60 * 5;//5分钟
    /**
     * 900,000 ms: once the older of the two last request times is at least this old, a tick forces
     * both fetches.
     */
    private static final int LOAD_INTERVAL = 1000 * 60 * 15;//15分钟

    private static ConsumptionQueryUtil instance;

    private static final String KEY_SONGS = "songs";
    private static final String KEY_TIMESTAMP = "timestamp";//时间戳

    private int userId = 0;
    /**
     * Server timestamp from the latest parsed response, shared by both lists. Whichever request
     * parses last sets the value that both URL builders receive next; 0 means no timestamp is
     * held.
     */
    private long timestamp = 0;

    /**
     * Cache files are named by appending the numeric user id to these directory paths, e.g.
     * ".../songconsum/12345".
     */
    private String consumptionDir = DirectoryUtils.getDirectory(10) + "songconsum/";
    private String vipOnlyDir = DirectoryUtils.getDirectory(10) + "viponlyconsum/";
    // 歌曲消耗
    private @NonNull volatile HashSet<String> consumptionSongs = new HashSet<>();
    // vip已购歌曲
    private @NonNull volatile HashSet<String> boughtSongsByVip = new HashSet<>();


    /**
     * Per list: Requesting blocks a second concurrent fetch, Waiting records that a fetch was
     * asked for meanwhile, RequestSucceeded lets a non-forced loadData skip the list, and Loaded
     * marks that the disk cache has been read once.
     */
    private boolean consumptionRequesting = false;
    private boolean boughtSongsByVipRequesting = false;

    private boolean consumptionRequestSucceeded = false;
    private boolean boughtSongsByVipRequestSucceeded = false;

    private boolean consumptionWaiting = false;
    private boolean boughtSongsByVipWaiting = false;

    private volatile boolean consumptionLoaded = false;
    private volatile boolean boughtSongsByVipLoaded = false;

    /**
     * elapsedRealtime of the last finished request, success or failure; 0 until then, which makes
     * the first tick's age equal the full uptime.
     */
    private long consumptionRequestTime = 0;
    private long boughtSongsByVipRequestTime = 0;

    private KwTimer timer = null;

    private final login.LoginObserver loginObserver = new login.LoginObserver() {
        @Override
        public void onLogout(boolean isManual, String sessionId, int userId) {
            // Logout wipes ids, timestamp and both sets so the next user starts from empty.
            clearCache();
        }

        @Override
        public void onLogin(boolean success, String reason, String sessionId) {
            if (success) {
                UserInfo userInfo = UserInfoHelper.getUserInfo();
                // Skipped when login status equals 2. Any login type other than automatic forces
                // both fetches, while an automatic login only fetches lists that have not yet
                // succeeded.
                if (userInfo != null && 2 != userInfo.getLoginStatus()) {
                    KwLogger.info(LOG_TAG, "登录成功，初始化数据 " + userInfo.getLoginType() + " , " + userInfo.getLoginStatus());
                    boolean force = !UserInfo.LOGIN_TYPE_AUTO.equals(userInfo.getLoginType());
                    loadData(force);
                }
            }
        }
    };

    private listener.AppNetworkObserver networkObserver = new listener.AppNetworkObserver() {
        @Override
        public void onAppExit() {
            release();
        }

        @Override
        public void onNetworkStateChanged(boolean available, boolean isWifi) {
            // Regaining connectivity triggers a non-forced load, so lists that already succeeded
            // are not fetched again.
            super.onNetworkStateChanged(available, isWifi);
            KwLogger.info(LOG_TAG, "IAppObserver_NetworkStateChanged state : " + available + " , isWifi : " + isWifi);
            if (available) {
                loadData(false);
            }
        }
    };

    /**
     * Private so getInstance is the only way in; construction registers both observers and starts
     * the timer.
     */
    private ConsumptionQueryUtil() {
        attachMessage();
    }

    private void attachMessage() {
        LegacyLogger.info(LOG_TAG, "attachMessage");
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType, loginObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.localType, networkObserver);
        timestamp = 0;
        startTimer();
    }

    private void loadBoughtSongsByVipFromLocal() {
        KwLogger.info(LOG_TAG, "loadBoughtSongByVipInfoFromLocal");
        // A null result (no user id, no file, unreadable file) leaves the current set untouched.
        HashSet<String> cache = readCache(vipOnlyDir);
        if (cache != null) {
            boughtSongsByVip = cache;
        }
    }

    private void loadConsumptionInfoFromLocal() {
        KwLogger.info(LOG_TAG, "loadConsumptionInfoFromLocal");
        HashSet<String> cache = readCache(consumptionDir);
        if (cache != null) {
            consumptionSongs = cache;
        }
    }

    /**
     * Called off the main path when offline; each ensure method reads its file at most once.
     */
    private void loadDataFromLocal() {
        KwLogger.info(LOG_TAG, "loadDataFromLocal");
        ensureConsumptionInfoLoaded();
        ensureBoughtSongsByVipLoaded();
    }

    /**
     * Prefers the logged-in uid and falls back to the temporary pay uid when that is not positive.
     * If user info is null, the previous userId stays as the starting value.
     */
    private void refreshUserId() {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        if (userInfo != null) {
            userId = userInfo.getUid();
        }
        if (userId <= 0) {
            KwLogger.info(LOG_TAG, "ConsumptionQuery_uid: from getLocalPayUserId");
            userId = TemporaryPayHelper.getTemporaryPayUid();
        }
        KwLogger.info(LOG_TAG, "ConsumptionQuery_uid: " + userId);
    }

    /**
     * Flags are reset inside a MessageManager subscriber's call(). If a fetch arrived while this
     * request ran, exactly one follow-up fetch starts, so any number of calls during a request
     * collapse into one.
     */
    private void onBoughtSongsByVipRequestDone(final boolean success) {
        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                boughtSongsByVipRequesting = false;
                boughtSongsByVipRequestSucceeded = success;
                boughtSongsByVipRequestTime = SystemClock.elapsedRealtime();
                if (boughtSongsByVipWaiting) {
                    KwLogger.info(LOG_TAG, "isBoughtSongByVipInfoWaiting true go");
                    boughtSongsByVipWaiting = false;
                    fetchBoughtSongsByVip();
                }
            }
        });


    }

    private void onConsumptionRequestDone(final boolean success) {
        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                consumptionRequesting = false;
                consumptionRequestSucceeded = success;
                consumptionRequestTime = SystemClock.elapsedRealtime();
                if (consumptionWaiting) {
                    KwLogger.info(LOG_TAG, "isConsumptionInfoWaiting true go");
                    consumptionWaiting = false;
                    fetchConsumptionInfo();
                }
            }
        });
    }

    /**
     * Strips the first and last characters and splits on commas without JSON parsing, e.g.
     * "[11,22]" gives ["11","22"]. "[]" gives a one-element list holding an empty string, and
     * input shorter than 2 characters gives null.
     */
    private List<String> parseSongList(String jsonList) {
        if (jsonList == null) {
            return null;
        }

        int len = jsonList.length();
        if (len < 2) {
            return null;
        }
        // 去掉'[',']'然后按','分割解析
        jsonList = jsonList.substring(1, len - 1);
        return Arrays.asList(jsonList.split(","));
    }

    /**
     * @param result 接口结果
     * @param url    请求URL
     */
    private List<String> parseResponse(Map<String, String> result, String url) {
        // 请求需要和当前用户一致
        if (!url.contains("" + userId)) {
            LegacyLogger.info(LOG_TAG, "请求与当前用户不一致，id：" + userId + "  url:" + url);
            return null;
        }

        List<String> list = parseSongList(result.get(KEY_SONGS));
        if (list != null) {
            LegacyLogger.info(LOG_TAG, "数据解析成功");
            String timestampStr = result.get(KEY_TIMESTAMP);
            if (TextUtils.isEmpty(timestampStr)) {
                LegacyLogger.info(LOG_TAG, "时间戳为空");
            } else {
                timestamp = StringUtils.parseLong(timestampStr != null ? timestampStr : "0");
                LegacyLogger.info(LOG_TAG, "timeStamp:" + timestamp);
            }
            return list;
        } else {
            LegacyLogger.info(LOG_TAG, "数据解析失败");
            return null;
        }
    }

    // 请求vip已购歌曲
    private void requestBoughtSongsByVip(String url) {

        HttpClient httpClient = new HttpClient();
        httpClient.setTimeout(1000 * 10);
        HttpResult httpResult = httpClient.syncGet(url);
        boolean isOk = httpResult.isOk();
        if (isOk) {
            String result = httpResult.dataToUtf8String();
            if (!TextUtils.isEmpty(result)) {
                Map<String, String> stringStringMap = JsonUtil.jsonToMap(result);
                if (stringStringMap != null) {
                    List<String> list = parseResponse(stringStringMap, url);
                    if (list != null) {
                        // Read after parseResponse may have set it, so the set is reset only when
                        // no timestamp is held even after this response; otherwise new ids are
                        // added to the existing set.
                        if (timestamp == 0) {
                            boughtSongsByVip = new HashSet<>();
                        }
                        // A copy is merged and then assigned, and that same copy is written to
                        // disk.
                        HashSet<String> oldSongs = new HashSet<>(boughtSongsByVip);
                        oldSongs.addAll(list);
                        boughtSongsByVip = oldSongs;
                        writeToFile(vipOnlyDir, oldSongs);
                        onBoughtSongsByVipRequestDone(true);
                        return;
                    }
                } else {
                    KwLogger.error(LOG_TAG, "requestBoughtSongByVipInfo mBoughtSongByVipResultMap is null ");
                }
            }
        }
        // On any failure the disk cache is read once, so queries still have data after a failed
        // first request.
        ensureBoughtSongsByVipLoaded();
        onBoughtSongsByVipRequestDone(false);
    }

    // 请求了哪些歌曲产生了消耗
    private void requestConsumptionInfo(String url) {
        HttpClient httpClient = new HttpClient();
        HttpResult httpResult = httpClient.syncGet(url);
        boolean isOk = httpResult.isOk();
        if (isOk) {
            String result = httpResult.dataToUtf8String();
            if (!TextUtils.isEmpty(result)) {
                Map<String, String> stringStringMap = JsonUtil.jsonToMap(result);
                if (stringStringMap != null) {
                    List<String> list = parseResponse(stringStringMap, url);
                    if (list != null) {
                        // Resets only if the timestamp is still zero after parsing; see the
                        // matching step in requestBoughtSongsByVip.
                        if (timestamp == 0) {
                            consumptionSongs = new HashSet<>();
                        }
                        HashSet<String> oldSongs = new HashSet<>(consumptionSongs);
                        oldSongs.addAll(list);
                        consumptionSongs = oldSongs;
                        writeToFile(consumptionDir, oldSongs);
                        onConsumptionRequestDone(true);
                        return;
                    }
                } else {
                    KwLogger.error(LOG_TAG, "requestConsumptionInfo mResultMap is null ");
                }
            }
        }
        ensureConsumptionInfoLoaded();
        onConsumptionRequestDone(false);
    }


    /**
     * Also refreshes userId, falling back to the temporary pay uid. Returns null when no positive
     * id exists or when opening or deserializing fails for any reason, including a missing file.
     */
    private HashSet<String> readCache(String dir) {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        if (userInfo != null) {
            userId = userInfo.getUid();
        }

        if (userId <= 0) {
            userId = TemporaryPayHelper.getTemporaryPayUid();
            if (userId <= 0) {
                return null;
            }
        }

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            String fileName = dir + userId;
            fis = new FileInputStream(fileName);
            ois = new ObjectInputStream(fis);
            HashSet<String> set = (HashSet<String>) ois.readObject();
            KwLogger.info(LOG_TAG, "缓存载入成功");
            return set;
        } catch (Exception e) {
            KwLogger.info(LOG_TAG, "缓存载入失败");
        } finally {
            noop();
            StreamUtils.closeQuietly(ois);
            StreamUtils.closeQuietly(fis);
        }
        return null;
    }

    /**
     * Runs on app exit; both observers are detached after the cache is cleared.
     */
    private void release() {
        LegacyLogger.info(LOG_TAG, "release");
        clearCache();
        MessageManager.getInstance().removeTypedObserver(MessageType.emptyType, loginObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.localType, networkObserver);
    }

    /**
     * The URL is built from the current timestamp before the in-flight check, and an empty URL
     * drops the request without setting the waiting flag.
     */
    private void fetchBoughtSongsByVip() {
        final String url = NativeStringBridge.getBoughtSongsUrl(timestamp);
        LegacyLogger.info(LOG_TAG, "BoughtSongByVip_URL:" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only one request per list runs at a time; the waiting flag replays this call when the
        // current request finishes.
        if (boughtSongsByVipRequesting) {
            boughtSongsByVipWaiting = true;
            KwLogger.info(LOG_TAG, "requestBoughtSongByVipInfo is requesting, wait");
            return;
        }
        boughtSongsByVipRequesting = true;
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                requestBoughtSongsByVip(url);
            }
        });
    }

    /**
     * Same guard and dispatch as fetchBoughtSongsByVip, for the consumption list.
     */
    private void fetchConsumptionInfo() {
        final String url = NativeStringBridge.getConsumptionUrl(timestamp);
        KwLogger.info(LOG_TAG, "ConsumptionInfo_URL:" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (consumptionRequesting) {
            consumptionWaiting = true;
            KwLogger.info(LOG_TAG, "requestConsumptionInfo is requesting, wait");
            return;
        }
        consumptionRequesting = true;
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                requestConsumptionInfo(url);
            }
        });
    }

    private void noop() {
    }

    /**
     * Reuses one KwTimer; an existing timer is stopped before start so only one schedule is
     * active.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new KwTimer(this);
            timer.setCallback(this);
        } else {
            timer.stop();
        }
        timer.start(TIMER_INTERVAL);
        LegacyLogger.info(LOG_TAG, "计时器开启");
    }

    /**
     * The flag is set even when the file was missing, so a failed read is not retried until
     * something resets it.
     */
    private void ensureBoughtSongsByVipLoaded() {
        if (!boughtSongsByVipLoaded) {
            loadBoughtSongsByVipFromLocal();
            boughtSongsByVipLoaded = true;
        }
    }

    private void ensureConsumptionInfoLoaded() {
        if (!consumptionLoaded) {
            loadConsumptionInfoFromLocal();
            consumptionLoaded = true;
        }
    }

    /**
     * Creates the directory if needed and overwrites the file dir + userId with the serialized
     * set. Returns false for a null set or any exception.
     */
    private boolean writeToFile(String dir, HashSet<String> songSet) {
        if (songSet == null) {
            return false;
        }
        File _file = new File(dir);
        if (!_file.exists()) {
            try {
                _file.mkdirs();
            } catch (Exception e) {
                KwLogger.error(LOG_TAG, "writeToFile 创建文件夹失败 dirPath ： " + dir);
                return false;
            }
        }

        ObjectOutputStream os = null;
        FileOutputStream fos = null;
        try {
            String fileName = dir + userId;
            File file = new File(fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(fileName);
            os = new ObjectOutputStream(fos);
            os.writeObject(songSet);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            KwLogger.error(LOG_TAG, "writeToFile 写入失败 msg ： " + e.getMessage());
            return false;
        } finally {
            StreamUtils.closeQuietly(fos);
            StreamUtils.closeQuietly(os);
        }
    }

    /**
     * Snapshots the in-memory set and writes it on a NORMAL pool thread, persisting ids added by
     * recordBoughtSong or addBoughtSongs.
     */
    public void flushBoughtSongsToFile() {
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                HashSet<String> set = new HashSet<>(boughtSongsByVip);
                writeToFile(vipOnlyDir, set);
            }
        });
    }

    /**
     * Also stops the timer.
     */
    private void clearCache() {
        userId = 0;
        timestamp = 0;
        consumptionSongs.clear();
        boughtSongsByVip.clear();
        LegacyLogger.info(LOG_TAG, "缓存已清空");
        if (timer != null) {
            timer.stop();
            LegacyLogger.info(LOG_TAG, "计时器停止");
        }
        noop();
    }

    /**
     * Class-level lock makes creation happen once; the first call registers observers and starts
     * the timer.
     */
    public static ConsumptionQueryUtil getInstance() {
        synchronized (ConsumptionQueryUtil.class) {
            LegacyLogger.info(LOG_TAG, "getInstance");
            if (instance == null) {
                instance = new ConsumptionQueryUtil();
            }
            return instance;
        }
    }

    private boolean checkSongInSet(long songId, HashSet<String> songSet) {
        boolean exist = false;
        // Answers only when the logged-in uid equals the cached userId, or, when logged out, a
        // positive id such as the temporary pay uid is held. Any other case returns false.
        if ((UserInfoHelper.isLogin() && UserInfoHelper.getUserInfo() != null && UserInfoHelper.getUserInfo().getUid() == userId) ||
                (!UserInfoHelper.isLogin() && userId > 0)) {
            if (songSet == null)
                return false;
            try {
                // Ids are stored as decimal strings, so songId 123 is looked up as "123".
                exist = songSet.contains(String.valueOf(songId));
            } catch (Exception e) {

            }
            if (exist) {
                LegacyLogger.info(LOG_TAG, "查询成功，id:" + songId);
            } else {
                LegacyLogger.info(LOG_TAG, "查询失败，id:" + songId);
            }
            noop();
            return exist;
        } else {
            LegacyLogger.info(LOG_TAG, "查询失败，未登录，id:" + songId);
            noop();
            return false;
        }
    }

    public boolean isSongConsumed(long songId) {
        return checkSongInSet(songId, consumptionSongs);
    }

    /**
     * Online with a positive uid: force starts both fetches, otherwise only lists without a
     * successful request are fetched. Offline: the disk caches are read on an IMMEDIATELY pool
     * thread if either is not yet loaded.
     */
    public void loadData(boolean force) {

        final boolean networkAvailable = NetworkStateUtil.isNetworkAvailable();
        KwLogger.info(LOG_TAG, "loadData_force : " + force + ", available : " + networkAvailable);


        if (networkAvailable) {
            refreshUserId();
            if (userId > 0) {
                if (force) {
                    fetchConsumptionInfo();
                    fetchBoughtSongsByVip();
                } else {
                    if (!consumptionRequestSucceeded) {
                        fetchConsumptionInfo();
                    } else {
                        KwLogger.info(LOG_TAG, "loadData_isConsumptionInfoRequestSuccess true");
                    }
                    if (!boughtSongsByVipRequestSucceeded) {
                        fetchBoughtSongsByVip();
                    } else {
                        KwLogger.info(LOG_TAG, "loadData_isBoughtSongByVipInfoRequestSuccess true");
                    }
                }
            } else {
                KwLogger.info(LOG_TAG, "loadData curUid<=0 stop");
            }
        } else {
            if (!consumptionLoaded || !boughtSongsByVipLoaded) {
                KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
                    @Override
                    public void run() {
                        loadDataFromLocal();
                    }
                });
            }
        }

    }

    /**
     * Only the in-memory set changes, and only when useFlow is true; call flushBoughtSongsToFile
     * to persist.
     */
    public void recordBoughtSong(long songId, boolean useFlow) {
        String id = String.valueOf(songId);
        if (useFlow) {
            HashSet<String> oldSongs = new HashSet<>(boughtSongsByVip);
            oldSongs.add(id);
            boughtSongsByVip = oldSongs;
        }
        noop();
    }

    @Override
    public void onTimerTick(KwTimer kwTimer) {
        // Uses the older of the two request times. E.g. times 1,000,000 and 1,500,000 at now
        // 1,950,000 give an age of 950,000 ≥ 900,000, so the tick forces both fetches.
        long oldest = Math.min(consumptionRequestTime, boughtSongsByVipRequestTime);
        boolean force = SystemClock.elapsedRealtime() - oldest >= LOAD_INTERVAL;
        loadData(force);
    }

    /**
     * Takes the same bracketed, comma-separated format as the server list and merges it by
     * copy-and-swap; nothing is written to disk here.
     */
    public void addBoughtSongs(String json) {
        List<String> list = parseSongList(json);
        if (list != null) {
            HashSet<String> oldSongs = new HashSet<>(boughtSongsByVip);
            oldSongs.addAll(list);
            boughtSongsByVip = oldSongs;
            LegacyLogger.info(LOG_TAG, "添加失败，id:" + json);
        } else {
            LegacyLogger.info(LOG_TAG, "添加成功,id：" + json);
        }

    }
}
