/*
 * Fetches an encrypted APK upgrade config, decides from counters stored in ConfMgr whether an
 * upgrade dialog may pop, and drives the download and install. requestUpgradeInfo does a blocking
 * GET on a pool thread, decodes and parses the JSON into UpgradeDialogInfo, and hands it through a
 * MessageManager subscriber to showDialogIfAllowed. That gate either builds the dialog at once or,
 * when the config asks for the APK first, goes through handleUpgradeInfo to download before
 * showing. showUpgradeDialog shows nothing until three image loads have counted down the shared
 * timer; ShowDialogCallback then shows it and updates the daily and total pop counters. The
 * install button leads to startApkDownload and downloadApk, which install on success and fall back
 * to the scheduler's pending task on failure.
 */
package cn.zenrevik.mod.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.QualityViewHolder;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CountdownCallback;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.NativeStringBridge;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.WdbCryptUtils;
import cn.zenrevik.base.util.toast.ToastUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.BaseDialog;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.unkeep.base.http.HttpPathUtil;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description :apk升级 是否需要下载等流程
 */
public class ApkUpgradeManager extends BaseUpgradeManager {
    /**
     * Replaced on every showUpgradeDialog call; the centre image and both button images count it
     * down, and its ShowDialogCallback shows the dialog.
     */
    private CountdownCallback timer;
    /**
     * The dialog built by showUpgradeDialog, shown only from ShowDialogCallback; image callbacks,
     * the click handlers and dismissDialog check it for null, and dismissDialog sets it back to
     * null.
     */
    private Dialog upgradeDialog;

    /**
     * Starts the whole upgrade check; returns at once while downloadState is non-zero, so no new
     * dialog is offered while a download is under way.
     */
    public void requestUpgradeInfo() {
        byte[] switches = SwordSwitches.switches1;
        // When this switch bit is set and SwordProxy reports the call as supported, the proxy
        // handles it and the method returns without doing anything; every method in this file
        // except the ShowDialogCallback constructor opens with the same kind of guard, each with
        // its own index, bit and id.
        if (switches != null && ((switches[818] >> 7) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6552).isSupported) {
            return;
        }
        if (downloadState != 0) {
            return;
        }
        // The URL is read on the calling thread and captured as final for the pool thread.
        final String url = NativeStringBridge.getApkUpgradeUrl();
        KwThreadPool.runThread(new Runnable() {
            @Override
            public void run() {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[812] >> 1) & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 6498).isSupported) {
                    return;
                }

                // Blocking request, which is why it runs inside KwThreadPool rather than on the
                // caller's thread.
                HttpResult res = new HttpClient().syncGet(url);
                if (res != null && res.isOk()) {
                    String resultString = res.dataToUtf8String();
                    if (TextUtils.isEmpty(resultString)) {
                        KwLogger.error("AsyncCheckImpl", "apk upgrade resultString empty");
                        return;
                    }

                    // The body is encrypted; WdbCryptUtils decodes it using the HTTP root
                    // directory, and an empty result ends the check silently.
                    String decryptJson = WdbCryptUtils.decodeResponseData(resultString, HttpPathUtil.getRootDir());
                    if (TextUtils.isEmpty(decryptJson)) {
                        return;
                    }

                    KwLogger.error("AsyncCheckImpl", "apk upgrade decryptJson: " + decryptJson);
                    UpgradeDialogInfo dialogInfo = null;
                    try {
                        // Invalid JSON throws JSONException and any other parse failure is caught
                        // here too, leaving dialogInfo null so the null check below logs and
                        // stops.
                        dialogInfo = parseUpgradeInfo(decryptJson);
                    } catch (Exception e) {
                        KwLogger.error("AsyncCheckImpl", "apk upgrade dialogInfo exp: " + e.getLocalizedMessage());
                        e.printStackTrace();
                    }

                    if (dialogInfo == null) {
                        KwLogger.error("AsyncCheckImpl", "apk upgrade dialogInfo is null");
                        return;
                    }
                    // Copied into a final local so the anonymous subscriber can capture it.
                    final UpgradeDialogInfo finalInfo = dialogInfo;
                    // The dialog logic is not run on this pool thread directly; it runs from the
                    // subscriber's call() registered with MessageManager.
                    MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
                        @Override
                        public void call() {
                            byte[] switches = SwordSwitches.switches1;
                            if (switches != null && ((switches[811] >> 6) & 1) > 0
                                    && SwordProxy.proxyOneArg(null, this, 6495).isSupported) {
                                return;
                            }
                            showDialogIfAllowed(finalInfo);
                        }
                    });

                } else {
                    // Covers both a null result and a non-OK response; the URL is logged for
                    // diagnosis.
                    KwLogger.error("AsyncCheckImpl", "apk upgrade is !ok, url: " + url);
                }
            }
        });
    }

    /**
     * Dismiss errors are swallowed so the reference is always cleared, and a later
     * showUpgradeDialog starts from a fresh dialog.
     */
    public void dismissDialog() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[825] >> 4) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6605).isSupported) {
            return;
        }
        if (upgradeDialog != null) {
            try {
                upgradeDialog.dismiss();
            } catch (Exception ignored) {
            }

            upgradeDialog = null;
        }
    }

    /**
     * Decides whether this dialog may pop, using five appconfig keys: the stored dialog id, the
     * remaining total pop days, the pops left today, the per-day limit, and the time of the last
     * pop.
     */
    private void showDialogIfAllowed(@Nullable final UpgradeDialogInfo info) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[819] >> 1) & 1) > 0
                && SwordProxy.proxyOneArg(info, this, 6554).isSupported) {
            return;
        }
        // A null info clears all counters, so the next config with any id is treated as new.
        if (info == null) { //info不存在，清除现有弹框信息
            ConfMgr.putLong("appconfig", "key_apk_upgrade_dialog_id", -1L, false);
            ConfMgr.putInt("appconfig", "key_apk_upgrade_dialog_pop_count", 0, false);
            ConfMgr.putInt("appconfig", "key_apk_upgrade_dialog_one_day_pop", 0, false);
            ConfMgr.putInt("appconfig", "key_apk_upgrade_dialog_one_day_pop_constant", 0, false);
            ConfMgr.putLong("appconfig", "key_apk_upgrade_dialog_pop_time", 0L, false);
            return;
        }

        // A new id resets the total to tipNumber and both daily counters to tipDayNumber; the last
        // pop time is not reset. For example tipNumber 3 and tipDayNumber 2 store 3, 2 and 2.
        long dialogOldId = ConfMgr.getLong("appconfig", "key_apk_upgrade_dialog_id", -1L);
        long dialogNewId = info.getDialogId();
        if (dialogOldId != dialogNewId) {
            ConfMgr.putLong("appconfig", "key_apk_upgrade_dialog_id", info.getDialogId(), false);
            ConfMgr.putInt("appconfig", "key_apk_upgrade_dialog_pop_count", info.getPopDay(), false);
            ConfMgr.putInt("appconfig", "key_apk_upgrade_dialog_one_day_pop", info.getOneDayPop(), false);
            ConfMgr.putInt("appconfig", "key_apk_upgrade_dialog_one_day_pop_constant", info.getOneDayPop(), false);
        } else {
            // Same-day branch: the dialog may pop only while today's remaining count is above
            // zero. With a daily limit of 2 the second pop of the day is allowed and the third is
            // refused.
            if (!KwDate.isPastDate(ConfMgr.getLong("appconfig", "key_apk_upgrade_dialog_pop_time", 0L))) {
                if (ConfMgr.getInt("appconfig", "key_apk_upgrade_dialog_one_day_pop", -1) <= 0) {
                    return;
                }

            } else {
                // On a later day the total must still be positive, and today's remaining count is
                // refilled from the stored per-day limit before showing.
                if (ConfMgr.getInt("appconfig", "key_apk_upgrade_dialog_pop_count", -1) <= 0) {
                    return; //弹框总次数达到，不再弹框
                }
                int dayTotal = ConfMgr.getInt("appconfig", "key_apk_upgrade_dialog_one_day_pop_constant", -1);
                if (dayTotal <= 0) {
                    return;
                }

                ConfMgr.putInt("appconfig", "key_apk_upgrade_dialog_one_day_pop", dayTotal, false);
            }
        }

        // popUp == 1 in the config sets downloadApkFirst, which downloads the APK before showing
        // the dialog.
        if (info.isDownloadApkFirst()) {
            handleUpgradeInfo(info);
        } else {
            showUpgradeDialog(info);
        }
    }

    /**
     * Shows the dialog right away if the APK is already downloaded; otherwise it starts a download
     * only when NetworkStateUtil.isMetered returns true, and shows the dialog from the success
     * callback.
     */
    private void handleUpgradeInfo(@Nullable final UpgradeDialogInfo info) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[820] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(info, this, 6566).isSupported) {
            return;
        }
        if (info == null) {
            return;
        }

        ApkInfo apkInfo = info.getApkInfo();
        if (apkInfo == null) {
            return;
        }

        if (isApkDownloaded(apkInfo)) {
            showUpgradeDialog(info);
        } else {
            if (NetworkStateUtil.isMetered()) {
                // The second argument is true here and false in downloadApk; a failed download
                // here does nothing and no dialog appears.
                downloadWithCallback(apkInfo, true, new DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        byte[] switches = SwordSwitches.switches1;
                        if (switches != null && ((switches[812] >> 5) & 1) > 0
                                && SwordProxy.proxyOneArg(null, this, 6502).isSupported) {
                            return;
                        }
                        showUpgradeDialog(info);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        }
    }

    /**
     * Builds the dialog and starts the three image loads; the dialog is shown later by
     * ShowDialogCallback, never by this method.
     */
    private void showUpgradeDialog(@Nullable final UpgradeDialogInfo info) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[822] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(info, this, 6582).isSupported) {
            return;
        }
        if (info == null) {
            return;
        }

        // No MainActivity means no context to build the dialog with, so nothing happens.
        if (MainActivity.M() == null) {
            return;
        }

        // The centre image counts down once, and each of the two button images counts down once,
        // and the button loads start only after the centre image arrives, so the order is centre
        // first, then buttons.
        timer = new CountdownCallback(3, new ShowDialogCallback(info)); //3张dialog图片异步，至少3次调用才弹框

        upgradeDialog = new BaseDialog(MainActivity.M(), R.style.KwDialog);
        View upgradeView = LayoutInflater.from(MainActivity.M()).inflate(R.layout.dlg_apk_upgrade, null);
        upgradeDialog.setContentView(upgradeView);
        // Back never closes the dialog; outside touches close it only when the upgrade is not
        // forced.
        upgradeDialog.setCancelable(false);
        upgradeDialog.setCanceledOnTouchOutside(!info.isForceUpgrade());
        final ImageView centerPic = upgradeView.findViewById(R.id.center_pic);
        final ImageView leftPic = upgradeView.findViewById(R.id.left_pic);
        final ImageView rightPic = upgradeView.findViewById(R.id.right_pic);

        Activity activity = MainActivity.M();
        if (activity == null) {
            KwLogger.error("AsyncCheckImpl", "showUpgradeDialog activity is null!");
            return;
        }
        // Image loads are sized to the fixed dialog dimensions; a zero or negative dimension falls
        // back to 1 by 1 so the override never gets a non-positive size.
        KwRequestOptions options_center = ImageManager.getDefaultRequestOptions();
        int centerWidth = activity.getResources().getDimensionPixelSize(R.dimen.y576);
        int centerHeight = activity.getResources().getDimensionPixelSize(R.dimen.y448);
        if (centerWidth <= 0 || centerHeight <= 0) {
            centerWidth = 1;
            centerHeight = 1;
        }
        options_center.setOverrideDimensions(centerWidth, centerHeight);
        final KwRequestOptions options_button = ImageManager.getDefaultRequestOptions();
        int buttonWidth = activity.getResources().getDimensionPixelSize(R.dimen.x192);
        int buttonHeight = activity.getResources().getDimensionPixelSize(R.dimen.x64);
        if (buttonWidth <= 0 || buttonHeight <= 0) {
            buttonWidth = 1;
            buttonHeight = 1;
        }
        options_button.setOverrideDimensions(buttonWidth, buttonHeight);

        // Target for the background image; only a bitmap with positive width and height counts
        // down the timer and triggers the button loads.
        QualityViewHolder<Bitmap> centerTarget = new QualityViewHolder<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable ResourceTransition transition) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[815] >> 2) & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{bitmap, transition}, this, 6523).isSupported) {
                    return;
                }
                int bitmapHeight = bitmap.getHeight();
                int bitmapWidth = bitmap.getWidth();
                if (bitmapHeight <= 0 || bitmapWidth <= 0) {
                    return;
                }
                timer.countDown();

                // Button loads are chained here, after the background has loaded.
                adjustCenterPic(bitmap, bitmapHeight, bitmapWidth);
                adjustButtonPic(info.getLeftBtnPicUrl(), leftPic);
                adjustButtonPic(info.getRightBtnPicUrl(), rightPic);
            }

            // Puts the bitmap in the centre view and forces both the dialog window and the view to
            // the fixed y576 by y448 size, ignoring the bitmap's own dimensions; errors are
            // logged, not thrown.
            private void adjustCenterPic(final Bitmap bitmap, int bitmapHeight, final float bitmapWidth) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[815] >> 7) & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{bitmap, bitmapHeight, bitmapWidth}, this, 6528).isSupported) {
                    return;
                }
                // The dialog may already have been dismissed and cleared before the image arrived.
                if (upgradeDialog == null) {
                    return;
                }

                try {
                    //适配弹框背景图片
                    centerPic.setImageBitmap(bitmap);

                    int pictureWidth = MainActivity.M().getResources().getDimensionPixelSize(R.dimen.y576);//设定弹框背景图片固定宽高
                    int pictureHeight = MainActivity.M().getResources().getDimensionPixelSize(R.dimen.y448);

                    Window window = upgradeDialog.getWindow();
                    if (window != null) {
                        window.setGravity(Gravity.CENTER);
                        final WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = pictureWidth;
                        lp.height = pictureHeight;
                        window.setAttributes(lp);
                    }

                    final ViewGroup.LayoutParams imgParams = centerPic.getLayoutParams();
                    imgParams.width = pictureWidth;
                    imgParams.height = pictureHeight;
                    centerPic.setLayoutParams(imgParams);
                } catch (Exception e) {
                    KwLogger.error("AsyncCheckImpl", "adjustCenterPicDialog error: " + e.getLocalizedMessage());
                }

            }

            // Loads one button image into its view with the button size options; the load is tied
            // to MainActivity if present, otherwise to the application context.
            private void adjustButtonPic(String buttonUrl, ImageView mImageView) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[817] >> 0) & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{buttonUrl, mImageView}, this, 6537).isSupported) {
                    return;
                }
                if (upgradeDialog == null) {
                    return;
                }

                Context context = MainActivity.M();
                if (context == null) {
                    try {
                        context = KwApp.getInstance3().getApplicationContext();
                    } catch (Exception e) {
                    }
                }

                // With no context at all the dialog is torn down; if fire leads to
                // ShowDialogCallback.onComplete, that finds upgradeDialog null and returns without
                // showing.
                if (context == null) {
                    try {
                        if (upgradeDialog != null && upgradeDialog.isShowing()) {
                            upgradeDialog.dismiss();
                        }

                        upgradeDialog = null;
                        timer.fire();
                    } catch (Exception e) {
                    }
                    return;
                }
                // Counts down only for a bitmap with positive dimensions, then sizes the view to
                // x192 by x64.
                QualityViewHolder<Bitmap> mTarget = new QualityViewHolder<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable ResourceTransition transition) {
                        byte[] switches = SwordSwitches.switches1;
                        if (switches != null && ((switches[813] >> 5) & 1) > 0
                                && SwordProxy.proxyMoreArgs(new Object[]{bitmap, transition}, this, 6510).isSupported) {
                            return;
                        }
                        int bitmapHeight = bitmap.getHeight();
                        int bitmapWidth = bitmap.getWidth();
                        if (bitmapHeight <= 0 || bitmapWidth <= 0) {
                            return;
                        }
                        timer.countDown();

                        try {
                            mImageView.setImageBitmap(bitmap);

                            ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
                            lp.width = MainActivity.M().getResources().getDimensionPixelSize(R.dimen.x192);
                            lp.height = MainActivity.M().getResources().getDimensionPixelSize(R.dimen.x64);
                            mImageView.setLayoutParams(lp);
                        } catch (Exception e) {
                            KwLogger.error("AsyncCheckImpl", "downAdjustButtonPic error: " + e.getLocalizedMessage());
                        }
                    }
                };

                ImageManager.requestManagerForContext(context).asBitmap().loadUrl(buttonUrl).apply(options_button).intoTarget(mTarget);
            }
        };

        // Starts the chain: the background request's callback triggers both button requests.
        ImageManager.requestManagerForActivity(activity).asBitmap().loadUrl(info.getBackgroundPicUrl()).apply(options_center).intoTarget(centerTarget);


        // Exit button: always reports the click; on a forced upgrade it calls onAppReady and
        // leaves the dialog open, otherwise it dismisses.
        leftPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[814] >> 0) & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 6513).isSupported) {
                    return;
                }
                UpgradeEventReporter.reportEvent("OPERATION_STATISTICS", "CLICK_UPGRADE_CANCLE");
                if (info.isForceUpgrade()) {
                    KwApp.getInstance3().onAppReady();
                    return;
                }

                if (null != upgradeDialog) {
                    upgradeDialog.dismiss();
                }
            }
        });

        // Install button: refused with a toast while downloadState is non-zero, otherwise reports,
        // starts the download and dismisses the dialog.
        rightPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[814] >> 3) & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 6516).isSupported) {
                    return;
                }
                //避免已经在下载中，依然点击了“立即下载”
                if (downloadState != 0) {
                    ToastUtils.show("最新安装包正在下载中");
                    return;
                }

                UpgradeEventReporter.reportEvent("OPERATION_STATISTICS", "CLICK_UPGRADE_DOWN");
                startApkDownload(info);

                if (null != upgradeDialog) {
                    upgradeDialog.dismiss();
                }
            }
        });
    }

    /**
     * Toasts a failure for a missing info or ApkInfo and a no-network message when offline; an
     * already downloaded APK is installed directly.
     */
    private void startApkDownload(@Nullable UpgradeDialogInfo info) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[821] >> 3) & 1) > 0
                && SwordProxy.proxyOneArg(info, this, 6572).isSupported) {
            return;
        }
        if (info == null) {
            ToastUtils.show("安装包下载失败");
            return;
        }

        final ApkInfo apkInfo = info.getApkInfo();
        if (apkInfo == null) {
            ToastUtils.show("安装包下载失败");
            return;
        }

        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtils.show("没有联网，暂时不能使用哦");
            return;
        }

        // Before downloading, a pending task is registered with UpgradeTaskScheduler; its
        // onUpgraded calls downloadApk with the ApkInfo it receives, which is how downloadApk's
        // failure path can retry.
        if (isApkDownloaded(apkInfo)) {
            installApk(apkInfo);
        } else {
            //任务注册进队列
            UpgradeTaskScheduler.INSTANCE.setPendingTask(new UpgradeTaskScheduler.HttpsUpgradeTask(apkInfo) {
                @Override
                public void onUpgraded(@NonNull ApkInfo info) {
                    byte[] switches = SwordSwitches.switches1;
                    if (switches != null && ((switches[813] >> 1) & 1) > 0
                            && SwordProxy.proxyOneArg(info, this, 6506).isSupported) {
                        return;
                    }
                    downloadApk(info);
                }
            });

            ToastUtils.show("开始下载最新安装包");
            UpgradeEventReporter.reportEventDetail("DOWN_APK", null, "START");
            downloadApk(apkInfo);
        }
    }

    /**
     * Fire-and-forget report of a shown dialog: a GET to a URL built from the dialog id on a NET
     * pool thread, with the response ignored.
     */
    private void sendUpgradeReport(final UpgradeDialogInfo info) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[825] >> 1) & 1) > 0
                && SwordProxy.proxyOneArg(info, this, 6602).isSupported) {
            return;
        }

        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[815] >> 5) & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 6526).isSupported) {
                    return;
                }
                if (info != null) {
                    String url = NativeStringBridge.getUpgradeDialogReportUrl(info.getDialogId());
                    HttpClient httpClient = new HttpClient();
                    httpClient.syncGet(url);
                }
            }
        });
    }

    /**
     * Maps the "data" object into UpgradeDialogInfo and ApkInfo; returns null when "data" is
     * absent or not an object.
     */
    private UpgradeDialogInfo parseUpgradeInfo(String jsonStr) throws JSONException {
        byte[] switches = SwordSwitches.switches1;
        // Unlike the other guards, this one returns the proxy's result instead of plain returning.
        if (switches != null && ((switches[824] >> 5) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(jsonStr, this, 6598);
            if (proxyResult.isSupported) {
                return (UpgradeDialogInfo) proxyResult.result;
            }
        }

        JSONObject root = new JSONObject(jsonStr);
        JSONObject data = root.optJSONObject("data");
        if (data != null) {
            UpgradeDialogInfo dialogInfo = new UpgradeDialogInfo();
            // optString yields an empty string for a missing key, and optInt or optLong yield 0,
            // so a missing "id" gives dialog id 0.
            dialogInfo.setBackgroundPicUrl(data.optString("backgroundPic"));
            dialogInfo.setLeftBtnPicUrl(data.optString("exitPic"));
            dialogInfo.setRightBtnPicUrl(data.optString("installPic"));

            ApkInfo apkInfo = new ApkInfo();
            apkInfo.setInstallUrl(data.optString("installUrl"));
            apkInfo.setInstallSize(data.optLong("installSize"));
            dialogInfo.setApkInfo(apkInfo);

            dialogInfo.setPopDay(data.optInt("tipNumber"));
            dialogInfo.setOneDayPop(data.optInt("tipDayNumber"));
            // Only the value 1 turns these flags on; 0, a missing key or any other number leaves
            // them off.
            dialogInfo.setDownloadApkFirst(data.optInt("popUp") == 1);
            dialogInfo.setForceUpgrade(data.optInt("forceUpgrade") == 1);
            dialogInfo.setDialogId(data.optLong("id"));

            return dialogInfo;
        }
        return null;
    }


    /**
     * On success, reports and installs; on failure, runs the scheduler's pending task if one
     * exists, otherwise shows a failure toast.
     */
    private void downloadApk(@Nullable final ApkInfo apkInfo) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[822] >> 1) & 1) > 0
                && SwordProxy.proxyOneArg(apkInfo, this, 6578).isSupported) {
            return;
        }

        downloadWithCallback(apkInfo, false, new DownloadCallback() {
            @Override
            public void onSuccess() {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[813] >> 0) & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 6505).isSupported) {
                    return;
                }
                UpgradeEventReporter.reportEventDetail("DOWN_APK", null, "SUCCESS");
                installApk(apkInfo);
            }

            @Override
            public void onFailure() {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[813] >> 4) & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 6509).isSupported) {
                    return;
                }
                UpgradeTaskScheduler scheduler = UpgradeTaskScheduler.INSTANCE;
                if (scheduler.hasPendingTask()) {
                    scheduler.runPendingTask();
                } else {
                    ToastUtils.show("安装包下载失败");
                }
            }
        });
    }

    /**
     * Runs when the timer completes: shows the dialog, updates the pop counters, stamps the pop
     * time, and reports the impression.
     */
    private class ShowDialogCallback implements CountdownCallback.Callback {
        private UpgradeDialogInfo info;

        public ShowDialogCallback(UpgradeDialogInfo info) {
            this.info = info;
        }

        @Override
        public void onComplete() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[815] >> 1) & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6522).isSupported) {
                return;
            }
            // The dialog may have been dismissed or cleared while the images were loading.
            if (upgradeDialog == null) {
                return;
            }

            upgradeDialog.show();

            // Today's remaining count is decremented but never taken below zero.
            int dayLeft = ConfMgr.getInt("appconfig", "key_apk_upgrade_dialog_one_day_pop", -1);
            if (dayLeft > 0) {
                dayLeft--;
            }
            ConfMgr.putInt("appconfig", "key_apk_upgrade_dialog_one_day_pop", dayLeft, false);
            long popTime = ConfMgr.getLong("appconfig", "key_apk_upgrade_dialog_pop_time", 0L);
            // The total is decremented only when the last stored pop time is not in the same day,
            // so it counts pop days, not pops. With tipNumber 3 and tipDayNumber 2, two pops on
            // one day use a single day.
            if (!KwDate.isPastDate(popTime)) {
                //属于同一天内
            } else {
                int popCount = ConfMgr.getInt("appconfig", "key_apk_upgrade_dialog_pop_count", -1);
                popCount--;
                ConfMgr.putInt("appconfig", "key_apk_upgrade_dialog_pop_count", popCount, false);
            }

            // Stamping now makes later pops today fall into the same-day branch of
            // showDialogIfAllowed.
            ConfMgr.putLong("appconfig", "key_apk_upgrade_dialog_pop_time", System.currentTimeMillis(), false);
            // Writes an empty string to key_report_daily_version_time on every shown dialog.
            ConfMgr.putString("appconfig", "key_report_daily_version_time", "", false);

            // Records the page view locally, then sends the per-dialog report to the server.
            UpgradeEventReporter.reportEvent("PAGE_IN", null);

            //上报弹框
            sendUpgradeReport(info);
        }
    }
}
