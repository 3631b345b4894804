/*
 * Keeps the current user's VIP entitlements in memory, mirrors them into MultiProcessSp keys, and
 * tells VipListener subscribers when data loads, fails or changes. A fetch runs a VipInfoTask on
 * the NET thread pool for either the logged-in uid or the temporary pay uid, drops responses that
 * no longer match the current user, then updates the list, persists it through saveToLocal and
 * broadcasts it. readLocal rebuilds the list from the stored keys, but only when the stored owner
 * uid equals the current one. Login, user-status, logout and network callbacks registered in init
 * trigger refreshes and start a periodic timer whose ticks also refresh; release unregisters them
 * and stops the timer.
 */
package cn.zenrevik.unkeep.mod.userinfo.vip;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoServiceHolder;
import cn.zenrevik.unkeep.vip.task.VipInfoTask;

import multiprocess.MultiProcessSp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import listener.VipListener;

import listener.AppNetworkObserver;
import login.LoginObserver;

import vipcallback.VipInfoCallback;

/**
 * Also acts as the timer callback, so each KwTimer tick lands in onTimerTick on this instance.
 */
public class VipManagerImpl implements VipUserInfoStore, KwTimer.KwTimerCallback {
    /**
     * Live entitlement list that every is* query scans; setVipUserInfos replaces its whole content
     * and getVipUserInfos hands out copies.
     */
    private final List<VipUserInfo> vipUserInfos = new ArrayList<>();
    /**
     * Only setCachedVipUserInfos, getCachedVipUserInfos and clearLocalVipData touch this list; the
     * fetch and readLocal paths leave it alone.
     */
    private final List<VipUserInfo> cachedVipUserInfos = new ArrayList<>();
    private final KwTimer timer = new KwTimer(this);
    // set after an immediate refresh so the next timer tick skips loading again
    private boolean interceptTimerFirstLoad = false;
    /**
     * Uid that readLocal last processed; a repeat call for the same uid (case-insensitive) returns
     * early. The initial value differs from the empty string, so the first call with no user still
     * runs through the clearing branch.
     */
    private String haveReadLocalNowUid = "TEXT";
    @Nullable
    private VipInfoTask currentTask;

    /**
     * Last published values of isVip, isLoggedIn, isTemporaryPayAllowed and isChargeEnabled, in
     * that order; setVipUserInfos compares against them to decide whether to notify.
     */
    private final Boolean[] vipStateFlags = new Boolean[4];

    @NonNull
    private VipUserInfo findSuperVip(List<VipUserInfo> list) {
        if (list != null && list.size() >= 1) {
            // Iterates a copy so a change to the source list during the loop cannot throw
            // ConcurrentModificationException.
            List<VipUserInfo> listCopy = new ArrayList(list);
            for (VipUserInfo userInfo : listCopy) {
                if (userInfo != null && userInfo.vipType.equals("vip") && "CATEGRAY_SUPER_VIP".equals(userInfo.category)) {
                    if (userInfo.isValid()) {
                        return userInfo;
                    }
                }
            }
            return VipUserInfo.empty();
        }
        return VipUserInfo.empty();
    }

    @NonNull
    private VipUserInfo findVip(List<VipUserInfo> list) {
        if (list != null && !list.isEmpty()) {
            List<VipUserInfo> listCopy = new ArrayList(list);
            for (VipUserInfo userInfo : listCopy) {
                if (userInfo != null && "vip".equals(userInfo.vipType)) {
                    if ("VIP".equals(userInfo.category)) {
                        if (userInfo.isValid()) {
                            return userInfo;
                        }
                    }
                }
            }
            return VipUserInfo.empty();
        }
        return VipUserInfo.empty();
    }

    public VipManagerImpl() {
        // The array starts as nulls; filling it with false lets the != checks in setVipUserInfos
        // unbox safely and means a first list with no entitlements triggers no notification.
        Arrays.fill(vipStateFlags, false);
    }

    /**
     * Picks exactly one identity, logged-in or temporary, and starts a background request for it;
     * results arrive through the callback below.
     */
    private void fetchVipUserInfos() {
        KwLogger.info("VipMgrImpl", "loadVipUserInfos-invoked");
        // Without network it reports error code 2 and starts nothing.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            KwLogger.info("VipMgrImpl", "loadVipUserInfos net work error");
            notifyError(2, "net work error");
            return;
        }

        String uid = "";
        String sid = "";
        String virtualUid = "";
        String virtualSid = "";

        // Non-zero status means a logged-in user, so only uid/sid are filled; otherwise only the
        // temporary pay pair is, which is how the callback later tells which identity the request
        // used.
        if (UserInfoServiceHolder.getInstance().getUserStatus() != 0) {
            UserInfo loginUserInfo = UserInfoServiceHolder.getInstance().getUserInfo();
            if (loginUserInfo != null) {
                uid = String.valueOf(loginUserInfo.getUid());
                sid = loginUserInfo.getSid();
            }
        } else {
            UserInfo virtualUserInfo = TemporaryPayHelper.getTemporaryPayUser();
            if (virtualUserInfo != null) {
                virtualUid = String.valueOf(virtualUserInfo.getUid());
                virtualSid = virtualUserInfo.getSid();
            }
        }

        KwLogger.debug("VipMgrImpl", "loadVipUserInfos-invoked-uid:" + uid + " sid:" + (TextUtils.isEmpty(sid) ? "" : "***")
                + " virtualUid:" + virtualUid + " virtualSid:" + (TextUtils.isEmpty(virtualSid) ? "" : "***"));

        // With neither identity there is nothing to ask for, and it returns without notifying
        // listeners.
        if (TextUtils.isEmpty(uid) && TextUtils.isEmpty(virtualUid)) {
            KwLogger.info("VipMgrImpl", "loadVipUserInfos invoked - no uid return");
            return;
        }

        boolean isGetByTmpId = !TextUtils.isEmpty(virtualUid);
        KwLogger.debug("VipMgrImpl", "loadVipUserInfos-is-useVirtualUserId:" + isGetByTmpId);

        // Cancelling the old task keeps a slower earlier response from overwriting a newer one.
        if (this.currentTask != null) {
            this.currentTask.cancel();
        }

        VipInfoTask task = new VipInfoTask(uid, sid, virtualUid, virtualSid, new VipInfoCallback() {
            @Override
            public void onVipInfoGetComplete(@Nullable String requestUid, @Nullable String requestVUid, List<VipUserInfo> list) {
                // Cleared first in every callback so a finished task is never cancelled later.
                VipManagerImpl.this.currentTask = null;

                KwLogger.debug("VipMgrImpl", "IVipMgr:vip result requestUid:" + requestUid + " requestVUid:" + requestVUid);
                // Discards results for an identity that is no longer current, e.g. a temporary-uid
                // request that completes after the user has logged in.
                if (!isCurrentRequest(requestUid, requestVUid)) {
                    KwLogger.debug("VipMgrImpl", "IVipMgr:vip result != cur request uid");
                    return;
                }

                boolean isVUid = !TextUtils.isEmpty(requestVUid);
                if (list != null) {
                    // The list is applied in memory before saving and broadcasting, so listeners
                    // and the isVip log already see the new state.
                    VipManagerImpl.this.setVipUserInfos(list);
                    boolean isCarVip = VipManagerImpl.this.isLoggedIn();
                    // Only a response fetched with the temporary uid that contains a valid car VIP
                    // entry marks temporary paying as active.
                    if (isVUid && isCarVip) {
                        TemporaryPayHelper.setTemporaryPaying(true);
                    }
                    // Persists per-category flags and the owner uid so readLocal can restore them
                    // later for the same user.
                    VipManagerImpl.this.saveToLocal(requestUid, requestVUid, list);
                    VipManagerImpl.this.notifyVipInfos(list);
                    KwLogger.debug("VipMgrImpl", "IVipMgr:http-result-isVIP:" + VipManagerImpl.this.isVip() + " isMainProcess:" + App.isMainProcess);
                } else {
                    KwLogger.debug("VipMgrImpl", "IVipMgr:http-fail-vipUserInfos is null isMainProcess:" + App.isMainProcess);
                    // A null list is reported as error code 3, the same code as a failed request;
                    // the in-memory list is left unchanged.
                    VipManagerImpl.this.notifyError(3, "onVipInfoGetComplete-vipUserInfos is null");
                }
            }

            // Matches the response to the current login state: a temporary-uid response needs
            // status 0 and the same temporary uid; a login-uid response needs non-zero status and
            // the same logged-in uid; a missing user yields false. Example: requested with vipId
            // "12", then login switches status to 1, result false.
            private boolean isCurrentRequest(@Nullable String requestId, @Nullable String vipId) {
                boolean isTempPay = !TextUtils.isEmpty(vipId);
                KwLogger.debug("VipMgrImpl", "isCurUid-loginUid:" + requestId + " vuid:" + vipId + " isGetByTempId:" + isTempPay);
                boolean getInfoByTemporaryId = isTempPay;
                if (getInfoByTemporaryId) {
                    if (UserInfoServiceHolder.getInstance().getUserStatus() != 0) {
                        return false;
                    }
                    UserInfo currentVipUser = TemporaryPayHelper.getTemporaryPayUser();
                    if (currentVipUser != null) {
                        return String.valueOf(currentVipUser.getUid()).equals(vipId);
                    }
                } else {
                    if (UserInfoServiceHolder.getInstance().getUserStatus() == 0) {
                        return false;
                    }
                    UserInfo saveUser = UserInfoServiceHolder.getInstance().getUserInfo();
                    if (saveUser != null) {
                        return String.valueOf(saveUser.getUid()).equals(requestId);
                    }
                }
                return false;
            }

            @Override
            public void onVipInfoGetCancel(@Nullable String uid, @Nullable String virtualUid) {
                VipManagerImpl.this.currentTask = null;
            }

            @Override
            public void onVipInfoGetFailed(@Nullable String uid, @Nullable String virtualUid) {
                VipManagerImpl.this.currentTask = null;
                // Stale failures are ignored, like stale results.
                if (!isCurrentRequest(uid, virtualUid)) {
                    KwLogger.debug("VipMgrImpl", "IVipMgr:onVipInfoGetFaild result != cur request uid");
                    return;
                }
                VipManagerImpl.this.notifyError(3, "vip info get faild");
                KwLogger.error("VipMgrImpl", "vip info get faild");
            }

            @Override
            public void onVipInfoGetStart(String str, String str2) {
                VipInfoCallback.super.onVipInfoGetStart(str, str2);
            }
        });
        // The field is set before the task is queued so a cancel from another path can reach it.
        this.currentTask = task;
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
    }

    /**
     * Delivers onVipError to VipListener subscribers through MessageManager; code 2 means no
     * network and code 3 a failed or empty fetch.
     */
    private void notifyError(final int code, final String message) {
        MessageManager.getInstance().addObserver(MessageType.preparedType, new MessageManager.TypedMessageSubscriber<VipListener>() {
            @Override
            public void call() {
                ob.onVipError(code, message);
            }
        });
    }

    /**
     * Passes the same list object that was stored, so listeners should not modify it.
     */
    private void notifyVipInfos(final List<VipUserInfo> list) {
        MessageManager.getInstance().addObserver(MessageType.preparedType, new MessageManager.TypedMessageSubscriber<VipListener>() {
            @Override
            public void call() {
                ob.onVipInfoLoaded(list);
            }
        });
    }

    /**
     * Fires onVipExpired whenever any of the four tracked flags changes, in either direction, not
     * only on expiry.
     */
    private void notifyVipChanged() {
        MessageManager.getInstance().addObserver(MessageType.preparedType, new MessageManager.TypedMessageSubscriber<VipListener>() {
            @Override
            public void call() {
                ob.onVipExpired();
            }
        });
    }

    /**
     * Rebuilds the entitlement list from the MultiProcessSp keys for the current identity, using
     * the logged-in uid when status is non-zero and otherwise the temporary uid.
     */
    private void readLocal() {
        Log.d("VipMgrImpl", "[Log]readLocal()-haveReadLocalNowUid:" + haveReadLocalNowUid);
        KwLogger.debug("VipMgrImpl", "readLocal()-haveReadLocalNowUid:" + haveReadLocalNowUid);
        String localUserId = MultiProcessSp.getStringValue("appconfig", "key_vip_cur_uid", "");
        String nowUid = "";
        if (UserInfoServiceHolder.getInstance().getUserStatus() != 0) {
            UserInfo userInfo = UserInfoServiceHolder.getInstance().getUserInfo();
            if (userInfo != null) {
                nowUid = String.valueOf(userInfo.getUid());
            }
        } else {
            UserInfo userInfo2 = TemporaryPayHelper.getTemporaryPayUser();
            if (userInfo2 != null) {
                nowUid = String.valueOf(userInfo2.getUid());
            }
        }
        KwLogger.debug("VipMgrImpl", "readLocal()-nowUid:" + nowUid);
        // Skips work when this uid was already handled, so repeated syncVipInfo calls do not
        // re-read storage.
        if (this.haveReadLocalNowUid.equalsIgnoreCase(nowUid)) {
            Log.d("VipMgrImpl", "[Log]readLocal()-nowUid==haveReadLocalNowUid [return]");
            KwLogger.debug("VipMgrImpl", "readLocal()-nowUid==haveReadLocalNowUid [return]");
            return;
        }
        // The uid is recorded before the checks below, so even a clearing or no-data outcome
        // counts as handled for this uid.
        this.haveReadLocalNowUid = nowUid;
        // No identity, or uid "0", wipes both memory and storage.
        if (TextUtils.isEmpty(nowUid) || "0".equalsIgnoreCase(nowUid)) {
            clearLocalVipData("readLocal- no loginUid AND virtualUid");
            return;
        }

        // Stored data owned by another uid is wiped; when nothing is stored yet it only logs and
        // leaves memory untouched.
        if (!localUserId.equals(nowUid)) {
            if (!TextUtils.isEmpty(localUserId)) {
                clearLocalVipData("readLocal- vip id 与登录用户id 不一致");
            } else {
                Log.d("VipMgrImpl", "[Log]readLocal-localNoVipInfo");
                KwLogger.debug("VipMgrImpl", "readLocal-localNoVipInfo");
            }
            return;
        }

        // Each of the four categories below is added only if its flag is set and its stored end
        // time is still ahead of server time.
        final List<VipUserInfo> mUserInfos = new ArrayList();

        // 普通VIP
        boolean isCommVip = MultiProcessSp.getBoolValue("vip", "key_is_vip", false);
        if (isCommVip) {
            long endTime = MultiProcessSp.getLongValue("vip", "key_vip_end_time", -1);
            long systemTime = App.getServerTime();
            KwLogger.debug("VipMgrImpl", "readLocal-isCommVip-localEndTime:" + endTime + " systemMs:" + systemTime);
            // Example: stored end 1000 and server time 900 give 100 > 0, so the entry is added;
            // the cleared value -1 always fails this test.
            if (endTime - systemTime > 0) {
                VipUserInfo vipUserInfo = new VipUserInfo();
                vipUserInfo.vipType = "vip";
                vipUserInfo.category = "VIP";
                vipUserInfo.currentTime = systemTime;
                vipUserInfo.endTime = endTime;
                mUserInfos.add(vipUserInfo);
            }
        }
        // 车联网VIP
        boolean isCarPlayVip = MultiProcessSp.getBoolValue("vip", "key_is_car_vip", false);
        if (isCarPlayVip) {
            long endTime = MultiProcessSp.getLongValue("vip", "key_vip_car_end_time", -1);
            long systemTime = App.getServerTime();
            KwLogger.debug("VipMgrImpl", "readLocal-isCarVip-localEndTime:" + endTime + " systemMs:" + systemTime);
            if (endTime - systemTime > 0) {
                VipUserInfo vipUserInfo = new VipUserInfo();
                vipUserInfo.vipType = "vip";
                vipUserInfo.category = "CARPLAY_VIP";
                vipUserInfo.currentTime = systemTime;
                vipUserInfo.endTime = endTime;
                mUserInfos.add(vipUserInfo);
            }
        }
        // 超级VIP
        boolean isSuperVip = MultiProcessSp.getBoolValue("vip", "key_is_super_vip", false);
        if (isSuperVip) {
            long endTime = MultiProcessSp.getLongValue("vip", "key_vip_super_end_time", -1);
            long systemTime = App.getServerTime();
            KwLogger.debug("VipMgrImpl", "readLocal-isSuperVip-localEndTime:" + endTime + " systemMs:" + systemTime);
            if (endTime - systemTime > 0) {
                VipUserInfo vipUserInfo = new VipUserInfo();
                vipUserInfo.vipType = "vip";
                vipUserInfo.category = "CATEGRAY_SUPER_VIP";
                vipUserInfo.currentTime = systemTime;
                vipUserInfo.endTime = endTime;
                mUserInfos.add(vipUserInfo);
            }
        }
        // 奢华VIP
        boolean isLuxuryVip = MultiProcessSp.getBoolValue("vip", "key_is_luxury_vip", false);
        if (isLuxuryVip) {
            long endTime = MultiProcessSp.getLongValue("vip", "key_vip_luxury_end_time", -1);
            long systemTime = App.getServerTime();
            KwLogger.debug("VipMgrImpl", "readLocal-isLuxuryVip-localEndTime:" + endTime + " systemMs:" + systemTime);
            if (endTime - systemTime > 0) {
                VipUserInfo vipUserInfo = new VipUserInfo();
                vipUserInfo.vipType = "vip";
                vipUserInfo.category = "CATEGRAY_VIP_LUXURY";
                vipUserInfo.currentTime = systemTime;
                vipUserInfo.endTime = endTime;
                mUserInfos.add(vipUserInfo);
            }
        }

        // The rebuilt list is applied inside a MessageManager subscriber body rather than inline,
        // and the timer starts there only when no user is logged in.
        MessageManager.getInstance().removeSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                VipManagerImpl.this.setVipUserInfos(mUserInfos);
                KwLogger.debug("VipMgrImpl", "readLocal-setVipInfo-isVip:" + VipManagerImpl.this.isVip());
                if (!UserInfoHelper.isLogin()) {
                    VipManagerImpl.this.startTimer();
                }
            }
        });
    }

    /**
     * Writes one flag and end time per category, storing false and -1 when that category has no
     * valid entry, so stale values from an earlier save are overwritten.
     */
    private void saveToLocal(@Nullable String requestUid, @Nullable String vipUid, @Nullable List<VipUserInfo> list) {
        VipUserInfo carPlayVipInfo = findCarVip(list);
        VipUserInfo superVipInfo = findSuperVip(list);
        VipUserInfo luxuryVipInfo = findLuxuryVip(list);
        VipUserInfo vipInfo = findVip(list);

        KwLogger.debug("VipMgrImpl", "save2Local loginUid：" + requestUid + " vuid:" + vipUid);

        if (vipInfo.isValid()) {
            KwLogger.debug("VipMgrImpl", "save2Local isVip");
            MultiProcessSp.setBoolValue("vip", "key_is_vip", true, false);
            MultiProcessSp.setLongValue("vip", "key_vip_end_time", vipInfo.endTime, false);
        } else {
            MultiProcessSp.setBoolValue("vip", "key_is_vip", false, false);
            MultiProcessSp.setLongValue("vip", "key_vip_end_time", -1, false);
        }

        if (carPlayVipInfo.isValid()) {
            KwLogger.debug("VipMgrImpl", "save2Local isCarPlayVip");
            MultiProcessSp.setBoolValue("vip", "key_is_car_vip", true, false);
            MultiProcessSp.setLongValue("vip", "key_vip_car_end_time", carPlayVipInfo.endTime, false);
        } else {
            MultiProcessSp.setBoolValue("vip", "key_is_car_vip", false, false);
            MultiProcessSp.setLongValue("vip", "key_vip_car_end_time", -1, false);
        }

        if (superVipInfo.isValid()) {
            KwLogger.debug("VipMgrImpl", "save2Local isSuperVip");
            MultiProcessSp.setBoolValue("vip", "key_is_super_vip", true, false);
            MultiProcessSp.setLongValue("vip", "key_vip_super_end_time", superVipInfo.endTime, false);
        } else {
            MultiProcessSp.setBoolValue("vip", "key_is_super_vip", false, false);
            MultiProcessSp.setLongValue("vip", "key_vip_super_end_time", -1, false);
        }

        if (luxuryVipInfo.isValid()) {
            KwLogger.debug("VipMgrImpl", "save2Local isLuxuryVip");
            MultiProcessSp.setBoolValue("vip", "key_is_luxury_vip", true, false);
            MultiProcessSp.setLongValue("vip", "key_vip_luxury_end_time", luxuryVipInfo.endTime, false);
        } else {
            MultiProcessSp.setBoolValue("vip", "key_is_luxury_vip", false, false);
            MultiProcessSp.setLongValue("vip", "key_vip_luxury_end_time", -1, false);
        }

        // The owner uid is written only when some category is valid, preferring the login uid over
        // the temporary one; otherwise it is emptied so readLocal treats the store as holding no
        // data.
        if (vipInfo.isValid() || carPlayVipInfo.isValid() || superVipInfo.isValid() || luxuryVipInfo.isValid()) {
            if (!TextUtils.isEmpty(requestUid)) {
                KwLogger.debug("VipMgrImpl", "save2Local cur-loginUid-isVip");
                MultiProcessSp.setStringValue("appconfig", "key_vip_cur_uid", requestUid, false);
            } else if (!TextUtils.isEmpty(vipUid)) {
                KwLogger.debug("VipMgrImpl", "save2Local cur-vuid-isVip");
                MultiProcessSp.setStringValue("appconfig", "key_vip_cur_uid", vipUid, false);
            }
        } else {
            KwLogger.debug("VipMgrImpl", "save2Local cur-uid-no vip");
            MultiProcessSp.setStringValue("appconfig", "key_vip_cur_uid", "", false);
        }
        KwLogger.debug("VipMgrImpl", "save2Local END");
    }

    /**
     * Starts the refresh timer with 300000 as its interval argument from inside a MessageManager
     * subscriber body; each observer callback calls it, even when no refresh was triggered.
     */
    private void startTimer() {
        KwLogger.debug("VipMgrImpl", "startTimer()");
        MessageManager.getInstance().removeSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                timer.start(300000);
            }
        });
    }

    /**
     * Resets the skip flag before stopping so a later start does not swallow its first tick.
     */
    private void stopTimer() {
        this.interceptTimerFirstLoad = false;
        MessageManager.getInstance().removeSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                timer.stop();
            }
        });
    }

    /**
     * Static entry that runs a fetch on the given instance without exposing the private method.
     */
    public static void reload(VipManagerImpl impl) {
        impl.fetchVipUserInfos();
    }

    /**
     * Cancels any request, empties both lists, resets all eight category keys to false or -1 and
     * empties the owner uid; emptying the live list may fire onVipExpired through setVipUserInfos.
     */
    private void clearLocalVipData(String from) {
        MessageManager.getInstance().removeSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                VipInfoTask runningTask = VipManagerImpl.this.currentTask;
                if (runningTask != null) {
                    KwLogger.debug("VipMgrImpl", "clearInfos-cancelCurTask:" + runningTask);
                    runningTask.cancel();
                }
                VipManagerImpl.this.interceptTimerFirstLoad = false;
                VipManagerImpl.this.currentTask = null;
                VipManagerImpl.this.setVipUserInfos(Collections.emptyList());
                VipManagerImpl.this.cachedVipUserInfos.clear();
                MultiProcessSp.setBoolValue("vip", "key_is_vip", false, false);
                MultiProcessSp.setLongValue("vip", "key_vip_end_time", -1, false);
                MultiProcessSp.setBoolValue("vip", "key_is_car_vip", false, false);
                MultiProcessSp.setLongValue("vip", "key_vip_car_end_time", -1, false);
                MultiProcessSp.setBoolValue("vip", "key_is_super_vip", false, false);
                MultiProcessSp.setLongValue("vip", "key_vip_super_end_time", -1, false);
                MultiProcessSp.setBoolValue("vip", "key_is_luxury_vip", false, false);
                MultiProcessSp.setLongValue("vip", "key_vip_luxury_end_time", -1, false);
                MultiProcessSp.setStringValue("appconfig", "key_vip_cur_uid", "", false);
                KwLogger.debug("VipMgrImpl", "IVipMgr:clear user local vip data-from: " + from);
                KwLogger.debug("VipMgrImpl", "IVipMgr:after clear isVip: " + VipManagerImpl.this.isVip());
            }
        });
    }

    @NonNull
    private VipUserInfo findCarVip(List<VipUserInfo> list) {
        if (list != null && list.size() >= 1) {
            List<VipUserInfo> listCopy = new ArrayList(list);
            for (VipUserInfo userInfo : listCopy) {
                if (userInfo != null && userInfo.vipType.equals("vip") && "CARPLAY_VIP".equals(userInfo.category)) {
                    if (userInfo.isValid()) {
                        return userInfo;
                    }
                }
            }
            return VipUserInfo.empty();
        }
        return VipUserInfo.empty();
    }

    @NonNull
    private VipUserInfo findLuxuryVip(List<VipUserInfo> list) {
        if (list != null && list.size() >= 1) {
            List<VipUserInfo> listCopy = new ArrayList(list);
            for (VipUserInfo userInfo : listCopy) {
                if (userInfo != null && userInfo.vipType.equals("vip") && "CATEGRAY_VIP_LUXURY".equals(userInfo.category)) {
                    if (userInfo.isValid()) {
                        return userInfo;
                    }
                }
            }
            return VipUserInfo.empty();
        }
        return VipUserInfo.empty();
    }

    @Override
    public List<VipUserInfo> getVipUserInfos() {
        List<VipUserInfo> vipUserInfos = this.vipUserInfos;
        if (vipUserInfos.isEmpty()) {
            return Collections.emptyList();
        }
        return new ArrayList(vipUserInfos);
    }

    @Override
    public void refreshVipInfo() {
        KwLogger.debug("VipMgrImpl", "loadVipUserInfos()");
        KwLogger.debug("VipMgrImpl-onLogin", "do loadVipUserInfos");
        Runnable task = new BackgroundTaskRunnable(this);
        MessageManager.getInstance().removeSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                task.run();
            }
        });
    }

    /**
     * Replaces the live list (null leaves it empty), recomputes the four flags and notifies only
     * on change.
     */
    public void setVipUserInfos(List<VipUserInfo> list) {
        KwLogger.debug("VipMgrImpl", "setVipUserInfos()");
        vipUserInfos.clear();
        if (list != null) {
            vipUserInfos.addAll(list);
        }

        boolean isVip = isVip();
        boolean isLogin = isLoggedIn();
        boolean isTmp = isTemporaryPayAllowed();
        boolean isLuxury = isChargeEnabled();
        // Example: flags all false and a list holding a valid "VIP" entry makes isVip true, so
        // onVipExpired fires and flag 0 becomes true; setting the same list again fires nothing.
        if (vipStateFlags[0] != isVip || vipStateFlags[1] != isLogin || vipStateFlags[2] != isTmp || vipStateFlags[3] != isLuxury) {
            KwLogger.debug("VipMgrImpl", "setVipUserInfos()-notify-isVIP:" + isVip + " isCarVip:" + isLogin + " isSuperVip:" + isTmp + " isLuxuryVip:" + isLuxury);
            vipStateFlags[0] = isVip;
            vipStateFlags[1] = isLogin;
            vipStateFlags[2] = isTmp;
            vipStateFlags[3] = isLuxury;
            notifyVipChanged();
        }
    }

    @Override // cn.zenrevik.unkeep.mod.userinfo.vip.VipUserInfoStore
    public void syncVipInfo() {
        KwLogger.debug("VipMgrImpl", "loadLocalCacheVipInfo()");
        readLocal();
    }

    @Override
    public List<VipUserInfo> getCachedVipUserInfos() {
        List<VipUserInfo> cached = this.cachedVipUserInfos;
        return cached.isEmpty() ? Collections.emptyList() : new ArrayList(cached);
    }

    @Override
    public void init() {
        KwLogger.debug("VipMgrImpl", "init()");
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType, this.userInfoObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.localType, this.networkObserver);
    }

    @Override
    public boolean isVip() {
        return findVip(vipUserInfos).isValid();
    }

    /**
     * On reconnect it refreshes at once and sets the skip flag so the next timer tick does not
     * refresh again; the timer is started either way.
     */
    private final AppNetworkObserver networkObserver = new AppNetworkObserver() {
        @Override
        public void onNetworkStateChanged(boolean connected, boolean metered) {
            super.onNetworkStateChanged(connected, metered);
            KwLogger.info("VipMgrImpl", "IAppObserver_NetworkStateChanged 刷新vip信息: " + connected);
            if (connected) {
                refreshVipInfo();
                VipManagerImpl.this.interceptTimerFirstLoad = true;
            }
            VipManagerImpl.this.startTimer();
        }
    };

    @Override
    public void setCachedVipUserInfos(List<VipUserInfo> list) {
        cachedVipUserInfos.clear();
        if (list == null) {
            return;
        }
        cachedVipUserInfos.addAll(list);
    }

    @Override
    public void release() {
        KwLogger.debug("VipMgrImpl", "release()");
        VipManagerImpl.this.stopTimer();
        MessageManager.getInstance().removeTypedObserver(MessageType.emptyType, this.userInfoObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.localType, this.networkObserver);
    }

    @Override
    public boolean isLoggedIn() {
        return findCarVip(vipUserInfos).isValid();
    }

    @Override
    public boolean isChargeEnabled() {
        return findLuxuryVip(vipUserInfos).isValid();
    }

    @Override
    public void onTimerTick(KwTimer kwTimer) {
        KwLogger.info("VipMgrImpl", "onTimer - 刷新vip信息-isInterceptTimerFirstLoad:" + this.interceptTimerFirstLoad);
        if (this.interceptTimerFirstLoad) {
            this.interceptTimerFirstLoad = false;
            return;
        }
        refreshVipInfo();
    }

    @Override
    public boolean isTemporaryPayAllowed() {
        return findSuperVip(vipUserInfos).isValid();
    }

    /**
     * Login-related callbacks: each refreshes immediately when appropriate, sets the skip flag,
     * and then starts the timer.
     */
    private final LoginObserver userInfoObserver = new LoginObserver() {
        @Override
        public void onLogin(boolean isSuc, String msg, String sourceType) {
            super.onLogin(isSuc, msg, sourceType);
            KwLogger.info("VipMgrImpl-onLogin", "VipMgrImpl-IUserInfoMgrObserver_OnLogin-suc:" + isSuc);
            if (isSuc) {
                UserInfo userInfo = UserInfoServiceHolder.getInstance().getUserInfo();
                // Logins of the skip-VIP type do not refresh, so the skip flag stays unset and the
                // next tick will refresh.
                if (UserInfo.LOGIN_TYPE_SKIP_VIP.equalsIgnoreCase(userInfo.getLoginType())) {
                    KwLogger.info("VipMgrImpl", "IUserInfoMgrObserver_OnLogin 刷新vip信息 - loginType: " + userInfo.getLoginType() + " -return");
                } else {
                    KwLogger.info("VipMgrImpl", "IUserInfoMgrObserver_OnLogin 刷新vip信息 - loginType: " + userInfo.getLoginType());
                    refreshVipInfo();
                    VipManagerImpl.this.interceptTimerFirstLoad = true;
                }
            }
            startTimer();
        }

        @Override
        public void onUserStatusChange(boolean suc, String msg) {
            super.onUserStatusChange(suc, msg);
            if (suc) {
                KwLogger.info("VipMgrImpl", "IUserInfoMgrObserver_OnUserStatusChange 刷新vip信息-suc msg:" + msg);
                refreshVipInfo();
                VipManagerImpl.this.interceptTimerFirstLoad = true;
            }
            startTimer();
        }

        @Override
        public void onLogout(boolean a, String b, int c) {
            clearLocalVipData("IUserInfoMgrObserver_OnLogout");
            refreshVipInfo();
            VipManagerImpl.this.interceptTimerFirstLoad = true;
            startTimer();
        }
    };

}
