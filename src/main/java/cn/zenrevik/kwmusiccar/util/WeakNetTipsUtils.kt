/*
 * Watches playback buffering and, once stalls pile up, either lowers the current track's quality
 * on its own or shows a dialog offering to. attach registers a WeakNetPlayListener and keeps the
 * activity; each buffering start raises blockCount and runs handlePlayBlock. handlePlayBlock
 * checks quality, stored settings, a minimum interval and a once-a-day date before it shows the
 * dialog and starts a timeout. The dialog callback, the timeout task, the listener and detach
 * share the singleton's fields, and suppressed decides whether a dismissal records today's date.
 * The positive button or the saved auto setting leads to downgradeQualityPlay, which limits the
 * track and replays it from the current position.
 */
package cn.zenrevik.kwmusiccar.util

import android.app.Activity
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.config.ConfMgr
import cn.zenrevik.base.log.LegacyLogger
import cn.zenrevik.base.log.sevicelevel.LogReporter
import cn.zenrevik.base.log.sevicelevel.LogWriter
import cn.zenrevik.base.log.sevicelevel.bean.BaseLog
import cn.zenrevik.base.util.KwDate
import cn.zenrevik.base.util.MusicUtils
import cn.zenrevik.core.messagemgr.MessageManager
import cn.zenrevik.core.messagemgr.MessageType
import listener.MusicChangeListener
import app.core.ServiceLocator
import java.lang.ref.WeakReference

object WeakNetTipsUtils {
    private const val TAG = "WeakNetTipsUtils"

    private const val KEY_WEAK_NET_TIPS_SHOW_DIALOG_TIME = "key_weak_net_tips_show_dialog_time"

    private const val KEY_WEAK_NET_TIPS_SHOW_DATE = "key_weak_net_tips_show_date"

    private const val KEY_WEAK_NET_DOWNGRADE_PLAY_QUALITY_AUTO = "key_weak_net_downgrade_play_quality_auto"

    /**
     * 超过3次缓冲就弹弹窗
     */
    private const val BLOCK_COUNT_THRESHOLD = 3

    /**
     * 两次弹窗之间的最小时间间隔（毫秒）
     */
    private const val TIME_INTERVAL = 10601000L

    /**
     * Built once with the activity held at that moment and reused until detach sets it to null, so
     * a later attach with another activity only takes effect after detach.
     */
    private var dialog: DialogImpl? = null

    private var listenerRegistered = false

    private var activityRef: WeakReference<Activity>? = null

    /**
     * Counts buffering starts since the last real play or the last shown dialog; early returns in
     * handlePlayBlock leave it as is, so each further stall runs the checks again.
     */
    private var blockCount = 0

    /**
     * true: 弹窗关闭时不记录弹出日期，今天还可以再弹 false: 弹窗关闭时记录今天已弹出
     */
    private var suppressed = false
    private val playListener = WeakNetPlayListener()

    class WeakNetTimeoutTask : MessageManager.MessageSubscriber() {
        // Setting suppressed to false first means a dismissal caused by the timeout records
        // today's date, so the dialog stays hidden for the rest of the day.
        override fun call() {
            LegacyLogger.info(TAG, "dismiss when timeout")
            suppressed = false
            dialog?.dismissIfShowing()
        }
    }

    private val timeoutTask = WeakNetTimeoutTask()

    private fun handlePlayBlock() {

        LegacyLogger.info(TAG, "handlePlayBlock, blockCount:" + blockCount)
        // The check lets handling start on the third buffering start: with counts 1 and 2 it
        // returns here, and with 3 it goes on.
        if (blockCount < BLOCK_COUNT_THRESHOLD) {
            // 缓冲达到3次之后才处理
            return
        }
        if (ServiceLocator.getPlayer().getNowPlayMusic() == null) {
            return
        }
        // A track whose current quality is locked is left alone, with neither a downgrade nor a
        // dialog.
        if (ServiceLocator.getPlayer().getNowPlayMusic().isQualityLocked(
                MusicQuality.values()[MusicUtils.getPlayQuality(ServiceLocator.getPlayer().getNowPlayMusic())])) {
            return
        }
        // 流畅音质降不了
        val curPlayQuality = MusicUtils.getPlayQuality(ServiceLocator.getPlayer().getNowPlayMusic())
        if (curPlayQuality == MusicQuality.FLUENT.ordinal) {
            LegacyLogger.info(TAG, "already fluent quality")
            return
        }
        // The saved auto choice skips the interval and daily checks and does not reset blockCount,
        // so further stalls can downgrade again until FLUENT is reached.
        if (isAutoDowngrade()) {
            downgradeQualityPlay()
            LegacyLogger.info(TAG, "downgradeQualityPlay auto")
            return
        }
        // 距离上次弹窗不足时间间隔时不再弹
        val showTimeStamp = ConfMgr.getLong("", KEY_WEAK_NET_TIPS_SHOW_DIALOG_TIME, 0)
        if (System.currentTimeMillis() - showTimeStamp < TIME_INTERVAL) {
            LegacyLogger.info(TAG, "do not show by time")
            return
        }
        // 同一天只弹出一次
        val showNoNoticeDate = ConfMgr.getString("",
            KEY_WEAK_NET_TIPS_SHOW_DATE, "")
        val today = KwDate().todayKey()
        // Cancelling records today's date on dismissal, so this check hides the dialog for the
        // rest of that day.
        if (today == showNoNoticeDate || dialog?.isDialogShowing() == true) {
            LegacyLogger.info(TAG,
                "do not show duplicate, lastShowDate:" + showNoNoticeDate + ", today:" + today + ", isShowing:" + dialog?.isDialogShowing())
            return
        }
        // Without a live activity no dialog can be built, so the block is dropped here and
        // blockCount stays unchanged.
        if (activityRef == null) {
            return
        }
        val activity = activityRef!!.get()
        if (activity == null) {
            return
        }
        if (dialog == null) {
            dialog = DialogImpl(activity)
            dialog?.setCallback(object : DialogImpl.ResultCallback {
                override fun onResult(positive: Boolean, isAuto: Boolean) {
                    // The onDismiss handler reads this value: true (switch now) keeps today's date
                    // unrecorded, and false (cancel) records it.
                    suppressed = positive
                    reportEvent("USER_CLICK",
                        "音质降档提醒->" + if (positive) "立即切换" else "取消",
                        "click_QualityPopWin_" + if (positive) "change" else "cancle",
                        if (!positive) "取消" else "立即切换",
                        isAuto)
                }

                override fun onDismiss(positive: Boolean, isAuto: Boolean) {
                    LegacyLogger.info(TAG, "onDialogDismiss, clickPositive:$positive, checked:$isAuto, todayShowAgain:$suppressed")
                    // The checkbox state is saved on every dismissal, so ticking it once makes
                    // later stalls downgrade without asking.
                    ConfMgr.putBoolean("", KEY_WEAK_NET_DOWNGRADE_PLAY_QUALITY_AUTO, isAuto, false)
                    if (!suppressed) {
                        // This uses the date at the time of this dismissal.
                        ConfMgr.putString("", KEY_WEAK_NET_TIPS_SHOW_DATE,
                            KwDate().todayKey(), false)
                    }
                    // Resets the flag after use, so the next dismissal starts from the cancel case
                    // unless something sets it again.
                    suppressed = false
                    if (positive) {
                        downgradeQualityPlay()
                    }
                    // Drops the pending timeout so it cannot fire after the dialog has already
                    // closed.
                    MessageManager.getInstance().cancelSubscriber(timeoutTask)
                }
            })
        }
        dialog?.reset()
        dialog?.show()
        blockCount = 0
        ConfMgr.putLong("", KEY_WEAK_NET_TIPS_SHOW_DIALOG_TIME,
            System.currentTimeMillis(), false)
        // 超时后自动关闭
        MessageManager.getInstance().cancelSubscriber(timeoutTask)
        MessageManager.getInstance().addSubscriberForId(10000, timeoutTask)
        reportEvent("PAGE_IN", "音质降档提醒", "exp_QualityPopWin")
        LegacyLogger.info(TAG, "show dialog")
    }


    /**
     * Builds a BaseLog whose describe() adds fields separated by "|"; elem_name is added only when
     * it is non-empty, and ischoice only when a value is passed. The click report passes the
     * checkbox state isAuto as isPositive, so a cancel with the box ticked adds
     * "|elem_name:取消|ischoice:1".
     */
    private fun reportEvent(actionName: String, action: String, eventName: String, elemName: String? = null, isPositive: Boolean? = null) {
        val log = object : BaseLog() {
            override fun getActionName(): String {
                return actionName
            }

            override fun describe(): String {
                val sb = StringBuilder(super.describe())
                sb.append("|PSRC:$action")
                sb.append("|EVENT_NAME:$eventName")
                sb.append("|page_id:QualityPopWin")
                if (!elemName.isNullOrEmpty()) {
                    sb.append("|elem_name:$elemName")
                }
                if (isPositive != null) {
                    sb.append("|ischoice:" + if (isPositive) 1 else 0)
                }
                return sb.toString()
            }
        }
        LogReporter.fillCommonFields(log)
        LogWriter.write(log)
    }

    private fun isAutoDowngrade(): Boolean {
        return ConfMgr.getBoolean("", KEY_WEAK_NET_DOWNGRADE_PLAY_QUALITY_AUTO, false)
    }

    private fun downgradeQualityPlay() {
        LegacyLogger.info(TAG, "downgradeQualityPlay start")
        // Reads the track from the play list at the current index instead of getNowPlayMusic, so
        // an out-of-range index ends without changes.
        val realPlayList = ServiceLocator.getPlayer().getNowPlayList() ?: return
        val curIndex = ServiceLocator.getPlayer().getNowPlayIndex()
        if (curIndex < 0 || curIndex >= realPlayList.size()) {
            LegacyLogger.info(TAG, "downgradeQualityPlay end")
            return
        }
        val curMusic = realPlayList.getMusic(curIndex)
        LegacyLogger.info(TAG, "downgradeQualityPlay:$curMusic")
        if (curMusic == null) {
            return
        }
        val curPlayQuality = MusicUtils.getPlayQuality(curMusic)
        // Drops one step: a track at HIGHQUALITY or any lower ordinal is limited to FLUENT, and
        // any higher ordinal is limited to HIGHQUALITY.
        curMusic.setLimitQuality(if (curPlayQuality <= MusicQuality.HIGHQUALITY.ordinal) MusicQuality.FLUENT else MusicQuality.HIGHQUALITY)
        curMusic.setLimitQualityMode(Music.LimitQualityMode.DOWN_COMPATIBLE)
        // Set here and cleared in onRealPlay, so it stays true only until the restarted track
        // actually plays.
        curMusic.limitClearBarrier = true
        LegacyLogger.info(TAG, "downgradeQualityPlay, cur:" + MusicQuality.values()[curPlayQuality] + " to " + curMusic.getLimitQuality() + ", music:" + curMusic.name+ ", limitQualityMode:" + curMusic.getLimitQualityMode())
        ServiceLocator.getSettingMgr().updateState(3)
        // Replays the same list and index from the current position, so playback resumes at the
        // same spot with the new quality limit.
        ServiceLocator.getPlayer().play(ServiceLocator.getPlayer().getNowPlayList(),
            ServiceLocator.getPlayer().getNowPlayIndex(),
            ServiceLocator.getPlayer().getCurrentPos()
        )
        LegacyLogger.info(TAG, "downgradeQualityPlay end")
    }

    private fun onPlayBlock() {
        blockCount++
        handlePlayBlock()
    }

    @JvmStatic
    fun attach(activity: Activity) {
        // The flag keeps repeated attach calls from adding the listener twice, while the activity
        // reference is replaced on every call.
        if (!listenerRegistered) {
            MessageManager.getInstance().addTypedObserver(MessageType.connectType, playListener)
            listenerRegistered = true
        }
        activityRef = WeakReference(activity)
    }

    @JvmStatic
    fun detach() {
        if (listenerRegistered) {
            MessageManager.getInstance()
                .removeTypedObserver(MessageType.connectType, playListener)
            listenerRegistered = false
        }
        LegacyLogger.info(TAG, "detach, dialog isShowing:" + dialog?.isDialogShowing())
        // Setting suppressed first stops the dismissal below from recording today's date. Clearing
        // dialog then makes the next show build a new one with the activity from the latest
        // attach.
        suppressed = true
        dialog?.dismissIfShowing()
        dialog = null
    }


    open class WeakNetPlayListener : MusicChangeListener() {
        override fun onRealPlay(curmusic: Music?) {
            super.onRealPlay(curmusic)
            LegacyLogger.info(TAG,
                "realPlay:" + curmusic?.name + ", quality:" + MusicQuality.values()[MusicUtils.getPlayQuality(
                    curmusic)] + ", limitClearBarrier:" + curmusic?.limitClearBarrier + ", dialog isShowing:" + (dialog?.isDialogShowing())
            )
            // Once the track really plays, it clears the barrier set by downgradeQualityPlay and
            // resets the stall count, and it closes any open dialog without recording the date.
            curmusic?.limitClearBarrier = false
            blockCount = 0
            suppressed = true
            dialog?.dismissIfShowing()
        }

        override fun onBufferingStart() {
            super.onBufferingStart()
            onPlayBlock()
        }

        override fun onWaitForBufferingFinish() {
            super.onWaitForBufferingFinish()
            LegacyLogger.info(TAG, "WaitForBufferingFinish, dialog isShowing:" + dialog?.isDialogShowing())
            // Buffering has ended, so an open dialog is closed without marking the day. blockCount
            // is kept, so stalls that follow still add to the earlier count.
            suppressed = true
            dialog?.dismissIfShowing()
        }
    }
}
