/*
 * Main screen whose lifecycle callbacks, key handling and most helpers are native, while the Java
 * side holds listener objects that turn player and download events into toasts, dialogs and
 * pay-page jumps. Player errors go through playerObserver, download outcomes through
 * downloadObserver, and talking-book failures and plays through playFailObserver. playFailObserver
 * can show a tip bar and subscribe a HideTipTask under id 5000 to hide it again. The listeners
 * reach the activity's state through the static native access$ methods, passing MainActivity.this.
 * Every callback first tests one bit of SwordSwitches.switches1 and returns early if it is set and
 * SwordProxy reports support.
 */
package cn.zenrevik.kwmusiccar.ui;

import selbevik.byDM_share;
import selbevik.hidden.Hidden0;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.SongRecord;
import app.api.ApiError;
import app.api.BookApi;
import app.api.ResultCallback;
import app.request.BookChargeRequest;
import config.ConfigManager;
import core.SettingsHolder;
import dispatch.EventDispatcher;
import events.EventCallback;
import app.hooks.CustomizerHolder;
import messages.EventMessage;
import listener.AppNetworkObserver;
import listener.ListChangeListener;
import listener.MusicChangeListener;
import tingshu.TingShuPlayObserver;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.uilib.kwnavigation.KwNavHostFragment;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.commercialization.AdPendantCtrl;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.AppActivityManager;
import cn.zenrevik.kwmusiccar.util.EmptyPlayerListener;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.MusicQualityUtils;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.StrongLoginUtil;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.limitfreeplay.ZenraTroConfig;
import cn.zenrevik.mod.limitfreeplay.ZenraTroPlay;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.playcontrol.VerticalPlayController;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.base.util.xlog.XlogReporter;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.mod.userinfo.vip.TemporaryPayHelper;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import listener.ConnectionListener;
import listener.MusicDetailListener;
import listener.MusicListener;
import listener.ProgressListener;

/**
 * The listener fields are built by field initializers, which run during construction, so they are
 * already set before any lifecycle callback such as onCreate is invoked.
 */
public class MainActivity extends BaseActivity {
    /**
     * volatile, so a write made on one thread is visible to reads on any other thread without
     * locking.
     */
    private static volatile boolean firstLaunch;

    public KwNavHostFragment navHostFragment;
    private LinearLayout tipLayout;
    private TextView tipText;
    private ImageView tipImage;
    private VipStateRefreshTask vipCheckTask;
    private HideTipTask hideTipTask;
    private int playIndex;
    private Music currentMusic;
    /**
     * The NEED_VIP branch of onPlayError keeps per-radio prompt counts in the Map returned by
     * access$2300, keyed by the radio list's item count.
     */
    private final Map<Integer, Integer> radioPositionMap = new HashMap<>();
    private int noticeCount = 0;
    private Dialog vipDialog;

    private VerticalPlayController playStateListener;
    private PendantAdCallback pendantAdCallback;
    private PendantEventListener pendantEventListener;

    private Intent pendingIntent = null;

    private boolean shouldRefresh = true;

    /**
     * Runs when the message manager calls it, and acts only while TemporaryPayHelper reports a
     * temporary payment in progress; otherwise it does nothing.
     */
    private class VipStateRefreshTask extends MessageManager.MessageSubscriber {

        @Override
        public void call() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[534] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 4280).isSupported) {
                return;
            }
            // The dialog returned by access$2600 is dismissed first, so the VIP dialog does not
            // stack on top of it. The login state then picks the user or guest variant, both
            // called with 0.
            if (TemporaryPayHelper.isTemporaryPaying()) {
                DialogUtils.dismissDialog(MainActivity.access$2600(MainActivity.this));
                if (UserInfoHelper.isLogin()) {
                    DialogUtils.showVipDialogForUser(0);
                } else {
                    DialogUtils.showVipDialogForGuest(0);
                }
            }
        }
    }

    /**
     * Any change to the observed list triggers a full rescan by LocalMusicScanner, with no check
     * of which list changed.
     */
    private ListChangeListener playStateObserver = new ListChangeListener() {
        @Override
        public void onListChanged() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[520] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 4163).isSupported) {
                return;
            }
            LocalMusicScanner.getInstance().fullScan();
        }
    };

    private final MusicChangeListener playerObserver = new MusicChangeListener() {
        @Override
        public void onMusicChanged(Music music) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[532] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(music, this, 4262).isSupported) {
                return;
            }
            // After the guard, only the inherited behavior runs and no state of this activity is
            // touched.
            super.onMusicChanged(music);
        }

        @Override
        public void onMusicDownloadFailed(boolean success) {

        }

        // Maps each ErrorCode to user feedback. The switch has no default, so any code without a
        // case falls out of it with no effect.
        @Override
        public void onPlayError(PlayDelegate.ErrorCode error) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[535] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(error, this, 4282).isSupported) {
                return;
            }
            // Fetched before the switch for the two login cases. It can be null, and then
            // NEED_LOGIN and VINYL_NEED_LOGIN show nothing.
            Activity activity = AppActivityManager.getInstance().getTopActivity();
            switch (error) {
                case SUCCESS:
                    MainActivity.this.b0();
                    break;
                // When trial points run out, this branch enables super sound if it is available
                // and stores the default quality as the play-and-download quality. It then resumes
                // playback with argument 1 and tells the user that quality fell back.
                case NO_POINT: {
                    if (SettingsHolder.getSuperSound().isAvailable()) {
                        SettingsHolder.getSuperSound().activate();
                    }
                    MusicQuality defaultQuality = MusicQualityUtils.getDefaultQuality();
                    // The enum ordinal is stored, so reordering MusicQuality changes what an
                    // already saved setting means.
                    SettingsHolder.getSettingMgr().setDownloadWhenPlayQuality(defaultQuality.ordinal());
                    PlayController.getInstance().continuePlay(1, ContinuePlayFrom.MAIN_ACT_NO_POINT);
                    ToastUtil.showOnMain("试听点数已经用完，已为您切换回流畅音质播放");
                    break;
                }
                case NETWORK_ERROR:
                    ToastUtil.showOnMain("网络连接失败，请检查网络或wifi设置");
                    break;
                // One code, two messages: a network check separates having no network from a plain
                // start timeout.
                case NETWORK_ERROR_OOT_START:
                    if (!NetworkStateUtil.isNetworkAvailable()) {
                        ToastUtil.showOnMain("网络异常，请稍后重试");
                    } else {
                        ToastUtil.showOnMain("播放超时");
                    }
                    break;
                case NETWORK_ERROR_OOT_BUFFER: {
                    // A buffer timeout on a paid track with play mode 1 gets a please-wait
                    // message. Any other mode, or a free track, gets the timeout text.
                    int queue = PlayerStateManager.getInstance().getPlayerState().getPlayMode();
                    if (queue == 1 && MusicActionUtils.isPaidMusic(SettingsHolder.getPlayer().getNowPlayMusic())) {
                        ToastUtil.showOnMain("歌曲文件较大，请耐心等待");
                    } else {
                        ToastUtil.showOnMain("播放缓存超时 playing buffer timeout");
                    }
                    break;
                }
                case NETWORK_ERROR_ANTISTEALING:
                    ToastUtil.showOnMain("服务器忙,资源连接失败，请稍后重试");
                    break;
                case NETWORK_ERROR_DOWNERR:
                    ToastUtil.showOnMain("下载网络错误，请稍后重试");
                    break;
                case FILENOTEXIST:
                    ToastUtil.showOnMain("本地文件不存在");
                    break;
                case DECODE_FAILE:
                    ToastUtil.showOnMain("播放器错误，解码错误，请稍后重试");
                    break;
                case NO_DECODER:
                    ToastUtil.showOnMain("播放器错误，无法解码，请稍后重试");
                    break;
                case NO_HTTP_URL:
                    ToastUtil.showOnMain("获取文件url为空，请稍后重试");
                    break;
                case NO_SDCARD:
                    ToastUtil.showOnMain("资源无法缓冲至本地，请检查sd卡");
                    break;
                // The limit shown comes from the isLimitDownload config value, followed by M, and
                // is shown as 0 when the key is unset.
                case LIMIT_SPACE_DOWNERR:
                    ToastUtil.showOnMain("您的内存卡下载目录限制为"
                            + ConfigManager.getInstance().getInt("isLimitDownload", 0) + "M，请清理下载目录后再试");
                    break;
                case NO_SPACE:
                    ToastUtil.showOnMain(getString(R.string.no_space_tip));
                    break;
                case IO_ERROR:
                    ToastUtil.showOnMain("资源无法缓冲至本地，请检查本地读写权限设置");
                    break;
                case OTHERDOWNERR:
                    ToastUtil.showOnMain("未知下载错误");
                    break;
                // NO_NETWORK and CHARGE_TIMEOUT fall through to the same message.
                case NO_NETWORK:
                case CHARGE_TIMEOUT:
                    ToastUtil.showOnMain("网络异常，请稍后再试");
                    break;
                case UNKNOWN:
                    ToastUtil.showOnMain("未知错误，请稍后重试");
                    break;
                case ONLYWIFI:
                    ToastUtil.showOnMain("当前是仅在WiFi下联网，请在设置中设置使用2G/3G/4G网络播放~");
                    break;
                case DOWNWHENPLAY:
                    ToastUtil.showOnMain("没有网络，且没有播放缓存");
                    break;
                case NOCOPYRIGHT:
                case NO_COPYRIGHT_LOCATION: {
                    ToastUtil.showOnMain(getString(R.string.nocopyright));
                    break;
                }
                case NEED_VIP: {
                    Music curMusic = SettingsHolder.getPlayer().getNowPlayMusic();
                    // Reports the pay need with argument 1 before deciding how to prompt. Radio
                    // lists get a counted dialog, and every other list type gets a call to g0 with
                    // a source tag.
                    KwCarPlay.notifyNeedPay(curMusic, 1);
                    ListType listType = SettingsHolder.getPlayer().getNowPlayList().getListType();
                    if (listType == ListType.LIST_RADIO) {
                        // The list's item count serves as the radio key. When it differs from the
                        // value read by access$3300, the key is replaced through access$3400,
                        // access$2100 gets 0 and the count map is cleared. So moving from a
                        // 12-item to a 15-item radio starts counting afresh under key 15.
                        int index = SettingsHolder.getPlayer().getNowPlayList().getListCount();
                        if (index != MainActivity.access$3300(MainActivity.this)) {
                            MainActivity.access$3400(MainActivity.this, index);
                            MainActivity.access$2100(MainActivity.this, 0);
                            MainActivity.access$2300(MainActivity.this).clear();
                        }
                        // Seeds a missing key with 0, so the get below returns a count for this
                        // key instead of null.
                        if (MainActivity.access$2300(MainActivity.this).get(index) == null) {
                            MainActivity.access$2300(MainActivity.this).put(index, 0);
                        }
                        Integer count = (Integer) MainActivity.access$2300(MainActivity.this).get(index);
                        // 同一电台提示次数未满5次时提示开通会员
                        if (count != null && count >= 0 && count < 5) {
                            // The count advances only when the failing track differs from the one
                            // access$2400 returns. In that case the track is passed to
                            // access$2500, access$2200 is called, and access$2000's value is
                            // stored for the key. Repeated errors on the same track show the
                            // dialog again without changing the count.
                            if (!curMusic.equals(MainActivity.access$2400(MainActivity.this))) {
                                MainActivity.access$2500(MainActivity.this, curMusic);
                                MainActivity.access$2200(MainActivity.this);
                                MainActivity.access$2300(MainActivity.this)
                                        .put(index, MainActivity.access$2000(MainActivity.this));
                            }
                            // Dismisses the dialog from access$2600 before handing the new one to
                            // access$2700, so the previous prompt is closed rather than left under
                            // the new one.
                            DialogUtils.dismissDialog(MainActivity.access$2600(MainActivity.this));
                            MainActivity.access$2700(MainActivity.this, DialogUtils.showConfirmDialog(MainActivity.this,
                                    getString(R.string.dialog_title),
                                    getString(R.string.dialog_vip_open_down_music_tips),
                                    "立即开通",
                                    "取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            byte[] switches1 = SwordSwitches.switches1;
                                            if (switches1 != null && (switches1[529] >> 6 & 1) > 0
                                                    && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 4239).isSupported) {
                                                return;
                                            }
                                            dialog.dismiss();
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                // The positive button calls M() instead of using
                                                // MainActivity.this. When M() returns null, only a
                                                // debug line is logged.
                                                MainActivity mainActivity = MainActivity.M();
                                                if (mainActivity != null) {
                                                    mainActivity.g0("vipcontent_vipsong_download", false);
                                                } else {
                                                    KwLogger.debug("KwMainActivity", "mainActivity is null");
                                                }
                                            }
                                        }
                                    }));
                        } else {
                            // Once the count is 5 or more, or negative, the dialog switches to the
                            // radio quality text with an exit label on the second button. That
                            // button, like any non-positive choice, only dismisses.
                            DialogUtils.dismissDialog(MainActivity.access$2600(MainActivity.this));
                            MainActivity.access$2700(MainActivity.this, DialogUtils.showConfirmDialog(MainActivity.this,
                                    getString(R.string.dialog_title),
                                    getString(R.string.dialog_vip_radio_quality_tips),
                                    "立即开通",
                                    "退出此听吧",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            byte[] switches1 = SwordSwitches.switches1;
                                            if (switches1 != null && (switches1[530] >> 7 & 1) > 0
                                                    && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 4248).isSupported) {
                                                return;
                                            }
                                            dialog.dismiss();
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                MainActivity mainActivity = MainActivity.M();
                                                if (mainActivity != null) {
                                                    mainActivity.g0("vipcontent_vipsong_play", false);
                                                } else {
                                                    KwLogger.debug("KwMainActivity", "mainActivity is null");
                                                }
                                            }
                                        }
                                    }));
                        }
                    } else {
                        // Source tag order: a vinyl track (flag 1) wins, then a track without
                        // audition, else the general VIP-song tag. A vinyl track without audition
                        // therefore still gets the vinyl tag.
                        String source = "vipcontent_vipsong_play";
                        if (curMusic.getVinylFlag() == 1) {
                            source = "vipcontent_vinylsection_play";
                        } else if (!curMusic.isAuditionEnabled()) {
                            source = "vipcontent_vipsong_noaudition";
                        }
                        MainActivity.this.g0(source, false);
                    }
                    break;
                }
                case NEED_TS_VIP:
                    JumpUtils.checkBookCharge(SettingsHolder.getPlayer().getNowPlayMusic());
                    break;
                case PLAYER_NOT_CONNECTED:
                    ToastUtil.showOnMain(MainActivity.this.getString(R.string.tips_player_not_connected));
                    break;
                case PLAYER_ERROR:
                    ToastUtil.showOnMain(MainActivity.this.getString(R.string.tips_player_error));
                    break;
                case NEED_LOGIN:
                    if (activity != null) {
                        StrongLoginUtil.showLoginUIAsync(activity, 2, null);
                    }
                    break;
                // Album and single-song purchases report different codes (3 and 2) and pay scenes
                // (2 and 3). Only the album case starts a pay check; the song case just shows a
                // toast.
                case NEED_ALBUM:
                    KwCarPlay.notifyNeedPay(SettingsHolder.getPlayer().getNowPlayMusic(), 3);
                    KwCarPlay.setPayScene(2);
                    JumpUtils.checkCurrentAlbumPay(true);
                    break;
                case NEED_SING_SONG:
                    KwCarPlay.notifyNeedPay(SettingsHolder.getPlayer().getNowPlayMusic(), 2);
                    KwCarPlay.setPayScene(3);
                    ToastUtil.showOnMain(getString(R.string.tips_need_buy_song));
                    break;
                case NEED_SUPER_VIP:
                    JumpUtils.jumpToVipPayWithSource(MainActivity.M(), "tonequality_ZP_use", false);
                    break;
                // Closes the stored dialog before the login prompt, even when there is no top
                // activity to show the prompt on.
                case VINYL_NEED_LOGIN:
                    DialogUtils.dismissDialog(MainActivity.access$2600(MainActivity.this));
                    if (activity != null) {
                        DialogUtils.showLoginPrompt(activity,
                                MainActivity.this.getResources().getString(R.string.login_tip_dialog));
                    }
                    break;
            }
        }

        @Override
        public void onPositionChanged(int curPos, int duration) {
        }
    };

    /**
     * Finishing only ends this activity, whereas the exit dialog and MoveToBackTask keep it alive
     * and move the task back.
     */
    private final AppNetworkObserver finishObserver = new AppNetworkObserver() {
        @Override
        public void onFinishRequested() {
            byte[] switches1 = SwordSwitches.switches1;
            // Byte values are signed. With bit 7 set the byte is negative, the arithmetic shift by
            // 7 gives -1, and & 1 still yields 1, so the test also works for the top bit.
            if (switches1 != null && (switches1[531] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 4256).isSupported) {
                return;
            }
            MainActivity.this.finish();
        }
    };

    /**
     * Forwards every progress update unchanged to XlogReporter.recordPlayback; nothing is shown to
     * the user.
     */
    private final ProgressListener downloadProgressObserver = new ProgressListener() {
        @Override
        public void onProgressUpdated(int taskId, boolean mode, long downloadedBytes, long totalBytes, int progress) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[532] >> 0 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{taskId, mode, downloadedBytes, totalBytes, progress},
                    this, 4257).isSupported) {
                return;
            }
            XlogReporter.INSTANCE.recordPlayback(taskId, mode, downloadedBytes, totalBytes, progress);
        }
    };

    /**
     * Only onLyricsLoaded is overridden from EmptyPlayerListener, and its result codes are
     * answered with download messages.
     */
    private MusicDetailListener downloadObserver = new EmptyPlayerListener() {
        // Known codes: -1 means the task already exists, 0 means it started, and -2 means the
        // music already exists. Codes with no case are ignored.
        @Override
        public void onLyricsLoaded(Music music, int ret, String msg) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[532] >> 6 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{music, ret, msg}, this, 4263).isSupported) {
                return;
            }
            switch (ret) {
                case -1: {
                    ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.downloading_task_exits));
                    break;
                }
                case 0: {
                    ToastUtil.showOnMain(music.name + " " + KwApp.getInstance3().getString(R.string.start_downloading));
                    break;
                }
                case -2: {
                    ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.music_exits));
                    break;
                }
                case -9: {
                    // The -9 dialog is built with a single button that just dismisses it, and
                    // unlike the VIP dialogs it is not passed to access$2700.
                    String title = KwApp.getInstance3().getString(R.string.dialog_title);
                    String message = KwApp.getInstance3().getString(R.string.dialog_vip_not_enough);
                    String confirm = KwApp.getInstance3().getString(R.string.i_know);

                    DialogUtils.showConfirmDialog(MainActivity.this, title, message, confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    byte[] switches1 = SwordSwitches.switches1;
                                    if (switches1 != null && (switches1[532] >> 3 & 1) > 0
                                            && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 4260).isSupported) {
                                        return;
                                    }
                                    dialog.dismiss();
                                }
                            });
                    break;
                }
                case -6: {
                    ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.yousheng_download_tips));
                    break;
                }
                case 110: {
                    JumpUtils.jumpToVipPayWithSource(MainActivity.M(), "tonequality_ZP_use", false);
                    break;
                }
                case -5: {
                    MainActivity.this.g0("vipcontent_vipsong_download", false);
                    break;
                }
                case 104: {
                    // Code 104 needs an activity from M() for the themed limit dialog; when M()
                    // returns null nothing is shown.
                    MainActivity mainActivity = MainActivity.M();
                    if (mainActivity != null) {
                        CustomizerHolder.customizer.getThemeProvider().showDownloadLimitDialog(mainActivity);
                    }
                    break;
                }
                // Codes 105 and -4 show the msg text passed in, so the wording comes from the
                // caller.
                case 105:
                case -4: {
                    ToastUtil.showOnMain(msg);
                    break;
                }
            }
        }
    };

    /**
     * Both callbacks are empty, so holding this object changes nothing when the network changes or
     * a retry happens.
     */
    private ConnectionListener lifecycleObserver = new ConnectionListener() {
        @Override
        public void onNetworkChanged(boolean isNetAvailable) {

        }

        @Override
        public void onRetry() {

        }
    };

    //限免播放监听
    private final MusicListener freePlayObserver = new MusicListener() {
        // Looks up the limited-free-play config by artist id. Only a config with a non-empty pay
        // URL opens the web pay page with source xianmian_useup; a null config or empty URL ends
        // silently.
        @Override
        public void onArtistChanged(@Nullable String artistId) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[533] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(artistId, this, 4272).isSupported) {
                return;
            }
            ZenraTroConfig zenraTroConfig = ZenraTroPlay.getConfig(artistId);
            if (zenraTroConfig != null && !TextUtils.isEmpty(zenraTroConfig.getPayUrl())) {
                // 跳转Web支付页面
                JumpUtils.jumpToCarVipPay(MainActivity.this,
                        zenraTroConfig.getPayUrl(),
                        "xianmian_useup", false);
            }
        }

        @Override
        public void onAlbumChanged(String s) {

        }

        @Override
        public void onMusicAdded(Music music) {

        }
    };

    private final TingShuPlayObserver playFailObserver = new TingShuPlayObserver() {
        @Override
        public void onPlayFailed(@Nullable cn.zenrevik.service.PlayDelegate.ErrorCode code,
                                 long bookID, long chapterID) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[527] >> 3 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{code, bookID, chapterID}, this, 4220).isSupported) {
                return;
            }
            ChapterBean chapterBean = TingShuPlayHelper.getInstance().getCurChapter();
            KwLogger.debug("kuwlog", "IPlayControlObserver_PlayFailed:" + code
                    + ",chapterBean:" + chapterBean.toString() + ",canplay" + chapterBean.canplay
                    + ",candowbload" + chapterBean.candownload + "mPayType" + chapterBean.mPayType);
            // A not-logged-in failure shows the login dialog on the top activity and returns, so
            // no charge request is sent.
            if (code == cn.zenrevik.service.PlayDelegate.ErrorCode.USER_NOT_LOGIN) {
                Activity activity = AppActivityManager.getInstance().getTopActivity();
                if (activity != null) {
                    DialogUtils.showLoginDialog(activity);
                }
                return;
            }
            if (chapterBean.mPayType == 0) {
                BookBean book = TingShuPlayHelper.getInstance().getCurBook();
                BookChargeRequest request = new BookChargeRequest();
                request.setBookId(book.mBookId);
                // Asynchronous: the book id is read now, when the request is built, and the
                // outcome arrives later in onResult.
                BookApi.getBookCharge(request, new ResultCallback<BookChargeInfo>() {
                    @Override
                    public void onResult(ApiError error, BookChargeInfo chargeInfo) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[522] >> 5 & 1) > 0
                                && SwordProxy.proxyMoreArgs(new Object[]{error, chargeInfo}, this, 4182).isSupported) {
                            return;
                        }
                        // A null chargeInfo is ignored and error is not inspected. A VIP book with
                        // SVIP pay support opens the free-mode pay page; any other book shows the
                        // need-to-buy toast.
                        if (chargeInfo != null) {
                            if (chargeInfo.isVIP && PaySwitchUtil.getInstance().isSupportSVip()) {
                                JumpUtils.jumpToFreeModePay(MainActivity.M());
                            } else {
                                ToastUtil.showOnMain(getResources().getString(R.string.tips_need_buy_book));
                            }
                        }
                    }
                });
            }
        }

        // Counterpart to onPlayFailed: it returns early for login failures and pay type 0, which
        // onPlayFailed handles. Only other pay types get a toast here, and only when playback is
        // not in the background.
        @Override
        public void onPlayFailedV2(cn.zenrevik.service.PlayDelegate.ErrorCode err, boolean isInBackground,
                                   long bookId, long chapterId) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[529] >> 2 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{err, isInBackground, bookId, chapterId}, this, 4235).isSupported) {
                return;
            }
            ChapterBean chapterBean = TingShuPlayHelper.getInstance().getCurChapter();
            KwLogger.debug("kuwlog", "IPlayControlObserver_PlayFailedV2:" + err
                    + ",chapterBean:" + chapterBean.toString() + ",canplay" + chapterBean.canplay
                    + ",candowbload" + chapterBean.candownload + "mPayType" + chapterBean.mPayType);

            if (err == cn.zenrevik.service.PlayDelegate.ErrorCode.USER_NOT_LOGIN) {
                return;
            }
            if (chapterBean.mPayType != 0) {
                if (isInBackground) {
                    return;
                }
                switch (err) {
                    case NETWORK_ERROR_OOT_START:
                        if (!NetworkStateUtil.isNetworkAvailable()) {
                            ToastUtil.showOnMain("网络异常，请稍后重试");
                        } else {
                            ToastUtil.showOnMain("播放超时");
                        }
                        break;
                    case NETWORK_ERROR_OOT_BUFFER: {
                        ToastUtil.showOnMain("播放缓存超时");
                        break;
                    }
                    case NETWORK_ERROR_ANTISTEALING:
                        ToastUtil.showOnMain("服务器忙,资源连接失败，请稍后重试");
                        break;
                    case NETWORK_ERROR_DOWNERR:
                        ToastUtil.showOnMain("下载网络错误，请稍后重试");
                        break;
                    case FILENOTEXIST:
                        ToastUtil.showOnMain("本地文件不存在");
                        break;
                    case DECODE_FAILE:
                        ToastUtil.showOnMain("播放器错误，解码错误，请稍后重试");
                        break;
                    case NO_DECODER:
                        ToastUtil.showOnMain("播放器错误，无法解码，请稍后重试");
                        break;
                    case NO_HTTP_URL:
                        ToastUtil.showOnMain("获取文件url为空，请稍后重试");
                        break;
                    case NO_SDCARD:
                        ToastUtil.showOnMain("资源无法缓冲至本地，请检查sd卡");
                        break;
                    case NO_SPACE:
                        ToastUtil.showOnMain(getString(R.string.no_space_tip));
                        break;
                    case IO_ERROR:
                        ToastUtil.showOnMain("资源无法缓冲至本地，请检查本地读写权限设置");
                        break;
                    case OTHERDOWNERR:
                        ToastUtil.showOnMain("未知下载错误");
                        break;
                    case NO_NETWORK:
                        ToastUtil.showOnMain("网络异常，请稍后再试");
                        break;
                    case UNKNOWN:
                        ToastUtil.showOnMain("未知错误，请稍后重试");
                        break;
                    case ONLYWIFI:
                        ToastUtil.showOnMain("当前是仅在WiFi下联网，请在设置中设置使用2G/3G/4G网络播放~");
                        break;
                    case DOWNWHENPLAY:
                        ToastUtil.showOnMain("没有网络，且没有播放缓存");
                        break;
                    case NOCOPYRIGHT:
                        ToastUtil.showOnMain(getString(R.string.nocopyright));
                        break;
                    case PLAYER_NOT_CONNECTED:
                        ToastUtil.showOnMain(getString(R.string.tips_player_not_connected));
                        break;
                    case PLAYER_ERROR:
                        ToastUtil.showOnMain(getString(R.string.tips_player_error));
                        break;
                    // Codes without a case still get feedback: the enum constant's name is shown
                    // as the toast.
                    default:
                        ToastUtil.showOnMain(err.name());
                        break;
                }
            }
        }

        // When a chapter actually starts playing, shows a paid-play tip for pay type 2, or for pay
        // type 3 when the user is a super VIP, and then schedules the tip's hiding.
        @Override
        public void onRealPlay() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[525] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 4202).isSupported) {
                return;
            }
            super.onRealPlay();
            ChapterBean chapterBean = TingShuPlayHelper.getInstance().getCurChapter();
            KwLogger.debug("kuwlog", "IPlayControlObserver_RealPlay:" + ",chapterBean:" + chapterBean.toString()
                    + ",canplay" + chapterBean.canplay + ",candowbload" + chapterBean.candownload
                    + "mPayType" + chapterBean.mPayType);
            if (chapterBean.mPayType == 2) {
                // Acts only while the tip is hidden, so repeated real-play events during a visible
                // tip neither rewrite its text nor subscribe a second hide task.
                if (MainActivity.access$2800(MainActivity.this).getVisibility() == View.GONE) {
                    MainActivity.access$2900(MainActivity.this)
                            .setText(getResources().getString(R.string.play_book_success_bypay));
                    MainActivity.access$2800(MainActivity.this).setVisibility(View.VISIBLE);
                    // The new HideTipTask is passed to access$3100 first, and then access$3000's
                    // result is registered with the message manager under id 5000;
                    // HideTipTask.call sets the layout back to GONE.
                    MainActivity.access$3100(MainActivity.this, new HideTipTask());
                    MessageManager.getInstance().addSubscriberForId(5000, MainActivity.access$3000(MainActivity.this));
                }
            } else if (chapterBean.mPayType == 3) {
                if (UserInfoHelper.isSuperVip()) {
                    if (MainActivity.access$2800(MainActivity.this).getVisibility() == View.GONE) {
                        MainActivity.access$2800(MainActivity.this).setVisibility(View.VISIBLE);
                        // The super-VIP variant also hides the ImageView from access$3200 and sets
                        // the text after showing the layout; the pay-type 2 variant leaves the
                        // image as it is.
                        MainActivity.access$3200(MainActivity.this).setVisibility(View.GONE);
                        MainActivity.access$2900(MainActivity.this)
                                .setText(MainActivity.this.getResources().getString(R.string.play_book_success_bysvip));
                        MainActivity.access$3100(MainActivity.this, new HideTipTask());
                        MessageManager.getInstance().addSubscriberForId(5000, MainActivity.access$3000(MainActivity.this));
                    }
                }
            }
        }
    };

    // 注册 native 方法
    static {
        // Runs once during class initialization, so it completes before any MainActivity instance
        // is created or any of its static methods is called.
        byDM_share.registerNativesForClass(10, MainActivity.class);
        Hidden0.special_clinit_10_00(MainActivity.class);
    }

    /**
     * Each access$ static takes the activity first. The callers above use the one-argument forms
     * to read a value and the two-argument forms to pass in a new one.
     */
    static native int access$2000(MainActivity activity);

    static native int access$2100(MainActivity activity, int value);

    static native int access$2200(MainActivity activity);

    static native Map access$2300(MainActivity activity);

    static native Music access$2400(MainActivity activity);

    static native Music access$2500(MainActivity activity, Music music);

    static native Dialog access$2600(MainActivity activity);

    static native Dialog access$2700(MainActivity activity, Dialog dialog);

    static native LinearLayout access$2800(MainActivity activity);

    static native TextView access$2900(MainActivity activity);

    private native void K();

    private native void L(long time);

    public static native MainActivity M();

    private native void P();

    private native void Q();

    private native void S();

    private static native Unit T(Boolean result);

    private native boolean U(int keyCode, KeyEvent event);

    private native void V();

    private native void X();

    private native void Y(boolean enable);

    private native void Z();

    private native void a0();

    public static native void t(MainActivity activity);

    public static native Unit u(Boolean result);

    static native HideTipTask access$3000(MainActivity activity);

    static native HideTipTask access$3100(MainActivity activity, HideTipTask task);

    static native ImageView access$3200(MainActivity activity);

    static native int access$3300(MainActivity activity);

    static native int access$3400(MainActivity activity, int value);

    public native int N();

    public native void O();

    public native void R();

    public native void W(Uri uri);

    public native void b0();

    public native void c0(boolean enable);

    public native void d0(boolean enable);

    public native void e0(String text);

    public native void f0(int type, String source, boolean enable);

    public native void g0(String source, boolean enable);

    public native void h0(boolean enable);

    // Called by the pages in these forms (BaseKuwoFragment, PlayPermissionChecker); hidden like the
    // others.
    public native void setFullScreen(boolean enable);

    public native void setKeepScreenOn(boolean enable);

    public native void reportVipEvent(String source, boolean enable);

    // The deep (dark) mode flag the pages pass on (MainFragment, SoundEffectFragment); hidden
    // like the others.
    public native void setDeepMode(boolean enable);

    @Override
    public native void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    public native void onAttachedToWindow();

    @Override
    public native void onConfigurationChanged(Configuration newConfig);

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public native void onDestroy();

    @Override
    public native boolean onKeyDown(int keyCode, KeyEvent event);

    @Override
    public native void onLowMemory();

    @Override
    public native void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig);

    @Override
    public native void onNewIntent(Intent intent);

    @Override
    public native void onPause();

    @Override
    public native void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    @Override
    public native void onResume();

    @Override
    public native void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState);

    @Override
    public native void onWindowAttributesChanged(WindowManager.LayoutParams params);

    /**
     * Hides the tip layout that onRealPlay made visible, once the message manager calls it.
     */
    private class HideTipTask extends MessageManager.MessageSubscriber {
        @Override
        public void call() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[534] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 4275).isSupported) {
                return;
            }
            MainActivity.access$2800(MainActivity.this).setVisibility(View.GONE);
        }
    }

    /**
     * Passes each event unchanged to EventDispatcher.dispatch. Being static, it holds no reference
     * to an activity.
     */
    private static class PendantEventListener implements EventCallback {

        @Override
        public void onEvent(@NonNull EventMessage eventMessage) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[534] >> 4 & 1) > 0
                    && SwordProxy.proxyOneArg(eventMessage, this, 4277).isSupported) {
                return;
            }
            EventDispatcher.dispatch(eventMessage);
        }
    }

    /**
     * Static callback for the pendant ad fetch, so it holds no reference to an activity.
     */
    private static class PendantAdCallback implements DataCallback<List<SongRecord>> {

        @Override
        public void deliver(ApiResult<List<SongRecord>> result) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[534] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(result, this, 4274).isSupported) {
                return;
            }
            // Only a successful result with a non-null, non-empty list reaches AdPendantCtrl. The
            // null check comes before size() so an empty payload cannot throw, and a success with
            // no data is logged as failed.
            if (result.isSuccess() && result.getData() != null && result.getData().size() > 0) {
                KwLogger.info("KwMainActivity", " fetchPendantAdInfo success");
                AdPendantCtrl.getInstance().setAdList(result.getData());
            } else {
                KwLogger.info("KwMainActivity", " fetchPendantAdInfo failed error:" + result.getError());
            }
        }
    }
}
