/*
 * Implements the AppHooks interface so that most hooks can be taken over at run time. For each
 * such hook, one bit of SwordSwitches.switches1 decides whether SwordProxy is asked first; if the
 * array is null or the bit is clear, the call goes straight to the static helper in
 * AppHooks.DefaultHooks. When the proxy is asked and sets isSupported, its result is cast to the
 * hook's return type and returned (void hooks just return), and the default is skipped. The class
 * keeps no fields; switches1 is the only shared state read. A final group of hooks skips the proxy
 * and calls AppHooks.DefaultImpls.
 */
package app.bridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioAttributes;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.recyclerview.widget.RecyclerView;

import app.hooks.AppHooks;
import app.hooks2.ActionRunner;
import app.hooks2.ActivityLifecycleListener;
import app.hooks2.ApplicationLifecycleListener;
import app.hooks2.DialogActionHandler;
import app.hooks2.DownloadLimitHelper;
import app.hooks2.FeatureGate;
import app.hooks2.FlagChecker;
import app.hooks2.FragmentLifecycleListener;
import app.hooks2.MediaListener;
import app.hooks2.NightModeChecker;
import app.hooks2.NotificationLifecycle;
import app.hooks2.RouteConfig;
import app.hooks2.TouchInterceptor;
import app.hooks2.UrlFilter;

import cn.zenrevik.autosdk.AutoSdkAidlInterface;
import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.uilib.DialogHelper;
import cn.zenrevik.base.uilib.ListItemHolder;
import cn.zenrevik.base.uilib.kwnavigation.KwNavigation;
import cn.zenrevik.changtingkit.KwPrineDorApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.MineAdapter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import appinfo.AdConfig;

import java.util.List;

// Each hook first offers the call to the SwordProxy patch layer, then falls back to the default implementation
public final class ProxyAppBridge implements AppHooks {

    @Override
    public ApplicationLifecycleListener getImageLoader() {
        // (switches1[1015] >> 1) & 1 keeps only bit 1: a stored 2 (binary 10) or 3 gives 1 and
        // asks the proxy, while 0 or 1 gives 0 and falls through. Since & 1 can only yield 0 or 1,
        // "<= 0" means "== 0". The null test comes first and short-circuits, so nothing is indexed
        // while switches1 is null; when it is set it must have more than 1015 elements or indexing
        // throws ArrayIndexOutOfBoundsException.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1015] >> 1) & 1) <= 0)) {
            // The first argument is null because this hook takes no parameter, and the bridge
            // itself goes second. The identifier tracks the switch position above: 1015 × 8 + 1 +
            // 1 = 8122. Every proxied hook in this class follows the same index × 8 + bit + 1
            // rule, so a change to one of the two numbers breaks that pairing unless the other
            // changes with it.
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8122);
            // A set bit alone does not bypass the default: if the proxy reports isSupported false,
            // control drops to the DefaultHooks call below.
            if (proxyResult.isSupported) {
                // The result arrives as Object; a value of another type throws ClassCastException
                // here, and a null result is passed on as null.
                return (ApplicationLifecycleListener) proxyResult.result;
            }
        }
        // Reached when switches1 is null, the bit is clear or the proxy declines. DefaultHooks
        // methods are static, so the bridge passes itself explicitly as their first argument.
        return AppHooks.DefaultHooks.getImageLoader(this);
    }

    @Override
    public ActivityLifecycleListener getAdController() {
        // Index 1014, bit 3: a stored 8 gives (8 >> 3) & 1 = 1 and asks the proxy, while 7 gives 0
        // and goes straight to the default. 1014 × 8 + 3 + 1 = 8116.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1014] >> 3) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8116);
            if (proxyResult.isSupported) {
                return (ActivityLifecycleListener) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.getAdController(this);
    }

    @Override
    public MediaListener getMediaListener() {
        // A shift of 0 tests the lowest bit, so any odd value in switches1[1029] asks the proxy
        // and any even value skips it. getAutoSdkClient reads bit 5 of the same element on its
        // own.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1029] >> 0) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8233);
            if (proxyResult.isSupported) {
                return (MediaListener) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.getMediaListener(this);
    }

    @Override
    public TouchInterceptor getAudioConfig() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1015] >> 5) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8126);
            if (proxyResult.isSupported) {
                return (TouchInterceptor) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.getAudioConfig(this);
    }

    @Override
    public void prefetchStreams() {
        // Void hooks fold the switch test and the proxy call into one condition; && makes
        // proxyOneArg run only when the bit is set. Only isSupported is read, and when it is true
        // the early return keeps the default from also running for the same call.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1027] >> 5) & 1) <= 0) &&
                SwordProxy.proxyOneArg(null, this, 8222).isSupported) {
            return;
        }
        AppHooks.DefaultHooks.prefetchStreams(this);
    }

    @Override
    public ActionRunner getPlaybackSettings() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1020] >> 1) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8162);
            if (proxyResult.isSupported) {
                return (ActionRunner) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.getPlaybackSettings(this);
    }

    @Override
    public AutoSdkAidlInterface.Stub getAutoSdkClient() {
        // The cast is to the nested Stub type, so a proxy result that implements
        // AutoSdkAidlInterface some other way, without extending Stub, throws ClassCastException.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1029] >> 5) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8238);
            if (proxyResult.isSupported) {
                return (AutoSdkAidlInterface.Stub) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.getAutoSdkClient(this);
    }

    @Override
    public KwPrineDorApp createPrineDorApp(BaseKuwoApp context) {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1033] >> 0) & 1) <= 0)) {
            // Unlike the getters with no parameter, this hook hands its context to the proxy as
            // the single argument, and the same context reaches the default if the proxy declines.
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(context, this, 8265);
            if (proxyResult.isSupported) {
                return (KwPrineDorApp) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.createPrineDorApp(this, context);
    }

    @Override
    public NotificationLifecycle getNotificationManager() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1028] >> 1) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8226);
            if (proxyResult.isSupported) {
                return (NotificationLifecycle) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.getNotificationManager(this);
    }

    @Override
    public void showToast(String text) {
        // Bit 0 of switches1[1037] here and bit 3 of the same element in getNotifier are
        // independent: a stored 1 routes only showToast through the proxy, a stored 8 only
        // getNotifier, and 9 both.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1037] >> 0) & 1) <= 0) &&
                SwordProxy.proxyOneArg(text, this, 8297).isSupported) {
            return;
        }
        AppHooks.DefaultHooks.showToast(this, text);
    }

    @Override
    public void onPopupShown(PopupWindow popup) {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1019] >> 4) & 1) <= 0) &&
                SwordProxy.proxyOneArg(popup, this, 8157).isSupported) {
            return;
        }
        AppHooks.DefaultHooks.onPopupShown(this, popup);
    }

    @Override
    public UrlFilter getNotifier() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1037] >> 3) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8300);
            if (proxyResult.isSupported) {
                return (UrlFilter) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.getNotifier(this);
    }

    @Override
    public void showPopupAnimation(ListItemHolder dialog, View view, int type, float x, int y) {
        // Hooks with several parameters use proxyMoreArgs with an Object array in declaration
        // order. type and y are autoboxed to Integer and x to Float, so proxy code must read the
        // five slots in this order and with these wrapper types.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1042] >> 5) & 1) <= 0) &&
                SwordProxy.proxyMoreArgs(new Object[]{dialog, view, type, x, y}, this, 8342).isSupported) {
            return;
        }
        AppHooks.DefaultHooks.showPopupAnimation(this, dialog, view, type, x, y);
    }

    @Override
    public DialogActionHandler getStatsReporter() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1016] >> 4) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8133);
            if (proxyResult.isSupported) {
                return (DialogActionHandler) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.getStatsReporter(this);
    }

    @Override
    public int getPlaybackMode() {
        // The cast goes to Integer and is then unboxed to int, so a proxy result of a different
        // Number type, such as Long, throws ClassCastException instead of being converted.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1039] >> 7) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8320);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.getPlaybackMode(this);
    }

    @Override
    public void navigateTo(KwNavigation.Destination destination, Bundle bundle, NavOptions navOptions, Navigator.Extras extras, Fragment fragment) {
        // All five parameters travel in declaration order, and the default gets them in the same
        // order after the bridge itself, so both paths see identical inputs.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1024] >> 6) & 1) <= 0) &&
                SwordProxy.proxyMoreArgs(new Object[]{destination, bundle, navOptions, extras, fragment}, this, 8199).isSupported) {
            return;
        }
        AppHooks.DefaultHooks.navigateTo(this, destination, bundle, navOptions, extras, fragment);
    }

    @Override
    public boolean isInForeground() {
        // Bit 7 of switches1[1035]: 128 gives (128 >> 7) & 1 = 1, 127 gives 0. This element also
        // carries bit 5 for onAttachContext and bit 1 for shouldInterceptIntent, so a stored 162
        // (128 + 32 + 2) turns on all three.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1035] >> 7) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8288);
            if (proxyResult.isSupported) {
                // The Boolean cast is unboxed for the primitive return, so the proxy must return a
                // Boolean, not another type that merely reads as true or false.
                return (Boolean) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.isInForeground(this);
    }

    @Override
    public boolean shouldInterceptScroll(RecyclerView recyclerView, int scrollState) {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1038] >> 5) & 1) <= 0)) {
            // scrollState is boxed explicitly because proxyMoreArgs takes an Object array.
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{recyclerView, Integer.valueOf(scrollState)}, this, 8310);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.shouldInterceptScroll(this, recyclerView, scrollState);
    }

    @Override
    public void onMainActivityCreated(MainActivity mainActivity) {
        // When the proxy handles the call, DefaultHooks.onMainActivityCreated is not run at all
        // for this activity, so nothing it does takes place on that path.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1026] >> 7) & 1) <= 0) &&
                SwordProxy.proxyOneArg(mainActivity, this, 8216).isSupported) {
            return;
        }
        AppHooks.DefaultHooks.onMainActivityCreated(this, mainActivity);
    }

    @Override
    public DownloadLimitHelper getThemeProvider() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1022] >> 4) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8181);
            if (proxyResult.isSupported) {
                return (DownloadLimitHelper) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.getThemeProvider(this);
    }

    @Override
    public void onAttachContext(Context context) {
        // The context is forwarded as received to whichever path runs; the two paths never both
        // see it for one call.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1035] >> 5) & 1) <= 0) &&
                SwordProxy.proxyOneArg(context, this, 8286).isSupported) {
            return;
        }
        AppHooks.DefaultHooks.onAttachContext(this, context);
    }

    @Override
    public int getRetryCount() {
        // Same int handling as getPlaybackMode: 1036 × 8 + 1 + 1 = 8290, and the proxy must answer
        // with an Integer.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1036] >> 1) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8290);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.getRetryCount(this);
    }

    @Override
    public void onDialogDismissed(Dialog dialog) {
        // onDialogDismissed reads bit 1 and onDialogAttached bit 5 of switches1[1017]; a stored 34
        // (binary 100010) sets both, since (34 >> 1) & 1 = 1 and (34 >> 5) & 1 = 1, while 2 sets
        // only this one.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1017] >> 1) & 1) <= 0) &&
                SwordProxy.proxyOneArg(dialog, this, 8138).isSupported) {
            return;
        }
        AppHooks.DefaultHooks.onDialogDismissed(this, dialog);
    }

    @Override
    public FlagChecker getNavigationHost() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1023] >> 2) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8187);
            if (proxyResult.isSupported) {
                return (FlagChecker) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.getNavigationHost(this);
    }

    @Override
    public boolean isDebugEnabled() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1031] >> 2) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8251);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.isDebugEnabled(this);
    }

    @Override
    public boolean isLoggedIn() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1039] >> 4) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8317);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.isLoggedIn(this);
    }

    @Override
    public boolean isFirstLaunch() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1033] >> 6) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8271);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.isFirstLaunch(this);
    }

    @Override
    public void redirectToNextPage(WelcomeActivity welcomeActivity, Intent intent) {
        // The activity and its intent go to the proxy as a two-slot array, activity first; if the
        // proxy handles it, DefaultHooks.redirectToNextPage never receives the intent.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1034] >> 5) & 1) <= 0) &&
                SwordProxy.proxyMoreArgs(new Object[]{welcomeActivity, intent}, this, 8278).isSupported) {
            return;
        }
        AppHooks.DefaultHooks.redirectToNextPage(this, welcomeActivity, intent);
    }

    @Override
    public boolean shouldInterceptIntent(Intent intent) {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1035] >> 1) & 1) <= 0)) {
            // The intent is the proxy's only argument; the Boolean it returns is unboxed, and the
            // default is asked only if the proxy declines.
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(intent, this, 8282);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.shouldInterceptIntent(this, intent);
    }

    @Override
    public boolean isNightMode() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1038] >> 2) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8307);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.isNightMode(this);
    }

    @Override
    public void applyWindowTheme(Activity activity) {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1030] >> 5) & 1) <= 0) &&
                SwordProxy.proxyOneArg(activity, this, 8246).isSupported) {
            return;
        }
        AppHooks.DefaultHooks.applyWindowTheme(this, activity);
    }

    @Override
    public void positionPopup(PopupWindow popup, Point point) {
        // The array holds references, so the proxy sees the same PopupWindow and Point objects the
        // caller passed, and any change it makes to the Point is visible to the caller.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1018] >> 6) & 1) <= 0) &&
                SwordProxy.proxyMoreArgs(new Object[]{popup, point}, this, 8151).isSupported) {
            return;
        }
        AppHooks.DefaultHooks.positionPopup(this, popup, point);
    }

    @Override
    public void onDialogAttached(Dialog dialog) {
        // Shares switches1[1017] with onDialogDismissed but reads bit 5: 1017 × 8 + 5 + 1 = 8142.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1017] >> 5) & 1) <= 0) &&
                SwordProxy.proxyOneArg(dialog, this, 8142).isSupported) {
            return;
        }
        AppHooks.DefaultHooks.onDialogAttached(this, dialog);
    }

    @Override
    public AudioAttributes getAudioAttributes() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1040] >> 5) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8326);
            if (proxyResult.isSupported) {
                return (AudioAttributes) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.getAudioAttributes(this);
    }

    @Override
    public DialogHelper createDialogHelper(Context context) {
        // Like createPrineDorApp, the context is the proxy's argument and the proxy must return a
        // DialogHelper or null.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1034] >> 0) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(context, this, 8273);
            if (proxyResult.isSupported) {
                return (DialogHelper) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.createDialogHelper(this, context);
    }

    @Override
    public boolean isReady() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1041] >> 3) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8332);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.isReady(this);
    }

    @Override
    public AdConfig getAppInfo() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1032] >> 0) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8257);
            if (proxyResult.isSupported) {
                return (AdConfig) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.getAppInfo(this);
    }

    @Override
    public void onDialogShown(Dialog dialog) {
        // onDialogShown uses bit 0 of switches1[1018], whereas positionPopup uses bit 6 of that
        // element, so the two are switched apart.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1018] >> 0) & 1) <= 0) &&
                SwordProxy.proxyOneArg(dialog, this, 8145).isSupported) {
            return;
        }
        AppHooks.DefaultHooks.onDialogShown(this, dialog);
    }

    @Override
    public RouteConfig getSplashConfig() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1040] >> 2) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8323);
            if (proxyResult.isSupported) {
                return (RouteConfig) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.getSplashConfig(this);
    }

    @Override
    public FragmentLifecycleListener getAudioPlayer() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1020] >> 6) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8167);
            if (proxyResult.isSupported) {
                return (FragmentLifecycleListener) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.getAudioPlayer(this);
    }

    @Override
    public NightModeChecker getUpdateChecker() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1021] >> 3) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8172);
            if (proxyResult.isSupported) {
                return (NightModeChecker) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.getUpdateChecker(this);
    }

    @Override
    public FeatureGate getLoginState() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1042] >> 2) & 1) <= 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8339);
            if (proxyResult.isSupported) {
                return (FeatureGate) proxyResult.result;
            }
        }
        return AppHooks.DefaultHooks.getLoginState(this);
    }

    @Override
    public int getPlaybackPosition(boolean loading) {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1036] >> 4) & 1) <= 0)) {
            // loading is boxed so it can travel as the proxy's single Object argument. A null result
            // with isSupported set throws NullPointerException at unboxing.
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(Boolean.valueOf(loading), this, 8293);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        // The primitive loading value goes to the default directly; the Boolean box exists only
        // for the proxy call.
        return AppHooks.DefaultHooks.getPlaybackPosition(this, loading);
    }

    @Override
    public void runAfterAutoPlay(Runnable runnable) {
        // If the proxy reports isSupported, the runnable is never handed to the default, so
        // whether and when it runs rests with the proxy alone.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[1033] >> 3) & 1) <= 0) &&
                SwordProxy.proxyOneArg(runnable, this, 8268).isSupported) {
            return;
        }
        AppHooks.DefaultHooks.runAfterAutoPlay(this, runnable);
    }

    // The hooks below keep the interface's standard behaviour.
    @Override
    public boolean isIgnoreApplicationLaunch() {
        // No switch test or proxy call in this group, so these hooks cannot be taken over through
        // SwordProxy. They use AppHooks.DefaultImpls, a helper separate from the DefaultHooks used
        // above, again passing the bridge as the first argument.
        return AppHooks.DefaultImpls.isIgnoreApplicationLaunch(this);
    }

    @Override
    public void exitApp(Context context) {
        AppHooks.DefaultImpls.exitApp(this, context);
    }

    @Override
    public boolean isPlayModeEnabled() {
        return AppHooks.DefaultImpls.isPlayModeEnabled(this);
    }

    @Override
    public boolean isImageSpanPreferred() {
        return AppHooks.DefaultImpls.isImageSpanPreferred(this);
    }

    @Override
    public int getDefaultDeepMode() {
        return AppHooks.DefaultImpls.getDefaultDeepMode(this);
    }

    @Override
    public boolean isForcePlayWhenGainAudioFocus() {
        return AppHooks.DefaultImpls.isForcePlayWhenGainAudioFocus(this);
    }

    @Override
    public boolean isKeyboardShowing(Activity activity) {
        return AppHooks.DefaultImpls.isKeyboardShowing(this, activity);
    }

    @Override
    public void customizeMineItems(Fragment fragment, List<MineAdapter.MineItem> items) {
        // The fragment and the list are passed through as received; no copy of the list is made
        // here.
        AppHooks.DefaultImpls.customizeMineItems(this, fragment, items);
    }

    @Override
    public void onMainPageSelected(Fragment fragment, int position) {
        AppHooks.DefaultImpls.onMainPageSelected(this, fragment, position);
    }
}
