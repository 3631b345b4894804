/*
 * Keeps the per-user list of FreeTrialItem tip records fetched from OpenApi and answers lookups by
 * type string. loadTipInfo fetches asynchronously, and its callback replaces the shared list.
 * getTipInfo, isTipEnabled and hasTipInfo only read that list, so they report nothing until a
 * fetch has succeeded. Each method first defers to SwordProxy when its switch bit is set and the
 * proxy reports support.
 */
package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import freetrial.FreeTrialItem;

import java.util.ArrayList;
import java.util.List;

public class VoiceTypeUtil {
    private final List<FreeTrialItem> tipInfos;
    /**
     * Created eagerly. The constructor is still public, so separate instances can exist, each with
     * its own list and uid.
     */
    private static VoiceTypeUtil instance = new VoiceTypeUtil();
    /**
     * Uid of the user whose tips were last requested; -1 until a load records a logged-in user.
     */
    private long currentUid;
    public static String TYPE_KEY_C = FreeTrialItem.TYPE_KEY_C;
    public static String TYPE_KEY_D = FreeTrialItem.TYPE_KEY_D;
    public static String TYPE_KEY_E = FreeTrialItem.TYPE_KEY_E;
    public static String TYPE_KEY_F = FreeTrialItem.TYPE_KEY_F;
    public static String TYPE_KEY_G = FreeTrialItem.TYPE_KEY_G;


    public VoiceTypeUtil() {
        tipInfos = new ArrayList<>();
        currentUid = -1;
    }

    public static VoiceTypeUtil getInstance() {
        return instance;
    }

    public FreeTrialItem getTipInfo(String type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[694] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(type, this, 5556);
            if (result.isSupported) {
                return (FreeTrialItem) result.result;
            }
        }
        FreeTrialItem tipInfo = null;
        // Iterates a snapshot because the fetch callback clears and refills the live list. The
        // first item whose type equals the argument wins, and null is returned when none does. The
        // argument must be non-null, since equals is called on it.
        List<FreeTrialItem> tipInfosCopy = new ArrayList<>(tipInfos);
        if (tipInfosCopy.size() > 0) {
            for (int i = 0; i < tipInfosCopy.size(); i++) {
                FreeTrialItem mTipInfo = tipInfosCopy.get(i);
                if (type.equals(mTipInfo.getType())) {
                    tipInfo = mTipInfo;
                    KwLogger.info("VoiceTypeUtil", "voiceTipInfo MaxTip:" + mTipInfo.getMaxTip() + " Threshold" + mTipInfo.getThreshold() + " type：" + type);
                    break;
                }
            }
        }
        return tipInfo;
    }

    public void loadTipInfo(boolean forceLoad) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[692] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(forceLoad, this, 5544).isSupported) {
            return;
        }

        KwLogger.info("VoiceTypeUtil-onLogin", "VoiceTypeUtil-init-forceLoad:" + forceLoad + " curUid:" + currentUid);
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        // A non-forced call for the same user returns early. With no user info the check is
        // skipped and a fetch always follows, leaving currentUid unchanged.
        if (!forceLoad && userInfo != null && userInfo.getUid() == currentUid) {
            KwLogger.info("VoiceTypeUtil", "init-loaded-return");
            return;
        }

        // The uid is recorded before the request completes. A failed fetch therefore still marks
        // this user as loaded, and a later non-forced call for the same user will not retry.
        if (userInfo != null) {
            currentUid = userInfo.getUid();
        }

        KwLogger.info("VoiceTypeUtil-onLogin", "VoiceTypeUtil-[do]Init: " + currentUid);
        OpenApi.fetchVoiceTipInfo(new DataCallback<FreeTrialItem>() {
            @Override
            public void deliver(ApiResult<FreeTrialItem> result) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[690] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(result, this, 5527).isSupported) {
                    return;
                }
                KwLogger.info("VoiceTypeUtil", "fetchVoiceTipInfo success:" + result.isSuccess() + " code" + result.getCode() + " msg" + result.getMessage());
                // A failed result keeps the previous list. A success replaces it entirely, and a
                // success with null data leaves it empty.
                if (result.isSuccess()) {
                    tipInfos.clear();
                    List<FreeTrialItem> list = (List<FreeTrialItem>) result.getData();
                    if (list != null) {
                        tipInfos.addAll(list);
                    }
                }
            }
        });
    }

    public boolean hasTipInfo() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[695] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5563);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // True after any successful fetch that returned at least one item, whatever its type or
        // status.
        return tipInfos.size() > 0;
    }

    public boolean isTipEnabled(String type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[693] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(type, this, 5551);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        List<FreeTrialItem> tipInfosCopy = new ArrayList<>(tipInfos);

        if (tipInfosCopy.size() > 0) {
            for (int i = 0; i < tipInfosCopy.size(); i++) {
                FreeTrialItem mTipInfo = tipInfosCopy.get(i);
                // Any item of the requested type with status 1 enables the tip; a first match with
                // another status does not stop the search, unlike getTipInfo. For example, items
                // [(C,0),(C,1)] give true here, while getTipInfo(C) returns the first item.
                if (type.equals(mTipInfo.getType()) && mTipInfo.getStatus() == 1) {
                    return true;
                }
            }
        }
        return false;
    }
}
