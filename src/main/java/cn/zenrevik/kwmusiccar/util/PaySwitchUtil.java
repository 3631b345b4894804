/*
 * Keeps one shared instance that caches pay switches and trial-listening settings fetched through
 * OpenApi, and turns them into decisions about membership prompts. requestPayInfo starts two
 * independent asynchronous requests. The switch result goes through parseSwitchInfo into boolean
 * fields and requestState, while the trial result lands in tryInfo and tryChildInfo and is pushed
 * to the player and settings. The boolean getters restart the request after a failure, and the
 * numeric getters parse strings from tryInfo and return 0 until it arrives. Display and audition
 * counters live in ConfMgr under AD_CACHE rather than in fields. Most methods first test a bit in
 * SwordSwitches.switches1 and, when SwordProxy reports the call supported, return the proxy's
 * result instead of running their body.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.DateUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.commercialization.AdManager;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.unkeep.vip.charge.MusicChargeManager;
import app.core.ServiceLocator;
import pay.PayBarItem;
import pay.SwitchInfo;
import pay.TryChildInfo;
import pay.TryInfo;
import listener.BufferListener;
import cn.zenrevik.base.messagemgr.MessageIds;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 付费开关与试听信息
 */
public class PaySwitchUtil {
    private static String TAG = "PaySwitchUtil";
    private static PaySwitchUtil INSTANCE = new PaySwitchUtil();
    private boolean supportSVip = false;
    /**
     * -1 means never requested. requestPayInfo proceeds only from -1 or 2, and only the switch
     * request moves this value; the trial-info request never touches it.
     */
    private int requestState = -1; // 0:请求中 1：成功 2：失败
    /**
     * Set only in parseSwitchInfo; unlike the other switch getters, isContentDigestSwitch never
     * triggers a retry.
     */
    private boolean contentDigestSwitch = false;
    /**
     * Null until a trial request succeeds with child infos. A later failed trial request leaves
     * this value unchanged.
     */
    private TryChildInfo tryChildInfo;
    /**
     * Reset to null when a trial request fails, which makes every numeric trial getter fall back
     * to 0.
     */
    private TryInfo tryInfo;
    private boolean supportPayContentDigestAlbumSwitch;
    private boolean supportPayContentAudiobookSwitch;
    /**
     * Holds at most one item per non-empty aid, kept in insertion order by addPayInfo.
     */
    private List<PayBarItem> payInfoList = new ArrayList<>();

    public static PaySwitchUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Each flag becomes true only when the server value is exactly 1; any other number gives
     * false.
     */
    private void parseSwitchInfo(SwitchInfo switchinfo) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[686] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(switchinfo, this, 5490).isSupported) {
            return;
        }
        // A null payload, such as a success without data, leaves every flag at its previous value
        // (false on first use) while requestState still reads 1.
        if (switchinfo != null) {
            supportSVip = switchinfo.getSvipSwitch() == 1;
            supportPayContentDigestAlbumSwitch = switchinfo.getPayContentDigestAlbumSwitch() == 1;
            supportPayContentAudiobookSwitch = switchinfo.getPayContentTingShuSwitch() == 1;
            KwLogger.info(TAG, "支持超会 parseSwitchInfo isSupportSVip :" + supportSVip + " value:" + switchinfo.getSvipSwitch() + " :" + supportSVip + ",isSupportPayContentDigestAlbumSwitch:" + supportPayContentDigestAlbumSwitch
                    + " value:" + switchinfo.getPayContentDigestAlbumSwitch());
            // Registers a PAY_SWITCH_INFO subscriber whose call logs and then calls onBufferEnd on
            // ob; the registration happens inside the non-null branch, so it only occurs for a
            // real payload.
            MessageManager.getInstance().addObserver(MessageIds.PAY_SWITCH_INFO, new MessageManager.TypedMessageSubscriber<BufferListener>() {
                @Override
                public void call() {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[683] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5467).isSupported) {
                        return;
                    }
                    KwLogger.info(TAG, "send IPaySwitchInfoOb_Success");
                    ob.onBufferEnd();
                }
            });
            contentDigestSwitch = switchinfo.getContentDigestSwitch() == 1;
            // AdManager receives the whole SwitchInfo only after the local flags have been updated
            // from it.
            AdManager.getInstance().updateSwitchInfo(switchinfo);
        }
    }

    public void addPayInfo(PayBarItem item) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[693] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(item, this, 5546).isSupported) {
            return;
        }
        // Deduplicates by aid, so the first item added for an aid wins. An item whose aid fails
        // StringUtils.isNotEmpty never matches in findPayInfo and is therefore always appended.
        if (item != null && findPayInfo(item.getAid()) == null) {
            payInfoList.add(item);
        }
    }

    public PayBarItem findPayInfo(String aid) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[692] >> 6 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(aid, this, 5543);
            if (ret.isSupported) return (PayBarItem) ret.result;
        }
        // Linear scan returning the first match; a null or empty aid matches nothing and yields
        // null.
        for (int i = 0; i < payInfoList.size(); i++) {
            PayBarItem item = payInfoList.get(i);
            if (item != null && StringUtils.isNotEmpty(aid) && aid.equals(item.getAid()))
                return item;
        }
        return null;
    }


    public TryChildInfo getTryChildInfo() {
        return tryChildInfo;
    }

    public TryInfo getTryInfo() {
        return tryInfo;
    }


    /**
     * 试听超会出现频次
     */
    public int getShowSuperFrequency() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[692] >> 2 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 5539);
            if (ret.isSupported) return (Integer) ret.result;
        }
        int frequency = 0;
        TryInfo tryInfo = getTryInfo();
        if (tryInfo != null) {
            try {
                // A numeric string such as "3" gives 3. A null, empty or non-numeric field throws
                // inside parseInt, is swallowed, and leaves the default 0.
                frequency = Integer.parseInt(tryInfo.getShowSuperFrequency());
            } catch (Exception e) {
            }
        }
        return frequency;
    }

    /*
     * 试听超会出现次数，当出现值为0时，则表示无限制
     * */
    public int getShowSuperSumCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[692] >> 0 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 5537);
            if (ret.isSupported) return (Integer) ret.result;
        }
        // A result of 0, whether configured or the result of failed parsing, is read by
        // isShowSuperPayWeb as no cap on displays.
        int count = 0;
        TryInfo tryInfo = getTryInfo();
        if (tryInfo != null) {
            try {
                count = Integer.parseInt(tryInfo.getShowSuperSumCount());
            } catch (Exception e) {
            }
        }
        return count;
    }

    /**
     * 试听上限
     */
    public int getAuditionLimit() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[691] >> 3 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 5532);
            if (ret.isSupported) return (Integer) ret.result;
        }
        // isShowSuperPayWeb treats a value of 0 or less as the trial feature being off, which also
        // happens before tryInfo arrives.
        int count = 0;
        TryInfo tryInfo = getTryInfo();
        if (tryInfo != null) {
            try {
                count = Integer.parseInt(tryInfo.getAuditionLimit());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * 试听 结束暂停时间
     */
    public int getTryEndPauseTime() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[687] >> 7 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 5504);
            if (ret.isSupported) return (Integer) ret.result;
        }
        // Defaults to 0 when parsing fails; requestPayInfo then leaves the player's pause time
        // untouched.
        int tryEndPauseTime = 0;
        TryInfo tryInfo = getTryInfo();
        if (tryInfo != null) {
            try {
                tryEndPauseTime = Integer.parseInt(tryInfo.getTryEndPauseTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tryEndPauseTime;
    }

    /**
     * 初始化一些状态
     */
    public void requestPayInfo() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[685] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5485).isSupported) {
            return;
        }
        // Example: a call while a request is in flight (0) or after success (1) returns at once.
        // Only the first call (-1) or a call after a failure (2) sends requests.
        if (requestState != -1 && requestState != 2) {
            return;
        }
        KwLogger.info(TAG, "init requestState" + requestState);
        // Set before the asynchronous calls so repeated retries from the getters cannot start
        // overlapping requests.
        requestState = 0;
        OpenApi.requestPaySwitchInfo(new DataCallback<SwitchInfo>() {
            @Override
            public void deliver(ApiResult<SwitchInfo> result) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[683] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 5469).isSupported) {
                    return;
                }
                if (result.isSuccess()) {
                    requestState = 1;
                    SwitchInfo switchInfo = result.getData();
                    parseSwitchInfo(switchInfo);
                } else {
                    requestState = 2;
                    KwLogger.info(TAG, "result:" + result.getCode() + " message:" + result.getMessage());
                }
            }
        });
        // This request goes out alongside the switch request every time the guard passes, and its
        // own success or failure does not affect the retry logic.
        OpenApi.requestPaySwitchTryInfo(new DataCallback<TryInfo>() {
            @Override
            public void deliver(ApiResult<TryInfo> result) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[684] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 5473).isSupported) {
                    return;
                }
                if (result.isSuccess() && result.getData() != null) {
                    // Must be assigned before getTryEndPauseTime runs, because that getter reads
                    // the field through getTryInfo.
                    tryInfo = result.getData();
                    int tryEndPauseTime = getTryEndPauseTime();
                    if (tryEndPauseTime > 0) {
                        ServiceLocator.getPlayer().setTryEndPauseTime(tryEndPauseTime);
                    }
                    // Only the first child info is used, and its try quality is saved as the trial
                    // playback quality.
                    if (result.getData().getChildInfos() != null && result.getData().getChildInfos().size() > 0) {
                        tryChildInfo = (TryChildInfo) result.getData().getChildInfos().get(0);
                        ServiceLocator.getSettingMgr().setTryQuality(tryChildInfo.getTryQuality());
                    } else {
                        KwLogger.error(TAG, "音质试听 paySwitchTryChildInfo null");
                        tryChildInfo = null;
                    }
                    KwLogger.error(TAG, "音质试听 paySwitchTryChildInfo :" + tryChildInfo + " ,tryEndPauseTime:" + tryEndPauseTime);
                } else {
                    KwLogger.error(TAG, "音质试听 paySwitchTryInfo null");
                    tryInfo = null;
                }
            }
        });
    }

    /**
     * 开通会员弹窗
     */
    public boolean isShowSuperPayWeb() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[688] >> 6 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 5511);
            if (ret.isSupported) return (Boolean) ret.result;
        }
        // The checks run in a fixed order. A member, a disabled trial (limit 0 or below), a
        // reached display cap, or an off-cycle audition count each return false before the current
        // track is examined.
        Music music = ServiceLocator.getPlayer().getNowPlayMusic();
        int showSuperSumCount = getShowSuperSumCount();
        int showSuperFrequency = getShowSuperFrequency();
        int showSuperCount = ConfMgr.getInt("AD_CACHE", "super_vip_show_count", 0); // 展示的次数
        int playAuditionCount = ConfMgr.getInt("AD_CACHE", "play_audition_count", 0); // 试听的次数
        KwLogger.debug(TAG, StringUtils.formatSafe(" isShowSuperPayWeb showSuperSumCount:%s showSuperFrequency:%s showSuperCount:%s " +
                "playAuditionCount:%s", showSuperSumCount, showSuperFrequency, showSuperCount, playAuditionCount));
        if (UserInfoHelper.isVip()) {  // 如果是会员
            return false;
        }
        if (getAuditionLimit() <= 0) { // 关闭试听业务
            return false;
        }
        // Example: with a sum count of 5 and 5 recorded displays, the prompt is suppressed; with a
        // sum count of 0, this check is skipped.
        if (showSuperSumCount != 0 && showSuperCount >= showSuperSumCount) {
            return false;
        }
        // Example: with a frequency of 3, audition counts 1, 4 and 7 pass ((n-1)%3 == 0), while 2,
        // 3, 5 and 6 return false. A count of 0 gives -1%3 = -1 in Java and also fails.
        if (showSuperFrequency != 0 && ((playAuditionCount - 1) % showSuperFrequency != 0)) {
            return false;
        }
        // Finally the prompt requires a currently playing track that is a trial-listen track and
        // not a local file.
        return music != null && music.isTryListen() && !music.isLocalFile();
    }

    public boolean isContentDigestSwitch() {
        return contentDigestSwitch;
    }

    /**
     * 专辑中付费内容合集开关 1，为开；其他为关
     */
    public boolean isPayContentDigestAlbumSwitch() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[687] >> 3 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 5500);
            if (ret.isSupported) return (Boolean) ret.result;
        }
        // A failed request is retried here, but the current field value is returned immediately
        // rather than waiting for the new result.
        if (requestState == 2) {
            requestPayInfo();
        }
        return supportPayContentDigestAlbumSwitch;
    }

    /**
     * Paid audiobook content switch: 1 is on, anything else off. Like the album switch, a failed
     * request is retried and the current value (false by default) is returned.
     */
    public boolean isPayContentAudiobookSwitch() {
        if (requestState == 2) {
            requestPayInfo();
        }
        return supportPayContentAudiobookSwitch;
    }

    public boolean isSupportSVip() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[686] >> 7 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 5496);
            if (ret.isSupported) return (Boolean) ret.result;
        }
        if (requestState == 2) {  // 请求失败的情况下，重新请求
            requestPayInfo();
        }
        return supportSVip;
    }

    /**
     * 增加试听次数
     */
    public void increasePlayAuditionCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[690] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5528).isSupported) {
            return;
        }
        int playAuditionCount = ConfMgr.getInt("AD_CACHE", "play_audition_count", 0); // 试听的次数
        // Keeps the counter bounded. A stored 1000 becomes 1001, and the next call reads 1001,
        // resets it to 0 and stores 1, so values cycle through 1..1001.
        if (playAuditionCount > 1000) {
            playAuditionCount = 0;
        }
        playAuditionCount++;
        ConfMgr.putInt("AD_CACHE", "play_audition_count", playAuditionCount, false);
    }

    public void increaseSuperVipShowCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[689] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5516).isSupported) {
            return;
        }
        int superVipShowCount = ConfMgr.getInt("AD_CACHE", "super_vip_show_count", 0); // 超会展示的次数
        long lastSuperShowTime = ConfMgr.getLong("AD_CACHE", "super_vip_show_time", 0L);
        // The count is reset only when a previous time exists and falls on another day. A stored 0
        // (never shown) skips the reset, so the first display stores 1.
        if (lastSuperShowTime > 0 && !DateUtils.isToday(lastSuperShowTime)) {// 跨天
            superVipShowCount = 0;
        }
        superVipShowCount++;
        ConfMgr.putInt("AD_CACHE", "super_vip_show_count", superVipShowCount, false);
        // The timestamp is refreshed on every display, so the day check always compares against
        // the latest one.
        ConfMgr.putLong("AD_CACHE", "super_vip_show_time", System.currentTimeMillis(), false);
    }

    /**
     * 高品质开关
     */
    public void showHiresDialog(final String title, final String message) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[693] >> 7 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{title, message}, this, 5552).isSupported) {
            return;
        }
        // The setting is stored as a MusicQuality ordinal, so the dialog is skipped if the user
        // already plays at HIRES.
        if (ServiceLocator.getSettingMgr().getPlayQuality() == MusicQuality.HIRES.ordinal()) {
            return;
        }
        final MusicList musicList = ServiceLocator.getPlayer().getNowPlayList();
        // With no current playlist or an empty one, there is nothing to replay at the higher
        // quality, so the dialog is not shown.
        if (musicList == null || musicList.toList().size() == 0) {
            return;
        }
        // The date key uses the default time zone, so "today" means the device's local calendar
        // day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String data = sdf.format(new Date());
        String saveData = ConfMgr.getString("appconfig", "key_is_show_hires", "");
        String saveUid = ConfMgr.getString("appconfig", "key_is_show_hires_uid", "");
        String uid = "" + UserInfoHelper.getUserInfo().getUid();
        KwLogger.info(TAG, "showHiresDialog data:" + data + "  saveData:" + saveData + "  --uid" + uid + "  saveUid:" + saveUid);
        // On the same day, the dialog shows at most once per user id. On a new day the stored date
        // is replaced and the uid list restarts with just the current id.
        if (data.equals(saveData)) {
            if (!TextUtils.isEmpty(saveUid)) {
                // Wrapping both sides in commas prevents partial matches. With saved ids "12,345",
                // the uid "34" is not found in ",12,345,", while "345" is found.
                if (("," + saveUid + ",").contains("," + uid + ",")) {
                    return;
                } else
                    uid = saveUid + "," + uid;
            }
            // The user is recorded as shown before the dialog appears, so dismissing it or
            // choosing cancel still counts for the day.
            ConfMgr.putString("appconfig", "key_is_show_hires_uid", uid, false);
        } else {
            ConfMgr.putString("appconfig", "key_is_show_hires", data, false);
            ConfMgr.putString("appconfig", "key_is_show_hires_uid", uid, false);
        }
        DialogUtils.showConfirmDialog(MainActivity.M(), title, message, "好的", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[683] >> 6 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 5471).isSupported) {
                    return;
                }
                dialog.dismiss();
                // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE, the "好的" and
                // "取消" buttons passed above.
                switch (which) {
                    case -1: {
                        // Sets the download-while-playing quality to the HIRES ordinal, then
                        // replaces the queue so playback restarts with the new setting.
                        ServiceLocator.getSettingMgr().setDownloadWhenPlayQuality(MusicQuality.HIRES.ordinal());
                        int index = ServiceLocator.getPlayer().getNowPlayIndex();
                        // Reuses the list captured when the dialog was built, together with the
                        // player's current index at the moment of the click.
                        PlayController.getInstance().replaceAndPlay(musicList.toList(), index);
                    }
                    break;
                    case -2:
                        dialog.dismiss();
                }
            }
        });
    }
}
