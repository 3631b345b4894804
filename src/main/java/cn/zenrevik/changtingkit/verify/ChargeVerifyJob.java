package cn.zenrevik.changtingkit.verify;

import android.text.TextUtils;

import account.VipManager;
import app.api.ApiError;
import app.api.BookApi;
import app.api.ResultCallback;
import app.request.BookChargeRequest;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;

import java.util.List;

/**
 * Checks the rights of a ChargeTask's chapters for the given user and writes them onto each
 * chapter: canplay / candownload (allowed now) and playable / downloadable (allowed with VIP, so a
 * refusal is reported as VIP rather than as unavailable).
 * <p>
 * The album's charge rules come from the server (BookApi.getBookCharge); the user's VIP state is
 * the one VipManager holds. Chapters of pay type -1, 1 and 2 are open to everyone, type 3 needs a
 * logged-in user with valid VIP, and any other type follows the album: free albums are open, VIP
 * albums need valid VIP, and albums sold per chapter or as a whole are refused (no purchase is
 * made here). When the rules cannot be fetched nothing is allowed and onChargeFailed is called.
 */
public class ChargeVerifyJob implements Runnable {
    private static final String TAG = "ChargeVerifyJob";

    private final String uid;
    private final String sessionId;
    private final ChargeEvent event;
    private final ChargeVerifyCallback callback;

    public ChargeVerifyJob(String uid, String sessionId, ChargeEvent event, ChargeVerifyCallback callback) {
        this.uid = uid;
        this.sessionId = sessionId;
        this.event = event;
        this.callback = callback;
    }

    @Override
    public void run() {
        ChargeTask task = event.task;
        List<ChapterBean> chapters = task != null ? task.getChapters() : null;
        if (chapters == null || chapters.isEmpty() || task.book == null) {
            KwLogger.warn(TAG, "nothing to verify for " + event.type);
            callback.onChargeFailed(event);
            return;
        }
        BookChargeRequest request = new BookChargeRequest();
        request.setBookId(task.book.mBookId);
        BookApi.getBookCharge(request, new ResultCallback<BookChargeInfo>() {
            @Override
            public void onResult(ApiError error, BookChargeInfo info) {
                if (info == null || (error != null && error.code != 200)) {
                    KwLogger.warn(TAG, "charge info failed for book " + task.book.mBookId + ": " + error);
                    callback.onChargeFailed(event);
                    return;
                }
                callback.onChargeUpdate(event, ChargeVerifyJob.this);
                applyRights(info, task.getChapters());
                callback.onChargeSuccess(event);
            }
        });
    }

    private void applyRights(BookChargeInfo info, List<ChapterBean> chapters) {
        boolean vipValid = isLoggedIn() && VipManager.isVipValid();
        boolean albumFree = info.payType == BookChargeInfo.FREE && !info.isVIP;
        boolean albumVip = info.isVIP
                || info.payType == BookChargeInfo.VIP
                || info.payType == BookChargeInfo.VIPANDALL
                || info.payType == BookChargeInfo.VIPANDSINGLE;
        for (ChapterBean chapter : chapters) {
            boolean allowed;
            boolean withVip;
            if (chapter.mPayType == -1 || chapter.mPayType == 1 || chapter.mPayType == 2) {
                allowed = true;
                withVip = true;
            } else if (chapter.mPayType == 3) {
                allowed = vipValid;
                withVip = true;
            } else if (albumFree) {
                allowed = true;
                withVip = true;
            } else if (albumVip) {
                allowed = vipValid;
                withVip = true;
            } else {
                allowed = false;
                withVip = false;
            }
            chapter.canplay = allowed;
            chapter.candownload = allowed;
            chapter.playable = withVip;
            chapter.downloadable = withVip;
        }
        KwLogger.info(TAG, event.type + " book " + info.bookId + " payType " + info.payType
                + " vip " + vipValid + " chapters " + chapters.size());
    }

    /** The user the check runs for: ChargeUtil passes an empty uid and no session when logged out. */
    private boolean isLoggedIn() {
        return !TextUtils.isEmpty(uid) && sessionId != null;
    }
}
