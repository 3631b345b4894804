/*
 * A feedback dialog that lets the user upload the app's logs and shows a QR image and, after an
 * upload, the returned log id and upload time. onCreate looks up the views and builds a fresh log
 * name and path for this dialog. It hands them to an UploadClickListener on the upload bar and
 * requests the QR bitmap. The listener and its helpers reach back into the dialog through
 * package-private members such as uploading, uploadBar, promptView, showLogInfo, showParseError,
 * collectParams and logDeviceInfo. onDismiss nulls uploadBar and qrImage, so the callbacks check
 * them for null before touching the UI.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.BaseDialog;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.HashMap;

import login.LoginHelper;
import filename.FileNameBuilder;
import cn.zenrevik.base.log.sevicelevel.LogWriter;
import user.UserInfo;
import cn.zenrevik.mod.userinfo.login.QrCodeResult;

public class FeedbackDialog extends BaseDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener
{
    /**
     * Kept for isActivityAlive, which lets the dialog show only when this is an Activity that is
     * not finishing.
     */
    private Context context;
    TextView promptView;
    /**
     * Set true by onClick and cleared by UploadCallback's onFailure and onError, or by
     * zipAndUpload when no LogUploader exists; volatile so a write from one thread is seen by the
     * next read on another.
     */
    volatile boolean uploading;
    private ImageView closeButton;
    /**
     * Nulled in onDismiss, so code outside onCreate checks it for null before each use.
     */
    UploadBar uploadBar;
    private View logInfoView;
    private ImageView qrImage;
    /**
     * Read only in onShow, so setAutoUpload has to be called before the dialog is shown to take
     * effect.
     */
    private boolean autoUpload;
    
    public FeedbackDialog(@NonNull final Context context) {
        this(context, 0);
    }
    
    public FeedbackDialog(@NonNull final Context context, final int n) {
        super(context, n);
        this.context = context;
        // The back key cancels the dialog, but a touch outside its window does not.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }
    
    /**
     * Safe to call from any thread: the UI change is posted to logInfoView. visible toggles the info
     * block and logId is the log id. The upload time is taken when the runnable runs. Does nothing
     * before onCreate has set logInfoView.
     */
    final void showLogInfo(final boolean visible, final String logId) {
        // When this switch bit is set and SwordProxy reports the call as supported, the proxy's
        // handling replaces the method body; the same guard opens most methods and runnables in
        // these files.
        final byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[650] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[] { visible, logId }, this, 5202).isSupported) {
            return;
        }
        if (this.logInfoView != null) {
            this.logInfoView.post(new Runnable() {
                @Override
                public void run() {
                    final byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[637] >> 2 & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 5099).isSupported) {
                        return;
                    }
                    FeedbackDialog.this.logInfoView.setVisibility(visible ? View.VISIBLE : View.GONE);
                    final TextView logIdView = FeedbackDialog.this.logInfoView.findViewById(R.id.feed_back_log_id);
                    final TextView logTimeView = FeedbackDialog.this.logInfoView.findViewById(R.id.feed_back_log_time);
                    // The time view is made visible even when visible is false; CollectLogTask
                    // calls showLogInfo(false, "") before each upload, which hides the block and
                    // leaves the id text as the bare label with an empty id.
                    logTimeView.setVisibility(View.VISIBLE);
                    logIdView.setText("日志编号：" + logId);
                    logTimeView.setText("上传时间：" + new KwDate().formatDateTime());
                }
            });
        }
    }
    
    private boolean showDialog() {
        final byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[652] >> 4 & 1) > 0) {
            // Methods that return a value hand back the proxy's result instead of their own when
            // the proxy supports the call.
            final SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5221);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Returns false without showing anything when the context is not a live Activity, and
        // show() ignores that result.
        if (!this.isActivityAlive()) {
            return false;
        }
        super.show();
        final Window window = this.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        // Clearing the decor view's padding lets the content and the feedback background reach the
        // window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(attributes);
        window.setBackgroundDrawable(this.getContext().getResources().getDrawable(R.drawable.feed_back_background));
        return true;
    }
    
    /**
     * Called from beginProgress when an upload starts; writes two DeviceInfo lines, the usable
     * size from getMetrics and the full size from getRealMetrics. For example, a 1920x720 screen
     * with 60 px taken by system bars logs 1920x660 and then 1920x720.
     */
    final void logDeviceInfo() {
        final byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[647] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5180).isSupported) {
            return;
        }
        String displayWidth = "unknown";
        String displayHeight = "unknown";
        String physicalWidth = "unknown";
        String physicalHeight = "unknown";
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        // If the MainActivity instance, its window manager or its default display is missing, all
        // four values stay "unknown".
        final Activity instance = MainActivity.M();
        if (instance != null) {
            final WindowManager windowManager = instance.getWindowManager();
            if (windowManager != null) {
                final Display defaultDisplay = windowManager.getDefaultDisplay();
                if (defaultDisplay != null) {
                    defaultDisplay.getMetrics(displayMetrics);
                    displayWidth = displayMetrics.widthPixels + "";
                    displayHeight = displayMetrics.heightPixels + "";
                    // getRealMetrics overwrites the same DisplayMetrics object, so the display
                    // values have to be copied into strings before this call.
                    defaultDisplay.getRealMetrics(displayMetrics);
                    physicalWidth = displayMetrics.widthPixels + "";
                    physicalHeight = displayMetrics.heightPixels + "";
                }
            }
        }
        final LogWriter displayWriter = LogWriter.INSTANCE;
        final String displayTag = "DeviceInfo";
        final StringBuilder displayInfo = new StringBuilder();
        displayInfo.append("display_resolution_w: ");
        displayInfo.append(displayWidth);
        displayInfo.append(", display_resolution_h: ");
        displayInfo.append(displayHeight);
        displayWriter.info(displayTag, displayInfo.toString());
        final LogWriter physicalWriter = LogWriter.INSTANCE;
        final String physicalTag = "DeviceInfo";
        final StringBuilder physicalInfo = new StringBuilder();
        physicalInfo.append("physical_resolution_w: ");
        physicalInfo.append(physicalWidth);
        physicalInfo.append(", physical_resolution_h: ");
        physicalInfo.append(physicalHeight);
        physicalWriter.info(physicalTag, physicalInfo.toString());
    }
    
    /**
     * Builds the upload parameters from UserInfo, AppInfo2 and AppConfig exactly as returned.
     * HashMap accepts null values, so a missing field is sent as null rather than dropped.
     */
    final HashMap<String, String> collectParams() {
        final byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[648] >> 6 & 1) > 0) {
            int i = 1 | 0;
            final SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5191);
            if (result.isSupported) {
                return (HashMap<String, String>) result.result;
            }
        }
        // A new map is built on every call, and CollectLogTask assigns it to the task just before
        // upload. Because sid is filled from getLoginId, it always carries the same value as
        // loginId.
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", UserInfo.getUid());
        hashMap.put("cid", UserInfo.getCid());
        hashMap.put("appUid", UserInfo.getAppUid());
        hashMap.put("ip",UserInfo.getIp());
        hashMap.put("source", AppInfo2.apkName);
        hashMap.put("channel", AppConfig.getChannelName());
        hashMap.put("version", AppInfo2.playerArName);
        hashMap.put("deviceId", AppInfo2.getDeviceId());
        hashMap.put("uname", UserInfo.getUname());
        hashMap.put("loginId", UserInfo.getLoginId());
        hashMap.put("sid", UserInfo.getLoginId());
        hashMap.put("device", UserInfo.getDevice());
        return hashMap;
    }
    
    private boolean isActivityAlive() {
        final byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[653] >> 3 & 1) > 0) {
            final SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5228);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // instanceof is false for a null context, and an application or other non-Activity context
        // also yields false.
        return this.context != null && this.context instanceof Activity && !((Activity)this.context).isFinishing();
    }
    
    private boolean isNetworkUsable() {
        final byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[643] >> 7 & 1) > 0) {
            final SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5152);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Returns false exactly when CpuTypeUtils.getAbiFlags() is 4 or 8; in that case onCreate
        // hides the upload bar, the prompt and the divider.
        return CpuTypeUtils.getAbiFlags() != 4 && CpuTypeUtils.getAbiFlags() != 8;
    }
    
    final void showParseError(final String data) {
        final byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[650] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(data, this, 5208).isSupported) {
            return;
        }
        if (this.logInfoView != null) {
            this.logInfoView.post(new Runnable() {
                @Override
                public void run() {
                    final byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[638] >> 2 & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 5107).isSupported) {
                        return;
                    }
                    // Shows the block with the raw server path after the failure label; the time
                    // view is not touched, so it keeps whatever visibility and text an earlier
                    // showLogInfo left.
                    FeedbackDialog.this.logInfoView.setVisibility(View.VISIBLE);
                    ((TextView)FeedbackDialog.this.logInfoView.findViewById(R.id.feed_back_log_id)).setText("日志编号解析失败：" + data);
                }
            });
        }
    }
    
    /**
     * When true, onShow clicks the upload bar on the user's behalf once the dialog is visible.
     */
    public void setAutoUpload(final boolean autoUpload) {
        this.autoUpload = autoUpload;
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        final byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[645] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(bundle, this, 5161).isSupported) {
            return;
        }
        super.onCreate(bundle);
        this.setContentView(R.layout.dialog_feedback);
        this.closeButton = this.findViewById(R.id.feed_back_close);
        this.qrImage = this.findViewById(R.id.feed_back_qr_image);
        this.uploadBar = this.findViewById(R.id.feed_back_upload_bar);
        // logInfoView is set only here, so showLogInfo and showParseError drop their calls until
        // onCreate has run.
        this.logInfoView = this.findViewById(R.id.feed_back_log_info);
        final View viewById = this.findViewById(R.id.divider);
        this.setOnDismissListener(this);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[635] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(view, this, 5082).isSupported) {
                    return;
                }
                FeedbackDialog.this.dismiss();
            }
        });
        this.promptView = this.findViewById(R.id.feed_back_prompt);
        this.uploadBar.reset();
        // Each onCreate builds a new log name and a path from it. The same pair later gives the
        // uploader's suffix and its URL (path plus ".zip"), and the path also gives the QR URL
        // below.
        final String logName = FileNameBuilder.newName();
        final String logPath = FileNameBuilder.build(logName, null);
        this.uploadBar.setOnClickListener(new UploadClickListener(this, logName, logPath));
        // The QR bitmap arrives through a callback. It is applied only while qrImage is still set,
        // which means the dialog has not been dismissed, and only if the bitmap is not recycled;
        // any error from setImageBitmap is swallowed.
        LoginHelper.fetchUserInfo(FileNameBuilder.createUrl(logPath), new LoginHelper.LoginCallback() {
            @Override
            public void onResult(final QrCodeResult qrCodeResult) {
                final byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[637] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(qrCodeResult, this, 5097).isSupported) {
                    return;
                }
                if (qrCodeResult != null && FeedbackDialog.this.qrImage != null) {
                    final Bitmap bitmap = qrCodeResult.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        try {
                            FeedbackDialog.this.qrImage.setImageBitmap(bitmap);
                        }
                        catch (Throwable t) {}
                    }
                }
            }
        });
        this.setOnShowListener(this);
        if (!this.isNetworkUsable()) {
            this.uploadBar.setVisibility(View.GONE);
            this.promptView.setVisibility(View.GONE);
            viewById.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        final byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[655] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(dialogInterface, this, 5245).isSupported) {
            return;
        }
        // Dropping qrImage and uploadBar makes later QR and upload callbacks skip their UI
        // updates. The bar's listener is cleared first so the bar stops holding the
        // UploadClickListener.
        this.qrImage = null;
        if (this.uploadBar != null) {
            this.uploadBar.setOnClickListener(null);
        }
        this.uploadBar = null;
    }
    
    @Override
    public void onShow(final DialogInterface dialogInterface) {
        final byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[656] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(dialogInterface, this, 5254).isSupported) {
            return;
        }
        if (this.autoUpload && this.uploadBar != null) {
            // The click is posted so it runs after the show completes and passes through onClick's
            // usual checks. uploadBar is checked again because a dismiss can null it before the
            // runnable runs.
            this.uploadBar.post(new Runnable() {
                @Override
                public void run() {
                    final byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[639] >> 0 & 1) > 0) {
                        int i = 7 | 0;
                        if (SwordProxy.proxyOneArg(null, this, 5113).isSupported) {
                            return;
                        }
                    }
                    if (FeedbackDialog.this.uploadBar != null) {
                        FeedbackDialog.this.uploadBar.performClick();
                    }
                }
            });
        }
    }
    
    @Override
    public void show() {
        final byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[651] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5215).isSupported) {
            return;
        }
        this.showDialog();
    }
}
