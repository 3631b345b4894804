/*
 * Runs the child-zone screen: it builds a VerticalPlayController, turns playback errors into user
 * messages, and logs page-in and page-out timing. Two listeners are registered in onCreate and
 * removed in onDestroy. musicChangeListener goes to MessageManager for music play errors, and
 * playFailObserver goes to ChargeEventCenter for audiobook play failures. onResume stores the time
 * that onPause uses to report how long the page was shown. Every lifecycle method first defers to
 * SwordProxy when its switch bit is set, and in that case even the super call is skipped.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.base.BaseScreenActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.AppActivityManager;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.StrongLoginUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.service.PlayDelegate;

import app.core.ServiceLocator;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import cn.zenrevik.kwmusiccar.util.ToastUtil;

import listener.MusicChangeListener;

import tingshu.TingShuPlayObserver;

import config.ConfigManager;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;

import event.ChargeEventCenter;
import event.EventType;

public class YoungModeActivity extends BaseScreenActivity {

    /**
     * Created in onCreate, then released and cleared in onDestroy.
     */
    private VerticalPlayController playController;
    /**
     * Elapsed-realtime timestamp of the last onResume; 0 before the first resume.
     */
    private long resumeTime;
    /**
     * Maps each PlayDelegate.ErrorCode to a toast or an action; codes without a case are ignored.
     */
    private MusicChangeListener musicChangeListener = new MusicChangeListener() {
        @Override
        public void onPlayError(PlayDelegate.ErrorCode errorCode) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[712] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(errorCode, this, 5698).isSupported) {
                return;
            }
            switch (errorCode) {
                case NO_POINT:
                    // NO_POINT lowers the download-while-play quality to FLUENT, stored as its
                    // ordinal, and resumes playback before the user is told.
                    ServiceLocator.getSettingMgr().setDownloadWhenPlayQuality(MusicQuality.FLUENT.ordinal()); //音质切换至流畅音质
                    ServiceLocator.getPlayer().continuePlay();
                    ToastUtil.show("试听点数已经用完，已为您切换回流畅音质播放");
                    break;
                case NETWORK_ERROR:
                    ToastUtil.show("网络连接失败，请检查网络或wifi设置");
                    break;
                case NETWORK_ERROR_OOT_START:
                    // The same timeout code gives a network message when no network is available,
                    // and a plain timeout message otherwise.
                    if (!NetworkStateUtil.isNetworkAvailable()) {
                        ToastUtil.show("网络异常，请稍后重试");
                    } else {
                        ToastUtil.show("播放超时");
                    }
                    break;
                case NETWORK_ERROR_OOT_BUFFER:
                    // The wait message appears only while the player state is PLAYING and the
                    // current track is paid music. Every other case gets the buffer-timeout
                    // message.
                    if (PlayerStateManager.getInstance().getPlayerState().getStatus() == PlayerState.Status.PLAYING && MusicActionUtils.isPaidMusic(ServiceLocator.getPlayer().getNowPlayMusic())) {
                        ToastUtil.show("歌曲文件较大，请耐心等待");
                    } else {
                        ToastUtil.show("播放缓存超时 playing buffer timeout");
                    }
                    break;
                case NETWORK_ERROR_ANTISTEALING:
                    ToastUtil.show("服务器忙,资源连接失败，请稍后重试");
                    break;
                case NETWORK_ERROR_DOWNERR:
                    ToastUtil.show("下载网络错误，请稍后重试");
                    break;
                case FILENOTEXIST:
                    ToastUtil.show("本地文件不存在");
                    break;
                case DECODE_FAILE:
                    ToastUtil.show("播放器错误，解码错误，请稍后重试");
                    break;
                case NO_DECODER:
                    ToastUtil.show("播放器错误，无法解码，请稍后重试");
                    break;
                case NO_HTTP_URL:
                    ToastUtil.show("获取文件url为空，请稍后重试");
                    break;
                case NO_SDCARD:
                    ToastUtil.show("资源无法缓冲至本地，请检查sd卡");
                    break;
                case LIMIT_SPACE_DOWNERR:
                    // The limit comes from the isLimitDownload config value, defaulting to 0. For
                    // example, a value of 512 is shown in the message as 512M.
                    int sdCardSize = ConfigManager.getInstance().getInt("isLimitDownload", 0);
                    ToastUtil.show("您的内存卡下载目录限制为" + sdCardSize + "M，请清理下载目录后再试");
                    break;
                case NO_SPACE:
                    ToastUtil.show(getString(R.string.no_space_tip));
                    break;
                case IO_ERROR:
                    ToastUtil.show("资源无法缓冲至本地，请检查本地读写权限设置");
                    break;
                case OTHERDOWNERR:
                    ToastUtil.show("未知下载错误");
                    break;
                case NO_NETWORK:
                    ToastUtil.show("没有网络，请检查网络或wifi设置");
                    break;
                case UNKNOWN:
                    ToastUtil.show("未知错误，请稍后重试");
                    break;
                case ONLYWIFI:
                    ToastUtil.show("当前是仅在WiFi下联网，请在设置中设置使用2G/3G/4G网络播放~");
                    break;
                case DOWNWHENPLAY:
                    ToastUtil.show("没有网络，且没有播放缓存");
                    break;
                case NEED_VIP:
                    ToastUtil.show(getResources().getString(R.string.tips_need_buy_book));
                    break;
                case NO_COPYRIGHT_LOCATION:
                case NOCOPYRIGHT:
                    ToastUtil.show(getString(R.string.nocopyright));
                    break;
                case NEED_TS_VIP:
                case NEED_ALBUM:
                case NEED_SING_SONG:
                    // The three purchase codes report the current track to KwCarPlay.notifyNeedPay
                    // with 2 as the second argument, then show the buy-song hint.
                    KwCarPlay.notifyNeedPay(ServiceLocator.getPlayer().getNowPlayMusic(), 2);
                    ToastUtil.show(getString(R.string.tips_need_buy_song));
                    break;
                case NEED_LOGIN:
                    // The login UI is shown asynchronously with this activity as host, and no
                    // toast goes with it.
                    StrongLoginUtil.showLoginUIAsync(YoungModeActivity.this, 2, null);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[714] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 5713).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // setContentView must come before the findViewById lookup of the logo below.
        setContentView(R.layout.activity_youngmode);
        setFullScreen(ScreenUtils.isFullScreen());
        playController = new VerticalPlayController(this);
        // Registered under MessageType.connectType; onDestroy removes the same instance under the
        // same type.
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, musicChangeListener);
        // Attached under EventType.TINGSHU_PLAY; onDestroy detaches the same observer under the
        // same event type.
        ChargeEventCenter.getInstance().attach(EventType.TINGSHU_PLAY, playFailObserver);
        if (ScreenUtils.shouldUsePortraitLayout()) {
            findViewById(R.id.logo).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[717] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 5743).isSupported) {
            return;
        }
        // The controller is released and nulled, so a repeated call does nothing. The observer is
        // removed because MessageManager is a singleton that would otherwise keep calling it after
        // destroy.
        super.onDestroy();
        if (playController != null) {
            playController.release();
            playController = null;
        }
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, musicChangeListener);
        ChargeEventCenter.getInstance().detach(EventType.TINGSHU_PLAY, playFailObserver);
    }

    @Override
    public void onPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[717] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 5741).isSupported) {
            return;
        }
        super.onPause();
        // The duration is the elapsed time since the last onResume. For example, resuming at
        // 10,000 ms and pausing at 25,000 ms reports 15,000 ms.
        LogReporter.logPageExtEvent(PageLogExt.LogType.PageOut, "车载6_0->儿童专区", "ChildZone", "", "",
                SystemClock.elapsedRealtime() - resumeTime, null);
    }

    @Override
    public void onResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[716] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 5734).isSupported) {
            return;
        }
        super.onResume();
        // PageIn is logged with -1 as its duration; resumeTime is set afterwards, as the start for the next
        // PageOut.
        LogReporter.logPageExtEvent(PageLogExt.LogType.PageIn, "车载6_0->儿童专区", "ChildZone", "", "", -1, null);
        resumeTime = SystemClock.elapsedRealtime();
    }

    private void setFullScreen(boolean isFullScreen) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[715] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(isFullScreen, this, 5721).isSupported) {
            return;
        }
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Fullscreen sets the window flag and also lets content lay out behind the navigation bar,
        // with stable insets. The flag change takes effect only once setAttributes applies the
        // modified params.
        if (isFullScreen) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            (getWindow().getDecorView())
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setAttributes(params);
    }

    // The audiobook play-failure listener: attached in onCreate and detached in onDestroy.
    private TingShuPlayObserver playFailObserver;
    {
        // Assigned in an instance initializer, which runs during construction before onCreate, so
        // the field is set by the time onCreate attaches it.
        playFailObserver = new TingShuPlayObserver() {
            @Override
            public void onPlayFailed(ErrorCode errorCode, long errorCode2, long errorMsg) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[711] >> 1 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{errorCode, errorCode2, errorMsg}, this, 5690).isSupported) {
                    return;
                }
                // The current chapter is dereferenced for logging, so a chapter is expected to
                // exist whenever a failure is reported.
                ChapterBean chapterBean = TingShuPlayHelper.getInstance().getCurChapter();

                String errorCode_t = String.valueOf(errorCode);
                String chapterBean_t = chapterBean.toString();
                boolean canplay_t = chapterBean.canplay;
                boolean candowbload_t = chapterBean.candownload;
                KwLogger.debug("kuwlog", "IPlayControlObserver_PlayFailed:" + errorCode_t + ",chapterBean:" + chapterBean_t + "," +
                        "canplay" + canplay_t + "," +
                        "candowbload" + candowbload_t +
                        "mPayType" + chapterBean.mPayType);
                // The two checks are independent; codes other than VIP and USER_NOT_LOGIN are only
                // logged.
                if (errorCode == ErrorCode.VIP) {
                    ToastUtil.show(getResources().getString(R.string.tips_need_buy_book));
                }
                if (errorCode == ErrorCode.USER_NOT_LOGIN) {
                    // The privilege dialog needs a host activity, so it uses the app's current top
                    // activity and is skipped when there is none.
                    Activity topActivity = AppActivityManager.getInstance().getTopActivity();
                    if(topActivity!=null){
                        DialogUtils.showPrivilegeDialog(topActivity);
                    }
                }
            }
        };
    }
}
