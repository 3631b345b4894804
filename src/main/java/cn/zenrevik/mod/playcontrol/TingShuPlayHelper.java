/*
 * A singleton that sits in front of the PlayController taken from DownloadManager, through which
 * most of its methods read or drive playback. Each of those methods first lets SwordProxy supply
 * the result when its switch bit is set. ensurePlaying loads more chapters: once the current index
 * is past the list size minus ten, it requests 50 chapters after the last one. resumeWithChapters
 * then runs them through a ChargeUtil check and merges the allowed ones only if the list still
 * ends where the request began. Fetch outcomes go out through notifyResult, which broadcasts
 * CHAPTERS_UPDATED and clears isLoading so only one fetch runs at a time.
 */
package cn.zenrevik.mod.playcontrol;

import android.app.Activity;
import android.util.Log;

import app.api.ApiError;
import app.api.BookApi;
import app.api.ResultCallback;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.playcontrol.PlayController;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.changtingkit.verify.ChargeTask;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.AppActivityManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import event.ChargeEventCenter;
import event.EventType;
import playback2.PlayObserver;
import app.core.ServiceLocator;
import app.request.NearChargeRequest;
import download.DownloadManager;
import java.util.List;

/** @noinspection all*/
public class TingShuPlayHelper {
    /**
     * Created eagerly when the class loads, and getInstance returns this one object, so every
     * caller shares pendingRid and isLoading.
     */
    private static TingShuPlayHelper instance = new TingShuPlayHelper();
    /**
     * Captured once at construction. Reads, pause, seek, speed, next, previous, continuePlay and
     * stop go through this reference, while play, setActive and setChapters call
     * DownloadManager.getPlayControl() again each time.
     */
    private PlayController playControlManager;
    /**
     * Rid of the last chapter at the moment ensurePlaying sent its request. isAtLastChapter
     * compares it with the current list's last chapter to decide whether fetched chapters may be
     * merged.
     */
    private long pendingRid;
    /**
     * Set true when ensurePlaying sends a request and reset in notifyResult. While it is true,
     * further ensurePlaying calls report 1000 with no chapters instead of starting a second fetch.
     */
    private boolean isLoading = false;

    /**
     * The check always passes here because the field starts out null.
     */
    private TingShuPlayHelper() {
        if (this.playControlManager == null) {
            this.playControlManager = DownloadManager.getPlayControl();
        }
    }

    /**
     * True when the current chapter list still ends with the chapter stored in pendingRid.
     * Example: pendingRid 500 and a list ending in rid 500 gives true; if the list was replaced
     * and now ends in rid 620, it gives false.
     */
    private boolean isAtLastChapter() {
        byte[] switches1 = SwordSwitches.switches1;
        // The same pattern runs in most methods here: when this bit of SwordSwitches.switches1 is
        // set and SwordProxy reports the call as supported, its result replaces the normal body;
        // otherwise the code below runs.
        if (switches1 != null && (switches1[800] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6401);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        List<ChapterBean> chapters = getChapterList();

        try {
            return pendingRid == chapters.get(chapters.size() - 1).mRid;
        } catch (Exception e) {
            // a list that cannot be read counts as being at its end
            return true;
        }
    }

    public static TingShuPlayHelper getInstance() {
        return instance;
    }

    /**
     * Final step for fetch outcomes. It passes isPlayNow, list and code unchanged to
     * onChaptersUpdated through ChargeEventCenter.syncNotify, then clears isLoading so
     * ensurePlaying may start another fetch.
     */
    private void notifyResult(boolean isPlayNow, List<ChapterBean> list, int code) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[800] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{isPlayNow, list, code}, this, 6405).isSupported) {
            return;
        }
        ChargeEventCenter.getInstance().syncNotify(EventType.CHAPTERS_UPDATED, new ChargeEventCenter.Caller<PlayObserver>() {
            @Override
            public void call() {
                byte[] switches11 = SwordSwitches.switches1;
                if (switches11 != null && (switches11[790] >> 3 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 6324).isSupported) {
                    return;
                }
                ob.onChaptersUpdated(isPlayNow, list, code);
            }
        });
        isLoading = false;
    }

    /**
     * ensurePlaying treats a null book as having nothing to extend.
     */
    public BookBean getCurBook() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[796] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6374);
            if (result.isSupported) {
                return (BookBean) result.result;
            }
        }
        return this.playControlManager.getCurrentBook();
    }

    /**
     * Runs a charge check on the fetched chapters of bookBean, and the result arrives in one of
     * four ChargeTask callbacks, each ending in notifyResult. insert decides whether the play list
     * is changed at all. append picks the end (true) or the front (false) and is also passed to
     * observers as isPlayNow.
     */
    public void resumeWithChapters(boolean insert, boolean append, BookBean bookBean, List<ChapterBean> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[799] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{insert, append, bookBean, list}, this, 6399).isSupported) {
            return;
        }
        ChargeUtil.checkDownloadQuery(new ChargeTask(bookBean, list) {
            @Override
            public void onPartlyAllowed(List<ChapterBean> list) {
                // A partial pass is reported as 10054 with the list given to this callback, and
                // nothing is merged.
                TingShuPlayHelper.this.notifyResult(append, list, 10054);
            }

            @Override
            public void onFailed(PlayDelegate.ErrorCode code) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[794] >> 3 & 1) > 0
                        && SwordProxy.proxyOneArg(code, this, 6356).isSupported) {
                    return;
                }
                // Only a not-logged-in error shows the privilege dialog, and only when an activity
                // is on top. Every failure is reported as 10054.
                if (code == PlayDelegate.ErrorCode.USER_NOT_LOGIN) {
                    Activity topActivity = AppActivityManager.getInstance().getTopActivity();
                    if (topActivity != null) {
                        DialogUtils.showPrivilegeDialog(topActivity);
                    }
                }
                TingShuPlayHelper.this.notifyResult(append, list, 10054);
            }

            @Override
            public void onAllowed(List<ChapterBean> passedList) {
                byte[] switches11 = SwordSwitches.switches1;
                if (switches11 != null && (switches11[793] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(passedList, this, 6350).isSupported) {
                    return;
                }
                Log.e("tracePay", "resueme");
                // This is the object the controller returns; it is changed in place below and then
                // handed back through setChapters.
                List<ChapterBean> list1 = TingShuPlayHelper.this.getChapterList();
                // Merge only if the list still ends at the chapter the fetch started from.
                // Otherwise the result is stale and 1000 is reported with no chapters.
                if (TingShuPlayHelper.this.isAtLastChapter()) {
                    if (insert) {
                        Log.e("TingShuPlayHelper", "往播放列表插入");
                        if (append) {
                            // Adds the outer fetched list, not passedList. Example: a play list of
                            // 30 plus 50 fetched gives 80, with the new chapters at indices 30 to
                            // 79.
                            list1.addAll(list);
                        } else {
                            // Prepends instead, so the 50 fetched chapters take indices 0 to 49
                            // and the old 30 move to 50 to 79.
                            list1.addAll(0, list);
                        }
                        DownloadManager.getPlayControl().setChapters(list1, true);
                    }
                    // Also reported when insert is false, in which case the play list is left
                    // unchanged.
                    TingShuPlayHelper.this.notifyResult(append, list, 200);
                } else {
                    TingShuPlayHelper.this.notifyResult(append, null, 1000);
                }
            }

            @Override
            public void onQueryFailed() {
                byte[] switches11 = SwordSwitches.switches1;
                if (switches11 != null && (switches11[794] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 6358).isSupported) {
                    return;
                }
                // A query that couldn't complete is reported as 10054 with the original fetched
                // list.
                Log.e("tracePay", "netFailed");
                TingShuPlayHelper.this.notifyResult(append, list, 10054);
            }
        }, false);
    }

    /**
     * The DownloadManager control is activated and both ServiceLocator player and play control are
     * paused before continuePlay resumes this controller.
     */
    public void resume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[797] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6380).isSupported) {
            return;
        }
        DownloadManager.getPlayControl().setActive(true);
        ServiceLocator.getPlayer().pause();
        ServiceLocator.getPlayControl().pause();
        this.playControlManager.continuePlay();
    }

    /**
     * ensurePlaying compares this index with the size of getChapterList to decide whether to
     * fetch.
     */
    public int getCurrentIndex() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[793] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6351);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return this.playControlManager.getCurrentIndex();
    }

    public int getPlayPosition() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[795] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6364);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return this.playControlManager.getCurrentPosition();
    }

    public int getQueueSize() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[795] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6361);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return this.playControlManager.getCurrentIndex();
    }

    public int getDuration() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[792] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6339);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return this.playControlManager.getDuration();
    }

    public ChapterBean getCurChapter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[795] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6366);
            if (result.isSupported) {
                return (ChapterBean) result.result;
            }
        }
        return this.playControlManager.getCurrentChapter();
    }

    /**
     * Returned just as the controller gives it; onAllowed adds to this object in place before
     * calling setChapters.
     */
    public List<ChapterBean> getChapterList() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[798] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6387);
            if (result.isSupported) {
                return (List<ChapterBean>) result.result;
            }
        }
        return this.playControlManager.getChapterList();
    }

    public PlayProxy.Status getStatus() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[797] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6378);
            if (result.isSupported) {
                return (PlayProxy.Status) result.result;
            }
        }
        return this.playControlManager.getStatus();
    }

    public float getSpeed() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[798] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6388);
            if (result.isSupported) {
                return (Float) result.result;
            }
        }
        return this.playControlManager.getSpeed();
    }

    public void pause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[791] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6334).isSupported) {
            return;
        }
        this.playControlManager.pause();
    }

    /**
     * The ServiceLocator player and play control are paused first. Play mode 4 is then recorded on
     * the shared PlayerState, which stopIfBook checks later. setActive(true) comes after play
     * starts.
     */
    public void play(BookBean bookBean, List<ChapterBean> list, int chapterIndex, int startPosition) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[797] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{bookBean, list, chapterIndex, startPosition}, this, 6382).isSupported) {
            return;
        }
        ServiceLocator.getPlayer().pause();
        ServiceLocator.getPlayControl().pause();
        PlayerStateManager.getInstance().getPlayerState().setPlayMode(4);
        DownloadManager.getPlayControl().play(bookBean, list, chapterIndex, startPosition);
        DownloadManager.getPlayControl().setActive(true);
    }

    public void playNext() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[797] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6383).isSupported) {
            return;
        }
        this.playControlManager.next();
    }

    public void playPrevious() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[797] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6384).isSupported) {
            return;
        }
        this.playControlManager.previous();
    }

    /**
     * Stops only when the shared PlayerState has play mode 4, the value play sets. A null state or
     * any other mode just logs and returns, leaving other playback alone.
     */
    public void stopIfBook() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[798] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6385).isSupported) {
            return;
        }
        PlayerState curPlayState = PlayerStateManager.getInstance().getPlayerState();
        KwLogger.debug("TingShuPlayHelper", "release-curPlayState:" + curPlayState);
        if (curPlayState == null || curPlayState.getPlayMode() != 4) {
            KwLogger.debug("TingShuPlayHelper", "release-curPlayState-no-book");
            return;
        }
        KwLogger.debug("TingShuPlayHelper", "release-curPlayState-isBook-stop");
        this.playControlManager.stop();
        // Deactivates after stopping, the reverse of play, which starts first and then calls
        // setActive(true).
        DownloadManager.getPlayControl().setActive(false);
    }

    /**
     * Fetches more chapters when the current index nears the end of the list. Example: with 30
     * chapters, index 20 gives 20 <= 20, so it returns without notifying anyone; index 21 sends a
     * request. append is passed on to resumeWithChapters and to every notify.
     */
    public void ensurePlaying(boolean append) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[798] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(append, this, 6392).isSupported) {
            return;
        }
        // A fetch is already in flight, so observers get 1000 with no chapters directly and
        // isLoading is left untouched.
        if (this.isLoading) {
            KwLogger.info("TingShuPlayHelper", "other check instance is running");
            ChargeEventCenter.getInstance().syncNotify(EventType.CHAPTERS_UPDATED, new ChargeEventCenter.Caller<PlayObserver>() {
                @Override
                public void call() {
                    byte[] switches11 = SwordSwitches.switches1;
                    if (switches11 != null && (switches11[785] >> 4 & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 6285).isSupported) {
                        return;
                    }
                    ob.onChaptersUpdated(append, null, 1000);
                }
            });
            return;
        }
        BookBean book = getCurBook();
        List<ChapterBean> chapterList = getChapterList();
        int size = chapterList == null ? 0 : chapterList.size();
        int pos = getCurrentIndex();

        // size is 0 for a null list, so a missing book, a null list and an empty list are all
        // reported as 1000.
        if (book == null || chapterList == null || size <= 0) {
            notifyResult(append, null, 1000);
            return;
        }

        KwLogger.info("TingShuPlayHelper", "now play pos is " + pos + " total is " + size);
        if (pos <= size - 10) {
            KwLogger.info("TingShuPlayHelper", "now play pos is " + pos + " total is " + size);
            return;
        }
        ChapterBean firstChapter = chapterList.get(0);
        ChapterBean lastChapter = chapterList.get(size - 1);
        // Set before the request goes out so that overlapping calls take the early branch above;
        // notifyResult clears it.
        isLoading = true;
        NearChargeRequest request = new NearChargeRequest();
        // Asks for 50 chapters starting from the last chapter's rid, page "1"; type 3 is passed
        // through as given.
        request.setType(3);
        request.setStartRid(String.valueOf(lastChapter.mRid));
        request.setCount(50);
        request.setPage(String.valueOf(1));
        // Lets onAllowed tell whether the list changed while the request was out.
        pendingRid = lastChapter.mRid;
        BookApi.getChapters(request, new ResultCallback<ChapterListInfo>() {
            @Override
            public void onResult(ApiError apiError, ChapterListInfo chapterListInfo) {
                byte[] switches11 = SwordSwitches.switches1;
                if (switches11 != null && (switches11[786] >> 1 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{apiError, chapterListInfo}, this, 6290).isSupported) {
                    return;
                }
                // A missing result, a missing chapter list or an error code other than 200 gives
                // 10054, and an empty list gives 1000. Only a non-empty list goes on to the charge
                // check, with insert true.
                if (chapterListInfo == null || chapterListInfo.getChapterBeans() == null || apiError.code != 200) {
                    notifyResult(append, null, 10054);
                } else if (chapterListInfo.getChapterBeans().size() > 0) {
                    resumeWithChapters(true, append, book, chapterListInfo.getChapterBeans());
                } else {
                    notifyResult(append, null, 1000);
                }
            }
        });
    }

    /**
     * Returns whatever the controller's seek reports.
     */
    public boolean seekTo(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[798] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 6390);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        return this.playControlManager.seek(position);
    }

    /**
     * Passed straight to the controller with no range check here.
     */
    public void setPlaySpeed(float speed) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[801] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(speed, this, 6410).isSupported) {
            return;
        }
        this.playControlManager.setSpeed(speed);
    }
}
