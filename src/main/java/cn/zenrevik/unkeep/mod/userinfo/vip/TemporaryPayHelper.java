/*
 * Manages a temporary pay account kept in config as a uid and sid pair. submitTemporaryPay reads
 * the logged-in user and that stored account, builds a TemporaryPayTask from both and runs it on
 * the network pool. On success the stored pair is cleared, user info is refreshed and the paying
 * flag is reset. getTemporaryPayUser is the only reader of the stored pair here, and the paying
 * flag is static state shared through a plain getter and setter.
 */
package cn.zenrevik.unkeep.mod.userinfo.vip;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.vip.charge.TemporaryPayCallback;
import cn.zenrevik.unkeep.vip.charge.TemporaryPayTask;
import listener.SleepTimerListener;

public class TemporaryPayHelper {
    /**
     * Process-wide flag. Within this class it is set only through setTemporaryPaying, and the
     * success callback resets it to false.
     */
    private static boolean temporaryPaying = false;

    public static void submitTemporaryPay() {
        UserInfo current = UserInfoHelper.getUserInfo();
        UserInfo temporary = getTemporaryPayUser();

        // Both the logged-in user and a stored temporary account are required; if either is
        // missing, nothing is submitted and no callback fires.
        if (current == null || temporary == null) {
            return;
        }

        String uid = current.getUid() + "";
        String sid = current.getSid() + "";
        String temporaryUid = temporary.getUid() + "";
        String temporarySid = temporary.getSid() + "";

        TemporaryPayTask task = new TemporaryPayTask(uid, sid, temporaryUid, temporarySid,
                new TemporaryPayCallback() {
                    @Override
                    public void onStart() {

                    }

                    // The failure callback clears nothing, so the stored account and the paying
                    // flag stay as they were.
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onSuccess() {
                        // Clear the stored temporary pay account
                        ConfMgr.putInt("", "temporary_pay_uid", 0, false);
                        // Storing uid 0 with an empty sid makes getTemporaryPayUser return null
                        // afterwards, since it needs a uid above 0 and a non-empty sid.
                        ConfMgr.putString("", "temporary_pay_sid", "", false);
                        UserInfoHelper.refreshUserInfo();
                        setTemporaryPaying(false);

                        MessageManager.getInstance()
                                .addObserver(MessageType.cancelType,
                                new MessageManager.TypedMessageSubscriber<SleepTimerListener>() {
                                    @Override
                                    public void call() {
                                        ob.onSleepTimerStop();
                                    }
                                });
                    }
                });
        // The task runs asynchronously, so this method returns before any of the callbacks run.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
    }
    public static int getBit(int number, int bit) {
        int length = Integer.toBinaryString(number).length();
        // A bit is read only below the length of the binary text. For example, 5 is 101, so
        // getBit(5, 0) is 1, getBit(5, 1) is 0, and getBit(5, 3) is 0 because it is out of range.
        return bit >= 0 && bit < length ? (number >> bit) & 1 : 0;
    }

    public static int getTemporaryPayUid() {
        UserInfo userInfo = getTemporaryPayUser();
        // -1 means there is no stored temporary account.
        return userInfo == null ? -1 : userInfo.getUid();
    }

    @Nullable
    public static UserInfo getTemporaryPayUser() {
        // The defaults -1 and empty mark an unset pair; only a positive uid with a non-empty sid
        // yields a user.
        int uid = ConfMgr.getInt("", "temporary_pay_uid", -1);
        String sid = ConfMgr.getString("", "temporary_pay_sid", "");

        if (uid > 0 && !TextUtils.isEmpty(sid)) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUid(uid);
            userInfo.setSid(sid);
            return userInfo;
        }

        return null;
    }

    public static boolean isTemporaryPaying() {
        return temporaryPaying;
    }

    public static void setTemporaryPaying(boolean gate) {
        temporaryPaying = gate;
    }

}
