/*
 * Handles hidden debug commands typed as a key. handleBackDoorCommand matches the key against
 * fixed strings or prefixes and runs the matching action: a screen and device report, log and
 * watchdog toggles, an account status summary, a web page test, switching the server environment,
 * the orientation setting, a host override, or the SDK version. It reports each outcome in a
 * confirm dialog, or in a toast when there is no activity. It returns true when it consumed the
 * key and false when nothing matched or it could not act. getScreenInfo builds the report for
 * "###", and the private helpers parse what follows their prefix. Every method first checks a bit
 * in SwordSwitches.switches1; when that bit is set and SwordProxy reports the call supported, the
 * proxy's result replaces the method body.
 */
package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import app.core.ToastHelper;
import app.log.LogUtils;
import cn.zenrevik.autosdk.AidlSdkVersion;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.changtingkit.config.ConfigManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.BaseActivity;
import cn.zenrevik.kwmusiccar.ui.WebPayActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchBackDoorUtils {

	/**
	 * Builds a multi-line text report that compares several measures of screen size and density
	 * for the given activity, plus the device id and app uid from AppInfo2.
	 */
	public static String getScreenInfo(Activity activity) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[132] >> 6) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(activity, null, 1063);
            if (proxyOneArg.isSupported) {
                return (String) proxyOneArg.result;
            }
        }
        // A null activity yields a readable message rather than null, so the dialog caller always
        // has text to show.
        if (activity == null) {
            return "activity is null";
        }
        StringBuilder sb = new StringBuilder();
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm from the window's default display metrics, which can be smaller than the
        // physical display.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        KwLogger.warn("SearchBackDoorUtils", "分辨率 11 :" + dm);
        sb.append("分辨率:").append(dm.widthPixels).append("x").append(dm.heightPixels);
        sb.append("\n真实分辨率:");
        // Decor view size is 0x0 until the window has been laid out. Any exception here is
        // swallowed so the rest of the report is still produced.
        try {
            View rootView = activity.getWindow().getDecorView();
            sb.append(rootView.getWidth()).append("x").append(rootView.getHeight());
        } catch (Exception ignored) {
        }
        sb.append("\n物理分辨率:");
        // Reuses dm and overwrites it with the full physical display metrics. This is why the xdpi
        // and ydpi appended later come from the real metrics, not the window metrics.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        sb.append(dm.widthPixels).append("x").append(dm.heightPixels);
        KwLogger.warn("SearchBackDoorUtils", "分辨率 real :" + dm);
        Resources resources = activity.getResources();
        // root_view exists only in layouts that declare it, so this line is skipped when
        // findViewById finds nothing.
        View rootView = activity.findViewById(R.id.root_view);
        if (rootView != null) {
            sb.append("\nrootView:");
            sb.append(rootView.getWidth()).append("x").append(rootView.getHeight());
        }
        sb.append("\nresources.displayMetrics:");
        sb.append(resources.getDisplayMetrics().widthPixels).append("x").append(resources.getDisplayMetrics().heightPixels);
        sb.append("\nheight 1:");
        // getDimension returns the resolved pixel value as a float, so these lines show how the
        // dimension resources scaled on this device.
        sb.append(resources.getDimension(R.dimen.root_top_height));
        sb.append(" padding 1: ");
        sb.append(resources.getDimension(R.dimen.root_padding_top));
        sb.append("\nx720:");
        sb.append(resources.getDimension(R.dimen.x720));
        sb.append(" y1280:");
        sb.append(resources.getDimension(R.dimen.y1280));

        sb.append("\ndDpi:").append(resources.getDisplayMetrics().densityDpi);
        sb.append(",sDensity:").append(resources.getDisplayMetrics().scaledDensity);
        sb.append(",density:").append(resources.getDisplayMetrics().density);
        sb.append(",xdpi:").append(dm.xdpi).append(",ydpi:").append(dm.ydpi);
        sb.append(",状态栏:").append(DeviceInfoUtils.getStatusBarHeight(activity));
        sb.append(",导航栏:").append(DeviceInfoUtils.getNavigationBarHeight(activity)).append("打包时间:");
        sb.append("2025-01-15").append(",版本:").append(67821);
        sb.append(",devId:").append(AppInfo2.getDeviceId());
        sb.append(",appUid:").append(AppInfo2.getAppUid());
        return sb.toString();
    }

    /**
     * Dispatches on the exact text of key. Exact-match commands are compared with equals, so a
     * null key simply matches none of them. Prefix and substring commands check TextUtils.isEmpty
     * first. Returns true once a command has been handled.
     */
    public static boolean handleBackDoorCommand(final Activity activity, String key) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[136] >> 1) & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{activity, key}, null, 1090);
            if (proxyMoreArgs.isSupported) {
                return ((Boolean) proxyMoreArgs.result).booleanValue();
            }
        }
        // Title shared by every dialog this method shows.
        final String CAR_INFO_TITLE = "KwCarInfo";
        if ("###".equals(key)) {
            if (activity == null) {
                KwLogger.warn("SearchBackDoorUtils", "activity is null");
                return false;
            } else {
                // The dialog passes a null listener, so it relies on DialogUtils to handle the
                // button press.
                DialogUtils.showConfirmDialog(activity, CAR_INFO_TITLE, getScreenInfo(activity), "确定", null);
                return true;
            }
        }

        // Toggles log output. Any positive show type counts as on and is switched off; otherwise
        // it is switched on with show type 31. The choice is also written to the key_debug_logcat
        // config entry.
        if ("###l".equals(key)) {
            if (LogUtils.getShowType() > 0) {
                LogUtils.setShowType(0);
                LogUtils.setShowLog(false);
                if (activity != null) {
                    DialogUtils.showConfirmDialog(activity, CAR_INFO_TITLE, "log已关闭", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismisses the dialog unless the switch bit is set and the proxy
                            // reports the click supported; in that case the proxy handles the
                            // click instead.
                            if (!(SwordSwitches.switches1 != null && ((SwordSwitches.switches1[126] >> 3) & 1) > 0)
                                    || !SwordProxy.proxyMoreArgs(new Object[]{dialog, Integer.valueOf(which)}, this, 1012).isSupported) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                }
                KwLogger.info("SearchBackDoorUtils", "log已关闭");
                ConfMgr.putBoolean("appconfig", "key_debug_logcat", false, false);
            } else {
                LogUtils.setShowType(31);
                LogUtils.setShowLog(true);
                if (activity != null) {
                    DialogUtils.showConfirmDialog(activity, CAR_INFO_TITLE, "log已打开", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!(SwordSwitches.switches1 != null && ((SwordSwitches.switches1[125] >> 3) & 1) > 0)
                                    || !SwordProxy.proxyMoreArgs(new Object[]{dialog, Integer.valueOf(which)}, this, 1004).isSupported) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                }
                KwLogger.info("SearchBackDoorUtils", "log已打开");
                ConfMgr.putBoolean("appconfig", "key_debug_logcat", true, false);
            }
            return true;
        }

        if ("###w".equals(key)) {
            // Watchdog toggle, based on WatchDog.isRunning(). Unlike the log toggle, this state is
            // not written to config.
            if (WatchDog.isRunning()) {
                WatchDog.stop();
                if (activity != null) {
                    DialogUtils.showConfirmDialog(activity, CAR_INFO_TITLE, "watchDog已关闭", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!(SwordSwitches.switches1 != null && ((SwordSwitches.switches1[125] >> 6) & 1) > 0)
                                    || !SwordProxy.proxyMoreArgs(new Object[]{dialog, Integer.valueOf(which)}, this, 1007).isSupported) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                }
                KwLogger.info("SearchBackDoorUtils", "watchDog已关闭");
            } else {
                WatchDog.start();
                if (activity != null) {
                    DialogUtils.showConfirmDialog(activity, CAR_INFO_TITLE, "watchDog已打开", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!(SwordSwitches.switches1 != null && ((SwordSwitches.switches1[127] >> 2) & 1) > 0)
                                    || !SwordProxy.proxyMoreArgs(new Object[]{dialog, Integer.valueOf(which)}, this, 1019).isSupported) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                }
                KwLogger.info("SearchBackDoorUtils", "watchDog已打开");
            }
            return true;
        }


        // Shows the current account's uid, sid and VIP flags.
        if ("#vip".equals(key)) {
            String uid = "";
            String sid = "";
            boolean openCarVipRes = false;
            boolean refreshSession = false;
            boolean reset = false;
            UserInfo userInfo = UserInfoHelper.getUserInfo();
            // Without a user, uid and sid stay empty and all three flags stay false.
            if (userInfo != null) {
                uid = String.valueOf(userInfo.getUid());
                sid = userInfo.getSid();
                // These local names do not match what they hold: openCarVipRes holds isCarVip,
                // refreshSession holds isVip, and reset holds isSuperVip. The labels below follow
                // the values.
                openCarVipRes = UserInfoHelper.isCarVip();
                refreshSession = UserInfoHelper.isVip();
                reset = UserInfoHelper.isSuperVip();
            }
            StringBuilder sb = new StringBuilder();
            sb.append("uid: ").append(uid).append("\r\n");
            sb.append("sid:").append(sid).append("\r\n");
            sb.append("isvip: ").append(refreshSession).append("\r\n");
            sb.append("isCarVip:").append(openCarVipRes).append("\r\n");
            sb.append("isSuperVip:").append(reset);

            // Uses a dialog when an activity is available; otherwise the same text appears in a
            // short toast.
            if (activity != null) {
                DialogUtils.showConfirmDialog(activity, CAR_INFO_TITLE, sb.toString(), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!(SwordSwitches.switches1 != null && ((SwordSwitches.switches1[127] >> 4) & 1) > 0)
                                || !SwordProxy.proxyMoreArgs(new Object[]{dialog, Integer.valueOf(which)}, this, 1021).isSupported) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
            } else {
                ToastHelper.showShortToast(sb.toString());
            }
            return true;
        }

        // Uses contains rather than equals, so the marker may appear anywhere in the key. The
        // first occurrence is removed and the rest is trimmed, for example "#testhttp abc" gives
        // the url "abc". This url is passed to WebPayActivity with type 1.
        if (!TextUtils.isEmpty(key) && key.contains("#testhttp")) {
            if (activity != null) {
                String url = key.replaceFirst("#testhttp", "").trim();
                Intent intent = new Intent(activity, WebPayActivity.class);
                intent.putExtra("key_url", url);
                intent.putExtra("type", 1);
                activity.startActivity(intent);
                return true;
            }
            KwLogger.warn("SearchBackDoorUtils", "activity IS NULL");
            // This command needs an activity to start the page, so it returns false when there is
            // none. Most other commands still act and fall back to a toast.
            return false;
        }

        //修改环境为测试环境
        if ("###debug".equals(key)) {
            // Switches the app to the test environment; the "###release" branch below sets it
            // back.
            KwApp.getInstance3().setDebugMode(true);
            if (null != activity) {
                DialogUtils.showConfirmDialog(activity, CAR_INFO_TITLE, "已经设置为测试环境", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!(SwordSwitches.switches1 != null && ((SwordSwitches.switches1[127] >> 7) & 1) > 0)
                                || !SwordProxy.proxyMoreArgs(new Object[]{dialog, Integer.valueOf(which)}, this, 1024).isSupported) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
            } else {
                ToastHelper.showShortToast("已经设置为测试环境");
            }
            return true;
        }

        //修改环境为正式环境
        if ("###release".equals(key)) {
            KwApp.getInstance3().setDebugMode(false);
            if (null != activity) {
                DialogUtils.showConfirmDialog(activity, CAR_INFO_TITLE, "已经设置为正式环境", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!(SwordSwitches.switches1 != null && ((SwordSwitches.switches1[127] >> 5) & 1) > 0)
                                || !SwordProxy.proxyMoreArgs(new Object[]{dialog, Integer.valueOf(which)}, this, 1022).isSupported) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
            } else {
                ToastHelper.showShortToast("已经设置为正式环境");
            }
            return true;
        }

        //切换自动横竖屏开关
        if ("###shuping".equals(key)) {
            // The setting defaults to true when it was never stored. Each call flips it, and the
            // toast says it takes effect after a restart.
            if (ConfMgr.getBoolean("appconfig", "key_is_screen_switch", true)) {
                ConfMgr.putBoolean("appconfig", "key_is_screen_switch", false, false);
                ToastUtil.showOnMain("已经关闭自动切换横竖屏,重启生效");
            } else {
                ConfMgr.putBoolean("appconfig", "key_is_screen_switch", true, false);
                ToastUtil.showOnMain("已经设置自动切换横竖屏,重启生效");
            }
            // A BaseActivity also reapplies its orientation at once; other activities skip this
            // step.
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).applyOrientation();
            }
            return true;
        }

        // 修改服务器地址
        if (!TextUtils.isEmpty(key) && key.startsWith("###host")) {
            setTestHost(activity, key);
            return true;
        }

        // Prints the SDK version currently in use. "###showaidl" does not start with "###aidl", so
        // the order of these two checks does not change which one matches.
        if (!TextUtils.isEmpty(key) && key.startsWith("###showaidl")) {
            showAutoSdkVersion(activity, key);
            return true;
        }

        if (!TextUtils.isEmpty(key) && key.startsWith("###aidl")) {
            setAutoSdkVersion(activity, key);
            return true;
        }

        // Compared without regard to case, so "###DEVID" also matches.
        if ("###devId".equalsIgnoreCase(key)) {
            DialogUtils.showConfirmDialog(activity, "设备ID", AppInfo2.getDeviceId(), "确定", null);
            return true;
        }

        // Also turns on engine tips in PlayerStateManager, so playback engine messages become
        // visible.
        if ("###toast".equalsIgnoreCase(key)) {
            ToastHelper.showShortToast("测试toast已经打开");
            PlayerStateManager.getInstance().setShowEngineTip(true);
            return true;
        }
        // No command matched.
        return false;
    }

    /**
     * Stores the SDK version given after "###aidl" and shows the version AidlSdkVersion then
     * reports as in use.
     */
    private static void setAutoSdkVersion(Activity activity, String key) {
        if ((SwordSwitches.switches1 != null && ((SwordSwitches.switches1[142] >> 4) & 1) > 0)
                && SwordProxy.proxyMoreArgs(new Object[]{activity, key}, null, 1141).isSupported) {
            return;
        }
        // replace removes every occurrence of the prefix, not just the leading one.
        String version = key.replace("###aidl", "");
        // A bare "###aidl" saves -1, which the toast describes as the default.
        if (TextUtils.isEmpty(version)) {
            AidlSdkVersion.getInstance().saveUsedVersion(-1);
            ToastHelper.showShortToast("SDK版本已设置为默认: " + AidlSdkVersion.getInstance().getUsedVersion());
        } else {
            // For example, "###aidl3" saves 3. Text that does not parse falls back to -1 through
            // parseIntOrDefault.
            AidlSdkVersion.getInstance().saveUsedVersion(NumberUtils.parseIntOrDefault(version, -1));
            ToastHelper.showShortToast("SDK版本已设置为: " + AidlSdkVersion.getInstance().getUsedVersion());
        }
    }

    /**
     * Parses "###host" followed by name,value pairs into a JSON object and stores it as the test
     * host override under two config keys. An empty list stores empty strings in both places
     * instead. Any exception is swallowed, and then no message is shown.
     */
    private static void setTestHost(Activity activity, String key) {
        if ((SwordSwitches.switches1 != null && ((SwordSwitches.switches1[144] >> 0) & 1) > 0)
                && SwordProxy.proxyMoreArgs(new Object[]{activity, key}, null, 1153).isSupported) {
            return;
        }
        String hostStr = key.replace("###host", "");
        try {
            String confirmInfo;
            if (NumberParser.isNotEmpty(hostStr)) {
                // Both comma and semicolon separate items, so "a,b;c,d" splits into four parts.
                String[] hosts = hostStr.split("[,;]");
                Map<String, String> map = new HashMap();
                int i = 0;
                // entries come as key,value pairs
                while (i < hosts.length) {
                    if (NumberParser.isNotEmpty(hosts[i])) {
                        String key2 = hosts[i];
                        i++;
                        if (i < hosts.length) {
                            map.put(key2, hosts[i]);
                        }
                    }
                    i++;
                }
                // The map serialises to a JSON string such as {"a":"b"}. The same string is
                // written to ConfMgr and to ConfigManager.
                JSONObject jsonObj = new JSONObject(map);
                String newHost = jsonObj.toString();
                ConfMgr.putString("appconfig", "test_host", newHost, true);
                ConfigManager.putString("appconfig", "key_test_host", newHost, false);
                confirmInfo = "配置host成功,重启后生效";
            } else {
                // Clearing writes empty strings to both stores, so both agree that there is no
                // override.
                ConfMgr.putString("appconfig", "test_host", "", true);
                ConfigManager.putString("appconfig", "key_test_host", "", false);
                confirmInfo = "清除host成功,重启后生效";
            }
            if (activity != null) {
                DialogUtils.showConfirmDialog(activity, "KwCarInfo", confirmInfo, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!(SwordSwitches.switches1 != null && ((SwordSwitches.switches1[127] >> 6) & 1) > 0)
                                || !SwordProxy.proxyMoreArgs(new Object[]{dialog, Integer.valueOf(which)}, this, 1023).isSupported) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
            } else {
                ToastHelper.showShortToast(confirmInfo);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Only reads and shows the current version; key is passed only to the proxy.
     */
    private static void showAutoSdkVersion(Activity activity, String key) {
        if ((SwordSwitches.switches1 != null && ((SwordSwitches.switches1[141] >> 7) & 1) > 0)
                && SwordProxy.proxyMoreArgs(new Object[]{activity, key}, null, 1136).isSupported) {
            return;
        }
        ToastHelper.showShortToast("当前使用的版本是: " + AidlSdkVersion.getInstance().getUsedVersion());
    }
}
