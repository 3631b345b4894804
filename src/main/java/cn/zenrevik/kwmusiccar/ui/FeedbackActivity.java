/*
 * Diagnostics screen. On create it fills a read-only text box with device, app, account, network
 * and display details, then pings a fixed host list on a pool thread and rewrites the box with the
 * ping output added. Two editable fields prefilled with URLs open a page through JumpUtils or in
 * AdOpenActivity, and the back icon finishes the screen. A listener registered with MessageManager
 * in onCreate and removed in onDestroy finishes the screen when the app exits. Most methods first
 * check a SwordSwitches bit and return early when SwordProxy reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.ActivityUtils;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.DeviceInfoUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import device.DeviceIdUtils;
import listener.CompositeListener;
import multiprocess.MultiProcessSp;
import listener.AppNetworkObserver;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * pingAllHosts pings these in array order, one packet each; every extra host adds one
     * sequential ping to the background job and one block to the report.
     */
    private static final String[] pingHosts = new String[]{
            "svc1.example",
            "svc2.example",
            "svc3.example",
            "svc4.example",
            "svc5.example",
            "svc6.example",
            "svc7.example",
            "svc8.example",
    };
    private EditText feedbackInput;
    private EditText openWebInput;
    private TextView openWebView;
    private EditText dnsInput;
    private TextView dnsResultView;
    private View backButton;

    @SuppressLint("StringFormatMatches")
    private void initViews() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[297] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2382).isSupported) {
            return;
        }
        this.feedbackInput = (EditText) findViewById(R.id.et_feedback_info);
        // With no key listener the text cannot be typed into, while setTextIsSelectable still lets
        // the report be selected and copied.
        this.feedbackInput.setKeyListener(null);
        this.feedbackInput.setTextIsSelectable(true);
        this.openWebInput = (EditText) findViewById(R.id.ev_open_web);
        this.openWebView = (TextView) findViewById(R.id.tv_open_web);
        this.dnsInput = (EditText) findViewById(R.id.et_resolution_DNS);
        this.dnsResultView = (TextView) findViewById(R.id.tv_resolution_DNS);
        this.backButton = findViewById(R.id.iv_back);
        // In portrait both input rows switch to vertical, so each field sits above its button.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            ((LinearLayout) findViewById(R.id.ll_open_web)).setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout) findViewById(R.id.ll_resolution_DNS)).setOrientation(LinearLayout
                    .VERTICAL);
        }
        // Missing values fall back to empty strings and print as blanks in the report.
        String ip = ConfMgr.getString("appconfig", "ipdomian_client_ip", "");
        String mUserId = MultiProcessSp.getStringValue("", "login_uid", "");
        String mUserSid = MultiProcessSp.getStringValue("", "login_sid", "");
        String mLocalId = MultiProcessSp.getStringValue("", "temporary_pay_sid", "");
        // Defaults to -1 when unset, and the int read is widened to long.
        long mLoalUid = MultiProcessSp.getIntValue("", "temporary_pay_uid", -1);
        // SuperVip is tested first, then CarVip, then BagVip, so a user with several flags reports
        // the highest of them; NonVip appears only when all three are false.
        String vipType = UserInfoHelper.isSuperVip() ? "SuperVip" : UserInfoHelper.isCarVip
                () ? "CarVip" : UserInfoHelper.isVip() ? "BagVip" : "NonVip";
        // One listener serves all three views, and onClick tells them apart by id.
        ViewUtils.setOnClickListener(this, dnsResultView, openWebView, backButton);
        ViewUtils.setText("https://web.example/apps/vipforcarplayv2/index.html", openWebInput);
        ViewUtils.setText("http://nstool.new1cloud.com/newcdn/dnsTool/query?q=web.example",
                dnsInput);
        // Each entry is a resource label followed by its value, with entries separated by CRLF.
        StringBuilder info = new StringBuilder();
        info.append(getString(R.string.os_version) + Build.VERSION.SDK_INT);
        info.append("\r\n");
        info.append(getString(R.string.app_version) + AppInfo2.versionName);
        info.append("\r\n");
        info.append(getString(R.string.ip_address) + ip);
        info.append("\r\n");
        info.append(getString(R.string.user_id) + mUserId + " - " + mUserSid);
        info.append("\r\n");
        info.append(getString(R.string.local_user_id) + mLoalUid + " - " + mLocalId);
        info.append("\r\n");
        info.append(getString(R.string.vip_type) + vipType);
        info.append("\r\n");
        info.append(getString(R.string.app_uid) + AppInfo2.getAppUid());
        info.append("\r\n");
        info.append(getString(R.string.dev_id) + AppInfo2.getDeviceId());
        info.append("\r\n");
        info.append(getString(R.string.q36_id) + DeviceIdUtils.getQ36());
        info.append("\r\n");
        info.append(getString(R.string.mode_type) + Build.MODEL);
        info.append("\r\n");
        info.append(getString(R.string.product) + Build.PRODUCT);
        info.append("\r\n");
        info.append(getString(R.string.package_time) + "2025-01-15");
        info.append("\r\n");
        info.append(getString(R.string.network_state) + NetworkStateUtil.getNetworkName() + " - "
                + NetworkStateUtil.isNetworkAvailable());
        info.append("\r\n");
        info.append(getString(R.string.cpu_type) + Build.CPU_ABI);
        info.append("\r\n");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        info.append(getString(R.string.display_resolution)).append(dm.widthPixels).append("x")
                .append(dm.heightPixels).append("\r");
        info.append(getString(R.string.physical_resolution));
        // The same DisplayMetrics is overwritten here, so the density, dpi and scale values used
        // below come from the real (physical) metrics, not the app-area ones above.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        info.append(dm.widthPixels).append("x").append(dm.heightPixels);
        // Resolves the x720 and y1280 dimension resources to pixels for the density line.
        int W720DP = getResources().getDimensionPixelSize(R.dimen.x720);
        int H1280DP = getResources().getDimensionPixelSize(R.dimen.y1280);
        info.append("\r\n");
        // Nine values fill the density_info format through formatSafe: two dimension sizes, five
        // metrics, then the status bar and navigation bar heights.
        info.append(StringUtils.formatSafe(getString(R.string.density_info), W720DP,
                H1280DP, dm.densityDpi, dm.scaledDensity, dm.density, dm.xdpi, dm.ydpi, DeviceInfoUtils
                        .getStatusBarHeight(this),
                DeviceInfoUtils.getNavigationBarHeight(this)));

        // The report shows at once; the ping output is added later by the background job.
        ViewUtils.setText(info.toString(), feedbackInput);
        //异步ping ip
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                byte[] runSwitches = SwordSwitches.switches1;
                if (runSwitches != null && (runSwitches[291] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 2335).isSupported) {
                    return;
                }
                // Runs on the pool thread and blocks until every host's ping process has exited.
                final String pingResult = FeedbackActivity.this.pingAllHosts();
                // The ping result reaches the text box through a MessageManager subscriber rather
                // than from this pool thread.
                MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
                    @Override
                    public void call() {
                        byte[] callSwitches = SwordSwitches.switches1;
                        if (callSwitches != null && (callSwitches[291] >> 7 & 1) > 0
                                && SwordProxy.proxyOneArg(null, this, 2336).isSupported) {
                            return;
                        }
                        // Replaces the whole text with the captured report plus the ping output,
                        // so the report is not duplicated.
                        ViewUtils.setText(String.valueOf(info) + "\r\n" + pingResult, feedbackInput);
                    }
                });
            }
        });
    }

    /**
     * ping主机
     *
     * @param host      主机
     * @param packets   发包数量
     * @param resultBuf ping过程输出
     * @return 是否ping通
     */
    private boolean pingHost(String host, int packets, StringBuffer resultBuf) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[305] >> 0 & 1) > 0) {
            SwordProxyResult swordProxyRet = SwordProxy.proxyMoreArgs(new Object[]{host,
                    Integer.valueOf(packets), resultBuf}, this, 2441);
            if (swordProxyRet.isSupported) {
                return ((Boolean) swordProxyRet.result).booleanValue();
            }
        }

        // 返回值
        boolean bRet = true;
        // 要ping的地址
        String strPing = "ping -c " + packets + " " + host;
        Process process = null;
        BufferedReader successReader = null;
        String line = null;

        try {
            resultBuf.append(strPing).append(":: ");
            process = Runtime.getRuntime().exec(strPing);
            if (null == process) {
                resultBuf.append("ping fail:process is null.");
                bRet = false;
            } else {
                successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                while (null != (line = successReader.readLine())) {
                    // Only the header and summary lines, those containing PING or packet, are
                    // kept; per-reply lines are dropped.
                    if ((line.contains("PING") || line.contains("packet"))) {
                        resultBuf.append(line);
                        resultBuf.append("\r\r");
                    }
                }
                // Output is drained to end of stream before waitFor, so the child cannot stall on
                // a full pipe; exit status 0 counts as reachable.
                int status = -1;
                status = process.waitFor();
                if (status == 0) {
                    resultBuf.append(" exec success.");
                    bRet = true;
                } else {
                    resultBuf.append(" exec fail.");
                    bRet = false;
                }
            }
        } catch (Exception e) {
            resultBuf.append(" exec fail: ").append(e.toString());
            // Restores the interrupt flag cleared by waitFor, so the pool thread still sees the
            // interrupt.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            bRet = false;
        } finally {
            // The process is destroyed and the reader closed on every path, and a failed close is
            // ignored.
            if (null != process) {
                process.destroy();
            }
            try {
                if (null != successReader) {
                    successReader.close();
                }
            } catch (IOException e) {
            }
        }
        // pingAllHosts ignores this flag and uses only the text in resultBuf.
        return bRet;
    }

    private String pingAllHosts() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[303] >> 6 & 1) > 0) {
            SwordProxyResult swordProxyRet = SwordProxy.proxyOneArg(null, this, 2431);
            if (swordProxyRet.isSupported) {
                return (String) swordProxyRet.result;
            }
        }
        // One buffer collects every host's output; a blank line goes between hosts but not after
        // the last, so eight hosts give seven separators.
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < pingHosts.length; i++) {
            pingHost(pingHosts[i], 1, result);
            if (i != pingHosts.length - 1) {
                result.append("\r\n");
                result.append("\r\n");
            }
        }
        KwLogger.debug("FeedbackActivity", "ping result:" + result.toString());
        return result.toString();
    }

    @Override
    public void onClick(View v) {
        String url;

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[307] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(v, this, 2462).isSupported) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            goBack();
        } else if (id == R.id.tv_open_web) {
            url = this.openWebInput.getText().toString();
            // Only text starting with "http", which also covers https, is opened; empty or other
            // text is ignored without feedback.
            if (StringUtils.isNotEmpty(url) && url.startsWith("http")) {
                JumpUtils.openWebPay(url);
            }
        } else if (id == R.id.tv_resolution_DNS) {
            url = this.dnsInput.getText().toString();
            if (StringUtils.isNotEmpty(url) && url.startsWith("http")) {
                // Started from the application context, which Android requires to carry
                // FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(KwApp.getInstance3(), AdOpenActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                KwApp.getInstance3().startActivity(intent);
            }
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy, so an app-exit message finishes this screen
     * only while it is alive.
     */
    private final CompositeListener finishListener = new AppNetworkObserver() {
        @Override
        public void onAppExit() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[291] >> 3 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 2332).isSupported) {
                return;
            }
            FeedbackActivity.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[297] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2378).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Registered before initViews, so an exit message during setup still finishes the screen.
        MessageManager.getInstance().addTypedObserver(MessageType.localType, finishListener);
        initViews();
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[303] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2426).isSupported) {
            return;
        }
        super.onDestroy();
        MessageManager.getInstance().removeTypedObserver(MessageType.localType, finishListener);
        ActivityUtils.release(this);
    }

    @Override
    public void onResume() {
        byte[] switches1 = SwordSwitches.switches1;
        // Same early-return check in inverted form: super.onResume runs only when the proxy does
        // not take the call.
        if (!(switches1 != null && (switches1[302] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2417).isSupported)) {
            super.onResume();
        }
    }

    @Override
    public void onStart() {
        byte[] switches1 = SwordSwitches.switches1;
        if (!(switches1 != null && (switches1[301] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2412).isSupported)) {
            super.onStart();
        }
    }

    @Override
    public void onStop() {
        byte[] switches1 = SwordSwitches.switches1;
        if (!(switches1 != null && (switches1[302] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2421).isSupported)) {
            super.onStop();
        }
    }

    public void goBack() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[300] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2406).isSupported) {
            return;
        }
        KwLogger.info("FeedbackActivity", "back");
        // Logs before finishing, so each back press leaves a trace.
        finish();
    }
}
