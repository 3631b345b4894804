/*
 * Fetches audio ads for the music player, turns the first returned ad into a playable Music entry,
 * downloads its cover image and reports start, quartile, click, skip and error events to tracking
 * URLs. onMusicChanged requests ads on a network thread. parseAdResponse fills adList and starts
 * the cover download. loadAd then builds currentMusic and registers playStatusListener, and
 * startAd shows the icon and cover and sends start tracking. Skip, complete or error callbacks
 * report their event and end in resetAdState. Most methods first test a SwordSwitches bit and,
 * when SwordProxy reports support, return the proxy's result instead of running their body.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpUtil;
import cn.zenrevik.base.http.ok.OkHttpRequest;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AdSwitchUtil;
import cn.zenrevik.base.util.DefaultHttpListener;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.mod.lyric.Lyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.service.PlayDelegate;

import admodel.AdAction;
import admodel.AdExtra;
import admodel.AdIcon;
import admodel.AdItem;
import admodel.AdRequest;
import admodel.PlaySite;

import ad.AdPlayListener;

import app.core.ModuleRegistry;
import app.core.ServiceLocator;

import cn.zenrevik.base.messagemgr.MessageIds;


import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import listener.LyricDownloadListener;
import listener.MusicChangeListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯广告管理
 */
public class TencentAdManager implements AdPlayListener {

    /**
     * The two default tracking URLs are declared before instance, so they are already set when the
     * singleton's field initializers copy them into failTrackingUrl and iconTrackingEvent.
     */
    private static String defaultFailTrackingUrl = HttpUtil.getScheme() + "ad.tencentmusic.com/track/getAdFail";
    private static String defaultIconTrackingUrl = HttpUtil.getScheme() + "ad.tencentmusic.com/track/heap";
    /**
     * Eagerly created singleton. Its constructor runs during class initialization, so the lyrics
     * observer is registered as soon as the class is first touched.
     */
    private static TencentAdManager instance = new TencentAdManager();
    /**
     * The three quartile flags make each progress event fire at most once per ad. loadAd clears
     * them whenever a new ad is prepared.
     */
    private boolean firstQuartileSent;
    private boolean midpointSent;
    private boolean thirdQuartileSent;
    /**
     * Ads parsed from the latest response. Only index 0 is ever used, and onMusicChanged and
     * resetAdState set it back to null.
     */
    private List<AdItem> adList;
    private AdItem currentAd;
    private Music currentMusic;
    /**
     * Written from network-thread callbacks and read on the player's callbacks, hence volatile.
     */
    private volatile boolean adPlaying;
    /**
     * True only after the cover download completed with an OK result. prepareNextAd and loadCover
     * both require it before they use the cover file.
     */
    private volatile boolean coverReady;
    private static File coverFile;
    /**
     * Read by getAdCount. Nothing in this class adds to it.
     */
    private LinkedList<AdIcon> pendingIcons = new LinkedList<>();
    /**
     * Minimum gap between ads, in seconds. The default 1800 becomes 1,800,000 ms in
     * onMusicChanged.
     */
    private int frequencyPeriod = 1800;
    /**
     * Wall-clock millis of the last normally completed ad. Its initial 0 makes the first frequency
     * check pass.
     */
    private long lastAdTime = 0;
    private String failTrackingUrl = defaultFailTrackingUrl;
    private int maxIcons = 5;
    private int carouselPeriod = 3000;
    private int spreadPeriod = 3000;
    private String iconTrackingEvent = defaultIconTrackingUrl;
    /**
     * Reused for every ad request. Worker threads mutate it only inside synchronized (adRequest)
     * blocks.
     */
    private AdRequest adRequest = new AdRequest();
    /**
     * At most this many entries from the recent-play list are sent with each request.
     */
    private int maxPlaylistSize = 2;

    private TencentAdManager() {
        // lyricListener is an instance field initializer, and those run before the constructor
        // body, so it is non-null here even though it is declared further down.
        MessageManager.getInstance().addTypedObserver(MessageIds.OBSERVER_LYRICS, lyricListener);
    }

    /**
     * Lazily creates the cover File in DirectoryUtils directory 24 and caches it in a static
     * field, so every caller shares one path. The file on disk is created only by downloadCover.
     */
    private static File getCoverFile() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[197] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 1581);
            if (proxyResult.isSupported)
                return (File) proxyResult.result;
        }
        if (coverFile == null) {
            coverFile = new File(DirectoryUtils.getDirectory(24), "tad_cover");
        }
        return coverFile;
    }

    public static TencentAdManager getInstance() {
        return instance;
    }

    /**
     * Clears any previous cover and, when the ad has a cover URL, downloads it to the shared cover
     * file with a 15 s timeout. An ad whose action requires a cover is abandoned through
     * resetAdState when the URL is empty or the download fails.
     */
    private void downloadCover(final AdItem item) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[218] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(item, this, 1748);
            if (proxyResult.isSupported)
                return;
        }
        final File file = getCoverFile();
        // The old file is deleted and coverReady is dropped before the new request starts. This
        // keeps prepareNextAd and loadCover from picking up a stale image from an earlier ad.
        file.delete();
        coverReady = false;
        if (item != null && item.action != null) {
            if (!TextUtils.isEmpty(item.action.coverUrl)) {
                HttpClient httpClient = new HttpClient();
                httpClient.setTimeout(15000L);
                httpClient.startSimpleRequest(item.action.coverUrl, file.getAbsolutePath(), new DefaultHttpListener() {
                    @Override
                    public void onSuccess(OkHttpRequest request, HttpResult result) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[191] >> 5 & 1) > 0) {
                            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{request, result}, this, 1534);
                            if (proxyResult.isSupported)
                                return;
                        }
                        if (item.action.isCoverRequired()) {
                            resetAdState();
                            file.delete();
                        }
                    }

                    @Override
                    public void onComplete(OkHttpRequest request, HttpResult result) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[190] >> 7 & 1) > 0) {
                            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{request, result}, this, 1528);
                            if (proxyResult.isSupported)
                                return;
                        }
                        // coverReady is set only here. A null or non-OK result leaves it false, so
                        // an ad that requires a cover can never reach loadAd.
                        if (result != null && result.isOk()) {
                            coverReady = true;
                        } else {
                            if (item.action.isCoverRequired()) {
                                resetAdState();
                                file.delete();
                            }
                        }
                    }
                });
            } else {
                // With no cover URL, an optional cover is simply absent and the ad can still play.
                // A required one cancels the whole ad.
                if (item.action.isCoverRequired()) {
                    resetAdState();
                }
            }
        }
    }

    /**
     * Produces "tencentAd:" followed by the error's ordinal and name, so a constant at ordinal 3
     * yields "tencentAd:3:" plus its name. A null code yields "tencentAd:PlayerError".
     */
    public static String buildErrorMessage(PlayDelegate.ErrorCode code) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[215] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(code, null, 1726);
            if (proxyResult.isSupported)
                return (String) proxyResult.result;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("tencentAd:");
        if (code != null) {
            sb.append(code.ordinal());
            sb.append(":");
            sb.append(code.name());
        } else {
            sb.append("PlayerError");
        }
        return sb.toString();
    }

    private void prepareAdIcon() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[225] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1801);
            if (proxyResult.isSupported)
                return;
        }
        onPrepareAd(currentAd);
    }

    /**
     * Source type 2 is the marker prepareNextAd stamps on the synthetic ad Music, which tells ad
     * entries apart from regular tracks.
     */
    public static boolean isAdMusic(Music music) {
        return music != null && music.sourceType == 2;
    }

    /**
     * Stricter than hasAdContent: the ad must also carry an audio icon, which showAdIcon and
     * closeAllIcons dereference.
     */
    private boolean hasAdInfo(AdItem item) {
        return item != null && item.audio != null
                && item.audio.icon != null;
    }

    /**
     * Called from startAd. If the downloaded cover exists and is a real image, its path is
     * published as a SUCCESS head-picture status and the view trackings fire. Otherwise listeners
     * get FAILED for a bad or unreadable file, or NONE when no cover is ready.
     */
    private void loadCover(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[222] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, this, 1777);
            if (proxyResult.isSupported)
                return;
        }
        File coverFile = getCoverFile();
        if (coverReady && coverFile.exists()) {
            try {
                boolean loaded = FileUtils.isImageFile(coverFile.getAbsolutePath());
                if (loaded) {
                    sendDownloadStatus(LyricsDefine.DownloadStatus.SUCCESS, coverFile.getAbsolutePath());
                    // 展示上报
                    if (currentAd != null && currentAd.action != null) {
                        // The view URL is tagged action=view, while the impression URL is sent
                        // without an action.
                        trackEvent(currentAd.action.viewTrackingUrl, "view");
                        trackEvent(currentAd.action.viewImpressionUrl, null);
                    }
                } else {
                    notifyDownloadFailed(LyricsDefine.DownloadStatus.FAILED);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                notifyDownloadFailed(LyricsDefine.DownloadStatus.FAILED);
            }
        } else {
            notifyDownloadFailed(LyricsDefine.DownloadStatus.NONE);
        }
    }

    /**
     * Restores the icon settings and ad domain from ConfMgr, falling back to the field defaults.
     * It is used when the network is down, when the cached config is still fresh, or when
     * fetchGlobalConfig fails.
     */
    private void loadLocalGlobalConfig() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[228] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1830);
            if (proxyResult.isSupported)
                return;
        }
        maxIcons = ConfMgr.getInt("ad", "ad_maxicon", 5);
        carouselPeriod = ConfMgr.getInt("ad", "ad_carouseliconperiod", 3000);
        spreadPeriod = ConfMgr.getInt("ad", "ad_spreadiconperiod", 3000);
        iconTrackingEvent = ConfMgr.getString("ad", "ad_icontrackingevent", defaultIconTrackingUrl);
        String adDomain = ConfMgr.getString("ad", "ad_domain", "");
        // An empty stored domain leaves ActionResult's current domain untouched.
        if (!TextUtils.isEmpty(adDomain)) {
            ActionResult.setAdDomain(adDomain);
            LegacyLogger.info("kuwolog", "kuwolog adDomain: " + adDomain);
        }
        LegacyLogger.info("kuwolog", "kuwolog localGlobalConf");
    }

    /**
     * Restores the frequency period, in seconds, and the fail-tracking URL from ConfMgr, with the
     * same fallbacks as the field initializers.
     */
    private void loadLocalPosConfig() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[229] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1839);
            if (proxyResult.isSupported)
                return;
        }
        frequencyPeriod = ConfMgr.getInt("ad", "ad_frequencycontrolperiod", 1800);
        failTrackingUrl = ConfMgr.getString("ad", "ad_failtracking", defaultFailTrackingUrl);
        LegacyLogger.info("kuwolog", "kuwolog localPosConfig");
    }

    private boolean hasAdContent(AdItem item) {
        return item != null && item.audio != null;
    }

    /**
     * Requires item.audio.icon to be non-null, because the icon URL is read from it. showAdIcon
     * guarantees this through hasAdInfo.
     */
    public static AdIcon buildAdIcon(AdItem item) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[224] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(item, null, 1796);
            if (proxyResult.isSupported)
                return (AdIcon) proxyResult.result;
        }
        AdIcon icon = new AdIcon();
        String url = item.audio.icon.imageUrl;
        System.currentTimeMillis();
        return icon;
    }

    /**
     * Builds currentMusic from the first ad and returns true only when a playable ad exists. The
     * list must be non-empty, the first item non-null, a required cover downloaded and present,
     * and the audio URL non-empty. The list is not consumed, so repeated calls pick the same ad.
     */
    private boolean prepareNextAd() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[205] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1641);
            if (proxyResult.isSupported)
                return (boolean) proxyResult.result;
        }
        if (adList == null || adList.isEmpty()) {
            return false;
        }

        currentAd = adList.get(0);
        if (currentAd == null) {
            return false;
        }
        if (currentAd.action != null && currentAd.action.isCoverRequired()) {
            File coverFile = getCoverFile();
            if (!coverReady || !coverFile.exists()) {
                return false;
            }
        }
        if (currentAd.audio == null
                || TextUtils.isEmpty(currentAd.audio.url)) {
            return false;
        }
        // rid -1 and sourceType 2 mark the entry as an ad: isAdMusic checks the source type, and
        // the request builder skips recent items with negative rid. duration is copied as given,
        // and onPlayProgress treats it as seconds.
        currentMusic = new Music();
        currentMusic.rid = -1;
        currentMusic.sourceType = 2;
        currentMusic.playUrl = currentAd.audio.url;
        currentMusic.duration = currentAd.audio.duration;
        currentMusic.name = currentAd.title;
        currentMusic.artist = currentAd.artist;
        return true;
    }

    /**
     * Opens the landing URL in AdOpenActivity when there is one, otherwise shows dialogText if
     * present. With no MainActivity nothing is shown. Click tracking still fires in every case
     * except a null action.
     */
    public static void openAdPage(AdAction action) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[233] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(action, null, 1871);
            if (proxyResult.isSupported)
                return;
        }
        if (action == null) {
            return;
        }
        String adUrl = "";
        MainActivity mainActivity = MainActivity.M();
        if (mainActivity != null) {
            if (TextUtils.isEmpty(action.landingUrl)) {
                if (!TextUtils.isEmpty(action.dialogText)) {
                    DialogUtils.showTextDialog(mainActivity, action.dialogText);
                }
            } else {
                mainActivity.startActivity(new Intent(mainActivity, AdOpenActivity.class).putExtra("url", action.landingUrl));
            }
        }
        if (action.clickTrackingUrl != null) {
            trackEvent(action.clickTrackingUrl, null);
            adUrl = action.clickTrackingUrl;
        }
        if (action.clickImpressionUrl != null) {
            trackEvent(action.clickImpressionUrl, null);
        }
        LegacyLogger.info("kuwolog", "kuwolog openAdPage: " + adUrl);
    }

    /**
     * Every report funnels through here. A non-empty action becomes the parameter string
     * "action=<action>", and an empty or null action sends no parameter.
     */
    public static void trackEvent(String url, String action) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[232] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{url, action}, null, 1861);
            if (proxyResult.isSupported)
                return;
        }
        AdReporter.report(url, !TextUtils.isEmpty(action) ? "action=" + action : null);

    }

    /**
     * Parses the ad JSON and replaces adList. If the response is empty or unparsable, the request
     * URL from the "Error" field is hit with the RetCode; RetCode defaults to -1 when absent. On
     * success the first ad's cover download starts.
     */
    private void parseAdResponse(String ret) throws JSONException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[204] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(ret, this, 1637);
            if (proxyResult.isSupported)
                return;
        }
        JSONObject jsonObject = new JSONObject(ret);
        // CurrentTime is in seconds: 1,700,000,000 becomes 1,700,000,000,000 ms. It replaces the
        // local clock only when it is positive and ahead of the device time.
        long serverTime = jsonObject.optLong("CurrentTime") * 1000;
        Date nowDate = new KwDate();
        if (nowDate.getTime() < serverTime && serverTime > 0) {
            nowDate = new KwDate();
            nowDate.setTime(serverTime);
        }
        String trackUrl = jsonObject.optString("Error", "");
        int responseRetCode = jsonObject.optInt("RetCode", -1);

        JSONArray adArray = jsonObject.optJSONArray("Ad");

        if (adArray == null || adArray.length() == 0) {
            trackEvent(trackUrl, "ResponseNoAdRetCode:" + responseRetCode);
            return;
        }

        adList = DailyRecommendView.parseAdList(adArray);
        if (adList == null) {
            trackEvent(trackUrl, "ResponseErrorRetCode:" + responseRetCode);
            return;
        }
        // Items that start before now are passed over. For the others, an end time already before
        // now together with missing audio or creative is reported as a response error. No item is
        // removed from adList here.
        for (AdItem item : adList) {
            Date start = new KwDate();
            start.setTime(item.startTime);
            if (start.before(nowDate)) {
                continue;
            }
            Date end = new KwDate();
            end.setTime(item.endTime);
            if (end.before(nowDate)) {
                if (item.audio == null || item.creative == null) {
                    trackEvent(trackUrl, "ResponseErrorRetCode:" + responseRetCode);
                }
            }
        }
        if (adList != null && !adList.isEmpty()) {
            downloadCover(adList.get(0));
        }
    }

    /**
     * Thin alias of trackEvent, used for the audio trackingUrl lifecycle events.
     */
    public static void trackAdEvent(String url, String event) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[232] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{url, event}, null, 1858);
            if (proxyResult.isSupported)
                return;
        }
        trackEvent(url, event);
    }

    /**
     * Ends the current ad: it drops the ad list, the synthetic Music and the current ad, and
     * unregisters the progress/resume listener that loadAd added. coverReady and the quartile
     * flags are left alone; onMusicChanged and loadAd reset those.
     */
    private void resetAdState() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[205] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1646);
            if (proxyResult.isSupported)
                return;
        }
        adPlaying = false;
        adList = null;
        currentMusic = null;
        currentAd = null;
        MessageManager.getInstance().removeTypedObserver(MessageType.retryType, playStatusListener);
    }

    /**
     * Runs on a NET pool thread, so the caller returns at once. On success the icon settings,
     * domain, fetch time and period are written back to ConfMgr for the freshness check in
     * refreshConfig. A missing body or any exception falls back to the local values.
     */
    private void fetchGlobalConfig() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[229] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1833);
            if (proxyResult.isSupported)
                return;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[191] >> 3 & 1) > 0) {
                    SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1532);
                    if (proxyResult.isSupported)
                        return;
                }
                try {
                    String url = ActionResult.buildGlobalConfigUrl("C_APK_guanwang", "" + 67821,
                            AppInfo2.loadAndroidIdAsDeviceId());
                    HttpClient client = new HttpClient();
                    client.setTimeout(15000L);
                    HttpResult result = client.syncGet(url);
                    if (result != null && result.data != null) {
                        JSONObject jsonObject = new JSONObject(new String(result.data));
                        String adDomain = jsonObject.optString("adDomain", "");
                        // The server period is in seconds: the default 86400 becomes 86,400,000
                        // ms, one day.
                        long period = jsonObject.optInt("period", 86400) * 1000;
                        JSONObject iconHeap = jsonObject.optJSONObject("iconHeap");
                        // Without an iconHeap object the in-memory icon values are kept and
                        // persisted unchanged.
                        if (iconHeap != null) {
                            maxIcons = iconHeap.optInt("maxIconNb", 5);
                            carouselPeriod = iconHeap.optInt("carouselPeriod", 3000);
                            spreadPeriod = iconHeap.optInt("spreadPeriod", 3000);
                            iconTrackingEvent = iconHeap.optString("trackingEvent", defaultIconTrackingUrl);
                        }
                        ConfMgr.putLong("ad", "ad_gconfigtime", System.currentTimeMillis(), false);
                        ConfMgr.putLong("ad", "ad_gconfigperiod", period, false);
                        ConfMgr.putString("ad", "ad_domain", adDomain, false);
                        ConfMgr.putInt("ad", "ad_maxicon", maxIcons, false);
                        ConfMgr.putInt("ad", "ad_carouseliconperiod", carouselPeriod, false);
                        ConfMgr.putInt("ad", "ad_spreadiconperiod", spreadPeriod, false);
                        ConfMgr.putString("ad", "ad_icontrackingevent", iconTrackingEvent, false);
                        LegacyLogger.info("kuwolog", "kuwolog netGlobalConf url: " + url);
                    } else {
                        loadLocalGlobalConfig();
                    }
                } catch (Throwable e) {
                    loadLocalGlobalConfig();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Counterpart of fetchGlobalConfig for the position settings. It fetches on a NET thread,
     * persists frequencyPeriod, failTrackingUrl and the freshness stamps, and falls back to
     * loadLocalPosConfig on failure.
     */
    private void fetchPosConfig() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[230] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1843);
            if (proxyResult.isSupported)
                return;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[191] >> 1 & 1) > 0) {
                    SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1530);
                    if (proxyResult.isSupported)
                        return;
                }
                try {
                    String url = ActionResult.buildPosConfigUrl(String.valueOf(1021000000), "C_APK_guanwang",
                            String.valueOf(67821));
                    HttpClient client = new HttpClient();
                    client.setTimeout(15000L);
                    HttpResult result = client.syncGet(url);
                    if (result != null && result.data != null) {
                        JSONObject jsonObject = new JSONObject(new String(result.data));
                        long period = jsonObject.optInt("period", 86400) * 1000;
                        JSONObject pos = jsonObject.optJSONObject("pos");
                        // With no pos object the current frequency period and fail URL are
                        // persisted unchanged.
                        if (pos != null) {
                            frequencyPeriod = pos.optInt("frequencyControlPeriod", 1800);
                            failTrackingUrl = pos.optString("getAdFailTracking", defaultFailTrackingUrl);
                        }
                        ConfMgr.putLong("ad", "ad_posgonfigtime", System.currentTimeMillis(), false);
                        ConfMgr.putLong("ad", "ad_posgonfigperiod", period, false);
                        ConfMgr.putInt("ad", "ad_frequencycontrolperiod", frequencyPeriod, false);
                        ConfMgr.putString("ad", "ad_failtracking", failTrackingUrl, false);
                        LegacyLogger.info("kuwolog", "kuwolog netPosConf url: " + url);
                    } else {
                        loadLocalPosConfig();
                    }
                } catch (Throwable e) {
                    loadLocalPosConfig();
                    e.printStackTrace();
                }
            }
        });
    }

    private static void notifyDownloadFailed(LyricsDefine.DownloadStatus status) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[218] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(status, null, 1752);
            if (proxyResult.isSupported)
                return;
        }
        sendDownloadStatus(status, null);
    }

    /**
     * Hands the status and cover path, or null on failure, to the lyrics manager. It then
     * registers a subscriber under OBSERVER_LYRICS whose call() forwards the same pair to its
     * listener's onHeadPic.
     */
    private static void sendDownloadStatus(final LyricsDefine.DownloadStatus status, final String data) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[219] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{status, data}, null, 1756);
            if (proxyResult.isSupported)
                return;
        }
        ModuleRegistry.getLyricsMgr().resolveLyricPath(status, data);
        MessageManager.getInstance().addObserver(MessageIds.OBSERVER_LYRICS, new MessageManager.TypedMessageSubscriber<LyricDownloadListener>() {
            @Override
            public void call() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[191] >> 7 & 1) > 0) {
                    SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1536);
                    if (proxyResult.isSupported)
                        return;
                }
                ob.onHeadPic(status, data);
            }
        });
    }

    private void clearIcons() {
    }

    /**
     * 点击打开广告链接
     */
    public void openAdLink() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[233] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1866);
            if (proxyResult.isSupported)
                return;
        }
        // Only acts while the current Music is the ad entry and the ad has an action, so taps
        // during normal playback do nothing.
        if (isAdMusic(currentMusic) && null != currentAd&&null!=currentAd.action) {
            openAdPage(currentAd.action);
        }
    }

    /**
     * 关闭广告图标
     */
    public void closeAllIcons() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[226] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1810);
            if (proxyResult.isSupported)
                return;
        }
        clearIcons();
        // During an ad, the skip goes to that ad's icon tracking URL. Otherwise it goes to the
        // configured iconTrackingEvent URL.
        if (isAdMusic(currentMusic) && adPlaying) {
            if (currentAd != null && hasAdInfo(currentAd)) {
                TencentAdManager.trackEvent(currentAd.audio.icon.trackingUrl, "skip");
                LegacyLogger.info("kuwolog", "kuwolog closeAllIcons nowpling: " + currentAd.audio.icon.trackingUrl);
            }
        } else {
            trackEvent(iconTrackingEvent, "skip");
            LegacyLogger.info("kuwolog", "kuwolog closeAllIcons noAds: " + iconTrackingEvent);
        }
    }

    public AdExtra getAdExtra() {
        return (currentAd != null && currentAd.extra != null) ? currentAd.extra : null;
    }

    /**
     * Returns the ad's skipTime, which isAdInPlayWindow and showSkipTip treat as seconds, or -1
     * when no ad audio is loaded.
     */
    public int getAdDuration() {
        if (currentAd != null && currentAd.audio != null) {
            return currentAd.audio.skipTime;
        }
        return -1;
    }

    public int getAdCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[230] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1847);
            if (proxyResult.isSupported)
                return (int) proxyResult.result;
        }
        return pendingIcons.size();
    }

    public void onPrepareAd(AdItem adInfo) {
    }

    /**
     * Both conditions are needed: adPlaying alone can stay true briefly while currentMusic is
     * being replaced or reset.
     */
    public boolean isAdPlaying() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[244] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1957);
            if (proxyResult.isSupported)
                return (boolean) proxyResult.result;
        }
        return adPlaying && isAdMusic(currentMusic);
    }

    @Override
    public Music getAdMusic() {
        return currentMusic;
    }

    public void onShowIcon(AdIcon icon) {
    }

    @Override
    public boolean onPlayError(PlayDelegate.ErrorCode code) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[208] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(code, this, 1666);
            if (proxyResult.isSupported)
                return (boolean) proxyResult.result;
        }
        if (isAdPlaying()) {
            adPlaying = false;
            String msg = buildErrorMessage(code);
            if (currentAd != null) {
                trackEvent(currentAd.errorTrackingUrl, msg);
            }
            resetAdState();
            Log.d("kuwolog", msg);
            return true;
        }
        return false;
    }

    @Override
    public boolean onPlayComplete(boolean normal) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[216] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(normal, this, 1731);
            if (proxyResult.isSupported)
                return (boolean) proxyResult.result;
        }
        if (adPlaying) {
            adPlaying = false;
            if (normal && hasAdContent(currentAd)) {
                lastAdTime = System.currentTimeMillis();
                trackAdEvent(currentAd.audio.trackingUrl, "complete");
            }
            resetAdState();
            return true;
        }
        return false;
    }

    /**
     * True while the ad plays and the position is still under the skip time. With skipTime 5 and
     * position 3200 ms, 3200 < 5000 gives true. Without an ad the -1 duration becomes -1000, which
     * an absolute position never falls below.
     */
    public boolean isAdInPlayWindow() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[245] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1963);
            if (proxyResult.isSupported)
                return (boolean) proxyResult.result;
        }
        int duration = getAdDuration() * 1000;
        int position = Math.abs(ServiceLocator.getPlayer().getCurrentPos());
        return isAdPlaying() && position < duration;
    }

    @Override
    public void onPlaySkip() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[217] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1744);
            if (proxyResult.isSupported)
                return;
        }
        if (isAdPlaying()) {
            if (hasAdContent(currentAd)) {
                trackAdEvent(currentAd.audio.trackingUrl, "skip");
                resetAdState();
                LegacyLogger.info("kuwolog", "kuwolog playAdSkip");
            }
        }
    }

    @Override
    public void onMusicChanged(final Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[204] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, this, 1634);
            if (proxyResult.isSupported)
                return;
        }
        adList = null;
        adPlaying = false;
        coverReady = false;
        long period = frequencyPeriod * 1000L;
        // abs keeps a clock moved backwards from blocking ads for the full span of the jump.
        long now = Math.abs(System.currentTimeMillis() - lastAdTime);
        if (AdSwitchUtil.isAdEnabled() && !UserInfoHelper.isCarVip()
                && NetworkStateUtil.isNetworkAvailable()
                && now >= period) {
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
                @Override
                public void run() {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[191] >> 4 & 1) > 0) {
                        SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1533);
                        if (proxyResult.isSupported)
                            return;
                    }
                    // adRequest is shared across overlapping worker threads from rapid track
                    // changes, so its fields are only touched under this lock.
                    synchronized (adRequest) {
                        if (music != null) {
                            if (adRequest.site == null) {
                                adRequest.site = new PlaySite();
                            }
                            // A site with neither list type nor id set gets listType 99 and index
                            // 0 before it is sent.
                            if (adRequest.site.listType == 0
                                    && adRequest.site.listId == 0) {
                                adRequest.site.listIndex = 0;
                                adRequest.site.listType = 99;
                            }
                            LegacyLogger.info("kuwolog", "kuwolog Site.playList: " + adRequest.site);
                        } else {
                            adRequest.site = null;
                            LegacyLogger.info("kuwolog", "kuwolog Site.playList null");
                        }
                    }
                    MusicList lastPlayList = ServiceLocator.getSeldaTia().getListByName("最近播放");
                    String adJson;
                    synchronized (adRequest) {
                    if (adRequest.musicList == null) {
                        adRequest.musicList = new ArrayList<>();
                    } else {
                        adRequest.musicList.clear();
                    }
                    if (lastPlayList != null && lastPlayList.size() > 0) {
                        // Walks the first min(size, maxPlaylistSize) recent entries backwards.
                        // With 5 recent songs and the default 2, i runs 1 then 0. Entries with
                        // negative rid, such as earlier ad entries, are skipped. The new track is
                        // appended last.
                        for (int i = Math.min(lastPlayList.size(), maxPlaylistSize) - 1; i >= 0; i--) {
                            Music item = lastPlayList.getMusic(i);
                            if (item.rid < 0) {
                                continue;
                            }
                            adRequest.musicList.add(item);
                        }
                    }
                    adRequest.musicList.add(music);
                    adJson = DailyRecommendView.toJson(adRequest);
                    }
                    LegacyLogger.error("TencentAudioAdMgr", adJson);
                    try {
                        // The request JSON is URL-encoded and sent as the Request query parameter
                        // of the ad endpoint, with a 15 s timeout.
                        String encodeAdJson = URLEncoder.encode(adJson, "UTF-8");
                        StringBuilder builder = new StringBuilder(ActionResult.getRequestUrl());
                        builder.append("?Request=").append(encodeAdJson);
                        // 拉取广告
                        HttpClient client = new HttpClient();
                        client.setTimeout(15000L);
                        HttpResult result = client.syncGet(builder.toString());
                        if (result != null && result.data != null) {
                            String ret = new String(result.data);
                            parseAdResponse(ret);
                        }
                    } catch (JSONException e) {
                        resetAdState();
                        if (!TextUtils.isEmpty(failTrackingUrl)) {
                            StringBuilder builder = new StringBuilder(failTrackingUrl);
                            if (!failTrackingUrl.endsWith("?")) {
                                builder.append("?");
                            }
                            builder.append("action=jsonError");
                            String message = e.getMessage();
                            if (message != null) {
                                try {
                                    String encodeMsg = URLEncoder.encode(message, "UTF-8");
                                    builder.append("&exception=").append(encodeMsg);
                                } catch (UnsupportedEncodingException ignored) {
                                }
                            }
                            trackEvent(builder.toString(), null);
                        }
                        e.printStackTrace();
                    } catch (Throwable e) {
                        resetAdState();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void onAdStart() {
    }

    /**
     * Sends each quartile once, comparing the position in ms against duration in seconds. For a 30
     * s ad the thresholds are 7500, 15000 and 22500 ms. A large jump can fire several of them in
     * one call.
     */
    public void onPlayProgress(int item, int position, int duration) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[216] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{item, position, duration}, this, 1734);
            if (proxyResult.isSupported)
                return;
        }
        if (isAdPlaying()) {
            if (!firstQuartileSent && position >= currentMusic.duration * 1000 / 4
                    && hasAdContent(currentAd)) {
                trackAdEvent(currentAd.audio.trackingUrl, "firstQuartile");
                firstQuartileSent = true;
            }
            if (!midpointSent && position >= currentMusic.duration * 1000 / 2
                    && hasAdContent(currentAd)) {
                trackAdEvent(currentAd.audio.trackingUrl, "midpoint");
                midpointSent = true;
            }
            if (!thirdQuartileSent && position >= currentMusic.duration * 1000 * 3 / 4
                    && hasAdContent(currentAd)) {
                trackAdEvent(currentAd.audio.trackingUrl, "thirdQuartile");
                thirdQuartileSent = true;
            }
        }
    }

    /**
     * Reports "resume" while an ad with audio data is playing.
     */
    public void onPlayResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[217] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1739);
            if (proxyResult.isSupported)
                return;
        }
        if (isAdPlaying()) {
            if (hasAdContent(currentAd)) {
                trackAdEvent(currentAd.audio.trackingUrl, "resume");
            }
        }
    }

    @Override
    public boolean loadAd() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[207] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1661);
            if (proxyResult.isSupported)
                return (boolean) proxyResult.result;
        }
        adPlaying = prepareNextAd();
        if (adPlaying) {
            MessageManager.getInstance().addTypedObserver(MessageType.retryType, playStatusListener);
            firstQuartileSent = false;
            midpointSent = false;
            thirdQuartileSent = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean startAd() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[207] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1662);
            if (proxyResult.isSupported)
                return (boolean) proxyResult.result;
        }
        if (isAdPlaying()) {
            showAdIcon();
            prepareAdIcon();
            loadCover(currentMusic);
            if (hasAdContent(currentAd)) {
                trackAdEvent(currentAd.audio.trackingUrl, "start");
                trackEvent(currentAd.audio.impressionUrl, null);
            }
            return true;
        }
        return false;
    }

    /**
     * 显示控件
     */
    private void showAdIcon() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[223] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1787);
            if (proxyResult.isSupported)
                return;
        }
        if (hasAdInfo(currentAd)) {
            onShowIcon(buildAdIcon(currentAd));
        }
    }

    /**
     * Without network, both configs come from ConfMgr. Otherwise each is fetched only when its
     * stored time is at least its period old. With the default one-day period, a config fetched 23
     * hours ago is read locally and one fetched 25 hours ago is fetched again. A never-stored time
     * of 0 always forces a fetch.
     */
    public void refreshConfig() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[227] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1824);
            if (proxyResult.isSupported)
                return;
        }
        if (!NetworkStateUtil.isNetworkAvailable()) {
            loadLocalGlobalConfig();
            loadLocalPosConfig();
            return;
        }
        long globalConfigPeriod = ConfMgr.getLong("ad", "ad_gconfigperiod", 24 * 3600 * 1000L);
        long globalConfigTime = ConfMgr.getLong("ad", "ad_gconfigtime", 0L);
        if (Math.abs(System.currentTimeMillis() - globalConfigTime) < globalConfigPeriod) {
            loadLocalGlobalConfig();
        } else {
            fetchGlobalConfig();
        }
        long posConfigPeriod = ConfMgr.getLong("ad", "ad_posgonfigperiod", 24 * 3600 * 1000L);
        long posConfigTime = ConfMgr.getLong("ad", "ad_posgonfigtime", 0L);
        if (Math.abs(System.currentTimeMillis() - posConfigTime) < posConfigPeriod) {
            loadLocalPosConfig();
        } else {
            fetchPosConfig();
        }
    }

    public void showSkipTip() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[245] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1967);
            if (proxyResult.isSupported)
                return;
        }
        // The multiply-then-divide leaves the value unchanged, so skipTime 5 shows 5 seconds, and
        // -1 shows when no ad is loaded.
        ToastUtil.show("广告时间，" + getAdDuration() * 1000 / 1000 + "秒后可跳过");
    }

    private LyricDownloadListener lyricListener = new LyricDownloadListener() {
        @Override
        public void onLyricDownloaded(LyricsDefine.DownloadStatus status, Lyrics root, Lyrics translate, boolean fromCloud) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[192] >> 1 & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{status, root, translate, fromCloud}, this, 1538);
                if (proxyResult.isSupported)
                    return;
            }
            // A lyrics failure counts against the ad only while the ad entry is actually playing
            // and an ad is loaded. It is sent to the ad's error URL as LyricError.
            if (LyricsDefine.DownloadStatus.FAILED == status
                    && isAdMusic(currentMusic) && adPlaying && currentAd != null) {
                trackEvent(currentAd.errorTrackingUrl, "LyricError");
            }
        }
    };

    /**
     * Registered by loadAd and removed by resetAdState, so these forwards reach the manager only
     * for the lifetime of one ad.
     */
    private MusicChangeListener playStatusListener = new MusicChangeListener() {
        @Override
        public void onPlayStart() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[192] >> 7 & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1544);
                if (proxyResult.isSupported)
                    return;
            }
            onAdStart();
        }

        @Override
        public void onPlayResume() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[193] >> 3 & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1548);
                if (proxyResult.isSupported)
                    return;
            }
            TencentAdManager.this.onPlayResume();
        }

        @Override
        public void onPlayProgress(int position, int duration) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[192] >> 4 & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{position, duration}, this, 1541);
                if (proxyResult.isSupported)
                    return;
            }
            // Play events carry no item index, so 0 is passed. onPlayProgress ignores it.
            TencentAdManager.this.onPlayProgress(0, position, duration);
        }
    };
}
